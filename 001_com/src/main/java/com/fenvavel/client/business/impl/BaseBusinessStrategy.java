/*
 * Forwards every EventBus call (publishing, direct listener sends, and listener registration and
 * removal) to the EventBus given to its constructor, while inheriting its other behaviour from
 * BaseBusiness so that subclasses can add work on top.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.EventBus;

/**
 * @Description: BaseBusiness Strategy 用于设计模式
 */

public class BaseBusinessStrategy extends BaseBusiness implements EventBus {
	/**
	 * Delegate for all EventBus methods; it is set once in the constructor and never reassigned in
	 * this class.
	 */
	private EventBus mBusiness;

	public BaseBusinessStrategy(EventBus Bus) {
		this.mBusiness = Bus;
	}

	@Override
	public void publishEvent(String eventType, Class<?> clazz,
			Object... objects) {
		mBusiness.publishEvent(eventType, clazz, objects);

	}

	@Override
	public void publishEvent(Class<?> clazz, Object... objects) {
		mBusiness.publishEvent(clazz, objects);

	}

	@Override
	public void sendListener(String eventType, Class<?> clazz,
			Object... objects) {
		mBusiness.sendListener(eventType, clazz, objects);

	}

	@Override
	public void sendListener(Class<?> clazz, Object... objects) {
		mBusiness.sendListener(clazz, objects);

	}

	@Override
	public <T> void registerListener(Class<T> clazz, T listener) {
		mBusiness.registerListener(clazz, listener);

	}

	@Override
	public <T> void unRegisterListener(Class<T> clazz, T listener) {
		mBusiness.unRegisterListener(clazz, listener);
	}
}

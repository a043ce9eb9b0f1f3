package com.fenvavel.client.business.impl;

import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.EventBus;

/**
 * Base of every business implementation and strategy. Listeners and internal events are kept by
 * the static client.event.EventBus; a listener is registered for both plain and sticky posts, so
 * the runnables' postSticky calls reach the screens too. The String overloads name the listener
 * method to call.
 */
public class BaseBusiness implements EventBus {

	@Override
	public <T> void registerListener(Class<T> clazz, T listener) {
		com.fenvavel.client.event.EventBus.register(clazz, listener);
		com.fenvavel.client.event.EventBus.registerSticky(clazz, listener);
	}

	@Override
	public <T> void unRegisterListener(Class<T> clazz, T listener) {
		com.fenvavel.client.event.EventBus.unregister(clazz, listener);
		com.fenvavel.client.event.EventBus.removeSticky(clazz, listener);
	}

	@Override
	public void sendListener(Class<?> clazz, Object... objects) {
		com.fenvavel.client.event.EventBus.postSticky(clazz, objects);
	}

	@Override
	public void sendListener(String eventType, Class<?> clazz, Object... objects) {
		com.fenvavel.client.event.EventBus.postStickyByName(eventType, clazz, objects);
	}

	@Override
	public void publishEvent(Class<?> clazz, Object... objects) {
		com.fenvavel.client.event.EventBus.post(clazz, objects);
	}

	@Override
	public void publishEvent(String eventType, Class<?> clazz, Object... objects) {
		com.fenvavel.client.event.EventBus.postByName(eventType, clazz, objects);
	}

	/**
	 * Subscribes an implementation to one of the internal On*Event interfaces.
	 */
	protected void subscribeEvent(Class<?> clazz, Object subscriber) {
		com.fenvavel.client.event.EventBus.register(clazz, subscriber);
	}

	protected void execBackground(Runnable runnable) {
		ErmuApplication.execBackground(runnable);
	}
}

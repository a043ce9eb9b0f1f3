/*
 * Supplies CamMediaApi instances to the Dagger 1 object graph: attach resolves the members binding
 * of BaseHttpApi, getDependencies reports it, and get or injectMembers hand field injection to
 * that supertype binding, since CamMediaApi has no instance fields of its own to inject.
 */
package com.fenvavel.client.business.api;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link Binding} for {@link CamMediaApi}
 * 
 */
public final class CamMediaApi$$InjectAdapter extends Binding<CamMediaApi> implements MembersInjector<CamMediaApi>,
			Provider<CamMediaApi> {

	private Binding<BaseHttpApi> supertype;

	public CamMediaApi$$InjectAdapter() {
		// The false flag marks the binding as not a singleton, so each get call builds a new
		// CamMediaApi.
		super("com.fenvavel.client.business.api.CamMediaApi",
					"members/com.fenvavel.client.business.api.CamMediaApi",
					false, CamMediaApi.class);
	}

	/**
	 * 绑定依赖key(被映射到真实对象的依赖的key键)
	 */
	@Override
	public void attach(Linker linker) {
		supertype = (Binding<BaseHttpApi>) linker
					.requestBinding("members/com.fenvavel.client.business.api.BaseHttpApi", CamMediaApi.class,
								getClass().getClassLoader(),
								false, true);
	}

	/**
	 * 添加所有的依赖key到该Set集合中
	 */
	@Override
	public void getDependencies(Set<Binding<?>> injectedBindings, Set<Binding<?>> dependentBindings) {
		dependentBindings.add(supertype);
	}

	/**
	 * 创建该对象的实例,并且注入依赖
	 */
	@Override
	public CamMediaApi get() {
		CamMediaApi android = new CamMediaApi();
		injectMembers(android);
		return android;
	}

	/**
	 * 把依赖注入该对象的field中,此时该类中的field应该是@Inject.
	 */
	@Override
	public void injectMembers(CamMediaApi object) {
		// Relies on attach having run first, because supertype is only assigned there.
		supertype.injectMembers(object);
	}
}

/*
 * Fills CamMediaApi's static server field. attach must run first to resolve the CamMediaServer
 * binding from the linker. inject then asks that binding for an instance and stores it, so every
 * later static API call uses that instance.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.CamMediaServer;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

/**
 * {@link StaticInjection} for {@link CamMediaApi}
 * 
 */
public final class CamMediaApi$$StaticInjection extends StaticInjection {

	private Binding<CamMediaServer> mApiServer;

	/**
	 * 绑定依赖key(被映射到真实对象的依赖的key键)
	 */
	@Override
	public void attach(Linker linker) {
		mApiServer = (Binding<CamMediaServer>) linker
					.requestBinding("com.fenvavel.apiservice.service.CamMediaServer", CamMediaApi.class,
								getClass().getClassLoader());
	}

	/**
	 * 注入依赖到该类的静态变量中
	 */
	@Override
	public void inject() {
		CamMediaApi.mApiServer = mApiServer.get();
	}
}

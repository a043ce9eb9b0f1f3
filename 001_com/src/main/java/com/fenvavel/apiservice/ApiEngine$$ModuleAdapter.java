/*
 * Tells Dagger how to build the ApiEngine module. getBindings registers one binding per class in
 * PROVIDES, and each binding holds the object module.provide returned at that moment. The
 * constructor passes STATIC_INJECTIONS so that ObjectGraph.injectStatics can fill those classes'
 * static fields. Because every binding holds a fixed instance, a new ApiEngine and a new graph are
 * needed to pick up a different endpoint or context.
 */
package com.fenvavel.apiservice;

import com.fenvavel.apiservice.service.AIFaceService;
import com.fenvavel.apiservice.service.AccountAuthService;
import com.fenvavel.apiservice.service.CamDeviceService;
import com.fenvavel.apiservice.service.CamMediaServer;
import com.fenvavel.apiservice.service.CamSettingService;
import com.fenvavel.apiservice.service.ClipService;
import com.fenvavel.apiservice.service.MimeCamService;
import com.fenvavel.apiservice.service.PubCamService;
import com.fenvavel.apiservice.service.StreamMediaService;
import com.fenvavel.client.business.api.AIFaceApi;
import com.fenvavel.client.business.api.AccountAuthApi;
import com.fenvavel.client.business.api.AlarmStatusApi;
import com.fenvavel.client.business.api.CamDeviceApi;
import com.fenvavel.client.business.api.CamMediaApi;
import com.fenvavel.client.business.api.CamSettingApi;
import com.fenvavel.client.business.api.CamShareApi;
import com.fenvavel.client.business.api.ClipApi;
import com.fenvavel.client.business.api.CloudPlatformApi;
import com.fenvavel.client.business.api.MimeCamApi;
import com.fenvavel.client.business.api.PubCamApi;
import com.fenvavel.client.business.api.StreamMediaApi;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.business.dao.AlarmDataWrapper;
import com.fenvavel.client.business.dao.AlarmNoticeWrapper;
import com.fenvavel.client.business.dao.CamConfigWrapper;
import com.fenvavel.client.business.dao.CamLiveWrapper;
import com.fenvavel.client.business.dao.SystemDataWrapper;
import com.fenvavel.client.business.dao.SystemNoticeWrapper;
import com.fenvavel.client.business.dao.generator.DaoSession;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * Module adapter for {@link ApiEngine}: binds each service and the DaoSession to one instance,
 * and names the classes whose @Inject static fields injectStatics() fills.
 */
public final class ApiEngine$$ModuleAdapter extends ModuleAdapter<ApiEngine> {
	/**
	 * There are no entry points and no included modules; this module only supplies bindings and
	 * static injections.
	 */
	private static final String[] INJECTS = {};
	private static final Class<?>[] STATIC_INJECTIONS = {AIFaceApi.class, AccountAuthApi.class, AlarmStatusApi.class,
			CamDeviceApi.class, CamMediaApi.class, CamSettingApi.class, CamShareApi.class, ClipApi.class,
			CloudPlatformApi.class, MimeCamApi.class, PubCamApi.class, StreamMediaApi.class, AccountWrapper.class,
			AlarmDataWrapper.class, AlarmNoticeWrapper.class, CamConfigWrapper.class, CamLiveWrapper.class,
			SystemDataWrapper.class, SystemNoticeWrapper.class};
	/**
	 * Each type here is bound once under its class name, and provide must handle it: DaoSession is
	 * returned directly and every other entry is passed to RestAdapter.create, so it must be a
	 * service interface.
	 */
	private static final Class<?>[] PROVIDES = {AIFaceService.class, AccountAuthService.class, CamDeviceService.class,
			CamMediaServer.class, CamSettingService.class, ClipService.class, MimeCamService.class, PubCamService.class,
			StreamMediaService.class, DaoSession.class};
	private static final Class<?>[] INCLUDES = {};

	public ApiEngine$$ModuleAdapter() {
		// The flags mean the module does not override others, is complete (its bindings need
		// nothing from outside it) and is not a library module.
		super(ApiEngine.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
	}

	@Override
	public void getBindings(BindingsGroup bindings, ApiEngine module) {
		for (Class<?> type : PROVIDES) {
			// provide runs here, so each service proxy is built once per graph when bindings are
			// gathered. The key is the class name, the form Dagger uses for an unqualified type.
			bindings.contributeProvidesBinding(type.getName(), new InstanceBinding(type.getName(), module.provide(type)));
		}
	}

	/**
	 * This binding hands back the same prebuilt object on every get, instead of calling the module
	 * method each time.
	 */
	static final class InstanceBinding extends ProvidesBinding<Object> {
		private final Object instance;

		InstanceBinding(String key, Object instance) {
			// IS_SINGLETON marks the binding as a singleton; the last two arguments name the
			// module class and method, which Dagger uses in its diagnostics.
			super(key, IS_SINGLETON, "com.fenvavel.apiservice.ApiEngine", "provide");
			this.instance = instance;
		}

		@Override
		public Object get() {
			return instance;
		}
	}
}

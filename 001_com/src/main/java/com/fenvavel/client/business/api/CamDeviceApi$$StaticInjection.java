/*
 * Fills CamDeviceApi's static service field through Dagger. attach resolves the CamDeviceService
 * binding, and inject then stores one instance from it in the field that every CamDeviceApi method
 * calls.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.CamDeviceService;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class CamDeviceApi$$StaticInjection extends StaticInjection {
  private Binding<CamDeviceService> mApiService;

  @Override public void attach(Linker linker) {
    mApiService = (Binding<CamDeviceService>) linker.requestBinding("com.fenvavel.apiservice.service.CamDeviceService",
        CamDeviceApi.class, getClass().getClassLoader());
  }

  @Override public void inject() {
    CamDeviceApi.mApiService = mApiService.get();
  }
}

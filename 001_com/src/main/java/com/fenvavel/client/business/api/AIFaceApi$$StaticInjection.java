/*
 * Fills the static AIFaceApi.mApiService field: attach looks up the AIFaceService binding, and
 * inject stores the instance it provides, so inject must follow attach.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.AIFaceService;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class AIFaceApi$$StaticInjection extends StaticInjection {
  private Binding<AIFaceService> mApiService;

  @Override
  public void attach(Linker linker) {
    mApiService = (Binding<AIFaceService>) linker.requestBinding("com.fenvavel.apiservice.service.AIFaceService", AIFaceApi.class, getClass().getClassLoader());
  }

  @Override
  public void inject() {
    AIFaceApi.mApiService = mApiService.get();
  }
}

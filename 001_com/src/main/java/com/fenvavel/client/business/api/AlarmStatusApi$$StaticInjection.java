/*
 * Fills AlarmStatusApi's static authService from Dagger; attach must resolve the
 * AccountAuthService binding before inject reads it, or inject fails on a null binding.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.AccountAuthService;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

/**
 * com.fenvavel.client.business.api.AlarmStatusApi
 */
public final class AlarmStatusApi$$StaticInjection extends StaticInjection {
    private Binding<AccountAuthService> authService;

    @Override
    public void attach(Linker linker) {
        authService = (Binding<AccountAuthService>) linker.requestBinding("com.fenvavel.apiservice.service.AccountAuthService", AlarmStatusApi.class, getClass().getClassLoader());
    }

    @Override
    public void inject() {
        // The static field is shared by every call into AlarmStatusApi, so one injection serves
        // them all.
        AlarmStatusApi.authService = authService.get();
    }
}

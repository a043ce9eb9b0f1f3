/*
 * Supplies new AlarmStatusApi objects to Dagger through the no-argument constructor, setting no
 * members.
 */
package com.fenvavel.client.business.api;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * com.fenvavel.client.business.api.AlarmStatusApi
 */
public final class AlarmStatusApi$$InjectAdapter extends Binding<AlarmStatusApi> implements Provider<AlarmStatusApi> {
    public AlarmStatusApi$$InjectAdapter() {
        // The false flag marks the binding as non-singleton, so each get() returns a fresh
        // instance.
        super("com.fenvavel.client.business.api.AlarmStatusApi", "members/com.fenvavel.client.business.api.AlarmStatusApi", false, AlarmStatusApi.class);
    }

    @Override
    public AlarmStatusApi get() {
        AlarmStatusApi result = new AlarmStatusApi();
        return result;
    }

}

/*
 * Dagger provider for AlarmDataWrapper: get builds a fresh instance with the no-argument
 * constructor and injects nothing, since the class's only field is static.
 */
package com.fenvavel.client.business.dao;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AlarmDataWrapper$$InjectAdapter extends Binding<AlarmDataWrapper> implements Provider<AlarmDataWrapper> {

  public AlarmDataWrapper$$InjectAdapter() {
    super("com.fenvavel.client.business.dao.AlarmDataWrapper",
        "members/com.fenvavel.client.business.dao.AlarmDataWrapper",
        false, AlarmDataWrapper.class);
  }

  @Override public AlarmDataWrapper get() {
    return new AlarmDataWrapper();
  }
}

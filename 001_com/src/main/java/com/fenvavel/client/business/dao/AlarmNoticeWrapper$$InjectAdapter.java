/*
 * Dagger provider for AlarmNoticeWrapper: get returns a fresh instance from the no-argument
 * constructor and injects nothing, because the wrapper's only field is static.
 */
package com.fenvavel.client.business.dao;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AlarmNoticeWrapper$$InjectAdapter extends Binding<AlarmNoticeWrapper> implements Provider<AlarmNoticeWrapper> {

  public AlarmNoticeWrapper$$InjectAdapter() {
    super("com.fenvavel.client.business.dao.AlarmNoticeWrapper",
        "members/com.fenvavel.client.business.dao.AlarmNoticeWrapper",
        false, AlarmNoticeWrapper.class);
  }

  @Override public AlarmNoticeWrapper get() {
    return new AlarmNoticeWrapper();
  }
}

/*
 * Fills AlarmDataWrapper's static DaoSession field: attach asks the Dagger linker for the
 * DaoSession binding, and inject must run after it because it reads that binding to set the field.
 */
package com.fenvavel.client.business.dao;

import com.fenvavel.client.business.dao.generator.DaoSession;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class AlarmDataWrapper$$StaticInjection extends StaticInjection {

  private Binding<DaoSession> daoSession;

  @Override public void attach(Linker linker) {
    daoSession = (Binding<DaoSession>) linker.requestBinding("com.fenvavel.client.business.dao.generator.DaoSession", AlarmDataWrapper.class, getClass().getClassLoader());
  }

  @Override public void inject() {
    AlarmDataWrapper.daoSession = daoSession.get();
  }
}

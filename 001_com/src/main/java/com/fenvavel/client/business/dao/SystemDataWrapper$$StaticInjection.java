package com.fenvavel.client.business.dao;

import com.fenvavel.client.business.dao.generator.DaoSession;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.i;

/**
 * This fills SystemDataWrapper.daoSession. attach must run before inject, or the binding field is
 * still null.
 */
public final class SystemDataWrapper$$StaticInjection extends i
{
  private Binding<DaoSession> daoSession;

  public SystemDataWrapper$$StaticInjection()
  {
  }

  public void attach(Linker linker)
  {
    daoSession = (Binding<DaoSession>)linker.a("com.fenvavel.client.business.dao.generator.DaoSession", SystemDataWrapper.class, getClass().getClassLoader());
  }

  public void inject()
  {
    SystemDataWrapper.daoSession = daoSession.get();
  }
}

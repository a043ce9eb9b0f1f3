/*
 * Dagger static injection for SystemNoticeWrapper. attach must run first, because it asks the
 * linker for the DaoSession binding. inject then copies that session into the wrapper's static
 * daoSession field.
 */
package com.fenvavel.client.business.dao;

import com.fenvavel.client.business.dao.generator.DaoSession;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class SystemNoticeWrapper$$StaticInjection extends StaticInjection
{
  private Binding<DaoSession> daoSession;

  public SystemNoticeWrapper$$StaticInjection()
  {
  }

  public void attach(Linker linker)
  {
    daoSession = (Binding<DaoSession>)linker.requestBinding("com.fenvavel.client.business.dao.generator.DaoSession", SystemNoticeWrapper.class, getClass().getClassLoader());
  }

  public void inject()
  {
    // If attach has not run, the binding field is still null and this call throws
    // NullPointerException.
    SystemNoticeWrapper.daoSession = daoSession.get();
  }
}

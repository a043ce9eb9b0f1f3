/*
 * Dagger binding for SystemDataWrapper: get builds a new wrapper with the no-argument constructor,
 * and the false flag means each call makes a fresh object.
 */
package com.fenvavel.client.business.dao;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SystemDataWrapper$$InjectAdapter extends Binding<SystemDataWrapper>
    implements Provider<SystemDataWrapper>
{

  public SystemDataWrapper$$InjectAdapter()
  {
    super("com.fenvavel.client.business.dao.SystemDataWrapper", "members/com.fenvavel.client.business.dao.SystemDataWrapper", false, SystemDataWrapper.class);
  }

  public SystemDataWrapper get()
  {
    return new SystemDataWrapper();
  }
}

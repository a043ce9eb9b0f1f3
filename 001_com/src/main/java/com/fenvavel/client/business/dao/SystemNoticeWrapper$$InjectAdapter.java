/*
 * Dagger binding for SystemNoticeWrapper: get builds a new wrapper with the no-argument
 * constructor, and the false flag means each call makes a fresh object.
 */
package com.fenvavel.client.business.dao;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SystemNoticeWrapper$$InjectAdapter extends Binding<SystemNoticeWrapper>
    implements Provider<SystemNoticeWrapper>
{

  public SystemNoticeWrapper$$InjectAdapter()
  {
    super("com.fenvavel.client.business.dao.SystemNoticeWrapper", "members/com.fenvavel.client.business.dao.SystemNoticeWrapper", false, SystemNoticeWrapper.class);
  }

  public SystemNoticeWrapper get()
  {
    return new SystemNoticeWrapper();
  }
}

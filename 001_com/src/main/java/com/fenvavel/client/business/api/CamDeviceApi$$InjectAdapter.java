/*
 * A Dagger binding that builds CamDeviceApi objects and fills in their injected members. attach
 * must run first to resolve the members binding of BaseHttpApi. After that, get constructs an
 * object with the no-argument constructor and injectMembers hands member injection to that
 * supertype binding. The adapter adds no injection of its own beyond what the superclass receives.
 */
package com.fenvavel.client.business.api;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CamDeviceApi$$InjectAdapter extends Binding<CamDeviceApi> implements MembersInjector<CamDeviceApi>, Provider<CamDeviceApi> {
  /**
   * Assigned in attach and null until then, so get and injectMembers need attach to have run.
   */
  private Binding<BaseHttpApi> supertype;

  public CamDeviceApi$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call builds a new
    // object.
    super("com.fenvavel.client.business.api.CamDeviceApi", "members/com.fenvavel.client.business.api.CamDeviceApi", false, CamDeviceApi.class);
  }

  @Override public void attach(Linker linker) {
    supertype = (Binding<BaseHttpApi>) linker.requestBinding("members/com.fenvavel.client.business.api.BaseHttpApi", CamDeviceApi.class,
        getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the supertype is listed, as a members dependency, because construction itself needs no
    // injected arguments.
    injectMembersBindings.add(supertype);
  }

  @Override public CamDeviceApi get() {
    CamDeviceApi result = new CamDeviceApi();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(CamDeviceApi object) {
    supertype.injectMembers(object);
  }
}

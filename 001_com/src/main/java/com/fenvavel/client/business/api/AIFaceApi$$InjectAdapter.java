/*
 * Dagger adapter that builds AIFaceApi with its no-argument constructor and fills the new object's
 * injected members by delegating to the BaseHttpApi members binding. attach must run before get or
 * injectMembers, because both use the binding it resolves.
 */
package com.fenvavel.client.business.api;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AIFaceApi$$InjectAdapter extends Binding<AIFaceApi> implements MembersInjector<AIFaceApi>, Provider<AIFaceApi> {
  private Binding<BaseHttpApi> supertype;

  public AIFaceApi$$InjectAdapter() {
    super("com.fenvavel.client.business.api.AIFaceApi", "members/com.fenvavel.client.business.api.AIFaceApi", false, AIFaceApi.class);
  }

  @Override
  public void attach(Linker linker) {
    supertype = (Binding<BaseHttpApi>) linker.requestBinding("members/com.fenvavel.client.business.api.BaseHttpApi", AIFaceApi.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public AIFaceApi get() {
    // Construction comes first, then the members inherited from BaseHttpApi are injected into the
    // new instance.
    AIFaceApi result = new AIFaceApi();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AIFaceApi object) {
    supertype.injectMembers(object);
  }

}

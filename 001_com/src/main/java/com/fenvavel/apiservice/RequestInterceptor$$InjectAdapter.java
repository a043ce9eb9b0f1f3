/*
 * Supplies RequestInterceptor objects to the Dagger graph: the linker resolves a Context binding
 * in attach, getDependencies reports it, and get builds a fresh interceptor from that Context on
 * each call, so attach must run before get.
 */
package com.fenvavel.apiservice;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RequestInterceptor$$InjectAdapter extends Binding<RequestInterceptor>
        implements Provider<RequestInterceptor> {
    private Binding<Context> appContext;

    public RequestInterceptor$$InjectAdapter() {
        super("com.fenvavel.apiservice.RequestInterceptor",
                "members/com.fenvavel.apiservice.RequestInterceptor", false,
                RequestInterceptor.class);
    }

    @Override
    public void attach(Linker linker) {
        // Until the linker calls attach, appContext is null and get would fail on it.
        this.appContext = (Binding<Context>) linker.requestBinding("android.content.Context", RequestInterceptor.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> bindingSet, Set<Binding<?>> bindingSet1) {
        bindingSet.add(this.appContext);
    }

    @Override
    public RequestInterceptor get() {
        return new RequestInterceptor(this.appContext.get());
    }
}

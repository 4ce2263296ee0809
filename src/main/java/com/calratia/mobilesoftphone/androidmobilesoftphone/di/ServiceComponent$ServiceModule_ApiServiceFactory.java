/*
 * Supplies ApiService instances for Dagger by pulling an ApiAdapter and an ApiDao from their
 * providers and passing them to ServiceModule.apiService. The factory stores only the module and
 * the two providers, so each get call runs the module method again. The static create method is a
 * shortcut to the constructor.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceComponent$ServiceModule_ApiServiceFactory implements Factory<ApiService> {
    private final ServiceComponent.ServiceModule module;
    private final Provider<ApiAdapter> apiAdapterProvider;
    private final Provider<ApiDao> apiDaoProvider;

    public ServiceComponent$ServiceModule_ApiServiceFactory(
        ServiceComponent.ServiceModule module,
        Provider<ApiAdapter> apiAdapterProvider,
        Provider<ApiDao> apiDaoProvider) {
        // These null checks run only when the JVM has assertions enabled. Otherwise a null
        // argument is stored here and only fails later, when get dereferences it.
        assert module != null;
        this.module = module;
        assert apiAdapterProvider != null;
        this.apiAdapterProvider = apiAdapterProvider;
        assert apiDaoProvider != null;
        this.apiDaoProvider = apiDaoProvider;
    }

    @Override
    public ApiService get() {
        ApiService provided = module.apiService(apiAdapterProvider.get(), apiDaoProvider.get());
        // A null from the module method becomes an immediate NullPointerException here instead of
        // reaching the code that injected ApiService.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ApiService> create(
        ServiceComponent.ServiceModule module,
        Provider<ApiAdapter> apiAdapterProvider,
        Provider<ApiDao> apiDaoProvider) {
        return new ServiceComponent$ServiceModule_ApiServiceFactory(module, apiAdapterProvider, apiDaoProvider);
    }
}

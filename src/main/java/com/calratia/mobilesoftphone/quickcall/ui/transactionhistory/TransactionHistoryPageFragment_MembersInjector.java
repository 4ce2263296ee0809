/*
 * Dagger members injector for the transaction history page fragment. injectMembers runs the
 * Fragment supertype injector first and then sets apiService from its provider. The static create
 * method builds an injector from these two dependencies.
 */
package com.calratia.mobilesoftphone.quickcall.ui.transactionhistory;

import android.support.v4.app.Fragment;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransactionHistoryPageFragment_MembersInjector implements MembersInjector<TransactionHistoryPageFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<ApiService> apiServiceProvider;

  public TransactionHistoryPageFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector, Provider<ApiService> apiServiceProvider) {  
    // These asserts only run when JVM assertions are enabled; otherwise a null argument is stored
    // as given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(TransactionHistoryPageFragment instance) {  
    if (instance == null) {
      // Rejects null before either injection step runs.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    // Whether each call yields a new ApiService depends on how the provider is bound.
    instance.apiService = apiServiceProvider.get();
  }

  public static MembersInjector<TransactionHistoryPageFragment> create(MembersInjector<Fragment> supertypeInjector, Provider<ApiService> apiServiceProvider) {  
      return new TransactionHistoryPageFragment_MembersInjector(supertypeInjector, apiServiceProvider);
  }
}

package com.calratia.mobilesoftphone.quickcall.authentication;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a ResetModeFragment: apiService and the @Bus bus. The supertype's
 * members are always injected before this class's own fields. The supertype injector is typed by a
 * lower bound so that both a no-op for the Fragment supertype and
 * DaggerResetPasswordActivityComponent's MembersInjectors.<ResetModeFragment>noOp() are accepted.
 */
public final class ResetModeFragment_MembersInjector implements MembersInjector<ResetModeFragment> {
  private final MembersInjector<? super ResetModeFragment> supertypeInjector;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<RxBus> busProvider;

  public ResetModeFragment_MembersInjector(MembersInjector<? super ResetModeFragment> supertypeInjector,
      Provider<ApiService> apiServiceProvider, Provider<RxBus> busProvider) {
    // These checks run only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(ResetModeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // One get() per field and per injection; the retained component decides what is shared.
    instance.apiService = apiServiceProvider.get();
    instance.bus = busProvider.get();
  }

  public static MembersInjector<ResetModeFragment> create(
      MembersInjector<? super ResetModeFragment> supertypeInjector,
      Provider<ApiService> apiServiceProvider, Provider<RxBus> busProvider) {
    return new ResetModeFragment_MembersInjector(supertypeInjector, apiServiceProvider, busProvider);
  }
}

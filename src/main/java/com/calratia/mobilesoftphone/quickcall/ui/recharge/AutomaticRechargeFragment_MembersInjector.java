/*
 * Dagger member injector for the automatic recharge fragment. It first runs the injector for the
 * tab-page base class, then sets apiService from its provider, so base-class members are filled
 * before the fragment's own field.
 */
package com.calratia.mobilesoftphone.quickcall.ui.recharge;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutomaticRechargeFragment_MembersInjector implements MembersInjector<AutomaticRechargeFragment> {
  private final MembersInjector<TabPageFragment> supertypeInjector;
  private final Provider<ApiService> apiServiceProvider;

  public AutomaticRechargeFragment_MembersInjector(
      MembersInjector<TabPageFragment> supertypeInjector,
      Provider<ApiService> apiServiceProvider) {
    // Both dependencies are required; the asserts check this only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(AutomaticRechargeFragment instance) {
    // Rejects a null target with a NullPointerException before either injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.apiService = apiServiceProvider.get();
  }

  /**
   * Static factory that builds the same injector as the constructor.
   */
  public static MembersInjector<AutomaticRechargeFragment> create(
      MembersInjector<TabPageFragment> supertypeInjector,
      Provider<ApiService> apiServiceProvider) {
      return new AutomaticRechargeFragment_MembersInjector(supertypeInjector, apiServiceProvider);
  }
}

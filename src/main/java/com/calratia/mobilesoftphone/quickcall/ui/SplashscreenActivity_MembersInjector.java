/*
 * Fills the injected fields of SplashscreenActivity. injectMembers first runs the
 * FullScreenActivity injector, then assigns provisioningD, adapter and analytics from their
 * providers, calling each provider once per injection. create is a static factory that just calls
 * the constructor.
 */
package com.calratia.mobilesoftphone.quickcall.ui;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiProvisioningDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashscreenActivity_MembersInjector
    implements MembersInjector<SplashscreenActivity> {
  private final MembersInjector<FullScreenActivity> supertypeInjector;
  private final Provider<ApiProvisioningDao> provisioningDProvider;
  private final Provider<ApiAdapter> adapterProvider;
  private final Provider<Analytics> analyticsProvider;

  public SplashscreenActivity_MembersInjector(
      MembersInjector<FullScreenActivity> supertypeInjector,
      Provider<ApiProvisioningDao> provisioningDProvider,
      Provider<ApiAdapter> adapterProvider,
      Provider<Analytics> analyticsProvider) {
    // Each assert checks a provider only when assertions are enabled; otherwise a null is stored
    // and shows up later, in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert provisioningDProvider != null;
    this.provisioningDProvider = provisioningDProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(SplashscreenActivity instance) {
    // A null activity is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are set first, then the three fields of this activity, in declaration
    // order.
    supertypeInjector.injectMembers(instance);
    instance.provisioningD = provisioningDProvider.get();
    instance.adapter = adapterProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  /**
   * Takes the same arguments, in the same order, as the constructor.
   */
  public static MembersInjector<SplashscreenActivity> create(
      MembersInjector<FullScreenActivity> supertypeInjector,
      Provider<ApiProvisioningDao> provisioningDProvider,
      Provider<ApiAdapter> adapterProvider,
      Provider<Analytics> analyticsProvider) {
    return new SplashscreenActivity_MembersInjector(supertypeInjector, provisioningDProvider, adapterProvider, analyticsProvider);
  }
}

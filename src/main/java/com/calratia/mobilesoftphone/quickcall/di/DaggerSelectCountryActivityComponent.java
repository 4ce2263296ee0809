/*
 * Wires the country-selection activity to an ApiService and an RxBus obtained from a retained
 * parent component given to the Builder. Two providers wrap that component; each calls it again on
 * get() and throws if it returns null. Both providers feed the activity's members injector, which
 * inject() delegates to. build() requires the module and the retained component, and the
 * constructor then runs initialize once, creating the providers before the injector that takes
 * them.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.authentication.QCSelectCountryActivity;
import com.calratia.mobilesoftphone.quickcall.authentication.QCSelectCountryActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerSelectCountryActivityComponent implements SelectCountryActivityComponent {
  /**
   * This injector is assigned last in initialize, after the providers it depends on exist.
   */
  private MembersInjector<QCSelectCountryActivity> qCSelectCountryActivityMembersInjector;

  private Provider<ApiService> apiServiceProvider;

  private Provider<RxBus> busProvider;

  private DaggerSelectCountryActivityComponent(Builder builder) {
    // This is reached only through build(), which has already checked both required parts, so the
    // assert cannot fail on that path.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Every get() asks the retained component for the service again; this provider holds no
    // instance of its own.
    this.apiServiceProvider =
        new Factory<ApiService>() {
          private final SelectCountryActivityComponent.SelectCountryActivityRetainedComponent
              selectCountryActivityRetainedComponent;

          {
            // The retained component is copied from the builder once, when the factory is created,
            // and every later get() uses that copy.
            this.selectCountryActivityRetainedComponent =
                builder.selectCountryActivityRetainedComponent;
          }

          @Override
          public ApiService get() {
            ApiService provided = selectCountryActivityRetainedComponent.apiService();
            // The check turns a null from the parent into an immediate exception instead of an
            // empty field in the activity.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.busProvider =
        new Factory<RxBus>() {
          private final SelectCountryActivityComponent.SelectCountryActivityRetainedComponent
              selectCountryActivityRetainedComponent;

          {
            this.selectCountryActivityRetainedComponent =
                builder.selectCountryActivityRetainedComponent;
          }

          @Override
          public RxBus get() {
            RxBus provided = selectCountryActivityRetainedComponent.bus();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // The providers are created above because create() takes them as arguments; reordering these
    // steps would pass null providers.
    this.qCSelectCountryActivityMembersInjector =
        QCSelectCountryActivity_MembersInjector.create(
            MembersInjectors.<QCSelectCountryActivity>noOp(), apiServiceProvider, busProvider);
  }

  /**
   * This is the only injection entry point of this component, and all of it is handled by the
   * injector built in initialize.
   */
  @Override
  public void inject(QCSelectCountryActivity inCallActivity) {
    qCSelectCountryActivityMembersInjector.injectMembers(inCallActivity);
  }

  public static final class Builder {
    private SelectCountryActivityComponent.SelectCountryActivityModule
        selectCountryActivityModule;

    private SelectCountryActivityComponent.SelectCountryActivityRetainedComponent
        selectCountryActivityRetainedComponent;

    private Builder() {}

    /**
     * The setters throw on null, so these exceptions arise only when a setter was never called
     * before build().
     */
    public SelectCountryActivityComponent build() {
      if (selectCountryActivityModule == null) {
        throw new IllegalStateException("selectCountryActivityModule must be set");
      }
      if (selectCountryActivityRetainedComponent == null) {
        throw new IllegalStateException("selectCountryActivityRetainedComponent must be set");
      }
      return new DaggerSelectCountryActivityComponent(this);
    }

    public Builder selectCountryActivityModule(
        SelectCountryActivityComponent.SelectCountryActivityModule selectCountryActivityModule) {
      if (selectCountryActivityModule == null) {
        throw new NullPointerException("selectCountryActivityModule");
      }
      this.selectCountryActivityModule = selectCountryActivityModule;
      return this;
    }

    /**
     * Both providers query the object passed here on every lookup.
     */
    public Builder selectCountryActivityRetainedComponent(
        SelectCountryActivityComponent.SelectCountryActivityRetainedComponent
            selectCountryActivityRetainedComponent) {
      if (selectCountryActivityRetainedComponent == null) {
        throw new NullPointerException("selectCountryActivityRetainedComponent");
      }
      this.selectCountryActivityRetainedComponent = selectCountryActivityRetainedComponent;
      return this;
    }
  }
}

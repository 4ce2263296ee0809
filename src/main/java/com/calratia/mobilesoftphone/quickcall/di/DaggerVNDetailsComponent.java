/*
 * Builds the object graph for the virtual number details screen from a retained component that the
 * caller supplies, and injects that activity. Builder.build requires both a module and the
 * retained component, then initialize wires two providers: one for ApiService and one for
 * SettingsService. Both providers call the retained component on every get. They feed a single
 * members injector, which inject applies to the activity passed in.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.quickcall.ui.virtualnumber.VirtualNumberDetailsActivity;
import com.calratia.mobilesoftphone.quickcall.ui.virtualnumber.VirtualNumberDetailsActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerVNDetailsComponent implements VNDetailsComponent {
    /**
     * Delegates to vNDetailsRetainedComponent.apiService() on each get, with no caching.
     */
    private Provider<ApiService> apiServiceProvider;

    /**
     * Delegates to vNDetailsRetainedComponent.settingsService() on each get, with no caching.
     */
    private Provider<SettingsService> settingsServiceProvider;

    /**
     * Built once in initialize from apiServiceProvider and settingsServiceProvider, in that order,
     * which matches the parameter order of create.
     */
    private MembersInjector<VirtualNumberDetailsActivity> virtualNumberDetailsActivityMembersInjector;

    private DaggerVNDetailsComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.apiServiceProvider =
                new Factory<ApiService>() {
                    // Captures the builder's retained component when initialize runs, so later
                    // changes to the builder have no effect.
                    private final VNDetailsRetainedComponent vNDetailsRetainedComponent =
                            builder.vNDetailsRetainedComponent;

                    @Override
                    public ApiService get() {
                        ApiService provided = vNDetailsRetainedComponent.apiService();
                        // A null result throws here while the activity is being injected, rather
                        // than leaving the field null.
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };
        this.settingsServiceProvider =
                new Factory<SettingsService>() {
                    // This second provider captures its own copy of the same builder reference.
                    private final VNDetailsRetainedComponent vNDetailsRetainedComponent =
                            builder.vNDetailsRetainedComponent;

                    @Override
                    public SettingsService get() {
                        SettingsService provided = vNDetailsRetainedComponent.settingsService();
                        // The same null rule as for ApiService: a null SettingsService fails the
                        // injection.
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };
        // The noOp supertype injector means the activity's supertypes receive no members from this
        // component.
        this.virtualNumberDetailsActivityMembersInjector =
                VirtualNumberDetailsActivity_MembersInjector.create(
                        MembersInjectors.noOp(),
                        apiServiceProvider,
                        settingsServiceProvider);
    }

    @Override
    public void inject(VirtualNumberDetailsActivity vnDetailsActivity) {
        // Fills both service members of the activity, pulling each one from the retained component
        // during this call.
        virtualNumberDetailsActivityMembersInjector.injectMembers(vnDetailsActivity);
    }

    public static final class Builder {
        private VNDetailsModule vNDetailsModule;

        private VNDetailsRetainedComponent vNDetailsRetainedComponent;

        private Builder() {
        }

        /**
         * Each missing input throws IllegalStateException, the module checked first; otherwise it
         * returns a freshly initialized component.
         */
        public VNDetailsComponent build() {
            if (vNDetailsModule == null) {
                throw new IllegalStateException("vNDetailsModule must be set");
            }
            if (vNDetailsRetainedComponent == null) {
                throw new IllegalStateException("vNDetailsRetainedComponent must be set");
            }
            return new DaggerVNDetailsComponent(this);
        }

        /**
         * Null is rejected immediately with NullPointerException, and the method returns this so
         * calls can be chained.
         */
        public Builder vNDetailsModule(VNDetailsModule vNDetailsModule) {
            if (vNDetailsModule == null) {
                throw new NullPointerException("vNDetailsModule");
            }
            this.vNDetailsModule = vNDetailsModule;
            return this;
        }

        /**
         * This setter must also be called before build, because both providers read this reference
         * when initialize runs.
         */
        public Builder vNDetailsRetainedComponent(
                VNDetailsRetainedComponent vNDetailsRetainedComponent) {
            if (vNDetailsRetainedComponent == null) {
                throw new NullPointerException("vNDetailsRetainedComponent");
            }
            this.vNDetailsRetainedComponent = vNDetailsRetainedComponent;
            return this;
        }
    }
}

/*
 * Builds the object graph for the transaction history screen from a retained component that the
 * caller supplies, and injects the screen's page fragments. Callers get a Builder from builder(),
 * set both the module and the retained component, then call build, which runs initialize once.
 * Initialize wires a provider that asks the retained component for ApiService on every get. That
 * provider feeds the fragment members injector, so each fragment inject call takes ApiService from
 * the retained component at that moment.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.ui.transactionhistory.TransactionHistoryActivity;
import com.calratia.mobilesoftphone.quickcall.ui.transactionhistory.TransactionHistoryPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.transactionhistory.TransactionHistoryPageFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerTransactionHistoryActivityComponent implements TransactionHistoryActivityComponent {
    /**
     * Calls apiService() on the retained component on every get and caches nothing, so each
     * injection sees whatever instance the retained component returns at that time.
     */
    private Provider<ApiService> apiServiceProvider;

    /**
     * Set once in initialize and shared by every fragment inject call on this component.
     */
    private MembersInjector<TransactionHistoryPageFragment> transactionHistoryPageFragmentMembersInjector;

    private DaggerTransactionHistoryActivityComponent(Builder builder) {
        // The constructor is private and only Builder.build reaches it, after that method has
        // rejected any missing input.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.apiServiceProvider =
                new Factory<ApiService>() {
                    // Copies the builder's reference once, so changes made to the builder after
                    // build do not reach this provider.
                    private final TransactionHistoryActivityComponent.TransactionHistoryActivityRetainedComponent transactionHistoryActivityRetainedComponent =
                            builder.transactionHistoryActivityRetainedComponent;

                    @Override
                    public ApiService get() {
                        ApiService provided = transactionHistoryActivityRetainedComponent.apiService();
                        // A null ApiService fails here, when a fragment is injected, instead of
                        // being stored in the fragment.
                        if (provided == null) {
                            throw new NullPointerException(
                                    "Cannot return null from a non-@Nullable component method");
                        }
                        return provided;
                    }
                };
        // The noOp argument covers the fragment's supertypes, which receive no members from this
        // component.
        this.transactionHistoryPageFragmentMembersInjector =
                TransactionHistoryPageFragment_MembersInjector.create(
                        MembersInjectors.noOp(), apiServiceProvider);
    }

    @Override
    public void inject(TransactionHistoryPageFragment transactionHistoryPageFragment) {
        // Sets the fragment's ApiService member through apiServiceProvider, so it throws
        // NullPointerException if the retained component returns null.
        transactionHistoryPageFragmentMembersInjector.injectMembers(
                transactionHistoryPageFragment);
    }

    @Override
    public void inject(TransactionHistoryActivity homeActivity) {
        // Injects nothing into the activity; the call returns without changing it.
        MembersInjectors.<TransactionHistoryActivity>noOp().injectMembers(homeActivity);
    }

    public static final class Builder {
        private TransactionHistoryActivityComponent.TransactionHistoryActivityModule transactionHistoryActivityModule;

        private TransactionHistoryActivityComponent.TransactionHistoryActivityRetainedComponent transactionHistoryActivityRetainedComponent;

        private Builder() {
        }

        /**
         * Both inputs must be set before build. A missing one throws IllegalStateException naming
         * it, and the module is checked first.
         */
        public TransactionHistoryActivityComponent build() {
            if (transactionHistoryActivityModule == null) {
                throw new IllegalStateException("transactionHistoryActivityModule must be set");
            }
            if (transactionHistoryActivityRetainedComponent == null) {
                throw new IllegalStateException("transactionHistoryActivityRetainedComponent must be set");
            }
            return new DaggerTransactionHistoryActivityComponent(this);
        }

        /**
         * Rejects null at once, so the null check in build only catches a setter that was never
         * called; it returns this for chaining.
         */
        public Builder transactionHistoryActivityModule(TransactionHistoryActivityComponent.TransactionHistoryActivityModule transactionHistoryActivityModule) {
            if (transactionHistoryActivityModule == null) {
                throw new NullPointerException("transactionHistoryActivityModule");
            }
            this.transactionHistoryActivityModule = transactionHistoryActivityModule;
            return this;
        }

        /**
         * The same null rule applies here, and the reference stored here is the one initialize
         * later copies into the provider.
         */
        public Builder transactionHistoryActivityRetainedComponent(TransactionHistoryActivityComponent.TransactionHistoryActivityRetainedComponent transactionHistoryActivityRetainedComponent) {
            if (transactionHistoryActivityRetainedComponent == null) {
                throw new NullPointerException("transactionHistoryActivityRetainedComponent");
            }
            this.transactionHistoryActivityRetainedComponent = transactionHistoryActivityRetainedComponent;
            return this;
        }
    }
}

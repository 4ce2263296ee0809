package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerScreen;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.Component;

/**
 * Activity component of the main tabbed screen. The tab page fragments reach it through
 * TabPageFragment.getComponent(), so it also carries every fragment component's inject method, and
 * it re-exports the data layer (DaoComponent). It is built for each activity instance from a
 * TabbedPageActivityRetainedComponent, which the activity keeps across configuration changes and
 * which takes its objects from the ApplicationComponent.
 */
@PerActivity
@Component(
    dependencies = TabbedPageActivityComponent.TabbedPageActivityRetainedComponent.class,
    modules = TabbedPageActivityComponent.TabbedPageActivityModule.class)
public interface TabbedPageActivityComponent
    extends ChatListTabPageFragmentComponent,
        CallHistoryFragmentComponent,
        CallDetailFragmentComponent,
        ContactsTabFragmentComponent,
        TransactionHistoryFragmentComponent,
        GetFreeCallsFragmentComponent,
        VirtualNumberFragmentComponent,
        DaoComponent,
        ContactsDetailTabPageFragmentComponent,
        ChatFragmentComponent,
        DialpadFragmentComponent,
        HomeFragmentComponent,
        RechargeFragmentComponent,
        RatesTabPageFragmentComponent,
        HelpViewTabPageFragmentComponent,
        TabPageFragmentComponent,
        RatesListTabPageFragmentComponent {

  void inject(SplashscreenActivity splashscreenActivity);

  void inject(TabbedPageActivity tabbedPageActivity);

  /**
   * Holds the activity the component was built for.
   */
  @dagger.Module
  class TabbedPageActivityModule {
    private final TabbedPageActivity activity;

    public TabbedPageActivityModule(TabbedPageActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * The part kept across configuration changes: it re-exports the application-wide data layer and
   * services.
   */
  @PerScreen
  @Component(dependencies = ApplicationComponent.class)
  interface TabbedPageActivityRetainedComponent extends DaoComponent {
    ApiService apiService();

    @Bus
    RxBus bus();

    Analytics analytics();

    ContactService contactService();

    CallService callService();

    SettingsService settingsService();

    ChatService chatService();
  }
}

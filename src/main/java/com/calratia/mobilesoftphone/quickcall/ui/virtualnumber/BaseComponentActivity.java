/*
 * A base activity that builds a two-layer dependency-injection graph and fills the injected api,
 * settings and contact service fields in onCreate. The outer, retained component is built from the
 * application's component. It is handed back through the non-configuration-instance mechanism, so
 * it survives configuration changes such as rotation. The inner activity component is built on top
 * of it with a module bound to this activity. getComponent builds both lazily and caches the inner
 * one, so repeated calls return the same graph.
 */
package com.calratia.mobilesoftphone.quickcall.ui.virtualnumber;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.di.BaseCActivityComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerBaseCActivityComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerBaseCActivityComponent_BaseCActivityRetainedComponent;

import javax.inject.Inject;

public class BaseComponentActivity extends AppCompatActivity implements ComponentProvider<BaseCActivityComponent>  {
  private BaseCActivityComponent.BaseCActivityRetainedComponent retainedComponent;
  private BaseCActivityComponent activityComponent;

  @Inject protected ApiService apiService;
  @Inject protected SettingsService settingsService;
  @Inject protected ContactService contactService;

  public BaseComponentActivity() {
  }

  @Override
  public BaseCActivityComponent getComponent() {
    if(activityComponent == null){
      // On a recreated activity this returns the component saved by
      // onRetainCustomNonConfigurationInstance; on a first launch it is null and a fresh one is
      // built below.
      retainedComponent = (BaseCActivityComponent.BaseCActivityRetainedComponent) getLastCustomNonConfigurationInstance();
      if (retainedComponent == null)
        retainedComponent = DaggerBaseCActivityComponent_BaseCActivityRetainedComponent.builder()
                .applicationComponent(((QCApplication) getApplication()).component())
                .build();

      activityComponent = DaggerBaseCActivityComponent.builder()
              .baseCActivityModule(new BaseCActivityComponent.BaseCActivityModule(this))
              .baseCActivityRetainedComponent(retainedComponent)
              .build();

    }
    return activityComponent;
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    // Returns null if getComponent was never called before the configuration change.
    return retainedComponent;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The injected fields stay null until this line runs, so subclasses can use them only after
    // calling super.onCreate.
    getComponent().inject(this);
  }
}

/*
 * Application-wide singleton graph built from the context, DAO and service modules; it inherits
 * every accessor of the three parent component interfaces and can also inject a QCApplication.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ServiceComponent;
import com.calratia.mobilesoftphone.quickcall.QCApplication;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
    ContextComponent.ContextModule.class,
    DaoComponent.DaoModule.class,
    ServiceComponent.ServiceModule.class
})
public interface ApplicationComponent extends ContextComponent, ServiceComponent, DaoComponent {

  void inject(QCApplication qcApplication);
}

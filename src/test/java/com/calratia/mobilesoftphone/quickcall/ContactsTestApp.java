package com.calratia.mobilesoftphone.quickcall;

/**
 * The app as a new process starts it: Robolectric runs the tests of a class in one JVM, so the
 * app's static singletons (the auth token, the contacts DAO and service bound to the former
 * test's database, the task manager bound to the former application) are dropped before the
 * application is created. Named by the contacts and history tests' @Config.
 */
public class ContactsTestApp extends QCApplication {

    @Override
    public void onCreate() {
        ContactsHost.freshStatics();
        super.onCreate();
    }
}

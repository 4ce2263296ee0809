package com.calratia.mobilesoftphone.quickcall.chat;

import com.calratia.mobilesoftphone.quickcall.QCApplication;

/**
 * The app as a new process starts it: the singletons a former test in this JVM left behind (the
 * database handles of its contacts DAO and service, the presence manager, the login token, the VoIP
 * service) are dropped before the app builds its graph.
 */
public class ChatTestApplication extends QCApplication {
    @Override
    public void onCreate() {
        ChatHost.newProcess();
        super.onCreate();
    }
}

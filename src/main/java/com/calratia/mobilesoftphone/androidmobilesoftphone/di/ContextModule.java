/*
 * Lazily builds one shared Gson with an AutoValueTypeAdapterFactory registered, then reuses it for
 * every later call.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calratia.mobilesoftphone.androidmobilesoftphone.net.AutoValueTypeAdapterFactory;

@dagger.Module
public class ContextModule {

    private static volatile Gson gson;

    public static Gson getGson() {
        // The unlocked check skips locking once the Gson exists, and the recheck under the lock
        // keeps two racing threads from both building one. The volatile field makes the finished
        // object visible to other threads.
        if (gson == null) {
            synchronized (ContextModule.class) {
                if (gson == null) {
                    gson =
                        new GsonBuilder().registerTypeAdapterFactory(new AutoValueTypeAdapterFactory()).create();
                }
            }
        }
        return gson;
    }

}

package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.android.schedulers.AndroidSchedulers;

import standin.server.StandInServer;

/**
 * What the host does for the app in a Robolectric run: the stand-in server on loopback, the
 * launcher start, waiting for the app's background work, and reading the screen.
 */
public final class AppHost {

    public static StandInServer server;

    private AppHost() {
    }

    /** Starts the stand-in server once and points the app's hosts at it (the quickcall.server setting). */
    public static StandInServer startServer() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("quickcall.server", server.baseUrl());
        return server;
    }

    /**
     * Starts the activity that the manifest's MAIN/LAUNCHER intent names. View animations (the
     * splash logo repeats for a thousand seconds) advance only with the clock, which the host leaves
     * still. Each test is a new process for the app, so the main-thread scheduler that a former
     * test's looper kept is dropped.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        ShadowChoreographer.setPaused(true);
        AndroidSchedulers.reset();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds while
     * background threads do their work.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

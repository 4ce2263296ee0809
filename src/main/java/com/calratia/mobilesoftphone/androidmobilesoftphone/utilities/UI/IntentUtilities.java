/*
 * Static helpers that start an activity by its class, with every overload passing its arguments to
 * one full method that handles the extras callback, transition animations, intent flags and
 * whether the caller finishes. When tracking is on, each start pushes the caller's class onto a
 * static stack, and returning pops the newest class and starts it again, which gives a hand-built
 * back history. The stack and the tracking flag are static, so all callers in the process share
 * them.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.app.Activity;
import android.content.Intent;

import java.util.Stack;

public class IntentUtilities {
    /**
     * Classes of the activities that started other activities, with the newest on top.
     */
    private static Stack<Class<?>> UIStack = new Stack<Class<?>>();

    private static boolean trackUIStack = false;

    /**
     * Changing the mode empties the history, so entries recorded under one setting are not used
     * under the other; setting the same value keeps the history.
     */
    public static void setTrackUIStack(boolean trackUIStack) {
        if(IntentUtilities.trackUIStack != trackUIStack) {
            clearUiStack();
        }
        IntentUtilities.trackUIStack = trackUIStack;
    }

    public static void clearUiStack() {
        UIStack.clear();
    }

    /**
     * Replaces the whole history with one entry, so the next return goes to this class; it is
     * pushed even while tracking is off, but it is only used once tracking is on.
     */
    public static void setReturnActivity(Class<?> returnActivity) {
        clearUiStack();
        UIStack.push(returnActivity);
    }

    public static void startActivity(Activity activity, Class<?> newActivity) {
        // Overloads that leave out arguments use no extras, 0 for both animations, no flags, and
        // finish the caller unless told otherwise.
        startActivity(activity, newActivity, true);
    }

    public static void startActivity(Activity activity, Class<?> newActivity, boolean finishCurrentActivity) {
        startActivity(activity, newActivity, null, 0, 0, finishCurrentActivity, 0);
    }

    public static void startActivity(Activity activity, Class<?> newActivity, IAddExtras addExtras) {
        startActivity(activity, newActivity, addExtras, 0, 0, true, 0);
    }

    public static void startActivity(Activity activity, Class<?> newActivity, int enterAnim, int exitAnim) {
        startActivity(activity, newActivity, enterAnim, exitAnim, true);
    }

    public static void startActivity(Activity activity, Class<?> newActivity, int enterAnim, int exitAnim, boolean finishCurrentActivity) {
        startActivity(activity, newActivity, null, enterAnim, exitAnim, finishCurrentActivity, 0);
    }

    public static void startActivity(Activity activity, Class<?> newActivity, IAddExtras addExtras, int enterAnim, int exitAnim) {
        startActivity(activity, newActivity, addExtras, enterAnim, exitAnim, true, 0);
    }

    public static void startActivity(Activity activity,
                                     Class<?> newActivity,
                                     IAddExtras addExtras,
                                     int enterAnim,
                                     int exitAnim,
                                     boolean finishCurrentActivity,
                                     int flags) {

        if(trackUIStack) {
            UIStack.push(activity.getClass());
        }

        Intent intent = new Intent(activity, newActivity);

        // Only positive values replace the intent flags, so 0 keeps the defaults.
        if(flags > 0) {
            intent.setFlags(flags);
        }

        if(!(addExtras==null)) {
            addExtras.onAddExtras(intent);
        }

        activity.startActivity(intent);
        // Must follow startActivity to apply to this transition; 0 for both values asks for no
        // animation.
        activity.overridePendingTransition(enterAnim, exitAnim);

        if(finishCurrentActivity) {
            activity.finish();
        }
    }

    /**
     * Reports false while tracking is off, even when the stack still holds entries.
     */
    public static boolean hasPreviousActivities() {
        return (trackUIStack && UIStack.size() > 0);
    }

    public static void returnToPreviousActivity(Activity activity) {
        returnToPreviousActivity(activity, null, 0, 0, true);
    }

    public static void returnToPreviousActivity(Activity activity, boolean finishCurrentActivity) {
        returnToPreviousActivity(activity, null, 0, 0, finishCurrentActivity);
    }

    public static void returnToPreviousActivity(Activity activity, IAddExtras addExtras) {
        returnToPreviousActivity(activity, addExtras, 0, 0, true);
    }

    public static void returnToPreviousActivity(Activity activity, int enterAnim, int exitAnim) {
        returnToPreviousActivity(activity, null, enterAnim, exitAnim, true);
    }

    public static void returnToPreviousActivity(Activity activity, IAddExtras addExtras, int enterAnim, int exitAnim, boolean finishCurrentActivity) {
        // With no history this does nothing: nothing is started and the current activity is not
        // finished.
        if(hasPreviousActivities()) {
            // The caller is not pushed here, so repeated returns walk further back through the
            // history.
            Class<?> prevActivity = UIStack.pop();
            Intent intent = new Intent(activity, prevActivity);
            if(!(addExtras==null)) {
                addExtras.onAddExtras(intent);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(enterAnim, exitAnim);
            if(finishCurrentActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Callback that puts extras on the intent just before the activity is started.
     */
    public interface IAddExtras {
        void onAddExtras(Intent intent);
    }
}

package com.renmelia.etpushsdk.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * In-process event bus shared by the SDK and the app; {@link #getDefault()} and
 * {@link #getInstance()} return the same bus.
 * <p>
 * {@link #register(Object)} subscribes every public method of the object named {@code onEvent}
 * that takes one parameter. {@link #post(Object)} calls, on the posting thread and in the order of
 * registration, each subscribed method whose parameter type accepts the event. An exception thrown
 * by a subscriber is logged and does not stop delivery to the others.
 */
public class EventBus {

    private static final String TAG = Logger.getTag(EventBus.class);

    private static final EventBus bus = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();

    public static EventBus getDefault() {
        return bus;
    }

    public static EventBus getInstance() {
        return bus;
    }

    /**
     * Registering an object again adds nothing.
     */
    public void register(Object subscriber) {
        synchronized (subscriptions) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.getName().equals("onEvent") && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers()) && !isSubscribed(subscriber, method)) {
                    // A public method of a class that is not public can only be invoked this way.
                    method.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, method));
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).subscriber == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        List<Subscription> receivers = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription subscription : subscriptions) {
                if (subscription.method.getParameterTypes()[0].isInstance(event)) {
                    receivers.add(subscription);
                }
            }
        }

        // Called outside the lock, so a subscriber may post, register or unregister.
        for (Subscription subscription : receivers) {
            try {
                subscription.method.invoke(subscription.subscriber, event);
            } catch (InvocationTargetException e) {
                Logger.error(TAG, "Subscriber " + subscription.subscriber.getClass().getName() + " failed on "
                        + event.getClass().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }
    }

    private boolean isSubscribed(Object subscriber, Method method) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber && subscription.method.equals(method)) {
                return true;
            }
        }
        return false;
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;

        Subscription(Object subscriber, Method method) {
            this.subscriber = subscriber;
            this.method = method;
        }
    }
}

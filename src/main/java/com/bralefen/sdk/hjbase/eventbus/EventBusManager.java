/*
 * Thin static wrapper over greenrobot's default EventBus, so all SDK screens share one
 * process-wide bus.
 */
package com.bralefen.sdk.hjbase.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The SDK's event bus (greenrobot's default bus): screens subscribe, the SDK posts its events
 * (e.g. user.bean.UserBean after a login).
 */
public class EventBusManager {

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void register(Object subscriber) {
        // greenrobot throws when a subscriber is registered twice or has no @Subscribe methods;
        // isRegistered lets callers check first.
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}

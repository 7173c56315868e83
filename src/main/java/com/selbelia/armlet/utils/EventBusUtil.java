/*
 * Routes registration and posting through EventBus's default instance so all subscribers share one
 * bus.
 */
package com.selbelia.armlet.utils;

import de.greenrobot.event.EventBus;

public class EventBusUtil {

    public static void register(Object t) {
        EventBus.getDefault().register(t);
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void unRegister(Object t) {
        EventBus eventBus = EventBus.getDefault();
        // Checking first makes unregistering an object that is not registered a no-op.
        if (eventBus.isRegistered(t)) {
            eventBus.unregister(t);
        }
    }
}

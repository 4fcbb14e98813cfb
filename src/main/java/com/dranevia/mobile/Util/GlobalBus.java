/*
 * Hands out one shared EventBus, the library's default instance, looked up on the first call.
 */
package com.dranevia.mobile.Util;

import org.greenrobot.eventbus.EventBus;

public class GlobalBus {

    private static EventBus sBus;

    public static EventBus getBus() {
        if (sBus == null) {
            sBus = EventBus.getDefault();
        }
        return sBus;
    }
}

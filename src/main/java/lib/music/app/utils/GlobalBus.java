package lib.music.app.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Returns EventBus's default instance, so posters and subscribers share one bus.
 */
public class GlobalBus {

    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}

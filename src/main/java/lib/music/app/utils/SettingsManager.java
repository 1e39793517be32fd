package lib.music.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the notification setting in the private "settings" preferences file. The
 * setting defaults to on when nothing is stored.
 */
public class SettingsManager {

    private final SharedPreferences preferences;

    public SettingsManager(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean("notification", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        // apply writes to disk later but updates memory at once, so a new instance reads the new
        // value immediately.
        preferences.edit().putBoolean("notification", enabled).apply();
    }
}

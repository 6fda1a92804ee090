/*
 * Wraps one private SharedPreferences file with a getter and a setter per setting. Each getter
 * supplies the default when the key has never been written. Each setter uses apply, which updates
 * the in-memory values at once and writes to disk in the background.
 */
package com.fennero.callblocker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored settings: blocker on/off (off by default), notifications (on), block mode (0) and
 * rejection of private numbers (off).
 */
public class CallBlockerSettings {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("call_blocker_settings", Context.MODE_PRIVATE);
    }

    public static boolean isBlockerEnabled(Context context) {
        return prefs(context).getBoolean("blocker_enabled", false);
    }

    public static void setBlockerEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("blocker_enabled", enabled).apply();
    }

    public static boolean isNotificationEnabled(Context context) {
        return prefs(context).getBoolean("notification_enabled", true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("notification_enabled", enabled).apply();
    }

    /**
     * CallBlockerService.shouldBlockCall reads values 0 to 4. Any other stored value blocks only
     * empty numbers, and those only when private numbers are rejected.
     */
    public static int getBlockMode(Context context) {
        return prefs(context).getInt("block_mode", 0);
    }

    public static void setBlockMode(Context context, int mode) {
        prefs(context).edit().putInt("block_mode", mode).apply();
    }

    public static boolean isRejectPrivateNumber(Context context) {
        return prefs(context).getBoolean("reject_private_number", false);
    }

    public static void setRejectPrivateNumber(Context context, boolean reject) {
        prefs(context).edit().putBoolean("reject_private_number", reject).apply();
    }
}

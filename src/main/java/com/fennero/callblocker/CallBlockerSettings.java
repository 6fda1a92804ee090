package com.fennero.callblocker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored settings: blocker on/off (off by default), notifications (on), block mode (0) and
 * rejection of private numbers (off).
 */
public class CallBlockerSettings {
    private static final String BLOCKER_ENABLED = "blocker_enabled";
    private static final String NOTIFICATION_ENABLED = "notification_enabled";
    private static final String BLOCK_MODE = "block_mode";
    private static final String REJECT_PRIVATE_NUMBER = "reject_private_number";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("call_blocker_settings", Context.MODE_PRIVATE);
    }

    public static boolean isBlockerEnabled(Context context) {
        return prefs(context).getBoolean(BLOCKER_ENABLED, false);
    }

    public static void setBlockerEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(BLOCKER_ENABLED, enabled).apply();
    }

    public static boolean isNotificationEnabled(Context context) {
        return prefs(context).getBoolean(NOTIFICATION_ENABLED, true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(NOTIFICATION_ENABLED, enabled).apply();
    }

    public static int getBlockMode(Context context) {
        return prefs(context).getInt(BLOCK_MODE, 0);
    }

    public static void setBlockMode(Context context, int mode) {
        prefs(context).edit().putInt(BLOCK_MODE, mode).apply();
    }

    public static boolean isRejectPrivateNumber(Context context) {
        return prefs(context).getBoolean(REJECT_PRIVATE_NUMBER, false);
    }

    public static void setRejectPrivateNumber(Context context, boolean reject) {
        prefs(context).edit().putBoolean(REJECT_PRIVATE_NUMBER, reject).apply();
    }
}

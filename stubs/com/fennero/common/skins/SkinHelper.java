/*
 * Stand-in for SkinHelper of the maker's shared library com.fennero.common, which can't be had:
 * it colours the views of a screen for a skin number.
 */
package com.fennero.common.skins;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class SkinHelper {
    // per skin number: title bar, page, title text, separator, item title text
    private static final int[][] SKINS = {
            {0xFF37474F, 0xFFFFFFFF, Color.WHITE, 0xFFCFD8DC, 0xFF212121},
            {0xFF1565C0, 0xFFF5F5F5, Color.WHITE, 0xFFBBDEFB, 0xFF212121},
            {0xFF2E7D32, 0xFFF1F8E9, Color.WHITE, 0xFFC8E6C9, 0xFF1B5E20},
    };

    private static int colour(int skin, int part) {
        return SKINS[skin >= 0 && skin < SKINS.length ? skin : 0][part];
    }

    public static void applyTitleBarSkin(Activity activity, int titleBarId, int parentLayoutId, int skin) {
        activity.findViewById(titleBarId).setBackgroundColor(colour(skin, 0));
        activity.findViewById(parentLayoutId).setBackgroundColor(colour(skin, 1));
    }

    public static void applyTitleSkin(Activity activity, int titleId, int skin) {
        ((TextView) activity.findViewById(titleId)).setTextColor(colour(skin, 2));
    }

    public static void applySeparatorSkin(Activity activity, int separatorId, int skin) {
        activity.findViewById(separatorId).setBackgroundColor(colour(skin, 3));
    }

    public static void applyItemTitleSkin(Activity activity, int itemTitleId, int skin) {
        ((TextView) activity.findViewById(itemTitleId)).setTextColor(colour(skin, 4));
    }
}

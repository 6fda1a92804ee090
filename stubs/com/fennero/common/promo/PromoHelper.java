/*
 * Stand-in for PromoHelper of the maker's shared library com.fennero.common, the ad service, which
 * isn't rebuilt: it shows no ad and only logs what was asked.
 */
package com.fennero.common.promo;

import android.app.Activity;
import android.util.Log;

public class PromoHelper {
    public static void showPromo(Activity activity, String promoId, String adUnitId) {
        Log.i("PromoHelper", "promo " + promoId + " asked for ad unit " + adUnitId + " by " + activity.getClass().getName());
    }
}

package com.fennero.callblocker;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store's list of the maker's apps; without a store app nothing happens.
 */
class MoreAppsListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;

    MoreAppsListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The market scheme needs a store app. Without one the exception is swallowed and the
            // dialog simply closes.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Fennero")));
        } catch (ActivityNotFoundException e) {
        }
    }
}

package com.fennero.callblocker;

import android.content.DialogInterface;

/**
 * Stores the block mode picked in the dialog of SettingsActivity.showBlockModeDialog, whose
 * entries show the modes 0, 1, 4, 2 and 3 in that order.
 */
class BlockModeListener implements DialogInterface.OnClickListener {
    /**
     * Maps dialog position to stored mode: position 2 stores 4, 3 stores 2, 4 stores 3. It needs
     * one entry per dialog row.
     */
    private static final int[] MODES = {0, 1, 4, 2, 3};
    private final SettingsActivity activity;

    BlockModeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CallBlockerSettings.setBlockMode(activity, MODES[which]);
        // The settings screen shows the new mode at once.
        activity.refreshViews();
    }
}

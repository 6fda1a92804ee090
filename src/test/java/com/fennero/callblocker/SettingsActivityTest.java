/*
 * Checks the settings screen that the launcher opens: its widgets mirror the values stored in
 * CallBlockerSettings, each toggle writes its setting back and the blocker switch also sends a
 * command intent to CallBlockerService. The block-mode and about dialogs are read through
 * ShadowAlertDialog, and the promo row is checked through the log line that PromoHelper writes.
 * Settings are stored before launch because the screen reads them while it is set up. tearDown
 * resets the database and provider state kept by TestDevice.
 */
package com.fennero.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import blacklist.numbercalling.callblock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestDevice.reset();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensSettingsSyncedFromStoredSettings() throws Exception {
        CallBlockerSettings.setNotificationEnabled(app, false);
        // Mode 2 is shown as "Unknown numbers"; the dialog test below maps every stored mode to
        // its label.
        CallBlockerSettings.setBlockMode(app, 2);
        CallBlockerSettings.setRejectPrivateNumber(app, true);
        Activity activity = TestDevice.launch().get();

        assertTrue(activity instanceof SettingsActivity);
        // The blocker switch was never stored, so it shows off.
        assertFalse(checked(activity, R.id.switch_checkbox));
        assertFalse(checked(activity, R.id.notification_checkbox));
        assertTrue(checked(activity, R.id.reject_private_number_checkbox));
        assertEquals("Unknown numbers", text(activity, R.id.block_mode_value));
        assertEquals("Show notifications", text(activity, R.id.settings_title_3));
        // Skin colours are set with setBackgroundColor, which gives the title bar a ColorDrawable.
        assertTrue(activity.findViewById(R.id.title_bar).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void togglesStoreTheirSettingAndCommandTheService() throws Exception {
        Activity activity = TestDevice.launch().get();

        activity.findViewById(R.id.call_blocker_switch).performClick();
        assertTrue(CallBlockerSettings.isBlockerEnabled(app));
        assertTrue(checked(activity, R.id.switch_checkbox));
        // getNextStartedService takes the oldest started intent off Robolectric's queue, so the
        // next call reads the one sent by the second click.
        Intent command = shadowOf(activity).getNextStartedService();
        assertEquals(CallBlockerService.class.getName(), command.getComponent().getClassName());
        // Turning the blocker on sends command 2 and turning it off sends 3; 0 is only the
        // fallback when the extra is missing.
        assertEquals(2, command.getIntExtra("command_id", 0));
        activity.findViewById(R.id.call_blocker_switch).performClick();
        assertFalse(CallBlockerSettings.isBlockerEnabled(app));
        assertEquals(3, shadowOf(activity).getNextStartedService().getIntExtra("command_id", 0));

        // Notifications start enabled here, so one click turns them off.
        activity.findViewById(R.id.show_notification_btn).performClick();
        assertFalse(CallBlockerSettings.isNotificationEnabled(app));
        assertFalse(checked(activity, R.id.notification_checkbox));
        activity.findViewById(R.id.reject_private_number_btn).performClick();
        assertTrue(CallBlockerSettings.isRejectPrivateNumber(app));
        assertTrue(checked(activity, R.id.reject_private_number_checkbox));
    }

    @Test
    public void blockModeDialogStoresAndShowsEachOfFiveModes() throws Exception {
        Activity activity = TestDevice.launch().get();
        // Dialog positions do not match stored numbers: position 2, "White list+Contacts", stores
        // 4, while positions 3 and 4 store 2 and 3.
        int[] modes = {0, 1, 4, 2, 3};
        String[] labels = {"Black list", "White list", "White list+Contacts", "Unknown numbers", "All calls"};
        // Walking from the last item to the first makes each pick store a value different from the
        // one before it (3, 2, 4, 1, 0), so every assertion sees a change.
        for (int i = 4; i >= 0; i--) {
            activity.findViewById(R.id.block_mode_btn).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(5, dialog.getListView().getCount());
            assertEquals(labels[i], dialog.getListView().getItemAtPosition(i));
            shadowOf(dialog).clickOnItem(i);
            assertEquals(modes[i], CallBlockerSettings.getBlockMode(app));
            assertEquals(labels[i], text(activity, R.id.block_mode_value));
        }
    }

    @Test
    public void aboutShowsNameVersionAndSupportWithMoreApps() throws Exception {
        Activity activity = TestDevice.launch().get();
        activity.findViewById(R.id.about_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message joins the app name, version and support address with line breaks.
        assertEquals("Call Blocker\nVersion 1.0\nSupport: support@mail.example", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // AlertDialog delivers button clicks through a message on the main looper, so the looper
        // must be idled before the store intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The neutral button opens a store search through a market uri.
        assertTrue(store.getData().toString().startsWith("market://search"));
    }

    @Test
    public void topNewFreeRowHandsOverToThePromoService() throws Exception {
        Activity activity = TestDevice.launch().get();
        // Clears earlier log lines so only those written by the click are counted; PromoHelper
        // logs once per showPromo call, so the count of 1 means exactly one call.
        ShadowLog.clear();
        activity.findViewById(R.id.top_new_free).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("PromoHelper").size());
    }
}

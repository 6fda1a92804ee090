/*
 * Robolectric tests of the blocking path, with TelecomManager replaced by a shadow that counts
 * endCall. Two tests start the service through the settings switch, ring the fake phone, and check
 * the ended call, the ringer mute, the log table, the broadcast and the notification. The third
 * calls shouldBlockCall directly in every mode against four kinds of number. log reads names
 * straight from the database, so the checks depend on no screen.
 */
package com.fennero.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import blacklist.numbercalling.callblock.R;

import com.fennero.callblocker.adapter.BlockDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockingTest.EndCallCounter.class)
public class CallBlockingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Counts the calls that the app ends. */
    @Implements(TelecomManager.class)
    public static class EndCallCounter extends ShadowTelecomManager {
        int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @After
    public void tearDown() throws Exception {
        TestDevice.reset();
    }

    /** Turns the blocker on from the settings row and runs the service with that command. */
    private ServiceController<CallBlockerService> startBlocker() throws Exception {
        Activity settings = TestDevice.launch().get();
        settings.findViewById(R.id.call_blocker_switch).performClick();
        // The click is expected to start the service; that intent is taken from the activity's
        // started services and replayed into a created service with flags 0 and start id 1.
        return Robolectric.buildService(CallBlockerService.class, shadowOf(settings).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** The names in the log of blocked calls, or null when it is empty. */
    private String log() {
        // group_concat over no rows gives NULL, which stringForQuery returns as null, so an empty
        // log reads as null and several names come back comma separated.
        return DatabaseUtils.stringForQuery(BlockDatabase.getInstance(app).getReadableDatabase(),
                "SELECT group_concat(name) FROM log", null);
    }

    @Test
    public void blockedCallIsEndedMutedLoggedAndNoted() throws Exception {
        TestDevice.install("/phone_lookup/555", new Object[][]{{"display_name"}, {"Bob"}});
        // Stores 555 under mode 1, the black list, which the default block mode 0 blocks.
        BlockDatabase.getInstance(app).add("", "555", 1);
        ServiceController<CallBlockerService> blocker = startBlocker();
        CallBlockerService service = blocker.get();
        ShadowTelephonyManager phone = shadowOf(service.getSystemService(TelephonyManager.class));
        AudioManager audio = service.getSystemService(AudioManager.class);

        // The number arrives with spaces around it and is still expected to match the stored 555.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, " 555 ");
        assertEquals(1, ((EndCallCounter) Shadow.extract(service.telephony)).ended);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_RING));
        assertEquals("Bob", log());
        assertEquals("com.fennero.callblocker.UPDATE_LOG", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // The service is expected to have started itself again with the note; feeding that intent
        // in as start id 2 should post the notification.
        blocker.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Notification note = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Blocked a call from Bob", note.extras.getString(Notification.EXTRA_TEXT));

        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_RING));
    }

    @Test
    public void allowedCallPassesAndRejectedPrivateCallIsLoggedUnnoted() throws Exception {
        CallBlockerSettings.setNotificationEnabled(app, false);
        CallBlockerSettings.setRejectPrivateNumber(app, true);
        CallBlockerService service = startBlocker().get();
        ShadowTelephonyManager phone = shadowOf(service.getSystemService(TelephonyManager.class));

        // 777 is in no list and the mode stays 0, so the call passes and nothing is logged.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "777");
        assertEquals(0, ((EndCallCounter) Shadow.extract(service.telephony)).ended);
        assertNull(log());
        // A null number is the private case; rejection is on, so the call is expected in the log
        // as "private number", and with notifications off no note service starts.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, null);
        assertEquals("private number", log());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void shouldBlockCallFollowsModeListsAndContacts() throws Exception {
        TestDevice.install("/phone_lookup/300", new Object[][]{{"display_name"}, {"Carol"}});
        BlockDatabase.getInstance(app).add("", "100", 1);
        BlockDatabase.getInstance(app).add("", "200", 0);
        CallBlockerService service = Robolectric.setupService(CallBlockerService.class);
        // black listed, white listed, a contact, a stranger; then in each mode
        String[] numbers = {"100", "200", "300", "400"};
        // Rows are modes 0 to 4 and columns the four numbers. For example, mode 4 blocks 100
        // (listed 1, no contact) and 400 (listed -1, no contact), but not 200 (listed 0) or 300
        // (Carol).
        boolean[][] blocked = {
                {true, false, false, false},
                {true, false, true, true},
                {true, true, false, true},
                {true, true, true, true},
                {true, false, false, true}};
        for (int mode = 0; mode < 5; mode++) {
            CallBlockerSettings.setBlockMode(app, mode);
            for (int i = 0; i < numbers.length; i++) {
                assertEquals("mode " + mode + ", " + numbers[i], blocked[mode][i], service.shouldBlockCall(numbers[i]));
            }
            // A null number is blocked only in mode 3 while private numbers are not rejected.
            assertEquals(mode == 3, service.shouldBlockCall(null));
        }
        CallBlockerSettings.setBlockMode(app, 0);
        CallBlockerSettings.setRejectPrivateNumber(app, true);
        // An empty string counts as private too, and rejection blocks it even in mode 0.
        assertTrue(service.shouldBlockCall(""));
    }
}

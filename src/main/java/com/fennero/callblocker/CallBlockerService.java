package com.fennero.callblocker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import blacklist.numbercalling.callblock.R;

import com.fennero.callblocker.adapter.BlockDatabase;

/**
 * Runs the blocker: command 2 starts listening to the call state, command 3 stops, and a note
 * posts the notification of a blocked call.
 */
public class CallBlockerService extends Service {
    /**
     * An intent carries a command, a note, or both; onStartCommand reads each on its own.
     */
    private static final String EXTRA_COMMAND_ID = "command_id";
    private static final String EXTRA_NOTE = "note";
    private static final String CHANNEL_ID = "blocked_calls";

    /**
     * Package-private: CallBlockingTest reads it to count the calls that were ended.
     */
    TelecomManager telephony;
    private CallStateListener listener;

    static void startWithCommandId(Context context, int commandId) {
        context.startService(new Intent(context, CallBlockerService.class).putExtra(EXTRA_COMMAND_ID, commandId));
    }

    /**
     * The name becomes part of the notification text and picks its id.
     */
    static void startWithNote(Context context, String name) {
        context.startService(new Intent(context, CallBlockerService.class).putExtra(EXTRA_NOTE, name));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        telephony = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service gets no intent: it resumes what the stored setting says.
        int command = intent != null ? intent.getIntExtra(EXTRA_COMMAND_ID, 0)
                : CallBlockerSettings.isBlockerEnabled(this) ? 2 : 3;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The null check keeps a repeated command 2 from registering a second listener.
        if (command == 2 && listener == null) {
            listener = new CallStateListener(this);
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } else if (command == 3) {
            if (listener != null) {
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
                listener = null;
            }
            // The service stops on command 3 even when no listener was running.
            stopSelf();
        }
        // An intent holding only a note has command 0, which neither starts nor stops the
        // listener.
        if (intent != null && intent.getStringExtra(EXTRA_NOTE) != null) {
            showNote(intent.getStringExtra(EXTRA_NOTE));
        }
        // A sticky service may be restarted with a null intent, which the command choice above
        // handles.
        return START_STICKY;
    }

    private void showNote(String name) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before every notify; creating it again with the same id adds no
        // second channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string._Tapp_name_), NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.missed_icon)
                .setContentTitle(getString(R.string._Tapp_name_))
                .setContentText(getString(R.string.call_blocked_note, name))
                .setAutoCancel(true)
                .build();
        // The id comes from the name's hash, so a new note for the same name replaces the older
        // one.
        manager.notify(name.hashCode(), notification);
    }

    /**
     * A private number is blocked in mode 3 or when private numbers are rejected. Other numbers
     * follow the mode: 0 black list, 1 all but the white list, 2 numbers without a contact, 3 all
     * calls, 4 all but the white list and the contacts. Stored mode 1 is the black list, 0 the
     * white list.
     */
    boolean shouldBlockCall(String number) {
        int mode = CallBlockerSettings.getBlockMode(this);
        // Null and empty numbers both count as private.
        if (TextUtils.isEmpty(number)) {
            return mode == 3 || CallBlockerSettings.isRejectPrivateNumber(this);
        }
        // -1 when the number is in neither list. So in mode 1 an unlisted number is blocked, and
        // in mode 4 an unlisted number without a contact is blocked.
        int listed = BlockDatabase.getInstance(this).getMode(number);
        switch (mode) {
            case 0:
                return listed == 1;
            case 1:
                return listed != 0;
            case 2:
                return ContactLookup.getContactName(this, number) == null;
            case 3:
                return true;
            case 4:
                return listed != 0 && ContactLookup.getContactName(this, number) == null;
        }
        // An unknown stored mode never blocks a listed number.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

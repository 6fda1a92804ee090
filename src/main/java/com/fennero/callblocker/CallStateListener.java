/*
 * Reacts to phone call state changes for the call blocker service. When a call rings and blocking
 * is switched on, it asks the service whether to block the number, ends the call, mutes the
 * ringer, logs the call in BlockDatabase, may show a notification, and broadcasts a log update.
 * When the line goes idle it unmutes the ringer, so the mute set during a block lasts only until
 * the call is over.
 */
package com.fennero.callblocker;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import blacklist.numbercalling.callblock.R;

import com.fennero.callblocker.adapter.BlockDatabase;
import com.fennero.callblocker.adapter.BlockLogItem;

import java.util.Date;

class CallStateListener extends PhoneStateListener {
    /**
     * Supplies the context for settings and resources, the block decision, and the telephony
     * handle used to end calls.
     */
    final CallBlockerService service;
    boolean blocking = false;

    CallStateListener(CallBlockerService service) {
        super();
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // unmute the ringer again once the line is idle
                try {
                    AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamMute(AudioManager.STREAM_RING, false);
                } catch (Exception e) {

                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                if (CallBlockerSettings.isBlockerEnabled(service)) {

                    // Only a non-null number is trimmed; a null number is passed to
                    // shouldBlockCall as it is.
                    String fixedNum = phoneNumber;
                    if (phoneNumber != null) {
                        fixedNum = phoneNumber.trim();
                    }
                    boolean shouldBlock = service.shouldBlockCall(fixedNum);
                    // Without a telephony handle nothing is ended or logged, even when the number
                    // should be blocked.
                    if (shouldBlock && service.telephony != null) {
                        try {
                            service.telephony.endCall();
                            try {
                                // The ring stream is muted after the call is ended and stays muted
                                // until the next idle state unmutes it. A mute failure is ignored
                                // so that logging still happens.
                                AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                                audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                            } catch (Exception e) {

                            }
                            // The display name falls back from the contact name to the number, and
                            // then to the private-number string when the number is null or empty.
                            String name = ContactLookup.getContactName(service, fixedNum);
                            if (name == null || name.length() == 0) {
                                name = fixedNum;
                            }
                            if (TextUtils.isEmpty(name)) {
                                name = service.getResources().getString(R.string.private_number);
                            }

                            Date date = new Date(System.currentTimeMillis());
                            BlockLogItem item = new BlockLogItem(name, fixedNum, date);

                            BlockDatabase.getInstance(service).addLog(item);
                            if (CallBlockerSettings.isNotificationEnabled(service)) {
                                CallBlockerService.startWithNote(service, name);
                            }
                            // Sent last, so receivers that reload the log find the entry added
                            // above.
                            service.sendBroadcast(new Intent("com.fennero.callblocker.UPDATE_LOG"));
                        } catch (Exception e) {
                            Log.e("CallStateListener", "Could not block or log the call", e);
                        }
                    }
                }
                break;
        }
    }
}

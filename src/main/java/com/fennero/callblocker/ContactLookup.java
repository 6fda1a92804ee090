/*
 * Queries the contacts and call-log providers through the context's ContentResolver. Both methods
 * close their cursor in a finally block and treat a null cursor as no data, returning null or an
 * empty list.
 */
package com.fennero.callblocker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's contacts and call log.
 */
public class ContactLookup {

    /**
     * The contact's display name for the number, or null when none is found.
     */
    public static String getContactName(Context context, String number) {
        // A null or empty number returns the same null as an unknown number, without building a
        // lookup URI.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // Uri.encode escapes characters such as + and spaces so the number stays a single path
        // segment of the lookup URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // When several contacts share the number, only the first match is used.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The calls, newest first, each as Pair(Pair(name, number), Pair(type, date)).
     */
    public static List getCallLogEntries(Context context) {
        List result = new ArrayList();
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                null, null, CallLog.Calls.DATE + " DESC");
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                // The type and the date are boxed so the untyped pairs can hold them; readers must
                // cast them back to Integer and Long.
                result.add(new Pair(new Pair(cursor.getString(0), cursor.getString(1)),
                        new Pair(Integer.valueOf(cursor.getInt(2)), Long.valueOf(cursor.getLong(3)))));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}

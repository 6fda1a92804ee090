/*
 * Runs two queries off the main thread. The first groups phone numbers under the key in column 0
 * of adapter.phoneProjection. The second walks contacts sorted by display name and, for each
 * contact with a positive column 1 and numbers under its column-2 key, adds one unchecked row per
 * number. The finished list goes to ContactsResultHandler as a LOADED message, so the adapter
 * changes only on the main thread.
 */
package com.fennero.callblocker.adapter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads every contact's numbers in the background, one row Pair(Pair(name, number), FALSE) per
 * number, and hands the rows to the adapter's result handler.
 */
class ContactsLoadTask extends AsyncTask<Void, Void, Void> {
    private final ContactsAdapter adapter;
    private final ContentResolver resolver;

    ContactsLoadTask(ContactsAdapter adapter) {
        this.adapter = adapter;
        this.resolver = adapter.activity.getContentResolver();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Map numbers = new HashMap();
        Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                adapter.phoneProjection, null, null, null);
        if (phones != null) {
            while (phones.moveToNext()) {
                // A contact can have several numbers, so each key maps to a list that grows in
                // cursor order.
                List list = (List) numbers.get(phones.getString(0));
                if (list == null) {
                    list = new ArrayList();
                    numbers.put(phones.getString(0), list);
                }
                list.add(phones.getString(1));
            }
            phones.close();
        }
        List rows = new ArrayList();
        Cursor contacts = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                adapter.contactProjection, null, null, ContactsContract.Contacts.DISPLAY_NAME);
        if (contacts != null) {
            while (contacts.moveToNext()) {
                List list = (List) numbers.get(contacts.getString(2));
                // A contact whose column 1 is zero, or that has no grouped numbers, adds no rows.
                if (contacts.getInt(1) > 0 && list != null) {
                    for (Object number : list) {
                        rows.add(new Pair(new Pair(contacts.getString(0), number), Boolean.FALSE));
                    }
                }
            }
            contacts.close();
        }
        // Sent even when both cursors are null, then with an empty list, so the handler still ends
        // the loading state.
        adapter.resultHandler.obtainMessage(ContactsResultHandler.LOADED, rows).sendToTarget();
        return null;
    }
}

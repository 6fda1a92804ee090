/*
 * Runs on the looper given to its constructor and answers only messages with what 0 that carry the
 * query text.
 */
package com.fennero.callblocker.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds, on the search thread, the rows whose name or number holds the query, ignoring case.
 */
class SearchHandler extends Handler {
    private final ContactsAdapter adapter;

    SearchHandler(ContactsAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    private static boolean contains(Object text, String query) {
        return text != null && ((String) text).toLowerCase().contains(query);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            return;
        }
        // The query and each field are lowercased in the default locale, so "bo" matches the name
        // "Bob".
        String query = ((String) msg.obj).toLowerCase();
        List rows = adapter.rows;
        List result = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            // Each row is Pair(Pair(name, number), checked). Only the inner pair is searched, and
            // the result holds row positions, not rows.
            Pair contact = (Pair) ((Pair) rows.get(i)).first;
            if (contains(contact.first, query) || contains(contact.second, query)) {
                result.add(Integer.valueOf(i));
            }
        }
        adapter.resultHandler.obtainMessage(ContactsResultHandler.SEARCHED, result).sendToTarget();
    }
}

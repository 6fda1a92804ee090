/*
 * Runs on the main looper and applies two kinds of result. LOADED replaces adapter.rows, shows
 * every row, ends loading, hides the progress view and replays a query typed during the load.
 * SEARCHED shows only the row indices that were found. Either way visibleIndices is cleared first
 * and the list is redrawn.
 */
package com.fennero.callblocker.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Takes the loaded contacts and the search results to the adapter on the main thread.
 */
class ContactsResultHandler extends Handler {
    static final int LOADED = 0;
    static final int SEARCHED = 1;
    private final ContactsAdapter adapter;

    ContactsResultHandler(ContactsAdapter adapter) {
        super(Looper.getMainLooper());
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        // a result that arrives after release is dropped
        if (adapter.activity == null) {
            return;
        }
        adapter.visibleIndices.clear();
        if (msg.what == LOADED) {
            adapter.rows = (List) msg.obj;
            for (int i = 0; i < adapter.rows.size(); i++) {
                adapter.visibleIndices.add(Integer.valueOf(i));
            }
            adapter.loading = false;
            adapter.activity.hideProgress();
            if (adapter.pendingQuery != null) {
                // pendingQuery is cleared only after search is called; its result returns later as
                // a separate SEARCHED message.
                adapter.search(adapter.pendingQuery);
                adapter.pendingQuery = null;
            }
        } else {
            adapter.searchResults = (List) msg.obj;
            adapter.visibleIndices.addAll(adapter.searchResults);
        }
        adapter.notifyDataSetChanged();
    }
}

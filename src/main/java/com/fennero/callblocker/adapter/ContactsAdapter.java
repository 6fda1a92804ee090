/*
 * Adapter for picking contacts to store in BlockDatabase, with search. rows holds Pair(Pair(name,
 * number), checked Boolean) for each loaded contact. visibleIndices lists the row indices
 * currently shown, so every list position is mapped through it before rows is read. The
 * constructor shows the activity's progress indicator, starts ContactsLoadTask on the thread pool,
 * and starts a HandlerThread whose SearchHandler receives queries from search. release quits that
 * thread, and the adapter must not be used afterwards.
 */
package com.fennero.callblocker.adapter;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import blacklist.numbercalling.callblock.R;

import com.fennero.callblocker.AddFromContactsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactsAdapter extends BaseAdapter {
    AddFromContactsActivity activity;

    /**
     * Row indices into rows, in display order: position p shows rows.get(visibleIndices.get(p)).
     */
    List visibleIndices = new ArrayList();
    int mode;

    List searchResults;
    private LayoutInflater inflater;
    Handler resultHandler;
    HandlerThread searchThread;
    Handler searchHandler;
    String pendingQuery;
    boolean loading;
    List rows = new ArrayList();
    /**
     * Column names of the contacts provider: display name, has-phone flag and id for contacts, and
     * contact id plus data1, the phone number column, for phone rows.
     */
    String contactProjection[] = {
            "display_name", "has_phone_number",
            "_id"
    };

    String phoneProjection[] = {
            "contact_id", "data1"
    };

    public ContactsAdapter(AddFromContactsActivity activity, LayoutInflater inflater, int mode) {
        resultHandler = new ContactsResultHandler(this);

        this.activity = activity;
        this.inflater = inflater;
        this.mode = mode;

        this.activity.showProgress();

        ContactsLoadTask loadTask = new ContactsLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        loading = true;
        pendingQuery = null;
        // Queries are handled on this thread's looper, off the UI thread.
        searchThread = new HandlerThread("SearchHandler");
        searchThread.start();
        searchHandler = new SearchHandler(this, searchThread.getLooper());

    }


    /**
     * Walks all rows, not only the visible ones, so selections hidden by a filter are still
     * returned. Rows with a null or empty number are left out.
     */
    private List getCheckedItems() {
        List result = new ArrayList();
        if (this.rows.size() <= 0) {
            return result;
        }
        Iterator iterator = this.rows.iterator();
        while (iterator.hasNext()) {
            Pair q = (Pair) iterator.next();
            if (((Boolean) q.second).booleanValue())
                if ((((Pair) q.first).second != null) && (((String) ((Pair) q.first).second).length() > 0)) {
                    result.add(q.first);
                }
        }
        return result;
    }

    public void blockSelected() {
        List checkedItems = getCheckedItems();
        if (checkedItems != null) {
            Iterator iterator = checkedItems.iterator();
            while (iterator.hasNext()) {
                Pair s = (Pair) iterator.next();
                // A number already under this mode is skipped. A number stored under another mode
                // is removed before it is added again, so it ends up stored once. An empty name is
                // replaced by the number.
                int currMode = BlockDatabase.getInstance(this.activity).getMode((String) s.second);
                if (currMode != mode) {
                    String number = (String) s.second;
                    String name = (String) s.first;
                    if (name == null || name.length() == 0)
                        name = number;
                    if (number != null) {
                        if (currMode != -1) {
                            BlockDatabase.getInstance(this.activity).remove(number);
                        }
                        BlockDatabase.getInstance(this.activity).add(name, number, mode);
                    }
                }
            }
        }
    }

    public void toggleChecked(int position) {
        if ((position < 0) || (position >= this.visibleIndices.size()))
            return;
        // The list position is first mapped to its row index. Pair is immutable, so the row is
        // replaced by a new Pair with the flag flipped.
        int row = ((Integer) this.visibleIndices.get(position)).intValue();
        Pair item = (Pair) this.rows.get(row);
        Pair checkedItem = new Pair(item.first, !((Boolean) item.second).booleanValue());
        this.rows.remove(row);
        this.rows.add(row, checkedItem);
        super.notifyDataSetChanged();
    }

    public void search(String query) {
        // while the contacts are still loading, keep the query for later
        if (loading)
            this.pendingQuery = query;
        else {
            // Drops any query still queued, so only the newest one runs; message code 0 carries
            // the query string in obj.
            searchHandler.removeMessages(0);
            Message msg = searchHandler.obtainMessage();
            msg.what = 0;
            msg.obj = query;
            searchHandler.sendMessage(msg);
        }
    }


    /**
     * Counts every row, including rows hidden by the current filter.
     */
    public int countChecked() {
        int result = 0;

        for (Iterator<?> iterator = this.rows.iterator(); iterator.hasNext(); ) {
            Pair q = (Pair) iterator.next();
            if (((Boolean) q.second).booleanValue())
                result++;
        }
        return result;
    }

    public boolean isAllChecked() {
        // Holds the lock on rows while reading and checks only visible rows; returns true when no
        // row is visible.
        synchronized (this.rows) {
            Iterator iterator = this.visibleIndices.iterator();
            while (iterator.hasNext()) {
                Integer i = (Integer) iterator.next();
                Pair p = (Pair) this.rows.get(i.intValue());

                if (!((Boolean) p.second).booleanValue())
                    return false;
            }

            return true;
        }
    }

    public void checkAll() {
        // Changes only visible rows; removing and then adding at the same index keeps every row in
        // its place.
        for (int i = this.visibleIndices.size() - 1; i >= 0; i--) {
            int index = ((Integer) this.visibleIndices.get(i)).intValue();
            Pair item = (Pair) this.rows.get(index);
            if (!((Boolean) item.second).booleanValue()) {
                Pair checkedItem = new Pair(item.first, Boolean.valueOf(true));
                this.rows.remove(index);
                this.rows.add(index, checkedItem);
            }
        }
        super.notifyDataSetChanged();
    }

    public void uncheckAll() {
        for (int i = this.visibleIndices.size() - 1; i >= 0; i--) {
            int index = ((Integer) this.visibleIndices.get(i)).intValue();
            Pair item = (Pair) this.rows.get(index);
            if (((Boolean) item.second).booleanValue()) {
                Pair checkedItem = new Pair(item.first, Boolean.valueOf(false));
                this.rows.remove(index);
                this.rows.add(index, checkedItem);
            }
        }
        super.notifyDataSetChanged();
    }

    public void release() {
        this.inflater = null;
        this.activity = null;
        // visibleIndices becomes null, so getCount and getView must not be called afterwards.
        if (this.visibleIndices != null) {
            this.visibleIndices.clear();
            this.visibleIndices = null;
        }
        searchThread.quit();
    }

    @Override
    public int getCount() {
        return this.visibleIndices.size();
    }

    @Override
    public Object getItem(int position) {
        if ((position < 0) || (position >= this.visibleIndices.size()))
            return null;
        // Returns the row index as an Integer, not the contact pair.
        return this.visibleIndices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactHolder holder;
        if ((position < 0) || (position >= this.visibleIndices.size()))
            return null;
        int index = ((Integer) this.visibleIndices.get(position)).intValue();
        Pair item = (Pair) this.rows.get(index);
        if (convertView == null) {
            holder = new ContactHolder(this);
            convertView = this.inflater.inflate(R.layout.add_contact_item, parent, false);
            holder.nameText = convertView.findViewById(R.id.contact_name);
            holder.numberText = convertView.findViewById(R.id.contact_number);
            holder.checkBox = convertView.findViewById(R.id.item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ContactHolder) convertView.getTag();
        }
        // Name and number come from the inner pair, and the checkbox state comes from the row's
        // flag.
        holder.nameText.setText((CharSequence) ((Pair) item.first).first);
        holder.numberText.setText((CharSequence) ((Pair) item.first).second);
        holder.checkBox.setChecked(((Boolean) item.second).booleanValue());
        return convertView;
    }

}

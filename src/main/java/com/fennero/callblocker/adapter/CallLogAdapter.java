/*
 * List adapter over recent call-log entries from ContactLookup, used to copy the chosen numbers
 * into BlockDatabase under this adapter's mode. Each item is read as Pair(Pair(name, number),
 * Pair(call type Integer, time in millis Long)). checked is a parallel list of Boolean flags with
 * the same index. blockSelected walks the checked rows and adds or moves each number, and the
 * check helpers redraw through the base class without reloading. release empties both lists and
 * sets checked to null, so the adapter cannot be used after it.
 */
package com.fennero.callblocker.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import blacklist.numbercalling.callblock.R;

import com.fennero.callblocker.ContactLookup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CallLogAdapter extends BaseAdapter {
    /**
     * Each entry pairs (name, number) with (call type, time); getView shows how each part is read.
     */
    List items = new ArrayList();
    List checked = new ArrayList();

    Context context;
    private LayoutInflater inflater;
    int mode;

    public CallLogAdapter(Context context, LayoutInflater inflater, int mode) {
        this.context = context;
        this.inflater = inflater;
        this.mode = mode;
        loadItems();
    }

    /**
     * Returns the checked items themselves; an empty log gives an empty list.
     */
    private List getSelectedItems() {
        List result = new ArrayList();
        if (items.size() <= 0) {
            return result;
        }
        for (int i = 0; i < checked.size(); i++) {
            if (((Boolean) checked.get(i)).booleanValue()) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    public void blockSelected() {
        List result = getSelectedItems();
        if (result != null) {
            Iterator iterator = result.iterator();
            while (iterator.hasNext()) {
                Pair p = (Pair) iterator.next();
                // A getMode result other than -1 is treated as the number already being stored
                // under some mode.
                int currMode = BlockDatabase.getInstance(context).getMode((String) ((Pair) p.first).second);
                // A number already under this mode is skipped. If the log holds the same number
                // twice, the first pass adds it, and the second pass finds the mode already
                // matching and skips it.
                if (currMode != mode) {
                    String number = (String) ((Pair) p.first).second;
                    String name = (String) ((Pair) p.first).first;
                    if (name == null || name.length() == 0)
                        name = number;
                    if (number != null) {
                        // An entry stored under another mode is removed first, so the number ends
                        // up stored once, under the new mode.
                        if (currMode != -1) {
                            BlockDatabase.getInstance(context).remove(number);
                        }
                        BlockDatabase.getInstance(context).add(name, number, mode);
                    }
                }
            }
        }
    }

    public void toggleChecked(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        // Flips the flag in place and redraws through the base class, so no reload happens and the
        // other selections stay.
        Boolean newChecked = !((Boolean) checked.get(position));
        checked.remove(position);
        checked.add(position, newChecked);
        super.notifyDataSetChanged();
    }

    public int countChecked() {
        int result = 0;
        Iterator iterator = checked.iterator();
        while (iterator.hasNext()) {
            Boolean b = (Boolean) iterator.next();
            if (b.booleanValue()) {
                result += 1;
            }
        }
        return result;
    }

    /**
     * Returns true for an empty list.
     */
    public boolean isAllChecked() {
        Iterator iterator = checked.iterator();
        while (iterator.hasNext()) {
            if (!((Boolean) iterator.next()).booleanValue()) {
                return false;
            }
        }
        return true;
    }

    public void checkAll() {
        // Uses the same end-first walk as BlockListAdapter.checkAll: unchecked flags move to the
        // end as true, and their order stops mattering once all flags are true.
        for (int i = checked.size() - 1; i >= 0; i--) {
            if (!((Boolean) checked.get(i)).booleanValue()) {
                checked.remove(i);
                checked.add(Boolean.valueOf(true));
            }
        }
        super.notifyDataSetChanged();
    }

    public void uncheckAll() {
        for (int i = checked.size() - 1; i >= 0; i--) {
            if (((Boolean) checked.get(i)).booleanValue()) {
                checked.remove(i);
                checked.add(Boolean.valueOf(false));
            }
        }
        super.notifyDataSetChanged();
    }

    public void loadItems() {
        // A null result becomes an empty list, so getCount never reads null.
        items = ContactLookup.getCallLogEntries(context);
        if (items == null) {
            items = new ArrayList();
        }
        // Appends one false flag per loaded item to checked.
        for (int i = 0; i < items.size(); i++) {
            checked.add(Boolean.valueOf(false));
        }
    }

    /**
     * After this call checked is null, so getView and the checkbox methods must not run again.
     */
    public void release() {
        this.inflater = null;
        this.context = null;
        if (checked != null) {
            this.checked.clear();
            this.checked = null;
        }
        if (items != null) {
            this.items.clear();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        if ((position < 0) || (position >= this.items.size()))
            return null;
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallLogHolder holder;
        if ((position < 0) || (position >= this.items.size()))
            return null;
        Pair item = (Pair) this.items.get(position);
        if (convertView == null) {
            holder = new CallLogHolder(this);
            // Inflated without a parent, so the row root does not get layout parameters from the
            // list.
            convertView = this.inflater.inflate(R.layout.add_from_call_log_item, null);
            holder.typeImage = convertView.findViewById(R.id.type_image);
            holder.nameText = convertView.findViewById(R.id.contact_name);
            holder.dateText = convertView.findViewById(R.id.date_text);
            holder.checkBox = convertView.findViewById(R.id.item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (CallLogHolder) convertView.getTag();
        }

        // Shows the name when it is present and non-empty, and otherwise the number.
        if ((item.first != null) && (((Pair) item.first).first != null) && (((String) ((Pair) item.first).first).length() != 0)) {
            holder.nameText.setText(((String) ((Pair) item.first).first));
        } else {
            holder.nameText.setText((CharSequence) ((Pair) item.first).second);
        }

        // A new formatter is made for each row, using the default locale and time zone; the stored
        // time is in milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(((Long) ((Pair) item.second).second).longValue());
        holder.dateText.setText(sdf.format(date));
        int type = ((Integer) ((Pair) item.second).first).intValue();
        // Outgoing calls show the up arrow and missed calls show the missed icon. Any other type
        // shows the down arrow.
        if (type == CallLog.Calls.OUTGOING_TYPE)
            holder.typeImage.setImageResource(R.drawable.up_arrow);
        else if (type == CallLog.Calls.MISSED_TYPE)
            holder.typeImage.setImageResource(R.drawable.missed_icon);
        else
            holder.typeImage.setImageResource(R.drawable.down_arrow);

        holder.checkBox.setChecked(((Boolean) this.checked.get(position)).booleanValue());
        return convertView;
    }
}

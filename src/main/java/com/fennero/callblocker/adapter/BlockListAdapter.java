/*
 * List adapter over the BlockDatabase entries of one mode, with a selection flag for each row.
 * items and checked are parallel lists: checked.get(i) is the flag for items.get(i), and loadItems
 * rebuilds both with every flag false. The checkbox helpers redraw through the base class
 * notifyDataSetChanged, because this class's own notifyDataSetChanged reloads from the database
 * and clears every selection. removeSelected deletes the checked rows from the database and from
 * both lists.
 */
package com.fennero.callblocker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import blacklist.numbercalling.callblock.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlockListAdapter extends BaseAdapter {

    /**
     * Parallel to checked: any change to one list must keep the same length and order in the
     * other.
     */
    List items = new ArrayList();
    List checked = new ArrayList();
    private LayoutInflater inflater;
    Context context;
    int mode;

    public BlockListAdapter(Context context, LayoutInflater inflater, int mode) {
        this.inflater = inflater;
        this.context = context;
        this.mode = mode;
        loadItems();
    }


    // positions are returned in descending order so they can be removed one by one
    private List getCheckedPositions() {
        // Example: flags [F, T, F, T] give [3, 1], so index 3 is removed before the removal of
        // index 1 shifts later rows.
        List result = new ArrayList();
        // With no items nothing counts as selected, even if checked still holds flags.
        if (this.items.size() <= 0) {
            return result;
        }
        for (int i = 0; i < checked.size(); i++) {
            if (((Boolean) checked.get(i)).booleanValue()) {
                result.add(0, Integer.valueOf(i));
            }
        }
        return result;
    }

    /**
     * Does not notify the list view, so the caller has to refresh it.
     */
    public void removeSelected() {
        List checkedIndices = getCheckedPositions();
        if (checkedIndices != null) {
            for (Iterator iterator = checkedIndices.iterator(); iterator.hasNext(); ) {
                Integer checkedIndex = (Integer) iterator.next();
                BlockEntry entry = (BlockEntry) this.items.get(checkedIndex.intValue());
                BlockDatabase.getInstance(context).remove(entry.getNumber());
                // intValue() selects List.remove(int); passing the Integer itself would remove by
                // value instead of by index.
                this.checked.remove(checkedIndex.intValue());
                this.items.remove(checkedIndex.intValue());
            }
        }
    }

    public void toggleChecked(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        // Replaces the flag in place and redraws through the base class, so the other selections
        // survive.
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
     * An empty list counts as all checked.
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
        // Each unchecked flag is removed and a true is appended at the end. Walking from the end
        // means appended values are never visited again. Example: [F, T, F] becomes [F, T, T] and
        // then [T, T, T]. The reordering does not matter once all flags are equal.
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
        items = BlockDatabase.getInstance(context).getEntries(mode);
        // Selection is reset on every reload; flags do not follow entries across a reload.
        checked.clear();
        for (int i = 0; i < items.size(); i++) {
            checked.add(Boolean.valueOf(false));
        }
    }

    public void release() {
        inflater = null;
        context = null;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        if ((position < 0) || (position >= items.size())) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlockItemHolder holder;
        if ((position < 0) || (position >= items.size())) {
            return null;
        }
        BlockEntry block = (BlockEntry) this.items.get(position);
        // A row view is inflated only when none is recycled. The holder stored in its tag saves
        // repeated findViewById calls.
        if (convertView == null) {
            holder = new BlockItemHolder(this);
            convertView = this.inflater.inflate(R.layout.block_list_item, parent, false);
            holder.nameText = convertView.findViewById(R.id.record_name);
            holder.checkBox = convertView.findViewById(R.id.item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (BlockItemHolder) convertView.getTag();
        }
        String tmpName = block.getName();
        // Falls back from the name to the number, then to the unknown string when both are empty.
        if (TextUtils.isEmpty(tmpName)) {
            tmpName = block.getNumber();
        }
        if (TextUtils.isEmpty(tmpName)) {
            tmpName = context.getResources().getString(R.string.unknown);
        }
        holder.nameText.setText(tmpName);
        holder.checkBox.setChecked(((Boolean) checked.get(position)).booleanValue());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Any outside refresh discards the current selection, because loadItems clears every flag.
        loadItems();
        super.notifyDataSetChanged();
    }

}

package com.fennero.callblocker.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one BlockListAdapter row.
 */
class BlockItemHolder {
    /**
     * Package-private fields, set and read directly within the adapter package.
     */
    TextView nameText;
    CheckBox checkBox;

    BlockItemHolder(BlockListAdapter adapter) {
    }
}

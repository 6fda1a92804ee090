/*
 * Caches the four views of one call-log row; the constructor stores nothing, so the fields are set
 * after construction.
 */
package com.fennero.callblocker.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one CallLogAdapter row.
 */
class CallLogHolder {
    ImageView typeImage;
    TextView nameText;
    TextView dateText;
    CheckBox checkBox;

    CallLogHolder(CallLogAdapter adapter) {
    }
}

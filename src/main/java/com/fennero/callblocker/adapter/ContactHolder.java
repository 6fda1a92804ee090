package com.fennero.callblocker.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one ContactsAdapter row.
 */
class ContactHolder {
    /**
     * Package-private fields, set and read directly within the adapter package.
     */
    TextView nameText;
    TextView numberText;
    CheckBox checkBox;

    ContactHolder(ContactsAdapter adapter) {
    }
}

/*
 * Shows the call log as a checkable list whose adapter is built for the add_type in the starting
 * intent, defaulting to 1. Tapping a row toggles it, and the select-all box checks every row
 * unless all are already checked, in which case it clears them. The add button hands the checked
 * rows to the adapter's blockSelected and closes the screen. After each change updateButtons syncs
 * both controls with the adapter, and onDestroy releases the adapter.
 */
package com.fennero.callblocker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import blacklist.numbercalling.callblock.R;

import com.fennero.callblocker.adapter.CallLogAdapter;

/**
 * Lists the call log: the checked numbers are added to the list of add_type.
 */
public class AddFromCallLogActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CallLogAdapter adapter;
    private CheckBox selectAll;
    private View addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_from_call_log);
        adapter = new CallLogAdapter(this, getLayoutInflater(), getIntent().getIntExtra("add_type", 1));
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        selectAll = findViewById(R.id.select_all);
        selectAll.setOnClickListener(this);
        addButton = findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        updateButtons();
    }

    private void updateButtons() {
        // The add button is enabled only while at least one row is checked.
        addButton.setEnabled(adapter.countChecked() > 0);
        // The getCount test keeps the box clear on an empty list, whatever isAllChecked returns
        // there.
        selectAll.setChecked(adapter.getCount() > 0 && adapter.isAllChecked());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.toggleChecked(position);
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_btn) {
            adapter.blockSelected();
            finish();
            return;
        }
        if (!adapter.isAllChecked())
            adapter.checkAll();
        else
            adapter.uncheckAll();
        updateButtons();
    }

    @Override
    protected void onDestroy() {
        adapter.release();
        super.onDestroy();
    }
}

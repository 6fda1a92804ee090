/*
 * Shows the entries stored under one add_type, read from the starting intent with 1 as the
 * default; 1 gets the black list title and any other value the white list title. Row taps and
 * select-all check entries, and the delete button removes the checked ones through the adapter.
 * The two add buttons open the contact and call-log pickers with the same add_type, so new numbers
 * land in the list on screen. onResume refreshes the adapter and the buttons, which brings in
 * numbers added by those pickers when the user comes back.
 */
package com.fennero.callblocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import blacklist.numbercalling.callblock.R;

import com.fennero.callblocker.adapter.BlockListAdapter;

/**
 * The black list (add_type 1) or the white list (add_type 0): check entries to delete them, or
 * add numbers from the contacts or the call log.
 */
public class BlockListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private BlockListAdapter adapter;
    private CheckBox selectAll;
    private View deleteButton;
    private int addType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        // Kept in a field because both add buttons pass it on later.
        addType = getIntent().getIntExtra("add_type", 1);
        setTitle(addType == 1 ? R.string.black_list : R.string.white_list);
        adapter = new BlockListAdapter(this, getLayoutInflater(), addType);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        selectAll = findViewById(R.id.select_all);
        selectAll.setOnClickListener(this);
        deleteButton = findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.add_contacts_btn).setOnClickListener(this);
        findViewById(R.id.add_call_log_btn).setOnClickListener(this);
    }

    private void updateButtons() {
        deleteButton.setEnabled(adapter.countChecked() > 0);
        selectAll.setChecked(adapter.getCount() > 0 && adapter.isAllChecked());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.toggleChecked(position);
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                if (!adapter.isAllChecked())
                    adapter.checkAll();
                else
                    adapter.uncheckAll();
                break;
            case R.id.delete_btn:
                adapter.removeSelected();
                // The list is told to redraw so the deleted rows disappear before updateButtons
                // reads the counts.
                adapter.notifyDataSetChanged();
                break;
            case R.id.add_contacts_btn:
                startActivity(new Intent(this, AddFromContactsActivity.class).putExtra("add_type", addType));
                break;
            case R.id.add_call_log_btn:
                startActivity(new Intent(this, AddFromCallLogActivity.class).putExtra("add_type", addType));
                break;
        }
        // Runs after every branch, including the two that open a picker, so the controls always
        // match the adapter.
        updateButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this is where the buttons first get their state.
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    @Override
    protected void onDestroy() {
        adapter.release();
        super.onDestroy();
    }
}

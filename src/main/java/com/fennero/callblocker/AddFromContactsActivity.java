/*
 * Lets the user pick contacts' numbers for the list of the add_type from the starting intent,
 * which is 1 when absent. Each edit of the search field sends the whole text to the adapter's
 * search. Tapping a row toggles its check, the select-all box flips between all and none, and the
 * add button hands the checked rows to blockSelected and finishes. showProgress and hideProgress
 * are public so the loading side can drive the spinner; ContactsResultHandler calls hideProgress
 * when the contacts arrive.
 */
package com.fennero.callblocker;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import blacklist.numbercalling.callblock.R;

import com.fennero.callblocker.adapter.ContactsAdapter;

/**
 * Lists the contacts' numbers, filtered by the search text: the checked numbers are added to the
 * list of add_type.
 */
public class AddFromContactsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ContactsAdapter adapter;
    private ListView list;
    private CheckBox selectAll;
    private View addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_from_contacts);
        selectAll = findViewById(R.id.select_all);
        selectAll.setOnClickListener(this);
        addButton = findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        // Starts disabled because nothing is checked yet, and updateButtons first runs only after
        // a tap.
        addButton.setEnabled(false);
        adapter = new ContactsAdapter(this, getLayoutInflater(), getIntent().getIntExtra("add_type", 1));
        list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        ((EditText) findViewById(R.id.search_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires after every edit, so each keystroke starts a new search
                // with the full current text rather than the changed part.
                adapter.search(s.toString());
            }
        });
    }

    public void showProgress() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    private void updateButtons() {
        addButton.setEnabled(adapter.countChecked() > 0);
        selectAll.setChecked(adapter.getCount() > 0 && adapter.isAllChecked());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.toggleChecked(position);
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        // Add finishes at once, so the buttons are not refreshed on this path.
        if (v.getId() == R.id.add_btn) {
            adapter.blockSelected();
            finish();
            return;
        }
        if (!adapter.isAllChecked())
            adapter.checkAll();
        else
            adapter.uncheckAll();
        // Only the select-all path reaches here; it keeps the screen open, so both controls are
        // brought back in line with the new checked state.
        updateButtons();
    }

    @Override
    protected void onDestroy() {
        // the adapter's rows are gone after release, so the list lets go of it first
        list.setAdapter(null);
        adapter.release();
        super.onDestroy();
    }
}

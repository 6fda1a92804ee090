/*
 * Drives the black-list, white-list, call-log and contacts screens end to end under Robolectric,
 * seeding the block database and the TestDevice provider before each screen opens. Screens are
 * reached as a user reaches them: launch the settings screen, click a row, then start whatever
 * activity it asked for through TestDevice, because Robolectric only records started activities.
 * Lists are read back as per-row text after the ListView is made to build its rows. tearDown
 * clears the provider tables and the database singleton so no test sees another's records.
 */
package com.fennero.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import blacklist.numbercalling.callblock.R;

import com.fennero.callblocker.adapter.BlockDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * JUnit builds a new test instance for each method and tearDown nulls the singleton, so each
     * test gets its own database here.
     */
    private final BlockDatabase db = BlockDatabase.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() throws Exception {
        TestDevice.reset();
    }

    /** The rows that the screen's list shows: the view of the given id in each. */
    private static List<View> rows(Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Without populateItems the ListView has no child rows under Robolectric, so getChildCount
        // would be zero and the helpers would return empty lists.
        shadowOf(list).populateItems();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            views.add(list.getChildAt(i).findViewById(id));
        }
        return views;
    }

    private static List<String> texts(Activity screen, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : rows(screen, id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** Opens the settings row's list screen. */
    private static ActivityController<? extends Activity> openList(int row) throws Exception {
        Activity settings = TestDevice.launch().get();
        settings.findViewById(row).performClick();
        return TestDevice.next(settings);
    }

    private static ActivityController<? extends Activity> openAddScreen(Activity list, int button) throws Exception {
        list.findViewById(button).performClick();
        return TestDevice.next(list);
    }

    @Test
    public void listScreenShowsItsListAndDeletesTheChecked() throws Exception {
        // The third argument picks the list: rows with 1 show on the black list and the row with 0
        // only on the white list, as the assertions below expect; an empty name makes the row show
        // its number, so "200" appears as its name.
        db.add("Ann", "100", 1);
        db.add("", "200", 1);
        db.add("Wes", "300", 0);
        Activity screen = openList(R.id.black_list_btn).get();
        assertEquals("Black list", screen.getTitle().toString());
        assertEquals(List.of("Ann", "200"), texts(screen, R.id.record_name));
        // Delete stays disabled until a row is checked.
        assertFalse(screen.findViewById(R.id.delete_btn).isEnabled());

        // Checks the first row (Ann); deleting then removes number 100 from the database, which
        // getMode reports as -1.
        shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(0);
        screen.findViewById(R.id.delete_btn).performClick();
        assertEquals(List.of("200"), texts(screen, R.id.record_name));
        assertEquals(-1, db.getMode("100"));
        screen.findViewById(R.id.select_all).performClick();
        // After the deletion only "200" is left, so select all checks the single remaining row at
        // index 0.
        assertTrue(((CheckBox) rows(screen, R.id.item_checkbox).get(0)).isChecked());

        assertEquals(List.of("Wes"), texts(openList(R.id.white_list_btn).get(), R.id.record_name));
    }

    @Test
    public void callLogScreenAddsTheCheckedCallsToTheList() throws Exception {
        // "/calls" is the call log's content uri path; rows are given in descending date order and
        // the screen keeps that order. Types 2, 1 and 3 are outgoing, incoming and missed in
        // CallLog.Calls, matching the up, down and missed icons checked below.
        TestDevice.install("/calls", new Object[][]{{"name", "number", "type", "date"},
                {"", "501", 2, 3000L}, {"Ina", "502", 1, 2000L}, {"", "503", 3, 1000L}});
        // 503 starts on the white list, so adding it from the call log must move it to the black
        // list (mode 1) without a second row.
        db.add("", "503", 0);
        ActivityController<? extends Activity> list = openList(R.id.black_list_btn);
        Activity screen = openAddScreen(list.get(), R.id.add_call_log_btn).get();
        assertTrue(screen instanceof AddFromCallLogActivity);
        // Rows without a name show their number in the name field.
        assertEquals(List.of("501", "Ina", "503"), texts(screen, R.id.contact_name));
        // Formatted in the default time zone, as the screen is expected to format it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(3000L)), texts(screen, R.id.date_text).get(0));
        int[] icons = {R.drawable.up_arrow, R.drawable.down_arrow, R.drawable.missed_icon};
        List<View> images = rows(screen, R.id.type_image);
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i], shadowOf(((ImageView) images.get(i)).getDrawable()).getCreatedFromResId());
        }

        ListView calls = (ListView) screen.findViewById(R.id.list);
        // Checks 501 and 503; Ina at position 1 stays unchecked and must not be added.
        shadowOf(calls).performItemClick(0);
        shadowOf(calls).performItemClick(2);
        screen.findViewById(R.id.add_btn).performClick();
        assertTrue(screen.isFinishing());
        // Pausing and resuming the list screen makes it reread the database, which is how the
        // added rows show up.
        list.pause().resume();
        assertEquals(List.of("501", "503"), texts(list.get(), R.id.record_name));
        assertEquals(1, db.getMode("503"));
    }

    @Test
    public void contactsScreenLoadsSearchesAndAddsTheChecked() throws Exception {
        // "/contacts" and "/data/phones" are the uri paths of the contacts table and the phone
        // data table; Bob has two numbers and so gives two rows, four in all.
        TestDevice.install("/contacts", new Object[][]{{"display_name", "has_phone_number", "_id"},
                {"Alice", 1, "1"}, {"Bob", 1, "2"}, {"Cleo", 1, "3"}});
        TestDevice.install("/data/phones", new Object[][]{{"contact_id", "data1"},
                {"1", "601"}, {"2", "602"}, {"2", "603"}, {"3", "604"}});
        ActivityController<? extends Activity> list = openList(R.id.white_list_btn);
        Activity screen = openAddScreen(list.get(), R.id.add_contacts_btn).get();
        ListView contacts = (ListView) screen.findViewById(R.id.list);
        // Contacts load in the background, so the test polls until the four rows arrive; the
        // progress view must be hidden by then.
        TestDevice.waitFor(() -> contacts.getCount() == 4);
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        assertEquals(List.of("Alice", "Bob", "Bob", "Cleo"), texts(screen, R.id.contact_name));

        ((EditText) screen.findViewById(R.id.search_edit)).setText("bO");
        TestDevice.waitFor(() -> contacts.getCount() == 2);
        assertEquals(List.of("602", "603"), texts(screen, R.id.contact_number));
        screen.findViewById(R.id.select_all).performClick();
        screen.findViewById(R.id.add_btn).performClick();
        assertTrue(screen.isFinishing());
        list.pause().resume();
        // Both of Bob's numbers are added, each as its own row named Bob.
        assertEquals(List.of("Bob", "Bob"), texts(list.get(), R.id.record_name));
    }
}

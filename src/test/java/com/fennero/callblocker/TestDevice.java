package com.fennero.callblocker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.fennero.callblocker.adapter.BlockDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The device around the app in tests: its contacts and call log (a provider answering from
 * tables keyed by the uri's path), starting screens as the app does, and waiting for background
 * work.
 */
public class TestDevice extends ContentProvider {
    /**
     * Static and shared by all tests; reset clears it after each one.
     */
    static final Map<String, Object[][]> TABLES = new HashMap<>();

    /** Hands the device's contacts and call log in; the first row of each table names its columns. */
    static void install(String path, Object[][] table) {
        TABLES.put(path, table);
        // Registered under both authorities so contact and call log queries both reach this class.
        Robolectric.setupContentProvider(TestDevice.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(TestDevice.class, CallLog.AUTHORITY);
    }

    /** Forgets the device data and the database of the last test. */
    static void reset() throws Exception {
        TABLES.clear();
        // Closes the database, then empties the private static field "instance" so the next
        // getInstance opens a new one; renaming that field makes this throw.
        BlockDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        Field instance = BlockDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Tables are keyed by path only; a path with no table gives an empty cursor.
        Object[][] table = TABLES.get(uri.getPath());
        // Needs a non-null projection.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Row 0 is the header, so data starts at 1; selection, args and sort are ignored.
        for (int r = 1; table != null && r < table.length; r++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // A column missing from the header gives index -1 and throws.
                row[c] = table[r][Arrays.asList(table[0]).indexOf(projection[c])];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Opens the launcher's activity, as the phone does. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("blacklist.numbercalling.callblock");
        return start(intent);
    }

    /** Opens the screen that the activity asked for last. */
    static ActivityController<? extends Activity> next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("a screen was asked for", intent != null);
        return start(intent);
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // Needs an explicit component; an intent without one throws here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Runs the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; idling delivers results posted to the main
        // thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("background work finished", condition.getAsBoolean());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are not kept: insert gives null, delete and update 0.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

/*
 * Robolectric tests of the recent-calls tab, the three recording tabs and the recording detail
 * screen, driven from a launcher start of MainActivity. CallLogProvider answers call-log queries
 * from an in-memory SQLite table, call writes rows to it, and recording writes a file of kb zero
 * bytes plus its tbl_callrecordingList row. The assertions read list rows, footers with row count
 * and size total, icons by resource id, and started intents. Covered are newest-first order, the
 * per-type tabs, swipe refresh, select-all delete with its confirmation dialog, playback, calling,
 * sharing and deleting from the detail screen, and empty tabs.
 */
package pelmetec.app.motocallrecorder;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.GregorianCalendar;

import pelmetec.app.motocallrecorder.Database.SQLiteHelper;
import pelmetec.app.motocallrecorder.View.MainActivity;
import pelmetec.app.motocallrecorder.View.OptionMenuActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STOPPED;

@RunWith(RobolectricTestRunner.class)
public class CallListsTest {

    /** The device's call log: an in-memory table queried with the caller's sort order. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Each provider created by setupContentProvider gets its own empty in-memory database.
         */
        SQLiteDatabase db;
        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names follow CallLog.Calls, so rows inserted through the resolver map
            // straight onto them.
            db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String order) {
            // Passing the caller's projection, selection and sort order through lets the test see
            // the app's own newest-first ordering.
            return db.query("calls", p, s, a, null, null, order);
        }
        @Override public Uri insert(Uri u, ContentValues v) {
            // Appends the new row id to the URI, or -1 when SQLite rejects the insert.
            return Uri.withAppendedPath(u, "" + db.insert("calls", null, v));
        }
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The test application, used for permissions, the content resolver, files and the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recentTabListsCallLogNewestFirstAndTapDials() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Rows differ only in year and are inserted out of order so sorting is exercised: 2019
        // Ann, 2018 Bob, 2017 the unnamed number.
        call("0201234567", null, CallLog.Calls.INCOMING_TYPE, 2017, 3725);
        call("5550001", "Ann", CallLog.Calls.MISSED_TYPE, 2019, 45);
        call("5550002", "Bob", CallLog.Calls.OUTGOING_TYPE, 2018, 120);
        MainActivity main = StartTest.startFromLauncher();

        ListView list = (ListView) main.findViewById(R.id.lstRecentCalls);
        assertEquals(3, list.getCount());
        // Expected text per row: 45 s stays in seconds, 120 s is 2 mins, 3725 s is 1 hour 2 min 5
        // s; a null cached name shows the number.
        String[][] rows = {{"Ann", "Duration: 45 secs ", "19"}, {"Bob", "Duration: 2 mins ", "18"},
                {"0201234567", "Duration: 1 hours 2 mins 5 secs", "17"}};
        int[] icons = {R.drawable.missedcall, R.drawable.outgoingcall, R.drawable.incomingcall};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], text(row, R.id.txtname));
            assertEquals(rows[i][1], text(row, R.id.txtDuration));
            // GregorianCalendar months start at 0, so month 4 is May and every row reads 06-05 at
            // 14:30.
            assertEquals("Date 06-05-" + rows[i][2] + " Time 14:30", text(row, R.id.txtDateTime));
            // Icons match each row's call type: missed, outgoing, incoming.
            assertEquals(icons[i], icon(row, R.id.imgMobile));
        }
        // Tapping a row dials its number; the dial pad button dials with an empty number.
        list.getAdapter().getView(2, null, list).performClick();
        assertDial("tel:0201234567", shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.imgDialpad).performClick();
        assertDial("tel:", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recordingTabsListNewestFirstRefreshAndDeleteSelected() throws Exception {
        // Each size goes both into file_size and as that many bytes into the file: All totals 120
        // + 80 + 30 = 230 kb, incoming 120 + 30 = 150 kb.
        File ann = recording("Ann", "111", "inCall", 120, "10:00");
        // An empty contact name is listed as Unknown.
        File unknown = recording("", "222", "outCall", 80, "11:00");
        recording("Bob", "333", "inCall", 30, "12:00");
        MainActivity main = StartTest.startFromLauncher();

        ListView all = (ListView) main.findViewById(R.id.audio_file_list_all);
        // All rows share one date, so the order follows calling_time: 12:00, 11:00, 10:00.
        assertRows(all, "Bob", "Unknown", "Ann");
        assertFooter(main, R.id.txtItemCountAllCalls, R.id.txtfileSizeAllCalls, "3", "230 kb");
        // Moving to tab 2 brings the incoming fragment up; its footer has its own view ids.
        tab(main, 2);
        assertRows((ListView) main.findViewById(R.id.incoming_list_all), "Bob", "Ann");
        assertFooter(main, R.id.txtItemCountInCalls, R.id.txtfileSizeInCalls, "2", "150 kb");
        tab(main, 3);
        ListView out = (ListView) main.findViewById(R.id.outgoingCall_list);
        assertRows(out, "Unknown");
        assertEquals(R.drawable.outgoingcall, icon(out.getAdapter().getView(0, null, out), R.id.imgcallStatus));

        // Written after the outgoing tab loaded, so it appears only after the refresh: 2 rows, 5 +
        // 80 = 85 kb.
        File cy = recording("Cy", "444", "outCall", 5, "13:00");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout_outCall);
        refresh(swipe);
        assertRows(out, "Cy", "Unknown");
        assertFooter(main, R.id.txtItemCount_outgoing, R.id.txtfileSize_outgoing, "2", "85 kb");

        // No must leave all 4 rows; Yes then deletes only the two outgoing rows and their files,
        // keeping Ann's incoming file.
        deleteAll(out, R.id.btnNoDialog);
        assertEquals(4, tableRows());
        deleteAll(out, R.id.btnYesDialog);
        assertEquals(0, out.getCount());
        assertEquals(2, tableRows());
        assertFalse(cy.exists() || unknown.exists());
        assertTrue(ann.exists());
        refresh(swipe);
        assertFooter(main, R.id.txtItemCount_outgoing, R.id.txtfileSize_outgoing, "0", "0 kb");
    }

    @Test
    public void recordingDetailPlaysCallsSharesAndDeletes() throws Exception {
        recording("Ann", "111", "outCall", 120, "10:00");
        File bob = recording("Bob", "333", "inCall", 30, "12:00");
        MainActivity main = StartTest.startFromLauncher();
        ListView all = (ListView) main.findViewById(R.id.audio_file_list_all);
        // Row 0 is Bob, whose 12:00 is later than Ann's 10:00.
        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        // The detail screen is opened for a result, which the test later hands back to
        // MainActivity.
        IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<OptionMenuActivity> detailScreen = Robolectric.buildActivity(OptionMenuActivity.class, opened.intent).setup();
        OptionMenuActivity detail = detailScreen.get();
        assertEquals("Bob", text(detail, R.id.txtNameMenu));
        assertEquals("333", text(detail, R.id.txtMobileNumberMenu));
        // Date and time columns joined by one space.
        assertEquals("01-05-17 12:00", text(detail, R.id.txtCalledDateTime));
        assertEquals(R.drawable.incomingcall, icon(detail.getWindow().getDecorView(), R.id.imgcallStatusMenu));

        DataSource source = DataSource.toDataSource(bob.getPath());
        // A 95000 ms length makes the end label 1:35 and the seek bar maximum 95000; after 2 s of
        // main-looper time the labels read 0:02 played and 1:33 left.
        ShadowMediaPlayer.addMediaInfo(source, new MediaInfo(95000, 0));
        // The screen's private player field is read to watch its state.
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(detail, "mediaPlayer"));
        detail.findViewById(R.id.txtPlayStop).performClick();
        assertEquals(STARTED, player.getState());
        assertEquals(source, player.getDataSource());
        assertEquals("1:35", text(detail, R.id.txtEndTime));
        assertEquals(95000, ((SeekBar) detail.findViewById(R.id.seekBarMedia)).getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0:02/", text(detail, R.id.txtStartTime));
        assertEquals("1:33", text(detail, R.id.txtEndTime));
        detail.findViewById(R.id.txtPlayStop).performClick();
        assertEquals(STOPPED, player.getState());

        detail.findViewById(R.id.txtCall).performClick();
        assertDial("tel:333", shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.txtShare).performClick();
        // Share opens a chooser, so the SEND intent sits in its EXTRA_INTENT, with the recording
        // file as the stream.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(bob), send.getParcelableExtra(Intent.EXTRA_STREAM));

        detail.findViewById(R.id.txtDelete).performClick();
        // Yes in the confirmation dialog deletes the file and the row and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDialog).performClick();
        assertTrue(detail.isFinishing());
        // Destroying the screen releases the player, which the shadow reports as END.
        detailScreen.destroy();
        assertEquals(END, player.getState());
        assertFalse(bob.exists());
        assertEquals(1, tableRows());
        // Hands the detail screen's result back to MainActivity, which reloads All without Bob: 1
        // row, 120 kb.
        shadowOf(main).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertRows(all, "Ann");
        assertFooter(main, R.id.txtItemCountAllCalls, R.id.txtfileSizeAllCalls, "1", "120 kb");
    }

    @Test
    public void withoutPermissionOrRecordingsEveryTabIsEmpty() {
        // No permissions granted and no recordings stored.
        MainActivity main = StartTest.startFromLauncher();
        assertEquals(0, ((ListView) main.findViewById(R.id.lstRecentCalls)).getCount());
        assertFooter(main, R.id.txtItemCountAllCalls, R.id.txtfileSizeAllCalls, "0", "0 kb");
        // Selecting the last tab makes the pager create pages 2 and 3, as it keeps one page beside
        // the current one, so both footers exist.
        tab(main, 3);
        assertFooter(main, R.id.txtItemCountInCalls, R.id.txtfileSizeInCalls, "0", "0 kb");
        assertFooter(main, R.id.txtItemCount_outgoing, R.id.txtfileSize_outgoing, "0", "0 kb");
    }

    /** What a swipe down does once it passes the trigger distance. */
    private static void refresh(SwipeRefreshLayout swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /**
     * Selecting a tab moves the pager through the link setupWithViewPager made.
     */
    private static void tab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).select();
    }

    /**
     * Writes one call-log row through the app's resolver, so it reaches CallLogProvider once that
     * is registered.
     */
    private void call(String number, String name, int type, int year, int seconds) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.CACHED_NAME, name);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, new GregorianCalendar(year, 4, 6, 14, 30).getTimeInMillis());
        v.put(CallLog.Calls.DURATION, seconds);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    private File recording(String name, String number, String type, int kb, String time) throws IOException {
        // The number is the file name, so numbers must differ within one test.
        File file = new File(app.getFilesDir(), number + ".amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // kb zero bytes, so the file's byte length equals the kb figure stored in file_size.
            out.write(new byte[kb]);
        }
        ContentValues v = new ContentValues();
        v.put("contact_name", name);
        v.put("contact_number", number);
        // The duration is fixed; no assertion here reads it.
        v.put("call_duration", "0:10");
        v.put("call_type", type);
        v.put("file_size", "" + kb);
        v.put("calling_time", time);
        v.put("file_path", file.getPath());
        v.put("date_calling", "01-05-17");
        // The helper is closed after each insert by try-with-resources.
        try (SQLiteHelper db = new SQLiteHelper(app)) {
            db.getWritableDatabase().insert("tbl_callrecordingList", null, v);
        }
        return file;
    }

    /**
     * Counts every row of tbl_callrecordingList, across call types.
     */
    private long tableRows() {
        try (SQLiteHelper db = new SQLiteHelper(app)) {
            return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "tbl_callrecordingList");
        }
    }

    /** Long-press one row, then Select all and Delete in the selection bar, then the dialog's button. */
    private static void deleteAll(ListView list, int button) {
        // Checking one row starts the list's selection mode, whose ActionMode is read from a
        // private ListView field.
        list.setItemChecked(0, true);
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        // Select all checks every row of this list before Delete asks for confirmation.
        mode.getMenu().performIdentifierAction(R.id.selectAll, 0);
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static void assertDial(String uri, Intent intent) {
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private static void assertRows(ListView list, String... names) {
        assertEquals(names.length, list.getCount());
        for (int i = 0; i < names.length; i++) {
            // Each row's name is read from a freshly built view, so no layout pass is needed.
            assertEquals(names[i], text(list.getAdapter().getView(i, null, list), R.id.txtnm));
        }
    }

    private static void assertFooter(Activity main, int count, int size, String rows, String kb) {
        assertEquals(rows, text(main, count));
        assertEquals(kb, text(main, size));
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Compares icons by the resource id the drawable was made from.
     */
    private static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}

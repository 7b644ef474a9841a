/*
 * Robolectric tests of the avoid-recording screen as the user reaches it from MainActivity's menu.
 * DeviceContacts is registered under the contacts authority and serves the device contacts; the
 * first test grants contacts access, filters by typing, turns one contact off and checks that the
 * choice follows the contact through clearing the filter, reopening the screen and
 * tbl_contactlist. The second test leaves contacts access ungranted.
 */
package pelmetec.app.motocallrecorder;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import pelmetec.app.motocallrecorder.Database.SQLiteHelper;
import pelmetec.app.motocallrecorder.View.AvoidCallRecording;
import pelmetec.app.motocallrecorder.View.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvoidCallRecordingTest {

    /** The device's contacts: answers Phone.CONTENT_URI with DISPLAY_NAME, NUMBER rows. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Static so put can fill it before Robolectric creates the provider instance that query
         * runs on.
         */
        static String[][] rows;

        static void put(String[]... nameAndNumber) {
            rows = nameAndNumber;
            // Registering under ContactsContract.AUTHORITY routes the app's Phone.CONTENT_URI
            // query to this class.
            Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Other URIs return null; projection, selection, arguments and sort order are ignored,
            // so rows come back in the order put received them.
            if (!Phone.CONTENT_URI.equals(uri)) return null;
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (String[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Opens Avoid call recording from MainActivity's menu, as the user does. */
    static ListView openAvoid(MainActivity main) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_avoid));
        // Builds the screen from the intent the menu click recorded and runs it through create,
        // start and resume.
        AvoidCallRecording avoid = Robolectric.buildActivity(AvoidCallRecording.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        return (ListView) avoid.findViewById(R.id.lstAvoidCallRecording);
    }

    static ToggleButton toggle(ListView list, int row) {
        // Lays out the list so getChildAt has a view for each visible row.
        shadowOf(list).populateItems();
        return (ToggleButton) list.getChildAt(row).findViewById(R.id.toogleAvoid);
    }

    @Test
    public void listsDeviceContactsFiltersAndKeepsToggles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Alice and Albert contain "al", Bob does not, giving 3 rows unfiltered and 2 filtered.
        DeviceContacts.put(new String[]{"Alice", "5550001"}, new String[]{"Albert", "5550002"}, new String[]{"Bob", "5550003"});
        MainActivity main = StartTest.startFromLauncher();
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));

        ListView list = openAvoid(main);
        assertEquals(3, list.getCount());
        EditText search = (EditText) list.getRootView().findViewById(R.id.searchView);
        search.setText("al");
        waitForCount(list, 2);
        // Row 1 of the filtered list is Albert.
        toggle(list, 1).performClick();
        search.setText("");
        waitForCount(list, 3);
        // Unfiltered, Albert is row 1 again, so the off state followed him through the filter
        // change.
        assertFalse(toggle(list, 1).isChecked());

        // A second screen instance reloads the list, so the states checked next come from storage.
        list = openAvoid(main);
        assertEquals(3, list.getCount());
        assertTrue(toggle(list, 0).isChecked());
        assertFalse(toggle(list, 1).isChecked());
        assertTrue(toggle(list, 2).isChecked());
        // Albert's row must be stored exactly once, with the status text "false".
        Cursor saved = new SQLiteHelper(app).getReadableDatabase().rawQuery(
                "SELECT contact_status FROM tbl_contactlist WHERE contact_number=?", new String[]{"5550002"});
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        assertEquals("false", saved.getString(0));
        saved.close();
    }

    @Test
    public void withoutContactsPermissionNothingIsCopied() {
        DeviceContacts.put(new String[]{"Alice", "5550001"});
        MainActivity main = StartTest.startFromLauncher();
        // Without READ_CONTACTS granted the list stays empty and the screen shows a toast, spaces
        // included.
        assertEquals(0, openAvoid(main).getCount());
        assertEquals(" Contacts not found ", ShadowToast.getTextOfLatestToast());
    }

    /** The adapter filters on a worker thread and publishes on the main looper. */
    private static void waitForCount(ListView list, int count) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the count is asserted.
        for (int i = 0; i < 500 && list.getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getCount());
    }
}

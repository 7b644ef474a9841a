/*
 * Walks from the main menu through Settings and the cloud service screen to the Dropbox screen,
 * then logs in, uploads and logs out. Each screen is built from the intent the one before it
 * started. Before each test, the system property named dropbox.standin.dir is set to a per-test
 * temp folder, and it is cleared afterwards. Uploaded copies are then looked for under that
 * folder's MotoCallRecorder subfolder. A recording is a temp file plus a tbl_callrecordingList row
 * that holds only its file_path.
 */
package pelmetec.app.motocallrecorder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import pelmetec.app.motocallrecorder.Database.SQLiteHelper;
import pelmetec.app.motocallrecorder.View.CloudService;
import pelmetec.app.motocallrecorder.View.DropBoxActivity;
import pelmetec.app.motocallrecorder.View.MainActivity;
import pelmetec.app.motocallrecorder.View.Settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudUploadTest {

    /**
     * TemporaryFolder creates a new folder before each test and deletes it afterwards, so uploads
     * from one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File account;

    @Before
    public void pointStandInAtTempFolder() throws Exception {
        account = tmp.newFolder("account");
        System.setProperty("dropbox.standin.dir", account.getPath());
    }

    @After
    public void clearStandInFolder() {
        // The property is process-wide, so it is cleared for the tests that run after this one in
        // the same JVM.
        System.clearProperty("dropbox.standin.dir");
    }

    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Returns the intent the click started, or null if it started nothing. Callers pass it on
        // so the next screen is built with that intent.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String uploadToast(Activity screen) throws InterruptedException {
        // Reset first, so the loop waits for the toast from this click and not an earlier one.
        ShadowToast.reset();
        screen.findViewById(R.id.txtUploadDropbox).performClick();
        // Idles and sleeps up to 200 times 50 ms, about 10 seconds in all, until a toast appears.
        // If none appears, null is returned and the calling assertion fails.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The Log In / Log Out text of the Dropbox screen opened afresh. */
    private static String loginTextWhenReopened() {
        // A newly built screen can only show the saved login state, not the text still held in the
        // view that was clicked.
        return ((TextView) Robolectric.buildActivity(DropBoxActivity.class).setup().get()
                .findViewById(R.id.txtLoginDropbox)).getText().toString();
    }

    private File recording(String name, String bytes) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), bytes.getBytes("UTF-8"));
        ContentValues row = new ContentValues();
        row.put("file_path", file.getPath());
        // Only file_path is filled in. Rows are inserted in call order, which is what makes
        // "first" the first recording.
        new SQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("tbl_callrecordingList", null, row);
        return file;
    }

    @Test
    public void dropboxLogInUploadsFirstRecordingAndLogsOut() throws Exception {
        MainActivity main = StartTest.startFromLauncher();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = Robolectric.buildActivity(Settings.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Activity cloud = Robolectric.buildActivity(CloudService.class,
                click(settings, R.id.linearCloudService)).setup().get();
        // Google Drive and Box only show a toast. The Dropbox row is the one that opens a screen.
        click(cloud, R.id.Layoutdrive);
        assertEquals("Google Drive, Coming Soon !!", ShadowToast.getTextOfLatestToast());
        click(cloud, R.id.LayoutBox);
        assertEquals("Box, Coming Soon !!", ShadowToast.getTextOfLatestToast());

        ActivityController<DropBoxActivity> controller = Robolectric.buildActivity(DropBoxActivity.class,
                click(cloud, R.id.LayoutdropBox)).setup();
        DropBoxActivity dropbox = controller.get();
        TextView login = (TextView) dropbox.findViewById(R.id.txtLoginDropbox);
        login.performClick();
        // The login text is checked after a pause and resume, which is when the screen returns
        // from logging in.
        controller.pause().resume();
        assertEquals("Log Out", login.getText().toString());
        assertTrue(dropbox.findViewById(R.id.txtUploadDropbox).isEnabled());
        assertEquals("Log Out", loginTextWhenReopened());

        // Logged in but with no recording rows yet, the upload reports this message.
        assertEquals("Data not found !! Please do Login ", uploadToast(dropbox));

        File first = recording("first.m4a", "first call");
        File second = recording("second.m4a", "second call");
        // Two rows exist, but only the first one's file is copied. Its bytes must match, and the
        // second file must be absent.
        assertEquals("Files has been uploaded Successfully! ", uploadToast(dropbox));
        assertArrayEquals(Files.readAllBytes(first.toPath()),
                Files.readAllBytes(new File(account, "MotoCallRecorder/" + first.getName()).toPath()));
        assertFalse(new File(account, "MotoCallRecorder/" + second.getName()).exists());

        // A second click on the same view logs out. The upload button is then disabled, and a
        // reopened screen shows "Log In".
        login.performClick();
        assertEquals("Log In", login.getText().toString());
        assertFalse(dropbox.findViewById(R.id.txtUploadDropbox).isEnabled());
        assertEquals("Log In", loginTextWhenReopened());
    }
}

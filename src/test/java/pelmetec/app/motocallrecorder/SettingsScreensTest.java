/*
 * Drives the Settings, PIN lock, Privacy policy and About screens and the App class's toast and
 * snackbar helpers. Screens are reached the way a user reaches them, through the main menu or a
 * click, and each one is built from the intent the screen before it started. The PIN is read from
 * the SET_PASSWORD preferences, where an empty string means it was cleared and null means it was
 * never set. Snackbar checks idle the main looper and advance its clock, to see what is shown and
 * when.
 */
package pelmetec.app.motocallrecorder;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import pelmetec.app.motocallrecorder.Models.App;
import pelmetec.app.motocallrecorder.View.AboutActivity;
import pelmetec.app.motocallrecorder.View.CheckPasswordLocker;
import pelmetec.app.motocallrecorder.View.CloudService;
import pelmetec.app.motocallrecorder.View.MainActivity;
import pelmetec.app.motocallrecorder.View.PrivacyAndPolicy;
import pelmetec.app.motocallrecorder.View.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, PIN lock, Privacy policy, About and the app's messages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Robolectric gives each test a fresh application, so the PIN and preferences start unset.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the next screen that {@code from} started, checking that it is {@code screen}. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // This pops the started intent. If nothing was started, intent is null and getComponent
        // throws, which fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names catches a click that opens the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        MainActivity main = StartTest.startFromLauncher();
        // clickMenuItem returns false when no screen handled the item, so a missing menu entry
        // fails here.
        assertTrue(shadowOf(main).clickMenuItem(item));
        return next(main, screen);
    }

    private String pin() {
        return app.getSharedPreferences("SET_PASSWORD", Context.MODE_PRIVATE).getString("passwordSet", null);
    }

    /** Clicks the PIN toggle on, then types both entries; returns the toggle. */
    private static ToggleButton setPin(Settings settings, String entry, String confirm) {
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.btnSetPassword);
        // Turning the toggle on opens the enter dialog. Save then opens a separate confirm dialog,
        // which getLatestDialog returns next.
        toggle.performClick();
        Dialog enter = ShadowDialog.getLatestDialog();
        ((EditText) enter.findViewById(R.id.edtPassword)).setText(entry);
        enter.findViewById(R.id.txtSave).performClick();
        Dialog confirmDialog = ShadowDialog.getLatestDialog();
        ((EditText) confirmDialog.findViewById(R.id.edtConformPassword)).setText(confirm);
        confirmDialog.findViewById(R.id.txtOk).performClick();
        // The confirm dialog closes whether or not the two entries match. Both calls of setPin
        // check this, one with matching and one with differing entries.
        assertFalse(confirmDialog.isShowing());
        return toggle;
    }

    @Test
    public void settingsSavesSourceShowsFolderSetsPinTogglesNotificationAndOpensLinks() {
        Settings settings = fromMenu(R.id.action_settings, Settings.class);

        settings.findViewById(R.id.linearRecordingSource).performClick();
        // Item 1 of the source list is the MIC entry. It is saved as "MIC", and the summary text
        // changes to match.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("MIC", app.getSharedPreferences("SET_SOURCE", Context.MODE_PRIVATE).getString("source", null));
        assertEquals("Audio Source (MIC)", ((TextView) settings.findViewById(R.id.txtAudioformatdescp)).getText().toString());
        // The path shown is the external storage directory followed by
        // "/sdcard/MotoCallRecorder/".
        assertEquals(Environment.getExternalStorageDirectory() + "/sdcard/MotoCallRecorder/",
                ((TextView) settings.findViewById(R.id.txtAutoRecordCallPath)).getText().toString());

        // An empty entry keeps the enter dialog open.
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.btnSetPassword);
        toggle.performClick();
        Dialog enter = ShadowDialog.getLatestDialog();
        enter.findViewById(R.id.txtSave).performClick();
        assertTrue(enter.isShowing());
        enter.findViewById(R.id.txtCancel).performClick();
        // Cancelling the enter dialog leaves the toggle off.
        assertFalse(toggle.isChecked());

        // Matching entries store the PIN and leave the toggle checked.
        setPin(settings, "4321", "4321");
        assertEquals("4321", pin());
        assertTrue(toggle.isChecked());
        // Turning a checked toggle off stores an empty string rather than removing the key.
        toggle.performClick();
        assertEquals("", pin());
        // Entries that differ store nothing, and the toggle returns to off.
        setPin(settings, "12", "13");
        assertEquals("", pin());
        assertFalse(toggle.isChecked());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ToggleButton notify = (ToggleButton) settings.findViewById(R.id.tglNotification);
        // The first click leaves no notification, the second posts one, and the third removes it
        // again.
        notify.performClick();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        notify.performClick();
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's title is the app name. Its content intent opens MainActivity.
        assertEquals(app.getString(R.string.app_name), shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        notify.performClick();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // The cloud and privacy rows each start their own screen, and next() checks which one.
        settings.findViewById(R.id.linearCloudService).performClick();
        next(settings, CloudService.class);
        settings.findViewById(R.id.linearPrivacyPolicy).performClick();
        next(settings, PrivacyAndPolicy.class);
    }

    @Test
    public void pinLockBuildsEntryAndOpensMainOnlyOnMatch() {
        // The PIN is stored before launch, so the launcher start opens the lock screen instead of
        // MainActivity.
        app.getSharedPreferences("SET_PASSWORD", Context.MODE_PRIVATE).edit().putString("passwordSet", "1234").commit();
        CheckPasswordLocker lock = next(StartTest.startFromLauncher(), CheckPasswordLocker.class);
        TextView label = (TextView) lock.findViewById(R.id.txtPasswordLabel);
        View cancel = lock.findViewById(R.id.txtCancelPassword);
        // Five key presses show "12345" in the label. Cancel then removes the last digit, and a
        // long press clears them all.
        int[] keys = {R.id.txtOne, R.id.txtTwo, R.id.txtThree, R.id.txtfour, R.id.txtFive};
        for (int key : keys) {
            lock.findViewById(key).performClick();
        }
        assertEquals("12345", label.getText().toString());
        cancel.performClick();
        assertEquals("1234", label.getText().toString());
        cancel.performLongClick();
        assertEquals("", label.getText().toString());

        // A wrong entry, "9", is cleared by OK, and the lock screen stays open.
        lock.findViewById(R.id.txtNine).performClick();
        lock.findViewById(R.id.txtOkPassword).performClick();
        assertEquals("", label.getText().toString());
        assertFalse(lock.isFinishing());

        // The first four keys type "1234", which matches the stored PIN. OK then finishes the lock
        // screen and starts MainActivity.
        for (int i = 0; i < 4; i++) {
            lock.findViewById(keys[i]).performClick();
        }
        lock.findViewById(R.id.txtOkPassword).performClick();
        assertTrue(lock.isFinishing());
        next(lock, MainActivity.class);
    }

    @Test
    public void privacyPolicyLoadsPageOnlineAndShowsMessageOffline() {
        Settings settings = fromMenu(R.id.action_settings, Settings.class);
        settings.findViewById(R.id.linearPrivacyPolicy).performClick();
        // peek leaves the intent in the queue for next() to pop. The saved intent is used again
        // below to build the offline screen.
        Intent open = shadowOf(settings).peekNextStartedActivity();
        PrivacyAndPolicy online = next(settings, PrivacyAndPolicy.class);
        WebView web = (WebView) online.findViewById(R.id.webViewPrivacyPolicy);
        // Online, the web view loads the policy page and the message layout is hidden.
        assertEquals("http://appmaker.example/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, online.findViewById(R.id.layoutShowMsg).getVisibility());

        // With no active network, a new screen built from the same intent shows the message and
        // hides the web view.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PrivacyAndPolicy offline = Robolectric.buildActivity(PrivacyAndPolicy.class, open).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layoutShowMsg).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.webViewPrivacyPolicy).getVisibility());
    }

    @Test
    public void aboutRowsCallTheirOwnNumbers() {
        // CALL_PHONE is granted before the screen opens, so each row can start an ACTION_CALL.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        AboutActivity about = fromMenu(R.id.action_about, AboutActivity.class);
        int[] rows = {R.id.txtPerPhone, R.id.txtPerPhone2, R.id.txtPhone};
        // Each row dials its own number. The numbers are compared as whole tel: strings, so a
        // leading 0 matters.
        String[] numbers = {"tel:05550100001", "tel:5550100002", "tel:5550100003"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            Intent call = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(numbers[i], call.getDataString());
        }
    }

    private static String snackbarText(Activity activity) {
        // Idling lets a posted snackbar be shown. If no snackbar text view is found under the
        // content view, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        View content = activity.findViewById(android.R.id.content);
        TextView text = (TextView) content.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void appShowsToastAndQueuesSnackbars() {
        App messages = App.getInstance();
        // getInstance returns the Robolectric application object itself.
        assertSame(app, messages);
        messages.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        MainActivity main = StartTest.startFromLauncher();
        // The two snackbars are queued. Only the first is shown at once, and after 4 seconds of
        // looper time the second has replaced it.
        messages.showSnackBar(main, "first");
        messages.showSnackBar(main, "second");
        assertEquals("first", snackbarText(main));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("second", snackbarText(main));

        MainActivity other = StartTest.startFromLauncher();
        // The string-resource form shows the resolved text, here on a different activity.
        messages.showSnackBar(other, R.string.no_internet);
        assertEquals(app.getString(R.string.no_internet), snackbarText(other));
    }
}

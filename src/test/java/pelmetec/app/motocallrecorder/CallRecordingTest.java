/*
 * Tests the call receiver by sending the phone-state and outgoing-call broadcasts the phone would
 * send, in the order a real call produces them. Ringing or NEW_OUTGOING_CALL supplies the number,
 * off-hook starts the recorder, and idle ends the call and stores its row. Each broadcast is
 * handled before the next one is sent, so the receiver's state carries from one step to the next.
 * The SET_SOURCE and SET_FORMAT preferences written before off-hook decide how the recorder is set
 * up. Results are read in two places: the receiver's static recorder, read by reflection, and the
 * All calls tab of a newly launched MainActivity.
 */
package pelmetec.app.motocallrecorder;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;

import pelmetec.app.motocallrecorder.CallService.CallReceiver;
import pelmetec.app.motocallrecorder.Models.CallRecordedListRecent;
import pelmetec.app.motocallrecorder.View.MainActivity;
import pelmetec.app.motocallrecorder.View.Settings;

import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {

    /**
     * Robolectric gives each test a fresh application, so preferences and the call table start
     * empty. The row counts below, 1 and then 2, rely on this.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void incomingAndOutgoingCallsAreRecordedAndListed() throws Exception {
        // The incoming number arrives only with the ringing state. The off-hook and idle
        // broadcasts that follow carry null for it.
        phoneState(EXTRA_STATE_RINGING, "5550101");
        phoneState(EXTRA_STATE_OFFHOOK, null);
        // No source or format preference has been written yet, so this is the recorder's default
        // setup: MIC, THREE_GPP and AMR_NB.
        assertRecorder(MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.THREE_GPP, MediaRecorder.AudioEncoder.AMR_NB);
        phoneState(EXTRA_STATE_IDLE, null);
        // No contacts exist in this test, so the row is named "Unknown". It has the incoming icon
        // and a .3gp file.
        assertNewestRow(1, "Unknown", "5550101", R.drawable.incomingcall, ".3gp");

        // Both preferences are written before the next off-hook. The "M4A" format then shows up as
        // MPEG_4 output with AAC encoding on the recorder.
        app.getSharedPreferences("SET_SOURCE", Context.MODE_PRIVATE).edit().putString("source", "VOICE_CALL").commit();
        app.getSharedPreferences("SET_FORMAT", Context.MODE_PRIVATE).edit().putString("format", "M4A").commit();
        // For an outgoing call the number comes from EXTRA_PHONE_NUMBER on this intent, not from a
        // phone-state extra.
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550102"));
        phoneState(EXTRA_STATE_OFFHOOK, null);
        assertRecorder(MediaRecorder.AudioSource.VOICE_CALL, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC);
        phoneState(EXTRA_STATE_IDLE, null);
        // The list is newest first, so with two rows the outgoing call is at position 0 and the
        // incoming call at position 1.
        ListView list = assertNewestRow(2, "Unknown", "5550102", R.drawable.outgoingcall, ".m4a");
        // Deleting a row matches date and time, so these must tell the two calls apart.
        assertNotEquals(row(list, 0).getDate_Call() + row(list, 0).getCall_Time(),
                row(list, 1).getDate_Call() + row(list, 1).getCall_Time());
    }

    @Test
    public void numberSwitchedOffInAvoidScreenIsNotRecorded() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Two device contacts are added. The Avoid screen needs the READ_CONTACTS permission
        // granted above to list them.
        AvoidCallRecordingTest.DeviceContacts.put(new String[]{"Ann", "5550111"}, new String[]{"Ben", "5550112"});
        MainActivity main = StartTest.startFromLauncher();
        // This switches off the toggle at position 0, the first contact's row in the Avoid list.
        AvoidCallRecordingTest.toggle(AvoidCallRecordingTest.openAvoid(main), 0).performClick();

        // A whole incoming call from the switched-off number. The later row count of 1 shows this
        // call left no row.
        phoneState(EXTRA_STATE_RINGING, "5550111");
        phoneState(EXTRA_STATE_OFFHOOK, null);
        phoneState(EXTRA_STATE_IDLE, null);
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550112"));
        phoneState(EXTRA_STATE_OFFHOOK, null);
        phoneState(EXTRA_STATE_IDLE, null);
        // The outgoing number is in the contacts, so the row shows the contact's name instead of
        // "Unknown".
        assertNewestRow(1, "Ben", "5550112", R.drawable.outgoingcall, ".3gp");
    }

    /** Delivered the way the phone does, to the receiver the manifest registers. */
    private void send(Intent intent) {
        // sendBroadcast only queues the intent. Idling the main looper runs the manifest receiver
        // before send returns, so the steps stay in order.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void phoneState(String state, String number) {
        // For off-hook and idle, number is null. The extra is still put, with a null value.
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    private void assertRecorder(int source, int format, int encoder) throws Exception {
        // recorder is a static field, so get(null) reads it without an instance. It holds whatever
        // recorder the last off-hook set up, so this check is made while the call is still
        // off-hook.
        Field field = CallReceiver.class.getDeclaredField("recorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(null));
        assertEquals(source, recorder.getAudioSource());
        assertEquals(format, recorder.getOutputFormat());
        assertEquals(encoder, recorder.getAudioEncoder());
    }

    /** The All calls tab of a fresh launcher start lists count rows, the newest first. */
    private ListView assertNewestRow(int count, String name, String number, int icon, String extension) {
        // A new launch reloads the list from storage, not from a screen already open.
        MainActivity main = StartTest.startFromLauncher();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.audio_file_list_all);
        assertEquals(count, list.getCount());
        // populateItems lays out the rows, so getChildAt(0) returns the newest row's view.
        shadowOf(list).populateItems();
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.txtnm)).getText().toString());
        assertEquals(number, ((TextView) list.getChildAt(0).findViewById(R.id.txtMobileNumber)).getText().toString());
        ImageView type = (ImageView) list.getChildAt(0).findViewById(R.id.imgcallStatus);
        // The icon is checked by the drawable resource it was created from.
        assertEquals(icon, shadowOf(type.getDrawable()).getCreatedFromResId());

        // The expected folder is read from the path text on the Settings screen. The recording
        // must be inside that folder, have the expected extension, and the folder must exist on
        // disk.
        String folder = ((TextView) Robolectric.buildActivity(Settings.class).setup().get()
                .findViewById(R.id.txtAutoRecordCallPath)).getText().toString();
        String path = row(list, 0).getFile_Path();
        assertTrue(path, path.startsWith(folder) && path.endsWith(extension));
        assertTrue(new File(folder).isDirectory());
        return list;
    }

    private static CallRecordedListRecent row(ListView list, int position) {
        // The list's adapter items are CallRecordedListRecent objects, so this cast gives direct
        // access to date, time and file path.
        return (CallRecordedListRecent) list.getItemAtPosition(position);
    }
}

/*
 * Tests the Recording issue screen against a local RecordingIssueServer that serves a device list
 * from a TSV stub. Before each test the server starts and the static DataManager.url is pointed at
 * it, and after each test the URL is restored. The screen fills its list in the background, so
 * listed() polls until the adapter is set. The tests cover the first fetch and its stored marker,
 * reuse of that data once the server is gone, the Yes button that sets the recorder preferences,
 * an offline first visit, and the raw API answer.
 */
package pelmetec.app.motocallrecorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.squareup.okhttp.MultipartBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pelmetec.app.motocallrecorder.CallService.CallReceiver;
import pelmetec.app.motocallrecorder.Models.App;
import pelmetec.app.motocallrecorder.Models.DeviceInfoRecent;
import pelmetec.app.motocallrecorder.Utiities.DataManager;
import pelmetec.app.motocallrecorder.View.MainActivity;
import pelmetec.app.motocallrecorder.View.RecordingIssue;
import recordingissue.RecordingIssueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingIssueTest {

    /**
     * Read once, when the test object is built, so stopServer can put the app's real URL back
     * after each test.
     */
    private final String realUrl = DataManager.url;
    private RecordingIssueServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and getUrl then reports the address it actually
        // uses.
        server = new RecordingIssueServer(0, "stubs/recordingissue/devices.tsv");
        server.start();
        DataManager.url = server.getUrl();
    }

    @After
    public void stopServer() {
        server.stop();
        DataManager.url = realUrl;
    }

    private RecordingIssue openFromMenu() {
        MainActivity main = StartTest.startFromLauncher();
        shadowOf(main).clickMenuItem(R.id.action_issue);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RecordingIssue.class, next).setup().get();
    }

    private static List<String> listed(Activity screen) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(R.id.lstDeviceList);
        // Waits up to 200 rounds of 50 ms, about 10 seconds, for the adapter to be set. If it
        // never is, the result is an empty list, and the equality assertion fails showing that.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // The adapter items are DeviceInfoRecent objects, and only their device names are
            // compared.
            names.add(((DeviceInfoRecent) list.getAdapter().getItem(i)).getDevice_name());
        }
        return names;
    }

    @Test
    public void listsSupportedDevicesOnceAndYesSetsTheRecorder() throws Exception {
        // Five names are listed, though the server's answer holds six entries (see the last test).
        // Which entry is left out is decided by the screen.
        List<String> supported = Arrays.asList("Nimbus A7 Pro", "Kestrel X2", "Lumo One S", "Vantra Note 4", "Orbit M5 Lite");
        assertEquals(supported, listed(openFromMenu()));
        // After the first successful fetch, this marker is stored under its own key.
        assertEquals("DeviceInfoFetched", app.getSharedPreferences("FIRST_FETCH_DEVICE_IFNO_FROM_SERVER", Context.MODE_PRIVATE)
                .getString("DeviceInfoFetched", ""));

        // With the server stopped, the same five names can only come from data saved by the first
        // visit.
        server.stop();
        RecordingIssue again = openFromMenu();
        assertEquals(supported, listed(again));

        // Tapping row 0 opens a dialog. Its Yes button writes the source and format for that
        // device.
        shadowOf((ListView) again.findViewById(R.id.lstDeviceList)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYesIssue).performClick();
        assertEquals("VOICE_COMMUNICATION", app.getSharedPreferences("SET_SOURCE", Context.MODE_PRIVATE).getString("source", ""));
        assertEquals("M4A", app.getSharedPreferences("SET_FORMAT", Context.MODE_PRIVATE).getString("format", ""));

        // The receiver is called directly, not through a broadcast, so this off-hook has no number
        // and no preceding ringing.
        CallReceiver receiver = new CallReceiver();
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        receiver.onReceive(app, call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        Field field = CallReceiver.class.getDeclaredField("recorder");
        field.setAccessible(true);
        // The static recorder was set up by the off-hook above. It uses the VOICE_COMMUNICATION
        // source and MPEG_4 output saved by the Yes click.
        MediaRecorder recorder = (MediaRecorder) field.get(null);
        assertEquals(MediaRecorder.AudioSource.VOICE_COMMUNICATION, shadowOf(recorder).getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadowOf(recorder).getOutputFormat());
        // putExtra replaces the state on the same intent, so this sends the idle that ends the
        // call started above.
        receiver.onReceive(app, call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void firstVisitWithoutNetworkShowsNotFoundAndNextVisitFetches() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept here so it can be put back after the offline visit.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network is how the app sees that there is no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        RecordingIssue screen = openFromMenu();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtListNotFound).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lstDeviceList).getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        // Once the network is back, a new visit fetches and lists all five devices, so the offline
        // visit did not block a later fetch.
        assertEquals(5, listed(openFromMenu()).size());
    }

    @Test
    public void apiServiceReturnsTheServersDeviceMap() throws Exception {
        // Builds the multipart form with only the eid field. execute() runs the request on the
        // test thread, and the JSON body is read as a map.
        Map<String, Object> answer = App.getInstance().getApiService().getDeviceList(new MultipartBuilder()
                .type(MultipartBuilder.FORM).addFormDataPart("eid", "callRecorder").build()).execute().body();
        assertEquals("1", answer.get("success"));
        List<?> devices = (List<?>) answer.get("issueDetails");
        // Six entries come back, so index 5 is the last one.
        assertEquals(6, devices.size());
        assertEquals("Solace Z1 Mini", ((Map<?, ?>) devices.get(5)).get("deviceName"));
        assertTrue(answer.containsKey("message"));
    }
}

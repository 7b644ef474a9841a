/*
 * Runs MainActivity under Robolectric with the launcher intent that the package manager resolves
 * for the app, and checks two ways it can start. With no active network, the first test expects
 * four titled tabs, expects each of four menu items to start its own screen that can itself be set
 * up, and expects a permission request that includes READ_CALL_LOG. The second test stores a PIN
 * before starting and expects MainActivity to finish and hand over to CheckPasswordLocker.
 */
package pelmetec.app.motocallrecorder;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelmetec.app.motocallrecorder.View.AboutActivity;
import pelmetec.app.motocallrecorder.View.AvoidCallRecording;
import pelmetec.app.motocallrecorder.View.CheckPasswordLocker;
import pelmetec.app.motocallrecorder.View.MainActivity;
import pelmetec.app.motocallrecorder.View.RecordingIssue;
import pelmetec.app.motocallrecorder.View.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Resolves the launcher intent from the manifest, so these tests start MainActivity the way
     * the home screen does.
     */
    static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts MainActivity as the launcher does. */
    static MainActivity startFromLauncher() {
        // setup() drives the activity through create, start and resume, so its start logic has run
        // before this returns.
        return Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
    }

    @Test
    public void launcherShowsFourTabsAndMenuOpensEachScreen() {
        // Recording issue would fetch from the server on its first visit: keep the test offline.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = startFromLauncher();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Recent logs", "All calls", "Incoming", "Outgoing"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);

        // Menu items and expected screens are paired by index, so both arrays must stay the same
        // length and order.
        int[] items = {R.id.action_settings, R.id.action_avoid, R.id.action_issue, R.id.action_about};
        @SuppressWarnings("unchecked") Class<? extends android.app.Activity>[] screens = new Class[]{Settings.class, AvoidCallRecording.class, RecordingIssue.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            // Each call takes the next started intent from the queue, so every click must start
            // exactly one activity for the pairing to hold.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(screens[i], next).setup().get());
        }
        // Fails with a null pointer if MainActivity never asked for any permission.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.READ_CALL_LOG));
    }

    @Test
    public void storedPinSendsLauncherStartToLockScreen() {
        // commit() writes synchronously, so the PIN is stored before MainActivity reads it on
        // start.
        RuntimeEnvironment.getApplication().getSharedPreferences("SET_PASSWORD", Context.MODE_PRIVATE)
                .edit().putString("passwordSet", "1234").commit();
        MainActivity main = startFromLauncher();
        assertTrue(main.isFinishing());
        assertEquals(CheckPasswordLocker.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * On each creation a launcher start with a stored PIN is sent to the PIN screen and this one
 * finishes; otherwise the layout, pager and tab strip are built and the runtime permissions are
 * requested. The pager's adapter makes a new fragment for each position it is asked for, and
 * TabLayout takes the tab labels from its page titles. The menu only starts other screens.
 */
package pelmetec.app.motocallrecorder.View;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import pelmetec.app.motocallrecorder.Fragment.FragmentAllCalls;
import pelmetec.app.motocallrecorder.Fragment.FragmentIncomingCalls;
import pelmetec.app.motocallrecorder.Fragment.FragmentOutGoingCalls;
import pelmetec.app.motocallrecorder.Fragment.FragmentRecentLogs;
import pelmetec.app.motocallrecorder.R;

/**
 * Start screen: four tabs (recent call log, all, incoming and outgoing recordings) and a menu to
 * the other screens. A launcher start with a stored PIN goes to CheckPasswordLocker instead, whose
 * OK opens this screen again.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Requested in one call each time the tabs are built; the system prompts only for those not
     * yet granted.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Index order must match the switch in getItem, and the length sets the page count: four
     * titles, four pages.
     */
    static final int[] TAB_TITLES = {R.string.tab_recent, R.string.tab_all, R.string.tab_incoming, R.string.tab_outgoing};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty string means no PIN has been stored.
        String getPassword = getSharedPreferences("SET_PASSWORD", Context.MODE_PRIVATE).getString("passwordSet", "");
        // Only an ACTION_MAIN intent is checked, so an intent that just names this class, without
        // that action, goes straight to the tabs.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && !getPassword.isEmpty()) {
            startActivity(new Intent(this, CheckPasswordLocker.class));
            // Finishing before setContentView leaves this screen off the back stack, and the
            // return skips the pager and the permission request.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FragmentRecentLogs();
                    case 1:
                        return new FragmentAllCalls();
                    case 2:
                        return new FragmentIncomingCalls();
                    // Covers position 3; getCount keeps positions below four.
                    default:
                        return new FragmentOutGoingCalls();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The position indexes TAB_TITLES directly, so it stays within getCount.
                return getString(TAB_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Each item only starts its screen and reports the click as handled.
                startActivity(new Intent(this, Settings.class));
                return true;
            case R.id.action_avoid:
                startActivity(new Intent(this, AvoidCallRecording.class));
                return true;
            case R.id.action_issue:
                startActivity(new Intent(this, RecordingIssue.class));
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

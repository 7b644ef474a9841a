/*
 * Shows the device call log, newest call first, through RecentAdapter, and wires a dialpad button
 * that opens the phone dialer with an empty number. Both are set up only when READ_CALL_LOG is
 * granted; without it the list stays empty and the button does nothing.
 */
package pelmetec.app.motocallrecorder.Fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import pelmetec.app.motocallrecorder.Adapter.RecentAdapter;
import pelmetec.app.motocallrecorder.R;

public class FragmentRecentLogs extends Fragment {


    RecentAdapter callRecentAdapter;
    ListView lstRecentCalls;
    ImageView imgDialpad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragementrecentlogs, container, false);
        // Lets this fragment contribute items to the host's options menu.
        setHasOptionsMenu(true);
        lstRecentCalls = (ListView) v.findViewById(R.id.lstRecentCalls);
        imgDialpad = (ImageView) v.findViewById(R.id.imgDialpad);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            // Queries every column of the system call log, sorted by call date in descending
            // order.
            Cursor cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
            // Moves the cursor to its first row before it is handed to the adapter.
            cursor.moveToFirst();
            callRecentAdapter = new RecentAdapter(getActivity(), cursor);

            lstRecentCalls.setAdapter(callRecentAdapter);

            imgDialpad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer and does not place a call; the "tel:" URI
                    // carries no number.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:"));
                    // If CALL_PHONE is not granted, the click does nothing.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }
                }
            });
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


}

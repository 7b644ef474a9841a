/*
 * Binds rows of a call-log cursor to a recent-calls list. newView inflates recentlistview, and
 * bindView fills it with a call-type icon, the cached name or the number, the call date and time,
 * and a formatted duration. Tapping a row opens the dialer with that row's number. The
 * constructor's true argument turns on auto-requery, so changes to the cursor's content refresh
 * the list.
 */
package pelmetec.app.motocallrecorder.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import pelmetec.app.motocallrecorder.R;

public class RecentAdapter extends CursorAdapter {
    Date date;
    DateFormat formatter;
    String calledTime;
    Float totalDuration;
    int imageDataRow;
    int counter = 0;
    RelativeLayout layoutRecentCalls;

    public RecentAdapter(Context context, Cursor cursor) {
        super(context, cursor, true);

    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        ImageView profileRecent = (ImageView) view.findViewById(R.id.profileRecent);
        ImageView typeImage = (ImageView) view.findViewById(R.id.imgMobile);

        TextView txtnm = (TextView) view.findViewById(R.id.txtname);
        TextView txtDuration = (TextView) view.findViewById(R.id.txtDuration);
        TextView txtDateTime = (TextView) view.findViewById(R.id.txtDateTime);
        layoutRecentCalls = (RelativeLayout) view.findViewById(R.id.layoutRecentCalls);
        String type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
        // Any other type keeps the icon of the recycled view.
        switch (Integer.parseInt(type)) {
            case CallLog.Calls.INCOMING_TYPE:
                typeImage.setImageResource(R.drawable.incomingcall);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                typeImage.setImageResource(R.drawable.outgoingcall);
                break;
            case CallLog.Calls.MISSED_TYPE:
                typeImage.setImageResource(R.drawable.missedcall);
                break;
            default:
                break;
        }

        // NUMBER is read as stored text. The check below puts '+' before numbers starting with 91.
        String numberString = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
        String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
        // String.valueOf on a null number yields the text "null".
        String mobNum = String.valueOf(numberString);

        if (mobNum.startsWith("91")) {
            mobNum = "+" + mobNum;
        }

        if (name == null) {
            txtnm.setText(mobNum + "");
        } else {
            txtnm.setText(name);

        }
        // The number is copied into a final local so the click listener, built anew on each bind,
        // dials this row's number; ACTION_DIAL only opens the dialer with the number filled in.
        final String finalMobNum = mobNum;
        layoutRecentCalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + finalMobNum));
                context.startActivity(intent);
            }
        });

        profileRecent.setImageDrawable(context.getResources().getDrawable(R.drawable.profile));

        // DATE holds milliseconds since the epoch; both formatters use the default time zone and
        // locale.
        long dateCalls = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
        SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm");

        String dateString = formatter.format(new java.util.Date(dateCalls));
        String timeString = formatterTime.format(new java.util.Date(dateCalls));

        txtDateTime.setText("Date " + dateString + " Time " + timeString);

        // DURATION is in seconds: 3725 gives "1 hours 2 mins 5 secs", 3600 gives "1 hours 0 mins",
        // 125 gives "2 mins 5 secs" and 45 gives "45 secs".
        int time = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION)));

        int hours = time / 3600;
        int minutes = time / 60 % 60;
        int seconds = time % 60;
        if (hours != 0) {
            if (seconds == 0) {
                txtDuration.setText("Duration: " + hours + " hours " + minutes + " mins ");
            } else {
                txtDuration.setText("Duration: " + hours + " hours " + minutes + " mins " + seconds + " secs");
            }
        } else if (minutes == 0 || minutes != 0 && hours != 0) {
            if (minutes == 0 && hours == 0) {
                txtDuration.setText("Duration: " + seconds + " secs ");
            }
        } else {
            if (seconds == 0) {
                txtDuration.setText("Duration: " + minutes + " mins ");
            } else {
                txtDuration.setText("Duration: " + minutes + " mins " + seconds + " secs ");
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against parent without attaching, so the list view adds the row itself.
        View view = inflater.inflate(R.layout.recentlistview, parent, false);
        return view;
    }
}

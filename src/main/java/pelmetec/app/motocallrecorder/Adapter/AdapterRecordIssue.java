/*
 * Shows a list of DeviceInfoRecent entries, with each row displaying only the entry's device name
 * in txtDeviceInfo. getView inflates the row layout given to the constructor, caches a ViewHolder
 * in the view's tag and sets the text on every bind.
 */
package pelmetec.app.motocallrecorder.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import pelmetec.app.motocallrecorder.Models.App;
import pelmetec.app.motocallrecorder.Models.DeviceInfoRecent;
import pelmetec.app.motocallrecorder.R;

public class AdapterRecordIssue extends ArrayAdapter<DeviceInfoRecent> {
    private App app;
    DeviceInfoRecent object;
    Date dateMin, startDate;
    long difference;
    ViewHolder viewHolder;
    LayoutInflater layoutInflater;

    private List<DeviceInfoRecent> item;
    private Activity activity;
    private int row;

    public AdapterRecordIssue(Activity activity, int row, List<DeviceInfoRecent> objects) {
        super(activity, row, objects);
        this.activity = activity;
        this.row = row;
        this.item = objects;
    }

    public class ViewHolder {
        TextView txtDeviceInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final DeviceInfoRecent objects = item.get(position);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(row, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A position past the end of the list returns the view without binding, so it keeps
        // whatever text it last showed.
        if ((item == null) || ((position + 1) > item.size()))
            return view;

        viewHolder.txtDeviceInfo = (TextView) view.findViewById(R.id.txtDeviceInfo);

        // Concatenating with an empty string turns a null device name into the text "null" instead
        // of throwing.
        viewHolder.txtDeviceInfo.setText("" + item.get(position).getDevice_name());

        return view;
    }
}

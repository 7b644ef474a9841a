/*
 * Backs a searchable list of contacts where each row shows a name, a number and a toggle
 * reflecting the contact's stored status string. getView binds a row from the display list.
 * Flipping the toggle updates that contact object, shows a toast and writes the new status into
 * tbl_contactlist through statusUpdate. getFilter narrows the display list to contacts whose name
 * starts with the typed text. It always searches contactlistOriginal, so the display list is
 * replaced while the original stays whole, and row positions refer to the filtered list after a
 * search.
 */
package pelmetec.app.motocallrecorder.Adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import pelmetec.app.motocallrecorder.Database.SQLiteHelper;
import pelmetec.app.motocallrecorder.Models.ContactsDTO;
import pelmetec.app.motocallrecorder.R;
import pelmetec.app.motocallrecorder.View.AvoidCallRecording;

public class AdapterContact extends BaseAdapter implements Filterable {
    LayoutInflater layoutInflater;
    /**
     * Rows are read from this list; it starts as the same list object as contactlistOriginal, and
     * publishResults points it at each filter result.
     */
    private List<ContactsDTO> contactlistDisplay;
    private List<ContactsDTO> contactlistOriginal;
    private Activity activity;
    ViewHolder viewHolder;
    String getValue;

    public AdapterContact(List<ContactsDTO> contactlistDisplay, Activity act) {

        this.contactlistDisplay = contactlistDisplay;
        this.contactlistOriginal = contactlistDisplay;
        activity = act;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {

        return contactlistDisplay.size();
    }

    public ContactsDTO getItem(int position) {

        return contactlistDisplay.get(position);
    }

    public long getItemId(int position) {

        return 0;
    }

    /**
     * Each position is its own view type, so a recycled view handed to getView was last used for
     * the same position; the type count equals the list size.
     */
    @Override
    public int getViewTypeCount() {

        return contactlistDisplay.size();
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_avoid_contacts, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.Name.setText(contactlistDisplay.get(position).getName());
        viewHolder.ContactNumber.setText(contactlistDisplay.get(position).getNumber());
        // Status is kept as text; Boolean.parseBoolean gives true only for "true" in any letter
        // case, so null or any other value shows the toggle off.
        getValue = contactlistDisplay.get(position).getStatus();
        // The previous bind's listener is removed first so that showing the saved status does not
        // write it back or toast.
        viewHolder.btnToggle.setOnCheckedChangeListener(null);
        viewHolder.btnToggle.setChecked(Boolean.parseBoolean(getValue));

        viewHolder.btnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position captured at bind time is used to re-read the contact from the
                // current display list when the toggle changes; its number is the key for the
                // database update.
                String num = contactlistDisplay.get(position).getNumber();
                if (isChecked) {
                    contactlistDisplay.get(position).setStatus("true");
                    Toast.makeText(activity, "" + contactlistDisplay.get(position).getName(), Toast.LENGTH_SHORT).show();
                    statusUpdate("true", num);
                } else {
                    contactlistDisplay.get(position).setStatus("false");
                    Toast.makeText(activity, contactlistDisplay.get(position).getName() + "'s Call Not Recorded", Toast.LENGTH_SHORT).show();
                    statusUpdate("false", num);
                }
            }
        });
        return convertView;
    }

    /**
     * Opens a writable database for each call, sets contact_status on every row whose
     * contact_number equals num, then closes both; if no row matches, nothing changes and no error
     * is raised.
     */
    public void statusUpdate(String statusValue, String num) {
        SQLiteHelper sqLiteHelper = new SQLiteHelper(activity);
        SQLiteDatabase sqlitedatabase = sqLiteHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("contact_status", statusValue);
        sqlitedatabase.update("tbl_contactlist", contentValues, "contact_number=?", new String[]{num});
        sqlitedatabase.close();
        sqLiteHelper.close();
    }

    private void refreshAdapter() {
        AvoidCallRecording avoidCalls = new AvoidCallRecording();
        avoidCalls.setContactsToList();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                contactlistDisplay = (ArrayList<ContactsDTO>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<ContactsDTO> FilteredArrList = new ArrayList<ContactsDTO>();

                if (contactlistOriginal == null) {
                    contactlistOriginal = new ArrayList<ContactsDTO>(contactlistDisplay); // saves the original data in contactlistOriginal
                }

                /******
                 *
                 *  If constraint(CharSequence that is received) is null returns the contactlistOriginal(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 *****/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = contactlistOriginal.size();
                    // An empty or null query returns the original list object itself, not a copy.
                    results.values = contactlistOriginal;
                } else {
                    // Matching is a case-insensitive prefix test on the name: typing "of" keeps
                    // "Office" and "OFFICE desk" but drops "Home office".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < contactlistOriginal.size(); i++) {
                        String data = contactlistOriginal.get(i).name;
                        if (data.toLowerCase().startsWith(constraint.toString())) {
                            // Matches are the same objects as in contactlistOriginal, so a toggle
                            // on a filtered row also shows once the search is cleared.
                            FilteredArrList.add(contactlistOriginal.get(i));
                        }
                    }
                    //set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
        return filter;
    }

    /**
     * Holds a row's views, found once when the row is inflated and fetched back from the view tag
     * on later binds.
     */
    private class ViewHolder {
        public LinearLayout layoutItemAvoidCallLayout;
        public TextView Name;
        public TextView txtStatus;
        public TextView ContactNumber;
        public ToggleButton btnToggle;

        public ViewHolder(View view) {
            Name = (TextView) view.findViewById(R.id.txtNameAvoidCalls);
            ContactNumber = (TextView) view.findViewById(R.id.txtContactAvoidCalls);
            txtStatus = (TextView) view.findViewById(R.id.txtRecordingStatus);
            btnToggle = (ToggleButton) view.findViewById(R.id.toogleAvoid);
            layoutItemAvoidCallLayout = (LinearLayout) view.findViewById(R.id.layoutItemAvoidCallLayout);
        }
    }
}

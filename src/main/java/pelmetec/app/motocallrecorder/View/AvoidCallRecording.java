/*
 * Lists the contacts kept in the local tbl_contactlist table, each with a saved status, and
 * filters them by a search box. On creation, device phone numbers are first merged into the table,
 * then every row is read back into list and bound to the ListView through AdapterContact. The
 * adapter exists only when the table has at least one row, so the search watcher checks it for
 * null before filtering. Both database steps open and close their own SQLiteHelper.
 */
package pelmetec.app.motocallrecorder.View;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import pelmetec.app.motocallrecorder.Adapter.AdapterContact;
import pelmetec.app.motocallrecorder.Database.SQLiteHelper;
import pelmetec.app.motocallrecorder.Models.ContactsDTO;
import pelmetec.app.motocallrecorder.R;

public class AvoidCallRecording extends AppCompatActivity {
    TextView txtTitle, txtStatus;
    ImageView imgback;
    ListView lstAvoidCallRecording;
    AdapterContact adapter;
    EditText searchView;
    List<ContactsDTO> list = new ArrayList<>();
    String[] str_contactName;
    String[] str_contactNumber;
    String[] str_staus;
    ArrayList<String> array_contactName;
    ArrayList<String> array_contactNumber;
    ArrayList<String> array_Status;
    ToggleButton toogleAvoid;
    boolean status;
    ContactsDTO contactsDTO;
    String getStatusValue = "";
    String getMobile = "";
    String name, number;
    ContactsDTO object;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_recording_avoid);
        txtTitle = (TextView) findViewById(R.id.title);
        imgback = (ImageView) findViewById(R.id.imgBack);
        lstAvoidCallRecording = (ListView) findViewById(R.id.lstAvoidCallRecording);
        searchView = (EditText) findViewById(R.id.searchView);

        ToggleButton toogleAvoid = (ToggleButton) findViewById(R.id.toogleAvoid);

        txtTitle.setText("Avoid Call Recording");
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        array_contactName = new ArrayList<>();
        array_contactNumber = new ArrayList<>();
        array_Status = new ArrayList<>();

        // The three lists were just created empty, so each of these arrays has length zero.
        str_contactName = new String[array_contactName.size()];
        str_contactNumber = new String[array_contactNumber.size()];
        str_staus = new String[array_Status.size()];


        // Runs the copy-then-read sequence; it must follow the view lookups because
        // setContactsToList binds the adapter to lstAvoidCallRecording.
        setAdapterToListview();
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence string, int start, int before, int count) {

                // the adapter is only created when the table has contacts
                if (adapter != null) {
                    adapter.getFilter().filter(string.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    private void setAdapterToListview() {
        copyDeviceContacts();
        setContactsToList();
        // list is created with the field and only cleared, never set to null, so the toast appears
        // whenever the table held no rows.
        if (list != null && list.isEmpty()) {
            Toast.makeText(this, " Contacts not found ", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Copies the device's phone numbers into tbl_contactlist. A new number is recorded ("true");
     * a number already in the table keeps its saved status and is not added again.
     */
    private void copyDeviceContacts() {
        // Without READ_CONTACTS nothing is copied, and the screen shows only rows saved earlier.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        SQLiteHelper sqLiteHelper = new SQLiteHelper(this);
        SQLiteDatabase mDB = sqLiteHelper.getWritableDatabase();
        // moveToNext returns false on an empty result, so the loop also ends at once when the
        // device has no phone numbers.
        while (phones != null && phones.moveToNext()) {
            // The fourth argument repeats the number for the NOT EXISTS check, so a number is
            // inserted once; if the same number appears under two contacts, the first row wins and
            // the second is skipped. Matching is exact text, so the same number written with
            // spaces or a prefix becomes a separate row.
            mDB.execSQL("INSERT INTO tbl_contactlist (contact_name, contact_number, contact_status) SELECT ?, ?, ?"
                    + " WHERE NOT EXISTS (SELECT 1 FROM tbl_contactlist WHERE contact_number=?)",
                    new Object[]{phones.getString(0), phones.getString(1), "true", phones.getString(1)});
        }
        if (phones != null) {
            phones.close();
        }
        mDB.close();
        sqLiteHelper.close();
    }

    public void setContactsToList() {
        // Clearing first keeps rows from piling up in list if this method is called again.
        list.clear();

        SQLiteHelper sqLiteHelper = new SQLiteHelper(this);

        SQLiteDatabase mDB;
        mDB = sqLiteHelper.getReadableDatabase();

        Cursor mCursor = mDB.rawQuery("SELECT * FROM tbl_contactlist", null);
        // moveToFirst is false on an empty table, so no adapter is created and the adapter field
        // keeps its earlier value.
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                String name = mCursor.getString(mCursor.getColumnIndex("contact_name"));
                String phn = mCursor.getString(mCursor.getColumnIndex("contact_number"));
                String status = mCursor.getString(mCursor.getColumnIndex("contact_status"));

                ContactsDTO contactsDTO = new ContactsDTO(name, phn, status);

                contactsDTO.setName(name);
                contactsDTO.setNumber(phn);
                contactsDTO.setStatus(status);

                list.add(contactsDTO);

            } while (mCursor.moveToNext());

            // The adapter is handed the list field, the same object cleared and refilled above.
            adapter = new AdapterContact(list, this);
            lstAvoidCallRecording.setAdapter(adapter);

        }
        mCursor.close();
        mDB.close();
        sqLiteHelper.close();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing added to the menu leaves the options menu empty.
        return true;
    }


}

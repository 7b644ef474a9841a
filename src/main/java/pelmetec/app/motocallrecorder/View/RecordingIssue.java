/*
 * Shows device models with the audio source and recording format reported for each, and lets the
 * user adopt one pair as this phone's recording setting. On first open, and until a fetch
 * succeeds, it posts to the server on a background task, copies the returned list into the local
 * table tbl_callrecordingissue and sets the DeviceInfoFetched flag. Later opens skip the network
 * and read the list from that table. Picking a row sets the static Preferences fields and opens a
 * dialog. Confirming the dialog saves the pair to the SET_SOURCE and SET_FORMAT preference files.
 */
package pelmetec.app.motocallrecorder.View;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelmetec.app.motocallrecorder.Adapter.AdapterRecordIssue;
import pelmetec.app.motocallrecorder.CallService.Preferences;
import pelmetec.app.motocallrecorder.Database.SQLiteHelper;
import pelmetec.app.motocallrecorder.Models.App;
import pelmetec.app.motocallrecorder.Models.DeviceInfoRecent;
import pelmetec.app.motocallrecorder.R;
import pelmetec.app.motocallrecorder.Utiities.AndroidMultiPartEntity;
import pelmetec.app.motocallrecorder.Utiities.CommonUtil;
import pelmetec.app.motocallrecorder.Utiities.DataManager;

public class RecordingIssue extends AppCompatActivity {

    TextView txtDeviceNumber, txtListNotFound, txtTitle;
    ImageView imgBack;
    ListView lstDeviceList;
    AdapterRecordIssue adapterRecordingIssue;
    /**
     * Filled only by setDeviceToList, which appends and never clears it, so the list holds every
     * qualifying row read in this activity's life.
     */
    private List<DeviceInfoRecent> deviceInfoList = new ArrayList<DeviceInfoRecent>();
    String success = "";
    String message = "";
    RequestBody requestBody;
    App app;
    /**
     * Byte length of the upload body, used to turn bytes transferred into a percentage. It is set
     * after the entity is built and before the request is sent, so it is ready before the first
     * progress callback.
     */
    long totalSize = 0;
    String checkDeviceInfoFetched = "";
    Context context = this;
    /**
     * Name of the preference file that holds the DeviceInfoFetched flag deciding between a server
     * fetch and a local read.
     */
    String MY_PREFS_NAME = "FIRST_FETCH_DEVICE_IFNO_FROM_SERVER";
    Dialog pDialog;

    SharedPreferences.Editor editor, editor_Source, editor_Format;
    SharedPreferences prefGET_Source, prefGET_Format;
    SharedPreferences prfs_source, prfs_format;

    String deviceId = "", devicename = "", audioSource = "", audioFormat = "";
    String source, format;
    Preferences sourceAudio, formatAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pDialog = CommonUtil.getCircularProgressDialog(this, R.string.loading, false);
        // Back can dismiss the progress dialog, but the background task keeps running and still
        // updates the screen when it finishes.
        pDialog.setCancelable(true);

        prefGET_Source = getSharedPreferences("SET_SOURCE", Context.MODE_PRIVATE);
        prefGET_Format = getSharedPreferences("SET_FORMAT", Context.MODE_PRIVATE);

        editor_Source = prefGET_Source.edit();
        editor_Format = prefGET_Format.edit();

        // These open the same two files as prefGET_Source and prefGET_Format, so both pairs see
        // the same stored values.
        prfs_source = getSharedPreferences("SET_SOURCE", Context.MODE_PRIVATE);
        prfs_format = getSharedPreferences("SET_FORMAT", Context.MODE_PRIVATE);


        setContentView(R.layout.activity_recording_issue);

        // The flag is written through this editor only after a server reply with success "1".
        editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        txtDeviceNumber = (TextView) findViewById(R.id.txtDeviceNumber);
        txtListNotFound = (TextView) findViewById(R.id.txtListNotFound);
        txtTitle = (TextView) findViewById(R.id.title);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        lstDeviceList = (ListView) findViewById(R.id.lstDeviceList);


        //Display the device's settings dialog on click of ListView item
        lstDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                String Name = adapterRecordingIssue.getItem(position).getDevice_name();

                String deviceSource = adapterRecordingIssue.getItem(position).getAudio_source();
                String deviceFormat = adapterRecordingIssue.getItem(position).getAudio_format();

                // The static fields change as soon as a row is tapped, before the dialog is
                // confirmed, and they keep the new values even if the user picks No.
                Preferences.PREF_AUDIO_SOURCE = deviceSource;
                Preferences.PREF_AUDIO_FORMAT = deviceFormat;

                showDialog(Name, deviceSource, deviceFormat);
            }
        });
        final String deviceName = Build.MODEL;
        final String deviceMan = Build.MANUFACTURER;
        final String deviceOs = Build.VERSION.RELEASE;
        // Header text is model, manufacturer and OS release joined by spaces, for example "Pixel 4
        // Google 11".
        txtDeviceNumber.setText(deviceName + " " + deviceMan + " " + deviceOs);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtTitle.setText("Recording issue?");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any stored value other than the exact string DeviceInfoFetched, including the empty
        // default, counts as not yet fetched.
        checkDeviceInfoFetched = prefs.getString("DeviceInfoFetched", "");
        if (!checkDeviceInfoFetched.equals("DeviceInfoFetched")) {
            if (isNetworkAvailable()) {
                new getDevices().execute();
            } else {
                // Offline before any successful fetch, the table is not read at all; only the
                // not-found text is shown.
                lstDeviceList.setVisibility(View.GONE);
                txtListNotFound.setVisibility(View.VISIBLE);
            }
        } else {
            setDeviceToList();
        }
    }

    /**
     * Shows the chosen row's name, source and format in a custom dialog. No closes it with nothing
     * stored; Yes writes both values and closes it.
     */
    private void showDialog(String getTitle, final String getAudioSource, final String getAudioFormat) {
        // Build the device settings dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.recordingissue_setting);
        TextView txtTitleIssue, txtAudoiSource, txtAudioFormat, txtNoIssue, txtYesIssue;
        txtTitleIssue = (TextView) dialog.findViewById(R.id.txtTitleIssue);
        txtAudoiSource = (TextView) dialog.findViewById(R.id.txtAudoiSource);
        txtAudioFormat = (TextView) dialog.findViewById(R.id.txtAudioFormat);
        txtNoIssue = (TextView) dialog.findViewById(R.id.txtNoIssue);
        txtYesIssue = (TextView) dialog.findViewById(R.id.txtYesIssue);
        txtTitleIssue.setText(getTitle);
        txtAudoiSource.setText(getAudioSource);
        txtAudioFormat.setText(getAudioFormat);
        txtNoIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtYesIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // clear() is applied before the puts when committing, so afterwards each file
                // holds only its single key, "source" or "format".
                editor_Source.clear();
                editor_Source.putString("source", getAudioSource);
                editor_Source.commit();
                editor_Format.clear();
                editor_Format.putString("format", getAudioFormat);
                editor_Format.commit();
                Toast.makeText(RecordingIssue.this, "Thanks, Device Is Set Successfully.", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Runs the server request off the main thread and returns the raw reply text to onPostExecute
     * on the main thread. The progress dialog covers the time between the two.
     */
    private class getDevices extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return getdeviceInfo();
        }

        /**
         * Posts a single multipart field, eid. On HTTP 200 it returns the response body. Otherwise
         * it returns a plain message or exception text, which then fails JSON parsing in
         * onPostExecute, which then shows the not-found text.
         */
        private String getdeviceInfo() {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(DataManager.url
                    + "callRecordingIssue.php");
            String responseString = null;
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Percentage of the body sent so far, for example 50 of 200 bytes
                                // gives (50 / 200.0) * 100 = 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                Charset chars = Charset.forName("UTF-8");
                StringBody eid = new StringBody("callRecorder", chars);
                entity.addPart("eid", eid);
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
                HttpResponse response;
                // This call blocks until the reply arrives, which is why it runs in
                // doInBackground.
                response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }
            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            try {
                // Text that is not a JSON object, or a reply missing success, message or
                // issueDetails, throws JSONException and ends in the catch block.
                JSONObject jobj = new JSONObject(result);
                success = jobj.getString("success");
                message = jobj.getString("message");
                JSONArray jsonArray = jobj.getJSONArray("issueDetails");
                // Throws on an empty array. The table delete comes after this line, so an empty
                // reply leaves earlier rows in place.
                jsonArray.getJSONObject(0);
                SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
                SQLiteDatabase sqLiteDatabase = sqLiteHelper.getWritableDatabase();
                // One ContentValues is reused. Each pass overwrites the same three keys, so every
                // insert carries only the current element's values.
                ContentValues contentValues = new ContentValues();
                // Rows are inserted before success is examined, so each fetch first drops the
                // rows of an earlier fetch that was not marked as done.
                sqLiteDatabase.delete("tbl_callrecordingissue", null, null);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject curr = jsonArray.getJSONObject(i);
                    // The value is discarded; the call only requires the key. A missing id throws
                    // and stops the loop, keeping the rows inserted before it.
                    curr.getString("id");
                    String device_name = curr.getString("deviceName");
                    String device_source = curr.getString("audioSource");
                    String format = curr.getString("recordingFormat");

                    contentValues.put("device_name", device_name);
                    contentValues.put("audio_source", device_source);
                    contentValues.put("recording_format", format);

                    sqLiteDatabase.insert("tbl_callrecordingissue", null, contentValues);

                }
                sqLiteDatabase.close();
                sqLiteHelper.close();
                // Only "1" sets the flag and fills the list, and only "0" shows the error toast.
                // Any other value does neither, so the next open fetches again.
                if (success.equals("1")) {
                    editor.putString("DeviceInfoFetched", "DeviceInfoFetched");
                    editor.commit();
                    Toast.makeText(RecordingIssue.this, "Device List Loaded Successfully !", Toast.LENGTH_SHORT).show();
                    setDeviceToList();

                }
                if (success.equals("0")) {
                    Toast.makeText(RecordingIssue.this, "Something went wrong !", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed fetch or an empty device list shows the same text as being offline.
                lstDeviceList.setVisibility(View.GONE);
                txtListNotFound.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads rows whose recording_format is exactly 3GP, AMR or M4A into deviceInfoList and binds
     * them to the list view. Rows with any other format are never shown. If no row matches, no
     * adapter is set and the list stays empty.
     */
    private void setDeviceToList() {
        SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
        SQLiteDatabase sqlitedatabase = sqLiteHelper.getReadableDatabase();
        Cursor mCursor = sqlitedatabase.rawQuery("SELECT * FROM tbl_callrecordingissue WHERE recording_format=? OR recording_format=? OR recording_format=?", new String[]{"3GP", "AMR","M4A"});
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                devicename = mCursor.getString(mCursor
                        .getColumnIndex("device_name"));
                audioSource = mCursor.getString(mCursor
                        .getColumnIndex("audio_source"));
                audioFormat = mCursor.getString(mCursor
                        .getColumnIndex("recording_format"));


                Log.e("devicename", ""+devicename);
                Log.e("audioSource", " "+audioSource);
                Log.e("audioFormat", " "+audioFormat);
                DeviceInfoRecent deviceinfo = new DeviceInfoRecent();
                deviceinfo.setDevice_name(devicename);
                deviceinfo.setAudio_source(audioSource);
                deviceinfo.setAudio_format(audioFormat);
                deviceInfoList.add(deviceinfo);
                // The adapter is rebuilt on every row over the same growing list, so the one set
                // on the last row shows all matched rows.
                adapterRecordingIssue = new AdapterRecordIssue(this, R.layout.record_issue_item, deviceInfoList);
                lstDeviceList.setAdapter(adapterRecordingIssue);



            } while (mCursor.moveToNext());
        }
        mCursor.close();
        sqlitedatabase.close();
        sqLiteHelper.close();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}

package pelmetec.app.motocallrecorder.CallService;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pelmetec.app.motocallrecorder.Database.DatabaseConstants.callsRecordingTable;
import pelmetec.app.motocallrecorder.Database.DatabaseConstants.contactListTable;
import pelmetec.app.motocallrecorder.Database.SQLiteHelper;

/**
 * Records calls: starts a MediaRecorder when the call goes off hook and, when the phone is idle
 * again, stops it and adds one row to tbl_callrecordingList.
 */
public class CallReceiver extends BroadcastReceiver {

    // A new receiver instance handles each broadcast, so everything that must outlive one
    // broadcast is static.
    static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    static String callNumber = "";
    static MediaRecorder recorder;
    static File recordFile;
    static long recordStart;
    // Row values known when recording starts; duration and size are added on IDLE.
    static ContentValues recordValues;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // OFFHOOK then follows without RINGING, which makes it an outgoing call.
            callNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Hidden numbers have no extra; keep "" so the lookup below gets a non-null argument.
            if (incomingNumber != null) {
                callNumber = incomingNumber;
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (recorder == null) {
                String callType = TelephonyManager.EXTRA_STATE_RINGING.equals(lastState) ? "inCall" : "outCall";
                startRecording(context, callType);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            if (recorder != null) {
                stopRecording(context);
            }
            callNumber = "";
            recorder = null;
        }
        lastState = state;
    }

    private void startRecording(Context context, String callType) {
        String contactName = "";
        SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
        SQLiteDatabase sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT " + contactListTable.cont_name + ", " + contactListTable.cont_status
                + " FROM " + contactListTable.tbl_contactList + " WHERE " + contactListTable.cont_number + "=?", new String[]{callNumber});
        boolean avoid = false;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(0) == null ? "" : cursor.getString(0);
            avoid = "false".equals(cursor.getString(1));
        }
        cursor.close();
        sqLiteDatabase.close();
        sqLiteHelper.close();
        // The user switched recording off for this contact in AvoidCallRecording.
        if (avoid) {
            return;
        }

        SharedPreferences prefGET_Source = context.getSharedPreferences("SET_SOURCE", Context.MODE_PRIVATE);
        SharedPreferences prefGET_Format = context.getSharedPreferences("SET_FORMAT", Context.MODE_PRIVATE);
        String format = prefGET_Format.getString("format", "3GP");
        int outputFormat = MediaRecorder.OutputFormat.THREE_GPP;
        int audioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
        String extension = ".3gp";
        if ("AMR".equals(format)) {
            outputFormat = MediaRecorder.OutputFormat.AMR_NB;
            extension = ".amr";
        } else if ("M4A".equals(format)) {
            outputFormat = MediaRecorder.OutputFormat.MPEG_4;
            audioEncoder = MediaRecorder.AudioEncoder.AAC;
            extension = ".m4a";
        }

        // The folder Settings shows as the recording path.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/sdcard/MotoCallRecorder/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        recordStart = System.currentTimeMillis();
        Date startDate = new Date(recordStart);
        recordFile = new File(folder, callType + "_" + callNumber + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(startDate) + extension);

        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(getAudioSource(prefGET_Source.getString("source", "MIC")));
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("CallReceiver", "Recording not started: " + e);
            recorder.release();
            recorder = null;
            return;
        }

        recordValues = new ContentValues();
        recordValues.put(callsRecordingTable.contact_name, contactName);
        recordValues.put(callsRecordingTable.contact_number, callNumber);
        recordValues.put(callsRecordingTable.call_type, callType);
        // Date and time together identify the row when it is deleted, hence the milliseconds.
        recordValues.put(callsRecordingTable.calling_time, new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(startDate));
        recordValues.put(callsRecordingTable.date_calling, new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(startDate));
        recordValues.put(callsRecordingTable.file_path, recordFile.getAbsolutePath());
    }

    // "VOICE_CALL" -> MediaRecorder.AudioSource.VOICE_CALL; MIC for an unknown name.
    private int getAudioSource(String source) {
        try {
            return MediaRecorder.AudioSource.class.getField(source).getInt(null);
        } catch (Exception e) {
            return MediaRecorder.AudioSource.MIC;
        }
    }

    private void stopRecording(Context context) {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the recorder is still released below.
            Log.e("CallReceiver", "Recording not stopped cleanly: " + e);
        }
        recorder.release();

        long seconds = (System.currentTimeMillis() - recordStart) / 1000;
        recordValues.put(callsRecordingTable.call_duration, DateUtils.formatElapsedTime(seconds));
        // Whole kb as an integer string; the lists add these up with Integer.parseInt.
        recordValues.put(callsRecordingTable.file_size, String.valueOf(recordFile.length() / 1024));

        SQLiteHelper sqLiteHelper = new SQLiteHelper(context);
        SQLiteDatabase sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        sqLiteDatabase.insert(callsRecordingTable.tbl_callsRecordingTable, null, recordValues);
        sqLiteDatabase.close();
        sqLiteHelper.close();
    }
}

/*
 * Uploads one stored call recording to Dropbox in the background while a spinner dialog blocks the
 * screen. The constructor shows the dialog at once, so the task should be built on the UI thread
 * just before it is executed. doInBackground reads the recordings table and tries each row's file
 * in order until one upload succeeds. onPostExecute then dismisses the dialog and shows a toast
 * chosen by that boolean result.
 */
package pelmetec.app.motocallrecorder.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pelmetec.app.motocallrecorder.Database.SQLiteHelper;

class UploadToDropBox extends AsyncTask<Void, Void, Boolean> {

    Activity activity;
    private DropboxAPI dropboxAPI;
    private String path;
    private Context context;
    private ProgressDialog mProgressDialog;

    public UploadToDropBox(Context context, DropboxAPI dropboxAPI,
                                        String path)
    {
        this.dropboxAPI=dropboxAPI;
        this.path=path;
        this.context = context;
        mProgressDialog = new ProgressDialog(this.context);
        mProgressDialog.setMessage("Please Wait Uploading In Progress...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // With cancelling turned off, the back button cannot close the dialog, so it stays up
        // until onPostExecute dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Runs off the UI thread, and Android passes the returned value to onPostExecute.
        return uploadFirstRecording();
    }

    // Uploads the first stored recording that can be read and sent to Dropbox.
    private boolean uploadFirstRecording(){

        SQLiteHelper sqLiteHelper = new SQLiteHelper(this.context);
        SQLiteDatabase sqlitedatabase = sqLiteHelper.getReadableDatabase();
        Cursor mCursor = sqlitedatabase.rawQuery("SELECT * FROM tbl_callrecordingList", null);
        boolean uploaded = false;

        if (mCursor != null) {
            if  (mCursor.moveToFirst()) {
                do{
                    // Column 6 of tbl_callrecordingList must hold the file's full path; the
                    // upload goes to path plus the file's name.
                    String filename = mCursor.getString(6);
                    File tempFiletoUpload = new File(filename);
                    // try-with-resources closes the stream whether putFile succeeds or throws, and
                    // because both catch blocks are empty, a failed row just moves the loop on to
                    // the next one.
                    try (FileInputStream fileInputStream = new FileInputStream(tempFiletoUpload)) {
                        // The remote name is plain concatenation, so path needs a trailing
                        // separator: "/Recordings/" plus "a.mp3" gives "/Recordings/a.mp3".
                        dropboxAPI.putFile(path + tempFiletoUpload.getName(), fileInputStream,
                                tempFiletoUpload.length(), null, null);
                        // Stops at the first successful upload, so each run sends at most one
                        // recording and later rows are not tried.
                        uploaded = true;
                        break;

                    } catch (IOException ex) {

                    } catch (DropboxException e) {

                    }

                }while(mCursor.moveToNext());
            }
        }
        mCursor.close();
        sqlitedatabase.close();
        sqLiteHelper.close();

        return uploaded;

    }

    @Override
    protected void onPostExecute(Boolean result) {

        mProgressDialog.dismiss();
        // False means the table was empty or every upload failed, and both cases show the same
        // message.
        if(result)
        {
            Toast.makeText(this.context, "Files has been uploaded Successfully! ",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this.context, "Data not found !! Please do Login ",
                    Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Links the app to a Dropbox account and uploads through UploadToDropBox into DROPBOX_FILE_DIR.
 * onCreate builds an AndroidAuthSession from the app key pair, reusing a token pair saved in
 * dropbox_prefs when both parts exist. The login button either unlinks and clears that saved token
 * or starts Dropbox authentication; onResume finishes the handshake when the user returns and
 * stores the new token. loggedIn keeps isUserLoggedIn, the upload button and the login label in
 * step.
 */
package pelmetec.app.motocallrecorder.View;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.session.TokenPair;

import pelmetec.app.motocallrecorder.R;
import pelmetec.app.motocallrecorder.Utiities.CommonUtil;

public class DropBoxActivity extends AppCompatActivity {

    private DropboxAPI dropboxapi;


    /**
     * Change Dropbox access keys to that of your app
     */
    private static final String ACCESS_KEY = "YOUR_DROPBOX_APP_KEY";
    private static final String ACCESS_SECRET = "YOUR_DROPBOX_APP_SECRET";

    /**
     * Specify your app access type
     */
    private static final Session.AccessType ACCESS_TYPE = Session.AccessType.DROPBOX;

    /**
     * Name of the preferences file holding the saved token key and secret.
     */
    private static final String DROPBOX_NAME = "dropbox_prefs";

    /**
     * Remote folder handed to each upload.
     */
    private static final  String DROPBOX_FILE_DIR = "/MotoCallRecorder/";


    TextView txtTitle, txtLogin, txtUpload;
    Dialog pDialog;
    ImageView imgBack;


    /**
     * Changed only through loggedIn(), which onCreate also calls for a restored token.
     */
    private boolean isUserLoggedIn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_box);

        // The progress dialog is built once and reused for each upload tap.
        pDialog = CommonUtil.getCircularProgressDialog(this, R.string.loading, false);
        pDialog.setCancelable(true);
        txtTitle = (TextView) findViewById(R.id.title);
        txtLogin = (TextView) findViewById(R.id.txtLoginDropbox);
        txtUpload = (TextView) findViewById(R.id.txtUploadDropbox);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        txtTitle.setText("Upload To DropBox");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppKeyPair appkeypair = new AppKeyPair(ACCESS_KEY, ACCESS_SECRET);
        AndroidAuthSession session;

        SharedPreferences pref = getSharedPreferences(DROPBOX_NAME, MODE_PRIVATE);

        // The preference keys are the ACCESS_KEY and ACCESS_SECRET strings themselves, matching
        // the writes in onResume.
        String key = pref.getString(ACCESS_KEY, null);
        String secret = pref.getString(ACCESS_SECRET, null);
        // Both halves are needed; if either is missing the session starts without a token and the
        // user must log in again.
        if (key != null && secret != null) {

            AccessTokenPair token = new AccessTokenPair(key, secret);
            session = new AndroidAuthSession(appkeypair, ACCESS_TYPE, token);
            // This call depends on txtLogin and txtUpload having been found above; run before the
            // lookups, it would hit null views.
            loggedIn(true);

        } else
            session = new AndroidAuthSession(appkeypair, ACCESS_TYPE);


        // When no token was restored, loggedIn is not called here, so the two buttons keep the
        // state and text set in the layout until a login completes.
        dropboxapi = new DropboxAPI(session);
        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When linked, unlink drops the session and its saved token, and the UI flips
                // back. Otherwise startAuthentication hands off to Dropbox, and the result is
                // collected in onResume.
                if (isUserLoggedIn) {
                    dropboxapi.getSession().unlink();
                    // clear removes every entry in dropbox_prefs, both token parts included, and
                    // commit writes it before the UI is updated.
                    getSharedPreferences(DROPBOX_NAME, MODE_PRIVATE).edit().clear().commit();
                    loggedIn(false);
                } else {
                    ((AndroidAuthSession) dropboxapi.getSession()).startAuthentication(DropBoxActivity.this);
                }
            }
        });

        txtUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.show();
                UploadToDropBox uploadFile = new UploadToDropBox(DropBoxActivity.this,
                        dropboxapi, DROPBOX_FILE_DIR);
                uploadFile.execute();
                pDialog.dismiss();
            }
        });

    }

    public void loggedIn(boolean userLoggedIn) {
        isUserLoggedIn = userLoggedIn;
        txtUpload.setEnabled(userLoggedIn);
        txtUpload.setBackgroundColor(userLoggedIn ? Color.LTGRAY : Color.WHITE);
        txtLogin.setText(userLoggedIn ? "Log Out" : "Log In");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs on first launch, so the token is stored only when
        // authenticationSuccessful reports a completed login.
        AndroidAuthSession session = (AndroidAuthSession) dropboxapi.getSession();

        //authentication successful
        if (session.authenticationSuccessful()) {
            try {
                //mandatory call to complete auth
                session.finishAuthentication();

                TokenPair token = session.getAccessTokenPair();

                //store the keys for later use
                SharedPreferences pref = getSharedPreferences(
                        DROPBOX_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                // The token is saved under the same keys onCreate reads, so the next launch
                // restores the login.
                editor.putString(ACCESS_KEY, token.key);
                editor.putString(ACCESS_SECRET, token.secret);
                editor.commit();


                //logged in
                loggedIn(true);

            } catch (Exception e) {
                // Any failure, such as one from finishAuthentication, only shows a toast; no token
                // is stored and the UI is left as it was.
                Toast.makeText(this, "Error During DropBox Auth", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

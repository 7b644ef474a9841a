/*
 * Settings screen that stores its choices as strings in separate preference files: the audio
 * source name under "source" in SET_SOURCE, the PIN under "passwordSet" in SET_PASSWORD (empty
 * meaning none), and "true" or "false" under "notificationSettingValue" in SET_NOTIFICATION.
 * Setting a PIN takes two dialogs in order: SetPassword keeps the first entry in the password
 * field, and setConform compares the second entry with it. The notification toggle posts or
 * cancels a persistent notification whose text comes from the getTextViewValue preference file.
 * Other rows open the cloud service and privacy policy screens.
 */
package pelmetec.app.motocallrecorder.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;

import pelmetec.app.motocallrecorder.R;

public class Settings extends AppCompatActivity {
    TextView txtTitle, txtrecordingFromatdescription, txtAudioFormat, txtAutoRecordCallPath;
    ImageView imgBack;
    SharedPreferences.Editor editor, editorAppStatus, editor_Format, editor_Source, editor_Notification;
    ToggleButton btnSetPassword;
    ToggleButton tglNotification;
    SharedPreferences preferences, preferences_textViewValue, pref_Notification, prefGET_Format, prefGET_Source;
    String password, conformPassword;
    LinearLayout linearRecordingSource, linearNotification, linearPrivacyPolicy, linearAskForPIN, linearCloudService;
    /**
     * One fixed ID, so posting again replaces the existing notification instead of adding a second
     * one.
     */
    final int NOTIFICATION_ID = 1;
    boolean getEnableOrNotValue;
    String getValuePass;
    Context context;
    String getTextViewValue;
    String notification_Value;
    MainActivity mainActivity;
    String getPassword = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        context = this;
        getValuePass = getApplicationContext().getSharedPreferences("toogle_status", Context.MODE_PRIVATE).getString("appStatus", "true");
        // parseBoolean is true only for "true" in any letter case, so the default "true" gives
        // true and any other stored text gives false.
        getEnableOrNotValue = Boolean.parseBoolean(getValuePass);
        preferences_textViewValue = getSharedPreferences("getTextViewValue", Context.MODE_PRIVATE);
        // Used as the notification body; "Enable" is shown when the key has never been written.
        getTextViewValue = preferences_textViewValue.getString("textViewValue", "Enable");


        preferences = getSharedPreferences("SET_PASSWORD", Context.MODE_PRIVATE);
        editor = preferences.edit();

        pref_Notification = getSharedPreferences("SET_NOTIFICATION", Context.MODE_PRIVATE);
        editor_Notification = pref_Notification.edit();
        // With the default "true", the notification toggle starts checked until the user turns it
        // off.
        notification_Value = pref_Notification.getString("notificationSettingValue", "true");
        
        prefGET_Format = getSharedPreferences("SET_FORMAT", Context.MODE_PRIVATE);
        editor_Format = preferences.edit();
        
        prefGET_Source = getSharedPreferences("SET_SOURCE", Context.MODE_PRIVATE);
        editor_Source = prefGET_Source.edit();
        
        
        // A non-empty value means a PIN exists, and the toggle starts checked.
        getPassword = getSharedPreferences("SET_PASSWORD", Context.MODE_PRIVATE).getString("passwordSet", "");

        File extStore = Environment.getExternalStorageDirectory();
        String path = "/sdcard/MotoCallRecorder/";

        txtTitle = (TextView) findViewById(R.id.title);
        txtAudioFormat = (TextView) findViewById(R.id.txtAudioformatdescp);
        txtAutoRecordCallPath = (TextView) findViewById(R.id.txtAutoRecordCallPath);

        btnSetPassword = (ToggleButton) findViewById(R.id.btnSetPassword);
        tglNotification = (ToggleButton) findViewById(R.id.tglNotification);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        linearRecordingSource = (LinearLayout) findViewById(R.id.linearRecordingSource);
        linearAskForPIN = (LinearLayout) findViewById(R.id.linearAskForPIN);
        linearPrivacyPolicy = (LinearLayout) findViewById(R.id.linearPrivacyPolicy);
        linearCloudService = (LinearLayout) findViewById(R.id.linearCloudService);
        
        if(!getPassword.isEmpty()){
            btnSetPassword.setChecked(true);
        }
        
        linearRecordingSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nine names spelled as the MediaRecorder.AudioSource constants. The chosen name
                // is stored as text, not as a number.
                final CharSequence[] sourceList = {"DEFAULT", "MIC", "VOICE_UPLINK", "VOICE_DOWNLINK", "VOICE_CALL",
                        "CAMCORDER", "VOICE_RECOGNITION", "VOICE_COMMUNICATION", "UNPROCESSED"};
                final AlertDialog.Builder alt_bld = new AlertDialog.Builder(Settings.this);
                alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                // -1 leaves no item preselected. Each tap is saved at once, so OK only closes the
                // dialog.
                alt_bld.setSingleChoiceItems(sourceList, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        txtAudioFormat.setText("Audio Source (" + String.valueOf(sourceList[item]) + ")");
                        // clear() empties SET_SOURCE before the put is applied, so the file keeps
                        // only "source". This also drops a "source" written earlier by the
                        // recording-issue screen.
                        editor_Source.clear();
                        editor_Source.putString("source", "" + String.valueOf(sourceList[item]));
                        editor_Source.commit();
                    }
                });
                AlertDialog alert = alt_bld.create();
                alert.show();
            }
        });
        // The label is the external storage directory with the fixed path string added straight
        // after it.
        txtAutoRecordCallPath.setText(extStore.toString() + path);





        linearCloudService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Settings.this, CloudService.class);
                startActivity(i);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setText(R.string.settings);
        btnSetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click reaches here the toggle already shows its new state.
                // Checked starts PIN entry; unchecked writes an empty PIN, which means none.
                if (btnSetPassword.isChecked()) {
                    SetPassword();
                } else {
                    editor.putString("passwordSet", "");
                    editor.commit();
                }
            }
        });

        linearPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Settings.this, PrivacyAndPolicy.class);
                startActivity(i);
            }
        });
        // The toggle is checked only when the stored text parses as true.
        if (Boolean.parseBoolean(notification_Value)) {
            tglNotification.setChecked(Boolean.parseBoolean(notification_Value));
        } else {
            tglNotification.setChecked(Boolean.parseBoolean(notification_Value));
        }

        tglNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch commits the stored flag before changing the notification, so the
                // saved setting and the posted notification agree.
                if (tglNotification.isChecked()) {
                    tglNotification.setChecked(true);
                    editor_Notification.clear();
                    editor_Notification.putString("notificationSettingValue", "true");
                    editor_Notification.commit();
                    showNotification(getTextViewValue);
                } else {
                    tglNotification.setChecked(false);
                    editor_Notification.clear();
                    editor_Notification.putString("notificationSettingValue", "false");
                    editor_Notification.commit();
                    hideNotification();
                }

            }
        });

    }

    /**
     * cancelAll removes every notification this app has posted, not only NOTIFICATION_ID.
     */
    private void hideNotification() {
        NotificationManager notifManager = (NotificationManager)
                context.getSystemService(NOTIFICATION_SERVICE);
        notifManager.cancelAll();
    }


    /**
     * Builds the status notification with the app name as title and the given text as body.
     * Tapping it starts MainActivity in a new task after clearing any old one. FLAG_NO_CLEAR keeps
     * it from being removed by clear-all, so it lasts until hideNotification cancels it.
     */
    public void showNotification(String status) {
        // ARGB colour value; the leading ff byte makes it fully opaque.
        int color = 0xfff41111;
        Notification.Builder builder =
                new Notification.Builder(context)
                        .setContentText(status + "")
                        .setContentTitle(context.getString(R.string.app_name));

        builder.setSmallIcon (getNotificationIcon());
        builder.setColor (color);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.appicon);
        builder.setLargeIcon(bm);
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with no flags. A later call with an equal intent gets the existing
        // PendingIntent back.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(false);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private int getNotificationIcon() {
        // From Lollipop (API 21) the dedicated notification icon is used; earlier versions use the
        // app icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notfication_icon : R.drawable.appicon;
    }

    /**
     * First PIN dialog. It cannot be dismissed by back or outside taps, so only Cancel or Save
     * close it. Cancel unchecks the toggle and stores nothing. Save with empty text does nothing;
     * any other text is kept in password and the confirm dialog opens.
     */
    public void SetPassword() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.gettingpassword);
        final EditText edtPassword = (EditText) dialog.findViewById(R.id.edtPassword);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView txtSave = (TextView) dialog.findViewById(R.id.txtSave);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSetPassword.setChecked(false);
                dialog.dismiss();
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = edtPassword.getText().toString();

                if (!password.isEmpty()) {

                    dialog.dismiss();
                    setConform();
                }
            }


        });
        dialog.show();
    }

    /**
     * Second PIN dialog. A match stores the PIN and shows it in a toast. A mismatch unchecks the
     * toggle and stores nothing, so the stored value stays empty.
     */
    private void setConform() {
        final Dialog dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setCancelable(false);
        dialog2.setContentView(R.layout.conformpassword);
        final EditText edtConformPassword = (EditText) dialog2.findViewById(R.id.edtConformPassword);
        TextView txtOk = (TextView) dialog2.findViewById(R.id.txtOk);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conformPassword = edtConformPassword.getText().toString();
                if (password.equals(conformPassword)) {
                    Toast.makeText(Settings.this, "Password " + conformPassword + " is if you forgot then remove the app and Install again", Toast.LENGTH_LONG).show();
                    dialog2.dismiss();
                    editor.putString("passwordSet", conformPassword);
                    editor.commit();
                } else {
                    btnSetPassword.setChecked(false);
                    Toast.makeText(Settings.this, "PIN Don't Match", Toast.LENGTH_SHORT).show();
                    dialog2.dismiss();
                }
            }
        });
        dialog2.show();
    }
}

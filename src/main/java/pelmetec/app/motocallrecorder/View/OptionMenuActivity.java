/*
 * Shows the details of one recorded call, passed in through the launching Intent's extras, and
 * offers play/pause, dial, share and delete actions for it. The play toggle swaps the options
 * panel for the player panel and loads the file path into the single MediaPlayer this activity
 * owns. It then starts a one-second Handler loop (startPlayProgressUpdater calling settimeForward)
 * that moves the seek bar and the elapsed and remaining labels. Touching the seek bar seeks the
 * player while it plays. Deleting removes the matching database rows by date and time and then the
 * audio file, and onDestroy cancels pending ticks before releasing the player.
 */
package pelmetec.app.motocallrecorder.View;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import pelmetec.app.motocallrecorder.Database.SQLiteHelper;
import pelmetec.app.motocallrecorder.R;

public class OptionMenuActivity extends AppCompatActivity {
    RelativeLayout layoutMediaPlayer,relativeLayoutMenuOption;
    TextView txtNameMenu,txtCallerName,txtMobileNumberMenu,txtCalledDateTime,txtStartTime,txtEndTime,txtPlayStop,txtCall,txtShare,txtDelete;
    ImageView imgPlayStop,imgBtnPlayStop,imgcallStatusMenu;
    LinearLayout MenuBackground,layoutPlayStop,layoutShare,layoutCall,layoutDelete;
    Animation fadeInAnimationRgt,fadeInAnimationLft;
    SeekBar seekbar;
    private MediaPlayer mediaPlayer;
    String compteurCurrentTime;
    /**
     * Filled from the Intent extras in onCreate; cntCallDt and cntCallTm also form the key that
     * deleteRecord matches rows on.
     */
    String TotalTime,cntNm,cntNum,cntCallDt,cntFilePath,cntCallingType,cntCallTm;
    String getTime;
    /**
     * Milliseconds: the full duration right after prepare, then duration minus seek bar progress
     * on each tick.
     */
    int getRemainingTime;
    /**
     * True while nothing is playing; the play/pause handler flips it on every tap, so it decides
     * whether the next tap starts playback or stops it.
     */
    boolean flag = true;
    /**
     * Created on the main thread, so the posted progress ticks run on the UI thread and may update
     * views directly.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One player shared by every handler below; it is released only in onDestroy.
        mediaPlayer = new MediaPlayer();

        Intent intent = getIntent();
        cntNm = intent.getStringExtra("callerName");
        cntNum = intent.getStringExtra("callerNumber");
        cntCallingType = intent.getStringExtra("callerPhoneType");
        cntCallDt = intent.getStringExtra("callerDate");
        cntCallTm = intent.getStringExtra("callerTime");
        cntFilePath= intent.getStringExtra("callerFilePath");

        setContentView(R.layout.activity_option_menu);

        txtNameMenu = (TextView) findViewById(R.id.txtNameMenu);
        txtCallerName = (TextView) findViewById(R.id.txtCallerName);
        txtMobileNumberMenu = (TextView) findViewById(R.id.txtMobileNumberMenu);
        txtCalledDateTime = (TextView) findViewById(R.id.txtCalledDateTime);
        txtEndTime=(TextView) findViewById(R.id.txtEndTime);
        txtStartTime=(TextView) findViewById(R.id.txtStartTime);

        MenuBackground = (LinearLayout) findViewById(R.id.MenuBackground);
        layoutPlayStop = (LinearLayout) findViewById(R.id.layoutPlayStop);
        layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
        layoutCall = (LinearLayout) findViewById(R.id.layoutCall);
        imgPlayStop = (ImageView) findViewById(R.id.imgPlayStop);
        imgBtnPlayStop = (ImageView) findViewById(R.id.imgBtnRecorderPlayStop);
        imgcallStatusMenu =(ImageView) findViewById(R.id.imgcallStatusMenu);
        layoutDelete = (LinearLayout)findViewById(R.id.layoutDelete);
        relativeLayoutMenuOption = (RelativeLayout) findViewById(R.id.relativeLayoutMenuOption);
        layoutMediaPlayer = (RelativeLayout) findViewById(R.id.layoutMediaPlayer);

        seekbar = (SeekBar) findViewById(R.id.seekBarMedia);
        txtPlayStop = (TextView)findViewById(R.id.txtPlayStop);
        txtCall = (TextView)findViewById(R.id.txtCall);
        txtShare = (TextView)findViewById(R.id.txtShare);
        txtDelete = (TextView)findViewById(R.id.txtDelete);

        fadeInAnimationRgt = AnimationUtils.loadAnimation(OptionMenuActivity.this, R.anim.right_slide_in);
        fadeInAnimationLft = AnimationUtils.loadAnimation(OptionMenuActivity.this, R.anim.right_slide_out);

        // Concatenating with an empty string shows a missing extra as the text null instead of
        // passing null to setText.
        txtNameMenu.setText(""+cntNm);
        txtCallerName.setText(""+cntNm);
        txtMobileNumberMenu.setText(""+cntNum);
        txtCalledDateTime.setText(cntCallDt+" "+cntCallTm);

        // Any other value leaves the icon defined in the layout.
        if(cntCallingType.equals("inCall")){
            imgcallStatusMenu.setImageResource(R.drawable.incomingcall);
        }else if(cntCallingType.equals("outCall")){
            imgcallStatusMenu.setImageResource(R.drawable.outgoingcall);
        }

        /* Background is click for go back on the previous screen*/
        MenuBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops only a playing player, so closing while idle skips the stop call.
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                finish();
            }
        });

        txtPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    txtPlayStop.setText("Pause");
                    imgPlayStop.setImageResource(R.drawable.stop);
                    flag = false;
                    layoutMediaPlayer.setVisibility(RelativeLayout.VISIBLE);
                    // The player panel slides in while the options panel slides out; the else
                    // branch runs the reverse.
                    layoutMediaPlayer.startAnimation(fadeInAnimationRgt);
                    relativeLayoutMenuOption.setVisibility(RelativeLayout.GONE);
                    relativeLayoutMenuOption.startAnimation(fadeInAnimationLft);

                    try {

                        // a stopped player must be reset before a new data source is set
                        mediaPlayer.reset();
                        // prepare is synchronous and must finish before start and getDuration give
                        // valid results.
                        mediaPlayer.setDataSource(cntFilePath);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        startPlayProgressUpdater();
                        // Duration in milliseconds, e.g. 65000 shown as 1:05 in the end label
                        // until the first tick replaces it with the remaining time.
                        getRemainingTime = mediaPlayer.getDuration();
                        TotalTime = milliSecondsToTimer(getRemainingTime);

                        txtEndTime.setText(TotalTime);
                        txtEndTime.setTextColor(Color.BLACK);
                        // The seek bar maximum is in milliseconds, so its progress maps directly
                        // onto player positions for seekTo.
                        seekbar.setMax(mediaPlayer.getDuration());

                    } catch (Exception e) {
                        // A missing or unreadable file ends here: the player panel stays open but
                        // nothing plays.
                        e.printStackTrace();
                    }


                } else {
                    txtPlayStop.setText("Play");
                    imgPlayStop.setImageResource(R.drawable.play);
                    flag = true;
                    // Stop rather than pause, so the next Play tap goes through reset and prepare
                    // again and restarts from the beginning.
                    mediaPlayer.stop();
                    relativeLayoutMenuOption.setVisibility(RelativeLayout.VISIBLE);
                    relativeLayoutMenuOption.setAnimation(fadeInAnimationRgt);
                    layoutMediaPlayer.setVisibility(RelativeLayout.GONE);
                    layoutMediaPlayer.startAnimation(fadeInAnimationLft);
                }
            }
        });

        seekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekChange(v);
                // Returning false lets the SeekBar still handle the touch and move its thumb.
                return false;
            }
        });

        txtCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", cntNum, null));
                startActivity(phoneIntent);
            }
        });

        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(OptionMenuActivity.this,"Share",Toast.LENGTH_SHORT).show();

                // The recording is sent as a file URI in EXTRA_STREAM, and the chooser lets the
                // user pick the receiving app.
                Uri uriShare = Uri.fromFile(new File(cntFilePath));
                Intent shareAudio = new Intent(Intent.ACTION_SEND);
                shareAudio.setType("audio/*");
                shareAudio.putExtra(Intent.EXTRA_STREAM, uriShare);
                startActivity(Intent.createChooser(shareAudio, "Share Audio File"));
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog conformDialog = new Dialog(OptionMenuActivity.this);
                conformDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so only Yes or No closes the dialog.
                conformDialog.setCancelable(false);
                conformDialog.setContentView(R.layout.conform_dialog);

                Button btnYes = (Button)conformDialog.findViewById(R.id.btnYesDialog);
                Button btnNo = (Button)conformDialog.findViewById(R.id.btnNoDialog);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback is stopped before the file behind it is deleted.
                        if(mediaPlayer.isPlaying()){
                            mediaPlayer.stop();
                        }
                        deleteRecord();
                        conformDialog.dismiss();
                        finish();

                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        conformDialog.dismiss();
                    }
                });
                conformDialog.show();
            }
        });

        imgBtnPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public void startPlayProgressUpdater() {
        // Progress is the player position in milliseconds, matching the maximum set after prepare.
        seekbar.setProgress(mediaPlayer.getCurrentPosition());


        // Re-posts itself every 1000 ms while playing; the loop ends once playback stops or when
        // onDestroy clears the handler.
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                    settimeForward();
                }
            };
            handler.postDelayed(notification, 1000);
        } else {
            mediaPlayer.pause();

            int i=seekbar.getProgress();
            seekbar.setProgress(i);
        }

    }

    private void settimeForward() {

        // The current position is formatted as elapsed time, e.g. 30000 ms gives 0:30.
        compteurCurrentTime = String.valueOf(mediaPlayer.getCurrentPosition());
        TotalTime = String.valueOf(mediaPlayer.getDuration());

        getTime = milliSecondsToTimer(Long.parseLong(compteurCurrentTime));
        getRemainingTime = mediaPlayer.getDuration();
        // Remaining time uses the seek bar progress that startPlayProgressUpdater set earlier in
        // the same tick, e.g. 90000 - 30000 = 60000 shown as 1:00.
        getRemainingTime -= seekbar.getProgress();

        TotalTime = milliSecondsToTimer(getRemainingTime);


        // With the slash this reads as elapsed/remaining, e.g. 0:30/ beside 1:00.
        txtStartTime.setText(getTime+"/");
        txtEndTime.setText(""+TotalTime);

    }
    private void seekChange(View v) {
        // Seeking applies only during playback; the progress is the value at the moment of the
        // touch event, in milliseconds.
        if(mediaPlayer.isPlaying()){
            SeekBar sb = (SeekBar)v;
            mediaPlayer.seekTo(sb.getProgress());
        }

    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    public String milliSecondsToTimer(long milliseconds){
        // Hours appear only when non-zero, minutes are not padded and seconds always get two
        // digits: 3725000 ms gives 1 hour, 125000 ms left is 2 minutes and 5 seconds, so 1:2:05.
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Every row with the same date and time is removed, then the file is deleted whether or not
     * any row matched.
     */
    private void deleteRecord(){
        SQLiteHelper sqLiteHelperDel = new SQLiteHelper(OptionMenuActivity.this);
        SQLiteDatabase sqlitedatabaseDel = sqLiteHelperDel.getWritableDatabase();
        String deleteWhereClause = "date_calling=? AND calling_time=?";
        sqlitedatabaseDel.delete("tbl_callrecordingList", deleteWhereClause, new String[]{cntCallDt,cntCallTm});

        sqLiteHelperDel.close();
        sqlitedatabaseDel.close();
        deleteFromSdCard(cntFilePath);
    }

    private void deleteFromSdCard(String cntFilePath) {
        File file = new File(cntFilePath);
        // File.delete returns false when nothing was removed; the result is only reported in a
        // toast.
        boolean deleteFlag = file.delete();
        if (deleteFlag)
            Toast.makeText(OptionMenuActivity.this," File is Deleted From the SD Card",Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(OptionMenuActivity.this,"File is not able to delete !!!!",Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onBackPressed() {
        // The base call finishes the activity; the player is stopped afterwards and released in
        // onDestroy.
        super.onBackPressed();
        mediaPlayer.stop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress updater must not run on the released player.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }
}

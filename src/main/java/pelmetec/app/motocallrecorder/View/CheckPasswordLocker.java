/*
 * Shows a ten-key PIN pad that must be passed before MainActivity opens. The saved PIN is read
 * once from the SET_PASSWORD preferences in onCreate; each digit key appends to txtPasswordLabel,
 * which is the only store of the entry. OK compares the label text with the saved value: a match
 * opens MainActivity and finishes this screen, a mismatch clears the label. A tap on Cancel
 * removes the last digit and a long press clears the whole entry.
 */
package pelmetec.app.motocallrecorder.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import pelmetec.app.motocallrecorder.R;

public class CheckPasswordLocker extends Activity {

    /**
     * readPassword is filled from the label on each OK press; getPassword holds the value saved
     * under passwordSet, loaded once, so a PIN changed while this screen is open is not seen until
     * it is recreated.
     */
    String readPassword, getPassword;
    TextView txtNine, txtEight, txtSeven, txtSix, txtfour, txtFive, txtThree, txtTwo, txtOne, txtZero;
    /**
     * txtOK and txtCancel act on txtPasswordLabel, which holds the digits typed so far.
     */
    TextView txtCancel, txtOK, txtPasswordLabel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_password_locker);
        SharedPreferences sharedPreferences = getSharedPreferences("SET_PASSWORD", Context.MODE_PRIVATE);
        getPassword = sharedPreferences.getString("passwordSet", "");

        txtOne = (TextView) findViewById(R.id.txtOne);
        txtPasswordLabel = (TextView) findViewById(R.id.txtPasswordLabel);
        txtTwo = (TextView) findViewById(R.id.txtTwo);
        txtThree = (TextView) findViewById(R.id.txtThree);
        txtFive = (TextView) findViewById(R.id.txtFive);
        txtfour = (TextView) findViewById(R.id.txtfour);
        txtSix = (TextView) findViewById(R.id.txtSix);
        txtSeven = (TextView) findViewById(R.id.txtSeven);
        txtEight = (TextView) findViewById(R.id.txtEight);
        txtNine = (TextView) findViewById(R.id.txtNine);
        txtZero = (TextView) findViewById(R.id.txtZero);
        txtCancel = (TextView) findViewById(R.id.txtCancelPassword);
        txtOK = (TextView) findViewById(R.id.txtOkPassword);
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is exact, digit for digit: with 4321 saved, entering 4321 opens
                // MainActivity while 432 or 43210 does not.
                readPassword = txtPasswordLabel.getText().toString();
                if (readPassword.equals(getPassword)) {

                    Toast.makeText(CheckPasswordLocker.this, "Password matched", Toast.LENGTH_SHORT).show();


                    Intent mainIntent = new Intent(CheckPasswordLocker.this, MainActivity.class);
                    startActivity(mainIntent);
                    // Finishing removes the locker from the back stack, so pressing back in
                    // MainActivity does not return to the PIN pad.
                    finish();

                } else {
                    Toast.makeText(CheckPasswordLocker.this, "Password not matched", Toast.LENGTH_SHORT).show();
                    // Clearing after a miss means the next attempt starts from an empty entry
                    // rather than appending to the wrong digits.
                    txtPasswordLabel.setText("");
                }
            }
        });

        // Every digit key below follows this pattern: read the current label and append one digit,
        // so 12 becomes 123 after pressing 3. There is no length limit on the entry.
        txtOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtOld = txtPasswordLabel.getText().toString();
                txtPasswordLabel.setText(txtOld + "1");
            }
        });

        txtTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtOld = txtPasswordLabel.getText().toString();
                txtPasswordLabel.setText(txtOld + "2");
            }
        });

        txtThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtOld = txtPasswordLabel.getText().toString();
                txtPasswordLabel.setText(txtOld + "3");
            }
        });

        txtfour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtOld = txtPasswordLabel.getText().toString();
                txtPasswordLabel.setText(txtOld + "4");
            }
        });

        txtFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtOld = txtPasswordLabel.getText().toString();
                txtPasswordLabel.setText(txtOld + "5");
            }
        });

        txtSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtOld = txtPasswordLabel.getText().toString();
                txtPasswordLabel.setText(txtOld + "6");
            }
        });

        txtSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtOld = txtPasswordLabel.getText().toString();
                txtPasswordLabel.setText(txtOld + "7");
            }
        });

        txtEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtOld = txtPasswordLabel.getText().toString();
                txtPasswordLabel.setText(txtOld + "8");
            }
        });

        txtNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtOld = txtPasswordLabel.getText().toString();
                txtPasswordLabel.setText(txtOld + "9");
            }
        });

        txtZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtOld = txtPasswordLabel.getText().toString();
                txtPasswordLabel.setText(txtOld + "0");
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = txtPasswordLabel.getText().toString();
                // An empty entry only shows a prompt, since there is no digit to remove.
                if (str.isEmpty()) {
                    Toast.makeText(CheckPasswordLocker.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                } else if (txtPasswordLabel.length() < 0) {
                    Toast.makeText(CheckPasswordLocker.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                } else if (str.length() == 1) {
                    txtPasswordLabel.setText("");
                } else {
                    // substring(0, length-1) drops the final character, so 1234 becomes 123.
                    String st = str.substring(0, str.length()-1);
                    txtPasswordLabel.setText(st);
                }

            }
        });


        // A long press wipes the whole entry in one step instead of one digit at a time.
        txtCancel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String str = txtPasswordLabel.getText().toString();
                if (str.isEmpty()) {
                    Toast.makeText(CheckPasswordLocker.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    txtPasswordLabel.setText("");
                }
                // Returning false does not consume the long press, so the view can still deliver
                // the ordinary click when the finger lifts, which then runs the Cancel click
                // handler on the updated label.
                return false;
            }
        });
    }


}

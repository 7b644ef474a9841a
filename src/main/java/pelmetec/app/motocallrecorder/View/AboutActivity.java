/*
 * Shows the About screen: the back arrow closes it, and tapping any of three phone-number labels
 * places a call to a fixed number through an ACTION_CALL intent.
 */
package pelmetec.app.motocallrecorder.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pelmetec.app.motocallrecorder.R;

public class AboutActivity extends AppCompatActivity {
    ImageView imgBack;
    TextView txtTitle, txtLoadingMsg, txtPerPhone, txtPhone, txtPerPhone2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Views are looked up after setContentView, since findViewById searches the inflated
        // activity_about layout and returns null before it.
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtTitle = (TextView) findViewById(R.id.title);
        txtPerPhone = (TextView) findViewById(R.id.txtPerPhone);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtPerPhone2 = (TextView) findViewById(R.id.txtPerPhone2);

        txtTitle.setText(R.string.drawer_about);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtPerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = "05550100001";
                // The tel: scheme lets Uri.parse produce a URI the phone app accepts as a number
                // to call.
                String uri = "tel:" + number;

                // ACTION_CALL starts the call at once instead of opening the dialer, so the app
                // needs the CALL_PHONE permission; without it startActivity throws
                // SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL);

                intent.setData(Uri.parse(uri));

                startActivity(intent);

            }
        });
        txtPerPhone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = "5550100002";
                String uri = "tel:" + number;

                Intent intent = new Intent(Intent.ACTION_CALL);

                intent.setData(Uri.parse(uri));

                startActivity(intent);

            }
        });

        txtPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = "5550100003";
                // trim only strips leading and trailing whitespace from the number before it is
                // joined to the tel: scheme.
                String uri = "tel:" + number.trim();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);

            }
        });
    }


}

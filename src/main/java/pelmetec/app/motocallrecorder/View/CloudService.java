/*
 * Offers a choice of cloud storage targets: the Dropbox row opens DropBoxActivity, while the Drive
 * and Box rows only show a toast; the back arrow closes the screen.
 */
package pelmetec.app.motocallrecorder.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelmetec.app.motocallrecorder.R;

public class CloudService extends AppCompatActivity {
    TextView txtTitle, txtDropBox;
    ImageView imgBack;
    LinearLayout LayoutDropBox, LayoutDrive, LayoutBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_service);
        txtTitle = (TextView) findViewById(R.id.title);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtDropBox = (TextView) findViewById(R.id.txtDropBox);

        LayoutDropBox = (LinearLayout) findViewById(R.id.LayoutdropBox);
        LayoutDrive = (LinearLayout) findViewById(R.id.Layoutdrive);
        LayoutBox = (LinearLayout) findViewById(R.id.LayoutBox);

        txtTitle.setText("Cloud Service");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the back arrow through onBackPressed so both ways out of the screen share
                // one exit path.
                onBackPressed();
            }
        });

        LayoutDropBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DropBoxActivity is started on top of this screen, which stays in the back stack
                // and is shown again when it finishes.
                Intent i = new Intent(CloudService.this, DropBoxActivity.class);
                startActivity(i);

            }
        });


        LayoutDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Drive and Box rows open nothing; each click only shows a short notice.
                Toast.makeText(CloudService.this, "Google Drive, Coming Soon !!", Toast.LENGTH_SHORT).show();


            }
        });

        LayoutBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CloudService.this, "Box, Coming Soon !!", Toast.LENGTH_SHORT).show();

            }
        });

    }


    @Override
    public void onBackPressed() {
        // finish and the superclass back handling both end this activity, returning to whichever
        // screen started it.
        finish();
        super.onBackPressed();
    }
}

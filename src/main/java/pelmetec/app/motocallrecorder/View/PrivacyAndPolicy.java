/*
 * Displays the privacy policy page in a WebView when the system reports an active network;
 * otherwise it hides the WebView and shows a message layout instead. The title is set in code, and
 * the back image finishes the activity.
 */
package pelmetec.app.motocallrecorder.View;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelmetec.app.motocallrecorder.R;

public class PrivacyAndPolicy extends AppCompatActivity {
    TextView txtTitle;
    ImageView imgback;
    WebView webViewPrivacyPolicy;
    LinearLayout layoutShowMsg;
    /**
     * Address of the page loaded into the WebView.
     */
    String privacy_url = "http://appmaker.example/privacypolicy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_and_policy);
        txtTitle =(TextView)findViewById(R.id.title);
        imgback = (ImageView)findViewById(R.id.imgBack);
        webViewPrivacyPolicy = (WebView)findViewById(R.id.webViewPrivacyPolicy);
        layoutShowMsg = (LinearLayout)findViewById(R.id.layoutShowMsg);

        /* Go back to the previous screen*/
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtTitle.setText("Privacy & Policy");

        if(isNetworkAvailable())
        {
            // Exactly one of the message layout and the WebView is visible in each branch.
            layoutShowMsg.setVisibility(View.GONE);
            webViewPrivacyPolicy.setVisibility(View.VISIBLE);
            webViewPrivacyPolicy.getSettings().setJavaScriptEnabled(true);
            webViewPrivacyPolicy.getSettings().setBuiltInZoomControls(true);
            // A cached copy is used whenever one exists, even if expired; the network is used only
            // when nothing is cached.
            webViewPrivacyPolicy.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webViewPrivacyPolicy.loadUrl(privacy_url);

        }else {

            webViewPrivacyPolicy.setVisibility(View.GONE);
            layoutShowMsg.setVisibility(View.VISIBLE);
        }

    }

    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True whenever the system returns any active network info; its connection state is not
        // examined.
        return activeNetworkInfo != null;
    }
}

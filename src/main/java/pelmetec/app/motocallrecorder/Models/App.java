/*
 * Application subclass that stores itself in a static field so other code can reach it through
 * getInstance, builds the APIHelper at startup, and provides toast and snackbar helpers. The
 * queued snackbar path shows one message at a time: isSnackBarShowing blocks new snackbars until
 * onDismissed clears it and shows the next message in msgQueue.
 */
package pelmetec.app.motocallrecorder.Models;

import android.app.Activity;
import android.app.Application;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.internal.Internal;

import java.util.LinkedList;
import java.util.Queue;
import java.util.logging.Logger;

import pelmetec.app.motocallrecorder.API.APIHelper;
import pelmetec.app.motocallrecorder.API.APIService;
import pelmetec.app.motocallrecorder.R;

public class App extends Application {

    public static final String TAG = App.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static App mInstance;
    private APIHelper apiHelper;

    /**
     * Created on first use and read first in, first out; isSnackBarShowing stays true from show
     * until dismissal.
     */
    private Queue<String> msgQueue;
    private boolean isSnackBarShowing;

    public void onCreate() {
        super.onCreate();
        mInstance = this;

        doInit();
    }

    private void doInit() {
        apiHelper = APIHelper.init(this);
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    public void showToast(final String message) {
        if (message != null) {
            // A null message is ignored; the toast is shown centred for the long duration.
            Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public synchronized Logger getLogger() {
        // Returns the logger kept by the OkHttp internal class.
        return Internal.logger;
    }

    public synchronized APIService getApiService() {
        return apiHelper.getApiService();
    }

    public synchronized void showSnackBar(final View view, final String msg) {
        if (msg != null && view != null) {
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
        }
    }

    public synchronized void showSnackBar(final Activity activity, final int stringResId) {
        // The string is resolved before the null check, so an invalid resource id throws even when
        // activity is null.
        String msg = getString(stringResId);
        if (activity != null) {
            final View mainView = activity.findViewById(android.R.id.content);
            Snackbar.make(mainView, msg, Snackbar.LENGTH_LONG).show();
        }
    }

    public synchronized void showSnackBar(final Activity activity, final String msg) {

        if (activity != null) {
            if (msgQueue == null) {
                msgQueue = new LinkedList<>();
            }
            // The message is queued before the show attempt, so a message that arrives while
            // another snackbar is visible waits its turn.
            msgQueue.add(msg);
            showSnackBar(activity);
        }
    }

    private void showSnackBar(final Activity activity) {
        if (!isSnackBarShowing) {
            final View mainView = activity.findViewById(android.R.id.content);
            // poll takes the oldest message; the queue is not empty here, because this method is
            // only reached right after an add or when size is above zero.
            Snackbar sb = Snackbar.make(mainView, msgQueue.poll(), Snackbar.LENGTH_LONG)
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            isSnackBarShowing = false;
                            if (msgQueue.size() > 0) {
                                showSnackBar(activity);
                            }
                        }
                    });
            View sbView = sb.getView();
            // The snackbar is styled with a grey background and white text wrapping up to 10
            // lines.
            sbView.setBackgroundColor(getResources().getColor(R.color.selected_gray));
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setMaxLines(10);
            // Show the snack bar
            sb.show();
            isSnackBarShowing = true;
        }
    }
}

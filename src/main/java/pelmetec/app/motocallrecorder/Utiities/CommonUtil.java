package pelmetec.app.motocallrecorder.Utiities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Helpers shared by the screens.
 */
public class CommonUtil {

    /**
     * A spinner dialog showing the given message; the caller shows and dismisses it.
     */
    public static Dialog getCircularProgressDialog(Context context, int messageResId, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setMessage(context.getString(messageResId));
        dialog.setCancelable(cancelable);
        return dialog;
    }
}

/*
 * Holds a static app Context and a shared contacts key string.
 */
package pelmetec.app.motocallrecorder.Utiities;

import android.content.Context;

public class AppContants {

    public static Context appContext;
    public static String deviceContacts="deviceContacts";
}

/*
 * Keeps the built service and the URL it used per helper instance; each getApiService call
 * compares that URL with the shared static one and rebuilds only on a difference.
 */
package pelmetec.app.motocallrecorder.API;

import android.content.Context;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

import pelmetec.app.motocallrecorder.Utiities.DataManager;

/**
 * Builds the retrofit APIService on DataManager.url, again whenever that base URL has changed.
 */
public class APIHelper {

    private APIService apiService;
    private String baseUrl;

    /**
     * The context is unused; every call returns a fresh helper with an empty cache.
     */
    public static APIHelper init(Context context) {
        return new APIHelper();
    }

    public APIService getApiService() {
        if (apiService == null || !DataManager.url.equals(baseUrl)) {
            baseUrl = DataManager.url;
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(APIService.class);
        }
        return apiService;
    }
}

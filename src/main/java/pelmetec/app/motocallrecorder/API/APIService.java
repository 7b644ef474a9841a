package pelmetec.app.motocallrecorder.API;

import com.squareup.okhttp.RequestBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Retrofit service for the issue endpoint; responses decode into an untyped map.
 */
public interface APIService {
    // getting the whole json object from the api response
    @POST("callRecordingIssue.php")
    public Call<Map<String,Object>> getDeviceList(@Body RequestBody body);
}

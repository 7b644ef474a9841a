package pelmetec.app.motocallrecorder.Utiities;

/**
 * Holds the base URL of the server API.
 */
public class DataManager {

	/**
	 * Public and non-final, so any code can replace this base at runtime.
	 */
	public static String url = "http://recorder-api.example/callrecording/api/";
	
}

package pelmetec.app.motocallrecorder.CallService;

/**
 * Audio source and format of the device last tapped in RecordingIssue.
 */
public class Preferences {

    public static String PREF_AUDIO_SOURCE, PREF_AUDIO_FORMAT;
}

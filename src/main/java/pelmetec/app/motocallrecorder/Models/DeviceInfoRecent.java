package pelmetec.app.motocallrecorder.Models;

/**
 * One row of tbl_callrecordingissue: a device with the audio source and format that record on it.
 */
public class DeviceInfoRecent {

    String device_name = "";
    String audio_source = "";
    String audio_format = "";

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getAudio_source() {
        return audio_source;
    }

    public void setAudio_source(String audio_source) {
        this.audio_source = audio_source;
    }

    public String getAudio_format() {
        return audio_format;
    }

    public void setAudio_format(String audio_format) {
        this.audio_format = audio_format;
    }
}

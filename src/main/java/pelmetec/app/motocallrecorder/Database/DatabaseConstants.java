/*
 * Holds the names for the app's SQLite database file, its schema version, and the tables and
 * columns of three tables, grouped in one nested class per table. SQLiteQueries builds its CREATE
 * TABLE statements from these names, SQLiteHelper uses the file name and version, and the
 * fragments query the recordings table by its name.
 */
package pelmetec.app.motocallrecorder.Database;

public class DatabaseConstants {

    // Database Name
    public static final String DATABASE_NAME = "motocallrecorder.db";
    // Database Version
    public static final int DATABASE_VERSION = 1;

    public static class contactListTable {
        public static final String tbl_contactList = "tbl_contactlist";
        public static final String cont_name = "contact_name";
        public static final String cont_number = "contact_number";
        public static final String cont_status = "contact_status";
        public static final String cont_profile_pic = "contact_profilepic";
    }

    public static class callRecordingissueTable {

        public static final String tbl_callRecordingissue = "tbl_callrecordingissue";
        public static final String device_name = "device_name";
        public static final String audio_source = "audio_source";
        public static final String recording_format = "recording_format";

    }


    /**
     * Field order here is not the column order. SQLiteQueries puts date_calling before
     * profile_image, and the fragments read columns by index, so index 7 is date_calling.
     */
    public static class callsRecordingTable {

        public static final String tbl_callsRecordingTable = "tbl_callrecordingList";

        public static final String contact_name = "contact_name";
        public static final String contact_number = "contact_number";
        public static final String call_duration = "call_duration";
        public static final String call_type = "call_type";
        public static final String file_size = "file_size";
        public static final String calling_time = "calling_time";
        public static final String file_path = "file_path";
        public static final String profile_image = "profile_image";
        public static final String date_calling = "date_calling";
    }


}

/*
 * Builds the CREATE TABLE statements as constants by joining the names in DatabaseConstants;
 * SQLiteHelper.onCreate runs them.
 */
package pelmetec.app.motocallrecorder.Database;

import pelmetec.app.motocallrecorder.Database.DatabaseConstants.callRecordingissueTable;
import pelmetec.app.motocallrecorder.Database.DatabaseConstants.callsRecordingTable;
import pelmetec.app.motocallrecorder.Database.DatabaseConstants.contactListTable;

public class SQLiteQueries {

    /**
     * No statement declares a key or constraint, so duplicate rows are accepted; the profile
     * picture is the one BLOB column.
     */
    public static final String CREATE_TABLE_contactList = "CREATE TABLE " +
            contactListTable.tbl_contactList + "(" +
            contactListTable.cont_name + " TEXT, " +
            contactListTable.cont_number + " TEXT, " +
            contactListTable.cont_status + " TEXT, " +
            contactListTable.cont_profile_pic + " BLOB);";


    public static final String CREATE_TABLE_callRecordingissueTable = "CREATE TABLE " +
            callRecordingissueTable.tbl_callRecordingissue + "(" +
            callRecordingissueTable.device_name + " TEXT, " +
            callRecordingissueTable.audio_source + " TEXT, " +
            callRecordingissueTable.recording_format + " TEXT);";

    /**
     * Column order fixes the indexes the fragments read: 0 name, 1 number, 2 duration, 3 type, 4
     * size, 5 time, 6 path, 7 date, 8 profile image. File size is stored as TEXT yet parsed as an
     * integer when the footers are summed.
     */
    public static final String CREATE_TABLE_callsRecordingTable = "CREATE TABLE " +
            callsRecordingTable.tbl_callsRecordingTable + "(" +
            callsRecordingTable.contact_name + " TEXT, " +
            callsRecordingTable.contact_number + " TEXT, " +
            callsRecordingTable.call_duration + " TEXT, " +
            callsRecordingTable.call_type + " TEXT, " +
            callsRecordingTable.file_size + " TEXT, " +
            callsRecordingTable.calling_time + " TEXT, " +
            callsRecordingTable.file_path + " TEXT, " +
            callsRecordingTable.date_calling + " TEXT, " +
            callsRecordingTable.profile_image + " TEXT);";



}

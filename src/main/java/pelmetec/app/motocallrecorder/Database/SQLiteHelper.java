/*
 * Opens or creates the app database through SQLiteOpenHelper, using the name and version from
 * DatabaseConstants. On first creation it runs the three CREATE TABLE statements from
 * SQLiteQueries.
 */
package pelmetec.app.motocallrecorder.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import static pelmetec.app.motocallrecorder.Database.DatabaseConstants.DATABASE_NAME;
import static pelmetec.app.motocallrecorder.Database.DatabaseConstants.DATABASE_VERSION;
import static pelmetec.app.motocallrecorder.Database.SQLiteQueries.CREATE_TABLE_callRecordingissueTable;
import static pelmetec.app.motocallrecorder.Database.SQLiteQueries.CREATE_TABLE_callsRecordingTable;
import static pelmetec.app.motocallrecorder.Database.SQLiteQueries.CREATE_TABLE_contactList;

public class SQLiteHelper extends SQLiteOpenHelper {

    public SQLiteHelper (Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The statements run in order inside one try, so if one fails, the ones after it are
        // skipped and the exception is only printed, not rethrown.
        try {
            db.execSQL(CREATE_TABLE_contactList);

            Log.e("Database Operations :", "Table Created for ContactStore ");

            db.execSQL(CREATE_TABLE_callRecordingissueTable);
            Log.e("Database Operations :", "Table Created callRecordingissueTable ");

            db.execSQL(CREATE_TABLE_callsRecordingTable);
            Log.e("Database Operations :", "Table Created callsRecordingTable ");


        } catch (Exception ex) {
            System.out.print("Database Create Time Error :" + ex);
        }
    }

    /**
     * SQLiteOpenHelper calls this only when DATABASE_VERSION exceeds the stored version; it reruns
     * onCreate without dropping any table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }


}

/*
 * Plain holder for one recorded call row, with every field kept as a string. Each field starts as
 * an empty string, so a getter returns "" until its setter is called, while a setter stores
 * whatever it is given, including null.
 */
package pelmetec.app.motocallrecorder.Models;

public class CallRecordedListRecent {

    String cnt_name = "";
    String cnt_number = "";
    String call_durationString = "";
    String call_typeString = "";
    /**
     * Holds the size as text; the outgoing-calls footer parses it with Integer.parseInt and shows
     * the total in kb, so it must be a decimal integer.
     */
    String fl_sizeString = "";
    String call_timeString = "";
    String fl_pathString = "";
    /**
     * Date of the call, passed on as the "callerDate" extra when a row is opened.
     */
    String dt_calling = "";

    public String getCont_Name() {
        return cnt_name;
    }

    public void setCont_Name(String cnt_name) {
        this.cnt_name = cnt_name;
    }

    public String getCont_Number() {
        return cnt_number;
    }

    public void setCont_Number(String cnt_number) {
        this.cnt_number = cnt_number;
    }

    public String getcall_duration() {
        return call_durationString;
    }

    public void setcall_duration(String call_durationString) {
        this.call_durationString = call_durationString;
    }

    public String getcall_type() {
        return call_typeString;
    }

    public void setcall_type(String call_typeString) {
        this.call_typeString = call_typeString;
    }

    public String getFile_Size() {
        return fl_sizeString;
    }

    public void setFile_Size(String fl_sizeString) {
        this.fl_sizeString = fl_sizeString;
    }

    public String getCall_Time() {
        return call_timeString;
    }

    public void setCall_Time(String call_timeString) {
        this.call_timeString = call_timeString;
    }
    public String getFile_Path() {
        return fl_pathString;
    }

    public void setFile_Path(String fl_pathString) {
        this.fl_pathString = fl_pathString;
    }

    public String getDate_Call() {
        return dt_calling;
    }

    public void setDate_Call(String dt_calling) {
        this.dt_calling = dt_calling;
    }



}

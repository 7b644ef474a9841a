/*
 * Shows every saved call recording from the recordings table, in reverse of query order, with a
 * footer giving the row count and summed file size. showList rebuilds the shared row list and
 * adapter, and setTheFooterValue totals sizes from that adapter, so it must run after a load.
 * Tapping a row opens OptionMenuActivity, and its return or a swipe refresh reloads everything. A
 * long press enters multi-select, where the adapter tracks the selection and deletes, and
 * footerObserver updates the footer on data changes.
 */
package pelmetec.app.motocallrecorder.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelmetec.app.motocallrecorder.Adapter.AdapterShowAllRecord;
import pelmetec.app.motocallrecorder.Database.DatabaseConstants.callsRecordingTable;
import pelmetec.app.motocallrecorder.Database.SQLiteHelper;
import pelmetec.app.motocallrecorder.Models.CallRecordedListRecent;
import pelmetec.app.motocallrecorder.R;
import pelmetec.app.motocallrecorder.View.OptionMenuActivity;

public class FragmentAllCalls extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    ListView audio_file_list_all;

    AdapterShowAllRecord adapterForShowRecord;
    /**
     * Recomputes the footer when rows change, as after the delete dialog's Yes. It is registered
     * before the list's own observer, so it runs once the list has its new count.
     */
    private final DataSetObserver footerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setTheFooterValue();
        }
    };

    /**
     * Scratch values for one cursor row; showList overwrites them on every row.
     */
    String cnt_name, cnt_number, call_duration, call_type, fl_size, call_time, fl_path, dt_calling;

    CallRecordedListRecent callRecList = null;

    /**
     * Backing list handed to every adapter built in showList. showList clears and refills it, and
     * select-all uses its size as the row count.
     */
    List<CallRecordedListRecent> recentCallRecordedList = new ArrayList<CallRecordedListRecent>();

    TextView txtItemCount, txtfileSize;
    int CALLBACKTOREFRESH = 1;

    int flAllSize = 0;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragementallcall, container, false);

        audio_file_list_all = (ListView) v.findViewById(R.id.audio_file_list_all);
        txtfileSize = (TextView) v.findViewById(R.id.txtfileSizeAllCalls);
        txtItemCount = (TextView) v.findViewById(R.id.txtItemCountAllCalls);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });


        audio_file_list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the clicked row's fields from the adapter and passes them as extras under
                // the caller* keys; the request code makes the return reload the list.
                String cntNM = adapterForShowRecord.getItem(position).getCont_Name();
                String cntNum = adapterForShowRecord.getItem(position).getCont_Number();
                String callTM = adapterForShowRecord.getItem(position).getCall_Time();
                String callDT = adapterForShowRecord.getItem(position).getDate_Call();
                String callFilePath = adapterForShowRecord.getItem(position).getFile_Path();
                String callState = adapterForShowRecord.getItem(position).getcall_type();
                Intent i = new Intent(getActivity(), OptionMenuActivity.class);
                i.putExtra("callerName", cntNM);
                i.putExtra("callerNumber", cntNum);
                i.putExtra("callerDate", callDT);
                i.putExtra("callerTime", callTM);
                i.putExtra("callerFilePath", callFilePath);
                i.putExtra("callerPhoneType", callState);
                startActivityForResult(i, CALLBACKTOREFRESH);
            }
        });


        // Load first, because the footer sums sizes from the adapter. With an empty table no
        // adapter is set, the list count is 0, and the loop never reaches the null adapter.
        showList();
        setTheFooterValue();

        //Selection Mode
        audio_file_list_all.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // In modal multi-choice mode a long press starts an action mode; these callbacks set its
        // title and menu and keep the adapter's selection in step with the list's checks.
        audio_file_list_all.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title uses the list's own checked count, while toggleSelection flips the
                // same position in the adapter's selection, which delete later reads.
                final int checkedCount = audio_file_list_all.getCheckedItemCount();
                mode.setTitle(checkedCount + " Selected");
                adapterForShowRecord.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.activity_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.selectAll:
                        // Clears the adapter's selection, then checks indexes 0 to size-1; for
                        // example, 12 rows gives "12  Selected".
                        final int checkedCount = recentCallRecordedList.size();
                        adapterForShowRecord.removeSelection();
                        for (int i = 0; i < checkedCount; i++) {
                            audio_file_list_all.setItemChecked(i, true);
                        }
                        mode.setTitle(checkedCount + "  Selected");
                        return true;
                    case R.id.delete:
                        // The selection is read before finish(), because finishing runs
                        // onDestroyActionMode, which clears it.
                        SparseBooleanArray selectedCallToDelete = adapterForShowRecord.getSelectedIds();
                        adapterForShowRecord.remove(selectedCallToDelete);
                        mode.finish();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                adapterForShowRecord.removeSelection();

            }
        });

        return v;
    }



    /**
     * Sums the file size of every row shown; for example, sizes "120" and "35" give 155 and a
     * footer of "155 kb". Each size must be an integer string, since Integer.parseInt throws on
     * anything else.
     */
    private void setTheFooterValue() {
        flAllSize = 0;
        for (int i = 0; i < audio_file_list_all.getCount(); i++) {
            flAllSize = flAllSize + Integer.parseInt(adapterForShowRecord.getItem(i).getFile_Size());

        }
        setFooterValue();



    }

    /**
     * Shows flAllSize as last summed, so setTheFooterValue must have run for the current rows.
     */
    public void setFooterValue() {

        if (audio_file_list_all.getCount() == 0) {
            txtfileSize.setText("0 kb");
            txtItemCount.setText("" + audio_file_list_all.getCount());
        } else {
            txtfileSize.setText(flAllSize + " kb");
            txtItemCount.setText("" + audio_file_list_all.getCount());

        }

    }
    /**
     * Opens a new helper, selects all rows and walks the cursor from last to first. An empty
     * cursor reports isBeforeFirst at once, so the loop is skipped and the list keeps whatever
     * adapter it had.
     */
    private void showList() {
        SQLiteHelper sqLiteHelper = new SQLiteHelper(getActivity());
        final SQLiteDatabase sqlitedatabase = sqLiteHelper.getReadableDatabase();
        Cursor cursor = sqlitedatabase.rawQuery("SELECT * FROM " + callsRecordingTable.tbl_callsRecordingTable, null);
        recentCallRecordedList.clear();
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            // Indexes follow the column order in SQLiteQueries; index 8, the profile image, is not
            // read.
            cnt_name = cursor.getString(0);
            cnt_number = cursor.getString(1);
            call_duration = cursor.getString(2);
            call_type = cursor.getString(3);
            fl_size = cursor.getString(4);
            call_time = cursor.getString(5);
            fl_path = cursor.getString(6);
            dt_calling = cursor.getString(7);

            callRecList = new CallRecordedListRecent();

            // A null or empty stored name is shown as "Unknown"; every other field is copied the
            // same way in both branches.
            if (cnt_name != null && !(cnt_name.isEmpty())) {
                callRecList.setCont_Name(cnt_name);
                callRecList.setCont_Number(cnt_number);
                callRecList.setcall_duration(call_duration);
                callRecList.setcall_type(call_type);
                callRecList.setFile_Size("" + fl_size);
                callRecList.setCall_Time(call_time);
                callRecList.setFile_Path(fl_path);
                callRecList.setDate_Call(dt_calling);

            } else {
                callRecList.setCont_Name("Unknown");
                callRecList.setCont_Number(cnt_number);
                callRecList.setcall_duration(call_duration);
                callRecList.setcall_type(call_type);
                callRecList.setFile_Size("" + fl_size);
                callRecList.setCall_Time(call_time);
                callRecList.setFile_Path(fl_path);
                callRecList.setDate_Call(dt_calling);

            }
            recentCallRecordedList.add(callRecList);
            // A new adapter over the same list is built, observed and set for every row; the one
            // set last covers all rows, and each carries footerObserver.
            adapterForShowRecord = new AdapterShowAllRecord(getActivity(), R.layout.item_call_recorder, recentCallRecordedList);
            adapterForShowRecord.registerDataSetObserver(footerObserver);
            audio_file_list_all.setAdapter(adapterForShowRecord);

            cursor.moveToPrevious();
        }
        cursor.close();
        sqLiteHelper.close();
        sqlitedatabase.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The OR means any return with request code CALLBACKTOREFRESH reloads, whatever the result
        // code, and so does any RESULT_OK.
        if (requestCode == CALLBACKTOREFRESH || resultCode == Activity.RESULT_OK) {
            // Detaching the adapter first makes the list count 0 if the reload finds no rows, so
            // the footer shows an empty list.
            audio_file_list_all.setAdapter(null);
            showList();
            setTheFooterValue();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onRefresh() {
        audio_file_list_all.setAdapter(null);
        // The spinner is stopped before the reload, which runs straight away on the calling
        // thread.
        swipeRefreshLayout.setRefreshing(false);
        showList();
        setTheFooterValue();
    }
}

/*
 * Lists only incoming-call recordings, those whose stored call type is "inCall", from the
 * recordings table in reverse of query order, with a footer giving the count and summed file size.
 * A progress dialog is shown while showList rebuilds the shared row list and adapter on the
 * calling thread, and it is dismissed at the end of that method. setTheFooterValue totals sizes
 * from that adapter, so it runs after each load. Tapping a row opens OptionMenuActivity, and its
 * return or a swipe refresh reloads. Long-press multi-select hands selection and deletion to the
 * adapter, with footerObserver refreshing the footer after changes.
 */
package pelmetec.app.motocallrecorder.Fragment;

import android.app.Activity;
import android.app.Dialog;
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
import pelmetec.app.motocallrecorder.Utiities.CommonUtil;
import pelmetec.app.motocallrecorder.View.OptionMenuActivity;

public class FragmentIncomingCalls extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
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
    String cnt_name, cnt_number, call_duration, call_type, fl_size, call_time, fl_path, dt_calling;

    CallRecordedListRecent callRecList = null;

    /**
     * Backing list shared with each adapter built in showList, which clears and refills it with
     * matching rows only; select-all uses its size.
     */
    private List<CallRecordedListRecent> recentCallRecordedList = new ArrayList<>();

    ListView incoming_list_all;
    TextView txtItemCountInCalls, txtfileSizeInCalls;
    /**
     * Progress dialog created once in onCreateView and reused by every showList call.
     */
    Dialog pDialog;
    int CALLBACKTOREFRESH = 1;

    int flCount = 0;
    int flAllSize = 0;
     private SwipeRefreshLayout swipeRefreshLayout;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragmentincomingcall, container, false);

        incoming_list_all = (ListView) view.findViewById(R.id.incoming_list_all);
        txtItemCountInCalls = (TextView) view.findViewById(R.id.txtItemCountInCalls);
        txtfileSizeInCalls = (TextView) view.findViewById(R.id.txtfileSizeInCalls);


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_inCall);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        // The dialog is made cancelable and shown here, then shown again and dismissed inside
        // showList.
        pDialog = CommonUtil.getCircularProgressDialog(getActivity(), R.string.loading, false);

        pDialog.setCancelable(true);
        pDialog.show();
        incoming_list_all.setAdapter(null);






        incoming_list_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the clicked row's fields as extras; the request code makes the return
                // reload the list.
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


        // The footer reads the adapter, so the load comes first. If no row matches, no adapter is
        // set, the count is 0 and the loop never touches the null adapter.
        showList();
        setTheFooterValue();



        incoming_list_all.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // A long press starts an action mode; these callbacks set its title and menu and mirror
        // each check into the adapter's selection.
        incoming_list_all.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                final int checkedCount = incoming_list_all.getCheckedItemCount();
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
                        // Clears the adapter's selection and checks every index of the
                        // incoming-only list; for example, 5 incoming rows gives "5  Selected".
                        final int checkedCount = recentCallRecordedList.size();
                        adapterForShowRecord.removeSelection();
                        for (int i = 0; i < checkedCount; i++) {
                            incoming_list_all.setItemChecked(i, true);
                        }
                        mode.setTitle(checkedCount + "  Selected");
                        return true;
                    case R.id.delete:
                        // Read before finish(), since finishing runs onDestroyActionMode, which
                        // clears the selection.
                        SparseBooleanArray selected = adapterForShowRecord.getSelectedIds();
                        adapterForShowRecord.remove(selected);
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
        return view;
    }




    /**
     * Sums and shows the sizes of the shown rows; for example, "40" and "60" give "100 kb" and a
     * count of 2. Each size must be an integer string, since Integer.parseInt throws otherwise,
     * and here sizes are stored exactly as read.
     */
    private void setTheFooterValue() {
        flAllSize = 0;
        for (int i = 0; i < incoming_list_all.getCount(); i++) {
            flAllSize = flAllSize + Integer.parseInt(adapterForShowRecord.getItem(i).getFile_Size());

        }
        if (incoming_list_all.getCount() == 0) {
            txtfileSizeInCalls.setText("0 kb");
            txtItemCountInCalls.setText("" + incoming_list_all.getCount());
        } else {
            txtfileSizeInCalls.setText(flAllSize + " kb");
            txtItemCountInCalls.setText("" + incoming_list_all.getCount());

        }
    }

    /**
     * Detaches the adapter so the count reads 0 until a matching row is found, and shows the
     * dialog for the load below.
     */
    private void showList() {
        incoming_list_all.setAdapter(null);
        pDialog.show();
        SQLiteHelper sqLiteHelper = new SQLiteHelper(getActivity());
        SQLiteDatabase sqlitedatabase = sqLiteHelper.getReadableDatabase();
        // All rows are read and filtered in code rather than in the query, and the cursor is
        // walked from last to first.
        Cursor cursor = sqlitedatabase.rawQuery("SELECT * FROM " + callsRecordingTable.tbl_callsRecordingTable, null);
        recentCallRecordedList.clear();
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            // Indexes follow the column order in SQLiteQueries, with index 3 the call type and
            // index 8 unread.
            cnt_name = cursor.getString(0);
            cnt_number = cursor.getString(1);
            call_duration = cursor.getString(2);
            call_type = cursor.getString(3);
            fl_size = cursor.getString(4);
            call_time = cursor.getString(5);
            fl_path = cursor.getString(6);
            dt_calling = cursor.getString(7);


            callRecList = new CallRecordedListRecent();

            // This is a case-sensitive match on "inCall"; any other type is skipped but still
            // advances the cursor below. The call type must not be null, since equals is called on
            // it.
            if (call_type.equals("inCall")) {


                // A null or empty name is shown as "Unknown"; the other fields are copied alike in
                // both branches.
                if (cnt_name != null && !(cnt_name.isEmpty())) {
                    callRecList.setCont_Name(cnt_name);
                    callRecList.setCont_Number(cnt_number);
                    callRecList.setcall_duration(call_duration);
                    callRecList.setcall_type(call_type);
                    callRecList.setFile_Size(fl_size);
                    callRecList.setCall_Time(call_time);
                    callRecList.setFile_Path(fl_path);
                    callRecList.setDate_Call(dt_calling);

                } else {
                    callRecList.setCont_Name("Unknown");
                    callRecList.setCont_Number(cnt_number);
                    callRecList.setcall_duration(call_duration);
                    callRecList.setcall_type(call_type);
                    callRecList.setFile_Size(fl_size);
                    callRecList.setCall_Time(call_time);
                    callRecList.setFile_Path(fl_path);
                    callRecList.setDate_Call(dt_calling);

                }
                recentCallRecordedList.add(callRecList);
                // A new observed adapter over the same list is set for each matching row, and the
                // last one covers them all. With no match, the field keeps any earlier adapter
                // while the list has none.
                adapterForShowRecord = new AdapterShowAllRecord(getActivity(), R.layout.item_call_recorder, recentCallRecordedList);
                adapterForShowRecord.registerDataSetObserver(footerObserver);
                incoming_list_all.setAdapter(adapterForShowRecord);

            }
            cursor.moveToPrevious();
        }
        // Cursor, helper and database are closed once the walk ends.
        cursor.close();
        sqLiteHelper.close();
        sqlitedatabase.close();
        // Dismiss also when the table holds no recordings
        pDialog.dismiss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return for request code CALLBACKTOREFRESH reloads regardless of result code, as does
        // any RESULT_OK.
        if (requestCode == CALLBACKTOREFRESH || resultCode == Activity.RESULT_OK) {
            incoming_list_all.setAdapter(null);
            showList();
            setTheFooterValue();
        }
    }
    @Override
    public void onRefresh() {
        incoming_list_all.setAdapter(null);
        // The spinner stops at once; showList then shows its own dialog during the reload.
        swipeRefreshLayout.setRefreshing(false);
        showList();
        setTheFooterValue();
    }
}

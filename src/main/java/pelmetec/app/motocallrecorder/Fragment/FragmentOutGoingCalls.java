/*
 * Lists recordings of outgoing calls read from the local SQLite table, with a footer that shows
 * the row count and the summed file size in kb. showList reads every row, keeps only those whose
 * type column is "outCall", wraps them in model objects in the shared backing list and hands that
 * list to an adapter; setTheFooterValue then reads the rows back through the adapter. Tapping a
 * row opens OptionMenuActivity with that row's details, and its result or a swipe-to-refresh
 * rebuilds the list and the footer. A long press starts multi-select mode, where the adapter
 * tracks the selected positions and can delete them.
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
import android.view.MenuInflater;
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
import pelmetec.app.motocallrecorder.Database.SQLiteHelper;
import pelmetec.app.motocallrecorder.Models.CallRecordedListRecent;
import pelmetec.app.motocallrecorder.R;
import pelmetec.app.motocallrecorder.View.OptionMenuActivity;

public class FragmentOutGoingCalls extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Scratch model object, replaced for each cursor row inside showList.
     */
    CallRecordedListRecent callRecList;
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
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Hold the columns of the cursor row currently being read in showList; each one is overwritten
     * on every row.
     */
    String cnt_name, cnt_number, call_duration, call_type, fl_size, call_time, fl_path, dt_calling;
    ListView outgoingCall_list;
    TextView txtItemCount_outgoing, txtfileSize_outgoing;


    /**
     * Backing list shared with the adapter; showList clears and refills it on every reload, so the
     * adapter always sees the latest rows.
     */
    private List<CallRecordedListRecent> recentCallRecordedList = new ArrayList<>();


    /**
     * Request code for OptionMenuActivity; onActivityResult compares it to decide whether to
     * reload.
     */
    int CALLBACKTOREFRESH = 1;
    /**
     * Running total of file sizes, reset to zero at the start of each footer computation.
     */
    int flAllSize = 0;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragmentoutgoingcall, container, false);
        outgoingCall_list = (ListView) view.findViewById(R.id.outgoingCall_list);


        txtItemCount_outgoing = (TextView) view.findViewById(R.id.txtItemCount_outgoing);
        txtfileSize_outgoing = (TextView) view.findViewById(R.id.txtfileSize_outgoing);
        // The list stays empty until showList attaches an adapter.
        outgoingCall_list.setAdapter(null);

        // implement setOnRefreshListener event on SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_outCall);
        // A swipe gesture calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        outgoingCall_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the adapter, so each value comes from the row that was tapped.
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

                // Started for a result so that onActivityResult can reload the list once
                // OptionMenuActivity returns.
                startActivityForResult(i, CALLBACKTOREFRESH);


            }

        });


        // showList must run first, because setTheFooterValue reads its rows through the adapter
        // that showList creates.
        showList();
        setTheFooterValue();


        //On long click listner  for multiple selection

        outgoingCall_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        outgoingCall_list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode,
                                                  int position, long id, boolean checked) {
                // Here you can do something when items are selected/de-selected,
                // such as update the title in the CAB
                int checkedCount = outgoingCall_list.getCheckedItemCount();
                // The title count comes from the ListView's checked state, while the adapter keeps
                // its own selection through toggleSelection.
                mode.setTitle(checkedCount + " Selected");
                adapterForShowRecord.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate the menu for the CAB
                MenuInflater inflater = mode.getMenuInflater();
                // The inflated menu supplies the selectAll and delete actions handled in
                // onActivityItemClicked.
                inflater.inflate(R.menu.activity_menu, menu);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Here you can perform updates to the CAB due to
                // an invalidate() request
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Respond to clicks on the actions in the CAB
                switch (item.getItemId()) {
                    case R.id.selectAll:

                        // The count is taken from the backing list, so the title shows the number
                        // of loaded rows.
                        final int checkedCount = recentCallRecordedList.size();
                        // Clear the adapter's selection, then check every row
                        adapterForShowRecord.removeSelection();
                        for (int i = 0; i < checkedCount; i++) {
                            outgoingCall_list.setItemChecked(i, true);
                        }
                        mode.setTitle(checkedCount + "  Selected");
                        return true;
                    case R.id.delete:
                        // Get the selected ids from the adapter
                        SparseBooleanArray selected = adapterForShowRecord
                                .getSelectedIds();

                        // Remove the selected records
                        adapterForShowRecord.remove(selected);

                        // Finishing the mode triggers onDestroyActionMode, which clears the
                        // adapter's selection.
                        mode.finish();
                        return true;

                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs whenever the action mode ends, whether the user dismissed it or a delete
                // finished it.
                adapterForShowRecord.removeSelection();
            }
        });

        return view;
    }


    private void setTheFooterValue() {

        // Each file size is parsed as an int and added up; for example, sizes "120" and "30" give
        // "150 kb" and a count of 2. A size that is null or not a decimal integer throws
        // NumberFormatException, and a total beyond the int range wraps around.
        flAllSize = 0;
        for (int i = 0; i < outgoingCall_list.getCount(); i++) {

            flAllSize = flAllSize + Integer.parseInt(adapterForShowRecord.getItem(i).getFile_Size());

        }

        // With zero rows the loop never runs, so the adapter is not touched, and the footer shows
        // "0 kb" and "0".
        if (outgoingCall_list.getCount() == 0) {
            txtfileSize_outgoing.setText(0 + " kb");
            txtItemCount_outgoing.setText(outgoingCall_list.getCount() + "");
        } else {
            txtfileSize_outgoing.setText(flAllSize + " kb");
            txtItemCount_outgoing.setText(outgoingCall_list.getCount() + "");
        }
    }

    /*Show  record list on Listview from Database*/
    private void showList() {
        // Opens the database, reads all rows and walks the cursor backwards from the last row, so
        // the cursor's last row is shown first.
        SQLiteHelper sqLiteHelper = new SQLiteHelper(getActivity());
        SQLiteDatabase sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        Cursor mCursor = sqLiteDatabase.rawQuery("SELECT * FROM tbl_callrecordingList", null);
        recentCallRecordedList.clear();
        outgoingCall_list.setAdapter(null);


        if (mCursor.moveToLast()) {

            while (!mCursor.isBeforeFirst()) {    //LOOPING THE ROW
                // Columns are read by position: 0 name, 1 number, 2 duration, 3 type, 4 size, 5
                // time, 6 path, 7 date.
                cnt_name = mCursor.getString(0);
                cnt_number = mCursor.getString(1);
                call_duration = mCursor.getString(2);
                call_type = mCursor.getString(3);
                fl_size = mCursor.getString(4);
                call_time = mCursor.getString(5);
                fl_path = mCursor.getString(6);
                dt_calling = mCursor.getString(7);


                callRecList = new CallRecordedListRecent();

                // Only outgoing rows are kept; a null type column throws NullPointerException at
                // this call.
                if (call_type.equals("outCall")) {


                    if (cnt_name != null && !cnt_name.isEmpty()) {
                        callRecList.setCont_Name(cnt_name);
                        callRecList.setCont_Number(cnt_number);
                        callRecList.setcall_duration(call_duration);
                        callRecList.setcall_type(call_type);
                        callRecList.setFile_Size(fl_size);
                        callRecList.setCall_Time(call_time);
                        callRecList.setFile_Path(fl_path);
                        callRecList.setDate_Call(dt_calling);
                    } else {

                        // A null or empty contact name is replaced by the Unknown string resource;
                        // every other field is copied unchanged.
                        callRecList.setCont_Name(getString(R.string.Unknown));
                        callRecList.setCont_Number(cnt_number);
                        callRecList.setcall_duration(call_duration);
                        callRecList.setcall_type(call_type);
                        callRecList.setFile_Size(fl_size);
                        callRecList.setCall_Time(call_time);
                        callRecList.setFile_Path(fl_path);
                        callRecList.setDate_Call(dt_calling);

                    }

                    recentCallRecordedList.add(callRecList);
                    // A new adapter is built over the same shared list after each kept row, so the
                    // one left attached holds every outgoing row.
                    adapterForShowRecord = new AdapterShowAllRecord(getActivity(), R.layout.item_call_recorder, recentCallRecordedList);
                    adapterForShowRecord.registerDataSetObserver(footerObserver);
                    outgoingCall_list.setAdapter(adapterForShowRecord);

                }
                // Moving back past the first row makes isBeforeFirst true, which ends the loop.
                mCursor.moveToPrevious();

            }
        }
        mCursor.close();
        sqLiteHelper.close();
        sqLiteDatabase.close();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result also reloads, whatever the request code.
        if (requestCode == CALLBACKTOREFRESH || resultCode == Activity.RESULT_OK) {
            // The adapter is detached before the list is rebuilt; this also happens on a cancelled
            // result whose request code matches.
            outgoingCall_list.setAdapter(null);
            showList();
            setTheFooterValue();
        }
    }

    @Override
    public void onRefresh() {
        outgoingCall_list.setAdapter(null);
        // The spinner stops at once because the reload below runs synchronously on this thread.
        swipeRefreshLayout.setRefreshing(false);
        showList();
        setTheFooterValue();
    }


}

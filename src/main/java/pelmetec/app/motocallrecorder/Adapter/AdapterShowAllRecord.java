/*
 * Lists recorded calls and lets the user select several of them for deletion. getView fills each
 * row from the CallRecordedListRecent at that position and styles it from selectedListItemsIds:
 * selected rows get a grey background, the selected profile image and a flip animation. Callers
 * change the selection through selectView, toggleSelection and removeSelection, then pass
 * getSelectedIds to remove. remove asks for confirmation and, on yes, deletes each selected call's
 * database row, its file on storage and its list entry.
 */
package pelmetec.app.motocallrecorder.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import pelmetec.app.motocallrecorder.Database.SQLiteHelper;
import pelmetec.app.motocallrecorder.Models.CallRecordedListRecent;
import pelmetec.app.motocallrecorder.R;

public class AdapterShowAllRecord extends ArrayAdapter<CallRecordedListRecent> {

    /**
     * On every getView call flCount rises by one and flAllSize by the row's file size, so a row
     * shown twice is counted twice.
     */
    int flCount = 0, flAllSize = 0;
    /**
     * Maps list positions to selection; only true entries are stored, because selectView deletes
     * the key when deselecting.
     */
    private SparseBooleanArray selectedListItemsIds = new SparseBooleanArray();
    Context context;
    ViewHolder viewHolder;
    private int row;
    private List<CallRecordedListRecent> item;
    private Animation animation1;
    private Animation animation2;

    public AdapterShowAllRecord(Context context, int row, List<CallRecordedListRecent> objects) {
        super(context, row, objects);
        this.context = context;
        this.row = row;
        this.item = objects;
    }

    public class ViewHolder {
        TextView txtnm;
        TextView txtDuration;
        TextView txtFileSize;
        TextView txtMobileNumber;
        TextView txtCalledTime;
        ImageView imgcallStatus;
        ImageView profile_image;
        RelativeLayout layoutRow;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(row, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A position past the end of the list returns the view unbound.
        if ((item == null) || ((position + 1) > item.size()))
            return view;

        viewHolder.txtnm = (TextView) view.findViewById(R.id.txtnm);
        viewHolder.txtDuration = (TextView) view.findViewById(R.id.txtDuration);
        viewHolder.txtFileSize = (TextView) view.findViewById(R.id.txtFileSize);
        viewHolder.txtMobileNumber = (TextView) view.findViewById(R.id.txtMobileNumber);
        viewHolder.txtCalledTime = (TextView) view.findViewById(R.id.txtCalledTime);
        viewHolder.imgcallStatus = (ImageView) view.findViewById(R.id.imgcallStatus);
        viewHolder.profile_image = (ImageView) view.findViewById(R.id.profile_image);
        viewHolder.layoutRow = (RelativeLayout) view.findViewById(R.id.layoutRow);

        viewHolder.txtnm.setText(item.get(position).getCont_Name());
        viewHolder.txtDuration.setText(item.get(position).getcall_duration());
        viewHolder.txtFileSize.setText(item.get(position).getFile_Size() + " kb");
        viewHolder.txtMobileNumber.setText(item.get(position).getCont_Number());
        viewHolder.txtCalledTime.setText(item.get(position).getCall_Time());
        String calltype = item.get(position).getcall_type();

        flCount = flCount + 1;
        // File size is stored as text; Integer.parseInt throws NumberFormatException if it is not
        // a whole number, such as "12.5".
        flAllSize = flAllSize + Integer.parseInt(item.get(position).getFile_Size());


        // Only "inCall" and "outCall" set an icon; any other type leaves the icon the recycled row
        // already had.
        if (calltype.equals("inCall"))
            viewHolder.imgcallStatus.setImageResource(R.drawable.incomingcall);
        else if (calltype.equals("outCall"))
            viewHolder.imgcallStatus.setImageResource(R.drawable.outgoingcall);


        view.setBackgroundColor(selectedListItemsIds.get(position) ? Color.parseColor("#ededed") : Color.TRANSPARENT);
        viewHolder.profile_image.setImageResource(selectedListItemsIds.get(position) ? R.drawable.profileselected : R.drawable.profile);
        animation1 = AnimationUtils.loadAnimation(context, R.anim.to_middle);
        animation2 = AnimationUtils.loadAnimation(context, R.anim.from_middle);

        // Any animation left on a recycled row is cleared before the one for this row's selection
        // state starts: to_middle when selected, from_middle otherwise.
        viewHolder.profile_image.clearAnimation();

        viewHolder.profile_image.setAnimation(selectedListItemsIds.get(position) ? animation1 : animation2);
        viewHolder.profile_image.startAnimation(selectedListItemsIds.get(position) ? animation1 : animation2);
        return view;
    }

    public void removeSelection() {
        selectedListItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            selectedListItemsIds.put(position, value);
        else
            selectedListItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for an absent key, so an unselected position
        // becomes selected and a selected one is cleared.
        selectView(position, !selectedListItemsIds.get(position));
    }

    public SparseBooleanArray getSelectedIds() {
        return selectedListItemsIds;
    }

    public void  remove(final SparseBooleanArray selectedListItemsIds){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.conform_dialog);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYesDialog);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNoDialog);
        notifyDataSetChanged();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys in a SparseBooleanArray are sorted ascending, so walking from the last
                // index removes higher positions first. With positions 1 and 3 selected, 3 goes
                // before 1, so removing 1 cannot shift the item at 3 down to 2 before it is read.
                for (int i = (selectedListItemsIds.size() - 1); i >= 0; i--) {
                    if (selectedListItemsIds.valueAt(i)) {
                        CallRecordedListRecent selectedListItem = getItem(selectedListItemsIds.keyAt(i));
                        String filePath=selectedListItem.getFile_Path();
                        String calledDt=selectedListItem.getDate_Call();
                        String calledTm=selectedListItem.getCall_Time();
                        // The database row is matched by call date and time and the file by its
                        // stored path; the selection itself is not cleared here.
                        removeFromDb(calledDt,calledTm);
                        removeFromSdCard(filePath);
                        item.remove(selectedListItem);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    private void removeFromSdCard(final String filePath) {
        File file = new File(filePath);
        // File.delete returns false when the file is missing or cannot be removed; a toast reports
        // either outcome, and the caller still drops the list entry.
        boolean deleted = file.delete();
        if (deleted)
            Toast.makeText(context, "File is Deleted From the SD Card", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, "File Is Not Able To Delete", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes every row whose date_calling and calling_time both match, so two recordings with
     * identical date and time would both be removed.
     */
    public void removeFromDb(final String dt,final String tm){

        SQLiteHelper sqLiteHelperDel = new SQLiteHelper(context);
        SQLiteDatabase sqlitedatabaseDel = sqLiteHelperDel.getWritableDatabase();
        sqlitedatabaseDel.delete("tbl_callrecordingList", "date_calling=? AND calling_time=?", new String[]{dt,tm});
        sqLiteHelperDel.close();
        sqlitedatabaseDel.close();

    }
}

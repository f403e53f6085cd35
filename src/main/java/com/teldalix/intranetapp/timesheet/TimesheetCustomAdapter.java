/*
 * Binds a list of timesheet day records to list rows and lets the user edit a day's hours and
 * activity in a dialog. getView fills each row with an abbreviated day name and date, the
 * modification time, the activity text and a round badge that shows the hours in a color picked
 * from the record's leave, holiday, hours and weekday fields. onItemClick opens the editor for
 * rows that may change. Its OK handler checks the input by weekend or weekday rules, writes it
 * into the same list in place and calls notifyDataSetChanged so getView redraws the row. Both
 * methods reuse the instance fields timesheetBean and holder as scratch, and both index the static
 * data list by row position.
 */
package com.teldalix.intranetapp.timesheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.TimesheetBean;
import com.teldalix.intranetapp.util.Constants;

import java.util.ArrayList;

/**
 * Serves both as the row adapter and as the item click listener, so the position it gets on a
 * click indexes the same list that getView renders.
 */
public class TimesheetCustomAdapter extends ArrayAdapter<TimesheetBean> implements AdapterView.OnItemClickListener {
    Context context;
    int layoutResourceId;
    Activity activity;
    View view;
    ProgressDialog progress;
    /**
     * Static, so the constructor's assignment replaces the list for every instance, and the newest
     * list passed in is the one all instances read. The same object is also handed to the
     * superclass constructor, so positions here line up with the adapter's rows.
     */
    static ArrayList<TimesheetBean> data = new ArrayList<TimesheetBean>();
    /**
     * Overwritten on every getView call and every click; it holds only the record last touched.
     */
    TimesheetBean timesheetBean = null;
    TimesheetViewItemHolder holder = null;

    /**
     * context must be an Activity because getView casts it to reach the layout inflater. The view
     * argument is used only for its Resources when looking up badge colors.
     */
    public TimesheetCustomAdapter(Context context, int layoutResourceId, ArrayList<TimesheetBean> data, Activity activity, View view) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a fresh dialog with the title and message from Constants, replacing the
        // one in the progress field.
        progress = new ProgressDialog(activity);
        progress.setTitle(Constants.progressBarTitle);
        progress.setMessage(Constants.progressBarMessage);
        progress.setCanceledOnTouchOutside(false);
        // Inflates only when there is no recycled row. The holder stored with setTag caches the
        // four child views, so a recycled row skips findViewById and just reads its tag back.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new TimesheetViewItemHolder();
            holder.comment = (TextView) convertView.findViewById(R.id.TFDescription);
            holder.hours = (ImageView) convertView.findViewById(R.id.TFHour);
            holder.timesheetDate = (TextView) convertView.findViewById(R.id.TFDate);
            holder.submissionDate = (TextView) convertView.findViewById(R.id.TFTimeBy);
            convertView.setTag(holder);
        } else {
            holder = (TimesheetViewItemHolder) convertView.getTag();
        }
        timesheetBean = data.get(position);
        // substring(0,3) throws if the day name has fewer than three characters. For example,
        // "Monday" with a date of 12 gives "Mon 12".
        holder.timesheetDate.setText(timesheetBean.getDayOfWeek().substring(0,3) + " " + timesheetBean.getDateOfDay());
        holder.submissionDate.setText("Modification Time:" + timesheetBean.getTimesheetFilledByUserTime());
        holder.comment.setText(timesheetBean.getActivity());
        TextDrawable drawable = null;
        // Rows whose activity is one of the two marker strings get the gray badge in the else
        // branch. For the other rows the first branch that matches wins: full-day requested,
        // half-day requested, full-day approved, half-day approved, holiday, hours above 0,
        // weekend, then hours of 0. So a Saturday with 8 hours and no leave gets the hours_filled
        // color, not the weekend color.
        if (!timesheetBean.getActivity().contentEquals("Inaccessible Month")&&!timesheetBean.getActivity().contentEquals("Future Date")) {
            if (timesheetBean.getIsFullDayLeaveRequested().contentEquals("true")) {
                drawable = TextDrawable.builder()
                        .beginConfig()
                        .withBorder(2) /* thickness in px */
                        .textColor(Color.WHITE)
                        .bold()
                        .endConfig()
                        .buildRound(timesheetBean.getHours().toString(), this.view.getResources().getColor(R.color.leave_requested));
            } else if (timesheetBean.getIsHalfDayLeaveRequested().contentEquals("true")) {
                drawable = TextDrawable.builder()
                        .beginConfig()
                        .withBorder(2) /* thickness in px */
                        .textColor(Color.WHITE)
                        .bold()
                        .endConfig()
                        .buildRound(timesheetBean.getHours().toString(), this.view.getResources().getColor(R.color.leave_requested));
            } else if (timesheetBean.getIsFullDayLeaveApproved().contentEquals("true")) {
                drawable = TextDrawable.builder()
                        .beginConfig()
                        .withBorder(2) /* thickness in px */
                        .textColor(Color.WHITE)
                        .bold()
                        .endConfig()
                        .buildRound(timesheetBean.getHours().toString(), this.view.getResources().getColor(R.color.fullday_approved));
            } else if (timesheetBean.getIsHalfDayLeaveApproved().contentEquals("true")) {
                drawable = TextDrawable.builder()
                        .beginConfig()
                        .withBorder(2) /* thickness in px */
                        .textColor(Color.WHITE)
                        .bold()
                        .endConfig()
                        .buildRound(timesheetBean.getHours().toString(), this.view.getResources().getColor(R.color.halfday_approved));
            } else if (timesheetBean.getIsHoliday().contentEquals("true")) {
                drawable = TextDrawable.builder()
                        .beginConfig()
                        .withBorder(2) /* thickness in px */
                        .textColor(Color.WHITE)
                        .bold()
                        .endConfig()
                        .buildRound(timesheetBean.getHours().toString(), this.view.getResources().getColor(R.color.holiday));
            } else if ((Integer.valueOf(timesheetBean.getHours().toString()) > 0)) {
                drawable = TextDrawable.builder()
                        .beginConfig()
                        .withBorder(2) /* thickness in px */
                        .textColor(Color.WHITE)
                        .bold()
                        .endConfig()
                        .buildRound(timesheetBean.getHours().toString(), this.view.getResources().getColor(R.color.hours_filled));
            } else if (timesheetBean.getDayOfWeek().contentEquals("Sunday") || timesheetBean.getDayOfWeek().contentEquals("Saturday")) {
                drawable = TextDrawable.builder()
                        .beginConfig()
                        .withBorder(2) /* thickness in px */
                        .textColor(Color.WHITE)
                        .bold()
                        .endConfig()
                        .buildRound(timesheetBean.getHours().toString(), this.view.getResources().getColor(R.color.weekend));
            } else if ((Integer.valueOf(timesheetBean.getHours().toString()) == 0)) {
                drawable = TextDrawable.builder()
                        .beginConfig()
                        .withBorder(2) /* thickness in px */
                        .textColor(Color.WHITE)
                        .bold()
                        .endConfig()
                        .buildRound(timesheetBean.getHours().toString(), this.view.getResources().getColor(R.color.hours_empty));
            }
        }
        else{
            // Marker rows keep the stored hours as their label but use gray text on the
            // inaccessible_month color.
            drawable = TextDrawable.builder()
                    .beginConfig()
                    .withBorder(2) /* thickness in px */
                    .textColor(Color.GRAY)
                    .bold()
                    .endConfig()
                    .buildRound(timesheetBean.getHours().toString(), this.view.getResources().getColor(R.color.inaccessible_month));
        }
        // Always sets the image, so a recycled row never keeps the previous row's badge; a null
        // drawable clears it.
        holder.hours.setImageDrawable(drawable);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // A row can be edited unless it is a marker row, a holiday or an approved full-day leave.
        // Requested leave and approved half-day leave still open the dialog.
        timesheetBean = data.get(position);
        if (!timesheetBean.getActivity().contentEquals("Inaccessible Month")&&!timesheetBean.getActivity().contentEquals("Future Date")&&!timesheetBean.getIsFullDayLeaveApproved().contentEquals("true") &&!timesheetBean.getIsHoliday().contentEquals("true")){

            holder=(TimesheetViewItemHolder)view.getTag();
            final Context context = view.getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            final EditText edittext1 = new EditText(parent.getContext());
            edittext1.setHint("Enter Hours");
            edittext1.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Two digits hold every valid hour count and keep the text within an int.
            edittext1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            layout.addView(edittext1);
            // With approved half-day leave the hours field is disabled, so OK keeps the stored
            // hours and only the activity changes.
            if ((data.get(position).getIsHalfDayLeaveApproved().contentEquals("true"))) {
                edittext1.setEnabled(false);
            } else {
                edittext1.setEnabled(true);
            }
            // A stored "0" is shown as an empty field so the hint appears. On a weekend, an empty
            // field is saved back as "0".
            if (data.get(position).getHours().contentEquals("0")){
                edittext1.setText("");
            }
            else{
                edittext1.setText(data.get(position).getHours());
            }
            // Places the cursor after the prefilled text.
            edittext1.setSelection(edittext1.getText().length());
            final EditText edittext2 = new EditText(parent.getContext());
            edittext2.setHint("Enter Comment");
            layout.addView(edittext2);
            edittext2.setText(data.get(position).getActivity());
            AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
            builder.setTitle("Time Sheet Data");
            builder.setView(layout);
            // The empty listeners only make the dialog create both buttons. The real handlers are
            // attached to the Button objects after show, which replaces the dialog's
            // dismiss-on-click, so the dialog stays open when validation fails.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { } });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { } });
            final AlertDialog dialog=builder.create();
            // Opens the soft keyboard together with the dialog.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
            // getButton is called after show because the buttons are created when the dialog is
            // shown.
            Button okBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // On weekends the hours field may be left empty, and a filled value must be 0
                    // to 24. A value of 0 with a comment is rejected, and a value above 0 without
                    // a comment is rejected. For example, "5" with a blank comment shows the
                    // activities toast, while "" with "" saves hours "0" and an empty activity.
                    if(data.get(position).getDayOfWeek().contentEquals("Sunday")||data.get(position).getDayOfWeek().contentEquals("Saturday")){
                        if(!edittext1.getText().toString().trim().contentEquals("") && (Integer.valueOf(edittext1.getText().toString())<0||Integer.valueOf(edittext1.getText().toString())>24)){
                            Toast.makeText(view.getContext(),"Please Enter Valid Hours",Toast.LENGTH_LONG).show();
                        }
                        else if(!edittext1.getText().toString().trim().contentEquals("") && Integer.valueOf(edittext1.getText().toString())==0 && !edittext2.getText().toString().trim().contentEquals("")){
                            Toast.makeText(view.getContext(),"Please Enter Valid Hours",Toast.LENGTH_LONG).show();
                        }
                        else if(!edittext1.getText().toString().trim().contentEquals("") && Integer.valueOf(edittext1.getText().toString())>0 && edittext2.getText().toString().trim().contentEquals("")){
                            Toast.makeText(view.getContext(),"Please Enter Valid Activities ",Toast.LENGTH_LONG).show();
                        }
                        else{
                            if(edittext1.getText().toString().contentEquals("")) {
                                data.get(position).setHours("0");
                            }
                            else{
                                // Parsing and printing again normalizes the text, so "08" is
                                // stored as "8".
                                data.get(position).setHours(Integer.valueOf(edittext1.getText().toString()).toString());
                            }
                            data.get(position).setActivity(edittext2.getText().toString());
                            // Redraws the rows through getView, so the badge color follows the new
                            // hours, for example turning from weekend to hours_filled.
                            notifyDataSetChanged();
                            // Dismisses only after a successful save; every failing branch above
                            // leaves the dialog open with its text intact.
                            dialog.dismiss();
                        }
                    }
                    else{
                        // Weekday rules: hours, unless half-day leave fixes them, are required and
                        // must be 1 to 24, and the activity must not be blank.
                        if(edittext1.isEnabled() && (edittext1.getText().toString().contentEquals("") || Integer.valueOf(edittext1.getText().toString())<1||Integer.valueOf(edittext1.getText().toString())>24)){
                            // For example, "0" or "25" fails here, while "8" passes on to the
                            // activity check; a disabled field skips the hours check entirely.
                            Toast.makeText(view.getContext(),"Please Enter Valid Hours",Toast.LENGTH_LONG).show();
                        }
                        else if(edittext2.getText().toString().trim().contentEquals("")){
                            // A comment of only spaces counts as blank, but text that passes is
                            // saved without trimming.
                            Toast.makeText(view.getContext(),"Please Enter Activities",Toast.LENGTH_LONG).show();
                        }
                        else{
                            // The model is updated in place; hours fixed by half-day leave stay.
                            if (edittext1.isEnabled())
                                data.get(position).setHours(Integer.valueOf(edittext1.getText().toString()).toString());
                            data.get(position).setActivity(edittext2.getText().toString());
                            // The same redraw as on weekends, run after the in-place update.
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }
                }});
            // Cancel writes nothing back, so edits made in the dialog are dropped.
            Button cancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }});
        }
        else{
            // Here view is the tapped row, and its context is used for the toast.
            Toast.makeText(view.getContext(),"Non Editable Row",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds one row's child views; getView creates it once per inflated row and stores it as that
     * row's tag.
     */
    static class TimesheetViewItemHolder
    {
        TextView timesheetDate;
        TextView submissionDate;
        TextView comment;
        ImageView hours;
    }

}

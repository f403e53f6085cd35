/*
 * Collects a leave request (full or half day, a leave type, start and end dates, a comment) and
 * posts it as JSON to a leave-apply service, with a one-tap sick-leave shortcut for today. Each of
 * the three requests (leave types, comp-off dates, apply) builds its JSON from the username,
 * password and location extras of the host activity's intent. It posts to Util.getURL(location)
 * plus "/" plus a service name from Util.getProperty, and handles the answer in an async callback.
 * The day-mode buttons set dayFlag and refetch the leave types. The start picker sets sCalendar,
 * which bounds the end picker, and for Comp Off outside Germany it also fetches the comp-off dates
 * list that Apply then reads. Changing day mode or leave type clears the date and comment fields,
 * so dates are picked after the leave type.
 */
package com.teldalix.intranetapp.leave;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.main.MainActivity;
import com.teldalix.intranetapp.util.Constants;
import com.teldalix.intranetapp.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance listens for clicks on all five clickable views and for leave-type selection.
 * onClick tells the sources apart by comparing the view reference with each field.
 */
public class ApplyLeave extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener{


    /**
     * fullday and halfday act as a two-way toggle: the active one gets the tab_button colour and
     * the other gets inactive_button.
     */
    Button apply,halfday,fullday;
    /**
     * Holds firsthalf and secondhalf. It is shown only in half-day mode when the location extra is
     * exactly "Germany"; otherwise secondhalf stays unchecked and the request carries "First
     * Half".
     */
    RadioGroup radioGroup2;
    RadioButton firsthalf,secondhalf;

    EditText stText,edText,comment;
    Spinner leavetypeSpinner;
    LinearLayout spinner_layout;
    /**
     * Lists comp-off dates, with the "Select Comp-off Dates" prompt always at position 0. Apply's
     * comp-off branch uses position greater than 0 to tell a real pick from the prompt.
     */
    Spinner compoffspinner;
    /**
     * Quick sick-leave button, visible only in full-day mode for a "Permanent" employee type.
     */
    FloatingActionButton fab ;

    /**
     * Overwritten with today's date at the start of every onClick and used as the initial date of
     * both pickers.
     */
    int mDay,mYear,mMonth;
    /**
     * Replaced with a fresh client at the start of each request, so the field only ever holds the
     * client of the latest call.
     */
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Built once and shared by all three requests. Each request shows it, and each success or
     * failure callback dismisses it before anything else, even when the fragment has since
     * detached.
     */
    ProgressDialog progress;

    /**
     * Reset to empty before each request, so a failure inside the try block leaves them empty
     * rather than holding the previous request's values.
     */
    String serviceUrl = null;
    String serviceName = null;
    /**
     * Either "Full Day" or "Half Day", set only by the two toggle buttons. It is sent as dayType
     * on Apply, and the end-picker handler checks it to refuse a date range in half-day mode.
     */
    String dayFlag = "Full Day";

        /**
         * Rebuilt by each request before its post; they are fields only so the try block and the
         * post call can share them.
         */
        JSONObject jsonParams = null;
        StringEntity entity = null;
        Context context = null;
        /**
         * A new dialog is created each time the matching picker icon is clicked.
         */
        DatePickerDialog stdpd = null;
        DatePickerDialog eddpd = null;
        /**
         * The start date shown, set on every accepted start-date pick. The end-date check and the
         * end picker's minimum compare against it.
         */
        Calendar sCalendar = null;
        ImageView stPick,edPick;
    TextView qucikSlLbl;
    /**
     * Today's date as dd/MM/yyyy, set when the quick sick-leave button is tapped and read later by
     * its confirmation callback.
     */
    String date = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_apply_leave, container, false);

        spinner_layout = (LinearLayout) rootView.findViewById(R.id.spinnerlayout);
        leavetypeSpinner = (Spinner) rootView.findViewById(R.id.leavetypespinner);
        compoffspinner = (Spinner) rootView.findViewById(R.id.compoffspinner);
        stPick = (ImageView) rootView.findViewById(R.id.startdatepicker);
        edPick = (ImageView) rootView.findViewById(R.id.enddatepicker);
        stText = (EditText) rootView.findViewById(R.id.startdate);
        edText = (EditText) rootView.findViewById(R.id.enddate);
        comment = (EditText) rootView.findViewById(R.id.comment);
        apply = (Button) rootView.findViewById(R.id.applyleavebutton);
        fullday = (Button) rootView.findViewById(R.id.fulldatBtn);
        halfday = (Button) rootView.findViewById(R.id.halfdayBtn);
        firsthalf=(RadioButton)rootView.findViewById(R.id.radioButton_firstHalf);
        secondhalf=(RadioButton)rootView.findViewById(R.id.radioButton_secondHalf);
        radioGroup2 = (RadioGroup)rootView.findViewById(R.id.radioGroup1);

        // setCanceledOnTouchOutside(false) keeps a tap outside the dialog from closing it while a
        // request is still in flight.
        progress = new ProgressDialog(getActivity());
        progress.setTitle(Constants.progressBarTitle);
        progress.setMessage(Constants.progressBarMessage);
        progress.setCanceledOnTouchOutside(false);

        // The radio group and comp-off list start hidden. They appear only in half-day mode in
        // Germany, or once comp-off dates come back.
        radioGroup2.setVisibility(View.GONE);
        spinner_layout.setVisibility(View.GONE);
        compoffspinner.setVisibility(View.GONE);




        // The screen opens in full-day mode, matching the initial dayFlag, and immediately fetches
        // the full-day leave types.
        fullday.setBackgroundColor(getResources().getColor(R.color.tab_button));
        halfday.setBackgroundColor(getResources().getColor(R.color.inactive_button));
        invokeWS_LeaveType("Full Day","First Half");

        stPick.setOnClickListener(this);
        edPick.setOnClickListener(this);
        apply.setOnClickListener(this);
        fullday.setOnClickListener(this);
        halfday.setOnClickListener(this);
        leavetypeSpinner.setOnItemSelectedListener(this);
        qucikSlLbl = (TextView) rootView.findViewById(R.id.quickSickLbl);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        // The employeeType extra is compared ignoring case, so "permanent" also shows the
        // shortcut.
        if(getActivity().getIntent().getStringExtra("employeeType").toString().equalsIgnoreCase("Permanent")){
            qucikSlLbl.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
        }else {
            qucikSlLbl.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The weekend check uses the device's current day of week, so on Saturday or
                // Sunday no confirmation dialog appears at all.
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                date = dateFormat.format(new Date());
                if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
                    Snackbar.make(getView(), "Not Possible to apply Sick Leave for Week End", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else {
                    // Quick sick leave is a full day on today's date
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Confirmation Box")
                            .setMessage("Do you really want to apply Sick leave for " + date+" ?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {


                                    // From and to are both today and the type is "Sick Leave". The
                                    // call always passes "Full Day" and "First Half", whatever the
                                    // form's current mode, and an empty comp-off date.
                                    invokeWS_Apply_Leave("Full Day", date, date, "Sick Leave", "Quick Sick Leave", "First Half","");
                                }})
                            .setNegativeButton(android.R.string.no, null).show();




                }
            }
        });

        // Stores a new ApplyLeave instance in the static MainActivity.frm. It does not share this
        // fragment's views or fields.
        MainActivity.frm = new ApplyLeave();
        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Today's date is recomputed on every click, so a picker opened just after midnight starts
        // on the new day.
        Calendar c = Calendar.getInstance();

        // Current Year
        mYear = c.get(Calendar.YEAR);
        // Current Month
        mMonth = c.get(Calendar.MONTH);
        // Current Day
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Full-day mode clears all three text fields and re-enables the end picker. It hides the
        // half-day choice and refetches leave types for "Full Day".
        if (v == fullday) {
            spinner_layout.setVisibility(View.GONE);
            compoffspinner.setVisibility(View.GONE);
            // Repeats the employee-type check from onCreateView so the shortcut returns after
            // leaving half-day mode, which hides it.
            if(getActivity().getIntent().getStringExtra("employeeType").toString().equalsIgnoreCase("Permanent")){
                qucikSlLbl.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);
            }else {
                qucikSlLbl.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
            }
            halfday.setBackgroundColor(getResources().getColor(R.color.inactive_button));
            fullday.setBackgroundColor(getResources().getColor(R.color.tab_button));
            stText.setText("");
            edText.setText("");
            comment.setText("");
            edPick.setEnabled(true);
            radioGroup2.setVisibility(View.GONE);
            dayFlag = "Full Day";
            invokeWS_LeaveType("Full Day","First Half");


        } else if (v == halfday) {

            spinner_layout.setVisibility(View.GONE);
            compoffspinner.setVisibility(View.GONE);
            fullday.setBackgroundColor(getResources().getColor(R.color.inactive_button));
            halfday.setBackgroundColor(getResources().getColor(R.color.tab_button));
            stText.setText("");
            edText.setText("");
            comment.setText("");
            // A half day covers one date: the end picker is disabled, and the start picker
            // callback copies the start date into the end field.
            edPick.setEnabled(false);
            dayFlag = "Half Day";
            // contentEquals is case-sensitive, so only the exact location string "Germany" shows
            // the first/second half choice.
            if(getActivity().getIntent().getStringExtra("location").toString().contentEquals("Germany")){
                radioGroup2.setVisibility(View.VISIBLE);
            }else{
                radioGroup2.setVisibility(View.GONE);

            }
            qucikSlLbl.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            // The leave-type list is refetched because the server is asked for types per dayType.
            invokeWS_LeaveType("Half Day","First Half");

        } else if (v == stPick) {
            spinner_layout.setVisibility(View.GONE);
            compoffspinner.setVisibility(View.GONE);
            // A new dialog is created on each click; its callback may replace sCalendar, which the
            // end picker and its minimum depend on.
            stdpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // The previous start is kept so a weekend pick can be undone. For example, if
                    // the shown start is a Wednesday and the user picks the next Saturday,
                    // sCalendar returns to that Wednesday and the text stays unchanged.
                    Calendar shownStart = sCalendar;
                    // getInstance keeps the current time of day, and only year, month and day are
                    // overwritten, so sCalendar carries the time the pick was made.
                    sCalendar = Calendar.getInstance();
                    sCalendar.set(Calendar.YEAR, year);
                    sCalendar.set(Calendar.MONTH, monthOfYear);
                    sCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                int dow = sCalendar.get(Calendar.DAY_OF_WEEK);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    if(dow == Calendar.SUNDAY || dow == Calendar.SATURDAY){
                        sCalendar = shownStart;
                        Snackbar.make(getView(), "Please Select date other than Week end", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }else{

                        // monthOfYear is zero-based, but the formatter prints calendar months, so
                        // picker month 2 and day 5 show as "05/03/" followed by the four-digit
                        // year.
                        stText.setText(formatter.format(sCalendar.getTime()).toString());
                        // Comp Off outside Germany needs no end date. The start date alone goes to
                        // the comp-off lookup and the end picker is disabled. Any other case
                        // copies the start into the end field, so a single-day leave needs no end
                        // pick.
                        if(leavetypeSpinner.getSelectedItem().toString().contentEquals("Comp Off")
                                && !(getActivity().getIntent().getStringExtra("location").toString().contentEquals("Germany"))){
                            // The leave type sent here is the literal "Comp off" with a lowercase
                            // "off", not the spinner text.
                            invokeWS_CompOff_Leave(stText.getText().toString(),"Comp off");
                            edPick.setEnabled(false);



                        }else{
                            edText.setText(formatter.format(sCalendar.getTime()).toString());

                        }
                    }
                }
            }, mYear, mMonth, mDay);

            stdpd.show();

        } else if (v == edPick) {
            spinner_layout.setVisibility(View.GONE);
            compoffspinner.setVisibility(View.GONE);
            // Without a start date there is nothing to bound the end picker, and sCalendar may
            // still be null.
            if(stText.getText().toString().contentEquals("")){
                Snackbar.make(getView(), "Please Select 'Start Date' First", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }else{
                // Refused even though the icon is disabled in half-day mode, because
                // onItemSelected can re-enable it.
                if(dayFlag.contentEquals("Half Day")){
                    Snackbar.make(getView(), "'Half Day' Leave only applicable for single day", Snackbar.LENGTH_LONG).setAction("Action", null).show();

                }else {

                    eddpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                            // Like sCalendar, this keeps the time of day at which the pick was
                            // made.
                            Calendar selectedCalendar = Calendar.getInstance();
                            selectedCalendar.set(Calendar.YEAR, year);
                            selectedCalendar.set(Calendar.MONTH, monthOfYear);
                            selectedCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                            int dow = selectedCalendar.get(Calendar.DAY_OF_WEEK);

                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                            if(dow == Calendar.SUNDAY || dow == Calendar.SATURDAY){
                                Snackbar.make(getView(), "Please Select date other than Week end", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }else{

                                // Calendar.compareTo returns 1 only when sCalendar is strictly
                                // later. Because both calendars carry the time of their own pick,
                                // an end on the same day as the start passes. For example, a start
                                // picked at 09:00:05 and an end picked at 09:00:20 on the same
                                // date compare as -1 and are accepted.
                                if (sCalendar.compareTo(selectedCalendar) == 1){
                                    Snackbar.make(getView(), "'End Date' Must be greater or equal to 'Start Date'", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                }
                                else{
                                    edText.setText(formatter.format(selectedCalendar.getTime()).toString());

                                }
                            }

                        }
                    }, mYear, mMonth, mDay);

                    // The end picker's minimum is the start date shown. edPick is only reachable
                    // once stText is filled, and only the stdpd callback fills it, together with
                    // sCalendar, so sCalendar is never null here.
                    Calendar minDate = Calendar.getInstance();
                    minDate.set(Calendar.YEAR, sCalendar.get(Calendar.YEAR));
                    minDate.set(Calendar.MONTH, sCalendar.get(Calendar.MONTH));
                    minDate.set(Calendar.DAY_OF_MONTH, sCalendar.get(Calendar.DAY_OF_MONTH));
                    eddpd.getDatePicker().setMinDate(minDate.getTimeInMillis());
                    eddpd.show();
                }

            }


        } else if(v == apply){
            // The checks run in order, and the first failure shows a snackbar and sends nothing:
            // leave type, then start date. Then either the comp-off date and comment, or the end
            // date and comment.
            if(leavetypeSpinner.getSelectedItem().toString().contentEquals("Select Leave Type") || leavetypeSpinner.getSelectedItem().toString().contentEquals("")){
                Snackbar.make(getView(), "Please Select Leave Type", Snackbar.LENGTH_LONG).setAction("Action", null).show();

            }else if(stText.getText().toString().contentEquals("")){
                Snackbar.make(getView(), "Please Select 'Start Date'", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }else if(leavetypeSpinner.getSelectedItem().toString().contentEquals("Comp Off")
                    && !getActivity().getIntent().getStringExtra("location").toString().contentEquals("Germany")) {

                // trim guards against spaces around the prompt; position 0 always holds "Select
                // Comp-off Dates".
                if(compoffspinner.getSelectedItem().toString().trim().contentEquals("Select Comp-off Dates")){
                    Snackbar.make(getView(), "Please Select Comp-off Date", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else if(comment.getText().toString().trim().contentEquals("")){
                    Snackbar.make(getView(), "Please Enter Comment", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Confirmation Box")
                            .setMessage("Do you really want to apply leave?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String compOffDate = "";
                                    String toDateComp = edText.getText().toString();
                                    // When a comp-off date is chosen, even if reopening the start
                                    // picker has hidden the list since, the end field is hidden and
                                    // may be empty. The start date is then sent as both from and to.
                                    if (compoffspinner.getSelectedItemPosition() > 0) {
                                        compOffDate = compoffspinner.getSelectedItem().toString();
                                        toDateComp = stText.getText().toString();
                                    }
                                    // Defaults to "First Half" unless secondhalf is checked; the
                                    // value is sent even for a full-day request.
                                    String halfdaytype  = "First Half";
                                    if (secondhalf.isChecked()) {
                                        halfdaytype = "Second Half";
                                    }
                                    invokeWS_Apply_Leave(dayFlag, stText.getText().toString(), toDateComp, leavetypeSpinner.getSelectedItem().toString(), comment.getText().toString(), halfdaytype, compOffDate);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                }
            }
            else if(edText.getText().toString().contentEquals("")){
                // Outside the comp-off branch the end field must be filled. In single-day and
                // half-day cases the start picker fills it.
                Snackbar.make(getView(), "Please Select 'End Date'", Snackbar.LENGTH_LONG).setAction("Action", null).show();

            }  else if(comment.getText().toString().trim().contentEquals("")){
                Snackbar.make(getView(), "Please Enter Comment", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            else {
                // The same confirmation as the comp-off branch, but the end field is sent as the
                // to date and the comp-off date is empty.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Confirmation Box")
                        .setMessage("Do you really want to apply leave?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                String halfdaytype = "First Half";
                                if (secondhalf.isChecked()) {
                                    halfdaytype = "Second Half";
                                }

                                invokeWS_Apply_Leave(dayFlag, stText.getText().toString(), edText.getText().toString(), leavetypeSpinner.getSelectedItem().toString(), comment.getText().toString(), halfdaytype, "");
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }

        }


    }

    /**
     * Comp Off outside Germany hides the end date controls and clears the start and comment, so a
     * new start pick must trigger the comp-off lookup. Any other type shows the end controls,
     * hides the comp-off list and clears all three fields.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(leavetypeSpinner.getSelectedItem().toString().contentEquals("Comp Off")
                && !getActivity().getIntent().getStringExtra("location").toString().contentEquals("Germany")){
            edText.setVisibility(View.GONE);
            edPick.setVisibility(View.GONE);
            stText.setText("");
            comment.setText("");

        }else{
            edText.setVisibility(View.VISIBLE);
            edPick.setVisibility(View.VISIBLE);
            spinner_layout.setVisibility(View.GONE);
            // Re-enabled even in half-day mode; the edPick handler still refuses a range there
            // through dayFlag.
            edPick.setEnabled(true);
            stText.setText("");

            Log.i("as", "3");
            edText.setText("");
            comment.setText("");

        }
    }

    /**
     * Required by the listener interface; there is nothing to reset when the selection disappears.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }




    /**
     * Posts one leave request. The JSON keys are userName, password, dayType, leaveFromDate,
     * leaveTodate, leaveType, userLeaveRequestComment, userSelectedHalfDayType and
     * userSelectedCompOffDate. The answer is shown in a Success or Failure dialog, or as a toast.
     */
    public void invokeWS_Apply_Leave(String dayType,String fromDate,String toDate,String leaveType,String leaveComment,String halfDayType,String compOffDate){
        progress.show();
        client = new AsyncHttpClient();
        serviceUrl = "";
        serviceName = "";

        entity = null;
        // The application context is used for the post and the property lookups so they do not
        // hold the activity.
        context = getActivity().getApplicationContext();
        // PAYLOAD DATA
        try{
            jsonParams = new JSONObject();


            // Credentials come from the intent extras "username" and "password" on every request.
            jsonParams.put("userName",getActivity().getIntent().getStringExtra("username").toString());
            jsonParams.put("password",getActivity().getIntent().getStringExtra("password").toString());
            jsonParams.put("dayType",dayType);
            jsonParams.put("leaveFromDate",fromDate);
            jsonParams.put("leaveTodate",toDate);
            jsonParams.put("leaveType",leaveType);
            jsonParams.put("userLeaveRequestComment",leaveComment);
            jsonParams.put("userSelectedHalfDayType",halfDayType);
            jsonParams.put("userSelectedCompOffDate",compOffDate);



            // SET JSON PAY LOAD INTO ENTITY
            entity = new StringEntity(jsonParams.toString());
            // The base URL depends on the location extra, and the endpoint name is the value of
            // the "LeaveApply" property.
            serviceUrl = Util.getURL(getActivity().getIntent().getStringExtra("location"), context);
            serviceName = Util.getProperty("LeaveApply",context);


        }
        catch (Exception exp){
        }

        // The post goes out even if the try block stopped early, with whatever URL and entity were
        // set by then.
        client.post(context,serviceUrl+"/"+serviceName, entity,"application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                progress.dismiss();
                // The user may have left the screen before the answer came.
                if (getActivity() == null) return;
            //response is the JSON String.
                try {
                    JSONObject json = new JSONObject(response);
                    // Result is compared as text. Only "true" or "false" produce a dialog; any
                    // other value shows nothing.
                    String result = json.getString("Result");

                    if (result.contentEquals("true")) {
                        // Confirming success replaces the content of R.id.flContent with a fresh
                        // ApplyLeave, which resets the whole form.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Success")
                                .setMessage(json.getString("Response"))
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Fragment fragment = new ApplyLeave();
                                        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                                        transaction.replace(R.id.flContent, fragment).commit();
                                    }
                                })
                                .show();

                    }else if (result.contentEquals("false")) {
                        // The server's Response text is shown as is, and the form keeps its
                        // entries so the user can correct and resend.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Failure")
                                .setMessage(json.getString("Response"))
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                                .show();

                    }
                }catch(Exception exp){
                    // Reached when the body is not JSON or lacks Result or Response.
                    Toast.makeText(getActivity(),"Something went wrong!",Toast.LENGTH_LONG).show();
                }


            }


            @Override
            public void onFailure(int statusCode, Throwable error,String content) {
                progress.dismiss();
                if (getActivity() == null) return;
                // 404 and 500 get their own messages; any other status, including a request that
                // never reached the server, is reported as a connectivity problem.
                if(statusCode == 404){
                    Toast.makeText(getActivity(),"Requested Service is Unavailable",Toast.LENGTH_LONG).show();
                }
                else if(statusCode == 500){
                    Toast.makeText(getActivity(),"Something went wrong at server end",Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(getActivity(),"Connectivity Problem!",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Fetches the comp-off dates that may be claimed for the given start date and fills
     * compoffspinner with them under the prompt entry.
     */
    public void invokeWS_CompOff_Leave(String fromDate,String leaveType){
        client = new AsyncHttpClient();
        progress.show();
        // A placeholder-only list goes in before the request, so neither a failed request nor a
        // date of an earlier start date leaves a comp-off date that Apply would send.
        compoffspinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"Select Comp-off Dates"}));
        serviceUrl = "";
        serviceName = "";
        entity = null;
        context = getActivity().getApplicationContext();
        // PAYLOAD DATA
        try{
            jsonParams = new JSONObject();


            // The payload holds only credentials, leaveFromDate and leaveType; the endpoint name
            // is the value of the "CompOffLeave" property.
            jsonParams.put("userName",getActivity().getIntent().getStringExtra("username").toString());
            jsonParams.put("password",getActivity().getIntent().getStringExtra("password").toString());
            jsonParams.put("leaveFromDate", fromDate);
            jsonParams.put("leaveType", leaveType);


            // SET JSON PAY LOAD INTO ENTITY
            entity = new StringEntity(jsonParams.toString());
            serviceUrl = Util.getURL(getActivity().getIntent().getStringExtra("location"), context);
            serviceName = Util.getProperty("CompOffLeave",context);


        }
        catch (Exception exp){
        }

        client.post(context,serviceUrl+"/"+serviceName, entity,"application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                progress.dismiss();
                // The user may have left the screen before the answer came.
                if (getActivity() == null) return;
                //response is the JSON String.

                try {
                    List<String> list = new ArrayList<String>();
                    JSONArray jArr;
                    JSONObject leaveData = new JSONObject(response);
                    String resultType = leaveData.getString("Result").toString();
                    String resultMessage =leaveData.getString("Response").toString();
                    // The list is shown before Result is checked. On "false" it still appears,
                    // holding only the prompt, next to a snackbar with the server's message.
                    spinner_layout.setVisibility(View.VISIBLE);
                    compoffspinner.setVisibility(View.VISIBLE);
                    list.add("Select Comp-off Dates");
                    if(resultType.contentEquals("true")){
                        // On success Response is itself the text of a JSON array, so it is parsed
                        // a second time. Each element is added after the prompt: an array of two
                        // dates gives a three-entry list with the prompt at 0.
                        jArr = new JSONArray(resultMessage);

                        for(int i = 0; i < jArr.length(); i++) {
                            list.add(jArr.getString(i));
                        }
                    }else{
                        Snackbar.make(getView(), resultMessage.toString(), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }



                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    compoffspinner.setAdapter(dataAdapter);
                }catch(Exception exp){
                    // A parse failure leaves the prompt-only list set before the request, so no
                    // stale date can be sent.
                    Toast.makeText(getActivity(),"Something went wrong!",Toast.LENGTH_LONG).show();
                }


            }


            @Override
            public void onFailure(int statusCode, Throwable error,String content) {
                progress.dismiss();
                if (getActivity() == null) return;
                if(statusCode == 404){
                    Toast.makeText(getActivity(),"Requested Service is Unavailable",Toast.LENGTH_LONG).show();
                }
                else if(statusCode == 500){
                    Toast.makeText(getActivity(),"Something went wrong at server end",Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(getActivity(),"Connectivity Problem!",Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Fetches the leave types offered for dayType. The spinner first gets a prompt-only adapter,
     * so while the request runs it never shows the types of the previous day mode.
     */
    public void invokeWS_LeaveType(String dayType, String halfDayType){
        progress.show();
        List<String> list = new ArrayList<String>();
        list.add("Select Leave Type");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        leavetypeSpinner.setAdapter(dataAdapter);
        client = new AsyncHttpClient();
        serviceUrl = "";
        serviceName = "";

        entity = null;
        context = getActivity().getApplicationContext();
        // PAYLOAD DATA
        try{
            jsonParams = new JSONObject();


            jsonParams.put("userName",getActivity().getIntent().getStringExtra("username").toString());
            jsonParams.put("password",getActivity().getIntent().getStringExtra("password").toString());
            jsonParams.put("dayType",dayType);
            // Both callers pass "First Half", so the list depends only on dayType.
            jsonParams.put("userSelectedHalfDayType",halfDayType);


            // SET JSON PAY LOAD INTO ENTITY
            entity = new StringEntity(jsonParams.toString());
            serviceUrl = Util.getURL(getActivity().getIntent().getStringExtra("location"), context);
            serviceName = Util.getProperty("LeaveType",context);


        }
        catch (Exception exp){
        }

        client.post(context,serviceUrl+"/"+serviceName, entity,"application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                progress.dismiss();
                // The user may have left the screen before the answer came.
                if (getActivity() == null) return;
                //response is the JSON String.

                try {
                    List<String> list = new ArrayList<String>();
                    JSONArray jArr;


                    JSONObject leaveData = new JSONObject(response);
                    // Response is read through get().toString(), so both a JSON array value and a
                    // string holding array text parse the same way.
                    jArr = new JSONArray(leaveData.get("Response").toString());



                        // The prompt stays at position 0; Apply rejects it by its text "Select
                        // Leave Type".
                        list.add("Select Leave Type");
                        for(int i = 0; i < jArr.length(); i++) {
                            list.add(jArr.getString(i));

                        }



                    // The closed spinner also uses the dropdown item layout here, unlike the
                    // comp-off list, which uses simple_spinner_item.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    leavetypeSpinner.setAdapter(dataAdapter);
                }catch(Exception exp){
                    // A failed parse keeps the prompt-only list, so Apply cannot pass its
                    // leave-type check until a later fetch succeeds.
                    Toast.makeText(getActivity(),"Something Went Wrong while Fetching Leave Type",Toast.LENGTH_LONG).show();
                }


            }


            @Override
            public void onFailure(int statusCode, Throwable error,String content) {
                progress.dismiss();
                if (getActivity() == null) return;
                if(statusCode == 404){

                    // Unlike the other two requests, these messages come from Constants and are
                    // shown with the application context.
                    Toast.makeText(getActivity().getApplicationContext(),Constants.StatusCode404,Toast.LENGTH_LONG).show();
                }
                else if(statusCode == 500){
                    Toast.makeText(getActivity().getApplicationContext(), Constants.StatusCode500,Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(getActivity().getApplicationContext(),Constants.StatusCodeOther,Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}

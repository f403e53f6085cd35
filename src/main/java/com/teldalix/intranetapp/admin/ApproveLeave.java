/*
 * Shows pending leave requests fetched from a web service, lets a manager tick some and approve or
 * reject them with one shared comment, and pages the list five at a time.
 * invokeWS_GetBulkEmployeeList fills approveLeaveArray, works out pageCount and calls loadList(0),
 * which copies one page into approveLeaveBeanRst and binds a new ApproveLeaveCustomAdaptor to it.
 * The arrows move increment and reload the page, and CheckEnable keeps their enabled state in
 * step. Approve and Reject read the ticked items of the current page, ask for confirmation and
 * call invokeWS_SubmitBulkEmployeeList, whose success dialog triggers a fresh fetch.
 */
package com.teldalix.intranetapp.admin;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.ApproveLeaveBean;
import com.teldalix.intranetapp.main.MainActivity;
import com.teldalix.intranetapp.util.Constants;
import com.teldalix.intranetapp.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveLeave extends Fragment implements View.OnClickListener {

    ProgressDialog progress = null;
    ListView lv = null;
    Button approve, reject;
    CheckBox selectAll;
    EditText cmn_comment;
    /**
     * Every request from the last fetch, in server order; selection flags live on these beans, and
     * both the fragment and the adaptor flip them directly.
     */
    List<ApproveLeaveBean> approveLeaveArray = new ArrayList<ApproveLeaveBean>();
    /**
     * Slice of approveLeaveArray for the current page, rebuilt by loadList; submission reads
     * selection only from this list, so ticks are taken from the visible page.
     */
    List<ApproveLeaveBean> approveLeaveBeanRst = null;
    ApproveLeaveCustomAdaptor approveLeaveCustomAdaptor;
    View view = null;
    /**
     * Page size used both by loadList to cut the slice and by the page-count arithmetic after a
     * fetch.
     */
    public int NUM_ITEMS_PAGE = 5;
    /**
     * Zero-based index of the page on screen; reset to 0 on every successful fetch and moved by
     * one on each arrow tap.
     */
    private int increment = 0;
    private int TOTAL_LIST_ITEMS = 0;
    /**
     * Number of pages, the ceiling of TOTAL_LIST_ITEMS over NUM_ITEMS_PAGE; stays 0 until a fetch
     * returns rows.
     */
    private int pageCount;
    ImageView btn_next, btn_prev;
    /**
     * Swapped by the fetch callback: record holds the list and its buttons, norecord the empty
     * state.
     */
    LinearLayout record,norecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_approve_leave, container,false);

        //Progress dialog
        progress = new ProgressDialog(getActivity());
        progress.setTitle(Constants.progressBarTitle);
        progress.setMessage(Constants.progressBarMessage);
        // Touches outside don't close it; only the request callbacks dismiss it.
        progress.setCanceledOnTouchOutside(false);

        //Finding controls
        lv = (ListView) view.findViewById(R.id.approveLeaveList);
        approve = (Button) view.findViewById(R.id.approveLeave);
        reject = (Button) view.findViewById(R.id.rejectLeave);
        cmn_comment = (EditText) view.findViewById(R.id.cmnComment);
        selectAll = (CheckBox) view.findViewById(R.id.selectALL);
        record = (LinearLayout) view.findViewById(R.id.FAL_recordL);
        norecord = (LinearLayout) view.findViewById(R.id.FAL_norecordL);

        //Buttons
        btn_next = (ImageView) view.findViewById(R.id.FALNext);
        btn_prev = (ImageView) view.findViewById(R.id.FALPrevious);
        // The first page is shown first, so the back arrow starts disabled and greyed.
        btn_prev.setEnabled(false);
        btn_prev.setColorFilter(getResources().getColor(R.color.inactive_button));

        //Listeners attached
        approve.setOnClickListener(this);
        reject.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_prev.setOnClickListener(this);

        //Invoking WebService
        invokeWS_GetBulkEmployeeList();

        //Selecting all check boxes
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The flags are set on every fetched item, not just this page, and setting the
                // adaptor again makes the list redraw check boxes and highlights from them;
                // submission still reads only approveLeaveBeanRst.
                if (isChecked) {
                    for (ApproveLeaveBean bean : approveLeaveArray) {
                        bean.setSelected(true);
                    }
                    lv.setAdapter(approveLeaveCustomAdaptor);
                } else {
                    for (ApproveLeaveBean bean : approveLeaveArray) {
                        bean.setSelected(false);
                    }
                    lv.setAdapter(approveLeaveCustomAdaptor);
                }
            }
        });

        MainActivity.frm = new ApproveLeave();
        return view;
    }

    //Pagination and submit buttons functionality
    @Override
    public void onClick(View v)
    {
        // Relies on CheckEnable disabling the arrow at either end to keep increment between 0 and
        // pageCount - 1.
        if(v==btn_next)
        {
            // increment changes before loadList so the slice for the new page is built, then the
            // arrows are updated for it.
            increment=increment+1;
            loadList(increment);
            CheckEnable();
        }
        else if(v==btn_prev)
        {
            increment=increment-1;
            loadList(increment);
            CheckEnable();
        }
        else
        {
            //Getting Selected Persons List
            final ArrayList<String> selectedLeaveIds = new ArrayList<>();


            // Only the current page's beans are scanned; loadList already cleared the flags on
            // every other item when this page was built.
            for (int i = 0; i < approveLeaveBeanRst.size(); i++) {
                if (approveLeaveBeanRst.get(i).getSelected()) {
                    // Each id is wrapped in single quotes, so ids 12 and 15 become ['12', '15']
                    // once ArrayList.toString joins them for the request.
                    selectedLeaveIds.add("'" + approveLeaveBeanRst.get(i).getLeaveId()
                            + "'");
                }
            }
            // Two checks run before any dialog: at least one ticked item and a non-blank comment,
            // where whitespace alone counts as blank.
            if (selectedLeaveIds.size() == 0) {
                Toast.makeText(getActivity(), "Please Select Leave", Toast.LENGTH_LONG).show();
            }
            else {
                if (cmn_comment.getText().toString().trim().contentEquals("")) {
                    Toast.makeText(getActivity(), "Please Enter Comment", Toast.LENGTH_LONG).show();
                }
                else {
                    //Alert Boxes
                    if (v == approve) {
                        // Nothing is sent until Yes is tapped; selectedLeaveIds is final so the
                        // listener can capture it, and the comment is read at the moment Yes is
                        // tapped.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Confirmation Box")
                                .setMessage("Do you really want to Approve selected Leaves?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        //Invoking Web Service
                                        invokeWS_SubmitBulkEmployeeList(selectedLeaveIds.toString(), cmn_comment.getText().toString(), "Approved");
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null).show();
                    } else if (v == reject) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Confirmation Box")
                                .setMessage("Do you really want to Reject selected Leaves?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Same call as approving, with status Rejected sent to the
                                        // server as mgrStatus.
                                        invokeWS_SubmitBulkEmployeeList(selectedLeaveIds.toString(), cmn_comment.getText().toString(), "Rejected");
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null).show();
                    }
                }
            }
        }

    }

    //Pagination
    private void loadList(int number) {

        // A fresh list each time, so the adaptor built below never shares its backing list with
        // the previous one.
        approveLeaveBeanRst = new ArrayList<ApproveLeaveBean>();
        // Every selection is dropped on a page change, so ticks never carry over to items that are
        // no longer visible.
        for (int i = 0; i < approveLeaveArray.size(); i++) {
            approveLeaveArray.get(i).setSelected(false);
        }
        // If select-all was ticked, unchecking it fires its listener, which clears the flags again
        // and rebinds the old adaptor just before the new one replaces it.
        selectAll.setChecked(false);
        // Example with 12 items: page 2 starts at 10, adds items 10 and 11, then breaks at 12; a
        // start past the end gives an empty page.
        int start = number * NUM_ITEMS_PAGE;
        for (int i = start; i < start + NUM_ITEMS_PAGE; i++) {
            if (i < approveLeaveArray.size()) {
                approveLeaveBeanRst.add(approveLeaveArray.get(i));
            } else {
                break;
            }
        }
        approveLeaveCustomAdaptor = new ApproveLeaveCustomAdaptor(view.getContext(), R.layout.listlayout_approveleave, approveLeaveBeanRst);
        // The adaptor also handles row taps, toggling selection on the same beans the check boxes
        // use.
        lv.setOnItemClickListener(approveLeaveCustomAdaptor);
        lv.setAdapter(approveLeaveCustomAdaptor);
    }
    private void CheckEnable()
    {
        // Reached after a page change, and after a fetch of more than one page. The single-page
        // case is handled when the list is fetched.
        if((increment+1)==pageCount)
        {
            btn_next.setEnabled(false);
            btn_next.setColorFilter(getResources().getColor(R.color.inactive_button));
            btn_prev.setEnabled(true);
            btn_prev.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }
        else if(increment==0)
        {
            btn_next.setEnabled(true);
            btn_next.setColorFilter(getResources().getColor(R.color.colorPrimary));
            btn_prev.setEnabled(false);
            btn_prev.setColorFilter(getResources().getColor(R.color.inactive_button));
        }
        else
        {
            btn_prev.setEnabled(true);
            btn_prev.setColorFilter(getResources().getColor(R.color.colorPrimary));
            btn_next.setEnabled(true);
            btn_next.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }
    }

    //Get Web Service
    public void invokeWS_GetBulkEmployeeList() {
        // Shown here and dismissed in both callbacks.
        progress.show();
        AsyncHttpClient client = new AsyncHttpClient();
        Context context = getActivity().getApplicationContext();
        String urlName = "", methodName = "";
        StringEntity entity = null;
        try {
            JSONObject obj = new JSONObject();
            // Credentials and the server location come from extras on the hosting activity's
            // intent.
            obj.put("userName", getActivity().getIntent().getStringExtra("username").toString());
            obj.put("password", getActivity().getIntent().getStringExtra("password").toString());
            entity = new StringEntity(obj.toString());
            // The endpoint is the URL Util returns for that location joined with a method name
            // Util looks up by key.
            urlName = Util.getURL(getActivity().getIntent().getStringExtra("location"), context);
            methodName = Util.getProperty("GetBulkLeaveApprove", context);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Retrieval of Employee List Failed!", Toast.LENGTH_LONG).show();
        }
        // The body is the JSON object as a string, posted with an application/json content type.
        client.post(context, urlName + "/" + methodName, entity,"application/json", new AsyncHttpResponseHandler() {
            // When the response returned by repository successfully
            @Override
            public void onSuccess(String response) {
                // Dismissed before the detached check so the dialog is not left showing whether or
                // not the fragment is still attached.
                progress.dismiss();
                // The user may have left the screen before the answer came.
                if (getActivity() == null) return;
                // Cleared before parsing so a refetch replaces the list rather than appending to
                // it; this happens even when Result turns out false.
                approveLeaveArray.clear();
                try {
                    // Result is compared as text: "true" fills the list, "false" shows the empty
                    // state with an alert, and any other value changes nothing further.
                    String result = new JSONObject(response).get("Result").toString();
                    if (result.contentEquals("true")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // Response holds the array of pending requests; each element becomes one
                        // bean of display-ready strings with their labels already attached.
                        JSONArray jsonArray = new JSONArray(jsonObject.get("Response")
                                .toString());
                        if (jsonArray.length() > 0) {
                            record.setVisibility(View.VISIBLE);
                            norecord.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String empName = Util.Capitalizer(object
                                        .getString("empName"));
                                String leaveType = object.getString("leaveType");
                                String date = "Date: " + object.getString("leaveDate");
                                String totalDays = "Total Days: "
                                        + object.getString("leaveTotalDays");
                                String availableLeaves = "";
                                // For LOP the available count isn't read from the element; it is
                                // shown as NA.
                                if (leaveType.contentEquals("LOP"))
                                    availableLeaves = "Available Leaves: NA";
                                else
                                    availableLeaves = "Available Leaves: "
                                            + object.getString("leaveAvailable");
                                String leaveDayType = object.getString("leaveDayType");
                                String leaveId = object.getString("leaveReqId");
                                String comment = "Comment: - ";
                                // leaveComment may be missing; getString then throws
                                // JSONException, which is swallowed here, leaving the dash
                                // placeholder.
                                try {
                                    comment = "Comment:"
                                            + object.getString("leaveComment");
                                } catch (Exception e) {
                                }
                                ApproveLeaveBean approveLeaveBean = new ApproveLeaveBean(
                                        empName, leaveType, date, comment, totalDays,
                                        availableLeaves, leaveDayType, leaveId);
                                approveLeaveArray.add(approveLeaveBean);
                            }

                            TOTAL_LIST_ITEMS = approveLeaveArray.size();
                            // Ceiling division: 12 items gives 12 % 5 = 2, so val becomes 1 and
                            // pageCount = 2 + 1 = 3; 10 items gives exactly 2.
                            int val = TOTAL_LIST_ITEMS % NUM_ITEMS_PAGE;
                            val = val == 0 ? 0 : 1;
                            pageCount = TOTAL_LIST_ITEMS / NUM_ITEMS_PAGE + val;
                            // Every successful fetch starts again at the first page. With one page
                            // both arrows are disabled here; with more, CheckEnable sets them.
                            increment = 0;
                            if(pageCount==1)
                            {
                                btn_next.setEnabled(false);
                                btn_next.setColorFilter(getResources().getColor(R.color.inactive_button));
                                btn_prev.setEnabled(false);
                                btn_prev.setColorFilter(getResources().getColor(R.color.inactive_button));
                            }
                            else
                            {
                                CheckEnable();
                            }
                            // Binds the first page, matching the increment just reset.
                            loadList(0);
                        } else {
                            // An empty array is a normal outcome and only switches to the
                            // no-record view, without an alert.
                            record.setVisibility(View.GONE);
                            norecord.setVisibility(View.VISIBLE);
                        }
                    } else if (result.contentEquals("false")) {
                        record.setVisibility(View.GONE);
                        norecord.setVisibility(View.VISIBLE);
                        // The alert's button only closes it; the user has no retry here except
                        // reopening the screen.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Failure")
                                .setMessage("Employee retrieval Failed!")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {

                                            }
                                        }).show();
                    }
                } catch (JSONException e) {
                    // A body that isn't JSON, or lacks Result or Response, ends here with a
                    // generic toast.
                    Toast.makeText(getActivity(), Constants.JsonFormatError,
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            // When the response returned by repository in failure
            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                progress.dismiss();
                if (getActivity() == null) return;
                // Only 404 and 500 get their own messages; any other status uses the generic one.
                if (statusCode == 404) {
                    Toast.makeText(getActivity(),
                            Constants.StatusCode404,
                            Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getActivity(),
                            Constants.StatusCode500,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(),
                            Constants.StatusCodeOther,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Sends the chosen ids, the status and the comment in one request; leaveIds is the bracketed,
     * quoted list built in onClick, sent as a single string field rather than a JSON array.
     */
    public void invokeWS_SubmitBulkEmployeeList(String leaveIds,String comment, String status) {

        progress.show();

        AsyncHttpClient client = new AsyncHttpClient();
        Context context = getActivity().getApplicationContext();
        String urlName = "", methodName = "";
        StringEntity entity = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("userName", getActivity().getIntent().getStringExtra("username").toString());
            obj.put("password", getActivity().getIntent().getStringExtra("password").toString());
            obj.put("selectedEmpLeaveReqIdsList", leaveIds);
            obj.put("mgrStatus", status);
            obj.put("mgrComment", comment);
            entity = new StringEntity(obj.toString());
            urlName = Util.getURL(getActivity().getIntent().getStringExtra("location"), context);
            methodName = Util.getProperty("SubmitBulkLeaveApprove", context);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Leave Submission Failed!", Toast.LENGTH_LONG).show();
        }
        // Sixty seconds, set only for the submit call; the fetch uses the client's default
        // timeout.
        client.setTimeout(60000);
        client.post(context, urlName + "/" + methodName, entity,
                "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        progress.dismiss();
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.get("Result").toString();
                            if (result.contentEquals("true")) {
                                JSONArray jsonArray = new JSONArray(
                                        jsonObject.get("Response").toString());
                                // Each Response element becomes one line of the success message,
                                // in array order.
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    builder.append(jsonArray.get(i) + "\n");
                                }
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Success")
                                        .setMessage(builder.toString())
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setPositiveButton(android.R.string.yes,
                                                new DialogInterface.OnClickListener() {

                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        // OK clears the comment and refetches, which drops
                                                        // the handled requests from the list and returns to
                                                        // the first page.
                                                        cmn_comment.setText("");
                                                        invokeWS_GetBulkEmployeeList();
                                                    }
                                                }).show();
                            } else if (result.contentEquals("false")) {
                                // A false Result leaves the list, selection and comment as they
                                // were, so the user can try again.
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Failure")
                                        .setMessage("Leave Submission Failed!")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setPositiveButton(android.R.string.yes,
                                                new DialogInterface.OnClickListener() {

                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {

                                                    }
                                                }).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(),
                                    Constants.JsonFormatError,
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    // When the response returned by repository in failure
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        progress.dismiss();
                        if (getActivity() == null) return;
                        // Same status mapping as the fetch, with toasts built on the application
                        // context.
                        if (statusCode == 404) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    Constants.StatusCode404,
                                    Toast.LENGTH_LONG).show();
                        } else if (statusCode == 500) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    Constants.StatusCode500,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    Constants.StatusCodeOther,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }
}

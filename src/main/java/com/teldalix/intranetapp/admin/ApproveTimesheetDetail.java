/*
 * Shows the weekly timesheet rows of one employee through ApproveTimesheetCustomDetailAdaptor and
 * lets an approver select weeks, then approve or reject them through a web service. onCreateView
 * binds the list shared from MainActivity and wires the buttons and the select-all box. onClick
 * gathers the selected weeks, asks for confirmation and calls invokeWS_SubmitApproveTimesheet,
 * which posts JSON and shows the result. The userAction field, set before the request, tells the
 * response handler which kind of result to expect. After a successful result is confirmed, the
 * screen is replaced with ApproveTimesheet.
 */
package com.teldalix.intranetapp.admin;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.ApproveTimesheetDetailBean;
import com.teldalix.intranetapp.main.MainActivity;
import com.teldalix.intranetapp.util.Constants;
import com.teldalix.intranetapp.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveTimesheetDetail extends Fragment implements View.OnClickListener {

	ListView lv = null;
	ApproveTimesheetCustomDetailAdaptor approveTimesheetCustomDetailAdaptor = null;
	List<ApproveTimesheetDetailBean> approveTimesheetDetailList = null;

	JSONObject jsonParams = null;
	StringEntity entity = null;
	String serviceUrl = null;
	String serviceName = null;
	/**
	 * Replaced by a fresh client on each submission.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	Context context = null;
	Button approve;
	Button reject;
	CheckBox chkAll;
	ImageButton back;
	ProgressDialog progress = null;
	/**
	 * Written before each request and read later in onSuccess to choose between the approve and
	 * reject result dialogs.
	 */
	String userAction = "";
	TextView mntyr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_approve_timesheet_detail, container, false);
		
		lv = (ListView) view.findViewById(R.id.ATFDlistapproveTimeSheetDetail);
		approve = (Button) view.findViewById(R.id.ATFDApprove);
		reject = (Button) view.findViewById(R.id.ATFDReject);
		chkAll=(CheckBox) view.findViewById(R.id.ATFDSelectAll);
		back=(ImageButton)view.findViewById(R.id.ATFDBack);
		mntyr=(TextView) view.findViewById(R.id.ATFYear);
		progress = new ProgressDialog(getActivity());
		progress.setTitle(Constants.progressBarTitle);
		progress.setMessage(Constants.progressBarMessage);
		progress.setCanceledOnTouchOutside(false);
		// This list is the same object the adaptor receives, so the selection flags set by rows,
		// the select-all box and onClick all read and write one set of beans.
		approveTimesheetDetailList = MainActivity.approveTimesheetBean.getApproveTimesheetBeanDetailList();
		approve.setOnClickListener(this);
		reject.setOnClickListener(this);
		back.setOnClickListener(this);

		approveTimesheetCustomDetailAdaptor = new ApproveTimesheetCustomDetailAdaptor(getActivity(), 
				R.layout.listlayout_approvetimesheet_detail, approveTimesheetDetailList);

		lv.setItemsCanFocus(false);
		lv.setAdapter(approveTimesheetCustomDetailAdaptor);
		lv.setOnItemClickListener(approveTimesheetCustomDetailAdaptor);
		SimpleDateFormat DateFor = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat format1 = new SimpleDateFormat("MMM yyyy");
		try {
			// The month label comes from the first row's week start date, read as dd/MM/yyyy and
			// shown as MMM yyyy; an empty list or a bad date lands in the catch, and the label is
			// left unchanged.
			String stDt = format1.format(DateFor.parse(approveTimesheetDetailList.get(0).getWeekStartDate()));
			mntyr.setText(stDt);
		} catch (Exception e) {
		
		}
		
		// Sets every bean's flag to the box's state, then sets the adapter again so all visible
		// rows rebind from the updated flags.
		chkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked){
					for(ApproveTimesheetDetailBean b : approveTimesheetDetailList)
					{
						b.setIsSelected(true);
					}
					//Reload the listview
					lv.setAdapter(approveTimesheetCustomDetailAdaptor);
				}else{
					for(ApproveTimesheetDetailBean b : approveTimesheetDetailList)
					{
						b.setIsSelected(false);
					}
					//Reload the listview
					lv.setAdapter(approveTimesheetCustomDetailAdaptor);
				}
				
			}
		});
		MainActivity.frm=new ApproveTimesheetDetail();
		return view;
	}


	@Override
	public void onClick(View v) {
		// Back swaps in the ApproveTimesheet fragment without sending anything; any other click is
		// treated as approve or reject.
		if(v==back)
		{
			ApproveTimesheet fmm= new ApproveTimesheet();
			FragmentTransaction ft=getFragmentManager().beginTransaction();
			ft.replace(R.id.flContent, fmm);
			ft.commit();


		}else {
			final ArrayList<String> selectedWeekDates = new ArrayList<String>();
			for (int i = 0; i < approveTimesheetDetailList.size(); i++) {
				if (approveTimesheetDetailList.get(i).getIsSelected() == true) {
					// Each date is wrapped in single quotes; ArrayList.toString later joins them
					// as "['d1', 'd2']", and that text is what the service receives.
					selectedWeekDates.add("'" + approveTimesheetDetailList.get(i).getWeekStartDate() + "'");
				}
			}


			// A web request is made only when at least one week is selected and the user confirms
			// the dialog.
			if (selectedWeekDates.size() > 0) {
				if (v == approve) {
					new AlertDialog.Builder(getActivity())
							.setTitle("Confirmation Box")
							.setMessage("Do you really want to Submit Timesheet for Approval ?")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The employee id comes from the first row, so all rows are
									// treated as one employee's weeks.
									invokeWS_SubmitApproveTimesheet(approveTimesheetDetailList.get(0).getEmpId(), selectedWeekDates.toString(), "Approve");
								}
							})
							.setNegativeButton(android.R.string.no, null).show();
				} else if (v == reject) {
					new AlertDialog.Builder(getActivity())
							.setTitle("Confirmation Box")
							.setMessage("Do you really want to Submit Timesheet for Rejection ?")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									invokeWS_SubmitApproveTimesheet(approveTimesheetDetailList.get(0).getEmpId(), selectedWeekDates.toString(), "Reject");
								}
							})
							.setNegativeButton(android.R.string.no, null).show();
				}

			} else {
				Toast.makeText(getActivity(), "Please Select Week", Toast.LENGTH_LONG).show();
			}
		}

	}
	
	
	/* Invoking Webservice to Approve/Reject the timesheet */
	public void invokeWS_SubmitApproveTimesheet(String empId, String weekDates, String action){

		// The dialog is shown before the request starts; both response callbacks dismiss it.
		progress.show();
		
		client = new AsyncHttpClient();
		serviceUrl = "";
		serviceName = "";
		entity = null;	
		context = getActivity().getApplicationContext();
		this.userAction = action;
		
		try {

			jsonParams = new JSONObject();
			// The body carries the credentials from the hosting activity's intent extras, the
			// employee id, the quoted week list text and the action word.
			jsonParams.put("userName", getActivity().getIntent().getStringExtra("username").toString());
			jsonParams.put("password", getActivity().getIntent().getStringExtra("password").toString());
			jsonParams.put("selectedEmployeeId", empId);
			jsonParams.put("selectedTimesheetWeekList", weekDates); 
			jsonParams.put("timesheetAction", action);  //Approve - For approving  //Reject - For Rejecting
			
			entity = new StringEntity(jsonParams.toString());
			// The base URL is chosen by the intent's location extra and the endpoint name comes
			// from the SubmitBulkTimesheetApprove property; they are joined with a slash below.
			serviceUrl = Util.getURL(getActivity().getIntent().getStringExtra("location"),context);
			serviceName = Util.getProperty("SubmitBulkTimesheetApprove",context);

		}catch (Exception e) {
			Toast.makeText(getActivity(),"Employee Timesheet Approval Failed!", Toast.LENGTH_LONG).show();
		}
		
		// The timeout is 60000 ms, or 60 seconds.
		client.setTimeout(60000);
		client.post(context, serviceUrl+"/"+serviceName , entity , "application/json", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {

				progress.dismiss();
				// The user may have left the screen before the answer came.
				if (getActivity() == null) return;
				JSONObject jsonResponse = null;
				String result="";
				try {
					jsonResponse = new JSONObject(response);
					// Result is compared as text, so only the exact strings true and false trigger
					// a dialog; any other value shows nothing.
					result = jsonResponse.get("Result").toString();
					
					// For an approval, Response is JSON array text with one report per week,
					// rendered as HTML lines in a WebView dialog.
					if(result.contentEquals("true") && userAction.contentEquals("Approve")){
						
						JSONArray jsonArray = new JSONArray(jsonResponse.get("Response").toString());
						StringBuilder webtext = new StringBuilder();
						WebView wv = new WebView(getView().getContext());
						wv.setBackgroundColor(Color.TRANSPARENT);

						for (int i=0; i<jsonArray.length(); i++){

                            String report = jsonArray.get(i).toString();

                            // String.split takes a regex, so the pipe is escaped; each report must
                            // contain a pipe, otherwise reportParts[1] throws.
                            String[] reportParts = report.split("\\|");

                            // Reports whose status part is success are shown in plain text; any
                            // other status is shown in red, and the message is HTML-encoded in
                            // both cases.
                            if (reportParts[1].contentEquals("success")) {
                                webtext.append("<span>" + TextUtils.htmlEncode(reportParts[0]) + "</span></br>");
                            } else {
                                webtext.append("<span style='color:red'>" + TextUtils.htmlEncode(reportParts[0]) + "</span></br>");
                            }
                        }

						// The HTML string is loaded with an empty base URL, so the WebView renders
						// only the built markup.
						wv.loadDataWithBaseURL("", webtext.toString(), "text/html", "UTF-8", "");

						AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
						builder.setTitle("Timesheet Info");
						builder.setView(wv);
						// Pressing OK returns to the ApproveTimesheet screen.
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ApproveTimesheet fmm= new ApproveTimesheet();
								FragmentTransaction ft=getFragmentManager().beginTransaction();
								ft.replace(R.id.flContent, fmm);
								ft.commit();
							}
						});

						AlertDialog alert = builder.create();
						alert.show();	
					}

					// For a rejection, the Response string is shown directly as the dialog
					// message.
					if(result.contentEquals("true") && userAction.contentEquals("Reject")){

						new AlertDialog.Builder(getActivity())
								.setTitle("Success")
								.setMessage(jsonResponse.getString("Response"))
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										ApproveTimesheet fmm= new ApproveTimesheet();
										FragmentTransaction ft=getFragmentManager().beginTransaction();
										ft.replace(R.id.flContent, fmm);
										ft.commit();
									}
								}).show();
					}
					else if(result.contentEquals("false")){
						new AlertDialog.Builder(getActivity())
								.setTitle("Failure")
								.setMessage("Timesheet Submission Failed!")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}
				}
				catch (JSONException e) {
					Toast.makeText(getActivity(), Constants.JsonFormatError, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				progress.dismiss();
				if (getActivity() == null) return;
				// Maps the HTTP status to one of three messages: 404, 500 or any other failure.
				if(statusCode == 404){
					Toast.makeText(getActivity().getApplicationContext(),Constants.StatusCode404, Toast.LENGTH_LONG).show();
				}
				else if(statusCode == 500){
					Toast.makeText(getActivity().getApplicationContext(),Constants.StatusCode500, Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(),Constants.StatusCodeOther, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}

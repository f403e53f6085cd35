/*
 * Binds leave-history records to list rows and lets the user cancel a leave whose status is
 * "Requested" through a web service. getView fills a reusable row holder, shows the cancel button
 * only for requested leaves and wires it to a confirmation dialog. Confirming passes the leave's
 * type, day type, parsed dates and id to invokeWS_Cancel. That method posts them as JSON, shows
 * the progress dialog built in getView while the request runs, and on a "true" Result puts a new
 * LeaveHistory fragment into the flContent container. The from_date and to_date fields carry the
 * parsed dates from the click handler to the confirm button.
 */
package com.teldalix.intranetapp.leave;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.LeaveHistoryBean;
import com.teldalix.intranetapp.util.Constants;
import com.teldalix.intranetapp.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveHistoryCancelCustomAdapter extends ArrayAdapter<LeaveHistoryBean>{

	int layoutResourceId;
	Context context;
	/**
	 * The constructor replaces this list with the caller's list, which is the same list handed to
	 * the ArrayAdapter, so both read the same records.
	 */
	ArrayList<LeaveHistoryBean> data = new ArrayList<LeaveHistoryBean>();
	Activity activity;
	View view;
	/**
	 * Set on each cancel click and read only when Yes is pressed, so they hold the dates from the
	 * most recent click.
	 */
	String from_date = "", to_date = "";
	ProgressDialog progress;
	
	public LeaveHistoryCancelCustomAdapter(Context context, int layoutResourceId, ArrayList<LeaveHistoryBean> data, Activity activity, View view) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.activity = activity;
        this.view = view;
    }
	
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LeaveHistoryHolder holder = null;
        
        // A new dialog is made on every getView call; invokeWS_Cancel shows whichever instance
        // the field holds at that moment, and its handlers dismiss that same one.
        progress = new ProgressDialog(activity);
        progress.setTitle(Constants.progressBarTitle);
        progress.setMessage(Constants.progressBarMessage);
        progress.setCanceledOnTouchOutside(false);
        
        if(row == null){
        	// The constructor's context must be an Activity for this cast; any other Context
        	// throws ClassCastException.
        	LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        	row = inflater.inflate(layoutResourceId, parent, false);
        	
        	holder = new LeaveHistoryHolder();
        	holder.status = (TextView)row.findViewById(R.id.TableStatus);
        	holder.leaveType = (TextView)row.findViewById(R.id.TableLeaveType);
        	holder.leaveDates = (TextView)row.findViewById(R.id.TableLeaveDates);
        	holder.approvedRejectedBy = (TextView)row.findViewById(R.id.TableApprovedRejectedBy);
        	holder.totalLeaves = (TextView)row.findViewById(R.id.TableTotalLeaves);
        	holder.cancelButton = (Button)row.findViewById(R.id.LeaveHistoryCancelButton);
        	holder.comment = (TextView)row.findViewById(R.id.TableComment);
        	
        	row.setTag(holder);
        } else {
            holder = (LeaveHistoryHolder)row.getTag();
        }
        
        // Rows are bound from data, but the click handler below reads
        // LeaveHistory.leaveHistoryArray at the same position, so both lists need the same order.
        LeaveHistoryBean leaveHistoryBean = data.get(position);
        holder.status.setText(leaveHistoryBean.getStatus());
        holder.leaveType.setText(leaveHistoryBean.getLeaveType());
        holder.leaveDates.setText(leaveHistoryBean.getLeaveDates());
        holder.totalLeaves.setText(leaveHistoryBean.getTotalLeaves());
        holder.approvedRejectedBy.setText(leaveHistoryBean.getApprovedRejectedBy());
        holder.comment.setText(leaveHistoryBean.getComment());
        
        // The listener is set again on every bind so that a recycled row's button acts on the
        // captured position of its current record, not the one it was first made for.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String getLeaveDates = LeaveHistory.leaveHistoryArray.get(position).getLeaveDates();
				// For text shaped like "Date: 01/02/2015 to 05/02/2015", "to" sits at index 17, so
				// from_date takes index 6 up to 16 ("01/02/2015") and to_date starts 3 past "to"
				// ("05/02/2015"). The text must contain "to" after the fixed 6-character prefix,
				// with one space on each side, or the dates come out wrong or substring throws.
				from_date = getLeaveDates.substring(6, (getLeaveDates.indexOf("to")-1));
				to_date = getLeaveDates.substring(getLeaveDates.indexOf("to")+3, getLeaveDates.length());
				
				// The match is exact and case-sensitive. Any other status, such as an approved
				// leave, gets a toast naming that status instead of a dialog.
				if(LeaveHistory.leaveHistoryArray.get(position).getStatus().contentEquals("Requested")){
					new AlertDialog.Builder(activity)
				    .setTitle("Confirmation Box")
				    .setMessage("Do you really want to Cancel this Leave?")
				    .setIcon(android.R.drawable.ic_dialog_alert)
				    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				        	invokeWS_Cancel(LeaveHistory.leaveHistoryArray.get(position).getLeaveType(), LeaveHistory.leaveHistoryArray.get(position).getDayType(), from_date, to_date, LeaveHistory.leaveHistoryArray.get(position).getLeaveId());
				        }})
				     .setNegativeButton(android.R.string.no, null).show();
				} else {
					Toast.makeText(getContext(), "Not Possible to Cancel "+LeaveHistory.leaveHistoryArray.get(position).getStatus()+" Leave", Toast.LENGTH_LONG).show();
				}
				 
			}

		});
        
        // INVISIBLE rather than GONE keeps the button's space, so rows with and without a cancel
        // button keep the same layout. A null status would throw NullPointerException here.
        if(data.get(position).getStatus().toString().contentEquals("Requested")){
        	holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
        	holder.cancelButton.setVisibility(View.INVISIBLE);  
        }
        return row;
    }
 
    static class LeaveHistoryHolder{
    	TextView status, leaveType, leaveDates, approvedRejectedBy, totalLeaves, comment;
    	Button cancelButton;
    }
    
    /**
     * Needs getView to have run at least once, or progress is still null. Copying the field into a
     * final local is what lets the callbacks dismiss this very dialog even if a later getView call
     * puts a new one in the field.
     */
    public void invokeWS_Cancel(String leaveType, String daytype, String fromdate, String todate, String leaveId){
		// Show Progress Dialog
		final ProgressDialog progress = this.progress;
		progress.show();
		
		//Instantiation
		AsyncHttpClient client = new AsyncHttpClient();
		StringEntity se = null;
		String str_url = "", str_controller = "";
		Context context = activity.getApplicationContext();
		
		//Create JSON Object
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			// getStringExtra returns null when the extra is absent. The toString call then throws,
			// and the catch below only shows a toast.
			jsonParams.put("userName", activity.getIntent().getStringExtra("username").toString());
			jsonParams.put("password", activity.getIntent().getStringExtra("password").toString());
			jsonParams.put("leaveType", leaveType);
			jsonParams.put("dayType", daytype);
			jsonParams.put("leaveFromDate", fromdate);
			jsonParams.put("leaveTodate", todate);
			jsonParams.put("leaveRequestId", leaveId);
			se = new StringEntity(jsonParams.toString());
			
			// Prepare URL to invoke WebService
			str_url = Util.getURL(activity.getIntent().getStringExtra("location"),context);
			str_controller = Util.getProperty("LeaveCancel", context);
		} catch (Exception e) {
			Toast.makeText(getContext(), "Error While Cancelling the Leave", Toast.LENGTH_LONG).show();
		}
		// The endpoint is the base URL for the intent's "location" plus "/" plus the controller
		// name stored under "LeaveCancel". The call returns at once, and the result arrives in the
		// handler's callbacks.
		client.post(context, str_url+"/"+str_controller, se, "application/json", new AsyncHttpResponseHandler() {
		    
			@Override
		    public void onSuccess(String response) {
				progress.dismiss();
				JSONObject jsonString;
				try {
					jsonString = new JSONObject(response);
					// Result is compared as text. "true" shows the success dialog, "false" shows
					// the failure dialog, and any other value shows nothing. A missing Result key
					// or a body that is not JSON throws JSONException and ends in the toast.
					String result = jsonString.get("Result").toString();
					if(result.contentEquals("true")){
						new AlertDialog.Builder(activity)
					    .setTitle("Success")
					    .setMessage("Leave Cancelled Successfully")
					    .setIcon(android.R.drawable.ic_dialog_alert)
					    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					        	//Proceed to Leave History Screen
					        	LeaveHistory lh = new LeaveHistory();
								FragmentManager fragmentManager = activity.getFragmentManager();
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								// Replacing flContent with a new LeaveHistory instance swaps out
								// the screen that holds this list once the user acknowledges
								// success.
								fragmentTransaction.replace(R.id.flContent, lh);
								fragmentTransaction.commit();
					        }}).show();
					} else if(result.contentEquals("false")){
						new AlertDialog.Builder(activity)
					    .setTitle("Failure")
					    .setMessage("Leave Cancellation Unsuccessful")
					    .setIcon(android.R.drawable.ic_dialog_alert)
					    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					        }}).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
		    }
			
			@Override
			public void onFailure(int statusCode, Throwable error, String content) { 
				progress.dismiss();
				// 404 and 500 get their own messages from Constants. Every other failure,
				// including a status of 0 when no response came, gets StatusCodeOther.
				if(statusCode == 404){
					Toast.makeText(getContext(), Constants.StatusCode404, Toast.LENGTH_LONG).show();
				} else if(statusCode == 500){
					Toast.makeText(getContext(), Constants.StatusCode500, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getContext(), Constants.StatusCodeOther, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}

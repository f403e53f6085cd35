/*
 * Fetches the user's leave requests from the LeaveHistory service when the view is created and
 * shows them through LeaveHistoryCancelCustomAdapter. Each response entry becomes a
 * LeaveHistoryBean whose display fields already carry their labels. The beans are kept in the
 * static leaveHistoryArray, which is cleared and refilled on each successful response, so every
 * LeaveHistory instance and any other class reading it sees the latest load.
 */
package com.teldalix.intranetapp.leave;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.LeaveHistoryBean;
import com.teldalix.intranetapp.main.MainActivity;
import com.teldalix.intranetapp.util.Constants;
import com.teldalix.intranetapp.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveHistory extends Fragment
{
     
static String[] names=new String[4];
	
    /**
     * Static and public, so one list is shared by every instance; each adapter built below is
     * handed this same list object.
     */
    public static ArrayList<LeaveHistoryBean> leaveHistoryArray=new ArrayList<LeaveHistoryBean>();
	ListView lv=null;
	LeaveHistoryCancelCustomAdapter leaveHistoryCancelCutomAdapter=null;
	ProgressDialog progress=null;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {	
		View view=inflater.inflate(R.layout.fragment_leave_history, container, false);
		 progress=new ProgressDialog(getActivity());
		 progress.setTitle(Constants.progressBarTitle);
		 progress.setMessage(Constants.progressBarMessage);
		 progress.setCanceledOnTouchOutside(false);
		
		 lv=(ListView) view.findViewById(R.id.listHistory);
		 // Starts the load after progress and lv are set, since the callbacks use both.
		 invokeIntranetWS();
		 
		 // Stores a new LeaveHistory instance, not this one, in MainActivity's static field.
		 MainActivity.frm=new LeaveHistory();
		 return view;
    }
	
	// Webservice invoke function
    
    public void invokeIntranetWS()
    {
    	progress.show();
    	AsyncHttpClient client = new AsyncHttpClient();
    	String url="";
		String service="";
		Context con=getActivity().getApplicationContext();
			
        StringEntity requestEntity = null;
        // Same credentials and base-URL lookup as the leave balance screen, with the LeaveHistory
        // service name; any exception here is ignored and the post is still made.
        try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("userName", getActivity().getIntent().getStringExtra("username").toString());
			jsonParams.put("password", getActivity().getIntent().getStringExtra("password").toString());
			requestEntity = new StringEntity(jsonParams.toString());
			url =Util.getURL(getActivity().getIntent().getStringExtra("location"),con);
			service=Util.getProperty("LeaveHistory",con);
		} catch (Exception e) {
		}
	    client.post(con,url+"/"+service, requestEntity , "application/json", new AsyncHttpResponseHandler() {
	            
	            @Override
	            public void onSuccess(String response) {
	            	progress.dismiss();
	            	// The user may have left the screen before the answer came.
	            	if (getActivity() == null) return;
	            	
	            	// Cleared only after a successful response arrives and before parsing, so
	            	// entries from an earlier load do not mix with the new ones.
	            	leaveHistoryArray.clear();
	    			try {
	    				JSONObject comboxresponse=new JSONObject(response);
    					JSONArray jasonarray=new JSONArray(comboxresponse.get("Response").toString());
    					
    					for(int i=0;i<jasonarray.length();i++)
    					{
    						
    				      JSONObject oo=jasonarray.getJSONObject(i);
    				      String leaveReqId=oo.getString("leaveReqId");
    				      String status=oo.getString("status");
    				      // Labels are prefixed here, so the bean holds display text: a Leavedates
    				      // value X becomes "Date: X", while leaveReqId, status and dayType stay
    				      // raw.
    				      String Leavedates="Date: "+oo.getString("Leavedates");
    				      String leavetype="Leave Type: "+oo.getString("leavetype");
    				      String TotalDays="Total Days: "+oo.getString("totalLeaves");
    				      String ApprovedBy="Approve/Rejected By: "+ Util.Capitalizer(oo.getString("statusChangeBy"));
    				      String DayType=oo.getString("dayType");
    				      String Comment="Comment: - "; //incase comment is null
    				    try{
    				        // Any exception reading comment, such as a missing key, keeps the
    				        // default above; a value that is present is appended with no space
    				        // after the colon.
    				        Comment="Comment:"+oo.getString("comment");	
    				       }catch(Exception e){}
    				       LeaveHistoryBean bean=new LeaveHistoryBean(leaveReqId, status, Leavedates, leavetype, TotalDays, ApprovedBy, Comment, DayType);
    				       leaveHistoryArray.add(bean);
    					}
    				   
    				    // A new adapter is built on each successful load; it gets the activity
    				    // both as its context and as a separate argument, plus this fragment's
    				    // root view.
    				    leaveHistoryCancelCutomAdapter=new LeaveHistoryCancelCustomAdapter(getActivity(), R.layout.listlayout_leavehistory, leaveHistoryArray, getActivity(),getView());
    				    // Focusable views inside the rows do not take focus through the list.
    				    lv.setItemsCanFocus(false);
    				    lv.setAdapter(leaveHistoryCancelCutomAdapter);
    				   
            			}
    				    catch (Exception e) 
    				{
    					// A parse error is logged and reported; the list is not rebound.
    					Toast.makeText(getActivity(), Constants.JsonFormatError, Toast.LENGTH_LONG).show();
    					e.printStackTrace();
    				}
	            	}
	            @Override
	            public void onFailure(int statusCode, Throwable error, String content) {
	            	progress.dismiss();
	            	if (getActivity() == null) return;
	            	// Same status-code handling as the comp-off screen: Constants messages for 404
	            	// and 500, then one message for every other code.
	            	if(statusCode == 404){
		                	 Toast.makeText(getActivity().getApplicationContext(), Constants.StatusCode404, Toast.LENGTH_LONG).show();
		                 }else if(statusCode == 500){
		                	 Toast.makeText(getActivity().getApplicationContext(), Constants.StatusCode500, Toast.LENGTH_LONG).show();
		                 }else{
		                 	 Toast.makeText(getActivity().getApplicationContext(), Constants.StatusCodeOther, Toast.LENGTH_LONG).show();
		                 }
	          }
	          });
    	 }	  
	     // Invoke WS method ends here....
 }

/*
 * Shows the user's leave balances as a list loaded from a web service. onCreateView builds the
 * progress dialog and the two tab buttons, then starts invokeWS at once; each button click reruns
 * one of the two fetches. invokeWS and invokeWS_Compoff send the same credentials to the same
 * service and differ only in which entries they keep and how they lay them out. The first keeps
 * every entry for the "Germany" location, or every entry except "Comp off" elsewhere; the second
 * keeps only "Comp off". Each successful parse rebinds listView with a new SimpleAdapter and swaps
 * the two buttons' colors to mark the active tab.
 */
package com.teldalix.intranetapp.leave;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.main.MainActivity;
import com.teldalix.intranetapp.util.Constants;
import com.teldalix.intranetapp.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for both tab buttons, so onClick tells them apart by
 * reference.
 */
public class AvailableLeave extends Fragment implements View.OnClickListener
{
	
	ListView listView=null;
	Button availLeaveBtn,compOffLeaveBtn;
	/**
	 * Created once per view in onCreateView and shared by both fetches; each request shows it and
	 * its callbacks dismiss it, so it must exist before invokeWS runs.
	 */
	ProgressDialog progress;
	
	
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {	
        View view=inflater.inflate(R.layout.fragment_available_leave, container, false);
        progress=new ProgressDialog(getActivity());
		progress.setTitle(Constants.progressBarTitle);
		progress.setMessage(Constants.progressBarMessage);
		// A touch outside the dialog does not cancel it while a request is running.
		progress.setCanceledOnTouchOutside(false);
		
        listView=(ListView) view.findViewById(R.id.availableListLeave);
        availLeaveBtn=(Button)view.findViewById(R.id.avail_leave_btn);
        compOffLeaveBtn=(Button)view.findViewById(R.id.compoff_leave_btn);
        
        availLeaveBtn.setBackgroundColor(getResources().getColor(R.color.tab_button)); //Default active button
        compOffLeaveBtn.setBackgroundColor(getResources().getColor(R.color.inactive_button)); //inactive button
        
        // The comp-off tab is hidden, so by default only the regular balance tab is visible; its
        // click listener is still attached below.
        compOffLeaveBtn.setVisibility(View.GONE);
        
        availLeaveBtn.setOnClickListener(this);
        compOffLeaveBtn.setOnClickListener(this);
        
        // Loads the regular balances right away, after progress and listView are set, since the
        // callbacks use both.
        invokeWS();
        // Stores a new, separate AvailableLeave instance in MainActivity's static field, not this
        // one.
        MainActivity.frm=new AvailableLeave();
        return view;
    }
    
    @Override
		public void onClick(View v) {
			// Buttons are compared by reference with the fields set in onCreateView; a click from
			// any other view does nothing.
			if(v==availLeaveBtn)
			{
			 invokeWS();	
			}
			else if(v==compOffLeaveBtn)
			{
			 invokeWS_Compoff();	
			}
		}
	 
	
	 public void invokeWS()
	    {
	    	// Shown before the request is built; both callbacks below dismiss it, including when
	    	// the fragment has been detached.
	    	progress.show();
	    	AsyncHttpClient client = new AsyncHttpClient();
	    	String url="";
	    	String service="";
			Context con=getActivity().getApplicationContext();
	        StringEntity requestEntity = null;
	        // Credentials and location come from the hosting activity's launch intent extras. Any
	        // exception in this block is caught and ignored, so the post below still runs with
	        // whatever url, service and requestEntity held when it was thrown, which are empty
	        // strings and null by default.
	        try {
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("userName", getActivity().getIntent().getStringExtra("username").toString());
				jsonParams.put("password", getActivity().getIntent().getStringExtra("password").toString());
				requestEntity = new StringEntity(jsonParams.toString());
				url =Util.getURL(getActivity().getIntent().getStringExtra("location"),con);
				service=Util.getProperty("GetLeaveAvailableDetail",con);
			} catch (Exception e) {
			}
	        // The endpoint is the location's base URL plus the configured service name, joined
	        // with a slash; the JSON body is sent as application/json, and the handler's callbacks
	        // run later, after this method has returned.
	        client.post(con,url+"/"+service, requestEntity , "application/json", new AsyncHttpResponseHandler() {
	           	@Override
	            public void onSuccess(String response) {
	            	progress.dismiss();
	            	// The user may have left the screen before the answer came.
	            	if (getActivity() == null) return;
	            	// Rows for SimpleAdapter; each map's keys must match the from-array given to
	            	// the adapter below, or that view in the row is left unset.
	            	ArrayList<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	    			try {
	    				JSONObject comboxresponse = null;
	    				 // Chooses the layout by an exact, case-sensitive match on the location
	    				 // extra: "Germany" gets a five-field layout with every entry, and any
	    				 // other value gets a seven-field layout without the comp-off entries.
	    				 if(getActivity().getIntent().getStringExtra("location").toString().contentEquals("Germany"))
	    				 {
	    					comboxresponse=new JSONObject(response);
	    					// The Response member is turned into a string and parsed again, which
	    					// accepts either a real JSON array or a string holding one.
	    					JSONArray jasonarray=new JSONArray(comboxresponse.get("Response").toString());
            		        for(int i=0;i<jasonarray.length();i++)
            		        {
            		        	JSONObject oo=jasonarray.getJSONObject(i);
            		        	Map<String, Object> m=new HashMap<String, Object>();
            			       	// Example: {leaveType "Casual", totalLeavesAvailable "4",
            			       	// carryForwardLeaves "2", totalLeaves "10", totalLeavesTaken "6"}
            			       	// gives the row Casual, 4, Carry Forward:2, Total:10, Avail:6.
            			       	// getString throws JSONException on a missing key, which drops the
            			       	// whole list and shows the toast below.
            			       	m.put("Leave Type",oo.getString("leaveType"));
            				    m.put("Available",oo.getString("totalLeavesAvailable"));
            				    m.put("Carry Forward","Carry Forward:"+oo.getString("carryForwardLeaves"));
            				    m.put("Total", "Total:"+oo.getString("totalLeaves"));
            				    m.put("Avail", "Avail:"+oo.getString("totalLeavesTaken"));
        			             
            				    list.add(m);
            		        }
            		    
            		        SimpleAdapter adapter=new SimpleAdapter(getActivity(),list,R.layout.listlayout_availableleave_ger,new String[]{"Leave Type","Available","Carry Forward","Total","Avail"},
            	                                                              new int[]{R.id.LaType,R.id.LaAvailable,R.id.LaCarryForward,R.id.LaTotal,R.id.LaAvailLeave});
            		        listView.setAdapter(adapter);
            		   	    // Runs only after a successful parse, so a failed reload leaves the
            		   	    // previous adapter and button colors in place.
            		   	    compOffLeaveBtn.setBackgroundColor(getResources().getColor(R.color.inactive_button));
	            			availLeaveBtn.setBackgroundColor(getResources().getColor(R.color.tab_button));
            		   
	    				 }
	    				 else //Other locations
	    				 {
	    					comboxresponse=new JSONObject(response);
	    					JSONArray jasonarray=new JSONArray(comboxresponse.get("Response").toString());
	            		    
	    					 for(int i=0;i<jasonarray.length();i++)
	            		        {
	            		        	JSONObject oo=jasonarray.getJSONObject(i);
	            		        	// Exact match on "Comp off"; those entries are shown instead
	            		        	// by the comp-off tab built in invokeWS_Compoff.
	            		        	if(!oo.getString("leaveType").contentEquals("Comp off"))
	            		        	{
	            		        		Map<String, Object> m=new HashMap<String, Object>();
	                				       	m.put("Leave Type",oo.getString("leaveType"));
	                					    m.put("Available",oo.getString("totalLeavesAvailable"));
	                					    // For the Casual example plus leaveConfigFromdate A
	                					    // and leaveConfigTodate B this reads "Active Period: A
	                					    // to B"; the labels in this branch have a space after
	                					    // the colon, and the taken count reads "Availed: 6".
	                					    m.put("Date","Active Period: "+oo.getString("leaveConfigFromdate")+" to "+oo.getString("leaveConfigTodate"));
	                					    m.put("Encashment", "Encashment: "+oo.getString("totalLeavesToEncash"));
	                					    m.put("Carry Forward","Carry Forward: "+oo.getString("carryForwardLeaves"));
	                					    m.put("Total", "Total: "+oo.getString("totalLeaves"));
	                					    m.put("Avail", "Availed: "+oo.getString("totalLeavesTaken"));
	                					    
	                				    list.add(m); 
	            		        		
	            		        	}
	            		        	
	            		        }
	            		    
	    					  SimpleAdapter adapter=new SimpleAdapter(getActivity(),list,R.layout.listlayout_availableleave,new String[]{"Leave Type","Available","Date","Encashment","Carry Forward","Total","Avail"},
            	                                                            new int[]{R.id.LaType,R.id.LaAvailable,R.id.LaDate,R.id.LaEncashment,R.id.LaCarryForward,R.id.LaTotal,R.id.LaAvailLeave});
              		        
	    					  listView.setAdapter(adapter);
              		   	
	    					  availLeaveBtn.setBackgroundColor(getResources().getColor(R.color.tab_button));  
	    					  compOffLeaveBtn.setBackgroundColor(getResources().getColor(R.color.inactive_button));
	              		   
	    				 }
	    			
	    			 } catch(JSONException e) {
	    				 System.out.println(e.toString());
	    				 // Any JSONException, whether from the outer object, the Response array or
	    				 // a missing field, ends here and replaces the whole refresh with this one
	    				 // toast.
	    				 Toast.makeText(getActivity(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
	    				 e.printStackTrace();
	    			 }
	        	}
	   
	        	@Override
	            public void onFailure(int statusCode, Throwable error, String content) {
	        		// The spinner is closed before the detachment check so it does not stay on
	        		// screen when the fragment is gone.
	        		progress.dismiss();
	        		if (getActivity() == null) return;
	                 // 404 and 500 get their own messages; any other status code gets the
	                 // connectivity message.
	                 if(statusCode == 404){
	                	 Toast.makeText(getActivity(), "Requested Service is Unavailable", Toast.LENGTH_LONG).show();
	                 }else if(statusCode == 500){
	                	 Toast.makeText(getActivity(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
	                 }else{
	                 	 Toast.makeText(getActivity(), "Connectivity Problem,Please Refresh!", Toast.LENGTH_LONG).show();
	                 }
	             }
	          });
	    }
	 
	 
	 
	// CompOff leave Display
	 public void invokeWS_Compoff()
	 {
		 // Same request as invokeWS, with the same service name and body; only the filtering and
		 // layout of the response differ.
		 progress.show();
	    	AsyncHttpClient client = new AsyncHttpClient();
	    	String url="";
	    	String service="";
			Context con=getActivity().getApplicationContext();
	        StringEntity requestEntity = null;
	        try {
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("userName", getActivity().getIntent().getStringExtra("username").toString());
				jsonParams.put("password", getActivity().getIntent().getStringExtra("password").toString());
				requestEntity = new StringEntity(jsonParams.toString());
				url =Util.getURL(getActivity().getIntent().getStringExtra("location"),con);
				service=Util.getProperty("GetLeaveAvailableDetail",con);
			} catch (Exception e) {
			}
	        client.post(con,url+"/"+service, requestEntity , "application/json", new AsyncHttpResponseHandler() {
	           	@Override
	            public void onSuccess(String response) {
	            	progress.dismiss();
	            	if (getActivity() == null) return;
	            	ArrayList<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	    			try {
	    				JSONObject comboxresponse=new JSONObject(response);
    					JSONArray jasonarray=new JSONArray(comboxresponse.get("Response").toString());
            		    for(int i=0;i<jasonarray.length();i++)
            		    {
            		        JSONObject oo=jasonarray.getJSONObject(i);
            		        // Keeps only entries whose leaveType is exactly "Comp off"; with none,
            		        // an empty list is bound and the comp-off tab is still marked active.
            		        if(oo.getString("leaveType").contentEquals("Comp off"))
            		        {
            		        	Map<String, Object> m=new HashMap<String, Object>();
            			       	m.put("Leave Type",oo.getString("leaveType"));
            				    m.put("Available Leave",oo.getString("AvailableLeaves"));
            				    
            				    m.put("Availed Leave","Availed Leaves: "+oo.getString("AvailedLeaves"));
        			            
            				    
            				    m.put("Requested","Requested Leave: "+oo.getString("RequestedLeaves"));
            				    // The count strings are parsed as integers to decide whether to
            				    // show the date lines: AvailableLeaves "2" gives "Avaialable
            				    // Compoff Dates:\n" followed by AvailableCompOffDates, while "0"
            				    // gives an empty string, so the date view shows nothing.
            				    // AvailedLeaves below works the same way with AvaildCompOffDates.
            				    if(Integer.valueOf(oo.getString("AvailableLeaves").toString())>0)
            				    {
                			    m.put("Available Compoff","Avaialable Compoff Dates:\n"+oo.getString("AvailableCompOffDates"));
            				    }
            				    else
            				    {
            				      m.put("Available Compoff","");
            				    }
            				    
            				    if(Integer.valueOf(oo.getString("AvailedLeaves").toString())>0)
            				    {
                			    m.put("Availed Compoff","Availed Compoff Dates:\n"+oo.getString("AvaildCompOffDates"));	
            				    }
            				    else
            				    {
            				    	m.put("Availed Compoff","");
            				    }
            				    
            				    list.add(m);
            		        }
            		    }
            		    
            		    // The six keys map in order onto the six CO_ views of the comp-off row
            		    // layout.
            		    SimpleAdapter adapter=new SimpleAdapter(getActivity(),list,R.layout.listlayout_availableleavecompoff,new String[]{"Leave Type","Available Leave","Availed Leave","Requested","Available Compoff","Availed Compoff"},
                                                                                          new int[]{R.id.CO_LaType,R.id.CO_LaAvailable,R.id.CO_Avail,R.id.CO_Requested,R.id.CO_Available_CODAtes,R.id.CO_Avail_CODAtes});
            		    listView.setAdapter(adapter);
            		   
            		   compOffLeaveBtn.setBackgroundColor(getResources().getColor(R.color.tab_button)); //Default active button
             		   availLeaveBtn.setBackgroundColor(getResources().getColor(R.color.inactive_button)); //inactive button
            		   
	    			 } catch(JSONException e) {
	    				 System.out.println(e.toString());
	    				 // A JSON error here reports a generic server problem rather than the
	    				 // message used by invokeWS.
	    				 Toast.makeText(getActivity(), "Server Side Problem", Toast.LENGTH_LONG).show();
	    				 e.printStackTrace();
	    			 }
	        	}
	   
	        	@Override
	            public void onFailure(int statusCode, Throwable error, String content) {
	        		  progress.dismiss();
	        		  if (getActivity() == null) return;
	                 // Messages come from Constants and use the application context, whereas
	                 // invokeWS uses literal strings and the activity.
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

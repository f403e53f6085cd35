/*
 * Builds the home screen: a greeting chosen by the hour, the user's first name from the "name"
 * intent extra, the profile photo if it is loaded, and an auto-scrolling birthday carousel.
 * Birthday data is cached for one day in the "bdayPrefs" preferences. checkBirthday reuses the
 * stored response when the stored date is today, and otherwise clears the cache and calls the web
 * service. The service callback stores the flag, date and raw response, then builds the pager
 * through performBirthDayAction, which needs the views bound in onCreateView.
 */
package com.teldalix.intranetapp.main;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.EmployeeBirthdaysBean;
import com.teldalix.intranetapp.util.Constants;
import com.teldalix.intranetapp.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentAreaMain extends Fragment {
		
	AutoScrollViewPager pager;
	TextView welcome, username;
	CircleIndicator indicator;
	/**
	 * Passed to the pager's setInterval as the auto-scroll interval.
	 */
	public static int DEFAULT_INTERVAL = 3000;
	BirthdaysCustomAdaptor pagerAdaptor;
	List<EmployeeBirthdaysBean> employeeBirthdaysList;
	SharedPreferences birthdayPrefs = null;
	private SharedPreferences.Editor birthdayPrefsEditor = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_content_area_main,container, false);
        welcome = (TextView)rootView.findViewById(R.id.welcome);
        indicator = (CircleIndicator)rootView.findViewById(R.id.indicator);
        username = (TextView)rootView.findViewById(R.id.usernameZ);
        pager = (AutoScrollViewPager)rootView.findViewById(R.id.view_pager1);
		// Only the first space-separated word of the name is shown. A missing "name" extra throws
		// NullPointerException here.
		String parsed_username = getActivity().getIntent().getStringExtra("name").split(" ")[0];
		username.setText(Util.Capitalizer(parsed_username));
		Calendar cl = Calendar.getInstance();
		int hrs = cl.get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY is 0 to 23, so exactly one branch matches. For example, hour 15 gives "Good
		// Afternoon" and hour 21 gives "Good Night".
		if(hrs>=0 && hrs<12)
			welcome.setText("Good Morning");
		else if (hrs >=12 && hrs < 16)
			welcome.setText("Good Afternoon");
		else if (hrs >=16 && hrs < 21)
			welcome.setText("Good Evening");
		else if (hrs >=21 && hrs < 24)
			welcome.setText("Good Night");
		// The image view is published through MainActivity's static field. The photo is set here
		// only if it was already loaded.
		MainActivity.bigImageView = (ImageView)rootView.findViewById(R.id.profile_image);
		if(MainActivity.profilePhoto != null){
			// getDimension returns pixels as a float, cut down to an int. The photo is scaled to
			// that square and filtered.
			int img_dimen = (int)this.getResources().getDimension(R.dimen.userimagesizebig);
			MainActivity.bigImageView.setImageBitmap(Bitmap.createScaledBitmap(MainActivity.profilePhoto,img_dimen,img_dimen,true));
		}
		checkBirthday();
		MainActivity.frm = new ContentAreaMain();
		return rootView;
	}
	
	public void checkBirthday(){
		birthdayPrefs = getActivity().getSharedPreferences("bdayPrefs", Context.MODE_PRIVATE);
		birthdayPrefsEditor = birthdayPrefs.edit();
		// Defaults to false when nothing is stored, as after a clear, which sends control to the
		// refetch branch.
		Boolean isCalledToday = birthdayPrefs.getBoolean("isServiceCalledToday", false);
		String bdayDate = birthdayPrefs.getString("bdayDate", null);
		String bdayData = birthdayPrefs.getString("bdayData", null);
		try {
			if(isCalledToday){
				Date date = new Date();
				// The stored date must be in dd/MM/yyyy form. A bad format, or a missing date with
				// the flag set, throws and is caught below, which shows the toast and calls
				// nothing.
				Date bDayDate = new SimpleDateFormat("dd/MM/yyyy").parse(bdayDate);
				if(Util.isSameDay(bDayDate, date)){
					performBirthDayAction(bdayData);
				} else {
					// A stale cache is wiped before refetching, so no old flag, date or response
					// is left if the new call fails.
					birthdayPrefsEditor.clear();
					birthdayPrefsEditor.commit();
					invokeWS_GetBirthdays();
				}
			} else {
				birthdayPrefsEditor.clear();
				birthdayPrefsEditor.commit();
				invokeWS_GetBirthdays();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity().getApplicationContext(), "Birthday Date in Wrong Format", Toast.LENGTH_LONG).show();
		}
	}
	
	public void performBirthDayAction(String response) throws JSONException{
		JSONObject jsonstring = new JSONObject(response);
		// Only a "true" Result builds the pager. A missing key throws JSONException to the caller.
		if(jsonstring.getString("Result").contentEquals("true")){
			JSONArray arrayObject = new JSONArray(jsonstring.getString("Response").toString());
			employeeBirthdaysList = new ArrayList<EmployeeBirthdaysBean>();
			for (int i = 0; i < arrayObject.length(); i++) {
				JSONObject birthdayRecordJsonObject = arrayObject.getJSONObject(i);
		        String employeeName = birthdayRecordJsonObject.getString("employeeName");
		        String branch = birthdayRecordJsonObject.getString("branch");
		        String birthdayDate = birthdayRecordJsonObject.getString("birthdayDate");
		        EmployeeBirthdaysBean employeeBirthdaysBean = new EmployeeBirthdaysBean(employeeName, branch, birthdayDate);
		        employeeBirthdaysList.add(employeeBirthdaysBean);
		        }
			//set Pager adaptor
			pagerAdaptor = new BirthdaysCustomAdaptor(getActivity(), employeeBirthdaysList);
			// The indicator is bound after the adapter is set so it can read the page count, and
			// auto-scroll starts only after the interval is set.
			pager.setAdapter(pagerAdaptor);
			indicator.setViewPager(pager);
			pager.setInterval(DEFAULT_INTERVAL);
			pager.startAutoScroll();
		}
	}
	
	public void invokeWS_GetBirthdays(){
		//Instantiation
		AsyncHttpClient client = new AsyncHttpClient();
		StringEntity se = null;
		Context context;
		String url = "", controller = "";
		context = getActivity().getApplicationContext();
		//Create JSON Object
		JSONObject jsonParams;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("userName", getActivity().getIntent().getStringExtra("username").toString());
			jsonParams.put("password", getActivity().getIntent().getStringExtra("password").toString());
			se = new StringEntity(jsonParams.toString());
			//Prepare URL
			url = Util.getURL(getActivity().getIntent().getStringExtra("location"), context);
			controller = Util.getProperty("GetBirthdays", context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Invoke HTTP Client
		client.post(context, url+"/"+controller, se, "application/json", new AsyncHttpResponseHandler() {
			@Override
		    public void onSuccess(String response) { 
				// The user may have left the screen before the answer came.
				if (getActivity() == null) return;
				try {
					JSONObject jsonstring = new JSONObject(response);
					if(jsonstring.getString("Result").contentEquals("true")){
					JSONArray arrayObject = new JSONArray(jsonstring.getString("Response"));
					//Perform Operation only if response actually has some data
					if(arrayObject.length() > 0){
						// The cache is written only when the array has records, with the first
						// record's birthdayDate as the cache date. An empty "true" result leaves
						// the cache empty, so every visit calls the service again.
						birthdayPrefsEditor.putBoolean("isServiceCalledToday", true);
						String bdayDate = arrayObject.getJSONObject(0).getString("birthdayDate");
						birthdayPrefsEditor.putString("bdayDate", bdayDate);
						birthdayPrefsEditor.putString("bdayData", response);
						birthdayPrefsEditor.commit();
						performBirthDayAction(response);
					}
					} else {
						// For a non-true Result, today's date is cached with the raw response.
						// Until the day changes, checkBirthday reuses it and performBirthDayAction
						// shows nothing, because Result is not "true".
						SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
						birthdayPrefsEditor.putBoolean("isServiceCalledToday", true);
						birthdayPrefsEditor.putString("bdayDate", dateformat.format(new Date()));
						birthdayPrefsEditor.putString("bdayData", response);
						birthdayPrefsEditor.commit();
					}
				} catch (JSONException e) {
					System.out.println(e.toString());
					Toast.makeText(getActivity().getApplicationContext(), "Error Occurred While Fetching User Profile Image", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
		    }
			
			@Override
			public void onFailure(int statusCode, Throwable error, String content) { 
				if (getActivity() == null) return;
				// The same status mapping as the leave-cancel call. Non-404 and non-500 failures,
				// including a status of 0, get StatusCodeOther.
				if(statusCode == 404){
					Toast.makeText(getActivity().getApplicationContext(), Constants.StatusCode404, Toast.LENGTH_LONG).show();
				} else if(statusCode == 500){
					Toast.makeText(getActivity().getApplicationContext(), Constants.StatusCode500, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity().getApplicationContext(), Constants.StatusCodeOther, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}

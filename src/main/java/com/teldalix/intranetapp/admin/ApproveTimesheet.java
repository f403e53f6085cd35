/*
 * Loads one page of employees' weekly timesheets from a web service and shows them in a list with
 * Next and Previous buttons. The page offset lives in the static MainActivity.initialCount: a
 * button click moves it by ITEM_PER_PAGE and calls invokeWS_GetBulkTimesheetApprove, which posts
 * the credentials and the offset as JSON. The success handler turns the nested JSON into employee,
 * week and day beans and gives them to ApproveTimesheetCustomAdaptor. It then sets the page label
 * and the button states. If the load fails, shownCount puts the offset back to the page still on
 * screen.
 */
package com.teldalix.intranetapp.admin;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.ApproveTimesheetBean;
import com.teldalix.intranetapp.bean.ApproveTimesheetDetailBean;
import com.teldalix.intranetapp.bean.ApproveTimesheetDetailComponentBean;
import com.teldalix.intranetapp.main.MainActivity;
import com.teldalix.intranetapp.util.Constants;
import com.teldalix.intranetapp.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveTimesheet extends Fragment implements View.OnClickListener
{
	ListView lv = null;
	ApproveTimesheetCustomAdaptor approveTimesheetCustomAdaptor = null;
	ProgressDialog progress = null;
	JSONObject jsonParams = null;
	StringEntity entity = null;
	String serviceUrl = null;
	String serviceName = null;
	/**
	 * Replaced with a new client on every request.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	Context context = null;
	ImageButton next;
	ImageButton previous;
	TextView page;
	/**
	 * Taken from the server's "Totalemployees" on each successful load; the page count and button
	 * states depend on it.
	 */
	int totalEmployee = 0;
	/**
	 * The step for each Next or Previous click, and the divisor for the page count.
	 */
	int ITEM_PER_PAGE=10;
	/**
	 * The offset of the page on screen. A page that fails to load puts the offset back to it.
	 */
	int shownCount = MainActivity.initialCount;
	/**
	 * Set to null when a request starts and rebuilt only when a response parses.
	 */
	ArrayList<ApproveTimesheetBean> approveTimesheetBeansList = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_approve_timesheet, container, false);
		lv = (ListView) rootView.findViewById(R.id.ATFlistapproveTimeSheet);
		next = (ImageButton) rootView.findViewById(R.id.ATFNext);
		previous = (ImageButton) rootView.findViewById(R.id.ATFPrevious);
		page = (TextView) rootView.findViewById(R.id.ATFPage);
		// Previous starts disabled; every successful response sets both buttons again.
		previous.setEnabled(false);
		progress = new ProgressDialog(getActivity());
		progress.setTitle(Constants.progressBarTitle);
		progress.setMessage(Constants.progressBarMessage);
		progress.setCanceledOnTouchOutside(false);
		invokeWS_GetBulkTimesheetApprove();
		next.setOnClickListener(this);
		previous.setOnClickListener(this);
		// Stores a new, separate ApproveTimesheet instance, not this one.
		MainActivity.frm = new ApproveTimesheet();
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		if (v == next)
		{
			// The offset changes before the request is sent. The button states from the last load
			// keep it in range: Next is off on the last page and Previous is off at offset 0.
			MainActivity.initialCount += ITEM_PER_PAGE;
			invokeWS_GetBulkTimesheetApprove();
		}
		else if (v == previous)
		{
			MainActivity.initialCount -= ITEM_PER_PAGE;
			invokeWS_GetBulkTimesheetApprove();
		}
	}

	public void invokeWS_GetBulkTimesheetApprove()
	{
		// Both handlers dismiss this dialog.
		progress.show();
		approveTimesheetBeansList = null;
		client = new AsyncHttpClient();
		// The request fields are cleared here and rebuilt below for this call.
		serviceUrl = "";
		serviceName = "";
		entity = null;
		context = getActivity().getApplicationContext();
		try
		{
			jsonParams = new JSONObject();
			// Username, password and location come from the extras of the activity's intent.
			jsonParams.put("userName", getActivity().getIntent().getStringExtra("username").toString());
			jsonParams.put("password", getActivity().getIntent().getStringExtra("password").toString());
			// The server chooses the page from this offset, for example 10 for the second page.
			jsonParams.put("initialCount",MainActivity.initialCount);
			entity = new StringEntity(jsonParams.toString());
			// The base URL depends on the "location" extra; the endpoint name is read as a
			// property.
			serviceUrl = Util.getURL(getActivity().getIntent().getStringExtra("location"), context);
			serviceName = Util.getProperty("GetBulkTimesheetApprove", context);
		}
		catch (Exception e)
		{

		}
		// Posts the JSON body to "<url>/<service name>"; one of the two callbacks runs later.
		client.post(context, serviceUrl + "/" + serviceName, entity, "application/json", new AsyncHttpResponseHandler()
		{
			public void onSuccess(String response)
			{
				// The dialog is dismissed before the detach check, so it closes even after the
				// user has left.
				progress.dismiss();
				// The user may have left the screen before the answer came.
				if (getActivity() == null) return;
				try
				{
					JSONObject obj = new JSONObject(response);
					// Only the exact string "true" counts as success; any other value keeps the
					// old list and puts the offset back to shownCount.
					if (obj.getString("Result").contentEquals("true"))
					{
						approveTimesheetBeansList = new ArrayList<ApproveTimesheetBean>();
						// "Totalemployees" must be an integer string; a NumberFormatException is
						// not caught by the JSONException handler below.
						totalEmployee = Integer.parseInt(obj.getString("Totalemployees"));
						JSONObject tempObj = new JSONObject(obj.get("EmployeesTimesheet").toString());
						// Employee keys are "empId|empName"; week keys are "weekStartDate|totalHours|status"
						Iterator<String> tempObjIterator = tempObj.keys();
							while (tempObjIterator.hasNext()){
								String key = tempObjIterator.next();
								// Every employee key must contain a "|". Without one, empKeyParts[1]
								// throws an index exception, not a JSONException.
								String[] empKeyParts = key.split("\\|");
								// Each employee's value is an object keyed by week.
								JSONObject tempWeekObj = new JSONObject(tempObj.get(key).toString());
								ApproveTimesheetBean approveTimesheetBean = new ApproveTimesheetBean();
								approveTimesheetBean.setEmpId(empKeyParts[0]);
								approveTimesheetBean.setEmpName(Util.Capitalizer(empKeyParts[1]));
								List<ApproveTimesheetDetailBean> ApproveTimesheetBeanDetailList = new ArrayList<ApproveTimesheetDetailBean>();
								// An employee with no weeks keeps an empty detail list. The
								// adaptor then draws zero badges, and a click shows "Employee
								// Timesheet Empty".
								if(tempWeekObj!=null && tempWeekObj.length()>0)
								{
									Iterator<String> tempWeekObjIterator = tempWeekObj.keys();
									while (tempWeekObjIterator.hasNext()) {
										String keyDetail = tempWeekObjIterator.next();
										String[] weekKeyParts = keyDetail.split("\\|");
										// Each week's value is an array with one object per day.
										JSONArray tempWeekDetailObj = new JSONArray(tempWeekObj.get(keyDetail).toString());
										ApproveTimesheetDetailBean approveTimesheetBeanDetail = new ApproveTimesheetDetailBean();
										// Every parsed week starts unselected.
										approveTimesheetBeanDetail.setIsSelected(false);
										approveTimesheetBeanDetail.setEmpId(approveTimesheetBean.getEmpId());
										approveTimesheetBeanDetail.setWeekStartDate(weekKeyParts[0]);
										// The hours part must be an integer string, such as "40";
										// a week key with fewer than three parts fails on these
										// indexes.
										approveTimesheetBeanDetail.setWeekTotalHours(Integer.parseInt(weekKeyParts[1]));
										approveTimesheetBeanDetail.setWeekStatus(weekKeyParts[2]);
										List<ApproveTimesheetDetailComponentBean> approveTimesheetDetailComponentList = new ArrayList<ApproveTimesheetDetailComponentBean>();
										if (tempWeekDetailObj != null && tempWeekDetailObj.length() > 0) {
											// The week's timesheet id is read from the first day
											// entry only; a week with an empty array gets no id
											// here.
											approveTimesheetBeanDetail.setTimesheetId(Integer.parseInt(tempWeekDetailObj.getJSONObject(0).getString("timesheet_id")));
											// Every day object must have all eleven keys read
											// below, or getString throws a JSONException and the
											// whole page is dropped.
											for (int k = 0; k < tempWeekDetailObj.length(); k++) {
												JSONObject objComponent = tempWeekDetailObj.getJSONObject(k);
												ApproveTimesheetDetailComponentBean approveTimesheetDetailComponentBean = new ApproveTimesheetDetailComponentBean();
												approveTimesheetDetailComponentBean.setActivity(objComponent.getString("activity"));
												approveTimesheetDetailComponentBean.setHours(objComponent.getString("hours"));
												approveTimesheetDetailComponentBean.setTimesheetFilledByUserTime(objComponent.getString("timesheetFilledByusertime"));
												approveTimesheetDetailComponentBean.setDayOfWeek(objComponent.getString("dayofWeek"));
												approveTimesheetDetailComponentBean.setIsFullDayLeaveRequested(objComponent.getString("isFullDayLeaveRequested"));
												approveTimesheetDetailComponentBean.setIsHalfDayLeaveRequested(objComponent.getString("isHalfDayLeaveRequested"));
												approveTimesheetDetailComponentBean.setIsHalfDayLeaveApproved(objComponent.getString("isHalfDayLeaveApproved"));
												approveTimesheetDetailComponentBean.setTimesheetFilledByUserName(Util.Capitalizer(objComponent.getString("timesheetFilledByUsername")));
												approveTimesheetDetailComponentBean.setIsFullDayLeaveApproved(objComponent.getString("isFullDayLeaveApproved"));
												approveTimesheetDetailComponentBean.setDateOfDay(objComponent.getString("dateofDay"));
												approveTimesheetDetailComponentBean.setIsHoliday(objComponent.getString("isHoliday"));
												approveTimesheetDetailComponentList.add(approveTimesheetDetailComponentBean);
											}
										}
										approveTimesheetBeanDetail.setApproveTimesheetDetailComponentList(approveTimesheetDetailComponentList);
										ApproveTimesheetBeanDetailList.add(approveTimesheetBeanDetail);
									}
								}
								approveTimesheetBean.setApproveTimesheetBeanDetailList(ApproveTimesheetBeanDetailList);
								approveTimesheetBeansList.add(approveTimesheetBean);
							}
						// The fragment is passed in so the adaptor can use its FragmentManager
						// when a row is clicked.
						approveTimesheetCustomAdaptor = new ApproveTimesheetCustomAdaptor(getActivity(), R.layout.listlayout_approvetimesheet, approveTimesheetBeansList, ApproveTimesheet.this);
						lv.setItemsCanFocus(false);
						lv.setAdapter(approveTimesheetCustomAdaptor);
						// The adaptor also acts as the list's item click listener.
						lv.setOnItemClickListener(approveTimesheetCustomAdaptor);

						// Float division makes the page count round up. For example, initialCount
						// 20 and 25 employees gives "Page: 3/3"; integer division would give 2
						// pages.
						shownCount = MainActivity.initialCount;
						// The page number comes from integer division, so the offset must be a
						// multiple of ITEM_PER_PAGE.
						page.setText("Page: " +  (MainActivity.initialCount/ITEM_PER_PAGE + 1) + "/" + (int) Math.ceil(totalEmployee/(ITEM_PER_PAGE*1.0f)));

						// With 25 employees, offset 0 takes the third branch (Previous off),
						// offset 10 the last branch (both on), and offset 20 the second branch
						// (Next off). With 10 or fewer employees, both buttons are off.
						if (totalEmployee <=ITEM_PER_PAGE)
						{
							next.setEnabled(false);
							next.setColorFilter(getResources().getColor(R.color.inactive_button));
							previous.setEnabled(false);
							previous.setColorFilter(getResources().getColor(R.color.inactive_button));
						}
						else if (MainActivity.initialCount+ITEM_PER_PAGE >= totalEmployee)
						{
							next.setEnabled(false);
							next.setColorFilter(getResources().getColor(R.color.inactive_button));
							previous.setEnabled(true);
							previous.setColorFilter(getResources().getColor(R.color.colorPrimary));
						}
						else if (MainActivity.initialCount <= 0)
						{
							previous.setEnabled(false);
							previous.setColorFilter(getResources().getColor(R.color.inactive_button));
							next.setEnabled(true);
							next.setColorFilter(getResources().getColor(R.color.colorPrimary));
						}
						else
						{
							next.setEnabled(true);
							next.setColorFilter(getResources().getColor(R.color.colorPrimary));
							previous.setEnabled(true);
							previous.setColorFilter(getResources().getColor(R.color.colorPrimary));
						}
				}
					else MainActivity.initialCount = shownCount;
				}
				catch (JSONException e)
				{
					// Putting the offset back makes the next click step from the page still on
					// screen.
					MainActivity.initialCount = shownCount;
					Toast.makeText(getActivity(), "Error Occurred while reading data", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Throwable error, String content)
			{
				progress.dismiss();
				if (getActivity() == null) return;
				MainActivity.initialCount = shownCount;
				// Only 404 and 500 have their own messages; every other status shows the general
				// message.
				if (statusCode == 404)
				{
					Toast.makeText(getActivity().getApplicationContext(), Constants.StatusCode404, Toast.LENGTH_LONG).show();
				}
				else if (statusCode == 500)
				{
					Toast.makeText(getActivity().getApplicationContext(), Constants.StatusCode500, Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), Constants.StatusCodeOther, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}

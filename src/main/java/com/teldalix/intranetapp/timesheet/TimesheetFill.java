/*
 * Shows the user's weekly timesheets and sends one week for submission. onCreateView finds the
 * views and calls invokeWS_GetTimeSheetData. That method posts the login held in the hosting
 * activity's intent extras to a web service. It turns each non-Result key of the JSON reply into a
 * week label, turns that key's array entries into TimesheetBean rows, and fills the week spinner.
 * onItemSelected puts the chosen week's rows into a TimesheetCustomAdapter on the list. The submit
 * button checks the rows in TimesheetCustomAdapter.data, asks for confirmation and sends them
 * through invokeWS_SubmitTimesheet; after a successful reply the spinner position is kept in
 * weekSelection and everything is loaded again.
 */
package com.teldalix.intranetapp.timesheet;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.TimesheetBean;
import com.teldalix.intranetapp.main.MainActivity;
import com.teldalix.intranetapp.util.Constants;
import com.teldalix.intranetapp.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the week spinner and for both buttons, so onClick branches on the
 * clicked view's id.
 */
public class TimesheetFill extends Fragment implements AdapterView.OnItemSelectedListener,
		View.OnClickListener {

	ListView lv = null;
	// Fields for JSON Serialization and Web Interactions
	JSONObject jsonParams = null;
	StringEntity entity = null;
	/**
	 * Both are reset to empty and filled again inside the try block of each request, from the
	 * intent's location extra and a named service property.
	 */
	String serviceUrl = null, serviceName = null;
	/**
	 * Replaced with a new instance before each request, so settings such as the load's timeout do
	 * not carry over to a submission.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	Context context = null;
	ProgressDialog progress = null;
	LinearLayout linearLayout_open, linearLayout_block;
	/**
	 * Week keys from the last successful load, in the order the reply's keys were iterated; they
	 * are only sorted when handed to the spinner adapter.
	 */
	ArrayList<String> week_list = null;
	/**
	 * Every row of every week from the last load; onItemSelected picks one week's rows out of it
	 * by matching the week start text.
	 */
	ArrayList<TimesheetBean> timesheetBeanList = null;
	Spinner TimeFillSpinner;
	TimesheetCustomAdapter timesheetCustomAdapter = null;
	Button Submit;
	/**
	 * Spinner position applied after each load. It stays 0, the first sorted week, until a
	 * successful submission copies the current position into it.
	 */
	int weekSelection = 0;
	ImageButton infoBtn = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_fill_timesheet, container,
				false);

		lv = (ListView) v.findViewById(R.id.listFillTimeSheet);
		lv.setItemsCanFocus(true);
		Submit = (Button) v.findViewById(R.id.submitTimsheet);

		linearLayout_open = (LinearLayout) v
				.findViewById(R.id.timesheet_open_id);
		linearLayout_block = (LinearLayout) v
				.findViewById(R.id.timesheet_block_id);

		// One progress dialog serves both requests: each request shows it, and each callback
		// dismisses it before checking whether the fragment is still attached.
		progress = new ProgressDialog(getActivity());
		progress.setTitle(Constants.progressBarTitle);
		progress.setMessage(Constants.progressBarMessage);
		progress.setCanceledOnTouchOutside(false);

		TimeFillSpinner = (Spinner) v
				.findViewById(R.id.FillWeekSelectSpinner);

		infoBtn = (ImageButton) v.findViewById(R.id.info);

		infoBtn.setOnClickListener(this);

		Submit.setOnClickListener(this);

		// The fetch is asynchronous. The spinner gets its adapter only in onSuccess, after
		// timesheetBeanList is filled, so on the first load onItemSelected never runs on a list
		// that is still loading.
		invokeWS_GetTimeSheetData();

		TimeFillSpinner.setOnItemSelectedListener(this);

		MainActivity.frm = new TimesheetFill();

		return v;
	}

	/**
	 * Builds a new adapter on every selection from each loaded row whose week start equals the
	 * spinner's selected text, keeping load order. With rows for weeks A and B, choosing B lists
	 * only B's rows.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// On selecting a spinner item
		ArrayList<TimesheetBean> listSpinner = new ArrayList<TimesheetBean>();

		for (int i = 0; i < timesheetBeanList.size(); i++) {
			if (timesheetBeanList.get(i).getWeekStartDay()
					.contentEquals(TimeFillSpinner.getSelectedItem().toString())) {
				listSpinner.add(timesheetBeanList.get(i));
			}
		}

		timesheetCustomAdapter = new TimesheetCustomAdapter(getActivity(),
				R.layout.listlayout_filltimesheet, listSpinner, getActivity(),
				getView());
		// Overrides the focus setting made in onCreateView once a week's rows are shown.
		lv.setItemsCanFocus(false);
		lv.setAdapter(timesheetCustomAdapter);
		lv.setOnItemClickListener(timesheetCustomAdapter);
	}

	/**
	 * Leaves the current list as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {

		// Checks and sends the static row list of TimesheetCustomAdapter, which holds the
		// adapter's rows, not timesheetBeanList.
		if (v.getId() == R.id.submitTimsheet) {
			try {
				boolean allDaysFilled = true;
				// Final so the confirmation listener can reuse the same row count.
				final int len = TimesheetCustomAdapter.data.size();
				String day = "";
				for (int i = 0; i < len; i++) {

					// Checking skips rows with an inaccessible month or future date activity,
					// weekends, holidays and rows flagged for requested or approved full or half
					// day leave. Flags are compared as text, so only the exact lowercase "true"
					// counts.
					if (TimesheetCustomAdapter.data.get(i).getActivity()
							.contentEquals("Inaccessible Month")
							|| TimesheetCustomAdapter.data.get(i).getActivity()
									.contentEquals("Future Date")
							|| TimesheetCustomAdapter.data.get(i).getDayOfWeek()
									.contentEquals("Saturday")
							|| TimesheetCustomAdapter.data.get(i).getDayOfWeek()
									.contentEquals("Sunday")) {
						continue;
					}

					if (TimesheetCustomAdapter.data.get(i)
							.getIsFullDayLeaveApproved()
							.contentEquals("true")) {
						continue;
					}

					if (TimesheetCustomAdapter.data.get(i)
							.getIsHalfDayLeaveApproved()
							.contentEquals("true")) {
						continue;
					}

					if (TimesheetCustomAdapter.data.get(i).getIsHoliday()
							.contentEquals("true")) {
						continue;
					}

					if (TimesheetCustomAdapter.data.get(i)
							.getIsFullDayLeaveRequested()
							.contentEquals("true")) {
						continue;
					}

					if (TimesheetCustomAdapter.data.get(i)
							.getIsHalfDayLeaveRequested()
							.contentEquals("true")) {
						continue;
					}

					if (TimesheetCustomAdapter.data.get(i)
							.getIsHalfDayLeaveApproved()
							.contentEquals("true")) {
						continue;
					}

					// Only a working day with no leave and no holiday gets here. A value below 1
					// stops submission and names that day. A non-numeric hours string throws here,
					// and the outer catch then ends the click with a failure toast.
					int hourFilledServer = Integer.valueOf(
							TimesheetCustomAdapter.data.get(i).getHours()
							.toString()).intValue();

					if (hourFilledServer < 1) {
						allDaysFilled = false;
						day = TimesheetCustomAdapter.data.get(i).getDayOfWeek();
						// The break stops at the first short day in list order. With hours 8, 0, 0
						// for Monday to Wednesday, only Tuesday is named in the toast.
						break;
					}
				}

				if (allDaysFilled == true) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());

					// The week label and the timesheet id are taken from the first row. With an
					// empty list the loop above leaves allDaysFilled true, this get(0) throws, and
					// the outer catch shows the failure toast.
					final String dateToShow = TimesheetCustomAdapter.data.get(0)
							.getWeekStartDay();
					alert.setTitle("Confirmation Box");
					alert.setMessage("Do you really want to Submit Timesheet for Week "
							+ dateToShow + "?");
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					// Building and sending starts only when the user confirms; No just closes the
					// dialog.
					alert.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									try {
										JSONObject jsoObject = new JSONObject();
										ArrayList<Object> dateArray,hourArray,activityArray;
										dateArray = new ArrayList<Object>();
										hourArray = new ArrayList<Object>();
										activityArray = new ArrayList<Object>();

										// This loop leaves out fewer rows than the check above.
										// Weekends, leave requests and approved half-day leave are
										// sent. Inaccessible or future rows, holidays and approved
										// full-day leave are dropped.
										for (int i = 0; i < len; i++) {

											if (TimesheetCustomAdapter.data
													.get(i)
													.getActivity()
													.contentEquals(
															"Inaccessible Month")
													|| TimesheetCustomAdapter.data
															.get(i)
															.getActivity()
															.contentEquals(
																	"Future Date")) {
												continue;
											}

											if (TimesheetCustomAdapter.data
													.get(i).getIsHoliday()
													.contentEquals("true")) {
												continue;
											}

											if (TimesheetCustomAdapter.data
													.get(i)
													.getIsFullDayLeaveApproved()
													.contentEquals("true")) {
												continue;
											}

											// Dates and activities are wrapped in single quotes
											// while hours are added as they are. Two rows with
											// hours 8 and 4 therefore give the list text [8, 4]
											// and activity text like ['Dev', 'Test'].
											dateArray
													.add(("'" + TimesheetCustomAdapter.data
															.get(i).getDateOfDay()
															.toString() + "'"));
											hourArray
													.add(TimesheetCustomAdapter.data
															.get(i).getHours());
											activityArray
													.add(("'" + TimesheetCustomAdapter.data
															.get(i).getActivity() + "'"));
										}

										jsoObject.put("WeekDates",
												dateArray);
										jsoObject.put(
												"WeekEnteredHours",
												hourArray);
										jsoObject.put(
												"WeekEnteredActivities",
												activityArray.toString());
										jsoObject.put(
												"timeSheet_id",
												TimesheetCustomAdapter.data.get(0).getTimesheetId());

										// The week label and timesheet id come from the first row.
										// The three lists are sent as their toString text.
										invokeWS_SubmitTimesheet(
												TimesheetCustomAdapter.data.get(
														0).getWeekStartDay(),
												activityArray.toString(),
												dateArray.toString(),
												hourArray.toString(),
												TimesheetCustomAdapter.data.get(
														0).getTimesheetId());
									}

									catch (JSONException e) {
									}
								}
							});

					alert.setNegativeButton(android.R.string.no, null)
							.show();
				} else {
					// Names the first working day found with hours below 1.
					Toast.makeText(
							getView().getContext(),
							"Please Enter " + day
									+ "'s Hours and Activities",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Exception on subMission
				Toast.makeText(getActivity(), "Timesheet Submission Failed!",
						Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == R.id.info) {
			// Shows the colour legend page bundled in the app's assets inside a dialog; the OK
			// listener is empty, so the button only closes it.
			WebView wv = new WebView(getActivity());
			wv.setBackgroundColor(Color.TRANSPARENT);
			wv.loadUrl("file:///android_asset/ColorLegend.html");
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle("Timesheet Color Legend");
			dialog.setView(wv);
			dialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			dialog.create().show();
		}

	}

	// Method For Loading Timesheet from ws
	public void invokeWS_GetTimeSheetData() {
		// Both panels stay hidden until a reply decides which one to show; after a failure both
		// remain hidden.
		linearLayout_open.setVisibility(View.GONE);
		linearLayout_block.setVisibility(View.GONE);

		progress.show();
		// Cleared so a reload never mixes rows from an earlier response. A week picked before
		// the answer, or after a failed reload, shows no rows.
		timesheetBeanList = new ArrayList<TimesheetBean>();
		client = new AsyncHttpClient();
		serviceUrl = "";
		serviceName = "";
		entity = null;
		// The application context is used for the post, not the activity itself.
		context = getActivity().getApplicationContext();
		try {
			jsonParams = new JSONObject();
			// Credentials and location come from the intent extras. If an extra is missing,
			// toString throws, the catch stays silent, and the post below is still made with
			// whatever values were already set.
			jsonParams.put("userName", getActivity().getIntent().getStringExtra("username").toString());
			jsonParams.put("password", getActivity().getIntent().getStringExtra("password").toString());
			entity = new StringEntity(jsonParams.toString());
			serviceUrl = Util.getURL(getActivity().getIntent().getStringExtra("location"), context);
			serviceName = Util.getProperty("GetTimeSheet", context);
		} catch (Exception e) {
			// url fetch error
		}

		// 20000 ms, that is 20 seconds, and set only for the load.
		client.setTimeout(20000);
		client.post(context, serviceUrl + "/" + serviceName, entity,
				"application/json", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// The dismissal comes before the attachment check so that the dialog
						// closes either way.
						progress.dismiss();
						// The user may have left the screen before the answer came.
						if (getActivity() == null) return;

						try {
							timesheetBeanList = new ArrayList<TimesheetBean>();
							JSONObject json = new JSONObject(response);
							// A Result of "true" opens the editable panel and "Blocked" shows the
							// blocked panel. Any other value leaves both hidden. A missing Result
							// throws a JSONException, which leads to the error toast.
							if (json.getString("Result").contentEquals(
									"true")) {
								linearLayout_open.setVisibility(View.VISIBLE);
								linearLayout_block.setVisibility(View.GONE);

								// Each key other than Result is one week whose value is an array
								// of day objects. For example,
								// {"Result":"true","W1":[{...},{...}]} gives the week label W1 and
								// two beans whose week start is W1.
								Iterator<String> iter = json.keys();
								timesheetBeanList = new ArrayList<TimesheetBean>();
								week_list = new ArrayList<String>();
								while (iter.hasNext()) {
									String key = iter.next();
									if (!key.contentEquals("Result")) {

										// Traverse each record in the JSON
										// Array
										JSONArray jArray = new JSONArray(json
												.get(key).toString());
										week_list.add(key);
										for (int k = 0; k < jArray.length(); k++) {

											// Every field read below is required. getString throws
											// on a missing one, which ends the load with the error
											// toast and leaves the spinner as it was.
											JSONObject objToSaveInArray = jArray
													.getJSONObject(k);
											TimesheetBean timesheetBean = new TimesheetBean();
											timesheetBean.setWeekStartDay(key);
											timesheetBean
													.setActivity(objToSaveInArray
															.getString("activity"));
											timesheetBean
													.setHours(objToSaveInArray
															.getString("hours"));
											timesheetBean
													.setTimesheetFilledByUserTime(objToSaveInArray
															.getString("timesheetFilledByUserTime"));
											timesheetBean
													.setDayOfWeek(objToSaveInArray
															.getString("dayOfWeek"));
											timesheetBean
													.setIsFullDayLeaveRequested(objToSaveInArray
															.getString("isFullDayLeaveRequested"));
											timesheetBean
													.setIsHalfDayLeaveRequested(objToSaveInArray
															.getString("isHalfDayLeaveRequested"));
											timesheetBean
													.setIsHalfDayLeaveApproved(objToSaveInArray
															.getString("isHalfDayLeaveApproved"));
											timesheetBean
													.setTimesheetFilledByUserName(objToSaveInArray
															.getString("timesheetFilledByUserName"));
											timesheetBean
													.setIsFullDayLeaveApproved(objToSaveInArray
															.getString("isFullDayLeaveApproved"));
											timesheetBean
													.setIsHoliday(objToSaveInArray
															.getString("isHoliday"));
											timesheetBean
													.setDateOfDay(objToSaveInArray
															.getString("dateOfDay"));
											timesheetBean
													.setTimesheetId(objToSaveInArray
															.getString("timeSheet_id"));

											// Adding bean in the List
											timesheetBeanList.add(timesheetBean);
										}
									}
								}

								// Creating adapter for spinner
								ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
										getActivity(),
										android.R.layout.simple_spinner_item,
										Util.dateSort(week_list));

								// Drop down layout style - list view with radio
								// button
								dataAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

								// attaching data adapter to spinner
								TimeFillSpinner.setAdapter(dataAdapter);
								// weekSelection is a position in the sorted list. Once the adapter
								// and selection are set, the spinner's selection callback fills
								// the list with that week.
								TimeFillSpinner.setSelection(weekSelection);
							} else if (json.getString("Result").contentEquals(
									"Blocked")) {
								linearLayout_open.setVisibility(View.GONE);
								linearLayout_block.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							Toast.makeText(getActivity(),
									"Error Occurred while reading data",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable e,
							String response) {
						progress.dismiss();
						if (getActivity() == null) return;
						// 404 and 500 get their own messages; any other code, including failures
						// with no HTTP answer, asks the user to refresh.
						if (statusCode == 404) {
							Toast.makeText(getActivity(),
									"Requested Service is Unavailable", Toast.LENGTH_LONG)
									.show();
						} else if (statusCode == 500) {
							Toast.makeText(getActivity(),
									"Something went wrong at server end", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(
									getActivity(),
									"Connectivity Problem,Please Refresh!", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
	}

	// Method for Submitting the Filled Timesheet
	public void invokeWS_SubmitTimesheet(String weekDate, String activities,
			String Dates, String hours, String timeSheet_id) {
		// Shows the shared progress dialog; the request's callbacks dismiss it.
		progress.show();

		client = new AsyncHttpClient();
		// Retrieving service URL
		serviceUrl = "";
		serviceName = "";
		entity = null;
		context = getActivity().getApplicationContext();
		try {
			jsonParams = new JSONObject();
			// The key names are sent exactly as written; the endpoint name is read from the
			// SubmitTimeSheet property.
			jsonParams.put("userName", getActivity().getIntent().getStringExtra("username").toString());
			jsonParams.put("password", getActivity().getIntent().getStringExtra("password").toString());
			jsonParams.put("selectedTimesheetDate", weekDate);
			jsonParams.put("weekEnteredActivitie", activities);
			jsonParams.put("weekDates", Dates);
			jsonParams.put("weekEnteredHours", hours);
			jsonParams.put("timeSheet_id", timeSheet_id);
			entity = new StringEntity(jsonParams.toString());
			serviceUrl = Util.getURL(getActivity().getIntent().getStringExtra("location"), context);
			serviceName = Util.getProperty("SubmitTimeSheet", context);
		} catch (Exception e) {
			// The toast reports the failure, but execution still goes on to the post below.
			Toast.makeText(getActivity(), "Timesheet Submission Failed!",
					Toast.LENGTH_LONG).show();
		}

		// No timeout is set on this new client, so its default applies.
		client.post(context, serviceUrl + "/" + serviceName, entity,
				"application/json", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						progress.dismiss();
						if (getActivity() == null) return;
						try {
							JSONObject jsonObj = new JSONObject(response);
							// Result is compared as text. "true" shows the server's Response
							// message, "false" shows a failure dialog, and any other value shows
							// nothing. A missing key throws a JSONException, which leads to the
							// toast.
							String jsonResultValue = jsonObj.get("Result")
									.toString();
							if (jsonResultValue.contentEquals("true")) {
								new AlertDialog.Builder(getActivity())
										.setTitle("Success")
										.setMessage(
												jsonObj.get("Response")
														.toString())
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.setPositiveButton(
												android.R.string.yes,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The current position is saved before reloading, so
														// the reload's setSelection goes back to the week
														// just submitted as long as the sorted list keeps
														// the same order.
														weekSelection = TimeFillSpinner
																.getSelectedItemPosition();
														// Reload the timesheet,
														// keeping the selected week
														invokeWS_GetTimeSheetData();
													}
												}).show();
							} else if (jsonResultValue
									.contentEquals("false")) {
								new AlertDialog.Builder(getActivity())
										.setTitle("Failure")
										.setMessage("Timesheet Submission Failed!")
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.setPositiveButton(
												android.R.string.yes,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// do nothing...
													}
												}).show();
							}
						} catch (JSONException e) {
							Toast.makeText(
									getActivity(),
									"Error Occured [Server's JSON response might be invalid]!",
									Toast.LENGTH_LONG)
									.show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable e,
							String response) {
						progress.dismiss();
						if (getActivity() == null) return;

						// For this request the messages come from Constants, not from the literal
						// text used by the load.
						if (statusCode == 404) {
							Toast.makeText(
									getActivity().getApplicationContext(),
									Constants.StatusCode404, Toast.LENGTH_LONG)
									.show();
						} else if (statusCode == 500) {
							Toast.makeText(
									getActivity().getApplicationContext(),
									Constants.StatusCode500, Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(
									getActivity().getApplicationContext(),
									Constants.StatusCodeOther, Toast.LENGTH_LONG)
									.show();
						}
					}
				});

	}

}

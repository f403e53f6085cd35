/*
 * Robolectric tests that drive the leave screens of MainActivity end to end against a local
 * IntranetServer with a fixed today: each signs in, opens a menu item, then works spinners, date
 * pickers and dialogs through the helpers below. The helpers share the activity field that open
 * sets, so open must run before any view lookup. The app's flow is a confirmation dialog followed
 * by an answer dialog titled Success or Failure; apply handles the first and answer reads the
 * second. Assertions check both the text shown and what reached the server, through its call
 * counts and last requests.
 */
package com.teldalix.intranetapp.leave;

import static com.teldalix.intranetapp.IntranetRule.await;
import static com.teldalix.intranetapp.IntranetRule.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldalix.intranetapp.IntranetRule;
import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.main.MainActivity;

import intranet.IntranetServer;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

	/**
	 * Each test gets a fresh server from the rule, seeded with the shared DATA and a fixed today,
	 * so the dates and balances asserted stay the same whatever day the tests run.
	 */
	@Rule
	public final IntranetRule intranet = new IntranetRule(IntranetRule.DATA, LocalDate.of(2026, 12, 1));

	/**
	 * Set by open and read by every view lookup; a second open in one test replaces it, so later
	 * lookups hit the newer activity.
	 */
	private MainActivity activity;

	/**
	 * The password is always the user name plus 123, and the display name passed is the user name
	 * itself.
	 */
	private void open(String user, String location, String employeeType, int menuItem) {
		activity = intranet.signIn(user, user + "123", location, user, employeeType);
		intranet.open(activity, menuItem);
	}

	/**
	 * Unchecked cast to whatever type the caller assigns the result to, so a wrong type only fails
	 * at that assignment, with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	private List<String> items(int spinnerId) {
		Spinner spinner = view(spinnerId);
		// Spinner items arrive after the server answers; a count above one means more than the
		// placeholder first entry has loaded, and every list asserted here starts with such a
		// placeholder.
		await(() -> spinner.getCount() > 1);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < spinner.getCount(); i++) items.add(spinner.getItemAtPosition(i).toString());
		return items;
	}

	/**
	 * Looks the item up by its text through items, so it also waits for loading; an item missing
	 * from the list gives an index of -1.
	 */
	private void select(int spinnerId, String item) {
		((Spinner) view(spinnerId)).setSelection(items(spinnerId).indexOf(item));
		idle();
	}

	/**
	 * month is 1-based here and is converted to the 0-based month that DatePickerDialog.updateDate
	 * expects, so 12 becomes 11.
	 */
	private void pick(int pickerId, int year, int month, int day) {
		view(pickerId).performClick();
		// The click is expected to open a date picker as the latest dialog; the cast fails if it
		// opened anything else.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		// Pressing the positive button delivers the date to the app's listener, and idle then runs
		// whatever that listener posted, such as a server call.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Fills the comment, taps apply and confirms the confirmation dialog the app shows first; the
	 * answer dialog that follows is read by answer.
	 */
	private void apply(String comment) {
		((TextView) view(R.id.comment)).setText(comment);
		view(R.id.applyleavebutton).performClick();
		yes();
	}

	/**
	 * Presses OK on whichever alert dialog is latest, so it has to be called right after the
	 * dialog it is meant to confirm appears.
	 */
	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The title and message of the dialog the app's answer shows. */
	private static String answer() {
		// Waits on the title so that an earlier confirmation dialog, still the latest one, is
		// never read as the answer; String.valueOf turns a null title into the text null instead
		// of throwing.
		await(() -> Arrays.asList("Success", "Failure").contains(String.valueOf(shadow().getTitle())));
		return shadow().getTitle() + ": " + shadow().getMessage();
	}

	private static ShadowAlertDialog shadow() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	private String snackbar() {
		idle();
		TextView text = view(android.support.design.R.id.snackbar_text);
		// A null view means no snackbar is shown, and then null is returned.
		return text == null ? null : text.getText().toString();
	}

	/** The texts of the given views in row i of the list, joined with "|". */
	private String row(int listId, int i, int... ids) {
		ListView list = view(listId);
		// Builds the row from the adapter instead of reading the list's visible children, so rows
		// off screen can be read as well; each call inflates a fresh view.
		View row = list.getAdapter().getView(i, null, list);
		StringBuilder s = new StringBuilder();
		// A separator goes in only once text is present, so the ids for status and type give
		// Requested|Leave Type: Casual Leave.
		for (int id : ids) s.append(s.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
		return s.toString();
	}

	@Test
	public void appliesFullDayLeaveAndListsItInHistory() {
		open("asha", "India", "Permanent", R.id.menu_apply_leave);
		assertEquals(Arrays.asList("Select Leave Type", "Casual Leave", "Sick Leave", "Privilege Leave", "Comp Off", "LOP"),
				items(R.id.leavetypespinner));
		// Tapping apply while the placeholder type is still selected must stop at a snackbar,
		// before any LeaveApply call reaches the server.
		view(R.id.applyleavebutton).performClick();
		assertEquals("Please Select Leave Type", snackbar());
		assertEquals(0, intranet.server.calls("LeaveApply"));

		select(R.id.leavetypespinner, "Casual Leave");
		pick(R.id.startdatepicker, 2026, 12, 14);
		// Picking only a start date fills the end date with the same day, which makes a one-day
		// request.
		assertEquals("14/12/2026", ((TextView) view(R.id.enddate)).getText().toString());
		apply("Year-end trip");
		assertEquals("Success: Casual Leave applied for 1 day(s) from 14/12/2026 to 14/12/2026", answer());

		// History opens in the same activity, so the request just made must be its first row.
		intranet.open(activity, R.id.menu_leave_history);
		await(() -> ((ListView) view(R.id.listHistory)).getAdapter() != null);
		assertEquals("Requested|Date: 14/12/2026 to 14/12/2026|Leave Type: Casual Leave|Comment:Year-end trip",
				row(R.id.listHistory, 0, R.id.TableStatus, R.id.TableLeaveDates, R.id.TableLeaveType, R.id.TableComment));
	}

	@Test
	public void showsTheRefusalWhenTheBalanceIsShort() {
		open("asha", "India", "Permanent", R.id.menu_apply_leave);
		select(R.id.leavetypespinner, "Sick Leave");
		pick(R.id.startdatepicker, 2026, 12, 7);
		// The refusal text, with 6 available and 7 asked, comes from the server and is shown as a
		// Failure dialog.
		pick(R.id.enddatepicker, 2026, 12, 15);
		apply("Surgery");
		assertEquals("Failure: Not enough Sick Leave: 6 available, 7 asked", answer());
	}

	@Test
	public void appliesCompOffAgainstAPickedDate() throws Exception {
		open("ravi", "India", "Permanent", R.id.menu_apply_leave);
		select(R.id.leavetypespinner, "Comp Off");
		// Comp Off hides both end date fields, so the request covers only the picked day.
		assertEquals(View.GONE, view(R.id.enddate).getVisibility());
		assertEquals(View.GONE, view(R.id.enddatepicker).getVisibility());
		// With the server stopped, picking a date makes the comp-off lookup fail with a toast and
		// leaves no comp-off date chosen, so applying stops at the snackbar.
		intranet.server.stop();
		pick(R.id.startdatepicker, 2026, 11, 16);
		await(() -> "Connectivity Problem!".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) view(R.id.comment)).setText("Rest");
		view(R.id.applyleavebutton).performClick();
		assertEquals("Please Select Comp-off Date", snackbar());

		// A new server on the same port and data brings the connection back; picking the date
		// again reloads the comp-off dates, requested with the picked date as leaveFromDate.
		intranet.server = IntranetServer.start(8089, IntranetRule.DATA, LocalDate.of(2026, 12, 1));
		pick(R.id.startdatepicker, 2026, 11, 16);
		assertEquals(Arrays.asList("Select Comp-off Dates", "07/11/2026", "14/11/2026"), items(R.id.compoffspinner));
		assertEquals("16/11/2026", intranet.server.lastRequest("CompOffLeave").getString("leaveFromDate"));

		select(R.id.compoffspinner, "14/11/2026");
		// Opening the start picker and cancelling it must keep both the chosen comp-off date and
		// the start date, which the request below still carries.
		view(R.id.startdatepicker).performClick();
		ShadowDialog.getLatestDialog().cancel();
		apply("Rest");
		assertEquals("Success: Comp Off applied for 1 day(s) from 16/11/2026 to 16/11/2026", answer());
		JSONObject sent = intranet.server.lastRequest("LeaveApply");
		assertEquals("14/11/2026 16/11/2026", sent.getString("userSelectedCompOffDate") + " " + sent.getString("leaveTodate"));
	}

	@Test
	public void appliesTheChosenHalfInGermany() throws Exception {
		open("lena", "Germany", "Permanent", R.id.menu_apply_leave);
		// Half day shows the first or second half radio group and hides the fab that the quick
		// sick leave test taps.
		view(R.id.halfdayBtn).performClick();
		assertEquals(View.VISIBLE, view(R.id.radioGroup1).getVisibility());
		assertEquals(View.GONE, view(R.id.fab).getVisibility());
		// The Germany sign-in offers Annual Leave, which the India list lacks, so the leave types
		// follow the signed-in location.
		select(R.id.leavetypespinner, "Annual Leave");
		pick(R.id.startdatepicker, 2026, 12, 15);
		view(R.id.radioButton_secondHalf).performClick();
		apply("Appointment");
		assertEquals("Success: Annual Leave applied for 0.5 day(s) from 15/12/2026 to 15/12/2026", answer());
		JSONObject sent = intranet.server.lastRequest("LeaveApply");
		// The half-day choice reaches the server as dayType Half Day plus userSelectedHalfDayType
		// Second Half.
		assertEquals("Half Day Second Half", sent.getString("dayType") + " " + sent.getString("userSelectedHalfDayType"));
	}

	@Test
	public void quickSickLeaveIsForPermanentEmployeesOnWorkingDays() throws Exception {
		// A data file without holidays and the real today, as the app reads the real date.
		intranet.server.stop();
		// With holidays gone, a real today can only be refused for falling on a weekend, the one
		// case the test branches on.
		intranet.server = IntranetServer.start(8089, IntranetRule.data(data -> data.remove("holidays")), null);

		// A Contract employee gets neither the fab nor its label; only the Permanent sign-in below
		// shows them.
		open("meena", "India", "Contract", R.id.menu_apply_leave);
		assertEquals(View.GONE, view(R.id.fab).getVisibility());
		assertEquals(View.GONE, view(R.id.quickSickLbl).getVisibility());
		open("asha", "India", "Permanent", R.id.menu_apply_leave);
		assertEquals(View.VISIBLE, view(R.id.quickSickLbl).getVisibility());
		view(R.id.fab).performClick();

		// The outcome depends on the day the test runs: on Saturday or Sunday the app refuses with
		// a snackbar and the test ends there.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
			assertEquals("Not Possible to apply Sick Leave for Week End", snackbar());
			return;
		}
		// Formatted as day/month/year, the way the app shows dates, so the confirmation and answer
		// texts can be compared.
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		assertEquals("Do you really want to apply Sick leave for " + today + " ?", String.valueOf(shadow().getMessage()));
		// Quick sick leave asks for one confirmation, then sends a full-day request for today.
		yes();
		assertEquals("Success: Sick Leave applied for 1 day(s) from " + today + " to " + today, answer());
		assertEquals("Full Day", intranet.server.lastRequest("LeaveApply").getString("dayType"));
	}

	@Test
	public void showsBalancesInBothLayoutsAndTheCompOffList() {
		open("asha", "India", "Permanent", R.id.menu_available_leave);
		await(() -> ((ListView) view(R.id.availableListLeave)).getAdapter() != null);
		// asha has three balance rows, and row 2, read with every balance field, is Privilege
		// Leave.
		assertEquals(3, ((ListView) view(R.id.availableListLeave)).getCount());
		assertEquals("Privilege Leave|13|Active Period: 01/01/2026 to 31/12/2026|Encashment: 3|Carry Forward: 5|Total: 15|Availed: 4",
				row(R.id.availableListLeave, 2, R.id.LaType, R.id.LaAvailable, R.id.LaDate, R.id.LaEncashment,
						R.id.LaCarryForward, R.id.LaTotal, R.id.LaAvailLeave));

		assertEquals(View.GONE, view(R.id.compoff_leave_btn).getVisibility());
		// The comp-off button is GONE, yet performClick still runs its listener, which switches
		// the list to the comp-off layout with a single row.
		view(R.id.compoff_leave_btn).performClick();
		await(() -> ((ListView) view(R.id.availableListLeave)).getCount() == 1);
		// The trailing separator shows that the last view is empty; the comp-off dates sit inside
		// the label text of the view before it.
		assertEquals("Comp off|1|Availed Leaves: 0|Requested Leave: 0|Avaialable Compoff Dates:\n21/11/2026|",
				row(R.id.availableListLeave, 0, R.id.CO_LaType, R.id.CO_LaAvailable, R.id.CO_Avail, R.id.CO_Requested,
						R.id.CO_Available_CODAtes, R.id.CO_Avail_CODAtes));

		// The Germany rows use a shorter layout without active period or encashment, and Comp off
		// is an ordinary balance row at position 2.
		open("lena", "Germany", "Permanent", R.id.menu_available_leave);
		await(() -> ((ListView) view(R.id.availableListLeave)).getAdapter() != null);
		assertEquals("Annual Leave|22|Carry Forward:4|Total:30|Avail:12",
				row(R.id.availableListLeave, 0, R.id.LaType, R.id.LaAvailable, R.id.LaCarryForward, R.id.LaTotal, R.id.LaAvailLeave));
		assertEquals("Comp off|1|Carry Forward:0|Total:1|Avail:0",
				row(R.id.availableListLeave, 2, R.id.LaType, R.id.LaAvailable, R.id.LaCarryForward, R.id.LaTotal, R.id.LaAvailLeave));
	}

	@Test
	public void listsHistoryAndCancelsARequestedLeave() throws Exception {
		open("ravi", "India", "Permanent", R.id.menu_leave_history);
		await(() -> ((ListView) view(R.id.listHistory)).getAdapter() != null);
		int[] ids = {R.id.TableStatus, R.id.TableLeaveDates, R.id.TableLeaveType, R.id.TableTotalLeaves,
				R.id.TableApprovedRejectedBy, R.id.TableComment};
		assertEquals("Requested|Date: 28/12/2026 to 29/12/2026|Leave Type: Casual Leave|Total Days: 2|Approve/Rejected By: -"
				+ "|Comment:Family function", row(R.id.listHistory, 0, ids));
		assertEquals("Approved|Date: 10/11/2026 to 10/11/2026|Leave Type: Sick Leave|Total Days: 1|Approve/Rejected By: Asha Rao"
				+ "|Comment:Fever", row(R.id.listHistory, 1, ids));
		ListView list = view(R.id.listHistory);
		// The approved row's cancel button is INVISIBLE, while the requested row below shows its
		// own.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.LeaveHistoryCancelButton).getVisibility());

		View cancel = list.getAdapter().getView(0, null, list).findViewById(R.id.LeaveHistoryCancelButton);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		// Cancel asks for confirmation before sending LeaveCancel with the request id and both
		// dates.
		cancel.performClick();
		yes();
		assertEquals("Success: Leave Cancelled Successfully", answer());
		JSONObject sent = intranet.server.lastRequest("LeaveCancel");
		assertEquals("2 28/12/2026 29/12/2026", sent.getString("leaveRequestId") + " " + sent.getString("leaveFromDate")
				+ " " + sent.getString("leaveTodate"));
		// Dismissing the success dialog makes the screen reload its history.
		yes();
		// Waits on the row text as well as the adapter, because the old adapter stays set until
		// the reload replaces it.
		await(() -> ((ListView) view(R.id.listHistory)).getAdapter() != null
				&& row(R.id.listHistory, 0, R.id.TableStatus).equals("Cancelled"));
		ListView reloaded = view(R.id.listHistory);
		assertEquals(View.INVISIBLE,
				reloaded.getAdapter().getView(0, null, reloaded).findViewById(R.id.LeaveHistoryCancelButton).getVisibility());
	}
}

/*
 * Drives the timesheet approval list and its per-employee detail screen against the local intranet
 * server. The server holds ten extra reports and three seeded weeks. Before each test, asha signs
 * in and the list is loaded. The helpers tap rows, read each row's hour badges by reflection and
 * confirm dialogs. They also read the HTML report shown in the info dialog. The tests cover paging
 * by ten, approving and rejecting weeks, and the effect on what the employee may fill again. They
 * also cover refusals, the sort order of week starts, and the red line for a week that is already
 * approved.
 */
package com.teldalix.intranetapp.admin;

import static com.teldalix.intranetapp.IntranetRule.await;
import static com.teldalix.intranetapp.admin.ApproveLeaveTest.dialog;
import static com.teldalix.intranetapp.admin.ApproveLeaveTest.yes;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.teldalix.intranetapp.IntranetRule;
import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.ApproveTimesheetDetailBean;
import com.teldalix.intranetapp.main.MainActivity;
import com.teldalix.intranetapp.util.DateSortComparator;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApproveTimesheetTest {

	/**
	 * The shipped data with ten more reports of asha (twelve: two pages) and their weeks: ravi's
	 * 07/12 approved (40 hours) and 14/12 submitted (38), meena's 07/12 approved (40). Today is a
	 * Friday: December's weeks start 30/11, 07/12 and 14/12.
	 */
	@Rule
	public final IntranetRule intranet = new IntranetRule(IntranetRule.data(json -> {
		// Ten reports, emp1 to emp10, are added with asha as manager, joining ravi and meena on
		// the list.
		for (int i = 1; i <= 10; i++)
			json.getJSONArray("employees").put(new JSONObject().put("userName", "emp" + i).put("password", "x")
					.put("name", "emp " + i).put("manager", "asha"));
		JSONArray weeks = new JSONArray();
		// Each row is user, day of the week's start in December, status, activity comment and
		// hours on the fifth day.
		Object[][] sheets = {{"ravi", 7, "Approved", "Coding", 8}, {"ravi", 14, "Submitted", "Testing", 6},
				{"meena", 7, "Approved", "Support", 8}};
		for (Object[] s : sheets) {
			JSONObject days = new JSONObject();
			for (int d = 0; d < 5; d++)
				days.put(String.format("%02d/12/2026", (int) s[1] + d), new JSONArray().put(d < 4 ? 8 : s[4]).put(s[3]));
			weeks.put(new JSONObject().put("userName", s[0]).put("weekStart", String.format("%02d/12/2026", s[1]))
					.put("status", s[2]).put("days", days));
		}
		json.put("timesheets", weeks);
	}), LocalDate.of(2026, 12, 18));

	MainActivity asha;
	ApproveTimesheet list;

	@Before
	public void openAsManager() {
		asha = intranet.signIn("asha", "asha123", "India", "asha rao", "Permanent");
		// Runs before every test, so each starts on page one of a fresh list.
		list = loaded(intranet.open(asha, R.id.menu_approve_timesheet));
	}

	static ApproveTimesheet loaded(ApproveTimesheet f) {
		// Waits for the loaded data, then idles so the rows are laid out.
		await(() -> f.approveTimesheetBeansList != null);
		IntranetRule.idle();
		return f;
	}

	ApproveTimesheet shown() {
		IntranetRule.idle();
		return loaded((ApproveTimesheet) asha.getFragmentManager().findFragmentById(R.id.flContent));
	}

	/** Taps the employee's row: the detail screen. */
	ApproveTimesheetDetail employee(ApproveTimesheet f, int row) {
		// The position and id are both the row index.
		f.lv.performItemClick(f.lv.getChildAt(row), row, row);
		IntranetRule.idle();
		return (ApproveTimesheetDetail) asha.getFragmentManager().findFragmentById(R.id.flContent);
	}

	/** The row's five badges: hours and whether coloured as approved. */
	static List<String> badges(ApproveTimesheet f, int row) throws Exception {
		// The badge's text is a private field, read here by reflection.
		Field text = TextDrawable.class.getDeclaredField("text");
		text.setAccessible(true);
		List<String> out = new ArrayList<>();
		int filled = f.getResources().getColor(R.color.hours_filled);
		for (int id : new int[] {R.id.ALLWHourV1, R.id.ALLWHourV2, R.id.ALLWHourV3, R.id.ALLWHourV4, R.id.ALLWHourV5}) {
			TextDrawable badge = (TextDrawable) ((ImageView) f.lv.getChildAt(row).findViewById(id)).getDrawable();
			// A badge counts as filled only when painted in the hours_filled colour.
			out.add(text.get(badge) + (badge.getPaint().getColor() == filled ? " filled" : " empty"));
		}
		return out;
	}

	static CheckBox week(ApproveTimesheetDetail d, int row) {
		return (CheckBox) d.lv.getChildAt(row).findViewById(R.id.ATDSelect);
	}

	/** Presses the button and Yes: the dialog that answers. */
	static AlertDialog confirm(View button, String answer) {
		button.performClick();
		yes(dialog("Confirmation Box"));
		return dialog(answer);
	}

	static String report(AlertDialog info) {
		// The info dialog's view is a WebView; this returns the HTML it was last given.
		return shadowOf((WebView) shadowOf(info).getView()).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void listsTenReportsAPageWithTheirWeeklyHours() throws Exception {
		assertEquals("Page: 1/2", list.page.getText().toString());
		assertEquals(10, list.lv.getCount());
		assertEquals("Ravi Kumar", ((TextView) list.lv.getChildAt(0).findViewById(R.id.ALLEmpName)).getText().toString());
		// ravi's approved 40-hour week is filled, his submitted 38-hour week is not, and the other
		// slots show 0.
		assertEquals(asList("40 filled", "38 empty", "0 empty", "0 empty", "0 empty"), badges(list, 0));
		list.next.performClick();
		loaded(list);
		// The second page is requested from offset 10, one page of ten further on.
		assertEquals(10, intranet.server.lastRequest("GetBulkTimesheetApprove").getInt("initialCount"));
		assertEquals("Page: 2/2", list.page.getText().toString());
		assertEquals(2, list.lv.getCount());
		assertFalse(list.next.isEnabled());
		// Opening the screen from the menu resets MainActivity.initialCount to 0, so the list
		// starts again at page one.
		list = loaded(intranet.open(asha, R.id.menu_approve_timesheet));
		assertEquals(0, intranet.server.lastRequest("GetBulkTimesheetApprove").getInt("initialCount"));
		assertEquals("Page: 1/2", list.page.getText().toString());
		list.next.performClick();
		loaded(list);
		list.previous.performClick();
		loaded(list);
		assertEquals("Page: 1/2", list.page.getText().toString());
		// Back on the first page, Previous is disabled.
		assertFalse(list.previous.isEnabled());
	}

	@Test
	public void approvesATickedWeekAndShowsTheListAgain() throws Exception {
		ApproveTimesheetDetail d = employee(list, 0);
		assertEquals("Dec 2026", d.mntyr.getText().toString());
		// ravi has two weeks, sorted by start date, so row 1 is the 14/12 week.
		assertEquals(2, d.lv.getCount());
		week(d, 1).performClick();
		AlertDialog info = confirm(d.approve, "Timesheet Info");
		assertEquals("<span>Week 14/12/2026 of ravi kumar approved (38 hours)</span></br>", report(info));
		// OK on the info dialog returns to the list, reloaded.
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The approved 38-hour week is now filled.
		assertEquals(asList("40 filled", "38 filled", "0 empty", "0 empty", "0 empty"), badges(shown(), 0));
	}

	@Test
	public void rejectReopensTheWeekForTheEmployee() throws Exception {
		ApproveTimesheetDetail d = employee(list, 1);
		week(d, 0).performClick();
		// Rejecting answers with a "Success" dialog rather than the HTML report.
		AlertDialog success = confirm(d.reject, "Success");
		assertEquals("Timesheet of meena iyer rejected and reopened for week(s) 07/12/2026",
				shadowOf(success).getMessage().toString());
		yes(success);
		ApproveTimesheet again = shown();
		// meena's only week is gone from the list, so her first badge shows 0.
		assertEquals("0 empty", badges(again, 1).get(0));
		again.lv.performItemClick(again.lv.getChildAt(1), 1, 1);
		// With no weeks left, tapping her row only shows a toast.
		assertEquals("Employee Timesheet Empty", ShadowToast.getTextOfLatestToast());

		MainActivity meena = intranet.signIn("meena", "meena123", "India", "meena iyer", "Contract");
		Spinner weeks = intranet.open(meena, R.id.menu_fill_timesheet).getView().findViewById(R.id.FillWeekSelectSpinner);
		await(() -> weeks.getAdapter() != null);
		List<Object> open = new ArrayList<>();
		for (int i = 0; i < weeks.getCount(); i++) open.add(weeks.getItemAtPosition(i));
		// The rejected week is offered again in meena's own week selector.
		assertTrue(open.contains("07/12/2026"));
	}

	@Test
	public void refusesNothingTickedTicksATappedWeekShowsADaysActivityAndGoesBack() {
		ApproveTimesheetDetail d = employee(list, 0);
		d.approve.performClick();
		assertEquals("Please Select Week", ShadowToast.getTextOfLatestToast());
		// Tapping a row ticks its box.
		d.lv.performItemClick(d.lv.getChildAt(0), 0, 0);
		IntranetRule.idle();
		assertTrue(week(d, 0).isChecked());
		// Tapping the day area shows that day's activity; ravi's 07/12 week has "Coding".
		d.lv.getChildAt(0).findViewById(R.id.ATDLayout1).performClick();
		assertEquals("Comment: Coding", ShadowToast.getTextOfLatestToast());
		d.back.performClick();
		assertEquals(10, shown().lv.getCount());
		// Going back submitted nothing to the server.
		assertEquals(0, intranet.server.calls("SubmitBulkTimesheetApprove"));
	}

	@Test
	public void weeksSortByStartDateAndAStartOutOfFormAsText() {
		List<ApproveTimesheetDetailBean> weeks = new ArrayList<>();
		// The empty start cannot be parsed, so it is compared as text and sorts first.
		for (String start : new String[] {"14/12/2026", "", "07/12/2026"}) {
			weeks.add(new ApproveTimesheetDetailBean());
			weeks.get(weeks.size() - 1).setWeekStartDate(start);
		}
		Collections.sort(weeks, new DateSortComparator());
		List<String> starts = new ArrayList<>();
		for (ApproveTimesheetDetailBean w : weeks) starts.add(w.getWeekStartDate());
		assertEquals(asList("", "07/12/2026", "14/12/2026"), starts);
	}

	@Test
	public void aWeekThatCannotBeApprovedShowsInRed() {
		ApproveTimesheetDetail d = employee(list, 0);
		// Select-all ticks both of ravi's weeks.
		d.chkAll.performClick();
		IntranetRule.idle();
		assertTrue(week(d, 0).isChecked() && week(d, 1).isChecked());
		// The week already approved comes back as a red line, while the submitted week is
		// approved.
		assertEquals("<span style='color:red'>Week 07/12/2026 of ravi kumar is already approved</span></br>"
				+ "<span>Week 14/12/2026 of ravi kumar approved (38 hours)</span></br>", report(confirm(d.approve, "Timesheet Info")));
	}
}

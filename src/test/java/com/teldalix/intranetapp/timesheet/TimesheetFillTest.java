/*
 * Robolectric tests of the timesheet fill screen opened from MainActivity's menu, working its week
 * spinner, row list, hours dialogs and submit flow. Rows are read through the list's visible
 * children after scrolling to them. Tapping an editable row yields its hours dialog, whose two
 * EditTexts take hours and activity, and ok reports either that the dialog closed or the toast
 * that refused the input. Saved values are checked through the static TimesheetCustomAdapter.data.
 * The tests cover the edit rules for each kind of day, the badge colour drawn for filled hours,
 * submitting and reloading a week, and the blocked panel.
 */
package com.teldalix.intranetapp.timesheet;

import static com.teldalix.intranetapp.IntranetRule.await;
import static com.teldalix.intranetapp.IntranetRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.teldalix.intranetapp.IntranetRule;
import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.main.MainActivity;

import java.time.LocalDate;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The timesheet screen as MainActivity opens it, against the stand-in, whose today is Tuesday
 * 10/11/2026 (the app reads no date itself here). With the shipped data ravi's open weeks are
 * 26/10 (only Sunday 01/11 in the month), 02/11 (Sunday 08/11 a holiday) and 09/11 (Tuesday 10/11
 * approved sick leave, Wednesday on future dates); Wednesday 04/11 is an approved half day.
 */
@RunWith(RobolectricTestRunner.class)
public class TimesheetFillTest {

	/**
	 * The rule's data gains the half-day leave the class comment describes, and the fixed today
	 * keeps the open weeks the same on every run.
	 */
	@Rule
	public IntranetRule intranet = new IntranetRule(IntranetRule.data(data -> data.getJSONArray("leaveRequests")
			.put(new JSONObject().put("userName", "ravi").put("leaveType", "Sick Leave").put("dayType", "Half Day")
					.put("from", "04/11/2026").put("status", "Approved"))), LocalDate.of(2026, 11, 10));

	/**
	 * Set by open, and weeks and rows always belong to the activity that open made last.
	 */
	private MainActivity activity;
	private Spinner weeks;
	private ListView rows;

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fillsAWeekAndSubmitsIt() {
		open("ravi");
		// Three open weeks, each listed by its Monday.
		assertEquals(3, weeks.getCount());
		assertEquals("26/10/2026", weeks.getItemAtPosition(0));
		assertEquals("02/11/2026", weeks.getItemAtPosition(1));
		assertEquals("09/11/2026", weeks.getItemAtPosition(2));
		pickWeek(2);
		assertEquals(7, rows.getCount());
		assertEquals("Mon 09/11/2026", text(row(0), R.id.TFDate));
		assertEquals(color(R.color.hours_empty), badge(row(0)));

		// Filling Monday with 8 hours must turn its badge from the empty to the filled colour,
		// both in the drawable's paint and in the drawn pixels.
		assertEquals("closed", ok(tap(0), "8", "Coding"));
		assertEquals("Coding", text(row(0), R.id.TFDescription));
		assertEquals(color(R.color.hours_filled), badge(row(0)));
		assertEquals(color(R.color.hours_filled), drawnBadge(row(0)));

		activity.findViewById(R.id.submitTimsheet).performClick();
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirmation Box", shadowOf(confirm).getTitle());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The answer is awaited through its Success title, because the confirmation dialog stays
		// the latest one until that answer arrives.
		await(() -> "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(success).getMessage().toString().contains("09/11/2026 submitted (8 hours)"));
		Object shown = rows.getAdapter();
		success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dismissing the success dialog reloads the week, which shows as a new adapter; the same
		// week stays selected and the saved row comes back filled.
		await(() -> rows.getAdapter() != shown);
		assertEquals("09/11/2026", weeks.getSelectedItem());
		assertEquals("Coding", text(row(0), R.id.TFDescription));
		assertEquals(color(R.color.hours_filled), badge(row(0)));
	}

	@Test
	public void editRulesOfWorkingDaysWeekendsHolidaysAndLeave() {
		open("ravi");
		pickWeek(1);
		AlertDialog monday = tap(0);
		// Empty, 0, 25 and a value beyond int range all get the same refusal, while 8 is accepted
		// elsewhere.
		assertEquals("Please Enter Valid Hours", ok(monday, "", "Coding"));
		assertEquals("Please Enter Valid Hours", ok(monday, "0", "Coding"));
		assertEquals("Please Enter Valid Hours", ok(monday, "25", "Coding"));
		assertEquals("Please Enter Valid Hours", ok(monday, "99999999999", "Coding"));
		// A blank activity is refused on a working day even when the hours are valid.
		assertEquals("Please Enter Activities", ok(monday, "8", " "));
		monday.dismiss();

		AlertDialog saturday = tap(5);
		// Saturday reverses the rule: hours alone are refused, and an activity alone closes the
		// dialog with the hours saved as 0.
		assertEquals("Please Enter Valid Activities ", ok(saturday, "4", ""));
		assertEquals("closed", ok(saturday, "", "Release"));
		assertEquals("0", TimesheetCustomAdapter.data.get(5).getHours());
		assertEquals("Release", text(row(5), R.id.TFDescription));

		AlertDialog halfDay = tap(2); // Wednesday 04/11: hours fixed at 0, activity still due
		// The half-day row's hours field is disabled, and its current text is sent back unchanged.
		EditText hours = (EditText) ((LinearLayout) shadowOf(halfDay).getView()).getChildAt(0);
		assertFalse(hours.isEnabled());
		assertEquals("closed", ok(halfDay, hours.getText().toString(), "Reviews"));
		assertEquals("0", TimesheetCustomAdapter.data.get(2).getHours());
		assertEquals("Reviews", text(row(2), R.id.TFDescription));

		tap(6); // Sunday 08/11, a holiday
		// A non-editable row shows a toast and opens no dialog, so the latest dialog is still the
		// half-day one.
		assertEquals("Non Editable Row", ShadowToast.getTextOfLatestToast());
		assertEquals(halfDay, ShadowAlertDialog.getLatestAlertDialog());
		pickWeek(2);
		// Reset so the next check cannot pass on the earlier toast.
		ShadowToast.reset();
		tap(1); // Tuesday 10/11, approved full-day leave
		assertEquals("Non Editable Row", ShadowToast.getTextOfLatestToast());
		assertEquals(halfDay, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aWeekPickedAfterAFailedReloadShowsNoRows() {
		open("ravi");
		pickWeek(2);
		ok(tap(0), "8", "Coding");
		activity.findViewById(R.id.submitTimsheet).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		intranet.server.stop();
		// With the server stopped, dismissing the success dialog makes the reload fail with a
		// toast, and the week picked afterwards shows no rows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "Connectivity Problem,Please Refresh!".equals(ShadowToast.getTextOfLatestToast()));
		pickWeek(0);
		assertEquals(0, rows.getCount());
	}

	@Test
	public void submitWithAnEmptyWorkingDayNamesItAndSendsNothing() {
		open("ravi");
		pickWeek(1);
		activity.findViewById(R.id.submitTimsheet).performClick();
		idle();
		// Validation names the first working day left empty, Monday here, and stops before any
		// confirmation dialog or SubmitTimeSheet call.
		assertEquals("Please Enter Monday's Hours and Activities", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, intranet.server.calls("SubmitTimeSheet"));
	}

	@Test
	public void blockedEmployeeSeesTheBlockedPanelAndTheInfoButtonTheLegend() {
		activity = intranet.signIn("kiran", "kiran123", "India", "kiran das", "Permanent");
		intranet.open(activity, R.id.menu_fill_timesheet);
		// kiran's timesheet shows the blocked panel, and the open panel is GONE.
		await(() -> activity.findViewById(R.id.timesheet_block_id).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.timesheet_open_id).getVisibility());

		open("ravi");
		// The info button shows the colour legend as a WebView loading a bundled asset page.
		activity.findViewById(R.id.info).performClick();
		AlertDialog legend = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Timesheet Color Legend", shadowOf(legend).getTitle());
		assertEquals("file:///android_asset/ColorLegend.html",
				shadowOf((WebView) shadowOf(legend).getView()).getLastLoadedUrl());
	}

	/** Signs in as the user (password user + "123") and opens the timesheet from the menu. */
	private void open(String user) {
		activity = intranet.signIn(user, user + "123", "India", user, "Permanent");
		intranet.open(activity, R.id.menu_fill_timesheet);
		weeks = (Spinner) activity.findViewById(R.id.FillWeekSelectSpinner);
		rows = (ListView) activity.findViewById(R.id.listFillTimeSheet);
		// The list's first adapter marks the screen as loaded.
		await(() -> rows.getAdapter() != null);
	}

	private void pickWeek(int position) {
		weeks.setSelection(position);
		idle();
	}

	/** The row shown for that position, scrolled into view. */
	private View row(int position) {
		rows.setSelection(position);
		idle();
		// The list holds views only for visible rows, so the child index is the position minus the
		// first visible position; row 5 with row 2 first visible is child 3.
		return rows.getChildAt(position - rows.getFirstVisiblePosition());
	}

	/** Taps the row; the latest dialog, the hours dialog if the row is editable. */
	private AlertDialog tap(int position) {
		// The position is passed as both the item position and its id.
		rows.performItemClick(row(position), position, position);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Enters hours and activity and presses OK: "closed", or the toast that refused them. */
	private static String ok(AlertDialog dialog, String hours, String activity) {
		LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(hours);
		((EditText) fields.getChildAt(1)).setText(activity);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A dialog that is still showing means OK was refused, and the latest toast gives the
		// reason.
		return dialog.isShowing() ? ShadowToast.getTextOfLatestToast() : "closed";
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int badge(View row) {
		// The colour set on the TextDrawable's paint, which is the colour the row asks to be
		// drawn.
		return ((TextDrawable) ((ImageView) row.findViewById(R.id.TFHour)).getDrawable()).getPaint().getColor();
	}

	/** The badge as its ImageView draws it: a pixel inside the circle, left of the text. */
	private static int drawnBadge(View row) {
		ImageView badge = (ImageView) row.findViewById(R.id.TFHour);
		// The view must be laid out, since a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(badge.getWidth(), badge.getHeight(), Bitmap.Config.ARGB_8888);
		badge.draw(new Canvas(bitmap));
		// For a 100 by 100 badge the pixel sampled is at x 20, y 50.
		return bitmap.getPixel(badge.getWidth() / 5, badge.getHeight() / 2);
	}

	private int color(int id) {
		// The ints compared are ARGB values, from the older getColor call that takes no theme.
		return activity.getResources().getColor(id);
	}
}

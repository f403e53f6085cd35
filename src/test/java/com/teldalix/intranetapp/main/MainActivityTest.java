/*
 * Robolectric tests of MainActivity's navigation: the activity starts straight from an Intent
 * carrying the sign-in extras, and each menu item must put its fragment into the flContent
 * container. One test runs with no server and counts toasts, so that each screen's failed call has
 * been handled before the next item is clicked. The other checks that screens replaced before
 * their server answer arrives report nothing. ShadowAsyncHttpRequest.finished counts completed
 * requests across tests, so the expected counts are offsets from its value at the start.
 */
package com.teldalix.intranetapp.main;

import static com.teldalix.intranetapp.IntranetRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.teldalix.intranetapp.IntranetRule;
import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.ShadowAsyncHttpRequest;
import com.teldalix.intranetapp.admin.ApproveLeave;
import com.teldalix.intranetapp.admin.ApproveTimesheet;
import com.teldalix.intranetapp.leave.ApplyLeave;
import com.teldalix.intranetapp.leave.AvailableLeave;
import com.teldalix.intranetapp.leave.LeaveHistory;
import com.teldalix.intranetapp.timesheet.TimesheetFill;
import com.teldalix.intranetapp.util.Constants;

import intranet.IntranetServer;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The name is passed as aSHA rao while the header must read Asha, so only the first word is
	 * shown, with its case fixed.
	 */
	private static MainActivity start(String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("username", "asha").putExtra("password", password).putExtra("location", "India")
				.putExtra("name", "aSHA rao").putExtra("employeeType", "Permanent");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void showsHomeAndOpensEachScreenFromTheMenu() {
		MainActivity activity = start("wrong");
		// No server here: each screen's call fails and only toasts, before the next screen opens.
		await(() -> ShadowToast.shownToastCount() == 1);
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.flContent) instanceof ContentAreaMain);
		assertEquals("Asha", ((TextView) activity.findViewById(R.id.usernameZ)).getText().toString());

		int[] items = {R.id.menu_home, R.id.menu_apply_leave, R.id.menu_available_leave, R.id.menu_leave_history,
				R.id.menu_fill_timesheet, R.id.menu_approve_leave, R.id.menu_approve_timesheet};
		Class<?>[] screens = {ContentAreaMain.class, ApplyLeave.class, AvailableLeave.class, LeaveHistory.class,
				TimesheetFill.class, ApproveLeave.class, ApproveTimesheet.class};
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(activity).clickMenuItem(items[i]));
			// One toast from home plus one per screen opened so far: two after item 0, eight after
			// item 6.
			int toasts = i + 2;
			await(() -> ShadowToast.shownToastCount() == toasts);
			assertEquals(screens[i], activity.getFragmentManager().findFragmentById(R.id.flContent).getClass());
		}
		Object shown = activity.getFragmentManager().findFragmentById(R.id.flContent);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
		// Refresh reloads the shown screen and its call fails too, making nine toasts in all.
		await(() -> ShadowToast.shownToastCount() == items.length + 2);
		Object refreshed = activity.getFragmentManager().findFragmentById(R.id.flContent);
		assertEquals(shown.getClass(), refreshed.getClass());
		// Refresh replaces the fragment with a new instance of the same class instead of reusing
		// it.
		assertNotSame(shown, refreshed);
	}

	@Test
	public void screensLeftBeforeTheirAnswerComesDropIt() throws Exception {
		IntranetServer server = IntranetServer.start(8089, IntranetRule.DATA, LocalDate.of(2026, 12, 1));
		try {
			// Runs are counted from here: 8 covers home at start plus seven screens, and the
			// second round adds seven more to reach 15.
			int runs = ShadowAsyncHttpRequest.finished.get();
			MainActivity activity = start("asha123");
			leaveEachScreenAtOnce(activity, runs + 8);
			// With the server up no call fails, so no toast is shown.
			assertEquals(0, ShadowToast.shownToastCount());
			server.stop();
			leaveEachScreenAtOnce(activity, runs + 15);
			// Only home, still shown, reports its failure.
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals(Constants.StatusCodeOther, ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}

	/** Opens every screen, each replacing the last before any answer is handled, then handles them. */
	private static void leaveEachScreenAtOnce(MainActivity activity, int runs) {
		for (int item : new int[] {R.id.menu_apply_leave, R.id.menu_available_leave, R.id.menu_leave_history,
				R.id.menu_fill_timesheet, R.id.menu_approve_leave, R.id.menu_approve_timesheet, R.id.menu_home}) {
			shadowOf(activity).clickMenuItem(item);
			// Executing the transaction at once lets each screen replace the previous one before
			// any answer is handled.
			activity.getFragmentManager().executePendingTransactions();
		}
		await(() -> ShadowAsyncHttpRequest.finished.get() >= runs);
		// idle then delivers the answers, which the screens already replaced must ignore.
		IntranetRule.idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.flContent) instanceof ContentAreaMain);
	}
}

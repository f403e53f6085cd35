package com.teldalix.intranetapp.main;

import static com.teldalix.intranetapp.IntranetRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.admin.ApproveLeave;
import com.teldalix.intranetapp.admin.ApproveTimesheet;
import com.teldalix.intranetapp.leave.ApplyLeave;
import com.teldalix.intranetapp.leave.AvailableLeave;
import com.teldalix.intranetapp.leave.LeaveHistory;
import com.teldalix.intranetapp.timesheet.TimesheetFill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsHomeAndOpensEachScreenFromTheMenu() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("username", "asha").putExtra("password", "wrong").putExtra("location", "India")
				.putExtra("name", "aSHA rao").putExtra("employeeType", "Permanent");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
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
			int toasts = i + 2;
			await(() -> ShadowToast.shownToastCount() == toasts);
			assertEquals(screens[i], activity.getFragmentManager().findFragmentById(R.id.flContent).getClass());
		}
		Object shown = activity.getFragmentManager().findFragmentById(R.id.flContent);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
		await(() -> ShadowToast.shownToastCount() == items.length + 2);
		Object refreshed = activity.getFragmentManager().findFragmentById(R.id.flContent);
		assertEquals(shown.getClass(), refreshed.getClass());
		assertNotSame(shown, refreshed);
	}
}

/*
 * Drives the leave approval screen through the app's real menu against the local intranet server.
 * It works from seeded pending requests and a fixed date. The helpers sign in, open the screen and
 * wait for its data. They also tick rows, answer dialogs and read a user's history back from the
 * LeaveHistory screen. The tests check paging in fives, approving and rejecting, and the balance
 * given back on rejection. They also cover refusals before any request is sent, a request already
 * decided elsewhere, and the no-record view.
 */
package com.teldalix.intranetapp.admin;

import static com.teldalix.intranetapp.IntranetRule.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.teldalix.intranetapp.IntranetRule;
import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.bean.ApproveLeaveBean;
import com.teldalix.intranetapp.bean.LeaveHistoryBean;
import com.teldalix.intranetapp.leave.LeaveHistory;
import com.teldalix.intranetapp.main.MainActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class ApproveLeaveTest {

	/**
	 * The shipped data with more pending requests: asha's reports have eleven (ids 2 to 7 and 9 to
	 * 13, so three pages), lena's report jonas one (id 8). Ravi's Casual Leave: 8 - 1 taken - 3 requested = 4 left.
	 */
	@Rule
	public final IntranetRule intranet = new IntranetRule(IntranetRule.data(json -> {
		// Each row is user, leave type and start date; every added request gets the comment
		// "Trip".
		String[][] more = {{"ravi", "Casual Leave", "30/12/2026"}, {"ravi", "LOP", "31/12/2026"},
				{"meena", "Casual Leave", "22/12/2026"}, {"ravi", "Privilege Leave", "14/12/2026"},
				{"jonas", "Annual Leave", "15/12/2026"}, {"meena", "LOP", "04/01/2027"}, {"meena", "LOP", "05/01/2027"},
				{"meena", "LOP", "06/01/2027"}, {"meena", "LOP", "07/01/2027"}, {"meena", "LOP", "08/01/2027"}};
		for (String[] r : more)
			json.getJSONArray("leaveRequests").put(new JSONObject().put("userName", r[0]).put("leaveType", r[1])
					.put("from", r[2]).put("comment", "Trip"));
	}), LocalDate.of(2026, 12, 18));

	MainActivity asha() {
		return intranet.signIn("asha", "asha123", "India", "asha rao", "Permanent");
	}

	ApproveLeave open(MainActivity activity) {
		ApproveLeave f = intranet.open(activity, R.id.menu_approve_leave);
		// Ends on either outcome: rows loaded, or the no-record view shown after a refused or
		// empty fetch.
		await(() -> f.approveLeaveBeanRst != null || f.norecord.getVisibility() == View.VISIBLE);
		return f;
	}

	static List<String> ids(List<ApproveLeaveBean> beans) {
		List<String> ids = new ArrayList<>();
		for (ApproveLeaveBean b : beans) ids.add(b.getLeaveId());
		return ids;
	}

	static CheckBox tick(ApproveLeave f, int row) {
		IntranetRule.idle();
		// Idling first lets the ListView lay out its rows, so getChildAt finds the row's view.
		return (CheckBox) f.lv.getChildAt(row).findViewById(R.id.itemCheckBox);
	}

	static AlertDialog dialog(String title) {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void yes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		IntranetRule.idle();
	}

	/** Ticks the rows, types the comment, presses the button and Yes: the dialog that answers. */
	static AlertDialog decide(ApproveLeave f, Button button, String comment, int... rows) {
		for (int row : rows) tick(f, row).performClick();
		f.cmn_comment.setText(comment);
		button.performClick();
		yes(dialog("Confirmation Box"));
		// The answer arrives asynchronously after Yes, hence the wait for the "Success" dialog.
		return dialog("Success");
	}

	/** The user's leave history as the LeaveHistory screen loads it. */
	LeaveHistoryBean history(String user, String id) {
		// The list is static and outlives each screen, so it is cleared to make the wait below see
		// only this load.
		LeaveHistory.leaveHistoryArray.clear();
		intranet.open(intranet.signIn(user, user + "123", "India", user, "Permanent"), R.id.menu_leave_history);
		await(() -> !LeaveHistory.leaveHistoryArray.isEmpty());
		for (LeaveHistoryBean b : LeaveHistory.leaveHistoryArray) if (b.getLeaveId().equals(id)) return b;
		throw new AssertionError("no request " + id);
	}

	@Test
	public void managerPagesThroughReportsRequestsAndApprovesOne() {
		ApproveLeave f = open(asha());
		// The first page holds five requests.
		assertEquals(asList("2", "3", "4", "5", "6"), ids(f.approveLeaveBeanRst));
		f.btn_next.performClick();
		// Request 8 is skipped because it belongs to lena's report, not asha's.
		assertEquals(asList("7", "9", "10", "11", "12"), ids(f.approveLeaveBeanRst));

		// Row 0 of the second page is request 7, ravi's Privilege Leave.
		AlertDialog success = decide(f, f.approve, "Enjoy", 0);
		assertEquals("Leave request 7 of ravi kumar (Privilege Leave, 14/12/2026 to 14/12/2026) approved\n",
				shadowOf(success).getMessage().toString());
		yes(success);
		// After the answer the list reloads with ten pending requests and returns to the first
		// page with the comment cleared.
		await(() -> f.approveLeaveArray.size() == 10);
		assertEquals(asList("2", "3", "4", "5", "6"), ids(f.approveLeaveBeanRst));
		assertFalse(f.btn_prev.isEnabled());
		assertEquals("", f.cmn_comment.getText().toString());
		f.btn_next.performClick();
		// The second page now ends at 13, the last request, so Next is disabled.
		assertEquals(asList("9", "10", "11", "12", "13"), ids(f.approveLeaveBeanRst));
		assertFalse(f.btn_next.isEnabled());
		f.btn_prev.performClick();
		assertEquals(asList("2", "3", "4", "5", "6"), ids(f.approveLeaveBeanRst));
		assertFalse(f.btn_prev.isEnabled());
		// Reads the outcome as ravi sees it, which shows the decision is stored on the server.
		LeaveHistoryBean approved = history("ravi", "7");
		assertEquals("Approved", approved.getStatus());
		assertEquals("Approve/Rejected By: Asha Rao", approved.getApprovedRejectedBy());
	}

	@Test
	public void rejectingGivesTheDaysBackAndShowsInTheHistory() {
		ApproveLeave f = open(asha());
		// request 4 is ravi's other Casual Leave; LOP has no balance
		assertEquals("Available Leaves: 4", f.approveLeaveBeanRst.get(2).getAvailableLeave());
		assertEquals("Available Leaves: NA", f.approveLeaveBeanRst.get(3).getAvailableLeave());
		AlertDialog success = decide(f, f.reject, "Busy week", 0);
		assertEquals("Leave request 2 of ravi kumar (Casual Leave, 28/12/2026 to 29/12/2026) rejected\n",
				shadowOf(success).getMessage().toString());
		yes(success);
		await(() -> f.approveLeaveArray.size() == 10);
		// Request 2 is gone, so request 4 moves to index 1. Its balance rises by request 2's two
		// days, 28 and 29/12: 4 + 2 = 6.
		assertEquals("Available Leaves: 6", f.approveLeaveBeanRst.get(1).getAvailableLeave());
		assertEquals("Rejected", history("ravi", "2").getStatus());
	}

	@Test
	public void refusesWithoutTickOrCommentAndSelectAllTicksThePage() {
		ApproveLeave f = open(asha());
		// Nothing is ticked yet.
		f.approve.performClick();
		assertEquals("Please Select Leave", ShadowToast.getTextOfLatestToast());
		tick(f, 1).performClick();
		// A comment of only spaces counts as empty.
		f.cmn_comment.setText("   ");
		f.reject.performClick();
		assertEquals("Please Enter Comment", ShadowToast.getTextOfLatestToast());
		// Neither refusal opened a confirmation.
		assertFalse("Confirmation Box".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

		f.selectAll.performClick();
		IntranetRule.idle();
		for (int row = 0; row < 5; row++) assertTrue(tick(f, row).isChecked());
		f.btn_next.performClick();
		IntranetRule.idle();
		// Changing pages clears both the select-all box and the row ticks.
		assertFalse(f.selectAll.isChecked());
		assertFalse(tick(f, 0).isChecked());
	}

	@Test
	public void aRequestAlreadyDecidedElsewhereGetsItsOwnFailureLine() {
		ApproveLeave stale = open(asha());
		// Two screens load the same list. The second approves request 2 first, so the stale screen
		// still offers a request that is no longer pending.
		ApproveLeave other = open(asha());
		yes(decide(other, other.approve, "Fine", 0));
		// The server answers line by line: request 2 fails alone while request 3 succeeds.
		AlertDialog success = decide(stale, stale.approve, "Fine", 0, 1);
		assertEquals("Leave request 2: not a pending request of your reports\n"
				+ "Leave request 3 of meena iyer (Sick Leave, 21/12/2026 to 21/12/2026) approved\n",
				shadowOf(success).getMessage().toString());
	}

	@Test
	public void nothingPendingOrARefusedFetchShowsNoRecord() {
		// ravi has no reports, so the list layout stays hidden.
		ApproveLeave none = open(intranet.signIn("ravi", "ravi123", "India", "ravi kumar", "Permanent"));
		assertEquals(View.GONE, none.record.getVisibility());
		// A wrong password makes the server refuse the fetch, which shows the no-record view and a
		// failure dialog.
		ApproveLeave refused = open(intranet.signIn("asha", "wrong", "India", "asha rao", "Permanent"));
		assertEquals(View.VISIBLE, refused.norecord.getVisibility());
		assertEquals("Employee retrieval Failed!", shadowOf(dialog("Failure")).getMessage().toString());
	}
}

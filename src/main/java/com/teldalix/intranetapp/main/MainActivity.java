package com.teldalix.intranetapp.main;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.admin.ApproveLeave;
import com.teldalix.intranetapp.admin.ApproveTimesheet;
import com.teldalix.intranetapp.bean.ApproveTimesheetBean;
import com.teldalix.intranetapp.leave.ApplyLeave;
import com.teldalix.intranetapp.leave.AvailableLeave;
import com.teldalix.intranetapp.leave.LeaveHistory;
import com.teldalix.intranetapp.timesheet.TimesheetFill;

/**
 * Hosts every screen in flContent. Started by the sign-in with the extras "username", "password",
 * "location", "name" and "employeeType", which the screens read from its intent.
 */
public class MainActivity extends AppCompatActivity {

	/** A fresh copy of the screen shown last, which Refresh opens again. */
	public static Fragment frm;
	public static ImageView bigImageView;
	/** The signed-in user's profile photo, set by the sign-in. */
	public static Bitmap profilePhoto;
	/** Offset of the timesheet approval page. */
	public static int initialCount = 0;
	/** The employee whose weeks the timesheet approval detail shows. */
	public static ApproveTimesheetBean approveTimesheetBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null) {
			show(new ContentAreaMain());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_home:
			show(new ContentAreaMain());
			return true;
		case R.id.menu_apply_leave:
			show(new ApplyLeave());
			return true;
		case R.id.menu_available_leave:
			show(new AvailableLeave());
			return true;
		case R.id.menu_leave_history:
			show(new LeaveHistory());
			return true;
		case R.id.menu_fill_timesheet:
			show(new TimesheetFill());
			return true;
		case R.id.menu_approve_leave:
			show(new ApproveLeave());
			return true;
		case R.id.menu_approve_timesheet:
			initialCount = 0;
			show(new ApproveTimesheet());
			return true;
		case R.id.menu_refresh:
			if (frm != null) {
				show(frm);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void show(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
	}
}

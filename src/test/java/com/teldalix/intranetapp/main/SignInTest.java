/*
 * Robolectric tests of LoginActivity's sign-in through to the home screen, against a local server
 * whose data the rule edits. A good pair starts MainActivity with the user's details as extras,
 * stores a photo in the static MainActivity.profilePhoto and finishes the login screen. The home
 * screen built from that Intent then shows a greeting chosen by the hour and a birthday pager
 * loaded once. A wrong pair shows the server's message, and an empty field is refused before any
 * Login call.
 */
package com.teldalix.intranetapp.main;

import static com.teldalix.intranetapp.IntranetRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalix.intranetapp.IntranetRule;
import com.teldalix.intranetapp.R;

import intranet.IntranetServer;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Two birthdays are set to the real today as day/month and the server's today is left null, so
	 * the birthday pager shows exactly those two whatever day the tests run.
	 */
	@Rule
	public IntranetRule intranet = new IntranetRule(IntranetRule.data(data -> {
		// ravi's and lena's birthdays moved to the real today
		JSONArray employees = data.getJSONArray("employees");
		for (int i = 0; i < employees.length(); i++) {
			JSONObject e = employees.getJSONObject(i);
			if (e.getString("userName").equals("ravi") || e.getString("userName").equals("lena"))
				e.put("birthday", new SimpleDateFormat("dd/MM").format(new Date()));
		}
	}), null);

	private LoginActivity signIn(String user, String password) {
		// profilePhoto is static and outlives a test, so it is cleared first; a photo left from an
		// earlier sign-in would otherwise pass the not-null check below.
		MainActivity.profilePhoto = null;
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.loginUserName)).setText(user);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		return login;
	}

	@Test
	public void goodPairOpensHomeWithNamePhotoGreetingAndBirthdays() {
		LoginActivity login = signIn("asha", "asha123");
		// The next started activity stays null until the Login answer is handled.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("asha", started.getStringExtra("username"));
		assertEquals("asha123", started.getStringExtra("password"));
		assertEquals("India", started.getStringExtra("location"));
		assertEquals("asha rao", started.getStringExtra("name"));
		assertEquals("Permanent", started.getStringExtra("employeeType"));
		assertNotNull(MainActivity.profilePhoto);
		assertTrue(login.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Expected greeting by hour: before 12 morning, before 16 afternoon, before 21 evening,
		// else night; hour 15 gives Good Afternoon and hour 21 gives Good Night.
		String greeting = hour < 12 ? "Good Morning" : hour < 16 ? "Good Afternoon" : hour < 21 ? "Good Evening" : "Good Night";
		assertEquals(greeting, ((TextView) main.findViewById(R.id.welcome)).getText().toString());
		assertEquals("Asha", ((TextView) main.findViewById(R.id.usernameZ)).getText().toString());
		assertTrue(((ImageView) main.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable);

		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager1);
		// Exactly two pages, one for each employee whose birthday was moved to today.
		await(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown.add(((TextView) pager.getChildAt(i).findViewById(R.id.viewPagerEmpName)).getText() + " / "
					+ ((TextView) pager.getChildAt(i).findViewById(R.id.viewPagerEmpLoc)).getText());
		}
		assertEquals(new HashSet<String>(Arrays.asList("ravi kumar / Pune", "lena schmidt / Munich")), shown);
		assertEquals(1, intranet.server.calls("GetBirthdays"));

		// Reopening home from the menu must rebuild the pager with both pages without a second
		// GetBirthdays call.
		intranet.open(main, R.id.menu_home);
		ViewPager again = (ViewPager) main.findViewById(R.id.view_pager1);
		assertNotNull(again.getAdapter());
		assertEquals(2, again.getAdapter().getCount());
		assertEquals(1, intranet.server.calls("GetBirthdays"));
	}

	@Test
	public void birthdayPagerKeepsOnlyThePagesBesideTheShownOne() throws Exception {
		intranet.server.stop();
		// Every employee gets the birthday that matches the fixed today, so the pager holds more
		// pages than the two child views it keeps.
		intranet.server = IntranetServer.start(8089, IntranetRule.data(data -> {
			JSONArray employees = data.getJSONArray("employees");
			for (int i = 0; i < employees.length(); i++) employees.getJSONObject(i).put("birthday", "01/12");
		}), LocalDate.of(2026, 12, 1));
		MainActivity main = intranet.signIn("asha", "asha123", "India", "asha rao", "Permanent");
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager1);
		await(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
		// Jumping to page 5 without animation must still leave two child views, so the pages moved
		// away from are removed.
		pager.setCurrentItem(5, false);
		IntranetRule.idle();
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() {
		LoginActivity login = signIn("asha", "nope");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast carries the server's message, and the login screen neither starts an activity
		// nor finishes.
		assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldIsRefusedWithoutACall() {
		LoginActivity login = signIn("asha", "");
		IntranetRule.idle();
		assertEquals("Please enter user name and password", ShadowToast.getTextOfLatestToast());
		// The empty password is refused with a toast, and no Login request reaches the server.
		assertEquals(0, intranet.server.calls("Login"));
		assertNull(shadowOf(login).peekNextStartedActivity());
	}
}

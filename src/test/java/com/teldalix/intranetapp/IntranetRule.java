package com.teldalix.intranetapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.teldalix.intranetapp.main.MainActivity;

import intranet.IntranetServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the intranet stand-in where the app's settings point (127.0.0.1:8089) for one test,
 * and opens the app's screens against it.
 */
public class IntranetRule extends ExternalResource {

	public static final File DATA = new File("stubs/intranet-server/intranet-data.json");

	public interface Change {
		void apply(JSONObject data) throws Exception;
	}

	/** The shipped data so changed, in a temporary file. */
	public static File data(Change change) {
		try {
			JSONObject json = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
			change.apply(json);
			File file = File.createTempFile("intranet-data", ".json");
			file.deleteOnExit();
			Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
			return file;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private final File data;
	private final LocalDate today;
	public IntranetServer server;

	public IntranetRule() {
		this(DATA, null);
	}

	public IntranetRule(File data, LocalDate today) {
		this.data = data;
		this.today = today;
	}

	@Override
	protected void before() throws Throwable {
		server = IntranetServer.start(8089, data, today);
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** MainActivity started as the sign-in starts it. */
	public MainActivity signIn(String username, String password, String location, String name, String employeeType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("username", username).putExtra("password", password).putExtra("location", location)
				.putExtra("name", name).putExtra("employeeType", employeeType);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Opens a screen from the activity's menu, as a user does. */
	@SuppressWarnings("unchecked")
	public <T extends Fragment> T open(MainActivity activity, int menuItem) {
		shadowOf(activity).clickMenuItem(menuItem);
		idle();
		return (T) activity.getFragmentManager().findFragmentById(R.id.flContent);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as the app's answers arrive on it. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

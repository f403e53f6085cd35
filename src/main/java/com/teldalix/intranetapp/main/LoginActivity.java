/*
 * Signs a user in against the server chosen in the location spinner. onCreate fills the spinner
 * from the comma-separated "locations" setting and registers the activity as the button's click
 * listener. onClick checks the inputs and calls invokeWS_Login. That method posts the credentials
 * as JSON to the location's base URL plus the "Login" service path. On success it decodes the
 * photo into MainActivity's shared static, then starts MainActivity with the user's details and
 * closes itself. Each failure path dismisses the progress dialog and shows a toast.
 */
package com.teldalix.intranetapp.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.teldalix.intranetapp.R;
import com.teldalix.intranetapp.util.Constants;
import com.teldalix.intranetapp.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in, the launcher: posts Login and, on success, starts MainActivity with the extras every
 * screen reads ("username", "password", "location", "name", "employeeType").
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

	EditText userName, password;
	Spinner location;
	Button signIn;
	/**
	 * Created in onCreate and reused by every request; the response callbacks dismiss it.
	 */
	ProgressDialog progress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userName = (EditText) findViewById(R.id.loginUserName);
		password = (EditText) findViewById(R.id.loginPassword);
		location = (Spinner) findViewById(R.id.loginLocation);
		signIn = (Button) findViewById(R.id.loginButton);
		progress = new ProgressDialog(this);
		progress.setTitle(Constants.progressBarTitle);
		progress.setMessage(Constants.progressBarMessage);
		// Stops a tap outside the dialog from closing it while the request is still running.
		progress.setCanceledOnTouchOutside(false);
		try {
			// Example: a setting of "India,UK" gives two entries, "India" and "UK", in that order.
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, Util.getProperty("locations", this).split(","));
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			location.setAdapter(dataAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		signIn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the user name is trimmed for this check. A password made only of spaces counts as
		// entered and is sent exactly as typed.
		if (userName.getText().toString().trim().length() == 0 || password.getText().toString().length() == 0) {
			Toast.makeText(this, "Please enter user name and password", Toast.LENGTH_LONG).show();
		} else {
			invokeWS_Login(userName.getText().toString().trim(), password.getText().toString(),
					location.getSelectedItem().toString());
		}
	}

	public void invokeWS_Login(final String user, final String pass, final String loc) {
		progress.show();
		AsyncHttpClient client = new AsyncHttpClient();
		StringEntity se = null;
		String url = "", controller = "";
		Context context = getApplicationContext();
		try {
			// The body is {"userName":…, "password":…}, for example
			// {"userName":"asha","password":"asha123"}.
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("userName", user);
			jsonParams.put("password", pass);
			se = new StringEntity(jsonParams.toString());
			// The location picks the base URL through the key "url." + location, so "India" reads
			// "url.India".
			url = Util.getURL(loc, context);
			controller = Util.getProperty("Login", context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.post(context, url + "/" + controller, se, "application/json", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// Dismissed before parsing, so the dialog closes on both the accepted and the
				// refused answer.
				progress.dismiss();
				try {
					JSONObject jsonstring = new JSONObject(response);
					// "Result" is read as a string and compared with the text "true", not parsed
					// as a boolean.
					if (jsonstring.getString("Result").contentEquals("true")) {
						byte[] photo = Base64.decode(jsonstring.getString("photo"), Base64.DEFAULT);
						// Stored in a static field so MainActivity can show the photo without
						// passing the bitmap through the intent.
						MainActivity.profilePhoto = BitmapFactory.decodeByteArray(photo, 0, photo.length);
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						intent.putExtra("username", user);
						intent.putExtra("password", pass);
						intent.putExtra("location", loc);
						intent.putExtra("name", jsonstring.getString("name"));
						intent.putExtra("employeeType", jsonstring.getString("employeeType"));
						startActivity(intent);
						// Removes the sign-in screen from the back stack, so Back from
						// MainActivity does not return to it.
						finish();
					} else {
						Toast.makeText(LoginActivity.this, jsonstring.getString("Response"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, Constants.JsonFormatError, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				progress.dismiss();
				// 404 and 500 get their own messages; any other status, including a failed
				// connection, gets the generic one.
				if (statusCode == 404) {
					Toast.makeText(LoginActivity.this, Constants.StatusCode404, Toast.LENGTH_LONG).show();
				} else if (statusCode == 500) {
					Toast.makeText(LoginActivity.this, Constants.StatusCode500, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(LoginActivity.this, Constants.StatusCodeOther, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}

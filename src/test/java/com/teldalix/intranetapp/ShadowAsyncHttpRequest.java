package com.teldalix.intranetapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * android-async-http 1.4.4 posts a request's answer to the main looper through a Handler that
 * holds the app's response handler only weakly; once the request has run nothing else holds it,
 * so a garbage collection before the looper gets to the answer drops it without a word (seen
 * here in the first test of a run). This keeps the response handler until the looper has passed
 * the request's messages, and counts the requests run. Registered in robolectric.properties.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpRequest", isInAndroidSdk = false)
public class ShadowAsyncHttpRequest {

	/** Requests run so far; the answer of each waits on the main looper. */
	public static final AtomicInteger finished = new AtomicInteger();

	@RealObject
	Object request;

	@Implementation
	public void run() {
		Shadow.directlyOn(request, "com.loopj.android.http.AsyncHttpRequest", "run");
		finished.incrementAndGet();
		Object responseHandler = ReflectionHelpers.getField(request, "responseHandler");
		new Handler(Looper.getMainLooper()).post(responseHandler::hashCode);
	}
}

/*
 * Gathers small static helpers used across the app. Some format names and compare dates. Others
 * read values from the properties file bundled in the app's assets. Each property read opens and
 * parses that file again, so nothing is cached between calls.
 */
package com.teldalix.intranetapp.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class Util {

	/**
	 * Settings file in assets: each service key's path, and each location's base URL under
	 * "url." + location.
	 */
	public static String SettingsFile = "intranet.properties";

	/**
	 * First letter of each space-separated word upper case, the rest lower case.
	 */
	public static String Capitalizer(String text) {
		StringBuilder sb = new StringBuilder();
		// Splitting on a single space keeps runs of spaces. "ravi  kumar" splits into "ravi", ""
		// and "kumar", and the empty word adds a separator but no letters, giving "Ravi  Kumar".
		for (String word : text.split(" ")) {
			if (sb.length() > 0)
				sb.append(" ");
			if (word.length() > 0)
				sb.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
		}
		return sb.toString();
	}

	public static boolean isSameDay(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1);
		cal2.setTime(date2);
		// Compares era, year and day-of-year in the default time zone, so times on the same
		// calendar day match.
		return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
				&& cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	public static String getProperty(String key, Context context) throws IOException {
		Properties properties = new Properties();
		// Opened on every call.
		InputStream inputStream = context.getAssets().open(SettingsFile);
		try {
			properties.load(inputStream);
		} finally {
			// The stream is closed even when load fails; the IOException still propagates to the
			// caller.
			inputStream.close();
		}
		// Returns null when the key is absent.
		return properties.getProperty(key);
	}

	public static String getURL(String location, Context context) throws IOException {
		return getProperty("url." + location, context);
	}

	/**
	 * The same dd/MM/yyyy dates, earliest first.
	 */
	public static List<String> dateSort(ArrayList<String> dates) {
		// Sorts a copy, so the caller's list keeps its order.
		List<String> sorted = new ArrayList<String>(dates);
		Collections.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String date1, String date2) {
				// A new format for each comparison, so no formatter instance is shared between
				// calls.
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				try {
					return format.parse(date1).compareTo(format.parse(date2));
				} catch (ParseException e) {
					// If either date fails to parse, the two strings are compared as text instead.
					// An empty string therefore sorts before "07/12/2026".
					return date1.compareTo(date2);
				}
			}
		});
		return sorted;
	}
}

/*
 * Holds shared text values: the loading dialog's title and message, messages named for HTTP 404,
 * HTTP 500 and other connection failures, a JSON read error message, and relative paths of font
 * files.
 */
package com.teldalix.intranetapp.util;

public class Constants {
	
	public static String progressBarTitle="Loading";
	public static String progressBarMessage="Please Wait...";
	
	public static String StatusCode404 = "Requested Service is Unavailable";
	public static String StatusCode500 = "Something went wrong at server end";
	public static String StatusCodeOther = "Connectivity Problem!";
	
	public static String JsonFormatError = "Error Occurred while reading JSON";
	
	//font
	public static String FontPrimaryRegular = "fonts/RobotoCondensed-Regular.ttf";
	public static String FontPrimaryLight = "fonts/RobotoCondensed-Light.ttf";
	public static String FontPrimaryBold = "fonts/RobotoCondensed-Bold.ttf";

	/**
	 * A Courgette face, apart from the Roboto Condensed primary family above.
	 */
	public static String FontEmailFontRegular = "fonts/Courgette-Regular.ttf";

}

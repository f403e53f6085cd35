/*
 * Orders timesheet detail beans by week start date by parsing each dd/MM/yyyy string into a Date,
 * since plain text order would compare the day digits first.
 */
package com.teldalix.intranetapp.util;

import com.teldalix.intranetapp.bean.ApproveTimesheetDetailBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class DateSortComparator implements Comparator<ApproveTimesheetDetailBean> {
	@Override
	public int compare(ApproveTimesheetDetailBean apdb1, ApproveTimesheetDetailBean apdb2) {
		// A new formatter on each call, so no SimpleDateFormat instance is shared between
		// comparisons.
		DateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
		Date dt1 = null;
		Date dt2 = null;
		try {
			dt1 = dt.parse(apdb1.getWeekStartDate());
			dt2 = dt.parse(apdb2.getWeekStartDate());

		} catch (ParseException e) {
			// A start date not in dd/MM/yyyy form is compared as text.
			return apdb1.getWeekStartDate().compareTo(apdb2.getWeekStartDate());
		}

		// Negative when the first week starts earlier, so sorting runs oldest first.
		return dt1.compareTo(dt2);
	}

}

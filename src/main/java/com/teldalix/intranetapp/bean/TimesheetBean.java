/*
 * Describes one day of a timesheet as thirteen String values: the same twelve day values as
 * ApproveTimesheetDetailComponentBean, plus timesheetId. Values are stored exactly as given, with
 * no parsing, so hours, dates and the is-prefixed markers stay text and may be null. The two
 * classes share no base type, so adding or renaming a day value means editing both.
 */
package com.teldalix.intranetapp.bean;

public class TimesheetBean {
    /**
     * These fields are package-private, so classes in this package can bypass the setters.
     */
    String weekStartDay;
    String hours;
    String timesheetFilledByUserTime;
    String dayOfWeek;
    /**
     * The full-day and half-day leave markers are four separate Strings. This class does not keep
     * them consistent, so a day can carry any mix of them.
     */
    String isFullDayLeaveRequested;
    String isFullDayLeaveApproved;
    String isHalfDayLeaveApproved;
    String isHalfDayLeaveRequested;
    String activity;
    String dateOfDay;
    String isHoliday;
    String timesheetFilledByUserName;
    /**
     * timesheetId is a String here, while ApproveTimesheetDetailBean keeps its timesheetId as an
     * Integer. Moving the value between them needs conversion, and Integer.parseInt throws
     * NumberFormatException on non-numeric text.
     */
    String timesheetId;

    /**
     * Leaves every field null until setters are called.
     */
    public TimesheetBean() {
    }

    /**
     * Order matters because all thirteen parameters are Strings. Here dateOfDay precedes
     * isHoliday, the reverse of ApproveTimesheetDetailComponentBean's constructor, and timesheetId
     * comes last. Copying arguments between the two constructors in the same order would swap the
     * date and the holiday marker.
     */
    public TimesheetBean(String weekStartDay, String hours, String timesheetFilledByUserTime, String dayOfWeek, String isFullDayLeaveRequested, String isFullDayLeaveApproved, String isHalfDayLeaveApproved, String isHalfDayLeaveRequested, String activity, String dateOfDay, String isHoliday, String timesheetFilledByUserName, String timesheetId) {
        this.weekStartDay = weekStartDay;
        this.hours = hours;
        this.timesheetFilledByUserTime = timesheetFilledByUserTime;
        this.dayOfWeek = dayOfWeek;
        this.isFullDayLeaveRequested = isFullDayLeaveRequested;
        this.isFullDayLeaveApproved = isFullDayLeaveApproved;
        this.isHalfDayLeaveApproved = isHalfDayLeaveApproved;
        this.isHalfDayLeaveRequested = isHalfDayLeaveRequested;
        this.activity = activity;
        this.dateOfDay = dateOfDay;
        this.isHoliday = isHoliday;
        this.timesheetFilledByUserName = timesheetFilledByUserName;
        this.timesheetId = timesheetId;
    }

    public String getWeekStartDay() {
        return weekStartDay;
    }

    public void setWeekStartDay(String weekStartDay) {
        this.weekStartDay = weekStartDay;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getTimesheetFilledByUserTime() {
        return timesheetFilledByUserTime;
    }

    public void setTimesheetFilledByUserTime(String timesheetFilledByUserTime) {
        this.timesheetFilledByUserTime = timesheetFilledByUserTime;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getIsFullDayLeaveRequested() {
        return isFullDayLeaveRequested;
    }

    public void setIsFullDayLeaveRequested(String isFullDayLeaveRequested) {
        this.isFullDayLeaveRequested = isFullDayLeaveRequested;
    }

    public String getIsFullDayLeaveApproved() {
        return isFullDayLeaveApproved;
    }

    public void setIsFullDayLeaveApproved(String isFullDayLeaveApproved) {
        this.isFullDayLeaveApproved = isFullDayLeaveApproved;
    }

    public String getIsHalfDayLeaveApproved() {
        return isHalfDayLeaveApproved;
    }

    public void setIsHalfDayLeaveApproved(String isHalfDayLeaveApproved) {
        this.isHalfDayLeaveApproved = isHalfDayLeaveApproved;
    }

    public String getIsHalfDayLeaveRequested() {
        return isHalfDayLeaveRequested;
    }

    public void setIsHalfDayLeaveRequested(String isHalfDayLeaveRequested) {
        this.isHalfDayLeaveRequested = isHalfDayLeaveRequested;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getDateOfDay() {
        return dateOfDay;
    }

    public void setDateOfDay(String dateOfDay) {
        this.dateOfDay = dateOfDay;
    }

    public String getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(String isHoliday) {
        this.isHoliday = isHoliday;
    }

    public String getTimesheetFilledByUserName() {
        return timesheetFilledByUserName;
    }

    public void setTimesheetFilledByUserName(String timesheetFilledByUserName) {
        this.timesheetFilledByUserName = timesheetFilledByUserName;
    }

    public String getTimesheetId() {
        return timesheetId;
    }

    public void setTimesheetId(String timesheetId) {
        this.timesheetId = timesheetId;
    }
}

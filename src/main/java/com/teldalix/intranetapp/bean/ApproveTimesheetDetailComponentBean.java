/*
 * Holds one day of a timesheet as twelve String values, including leave and holiday markers, the
 * hours entered, and who filled the day in and when. Instances are collected in the per-day list
 * of ApproveTimesheetDetailBean. No value is parsed or checked, so hours and the is-prefixed
 * markers keep whatever text the caller supplies.
 */
package com.teldalix.intranetapp.bean;

public class ApproveTimesheetDetailComponentBean {
    /**
     * All fields are package-private Strings that other classes in this package can read and write
     * directly.
     */
    String weekStartDay;
    String hours;
    String timesheetFilledByUserTime;
    String dayOfWeek;
    /**
     * These four leave markers are independent Strings, and nothing here keeps the full-day and
     * half-day values consistent with each other.
     */
    String isFullDayLeaveRequested;
    String isFullDayLeaveApproved;
    String isHalfDayLeaveApproved;
    String isHalfDayLeaveRequested;
    String activity;
    String isHoliday;
    String dateOfDay;
    String timesheetFilledByUserName;

    /**
     * Leaves every field null until setters are called.
     */
    public ApproveTimesheetDetailComponentBean() {
    }

    /**
     * Takes twelve positional String parameters. Here isHoliday comes before dateOfDay, the
     * reverse of TimesheetBean's constructor. The full-day markers are ordered requested then
     * approved, but the half-day markers are ordered approved then requested. A swapped argument
     * still compiles.
     */
    public ApproveTimesheetDetailComponentBean(String weekStartDay, String hours, String timesheetFilledByUserTime, String dayOfWeek, String isFullDayLeaveRequested, String isFullDayLeaveApproved, String isHalfDayLeaveApproved, String isHalfDayLeaveRequested, String activity, String isHoliday, String dateOfDay,String timesheetFilledByUserName) {
        this.weekStartDay = weekStartDay;
        this.hours = hours;
        this.timesheetFilledByUserTime = timesheetFilledByUserTime;
        this.dayOfWeek = dayOfWeek;
        this.isFullDayLeaveRequested = isFullDayLeaveRequested;
        this.isFullDayLeaveApproved = isFullDayLeaveApproved;
        this.isHalfDayLeaveApproved = isHalfDayLeaveApproved;
        this.isHalfDayLeaveRequested = isHalfDayLeaveRequested;
        this.activity = activity;
        this.isHoliday = isHoliday;
        this.dateOfDay= dateOfDay;
        this.timesheetFilledByUserName= timesheetFilledByUserName;
    }

    public String getWeekStartDay() {
        return weekStartDay;
    }

    public void setWeekStartDay(String weekStartDay) {
        this.weekStartDay = weekStartDay;
    }

    /**
     * Hours are kept as a String, so any arithmetic on them needs parsing by the caller. This
     * class accepts any text, including null.
     */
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

    public String getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(String isHoliday) {
        this.isHoliday = isHoliday;
    }

    public String getDateOfDay() {
        return dateOfDay;
    }

    public void setDateOfDay(String dateOfDay) {
        this.dateOfDay = dateOfDay;
    }

    /**
     * The filler's name is stored apart from timesheetFilledByUserTime. The constructor takes the
     * time as its third argument and the name as its last.
     */
    public String getTimesheetFilledByUserName() {
        return timesheetFilledByUserName;
    }

    public void setTimesheetFilledByUserName(String timesheetFilledByUserName) {
        this.timesheetFilledByUserName = timesheetFilledByUserName;
    }
}

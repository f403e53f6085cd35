/*
 * Stores eight String values about a leave request, filled in by position through one constructor,
 * plus a boolean selection flag. Getters and setters read and replace each value with no checks or
 * conversion.
 */
package com.teldalix.intranetapp.bean;

public class ApproveLeaveBean {

    /**
     * These fields have no access modifier, so they are package-private and other classes in this
     * package can read or write them directly, bypassing the setters.
     */
    String empName;
    String leaveType ;
    String dateofleave;
    String totalDays;
    String availableLeave;
    String comment;
    String leaveDayType;
    String leaveId;
    /**
     * The constructor does not set this, so it starts false until setSelected is called.
     */
    private boolean selected;



    /**
     * Argument order differs from field order: comment comes fourth, before totalDays and
     * availableLeave. Every parameter is a String, so swapping two arguments still compiles and
     * silently stores values in the wrong fields.
     */
    public ApproveLeaveBean(String empName,String leaveType, String dateofleave, String comment, String totalDays, String availableLeave,String leaveDayType,String leaveId) {
        this.empName = empName;
        this.leaveType = leaveType;
        this.dateofleave = dateofleave;
        this.totalDays= totalDays;
        this.availableLeave = availableLeave;
        this.comment= comment;
        this.leaveDayType = leaveDayType;
        this.leaveId=leaveId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getDateofleave() {
        return dateofleave;
    }

    public void setDateofleave(String dateofleave) {
        this.dateofleave = dateofleave;
    }

    public String getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(String totalDays) {
        this.totalDays = totalDays;
    }

    /**
     * This pair and getAvailableLeave/setAvailableLeave below read and write the same
     * availableLeave field, so either spelling sees a change made through the other.
     */
    public String getavailableLeave() {
        return availableLeave;
    }

    public void setavailableLeave(String availableLeave) {
        this.availableLeave = availableLeave;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLeaveDayType() {
        return leaveDayType;
    }

    public void setLeaveDayType(String leaveDayType) {
        this.leaveDayType = leaveDayType;
    }

    public String getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(String leaveId) {
        this.leaveId = leaveId;
    }

    public String getAvailableLeave() {
        return availableLeave;
    }

    public void setAvailableLeave(String availableLeave) {
        this.availableLeave = availableLeave;
    }
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}

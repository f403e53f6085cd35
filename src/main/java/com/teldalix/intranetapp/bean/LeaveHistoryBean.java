/*
 * Holds one past leave entry as eight String values covering status, dates, type, total count,
 * approver, comment and day type. Getters and setters expose them with no checks.
 */
package com.teldalix.intranetapp.bean;

public class LeaveHistoryBean {


    /**
     * These fields are package-private, so other classes in this package can read and change them
     * without going through the setters.
     */
    String status;
    String leaveDates;
    String leaveType ;
    String totalLeaves;
    String approvedRejectedBy;
    String leaveId;
    String comment;
    String dayType;


    /**
     * leaveId is the first argument although it is declared sixth, and comment and dayType follow
     * approvedRejectedBy. All eight parameters are Strings, so a misordered call compiles and
     * stores values in the wrong fields.
     */
    public LeaveHistoryBean(String leaveId,String status, String leaveDates, String leaveType, String totalLeaves, String approvedRejectedBy, String comment,String dayType) {
        this.status = status;
        this.leaveDates = leaveDates;
        this.leaveType = leaveType;
        this.totalLeaves= totalLeaves;
        this.approvedRejectedBy = approvedRejectedBy;
        this.leaveId=leaveId;
        this.comment= comment;
        this.dayType = dayType;
    }

    public String getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(String leaveId) {
        this.leaveId = leaveId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getLeaveDates() {
        return leaveDates;
    }

    public void setLeaveDates(String leaveDates) {
        this.leaveDates = leaveDates;
    }

    /**
     * totalLeaves is text, not a number, so callers that add or compare counts must parse it.
     */
    public String getTotalLeaves() {
        return totalLeaves;
    }

    public void setTotalLeaves(String totalLeaves) {
        this.totalLeaves = totalLeaves;
    }

    public String getApprovedRejectedBy() {
        return approvedRejectedBy;
    }

    public void setApprovedRejectedBy(String approvedRejectedBy) {
        this.approvedRejectedBy = approvedRejectedBy;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }
}

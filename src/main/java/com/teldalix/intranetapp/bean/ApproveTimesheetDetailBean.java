/*
 * Groups one employee's week of timesheet data: identifiers, the week start, a total hour count, a
 * status string, a selection flag and a list of per-day ApproveTimesheetDetailComponentBean
 * entries. The class only stores and returns values. Nothing here derives weekTotalHours from the
 * per-day list, so the two can disagree if a caller sets them separately.
 */
package com.teldalix.intranetapp.bean;

import java.util.List;

public class ApproveTimesheetDetailBean {
    String empId;
    Integer timesheetId;
    String weekStartDate;
    Integer weekTotalHours;
    String weekStatus;
    List<ApproveTimesheetDetailComponentBean> approveTimesheetDetailComponentList;
    /**
     * This is a boxed Boolean, and the no-arg constructor leaves it null. Unboxing that null, for
     * example in an if test, throws NullPointerException.
     */
    Boolean isSelected;
    /**
     * Leaves every field null, so values must then come through the setters.
     */
    public ApproveTimesheetDetailBean() {
    }

    public ApproveTimesheetDetailBean(String empId, Integer timesheetId, String weekStartDate, Integer weekTotalHours, String weekStatus, List<ApproveTimesheetDetailComponentBean> approveTimesheetDetailComponentList,Boolean isSelected) {
        this.empId = empId;
        this.timesheetId = timesheetId;
        this.weekStartDate = weekStartDate;
        this.weekTotalHours = weekTotalHours;
        this.weekStatus = weekStatus;
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through this bean.
        this.approveTimesheetDetailComponentList= approveTimesheetDetailComponentList;
        this.isSelected=isSelected;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public Integer getTimesheetId() {
        return timesheetId;
    }

    public void setTimesheetId(Integer timesheetId) {
        this.timesheetId = timesheetId;
    }

    public String getWeekStartDate() {
        return weekStartDate;
    }

    public void setWeekStartDate(String weekStartDate) {
        this.weekStartDate = weekStartDate;
    }

    public Integer getWeekTotalHours() {
        return weekTotalHours;
    }

    public void setWeekTotalHours(Integer weekTotalHours) {
        this.weekTotalHours = weekTotalHours;
    }

    public String getWeekStatus() {
        return weekStatus;
    }

    public void setWeekStatus(String weekStatus) {
        this.weekStatus = weekStatus;
    }

    public List<ApproveTimesheetDetailComponentBean> getApproveTimesheetDetailComponentList() {
        return approveTimesheetDetailComponentList;
    }

    public void setApproveTimesheetDetailComponentList(List<ApproveTimesheetDetailComponentBean> approveTimesheetDetailComponentList) {
        this.approveTimesheetDetailComponentList = approveTimesheetDetailComponentList;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean selected) {
        isSelected = selected;
    }
}

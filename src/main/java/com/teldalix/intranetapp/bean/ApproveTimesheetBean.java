/*
 * Holds one employee's id, display name and list of week details for the timesheet approval
 * screens. Each field is filled through its setter and read back through its getter. The setter
 * keeps the list it is given, so the caller and this object share the same list.
 */
package com.teldalix.intranetapp.bean;

import java.util.List;

/**
 * One employee in the timesheet approval list, with that employee's weeks.
 */
public class ApproveTimesheetBean {
    String empId;
    String empName;
    /**
     * Null until set; the getter then returns null.
     */
    List<ApproveTimesheetDetailBean> approveTimesheetBeanDetailList;

    public ApproveTimesheetBean() {
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public List<ApproveTimesheetDetailBean> getApproveTimesheetBeanDetailList() {
        return approveTimesheetBeanDetailList;
    }

    public void setApproveTimesheetBeanDetailList(List<ApproveTimesheetDetailBean> approveTimesheetBeanDetailList) {
        this.approveTimesheetBeanDetailList = approveTimesheetBeanDetailList;
    }
}

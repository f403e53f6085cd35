/*
 * Carries three String values for one birthday listing: a name, a location and a date. The only
 * constructor sets them, and getters and setters expose them; the date is kept as text with no
 * parsing.
 */
package com.teldalix.intranetapp.bean;

public class EmployeeBirthdaysBean {

    String empName;
    String empLocaton;
    String bdayDate;

    public EmployeeBirthdaysBean(String empName, String empLocaton, String bdayDate) {
        this.empName = empName;
        this.empLocaton = empLocaton;
        this.bdayDate = bdayDate;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpLocaton() {
        return empLocaton;
    }

    public void setEmpLocaton(String empLocaton) {
        this.empLocaton = empLocaton;
    }

    public String getBdayDate() {
        return bdayDate;
    }

    public void setBdayDate(String bdayDate) {
        this.bdayDate = bdayDate;
    }
}

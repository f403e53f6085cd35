// Stand-in for the company's intranet web service, used for tests and local runs; not part of the app.
// This file: the timesheet keys (GetTimeSheet, SubmitTimeSheet) and the timesheet approvals
// (GetBulkTimesheetApprove, SubmitBulkTimesheetApprove).
package intranet;

import intranet.Data.Employee;
import intranet.Data.LeaveRequest;
import intranet.Data.Refusal;
import intranet.Data.Week;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class Timesheet {
    private Timesheet() {}

    /** Result "true" and one key per open week (its Monday) holding its seven days; or "Blocked". */
    static JSONObject get(Data d, Employee u, JSONObject req) throws Exception {
        if (u.timesheetBlocked)
            return new JSONObject().put("Result", "Blocked").put("Response", "Your timesheet is blocked; please contact your manager");
        // Every key but Result must be a week: the app reads all the others as weeks.
        JSONObject res = new JSONObject().put("Result", "true");
        for (LocalDate monday : d.weeksOfMonth()) {
            Week w = d.week(u, monday);
            if (!w.status.equals("Approved")) res.put(Data.fmt(monday), days(d, u, w, false));
        }
        return res;
    }

    /**
     * The week's days, Monday to Sunday, with the keys GetTimeSheet uses, or (forApproval) the
     * spellings GetBulkTimesheetApprove uses: timesheet_id, timesheetFilledByusertime, dayofWeek,
     * timesheetFilledByUsername, dateofDay.
     */
    private static JSONArray days(Data d, Employee u, Week w, boolean forApproval) throws Exception {
        LocalDate today = d.today();
        JSONArray days = new JSONArray();
        for (LocalDate day = w.start; day.isBefore(w.start.plusDays(7)); day = day.plusDays(1)) {
            String activity = w.activity.getOrDefault(day, "");
            int hours = w.hours.getOrDefault(day, 0);
            if (day.getMonthValue() != today.getMonthValue() || day.getYear() != today.getYear()) {
                activity = "Inaccessible Month";
                hours = 0;
            } else if (day.isAfter(today)) {
                activity = "Future Date";
                hours = 0;
            }
            LeaveRequest leave = d.leaveOn(u, day);
            boolean half = leave != null && leave.dayType.equals("Half Day");
            boolean approved = leave != null && leave.status.equals("Approved");
            // the approval screen capitalises the name, so there it is never empty
            String filledBy = forApproval ? u.name : w.filledAt.isEmpty() ? "" : u.userName;
            days.put(new JSONObject()
                    .put(forApproval ? "timesheet_id" : "timeSheet_id", String.valueOf(w.id))
                    .put("activity", activity)
                    .put("hours", String.valueOf(hours))
                    .put(forApproval ? "timesheetFilledByusertime" : "timesheetFilledByUserTime", w.filledAt)
                    .put(forApproval ? "dayofWeek" : "dayOfWeek", day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH))
                    .put("isFullDayLeaveRequested", String.valueOf(leave != null && !half && !approved))
                    .put("isHalfDayLeaveRequested", String.valueOf(half && !approved))
                    .put("isHalfDayLeaveApproved", String.valueOf(half && approved))
                    .put("isFullDayLeaveApproved", String.valueOf(leave != null && !half && approved))
                    .put("isHoliday", String.valueOf(d.isHoliday(u, day)))
                    .put(forApproval ? "timesheetFilledByUsername" : "timesheetFilledByUserName", filledBy)
                    .put(forApproval ? "dateofDay" : "dateOfDay", Data.fmt(day)));
        }
        return days;
    }

    /** Stores the hours and activities sent for an open week and marks it submitted. */
    static JSONObject submit(Data d, Employee u, JSONObject req) throws Exception {
        if (u.timesheetBlocked) throw new Refusal("Your timesheet is blocked; please contact your manager");
        LocalDate monday = Data.date(req.optString("selectedTimesheetDate"), "week");
        if (!d.weeksOfMonth().contains(monday)) throw new Refusal("Week " + Data.fmt(monday) + " is not open");
        Week w = d.week(u, monday);
        if (w.status.equals("Approved")) throw new Refusal("Week " + Data.fmt(monday) + " is already approved");
        if (!req.optString("timeSheet_id").trim().equals(String.valueOf(w.id)))
            throw new Refusal("timeSheet_id " + req.optString("timeSheet_id") + " is not that of week " + Data.fmt(monday));
        List<String> dates = Data.listText(req.optString("weekDates"));
        List<String> hours = Data.listText(req.optString("weekEnteredHours"));
        List<String> activities = Data.listText(req.optString("weekEnteredActivitie"));
        // empty lists are fine: a week of holidays and leave has nothing to send
        if (dates.size() != hours.size() || dates.size() != activities.size())
            throw new Refusal("weekDates, weekEnteredHours and weekEnteredActivitie must be lists of the same length");
        LocalDate today = d.today();
        List<LocalDate> days = new ArrayList<>();
        List<Integer> hs = new ArrayList<>();
        for (int i = 0; i < dates.size(); i++) {
            LocalDate day = Data.date(dates.get(i), "day");
            if (day.isBefore(monday) || day.isAfter(monday.plusDays(6)) || day.getMonthValue() != today.getMonthValue()
                    || day.isAfter(today))
                throw new Refusal(dates.get(i) + " is not an open day of week " + Data.fmt(monday));
            int h;
            try {
                h = Integer.parseInt(hours.get(i).trim());
            } catch (NumberFormatException e) {
                throw new Refusal("Unreadable hours '" + hours.get(i) + "' for " + dates.get(i));
            }
            if (h < 0 || h > 24) throw new Refusal("Hours for " + dates.get(i) + " must be 0 to 24");
            days.add(day);
            hs.add(h);
        }
        for (int i = 0; i < days.size(); i++) {
            w.hours.put(days.get(i), hs.get(i));
            w.activity.put(days.get(i), activities.get(i));
        }
        w.status = "Submitted";
        w.filledAt = Data.fmt(today) + " " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        return IntranetServer.ok("Timesheet for week " + Data.fmt(monday) + " submitted (" + w.totalHours() + " hours)");
    }

    /** Ten reports from initialCount, each with their submitted and approved weeks of the month. */
    static JSONObject pending(Data d, Employee u, JSONObject req) throws Exception {
        List<Employee> reports = d.reportsOf(u);
        int from = Math.min(Math.max(req.optInt("initialCount", 0), 0), reports.size());
        JSONObject employees = new JSONObject();
        for (Employee e : reports.subList(from, Math.min(from + 10, reports.size()))) {
            JSONObject weeks = new JSONObject();
            for (LocalDate monday : d.weeksOfMonth()) {
                Week w = d.week(e, monday);
                if (w.status.equals("Submitted") || w.status.equals("Approved"))
                    weeks.put(Data.fmt(monday) + "|" + w.totalHours() + "|" + w.status, days(d, e, w, true));
            }
            employees.put(e.userName + "|" + e.name, weeks);
        }
        return new JSONObject().put("Result", "true").put("Totalemployees", String.valueOf(reports.size()))
                .put("EmployeesTimesheet", employees);
    }

    /**
     * Approve: one line per week, "text|success" when approved, "text|failure" when it cannot be
     * (not submitted, already approved). Reject: reopens the submitted or approved weeks; a message.
     */
    static JSONObject decide(Data d, Employee u, JSONObject req) throws Exception {
        String empId = req.optString("selectedEmployeeId").trim();
        Employee e = d.employees.get(empId);
        if (e == null || !u.userName.equals(e.manager)) throw new Refusal(empId + " is not one of your reports");
        List<String> weeks = Data.listText(req.optString("selectedTimesheetWeekList"));
        if (weeks.isEmpty()) throw new Refusal("No week selected");
        List<Week> chosen = new ArrayList<>();
        for (String s : weeks) {
            LocalDate monday = Data.date(s, "week");
            chosen.add(d.week(e, monday));
        }
        String action = req.optString("timesheetAction");
        if (action.equals("Approve")) {
            JSONArray lines = new JSONArray();
            for (Week w : chosen) {
                String text = "Week " + Data.fmt(w.start) + " of " + e.name;
                if (w.status.equals("Submitted")) {
                    w.status = "Approved";
                    lines.put(text + " approved (" + w.totalHours() + " hours)|success");
                } else {
                    lines.put(text + (w.status.equals("Approved") ? " is already approved" : " is not submitted") + "|failure");
                }
            }
            return IntranetServer.ok(lines);
        }
        if (action.equals("Reject")) {
            List<String> reopened = new ArrayList<>();
            for (Week w : chosen) {
                if (w.status.equals("Submitted") || w.status.equals("Approved")) {
                    w.status = "Rejected";
                    reopened.add(Data.fmt(w.start));
                }
            }
            if (reopened.isEmpty()) throw new Refusal("None of the weeks is submitted");
            return IntranetServer.ok("Timesheet of " + e.name + " rejected and reopened for week(s) " + String.join(", ", reopened));
        }
        throw new Refusal("Unknown timesheetAction: " + action);
    }
}

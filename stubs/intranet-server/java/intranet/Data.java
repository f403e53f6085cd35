// Stand-in for the company's intranet web service, used for tests and local runs; not part of the app.
// This file: the data the stand-in serves (read from the data file, changed in memory only) and
// the rules shared by the service keys. The data file's format is described in IntranetServer.
package intranet;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Data {

    /** A request refused with a message: answered as Result "false", Response the message. */
    static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        Refusal(String message) { super(message); }
    }

    static final class Employee {
        String userName, password, name, employeeType, location, branch, manager, photo;
        int birthDay, birthMonth;
        boolean timesheetBlocked;
        final List<Balance> leaves = new ArrayList<>();
        final List<LocalDate> compOffDates = new ArrayList<>();
        boolean inGermany() { return "Germany".equals(location); }
    }

    static final class Balance {
        String type;
        double total, carriedForward, toEncash, taken;
        LocalDate validFrom, validTo;
    }

    static final class LeaveRequest {
        int id;
        String userName, leaveType, dayType, halfDayType, comment, status, statusChangeBy, managerComment;
        LocalDate from, to;
        double days;
        final List<LocalDate> compOffDates = new ArrayList<>();
        boolean active() { return "Requested".equals(status) || "Approved".equals(status); }
    }

    /** One employee's timesheet week, Monday to Sunday. Status: Open, Submitted, Approved or Rejected. */
    static final class Week {
        int id;
        LocalDate start;
        String status = "Open", filledAt = "";
        final Map<LocalDate, Integer> hours = new HashMap<>();
        final Map<LocalDate, String> activity = new HashMap<>();
        int totalHours() { return hours.values().stream().mapToInt(Integer::intValue).sum(); }
    }

    private static final class Holiday {
        LocalDate date;      // null for a holiday every year on day/month
        int day, month;
        String location;     // null for every location
    }

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);

    private final LocalDate fixedToday;
    final Map<String, Employee> employees = new LinkedHashMap<>();
    private final List<Holiday> holidays = new ArrayList<>();
    final List<LeaveRequest> requests = new ArrayList<>();
    private final Map<String, Week> weeks = new HashMap<>();
    private int nextLeaveId = 1, nextTimesheetId = 1;

    Data(JSONObject json, LocalDate today) throws Exception {
        fixedToday = today;
        JSONArray hs = json.optJSONArray("holidays");
        for (int i = 0; hs != null && i < hs.length(); i++) {
            JSONObject o = hs.getJSONObject(i);
            Holiday h = new Holiday();
            String date = o.getString("date");
            if (date.length() == 5) {
                int[] dm = dayMonth(date);
                h.day = dm[0];
                h.month = dm[1];
            } else {
                h.date = date(date, "holiday date");
            }
            h.location = o.has("location") ? o.getString("location") : null;
            holidays.add(h);
        }
        JSONArray es = json.getJSONArray("employees");
        for (int i = 0; i < es.length(); i++) {
            JSONObject o = es.getJSONObject(i);
            Employee e = new Employee();
            e.userName = o.getString("userName");
            e.password = o.getString("password");
            e.name = o.getString("name");
            e.employeeType = o.optString("employeeType", "Permanent");
            e.location = o.optString("location", "India");
            e.branch = o.optString("branch", "");
            e.manager = o.optString("manager", "");
            e.photo = o.optString("photo", "");
            if (!o.optString("birthday", "").isEmpty()) {
                int[] dm = dayMonth(o.getString("birthday"));
                e.birthDay = dm[0];
                e.birthMonth = dm[1];
            }
            e.timesheetBlocked = o.optBoolean("timesheetBlocked", false);
            JSONArray ls = o.optJSONArray("leaves");
            for (int k = 0; ls != null && k < ls.length(); k++) {
                JSONObject l = ls.getJSONObject(k);
                Balance b = new Balance();
                b.type = l.getString("type");
                b.total = l.optDouble("total", 0);
                b.carriedForward = l.optDouble("carriedForward", 0);
                b.toEncash = l.optDouble("toEncash", 0);
                b.taken = l.optDouble("taken", 0);
                b.validFrom = l.has("validFrom") ? date(l.getString("validFrom"), "validFrom") : null;
                b.validTo = l.has("validTo") ? date(l.getString("validTo"), "validTo") : null;
                e.leaves.add(b);
            }
            e.compOffDates.addAll(dates(o.optJSONArray("compOffDates")));
            employees.put(e.userName, e);
        }
        JSONArray rs = json.optJSONArray("leaveRequests");
        for (int i = 0; rs != null && i < rs.length(); i++) {
            JSONObject o = rs.getJSONObject(i);
            Employee e = employees.get(o.getString("userName"));
            if (e == null) throw new IllegalArgumentException("leave request of unknown user " + o.getString("userName"));
            LeaveRequest r = new LeaveRequest();
            r.id = o.optInt("id", 0);
            r.userName = e.userName;
            r.leaveType = o.getString("leaveType");
            r.dayType = o.optString("dayType", "Full Day");
            r.halfDayType = o.optString("halfDayType", "Half Day".equals(r.dayType) ? "First Half" : "");
            r.from = date(o.getString("from"), "from");
            r.to = date(o.optString("to", o.getString("from")), "to");
            r.comment = o.optString("comment", "");
            r.status = o.optString("status", "Requested");
            r.statusChangeBy = o.optString("statusChangeBy", "");
            r.managerComment = o.optString("managerComment", "");
            r.days = workingDays(e, r.from, r.to, "Half Day".equals(r.dayType));
            r.compOffDates.addAll(dates(o.optJSONArray("compOffDates")));
            nextLeaveId = Math.max(nextLeaveId, r.id + 1);
            requests.add(r);
        }
        for (LeaveRequest r : requests) if (r.id == 0) r.id = nextLeaveId++;
        JSONArray ts = json.optJSONArray("timesheets");
        for (int i = 0; ts != null && i < ts.length(); i++) {
            JSONObject o = ts.getJSONObject(i);
            Employee e = employees.get(o.getString("userName"));
            if (e == null) throw new IllegalArgumentException("timesheet of unknown user " + o.getString("userName"));
            Week w = week(e, date(o.getString("weekStart"), "weekStart"));
            w.status = o.optString("status", "Submitted");
            w.filledAt = o.optString("filledAt", "");
            JSONObject days = o.optJSONObject("days");
            for (java.util.Iterator<String> it = days == null ? null : days.keys(); it != null && it.hasNext(); ) {
                String day = it.next();
                JSONArray v = days.getJSONArray(day);
                w.hours.put(date(day, "timesheet day"), v.getInt(0));
                w.activity.put(date(day, "timesheet day"), v.optString(1, ""));
            }
        }
    }

    LocalDate today() { return fixedToday != null ? fixedToday : LocalDate.now(); }

    // ---- dates and numbers ----

    static LocalDate date(String text, String what) throws Refusal {
        try {
            return LocalDate.parse(text == null ? "" : text.trim(), DMY);
        } catch (DateTimeParseException e) {
            throw new Refusal("Unreadable " + what + " '" + text + "': expected dd/MM/yyyy");
        }
    }

    static String fmt(LocalDate d) { return d.format(DMY); }

    static String range(LocalDate from, LocalDate to) { return fmt(from) + " to " + fmt(to); }

    /** Days as text: "2", "0.5". */
    static String num(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    private static int[] dayMonth(String text) throws Refusal {
        LocalDate d = date(text + "/2000", "day and month"); // 2000 is a leap year, so 29/02 reads
        return new int[] {d.getDayOfMonth(), d.getMonthValue()};
    }

    private static List<LocalDate> dates(JSONArray a) throws Exception {
        List<LocalDate> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(date(a.getString(i), "date"));
        return out;
    }

    /**
     * Reads a list the app sends as text, Java's ArrayList.toString() of quoted or bare items:
     * "['12', '15']", "[8, 0]", "['Coding, review', '']". Anything else is refused.
     */
    static List<String> listText(String text) throws Refusal {
        Refusal bad = new Refusal("Malformed list: " + text);
        String s = text == null ? "" : text.trim();
        if (s.length() < 2 || s.charAt(0) != '[' || s.charAt(s.length() - 1) != ']') throw bad;
        List<String> items = new ArrayList<>();
        int i = 1, end = s.length() - 1;
        if (s.substring(1, end).trim().isEmpty()) return items;
        while (true) {
            while (s.charAt(i) == ' ') i++;
            int next; // index of the ',' or ']' after the item
            char q = s.charAt(i);
            if (q == '\'' || q == '"') {
                // the closing quote is the first one followed by optional spaces and ',' or the end
                int j = i + 1;
                while (true) {
                    j = s.indexOf(q, j);
                    if (j < 0 || j >= end) throw bad;
                    int k = j + 1;
                    while (s.charAt(k) == ' ') k++;
                    if (s.charAt(k) == ',' || k == end) { next = k; break; }
                    j++;
                }
                items.add(s.substring(i + 1, j));
            } else {
                next = s.indexOf(',', i);
                if (next < 0) next = end;
                String item = s.substring(i, next).trim();
                if (item.isEmpty() || item.contains("'") || item.contains("\"")) throw bad;
                items.add(item);
            }
            if (next == end) return items;
            i = next + 1;
            if (i >= end) throw bad; // a trailing comma
        }
    }

    // ---- holidays and working days ----

    boolean isHoliday(Employee e, LocalDate d) {
        for (Holiday h : holidays) {
            boolean sameDay = h.date != null ? h.date.equals(d) : h.day == d.getDayOfMonth() && h.month == d.getMonthValue();
            if (sameDay && (h.location == null || h.location.equals(e.location))) return true;
        }
        return false;
    }

    static boolean isWeekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    boolean isWorkingDay(Employee e, LocalDate d) { return !isWeekend(d) && !isHoliday(e, d); }

    /** Working days from..to (weekends and the employee's holidays not counted); a half day is 0.5. */
    double workingDays(Employee e, LocalDate from, LocalDate to, boolean halfDay) {
        int n = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) if (isWorkingDay(e, d)) n++;
        return halfDay ? n * 0.5 : n;
    }

    // ---- leave ----

    static boolean isCompOff(String type) { return type.trim().equalsIgnoreCase("Comp Off"); }

    Balance balance(Employee e, String type) {
        for (Balance b : e.leaves) if (b.type.equalsIgnoreCase(type.trim())) return b;
        return null;
    }

    LocalDate validFrom(Balance b) { return b.validFrom != null ? b.validFrom : LocalDate.of(today().getYear(), 1, 1); }

    LocalDate validTo(Balance b) { return b.validTo != null ? b.validTo : LocalDate.of(today().getYear(), 12, 31); }

    /** Days of this type in the employee's requests with the given status. */
    double daysWithStatus(Employee e, String type, String status) {
        double n = 0;
        for (LeaveRequest r : requests)
            if (r.userName.equals(e.userName) && r.leaveType.equalsIgnoreCase(type) && r.status.equals(status)) n += r.days;
        return n;
    }

    double taken(Employee e, Balance b) { return b.taken + daysWithStatus(e, b.type, "Approved"); }

    /** Total plus carried forward, less what is set aside to encash, taken, or requested. */
    double available(Employee e, Balance b) {
        return b.total + b.carriedForward - b.toEncash - taken(e, b) - daysWithStatus(e, b.type, "Requested");
    }

    /** Earned comp-off dates set against the employee's requests with the given status. */
    List<LocalDate> compOffWithStatus(Employee e, String status) {
        List<LocalDate> out = new ArrayList<>();
        for (LeaveRequest r : requests)
            if (r.userName.equals(e.userName) && r.status.equals(status)) out.addAll(r.compOffDates);
        return out;
    }

    /** Earned comp-off dates not yet set against a requested or approved leave, earliest first. */
    List<LocalDate> unusedCompOff(Employee e) {
        List<LocalDate> out = new ArrayList<>(e.compOffDates);
        out.removeAll(compOffWithStatus(e, "Requested"));
        out.removeAll(compOffWithStatus(e, "Approved"));
        out.sort(null);
        return out;
    }

    /** The employee's requested or approved leave covering working day d, or null. */
    LeaveRequest leaveOn(Employee e, LocalDate d) {
        if (!isWorkingDay(e, d)) return null;
        for (LeaveRequest r : requests)
            if (r.userName.equals(e.userName) && r.active() && !d.isBefore(r.from) && !d.isAfter(r.to)) return r;
        return null;
    }

    LeaveRequest addRequest(LeaveRequest r) {
        r.id = nextLeaveId++;
        requests.add(r);
        return r;
    }

    // ---- people and timesheet weeks ----

    List<Employee> reportsOf(Employee manager) {
        List<Employee> out = new ArrayList<>();
        for (Employee e : employees.values()) if (manager.userName.equals(e.manager)) out.add(e);
        return out;
    }

    /** The display name for a user name kept in the data (the user name itself if unknown). */
    String nameOf(String userName) {
        Employee e = employees.get(userName);
        return e != null ? e.name : userName;
    }

    /** The Mondays of the weeks of today's month up to today's week, earliest first. */
    List<LocalDate> weeksOfMonth() {
        LocalDate today = today();
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate m = today.withDayOfMonth(1).with(DayOfWeek.MONDAY); !m.isAfter(today); m = m.plusWeeks(1)) out.add(m);
        return out;
    }

    /** The employee's week starting on that Monday, made (Open, empty) on first use. */
    Week week(Employee e, LocalDate monday) {
        return weeks.computeIfAbsent(e.userName + "|" + fmt(monday), k -> {
            Week w = new Week();
            w.id = nextTimesheetId++;
            w.start = monday;
            return w;
        });
    }
}

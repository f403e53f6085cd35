// Stand-in for the company's intranet web service, used for tests and local runs; not part of the app.
// This file: the leave keys (LeaveType, CompOffLeave, LeaveApply, GetLeaveAvailableDetail,
// LeaveHistory, LeaveCancel) and the leave approvals (GetBulkLeaveApprove, SubmitBulkLeaveApprove).
package intranet;

import intranet.Data.Balance;
import intranet.Data.Employee;
import intranet.Data.LeaveRequest;
import intranet.Data.Refusal;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class Leave {
    private Leave() {}

    /** The employee's leave types, then "Comp Off" (not for a half day outside Germany), then "LOP". */
    static JSONObject types(Data d, Employee u, JSONObject req) throws Exception {
        String dayType = req.optString("dayType", "Full Day");
        if (!dayType.equals("Full Day") && !dayType.equals("Half Day")) throw new Refusal("Unknown day type: " + dayType);
        JSONArray types = new JSONArray();
        for (Balance b : u.leaves) types.put(b.type);
        if (dayType.equals("Full Day") || u.inGermany()) types.put("Comp Off");
        types.put("LOP");
        return IntranetServer.ok(types);
    }

    /** Earned comp-off dates, not yet used, earned on or before the leave date. */
    static JSONObject compOffDates(Data d, Employee u, JSONObject req) throws Exception {
        LocalDate from = Data.date(req.optString("leaveFromDate"), "leave date");
        JSONArray dates = new JSONArray();
        for (LocalDate c : d.unusedCompOff(u)) if (!c.isAfter(from)) dates.put(Data.fmt(c));
        if (dates.length() == 0) throw new Refusal("No comp-off dates available for " + Data.fmt(from));
        return IntranetServer.ok(dates);
    }

    static JSONObject apply(Data d, Employee u, JSONObject req) throws Exception {
        String dayType = req.optString("dayType");
        boolean half = dayType.equals("Half Day");
        if (!half && !dayType.equals("Full Day")) throw new Refusal("Unknown day type: " + dayType);
        LocalDate from = Data.date(req.optString("leaveFromDate"), "start date");
        LocalDate to = Data.date(req.optString("leaveTodate"), "end date");
        if (from.isAfter(to)) throw new Refusal("The start date " + Data.fmt(from) + " is after the end date " + Data.fmt(to));
        if (half && !from.equals(to)) throw new Refusal("Half Day leave is for a single day");
        String comment = req.optString("userLeaveRequestComment").trim();
        if (comment.isEmpty()) throw new Refusal("Please give a comment");
        double days = d.workingDays(u, from, to, half);
        if (days == 0) throw new Refusal("No working day from " + Data.range(from, to) + " (weekends and holidays are not counted)");
        for (LeaveRequest r : d.requests)
            if (r.userName.equals(u.userName) && r.active() && !r.from.isAfter(to) && !r.to.isBefore(from))
                throw new Refusal("Leave is already " + r.status.toLowerCase() + " from " + Data.range(r.from, r.to));

        LeaveRequest r = new LeaveRequest();
        String type = req.optString("leaveType").trim();
        if (Data.isCompOff(type)) {
            type = "Comp Off";
            List<LocalDate> usable = new ArrayList<>();
            for (LocalDate c : d.unusedCompOff(u)) if (!c.isAfter(from)) usable.add(c);
            if (!u.inGermany()) {
                // Outside Germany comp off is one day set against one earned date the user picks.
                String picked = req.optString("userSelectedCompOffDate").trim();
                if (picked.isEmpty()) throw new Refusal("Please select the comp-off date to set against this leave");
                LocalDate c = Data.date(picked, "comp-off date");
                if (!usable.contains(c)) throw new Refusal("Comp-off date " + picked + " is not an earned comp-off date still free");
                if (days > 1) throw new Refusal("Comp off is for one day");
                r.compOffDates.add(c);
            } else {
                // In Germany comp off is counted in days: the earliest free earned dates are used.
                int need = (int) Math.ceil(days);
                if (usable.size() < need)
                    throw new Refusal("Not enough comp off: " + usable.size() + " available, " + Data.num(days) + " asked");
                r.compOffDates.addAll(usable.subList(0, need));
            }
        } else if (type.equalsIgnoreCase("LOP")) {
            type = "LOP"; // leave without pay: no balance
        } else {
            Balance b = d.balance(u, type);
            if (b == null) throw new Refusal("Unknown leave type: " + type);
            type = b.type;
            if (from.isBefore(d.validFrom(b)) || to.isAfter(d.validTo(b)))
                throw new Refusal(b.type + " can be taken from " + Data.range(d.validFrom(b), d.validTo(b)));
            double available = d.available(u, b);
            if (days > available)
                throw new Refusal("Not enough " + b.type + ": " + Data.num(available) + " available, " + Data.num(days) + " asked");
        }
        r.userName = u.userName;
        r.leaveType = type;
        r.dayType = dayType;
        r.halfDayType = half ? req.optString("userSelectedHalfDayType", "First Half") : "";
        r.from = from;
        r.to = to;
        r.days = days;
        r.comment = comment;
        r.status = "Requested";
        r.statusChangeBy = "";
        r.managerComment = "";
        d.addRequest(r);
        return IntranetServer.ok(type + " applied for " + Data.num(days) + " day(s) from " + Data.range(from, to));
    }

    /** One row per leave type, then the comp-off row ("Comp off") with the regular keys and its own. */
    static JSONObject available(Data d, Employee u, JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        for (Balance b : u.leaves)
            rows.put(row(b.type, d.available(u, b), b.carriedForward, b.total, d.taken(u, b),
                    d.validFrom(b), d.validTo(b), b.toEncash));
        List<LocalDate> availed = d.compOffWithStatus(u, "Approved"), requested = d.compOffWithStatus(u, "Requested");
        List<LocalDate> free = d.unusedCompOff(u);
        Balance first = u.leaves.isEmpty() ? new Balance() : u.leaves.get(0);
        JSONObject comp = row("Comp off", free.size(), 0, u.compOffDates.size(), availed.size(),
                d.validFrom(first), d.validTo(first), 0);
        comp.put("AvailableLeaves", String.valueOf(free.size()));
        comp.put("AvailedLeaves", String.valueOf(availed.size()));
        comp.put("RequestedLeaves", String.valueOf(requested.size()));
        comp.put("AvailableCompOffDates", dateList(free));
        comp.put("AvaildCompOffDates", dateList(availed));
        rows.put(comp);
        return IntranetServer.ok(rows);
    }

    private static JSONObject row(String type, double available, double carried, double total, double taken,
                                  LocalDate from, LocalDate to, double encash) throws Exception {
        return new JSONObject()
                .put("leaveType", type)
                .put("totalLeavesAvailable", Data.num(available))
                .put("carryForwardLeaves", Data.num(carried))
                .put("totalLeaves", Data.num(total))
                .put("totalLeavesTaken", Data.num(taken))
                .put("leaveConfigFromdate", Data.fmt(from))
                .put("leaveConfigTodate", Data.fmt(to))
                .put("totalLeavesToEncash", Data.num(encash));
    }

    private static String dateList(List<LocalDate> dates) {
        List<LocalDate> sorted = new ArrayList<>(dates);
        sorted.sort(null);
        StringBuilder s = new StringBuilder();
        for (LocalDate c : sorted) s.append(s.length() == 0 ? "" : ", ").append(Data.fmt(c));
        return s.toString();
    }

    /** The user's requests, newest first. */
    static JSONObject history(Data d, Employee u, JSONObject req) throws Exception {
        List<LeaveRequest> mine = new ArrayList<>();
        for (LeaveRequest r : d.requests) if (r.userName.equals(u.userName)) mine.add(r);
        mine.sort(Comparator.comparingInt((LeaveRequest r) -> r.id).reversed());
        JSONArray rows = new JSONArray();
        for (LeaveRequest r : mine) {
            JSONObject o = new JSONObject()
                    .put("leaveReqId", String.valueOf(r.id))
                    .put("status", r.status)
                    .put("Leavedates", Data.range(r.from, r.to))
                    .put("leavetype", r.leaveType)
                    .put("totalLeaves", Data.num(r.days))
                    // "-" until someone changes the status
                    .put("statusChangeBy", r.statusChangeBy.isEmpty() ? "-" : d.nameOf(r.statusChangeBy))
                    .put("dayType", r.dayType)
                    .put("halfDayType", r.halfDayType)
                    .put("managerComment", r.managerComment);
            if (!r.comment.isEmpty()) o.put("comment", r.comment);
            rows.put(o);
        }
        return IntranetServer.ok(rows);
    }

    /** Cancels a "Requested" request of the user, found by leaveRequestId; its days count again. */
    static JSONObject cancel(Data d, Employee u, JSONObject req) throws Exception {
        String id = req.optString("leaveRequestId").trim();
        LeaveRequest r = find(d, id);
        if (r == null || !r.userName.equals(u.userName)) throw new Refusal("No leave request " + id + " of yours");
        if (!r.status.equals("Requested")) throw new Refusal("Only a requested leave can be cancelled; this one is " + r.status);
        r.status = "Cancelled";
        r.statusChangeBy = u.userName;
        return IntranetServer.ok("Leave request " + id + " cancelled");
    }

    private static LeaveRequest find(Data d, String id) {
        for (LeaveRequest r : d.requests) if (String.valueOf(r.id).equals(id)) return r;
        return null;
    }

    /** The "Requested" leave of the signed-in user's reports, oldest first. */
    static JSONObject pending(Data d, Employee u, JSONObject req) throws Exception {
        List<Employee> reports = d.reportsOf(u);
        JSONArray rows = new JSONArray();
        for (LeaveRequest r : d.requests) {
            Employee e = d.employees.get(r.userName);
            if (!reports.contains(e) || !r.status.equals("Requested")) continue;
            JSONObject o = new JSONObject()
                    .put("empName", e.name)
                    .put("leaveType", r.leaveType)
                    .put("leaveDate", Data.range(r.from, r.to))
                    .put("leaveTotalDays", Data.num(r.days))
                    .put("leaveDayType", r.halfDayType.isEmpty() ? r.dayType : r.dayType + " (" + r.halfDayType + ")")
                    .put("leaveReqId", String.valueOf(r.id));
            if (Data.isCompOff(r.leaveType)) o.put("leaveAvailable", String.valueOf(d.unusedCompOff(e).size()));
            else if (d.balance(e, r.leaveType) != null) o.put("leaveAvailable", Data.num(d.available(e, d.balance(e, r.leaveType))));
            if (!r.comment.isEmpty()) o.put("leaveComment", r.comment);
            rows.put(o);
        }
        return IntranetServer.ok(rows);
    }

    /** Sets each listed pending request of a report to mgrStatus; one line per id. */
    static JSONObject decide(Data d, Employee u, JSONObject req) throws Exception {
        List<String> ids = Data.listText(req.optString("selectedEmpLeaveReqIdsList"));
        if (ids.isEmpty()) throw new Refusal("No leave request selected");
        String status = req.optString("mgrStatus");
        if (!status.equals("Approved") && !status.equals("Rejected")) throw new Refusal("Unknown status: " + status);
        JSONArray lines = new JSONArray();
        for (String id : ids) {
            LeaveRequest r = find(d, id.trim());
            Employee e = r == null ? null : d.employees.get(r.userName);
            if (e == null || !u.userName.equals(e.manager) || !r.status.equals("Requested")) {
                lines.put("Leave request " + id + ": not a pending request of your reports");
                continue;
            }
            r.status = status;
            r.statusChangeBy = u.userName;
            r.managerComment = req.optString("mgrComment").trim();
            lines.put("Leave request " + id + " of " + e.name + " (" + r.leaveType + ", " + Data.range(r.from, r.to) + ") "
                    + status.toLowerCase());
        }
        return IntranetServer.ok(lines);
    }
}

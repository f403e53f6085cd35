// Stand-in for the company's intranet web service, used for tests and local runs; not part of the app.
package intranet;

import intranet.Data.Employee;
import intranet.Data.Refusal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the company's intranet web service, used for tests and local runs; not part of the
 * app. It listens on 127.0.0.1 only and answers POST /intranet/KEY, KEY being the service key
 * (Login, GetBirthdays, LeaveType, ...), with a JSON object; an unknown key gets 404. Every key
 * checks userName and password and answers Result "false" with a message in Response on a bad
 * pair or a refused request. Dates are dd/MM/yyyy. The answers are computed from the data file,
 * the request, the server's today (set by the starter, or the real date) and what earlier calls
 * changed, which is kept in memory only.
 *
 * <p>Data file (JSON), as stubs/intranet-server/intranet-data.json (keys not listed, such as its
 * "_about" note, are ignored):
 * <pre>
 * {"holidays": [{"date": "25/12", "name": "Christmas Day"},            dd/MM = every year
 *               {"date": "08/11/2026", "name": "Diwali", "location": "India"}],  no location = all
 *  "employees": [{"userName": "asha", "password": "asha123", "name": "asha rao",
 *      "employeeType": "Permanent",      or e.g. "Contract"
 *      "location": "India",              or "Germany"
 *      "branch": "Pune", "manager": "",  the manager's userName, or ""
 *      "birthday": "14/02",              dd/MM
 *      "timesheetBlocked": false, "photo": "BASE64 PNG",
 *      "leaves": [{"type": "Casual Leave", "total": 8, "carriedForward": 0, "toEncash": 0, "taken": 2,
 *                  "validFrom": "01/01/2026", "validTo": "31/12/2026"}],  period optional: today's year
 *      "compOffDates": ["21/11/2026"]}],                                  earned comp-off dates
 *  "leaveRequests": [{"id": 1, "userName": "ravi", "leaveType": "Sick Leave",   optional list
 *      "dayType": "Full Day", "halfDayType": "", "from": "10/11/2026", "to": "10/11/2026",
 *      "comment": "Fever", "status": "Approved", "statusChangeBy": "asha", "managerComment": "",
 *      "compOffDates": []}],
 *  "timesheets": [{"userName": "ravi", "weekStart": "07/12/2026", "status": "Submitted",  optional
 *      "days": {"07/12/2026": [8, "Coding"]}, "filledAt": "11/12/2026 17:00"}]}
 * </pre>
 * Leave available = total + carriedForward - toEncash - taken - the days of approved and
 * requested leave; "taken" in the file is leave taken besides the listed requests. Leave types
 * offered: the employee's types, "Comp Off", and "LOP" (no balance). Comp off outside Germany is
 * one day set against an earned date the user picks; in Germany it is counted in days, using the
 * earliest free earned dates. Timesheet weeks run Monday to Sunday; the open weeks are those of
 * today's month up to today's week, not yet approved.
 */
public final class IntranetServer {

    interface Handler {
        JSONObject answer(Data d, Employee user, JSONObject request) throws Exception;
    }

    private static final Map<String, Handler> KEYS = new HashMap<>();
    static {
        KEYS.put("Login", IntranetServer::login);
        KEYS.put("GetBirthdays", IntranetServer::birthdays);
        KEYS.put("LeaveType", Leave::types);
        KEYS.put("CompOffLeave", Leave::compOffDates);
        KEYS.put("LeaveApply", Leave::apply);
        KEYS.put("GetLeaveAvailableDetail", Leave::available);
        KEYS.put("LeaveHistory", Leave::history);
        KEYS.put("LeaveCancel", Leave::cancel);
        KEYS.put("GetBulkLeaveApprove", Leave::pending);
        KEYS.put("SubmitBulkLeaveApprove", Leave::decide);
        KEYS.put("GetTimeSheet", Timesheet::get);
        KEYS.put("SubmitTimeSheet", Timesheet::submit);
        KEYS.put("GetBulkTimesheetApprove", Timesheet::pending);
        KEYS.put("SubmitBulkTimesheetApprove", Timesheet::decide);
    }

    private final Data data;
    private final HttpServer http;
    private final Map<String, Integer> calls = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> lastRequests = new ConcurrentHashMap<>();

    private IntranetServer(Data data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/intranet/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port) with the data file; today null = the real date. */
    public static IntranetServer start(int port, File dataFile, LocalDate today) throws IOException {
        Data data;
        try {
            data = new Data(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)), today);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        IntranetServer server = new IntranetServer(data, port);
        server.http.start();
        return server;
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    /** How many requests that key has had. */
    public int calls(String key) { return calls.getOrDefault(key, 0); }

    /** The body of the last request to that key, or null if none. */
    public JSONObject lastRequest(String key) { return lastRequests.get(key); }

    /** Args, all optional: [port] [dataFile] [today as dd/MM/yyyy]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File file = new File(args.length > 1 ? args[1] : "stubs/intranet-server/intranet-data.json");
        LocalDate today = args.length > 2 ? Data.date(args[2], "today") : null;
        IntranetServer server = start(port, file, today);
        System.out.println("Intranet stand-in at http://127.0.0.1:" + server.port() + "/intranet");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String key = ex.getRequestURI().getPath().substring("/intranet/".length());
            Handler handler = KEYS.get(key);
            if (handler == null) {
                send(ex, 404, new JSONObject().put("Result", "false").put("Response", "Unknown service " + key));
                return;
            }
            calls.merge(key, 1, Integer::sum);
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, new JSONObject().put("Result", "false").put("Response", "POST only"));
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject answer;
            try {
                JSONObject request;
                try {
                    request = new JSONObject(body);
                } catch (Exception e) {
                    throw new Refusal("Malformed request: a JSON object is expected");
                }
                lastRequests.put(key, request);
                Employee user = data.employees.get(request.optString("userName"));
                if (user == null || !user.password.equals(request.optString("password")))
                    throw new Refusal("Invalid user name or password");
                answer = handler.answer(data, user, request);
            } catch (Refusal r) {
                answer = new JSONObject().put("Result", "false").put("Response", r.getMessage());
            }
            send(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, new JSONObject().put("Result", "false").put("Response", String.valueOf(e)));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Result "true" with Response: a message or a list. */
    static JSONObject ok(Object response) throws Exception {
        return new JSONObject().put("Result", "true").put("Response", response);
    }

    /** The user's name, employee type and photo (base64 PNG), with location and branch. */
    private static JSONObject login(Data d, Employee u, JSONObject req) throws Exception {
        return ok("Welcome " + u.name).put("name", u.name).put("employeeType", u.employeeType)
                .put("photo", u.photo).put("location", u.location).put("branch", u.branch);
    }

    /** The employees whose birthday is the server's today; birthdayDate is today as dd/MM/yyyy. */
    private static JSONObject birthdays(Data d, Employee u, JSONObject req) throws Exception {
        LocalDate today = d.today();
        JSONArray list = new JSONArray();
        for (Employee e : d.employees.values())
            if (e.birthDay == today.getDayOfMonth() && e.birthMonth == today.getMonthValue())
                list.put(new JSONObject().put("employeeName", e.name).put("branch", e.branch)
                        .put("birthdayDate", Data.fmt(today)));
        return ok(list);
    }
}

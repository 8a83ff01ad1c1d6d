// Stand-in for the earthquake service, which can't be had here: a small HTTP server on this
// machine that answers every path the app calls (both its hosts, api.example/api/... and
// service.example/...), in the forms EqApi and HttpHelper send and parse. Quakes come from
// quakes.json beside this file (their times counted back from the server's start); users,
// favourites, feedback, logs, push registrations and portraits are kept while it runs; messages
// come from quakes.json too. The user of a request is the uid at the end of its EQ-Agent header.
package eqstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class EqStubServer {
    private static final long HOUR = 3600_000L;
    private static final double HISTORY_RADIUS_KM = 1000;

    private final HttpServer server;
    private final long startTime = System.currentTimeMillis();
    private final List<JSONObject> quakes = new ArrayList<>();
    private final JSONObject version;
    private final JSONArray messages;
    private final Map<String, byte[]> portraits = new HashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Long, Set<String>> favorites = new HashMap<>();
    private final Random random = new Random();
    private File packageFile;
    /** What the app sent: feedback, uploaded logs and push registrations, oldest first. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> pushRegistrations = new CopyOnWriteArrayList<>();

    public EqStubServer(int port, File dataFile) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        version = data.getJSONObject("version");
        messages = data.getJSONArray("messages");
        for (Object quake : data.getJSONArray("quakes")) {
            quakes.add((JSONObject) quake);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address, e.g. http://127.0.0.1:8089, with no slash at the end. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The code "texted" to a phone by bind-phone, as the user would read it. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The package that downloads of /app/*.apk get; without one they get bytes made from the name. */
    public void setPackageFile(File packageFile) {
        this.packageFile = packageFile;
    }

    /** The version the check answers with. */
    public void setLatestVersion(int vcode, String ver) {
        version.put("vcode", vcode);
        version.put("ver", ver);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> params = readParams(exchange, files);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/app/") && path.endsWith(".apk")) {
                send(exchange, 200, "application/vnd.android.package-archive",
                        packageFile != null ? Files.readAllBytes(packageFile.toPath()) : packageBytes(path));
                return;
            }
            if (portraits.containsKey(path)) {
                send(exchange, 200, "image/jpeg", portraits.get(path));
                return;
            }
            if (path.startsWith("/eq/")) {
                send(exchange, 200, "text/html; charset=utf-8", detailPage(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = answer(path, params, files, userOf(exchange));
            if (answer == null) {
                send(exchange, 404, "text/plain", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> p, Map<String, byte[]> files, JSONObject user) {
        switch (path) {
            case "/hapi/do.action":
                return action(p.getOrDefault("action", ""), p);
            case "/api/eqAndsAllHis.action":
                return page(history(p), p);
            case "/api/login":
                return login(p);
            case "/api/openidLogin":
                return fail("Sign-in with " + p.get("catalog") + " is not available");
            case "/api/register":
                return register(p);
            case "/api/bind-phone":
                codes.put(p.get("phone"), String.format("%06d", random.nextInt(1000000)));
                return ok();
            case "/api/reset-password":
                return resetPassword(p);
            case "/api/uploadLog":
                logs.add(p);
                return ok();
            case "/api/notifications": {
                JSONArray notifications = new JSONArray();
                for (Object message : messages) {
                    JSONObject copy = new JSONObject(new LinkedHashMap<>((JSONObject) message));
                    copy.put("url", getUrl() + copy.getString("url"));
                    notifications.add(copy);
                }
                JSONObject answer = ok();
                answer.put("result", Collections.singletonMap("notifications", notifications));
                return answer;
            }
            default:
                break;
        }
        if (!path.startsWith("/api/")) {
            return null;
        }
        if (user == null) {
            return fail("Please log in first");
        }
        switch (path) {
            case "/api/user-info":
                return logon(user, "");
            case "/api/edit-user-info":
                user.put("email", p.get("email"));
                user.put("sex", p.get("gender"));
                return logon(user, "");
            case "/api/portrait-update": {
                String address = "/portrait/" + user.get("id") + "-" + portraits.size() + ".jpg";
                portraits.put(address, files.get("portrait"));
                user.put("portraitUrl", getUrl() + address);
                return logon(user, "");
            }
            case "/api/change-password":
                if (!user.getString("password").equals(p.get("password"))) {
                    return fail("The current password is wrong");
                }
                if (!p.getOrDefault("newpassword", "").equals(p.get("newtwopassword")) || p.getOrDefault("newpassword", "").length() < 6) {
                    return fail("The new password must have 6 characters or more, twice the same");
                }
                user.put("password", p.get("newpassword"));
                return ok();
            case "/api/favorite":
                return favorite(user, p);
            default:
                return null;
        }
    }

    private Object action(String action, Map<String, String> p) {
        switch (action) {
            case "eqAllSearch":
            case "eqAndsAll":
                return page(search(p), p);
            case "loc":
                return page(nearby(p), p);
            case "detail":
                for (JSONObject q : quakes) {
                    if (String.valueOf(q.get("id")).equals(p.get("id"))) {
                        return quakeJson(q);
                    }
                }
                return fail("No quake " + p.get("id"));
            case "check": {
                JSONObject v = new JSONObject(new LinkedHashMap<>(version));
                v.put("status", "success");
                v.put("upurl", getUrl() + "/app/eq-" + version.get("ver") + ".apk");
                v.put("force", false);
                return v;
            }
            case "feedback":
                if (p.getOrDefault("feedback", "").trim().isEmpty()) {
                    return fail("The feedback is empty");
                }
                feedback.add(p);
                return ok();
            case "gcmPush":
                pushRegistrations.add(p);
                return ok();
            default:
                return fail("Unknown action " + action);
        }
    }

    // ---- quakes

    private long timeOf(JSONObject q) {
        return startTime - q.getLongValue("hoursAgo") * HOUR;
    }

    private JSONObject quakeJson(JSONObject q) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        for (String key : new String[]{"id", "type", "lat", "lon", "depth", "region", "regionEn", "mg"}) {
            out.put(key, q.get(key));
        }
        out.put("dateTime", timeOf(q));
        String url = getUrl() + "/eq/" + q.get("type") + "/" + q.get("id");
        out.put("detailUrl", url);
        out.put("shareUrl", url);
        JSONArray others = q.getJSONArray("others");
        if (others != null) {
            JSONArray eqs = new JSONArray();
            int n = 0;
            for (Object o : others) {
                JSONObject other = (JSONObject) o;
                JSONObject e = new JSONObject(new LinkedHashMap<>());
                e.put("id", q.getLongValue("id") * 10 + (++n));
                e.put("eid", q.get("id"));
                e.put("type", other.get("type"));
                e.put("mg", other.get("mg"));
                e.put("depth", other.get("depth"));
                e.put("lat", q.get("lat"));
                e.put("lon", q.get("lon"));
                e.put("url", getUrl() + "/eq/" + other.get("type") + "/" + q.get("id"));
                eqs.add(e);
            }
            out.put("eqs", eqs);
        }
        return out;
    }

    private static Double number(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty() || value.equalsIgnoreCase("All")) {
            return null;
        }
        return Double.valueOf(value);
    }

    /** A day as the date picker writes it, "yyyy-M-d"; end of day when last is true. */
    private static Long day(String value, boolean last) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        String[] ymd = value.split("-");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        if (last) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis() - (last ? 1 : 0);
    }

    private List<JSONObject> search(Map<String, String> p) {
        String type = p.get("type");
        Double minMg = number(p, "filter_GEN_mg");
        Double maxDepth = number(p, "filter_LEN_depth");
        Double lat1 = number(p, "filter_GEN_lat"), lat2 = number(p, "filter_LEN_lat");
        Double lon1 = number(p, "filter_GEN_lon"), lon2 = number(p, "filter_LEN_lon");
        Long from = day(p.get("filter_GED_dateTime"), false), to = day(p.get("filter_LED_dateTime"), true);
        Map<String, Long> spans = new HashMap<>();
        spans.put("day", 24 * HOUR);
        spans.put("week", 7 * 24 * HOUR);
        spans.put("month", 30 * 24 * HOUR);
        spans.put("year", 365 * 24 * HOUR);
        Long span = spans.get(p.get("time"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject q : quakes) {
            long t = timeOf(q);
            if ((type != null && !type.isEmpty() && !type.equalsIgnoreCase("All") && !type.equalsIgnoreCase(q.getString("type")))
                    || (minMg != null && q.getDoubleValue("mg") < minMg)
                    || (maxDepth != null && q.getDoubleValue("depth") > maxDepth)
                    || (lat1 != null && (q.getDoubleValue("lat") < lat1 || q.getDoubleValue("lat") > lat2))
                    || (lon1 != null && (q.getDoubleValue("lon") < lon1 || q.getDoubleValue("lon") > lon2))
                    || (from != null && t < from) || (to != null && t > to)
                    || (span != null && t < startTime - span)) {
                continue;
            }
            found.add(q);
        }
        return found;
    }

    private List<JSONObject> nearby(Map<String, String> p) {
        Double lat = number(p, "lat"), lon = number(p, "lon");
        Double minMg = number(p, "mg");
        Double distance = number(p, "distance");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject q : search(p)) {
            if ((minMg != null && q.getDoubleValue("mg") < minMg)
                    || (distance != null && lat != null && km(lat, lon, q) > distance)) {
                continue;
            }
            found.add(q);
        }
        return found;
    }

    private List<JSONObject> history(Map<String, String> p) {
        double lat = number(p, "lat"), lon = number(p, "lon");
        Double minMg = number(p, "filter_GEN_mg");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject q : quakes) {
            if ((minMg == null || q.getDoubleValue("mg") >= minMg) && km(lat, lon, q) <= HISTORY_RADIUS_KM) {
                found.add(q);
            }
        }
        return found;
    }

    private static double km(double lat, double lon, JSONObject q) {
        double dLat = Math.toRadians(q.getDoubleValue("lat") - lat);
        double dLon = Math.toRadians(q.getDoubleValue("lon") - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(q.getDoubleValue("lat"))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** One page of the quakes, ordered as page.orderBy and page.order ask (newest first). */
    private JSONObject page(List<JSONObject> found, Map<String, String> p) {
        Comparator<JSONObject> order = "mg".equals(p.get("page.orderBy"))
                ? Comparator.comparingDouble(q -> q.getDoubleValue("mg"))
                : Comparator.comparingLong(this::timeOf);
        found.sort("asc".equals(p.get("page.order")) ? order : order.reversed());
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("page.pageNo", "1")));
        int pageSize = Math.max(1, Integer.parseInt(p.getOrDefault("page.pageSize", "20")));
        JSONArray result = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
            result.add(quakeJson(found.get(i)));
        }
        JSONObject page = ok();
        page.put("pageNo", pageNo);
        page.put("pageSize", pageSize);
        page.put("totalCount", found.size());
        page.put("result", result);
        return page;
    }

    private String detailPage(String path) {
        String[] parts = path.split("/");
        for (JSONObject q : quakes) {
            if (parts.length == 4 && String.valueOf(q.get("id")).equals(parts[3])) {
                return "<html><head><title>M" + q.get("mg") + " " + q.get("regionEn") + "</title></head><body><h1>M"
                        + q.get("mg") + " " + q.get("regionEn") + "</h1><p>" + parts[2] + ", depth " + q.get("depth")
                        + " km, " + q.get("lat") + ", " + q.get("lon") + "</p></body></html>";
            }
        }
        return "<html><body>No such quake</body></html>";
    }

    /** The bytes of a package to download, made from its name. */
    private static byte[] packageBytes(String path) {
        byte[] bytes = new byte[64 * 1024];
        new Random(path.hashCode()).nextBytes(bytes);
        return bytes;
    }

    // ---- users

    private JSONObject userOf(HttpExchange exchange) {
        String agent = exchange.getRequestHeaders().getFirst("EQ-Agent");
        if (agent == null) {
            return null;
        }
        String uid = agent.substring(agent.lastIndexOf('/') + 1);
        for (JSONObject user : users.values()) {
            if (String.valueOf(user.get("id")).equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject register(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (phone.isEmpty() || p.getOrDefault("password", "").length() < 6) {
            return fail("A phone number and a password of 6 characters or more are needed");
        }
        if (users.containsKey(p.get("username"))) {
            return fail("That user already exists");
        }
        if (!codeMatches(phone, p.get("code"))) {
            return fail("The code is wrong");
        }
        JSONObject user = new JSONObject(new LinkedHashMap<>());
        user.put("id", 100L + users.size() + 1);
        user.put("username", p.get("username"));
        user.put("password", p.get("password"));
        user.put("nickname", p.get("nickname"));
        user.put("mobile", phone);
        user.put("sex", "");
        user.put("email", "");
        users.put(p.get("username"), user);
        codes.remove(phone);
        return ok();
    }

    /** Whether code is the one last texted to phone. */
    private boolean codeMatches(String phone, String code) {
        return codes.get(phone) != null && codes.get(phone).equals(code);
    }

    private JSONObject login(Map<String, String> p) {
        JSONObject user = users.get(p.get("username"));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            JSONObject answer = fail("Wrong user name or password");
            answer.put("verify", false);
            return answer;
        }
        return logon(user, "Welcome back");
    }

    private JSONObject resetPassword(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (!codeMatches(phone, p.get("code"))) {
            return fail("The code is wrong");
        }
        for (JSONObject user : users.values()) {
            if (phone.equals(user.get("mobile"))) {
                user.put("password", p.get("newPassword"));
                codes.remove(phone);
                return ok();
            }
        }
        return fail("No user has that phone number");
    }

    private JSONObject logon(JSONObject user, String message) {
        JSONObject answer = ok();
        answer.put("verify", true);
        answer.put("message", message);
        answer.put("now", System.currentTimeMillis());
        JSONObject member = new JSONObject(new LinkedHashMap<>(user));
        member.remove("password");
        answer.put("member", member);
        return answer;
    }

    private JSONObject favorite(JSONObject user, Map<String, String> p) {
        Set<String> favs = favorites.computeIfAbsent(user.getLong("id"), id -> Collections.synchronizedSet(new TreeSet<>()));
        String key = p.get("type") + "/" + p.get("mId");
        boolean added = favs.add(key);
        if (!added) {
            favs.remove(key);
        }
        JSONObject answer = ok();
        Map<String, String> attrs = new HashMap<>();
        attrs.put("fav", added ? "1" : "0");
        answer.put("attrs", attrs);
        return answer;
    }

    // ---- HTTP

    private static JSONObject ok() {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("status", "success");
        return answer;
    }

    private static JSONObject fail(String reason) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("status", "fail");
        answer.put("reason", reason);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's and the body's fields; a multipart file field gives its size in bytes, and its bytes in files. */
    private static Map<String, String> readParams(HttpExchange exchange, Map<String, byte[]> files) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            boolean file = part.substring(0, split).contains("filename=\"");
            if (file) {
                files.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
            }
            params.put(key, file ? String.valueOf(value.length())
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone: [port] [data file] [package file]. */
    public static void main(String[] args) throws IOException {
        EqStubServer server = new EqStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                new File(args.length > 1 ? args[1] : "stubs/eqstub/quakes.json"));
        if (args.length > 2) {
            server.setPackageFile(new File(args[2]));
        }
        server.start();
        System.out.println("Earthquake stand-in server at " + server.getUrl());
    }
}

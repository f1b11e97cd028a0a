/*
 * Stands in for the app's portal server: the web API behind base/api/HttpTask
 * (<API_URL>/e/extend/api/index.php, "m" and "c" picking the method) and the probe page
 * /indexn.html that MainActivity asks first. It is a small HTTP server on 127.0.0.1 (port chosen
 * by the OS) that computes every answer from portal-data.json (classpath /portal/portal-data.json,
 * "{base}" in it becomes the server's own address) and the request's parameters. It also serves a
 * tiny PNG for any /img/<name>.png, a few bytes for /download/app.apk and a small HTML page for
 * any /page/<name>.html, so that no outside host is named.
 *
 * Envelope: {"status":true,"data":{...}}, or {"status":false,"message":"..."} when a required
 * parameter is missing, a number does not parse or an id is unknown. Lists answer
 * {"list":[...],"total":N}, paged by page (from 1) and limit (default 20) when page is sent.
 * A parameter sent empty or as "null" counts as absent.
 * Filters: getjhlist sort matches subtyp (type good), seasonrecom (season) or lbl (theme);
 * calscenerydistance keeps spots whose recomlev is at most the recomlev sent, orders by distance
 * from lat/lon (sort asc, or desc) and writes the distance as e.g. "12.3km". The "around" spots
 * of a detail are the three nearest scenic areas of Xinjiang. gpsrescueinsert keeps a request
 * only from inside the rescue service area (rescuearea, a lat/lon box) and refuses others with
 * the area's message.
 * Members: register (mobile, password) keeps a new member while the server runs; login answers a
 * member whose number and password match. Both answer {"member":{member_id, mobile, name, avatar}}.
 */
package portal;

import android.content.Context;

import com.lhx.library.util.CacheUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class PortalServer {

    public static final String API_PATH = "/e/extend/api/index.php";
    public static final String PROBE_PATH = "/indexn.html";
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    static final byte[] APK = "PK stand-in update package".getBytes(StandardCharsets.US_ASCII);
    static final String[] SCENIC_KEYS = {"id", "title", "titlepic", "titlepic_s", "addr", "lbl",
            "seasonrecom", "subtyp", "recomlev", "recom", "titleurl", "lat", "lon"};

    private HttpServer mServer;
    private String mBaseUrl;
    private JSONObject mData;
    private final List<JSONObject> mRescueRequests = Collections.synchronizedList(new ArrayList<>());
    // registered members by mobile number, and their passwords
    private final Map<String, JSONObject> mMembers = new HashMap<>();
    private final Map<String, String> mPasswords = new HashMap<>();

    /** Starts the server and returns its base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        try (InputStream in = PortalServer.class.getResourceAsStream("/portal/portal-data.json")) {
            mData = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("{base}", mBaseUrl));
        } catch (JSONException e) {
            throw new IOException("portal-data.json", e);
        }
        mServer.createContext("/", this::handle);
        mServer.start();
        return mBaseUrl;
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The rescue requests that gpsrescueinsert accepted, oldest first. */
    public List<JSONObject> getRescueRequests() {
        synchronized (mRescueRequests) {
            return new ArrayList<>(mRescueRequests);
        }
    }

    /** Adds an item to the data array name (e.g. "scenics") for the rest of this server's run. */
    public void addItem(String name, JSONObject item) {
        mData.optJSONArray(name).put(item);
    }

    /** Publishes a release of the app for a platform: getversion answers its version from now on. */
    public void publishVersion(String type, String ityp) throws JSONException {
        mData.getJSONObject("version").getJSONObject(type).put("ityp", ityp);
    }

    /** Publishes a release whose package the app downloads from url. */
    public void publishVersion(String type, String ityp, String url) throws JSONException {
        publishVersion(type, ityp);
        mData.getJSONObject("version").getJSONObject(type).put("url", url);
    }

    /** Points the app at a portal server: both addresses HttpTask reads from the preferences. */
    public static void pointApp(Context context, String baseUrl) {
        CacheUtil.savePrefs(context, "API_URL", baseUrl);
        CacheUtil.savePrefs(context, "SPECIAL_API_URL", baseUrl + PROBE_PATH);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        byte[] body;
        int code = 200;
        try {
            if (path.equals(API_PATH)) {
                body = answer(params(exchange)).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals(PROBE_PATH)) {
                // MainActivity reads nothing from the probe but its status.
                body = "{\"status\":true}".getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                body = PNG;
            } else if (path.equals("/download/app.apk")) {
                type = "application/vnd.android.package-archive";
                body = APK;
            } else if (path.startsWith("/page/")) {
                type = "text/html; charset=utf-8";
                body = ("<html><body><h1>" + path.substring(6) + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                type = "text/plain";
                code = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            type = "text/plain";
            code = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's parameters and, for a POST, those of the form body. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                String value = URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                if (!value.isEmpty() && !value.equals("null")) {
                    params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), value);
                }
            }
        }
        return params;
    }

    /** A refused request: its message goes out with status false. */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    JSONObject answer(Map<String, String> p) throws JSONException {
        try {
            String c = need(p, "c");
            boolean rescue = c.equals("calscenerydistance") || c.equals("gpsrescueinsert");
            if (!(rescue ? "rescue" : "api").equals(p.get("m"))) {
                throw new Refusal("m must be " + (rescue ? "rescue" : "api") + " for " + c);
            }
            return new JSONObject().put("status", true).put("data", method(c, p));
        } catch (Refusal | NumberFormatException e) {
            return new JSONObject().put("status", false).put("message", e.getMessage());
        }
    }

    JSONObject method(String c, Map<String, String> p) throws JSONException {
        String type = p.get("type");
        String keyword = p.get("keyword");
        switch (c) {
            case "getbottommenu":
                return list(mData.getJSONArray("bottommenu"));
            case "getindex": {
                String season = need(p, "season");
                JSONObject now = mData.getJSONObject("seasons").optJSONObject(season);
                if (now == null) {
                    throw new Refusal("unknown season " + season);
                }
                List<JSONObject> inSeason = scenics(s -> has(s, "seasonrecom", season));
                now = new JSONObject(now.toString())
                        .put("list", new JSONArray(inSeason.subList(0, Math.min(6, inSeason.size()))));
                return new JSONObject().put("list", new JSONObject()
                        .put("banner", new JSONArray(scenics(s -> s.optBoolean("banner"))))
                        .put("caregory", mData.getJSONArray("categories"))
                        .put("nowseason", now)
                        .put("hotarea", new JSONArray(scenics(s -> s.optBoolean("hot")))));
            }
            case "getversion":
                return new JSONObject().put("detail", known(mData.getJSONObject("version"), need(p, "type")));
            case "getpersoncode":
                return new JSONObject().put("show", mData.getJSONObject("personcode").optBoolean(need(p, "type")));
            case "gethotsearch":
                return list(known(mData.getJSONObject("hotsearch"), need(p, "type")));
            case "getjhcaregory":
                return list(known(mData.getJSONObject("jhcaregory"), need(p, "type")));
            case "getjhlist": {
                String key = Map.of("good", "subtyp", "season", "seasonrecom", "theme", "lbl").get(need(p, "type"));
                if (key == null) {
                    throw new Refusal("unknown type " + type);
                }
                return page(scenics(s -> has(s, key, p.get("sort"))), p);
            }
            case "getxjsearch":
                need(p, "keyword");
                switch (need(p, "type")) {
                    case "scenery":
                        return page(scenics(s -> s.optBoolean("roadtrip") && titleHas(s, keyword)), p);
                    case "line":
                        return page(items("drivelines", s -> titleHas(s, keyword)), p);
                    case "guide":
                        return page(items("guides", s -> titleHas(s, keyword)), p);
                }
                throw new Refusal("unknown type " + type);
            case "getsearchindex":
                need(p, "keyword");
                if ("area".equals(type)) {
                    return page(scenics(s -> titleHas(s, keyword)), p);
                } else if ("pano".equals(type)) {
                    return page(items("panoramas", s -> titleHas(s, keyword)), p);
                } else if ("food".equals(type)
                        || type != null && !items("fwtitle", s -> has(s, "type", type)).isEmpty()) {
                    return page(items("features", s -> ("food".equals(type) || has(s, "type", type))
                            && titleHas(s, keyword)), p);
                } else if (type == null || !items("videotypes", s -> has(s, "type", type)).isEmpty()) {
                    return page(items("videos", s -> has(s, "type", type) && titleHas(s, keyword)), p);
                }
                throw new Refusal("unknown type " + type);
            case "getroadtripscenery":
                return page(scenics(s -> s.optBoolean("roadtrip")), p);
            case "getroadtripmenu":
                return list(mData.getJSONArray("roadtripmenu"));
            case "getdrivelist":
                return list(mData.getJSONArray("drivemenu"));
            case "getdriveline":
                return page(items("drivelines", s -> true), p);
            case "getguidelist":
                return page(items("guides", s -> true), p);
            case "getoverseas":
                return page(items("overseas", s -> true), p);
            case "getoverseascaregory":
                return list(known(mData.getJSONObject("overseascaregory"), need(p, "type")));
            case "getoverseaslist":
                need(p, "type");
                return page(items("overseasspots", s -> has(s, "type", type) && has(s, "nation", p.get("nation"))
                        && has(s, "mdtyp", p.get("mdtyp"))), p);
            case "getoverseasdetail":
                return new JSONObject().put("detail", detail(byId("overseasspots", need(p, "id"))));
            case "getscenerydetail": {
                String id = need(p, "id");
                JSONObject detail = detail(byId("scenics", id));
                detail.put("pano", new JSONArray(items("panoramas",
                        s -> has(s, "scenic", id) && !s.optBoolean("sky"))));
                detail.put("skypano", new JSONArray(items("panoramas",
                        s -> has(s, "scenic", id) && s.optBoolean("sky"))));
                detail.put("movie", new JSONArray(items("videos", s -> has(s, "scenic", id))));
                return new JSONObject().put("detail", detail);
            }
            case "calscenerydistance": {
                double lat = Double.parseDouble(need(p, "lat"));
                double lon = Double.parseDouble(need(p, "lon"));
                int recomlev = Integer.parseInt(p.getOrDefault("recomlev", "6"));
                List<JSONObject> found = scenics(s -> has(s, "subtyp", p.get("subtyp"))
                        && has(s, "seasonrecom", p.get("seasonrecom")) && has(s, "lbl", p.get("lbl"))
                        && s.optInt("recomlev") <= recomlev && titleHas(s, p.get("title")));
                found.sort(Comparator.comparingDouble(s -> km(lat, lon, s)));
                if ("desc".equals(p.get("sort"))) {
                    Collections.reverse(found);
                }
                for (JSONObject s : found) {
                    s.put("distance", String.format(Locale.ROOT, "%.1fkm", km(lat, lon, s)));
                }
                return page(found, p);
            }
            case "gpsrescueinsert": {
                JSONObject request = new JSONObject();
                for (String key : new String[]{"usrid", "lat", "lon", "content", "mobile", "title"}) {
                    request.put(key, need(p, key));
                }
                double lat = Double.parseDouble(request.getString("lat"));
                double lon = Double.parseDouble(request.getString("lon"));
                JSONObject area = mData.getJSONObject("rescuearea");
                if (lat < area.getDouble("south") || lat > area.getDouble("north")
                        || lon < area.getDouble("west") || lon > area.getDouble("east")) {
                    throw new Refusal(area.getString("message"));
                }
                if (!request.getString("mobile").matches("\\d{5,15}")) {
                    throw new Refusal("invalid mobile");
                }
                synchronized (mRescueRequests) {
                    mRescueRequests.add(request.put("id", String.valueOf(mRescueRequests.size() + 1)));
                }
                return new JSONObject().put("id", request.getString("id"));
            }
            case "getfwtitle":
                return list(mData.getJSONArray("fwtitle"));
            case "getfwlist":
                return page(items("features", s -> has(s, "type", type)), p);
            case "getnewslist":
                if (!Arrays.asList("new", "top", "good").contains(need(p, "type"))) {
                    throw new Refusal("unknown type " + type);
                }
                return page(news(s -> type.equals("new") || has(s, "flags", type)), p);
            case "getnewsearch":
                need(p, "keyword");
                return page(news(s -> titleHas(s, keyword)), p);
            case "getpanolist":
                return page(items("panoramas", s -> true), p);
            case "getvideomenutwo":
                return list(mData.getJSONArray("videotypes"));
            case "getvideolist":
                return page(items("videos", s -> has(s, "type", type)), p);
            case "register": {
                String mobile = need(p, "mobile");
                String password = need(p, "password");
                synchronized (mMembers) {
                    if (mMembers.containsKey(mobile)) {
                        throw new Refusal("该手机号已注册");
                    }
                    JSONObject member = new JSONObject().put("member_id", String.valueOf(mMembers.size() + 1))
                            .put("mobile", mobile).put("name", mobile).put("avatar", "");
                    mMembers.put(mobile, member);
                    mPasswords.put(mobile, password);
                    return new JSONObject().put("member", new JSONObject(member.toString()));
                }
            }
            case "login": {
                String mobile = need(p, "mobile");
                synchronized (mMembers) {
                    if (!mMembers.containsKey(mobile)) {
                        throw new Refusal("该手机号未注册");
                    }
                    if (!mPasswords.get(mobile).equals(need(p, "password"))) {
                        throw new Refusal("密码错误");
                    }
                    return new JSONObject().put("member", new JSONObject(mMembers.get(mobile).toString()));
                }
            }
        }
        throw new Refusal("unknown method " + c);
    }

    static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null) {
            throw new Refusal("missing " + key);
        }
        return value;
    }

    static <T> T known(JSONObject map, String key) {
        @SuppressWarnings("unchecked")
        T value = (T) map.opt(key);
        if (value == null) {
            throw new Refusal("unknown type " + key);
        }
        return value;
    }

    /** True when value is null or is one of the comma-separated values of key. */
    static boolean has(JSONObject o, String key, String value) {
        return value == null || Arrays.asList(o.optString(key).split(",")).contains(value);
    }

    static boolean titleHas(JSONObject o, String keyword) {
        return keyword == null || o.optString("title").contains(keyword);
    }

    static double km(double lat, double lon, JSONObject s) {
        double dLat = Math.toRadians(s.optDouble("lat") - lat);
        double dLon = Math.toRadians(s.optDouble("lon") - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(s.optDouble("lat"))) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** Copies of the items of the data array name that match. */
    List<JSONObject> items(String name, Predicate<JSONObject> filter) {
        JSONArray array = mData.optJSONArray(name);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (filter.test(item)) {
                try {
                    found.add(new JSONObject(item.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return found;
    }

    /** The matching scenic areas, each with the keys a list row reads. */
    List<JSONObject> scenics(Predicate<JSONObject> filter) {
        return items("scenics", filter).stream().map(s -> {
            try {
                return new JSONObject(s, SCENIC_KEYS);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }).collect(Collectors.toList());
    }

    List<JSONObject> news(Predicate<JSONObject> filter) {
        List<JSONObject> found = items("news", filter);
        found.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("newstime")).reversed());
        return found;
    }

    JSONObject byId(String name, String id) {
        List<JSONObject> found = items(name, s -> id.equals(s.optString("id")));
        if (found.isEmpty()) {
            throw new Refusal("unknown id " + id);
        }
        return found.get(0);
    }

    /** The spot with the three nearest other scenic areas as "around". */
    JSONObject detail(JSONObject spot) throws JSONException {
        List<JSONObject> around = scenics(s -> !s.optString("id").equals(spot.optString("id")));
        around.sort(Comparator.comparingDouble(s -> km(spot.optDouble("lat"), spot.optDouble("lon"), s)));
        return spot.put("around", new JSONArray(around.subList(0, Math.min(3, around.size()))));
    }

    static JSONObject list(JSONArray list) throws JSONException {
        return new JSONObject().put("list", list);
    }

    static JSONObject page(List<JSONObject> items, Map<String, String> p) throws JSONException {
        int total = items.size();
        if (p.containsKey("page")) {
            int limit = Integer.parseInt(p.getOrDefault("limit", "20"));
            int from = Math.max(0, Math.min(total, (Integer.parseInt(p.get("page")) - 1) * limit));
            items = items.subList(from, Math.min(total, from + limit));
        }
        return new JSONObject().put("list", new JSONArray(items)).put("total", total);
    }
}

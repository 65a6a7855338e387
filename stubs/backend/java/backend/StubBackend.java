// Stand-in for the fleet tracking backend that the app posts to; not the real service: a small HTTPS server answering from stubs/backend/data.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class StubBackend {
    static final String POST_PATH = "/ws3/rest/controller/postservices/";
    static final String PLACES_PATH = "/place/nearbysearch/json";
    static final String[] ROW_KEYS = {"vehicle_no", "loading_location", "transporter", "status",
        "location", "speed", "last_update", "zone", "category"};
    static final String[] ROW_ALIASES = {"Vehicle No", "Loading Location", "Transporter", "Status",
        "Location", "Speed (km/h)", "Last Update", "Zone", "Category"};
    static final String[] SUM_KEYS = {"vehicle_no", "transporter", "distance_km", "trips",
        "running_hours", "idle_hours"};
    static final String[] SUM_ALIASES = {"Vehicle No", "Transporter", "Distance (km)", "Trips",
        "Running Hours", "Idle Hours"};

    private final JSONObject data;
    private final HttpsServer server;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> pendingOtp = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, JSONObject> lastRequests = Collections.synchronizedMap(new HashMap<>());

    public StubBackend(int port, File keystore, char[] password, File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext(POST_PATH, this::handlePost);
        server.createContext(PLACES_PATH, this::handlePlaces);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The pending OTP for the phone, or null. */
    public String otpFor(String phone) {
        return pendingOtp.get(phone);
    }

    /** The last body posted with that method, or null. */
    public JSONObject lastRequest(String method) {
        return lastRequests.get(method);
    }

    public static void main(String[] args) throws Exception {
        StubBackend b = new StubBackend(Integer.getInteger("stub.port", 8443),
            new File(System.getProperty("stub.keystore", "target/stub-keystore.p12")),
            System.getProperty("stub.storepass", "changeit").toCharArray(),
            new File(System.getProperty("stub.data", "stubs/backend/data.json")));
        b.start();
        System.out.println("Stub backend on https://localhost:" + b.port());
        Thread.currentThread().join();
    }

    private void handlePost(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            JSONObject req = new JSONObject(readBody(ex));
            String method = req.optString("method", "");
            lastRequests.put(method, req);
            reply = dispatch(method, req);
        } catch (Exception e) {
            reply = fail(e.getMessage() == null ? e.toString() : e.getMessage());
        }
        send(ex, reply);
    }

    /**
     * Answers only from the places in the data file and ignores any key parameter, unlike the
     * Places Nearby Search service, which refuses a request without a valid key.
     */
    private void handlePlaces(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] ll = q.containsKey("location") ? q.get("location").split(",") : new String[0];
            if (ll.length != 2) throw new IllegalArgumentException("location");
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
            String r = q.get("radius");
            // A missing or empty radius falls back to 5000 metres here, whereas the Places service
            // answers INVALID_REQUEST when neither a radius nor rankby=distance is given.
            double radius = r == null || r.isEmpty() ? 5000 : Double.parseDouble(r);
            List<Object[]> hits = new ArrayList<>();
            JSONArray places = data.getJSONArray("places");
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                double d = haversine(lat, lng, p.getDouble("lat"), p.getDouble("lng"));
                if (d <= radius) hits.add(new Object[] {d, p});
            }
            // Results always come nearest first in this stub, while the Places service ranks them
            // by prominence unless rankby=distance is asked for.
            hits.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            JSONArray results = new JSONArray();
            for (Object[] h : hits) {
                JSONObject p = (JSONObject) h[1];
                JSONObject loc = obj("lat", p.getDouble("lat"), "lng", p.getDouble("lng"));
                // Each result carries only name, vicinity, location and reference, far fewer
                // fields than a Places result has.
                results.put(obj("name", p.optString("name"), "vicinity", p.optString("vicinity"),
                    "geometry", obj("location", loc), "reference", p.optString("reference")));
            }
            // The status stays OK even when no place lies in range, where the Places service would
            // answer ZERO_RESULTS.
            reply = obj("status", "OK", "results", results);
        } catch (Exception e) {
            reply = obj("status", "INVALID_REQUEST", "results", new JSONArray());
        }
        send(ex, reply);
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, JSONObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
            * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONObject dispatch(String method, JSONObject req) throws Exception {
        switch (method) {
            case "ref_MobileNoVerification": return mobileNoVerification(req);
            case "ref_OTPVerification": return otpVerification(req);
            case "ref_UserProfile": return userProfile(req);
            case "ref_RestCurrentStatus": return currentStatus(req);
            case "ref_TripStatusSummarReport": return tripStatusSummary(req);
            case "ref_MobileSummaryReport": return summaryReport(req);
            case "ref_GetCRUDData": return crudData(req);
            case "ref_MobileCurrentStateMapReport": return mapReport(req);
            default: return fail("Unknown method " + method);
        }
    }

    private JSONObject mobileNoVerification(JSONObject req) throws Exception {
        String phone = req.optString("ref_mobileNo", "").trim();
        if (!data.getJSONObject("phones").has(phone)) return ok("result", "Mobile number not registered");
        String otp;
        synchronized (pendingOtp) {
            otp = pendingOtp.get(phone);
            if (otp == null) {
                otp = String.format("%06d", random.nextInt(1000000));
                pendingOtp.put(phone, otp);
            }
        }
        System.out.println("OTP for " + phone + ": " + otp);
        return ok("result", phone);
    }

    private JSONObject otpVerification(JSONObject req) throws Exception {
        String phone = req.optString("ref_mobileNo", "").trim();
        String otp = req.optString("ref_otp", "").trim();
        synchronized (pendingOtp) {
            String pending = pendingOtp.get(phone);
            if (pending == null || !pending.equals(otp)) return fail("Invalid OTP");
            pendingOtp.remove(phone);
        }
        JSONArray names = data.getJSONObject("phones").getJSONArray(phone);
        JSONArray passwords = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            passwords.put(data.getJSONObject("accounts").getJSONObject(names.getString(i)).getString("password"));
        }
        Object appId = req.opt("ref_appId");
        return ok("output", obj("usernames", names, "passwords", passwords, "appId", appId == null ? "" : appId,
            "userType", "MOBILE", "key", String.format("%032x", new java.math.BigInteger(128, random)), "url", "localhost:" + port()));
    }

    private JSONObject userProfile(JSONObject req) throws Exception {
        JSONObject acc = data.getJSONObject("accounts").optJSONObject(req.optString("ref_userName", ""));
        if (acc == null || !acc.getString("password").equals(req.optString("ref_password", ""))) {
            return fail("Invalid user name or password");
        }
        return ok("output", new JSONObject(acc.getJSONObject("profile").toString()));
    }

    private JSONObject currentStatus(JSONObject req) throws Exception {
        if (!knownUser(req)) return fail("Unknown user");
        JSONArray rows = new JSONArray();
        for (JSONObject v : matching(req)) rows.put(statusRow(v));
        return ok("outputlst", rows, "metadata", metadata(ROW_KEYS, ROW_ALIASES));
    }

    private JSONObject tripStatusSummary(JSONObject req) throws Exception {
        if (!knownUser(req)) return fail("Unknown user");
        JSONObject groups = new JSONObject();
        for (JSONObject v : matching(req)) {
            String status = v.optString("status", "");
            if (!groups.has(status)) groups.put(status, new JSONArray());
            groups.getJSONArray(status).put(statusRow(v));
        }
        return ok("output2", obj("outputlst", groups));
    }

    private JSONObject summaryReport(JSONObject req) throws Exception {
        if (!knownUser(req)) return fail("Unknown user");
        JSONArray rows = new JSONArray();
        for (JSONObject v : matching(req)) {
            JSONObject s = v.optJSONObject("summary");
            if (s == null) s = new JSONObject();
            rows.put(new JSONArray().put(v.optString("vehicle_no")).put(transporterName(v))
                .put(s.optString("distance_km")).put(s.optString("trips"))
                .put(s.optString("running_hours")).put(s.optString("idle_hours")));
        }
        return ok("outputlst", rows, "metadata", metadata(SUM_KEYS, SUM_ALIASES));
    }

    private JSONObject crudData(JSONObject req) throws Exception {
        String company = req.optString("ref_companyId", "");
        String plant = req.optString("ref_plantId", "");
        if (plant.isEmpty()) plant = req.optString("ref_plant", "");
        int id = req.optInt("ref_CRUDId", -1);
        String listKey = id == 946 ? "transporters" : id == 947 ? "loadLocations" : null;
        if (listKey == null) return fail("Unknown CRUD id " + req.opt("ref_CRUDId"));
        JSONArray src = data.getJSONArray(listKey), rows = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject o = src.getJSONObject(i);
            if (!o.optString("companyid").equals(company)) continue;
            if (!plant.isEmpty() && !o.optString("plant").equals(plant)) continue;
            JSONArray row = new JSONArray().put(o.optString("name"));
            if (id == 946) row.put(o.optString("id"));
            rows.put(row);
        }
        return ok("outputlst", rows);
    }

    private JSONObject mapReport(JSONObject req) throws Exception {
        if (!knownUser(req)) return fail("Unknown user");
        Object raw = req.opt("ref_vehicleno");
        JSONObject sel = raw instanceof JSONObject ? (JSONObject) raw
            : raw instanceof String && !((String) raw).trim().isEmpty() ? new JSONObject((String) raw) : new JSONObject();
        JSONArray wanted = sel.optJSONArray("vehicles");
        if (wanted == null) wanted = new JSONArray();
        String company = req.optString("ref_companyId", "");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < wanted.length(); i++) {
            JSONObject v = vehicle(wanted.optString(i));
            if (v == null || !v.optString("companyid").equals(company)) continue;
            rows.put(obj("latitude", v.optString("latitude"), "longitude", v.optString("longitude"),
                "vehicle_no", v.optString("vehicle_no")));
        }
        return ok("outputlst", rows);
    }

    /** Builds an object from key/value pairs (Android's org.json throws a checked exception from put). */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject ok(Object... kv) {
        Object[] all = new Object[kv.length + 2];
        all[0] = "businessEng_status";
        all[1] = "1";
        System.arraycopy(kv, 0, all, 2, kv.length);
        return obj(all);
    }

    private static JSONObject fail(String message) {
        return obj("businessEng_status", "0", "result", message);
    }

    private static JSONArray metadata(String[] keys, String[] aliases) {
        JSONArray meta = new JSONArray();
        for (int i = 0; i < keys.length; i++) {
            meta.put(obj("ref", keys[i], "alias", aliases[i], "display", "Y"));
        }
        return meta;
    }

    /** ref_userNm must be the username of an account of the requested company. */
    private boolean knownUser(JSONObject req) throws Exception {
        String user = req.optString("ref_userNm", ""), company = req.optString("ref_companyId", "");
        JSONObject accounts = data.getJSONObject("accounts");
        for (Iterator<String> it = accounts.keys(); it.hasNext(); ) {
            JSONObject p = accounts.getJSONObject(it.next()).getJSONObject("profile");
            if (!user.isEmpty() && p.optString("username").equals(user) && p.optString("companyid").equals(company)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> matching(JSONObject req) throws Exception {
        String company = req.optString("ref_companyId", ""), plant = req.optString("ref_plant", "");
        String trans = req.optString("ref_transId", ""), load = req.optString("ref_loadingLocation", "");
        String zone = req.optString("ref_zoneName", ""), cat = req.optString("ref_vehiclecategory", "");
        List<JSONObject> out = new ArrayList<>();
        JSONArray vs = data.getJSONArray("vehicles");
        for (int i = 0; i < vs.length(); i++) {
            JSONObject v = vs.getJSONObject(i);
            if (!v.optString("companyid").equals(company)) continue;
            if (!plant.isEmpty() && !v.optString("plant").equals(plant)) continue;
            if (!trans.isEmpty() && !trans.equals(v.optString("transid")) && !trans.equals(transporterName(v))) continue;
            if (!load.isEmpty() && !v.optString("loading_location").equals(load)) continue;
            if (!zone.isEmpty() && !v.optString("zone").equals(zone)) continue;
            if (!cat.isEmpty() && !v.optString("category").equals(cat)) continue;
            out.add(v);
        }
        return out;
    }

    private JSONArray statusRow(JSONObject v) throws Exception {
        JSONArray row = new JSONArray();
        for (String k : ROW_KEYS) row.put("transporter".equals(k) ? transporterName(v) : v.optString(k, ""));
        return row;
    }

    private String transporterName(JSONObject v) throws Exception {
        JSONArray ts = data.getJSONArray("transporters");
        for (int i = 0; i < ts.length(); i++) {
            JSONObject t = ts.getJSONObject(i);
            if (t.optString("id").equals(v.optString("transid"))) return t.optString("name");
        }
        return "";
    }

    private JSONObject vehicle(String no) throws Exception {
        JSONArray vs = data.getJSONArray("vehicles");
        for (int i = 0; i < vs.length(); i++) {
            if (vs.getJSONObject(i).optString("vehicle_no").equals(no)) return vs.getJSONObject(i);
        }
        return null;
    }
}

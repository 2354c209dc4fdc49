/*
 * Stand-in for the travel API the app calls (travel-portal.example, travelapp.example,
 * api.acme-journeys.example), for tests and the start example. It serves HTTPS on 127.0.0.1:443
 * with stubs/stub-keystore.p12 and computes every answer from stubs/data.json, held in memory.
 * The stubs folder is the "stub.dir" system property, else stubs/ under the working directory.
 */
package stubapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TravelApiServer {

    private static final String API_PREFIX = "/api/index.php/apiv2/";
    private static final char[] STORE_PASSWORD = "stubpass".toCharArray();
    /**
     * Fields of a user record as login and clientlogin send it.
     */
    private static final String[] RECORD_FIELDS = {"userid", "email", "role", "apikey", "companyid",
            "companyname", "username", "emergencycontact", "ophours_start", "ophours_end", "logoimagev2",
            "logoimage", "themecolormain"};
    private static final String[] THEME_FIELDS = {"updatedon", "primaryColor", "secondaryColor",
            "primaryTextColor", "secondaryTextColor", "buttonColor", "website_url"};
    private static final Object LOCK = new Object();

    private static HttpsServer server;
    private static ExecutorService executor;
    private static JSONObject data;

    /**
     * Starts serving; returns quietly if this class already serves or port 443 is taken by
     * another instance.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            data();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(stubDir(), "stub-keystore.p12"))) {
                keyStore.load(in, STORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, STORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", TravelApiServer::handle);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "travel-api-stub");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (BindException e) {
            // another instance serves already
        } catch (Exception e) {
            throw new IllegalStateException("travel API stub could not start", e);
        }
    }

    /**
     * Stops serving; the in-memory data stays until reset().
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * The data the answers are computed from; changes to it show in the next answers.
     */
    public static JSONObject data() {
        synchronized (LOCK) {
            if (data == null) {
                reset();
            }
            return data;
        }
    }

    /**
     * Reloads data.json, dropping changes made through data().
     */
    public static void reset() {
        synchronized (LOCK) {
            try {
                byte[] bytes = Files.readAllBytes(new File(stubDir(), "data.json").toPath());
                data = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read data.json", e);
            }
        }
    }

    /**
     * Starts the stub and blocks.
     */
    public static void main(String[] args) throws InterruptedException {
        start();
        if (server == null) {
            System.out.println("Port 443 is in use; the travel API stub was not started.");
            return;
        }
        System.out.println("Travel API stub serving https://127.0.0.1:443 from " + stubDir().getAbsolutePath());
        Thread.currentThread().join();
    }

    private static File stubDir() {
        return new File(System.getProperty("stub.dir", "stubs"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/uploads/")) {
                File upload = new File(stubDir(), path.substring("/api/".length()));
                if (upload.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(upload.toPath()));
                } else {
                    send(exchange, 404, "text/plain", ("No upload " + path).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            JSONObject answer = null;
            if (path.startsWith(API_PREFIX)) {
                synchronized (LOCK) {
                    answer = answer(path.substring(API_PREFIX.length()).replaceAll("/+$", ""), params);
                }
            }
            int status = answer == null ? 404 : 200;
            if (answer == null) {
                answer = fail("Unknown endpoint " + path);
            }
            send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(name, value.trim());
        }
    }

    /**
     * The answer for one endpoint, or null for an unknown one.
     */
    private static JSONObject answer(String endpoint, Map<String, String> p) throws Exception {
        switch (endpoint) {
            case "api/login": return login(p);
            case "api/clientlogin": return clientLogin(p);
            case "users/forget_password": return forgetPassword(p);
            case "api/fetchthemesettings": return theme(p);
            case "api/informationtext": return informationText(p);
            case "api/clientlist": return clientList(p);
            case "api/trips": return trips(p);
            case "api/trip": return trip(p);
            case "api/currency": return currency(p);
            case "api/weather": return weather(p);
            default: return null;
        }
    }

    private static JSONObject login(Map<String, String> p) throws Exception {
        String password = param(p, "password");
        List<JSONObject> accounts = usersByEmail(param(p, "email"));
        if (accounts.isEmpty()) {
            return fail("No account found for " + param(p, "email"));
        }
        JSONObject main = accounts.get(0);
        for (JSONObject account : accounts) {
            if (account.getString("companyid").equals(param(p, "companyid"))) {
                main = account;
                break;
            }
        }
        if (!main.getString("password").equals(password)) {
            return fail("Wrong password");
        }
        JSONArray others = new JSONArray();
        for (JSONObject account : accounts) {
            if (account != main && account.getString("password").equals(password)) {
                others.put(record(account));
            }
        }
        return ok().put("result", record(main)).put("consultant", others);
    }

    private static JSONObject clientLogin(Map<String, String> p) throws Exception {
        List<JSONObject> accounts = usersByEmail(param(p, "email"));
        if (accounts.isEmpty()) {
            return fail("No account found for " + param(p, "email"));
        }
        JSONObject admin = null;
        for (JSONObject account : accounts) {
            if (account.getString("companyid").equals(param(p, "companyid"))) {
                admin = account;
            }
        }
        if (admin == null) {
            return fail("No account in company " + param(p, "companyid"));
        }
        if (!admin.getString("password").equals(param(p, "password"))) {
            return fail("Wrong password");
        }
        if (!"consultant".equals(admin.getString("role"))) {
            return fail("Not a consultant");
        }
        JSONObject client = isClient(admin, param(p, "clientid")) ? userById(param(p, "clientid")) : null;
        if (client == null) {
            return fail("Unknown client " + param(p, "clientid"));
        }
        return ok().put("result", record(client));
    }

    private static JSONObject forgetPassword(Map<String, String> p) throws Exception {
        String email = param(p, "email");
        if (usersByEmail(email).isEmpty()) {
            return fail("No account found for " + email);
        }
        return ok().put("msg", "A password reset link has been sent to " + email);
    }

    private static JSONObject theme(Map<String, String> p) throws Exception {
        JSONObject company = company(param(p, "companyid"));
        if (company == null) {
            return fail("Unknown company " + param(p, "companyid"));
        }
        JSONObject result = new JSONObject();
        for (String field : THEME_FIELDS) {
            result.put(field, company.getString(field));
        }
        return ok().put("result", result);
    }

    private static JSONObject informationText(Map<String, String> p) throws Exception {
        JSONObject company = company(param(p, "companyid"));
        if (company == null) {
            return fail("Unknown company " + param(p, "companyid"));
        }
        String html = company.getJSONObject("information").optString(param(p, "pagetype"), null);
        if (html == null) {
            return fail("No text for page type " + param(p, "pagetype"));
        }
        return ok().put("result", html);
    }

    private static JSONObject clientList(Map<String, String> p) throws Exception {
        JSONObject admin = userById(param(p, "adminid"));
        if (admin == null || !"consultant".equals(admin.getString("role"))) {
            return fail("Unknown consultant " + param(p, "adminid"));
        }
        if (!admin.getString("companyid").equals(param(p, "companyid"))) {
            return fail("Unknown company " + param(p, "companyid"));
        }
        if (!admin.getString("apikey").equals(param(p, "apikey"))) {
            return fail("Wrong apikey");
        }
        JSONArray result = new JSONArray();
        JSONArray clients = admin.optJSONArray("clients");
        for (int i = 0; clients != null && i < clients.length(); i++) {
            JSONObject client = userById(clients.getString(i));
            if (client != null) {
                result.put(new JSONObject().put("clientid", client.getString("userid"))
                        .put("username", client.getString("username")).put("email", client.getString("email")));
            }
        }
        return ok().put("result", result);
    }

    private static JSONObject trips(Map<String, String> p) throws Exception {
        JSONObject user = userById(param(p, "userid"));
        String refusal = refusal(user, p);
        if (refusal == null && p.containsKey("companyid") && !user.getString("companyid").equals(param(p, "companyid"))) {
            refusal = "Unknown company " + param(p, "companyid");
        }
        if (refusal != null) {
            return fail(refusal);
        }
        JSONArray trips = data.getJSONObject("trips").optJSONArray(user.getString("userid"));
        return ok().put("result", trips == null ? new JSONArray() : trips);
    }

    private static JSONObject trip(Map<String, String> p) throws Exception {
        JSONObject user = userById(param(p, "userid"));
        String refusal = refusal(user, p);
        if (refusal != null) {
            return fail(refusal);
        }
        JSONArray trips = data.getJSONObject("trips").optJSONArray(user.getString("userid"));
        for (int i = 0; trips != null && i < trips.length(); i++) {
            if (trips.getJSONObject(i).getString("tripid").equals(param(p, "tripid"))) {
                return ok().put("result", trips.getJSONObject(i));
            }
        }
        return fail("Unknown trip " + param(p, "tripid"));
    }

    /**
     * Why a trips request is refused: unknown user, or an apikey that is neither his nor his consultant's.
     */
    private static String refusal(JSONObject user, Map<String, String> p) throws Exception {
        if (user == null) {
            return "Unknown user " + param(p, "userid");
        }
        String apikey = param(p, "apikey");
        if (user.getString("apikey").equals(apikey)) {
            return null;
        }
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("apikey").equals(apikey) && isClient(u, user.getString("userid"))) {
                return null;
            }
        }
        return "Wrong apikey";
    }

    /**
     * The stored rates for the base.
     */
    private static JSONObject currency(Map<String, String> p) throws Exception {
        String base = param(p, "base").toUpperCase(Locale.ROOT);
        JSONObject rates = data.getJSONObject("currency").optJSONObject(base);
        if (rates == null) {
            return fail("Unknown currency " + base);
        }
        return ok().put("result", new JSONObject().put("base", base).put("rates", rates));
    }

    /**
     * Weather of the city nearest to lat/lon.
     */
    private static JSONObject weather(Map<String, String> p) throws Exception {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(param(p, "lat"));
            lon = Double.parseDouble(param(p, "lon"));
        } catch (NumberFormatException e) {
            return fail("lat and lon are required");
        }
        JSONArray cities = data.getJSONArray("weather");
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            double dLat = Math.toRadians(city.getDouble("lat") - lat);
            double dLon = Math.toRadians(city.getDouble("lon") - lon);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(city.getDouble("lat"))) * Math.pow(Math.sin(dLon / 2), 2);
            if (h < best) {
                best = h;
                nearest = city;
            }
        }
        if (nearest == null) {
            return fail("No weather data");
        }
        return ok().put("result", new JSONObject().put("location", nearest.getString("location"))
                .put("condition", nearest.getString("condition")).put("temperature", nearest.getInt("temperature"))
                .put("icon", nearest.getString("icon")));
    }

    /**
     * A user's record: its own fields, the rest from its company (themecolormain is primaryColor).
     */
    private static JSONObject record(JSONObject user) throws Exception {
        JSONObject company = company(user.getString("companyid"));
        JSONObject record = new JSONObject();
        for (String field : RECORD_FIELDS) {
            String value = user.optString(field, company == null ? "" : company.optString(field, ""));
            if (field.equals("themecolormain") && value.isEmpty() && company != null) {
                value = company.getString("primaryColor");
            }
            record.put(field, value);
        }
        return record;
    }

    private static List<JSONObject> usersByEmail(String email) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equalsIgnoreCase(email)) {
                found.add(users.getJSONObject(i));
            }
        }
        return found;
    }

    private static JSONObject userById(String userId) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("userid").equals(userId)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean isClient(JSONObject consultant, String userId) throws Exception {
        JSONArray clients = consultant.optJSONArray("clients");
        for (int i = 0; clients != null && i < clients.length(); i++) {
            if (clients.getString(i).equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject company(String companyId) throws Exception {
        return data.getJSONObject("companies").optJSONObject(companyId);
    }

    private static String param(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("success", "true");
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("success", "false").put("msg", msg);
    }
}

// Stand-in for the scan service (https://scanservice.example/api/v1/...), which can't be had
// here. Written from the calls FeetApi makes and the replies it reads; it is not the real service.
// Accounts exist only when a test or a try adds them; tokens, customizations and reconstructions
// are kept in memory and every reply is computed from that state and what the request sent. The
// "reconstruction" is a plain shape sized from the sent photos and angles, not a real one.
package org.zalrora.scanservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS scan service stand-in. Statuses in error bodies are the ones FeetApi maps:
 * 12 refused login (212), 16 unknown token (316/416), 17 expired token (317/517/617/817),
 * 39 no customization (839), 6 request it can't take (506/606), 22 model not available (22).
 */
public class ScanService {

    public static final String KEYSTORE_PROPERTY = "scanservice.keystore";
    public static final int ACCESS_SECONDS = 600;
    public static final int REFRESH_SECONDS = 3600;
    private static final String[] MEASURES = {"FL", "TP", "TA", "TG", "TH", "TW", "P1M", "P5M",
            "BP", "BA", "BG", "BH", "MBH", "LBH", "BW", "IG", "IH", "IW", "NP", "NH", "HW", "IHG", "AA"};

    private static class Account { String clientId, clientSecret, user, password, licence; }
    private static class Session { Account account; String access, refresh; long accessEnd, refreshEnd; }
    private static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int http, status; final String requestCode;
        Fail(int http, int status, String description, String requestCode) {
            super(description); this.http = http; this.status = status; this.requestCode = requestCode;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final List<Session> sessions = new ArrayList<>();
    private final Map<String, String> customizations = new HashMap<>();   // user -> JSON text
    private final Map<String, String> owners = new HashMap<>();           // request code -> user
    private final Map<String, JsonObject> models = new HashMap<>();       // code + "/" + foot -> reply
    private int failNextHttp = 0;
    private HttpsServer server;
    private ExecutorService executor;

    // ---- set-up calls for tests and tries ----

    public synchronized void addAccount(String clientId, String clientSecret, String user, String password, String licenceCode) {
        Account a = new Account();
        a.clientId = clientId; a.clientSecret = clientSecret; a.user = user; a.password = password; a.licence = licenceCode;
        accounts.add(a);
    }

    /** Stores the customization (JSONCustomizationOutput JSON text) for a user; null removes it. */
    public synchronized void setCustomization(String user, String json) {
        if (json == null) customizations.remove(user); else customizations.put(user, json);
    }

    /** Every access token issued so far is expired from now on; refresh tokens stay valid. */
    public synchronized void expireTokens() {
        for (Session s : sessions) s.accessEnd = 0;
    }

    /** The access tokens of one user are expired from now on. */
    public synchronized void expireTokens(String user) {
        for (Session s : sessions) if (s.account.user.equals(user)) s.accessEnd = 0;
    }

    /** The next request, whatever it is, gets this bare HTTP status with no body. */
    public synchronized void failNext(int httpStatus) {
        failNextHttp = httpStatus;
    }

    public synchronized boolean hasModel(String requestCode, int footType) {
        return models.containsKey(requestCode + "/" + footType);
    }

    // ---- server ----

    /** Starts on the address this machine gives scanservice.example (its hosts file), with the key store named by -Dscanservice.keystore (default target/scanservice.p12). */
    public ScanService start(int port) throws Exception {
        return start(port, System.getProperty(KEYSTORE_PROPERTY, "target/scanservice.p12"), "changeit");
    }

    public synchronized ScanService start(int port, String keyStorePath, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("scanservice.example"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/v1/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/v1/".length());
            byte[] body = ex.getRequestBody().readAllBytes();
            String bearer = ex.getRequestHeaders().getFirst("Authorization");
            bearer = (bearer != null && bearer.startsWith("Bearer")) ? bearer.substring(6).trim() : "";
            int bare;
            synchronized (this) { bare = failNextHttp; failNextHttp = 0; }
            if (bare == 0 && !"POST".equals(ex.getRequestMethod())) bare = 405;
            if (bare != 0) { ex.sendResponseHeaders(bare, -1); return; }
            JsonObject in = parse(new String(body, StandardCharsets.UTF_8));
            JsonObject out;
            try {
                synchronized (this) {
                    switch (path) {
                        case "auth/authorize": out = authorize(in); break;
                        case "auth/accesstoken": out = checkToken(bearer, in); break;
                        case "auth/refreshtoken": out = refresh(in); break;
                        case "models/getcustomization": out = customization(bearer); break;
                        case "models/reconstruction": out = reconstruction(bearer, in); break;
                        case "models/get3d": out = get3d(bearer, in); break;
                        default: ex.sendResponseHeaders(404, -1); return;
                    }
                }
                send(ex, 200, out);
            } catch (Fail f) {
                JsonObject err = new JsonObject();
                err.addProperty("status", f.status);
                err.addProperty("description", f.getMessage());
                if (f.requestCode != null) err.addProperty("request_code", f.requestCode);
                send(ex, f.http, err);
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int http, JsonObject reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return (e == null || e.isJsonNull() || !e.isJsonPrimitive()) ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        try { return Double.parseDouble(str(o, key)); } catch (NumberFormatException e) { return 0; }
    }

    private String newToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- auth ----

    private JsonObject authorize(JsonObject in) throws Fail {
        String clientId = str(in, "client_id"), secret = str(in, "client_secret"), user = str(in, "username");
        String password = str(in, "password"), licence = str(in, "license_code");
        for (Account a : accounts) {
            if (!clientId.isEmpty() && !user.isEmpty() && "password".equals(str(in, "grant_type"))
                    && a.clientId.equals(clientId) && a.clientSecret.equals(secret) && a.user.equals(user)
                    && a.password.equals(password) && a.licence.equals(licence)) {
                Session s = new Session();
                s.account = a;
                sessions.add(s);
                return tokens(s);
            }
        }
        throw new Fail(401, 12, "Unknown user or wrong credentials", null);
    }

    private JsonObject tokens(Session s) {
        long now = System.currentTimeMillis();
        s.access = newToken(24);
        s.refresh = newToken(24);
        s.accessEnd = now + ACCESS_SECONDS * 1000L;
        s.refreshEnd = now + REFRESH_SECONDS * 1000L;
        JsonObject o = new JsonObject();
        o.addProperty("access_token", s.access);
        o.addProperty("expires_in", ACCESS_SECONDS);
        o.addProperty("refresh_token", s.refresh);
        o.addProperty("refresh_expires_in", REFRESH_SECONDS);
        o.addProperty("id_token", newToken(16));
        o.addProperty("token_type", "Bearer");
        return o;
    }

    /** The session of a valid, unexpired bearer token; 16 if unknown, 17 if expired. */
    private Session session(String bearer, String requestCode) throws Fail {
        for (Session s : sessions) {
            if (!bearer.isEmpty() && bearer.equals(s.access)) {
                if (System.currentTimeMillis() >= s.accessEnd) throw new Fail(401, 17, "Access token expired", requestCode);
                return s;
            }
        }
        throw new Fail(401, 16, "Unknown access token", requestCode);
    }

    private static boolean sameClient(Account a, JsonObject in) {
        return a.user.equals(str(in, "username")) && a.clientId.equals(str(in, "client_id"))
                && a.clientSecret.equals(str(in, "client_secret"));
    }

    private JsonObject checkToken(String bearer, JsonObject in) throws Fail {
        Session s = session(bearer, null);
        if (!sameClient(s.account, in)) throw new Fail(401, 16, "Token not issued to this client", null);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("description", "Access token valid");
        return o;
    }

    private JsonObject refresh(JsonObject in) throws Fail {
        String token = str(in, "refresh_token");
        for (Session s : sessions) {
            if (!token.isEmpty() && token.equals(s.refresh) && System.currentTimeMillis() < s.refreshEnd
                    && sameClient(s.account, in)) {
                return tokens(s);
            }
        }
        throw new Fail(401, 16, "Unknown or expired refresh token", null);
    }

    // ---- models ----

    private JsonObject customization(String bearer) throws Fail {
        Session s = session(bearer, null);
        String json = customizations.get(s.account.user);
        if (json == null) throw new Fail(404, 39, "No customization for this account", null);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("description", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        return o;
    }

    private JsonObject reconstruction(String bearer, JsonObject in) throws Fail {
        JsonObject params = in.has("parameters") && in.get("parameters").isJsonObject() ? in.getAsJsonObject("parameters") : null;
        String code = str(params, "request_code");
        Session s = session(bearer, code.isEmpty() ? null : code);
        if (!code.isEmpty() && owners.containsKey(code) && !owners.get(code).equals(s.account.user)) {
            throw new Fail(403, 22, "Request code belongs to another account", code);
        }
        JsonObject files = in.has("files") && in.get("files").isJsonObject() ? in.getAsJsonObject("files") : null;
        if (params == null || files == null) throw new Fail(400, 6, "parameters and files are required", code);
        if (!"obj".equals(str(params, "out_extension"))) throw new Fail(400, 6, "out_extension must be obj", code);
        byte[][] data = new byte[4][];
        for (int i = 0; i < 4; i++) {
            JsonElement f = files.get("input" + (i + 1));
            String content = f != null && f.isJsonObject() ? str(f.getAsJsonObject(), "content_file") : "";
            try {
                data[i] = Base64.getMimeDecoder().decode(content);
            } catch (IllegalArgumentException e) {
                data[i] = new byte[0];
            }
            if (data[i].length == 0) throw new Fail(400, 6, "files.input" + (i + 1) + " is missing or empty", code);
        }
        JsonObject capture = parse(new String(data[0], StandardCharsets.UTF_8));
        int foot = (int) num(capture, "foot_type");
        if (foot != 1 && foot != 2) throw new Fail(400, 6, "foot_type must be 1 (left) or 2 (right)", code);
        if (code.isEmpty()) {
            do { code = newToken(9).toUpperCase(Locale.ROOT).replace('-', 'X').replace('_', 'Y'); } while (owners.containsKey(code));
        }

        // Three tilts (inner, top, outer) from the gravity vectors; size from the photos' bytes.
        double[] tilt = new double[3];
        for (int p = 0; p < 3; p++) {
            double gx = num(capture, "ac0_" + p), gy = num(capture, "ac1_" + p), gz = num(capture, "ac2_" + p);
            double g = Math.sqrt(gx * gx + gy * gy + gz * gz);
            tilt[p] = g == 0 ? 90 : Math.toDegrees(Math.acos(Math.min(1, Math.abs(gz) / g)));
        }
        long bytes = (long) data[1].length + data[2].length + data[3].length;
        double fl = 220.0 + (bytes % 601) / 10.0;
        double[] ratio = {1.0, 0.88, 0, 0.85, 0.08, 0.34, 0.72, 0.63, 0.70, 0, 0.93, 0.14, 0.13, 0.10,
                0.39, 0.95, 0.26, 0.33, 0.55, 0.17, 0.25, 1.30, 0};
        Map<String, Double> m = new LinkedHashMap<>();
        for (int k = 0; k < MEASURES.length; k++) m.put(MEASURES[k], fl * ratio[k]);
        m.put("TA", tilt[0]);
        m.put("BA", tilt[2]);
        m.put("AA", tilt[1]);
        JsonObject mes = new JsonObject();
        for (Map.Entry<String, Double> e : m.entrySet()) {
            mes.addProperty(e.getKey(), String.format(Locale.ROOT, "%.1f", e.getValue()));
        }

        JsonObject model = new JsonObject();
        model.addProperty("extension", "obj");
        model.addProperty("content_file", Base64.getEncoder().encodeToString(
                obj(foot, fl, m.get("HW"), m.get("BW"), m.get("TW"), m.get("IH"), m.get("TH"), m.get("BP")).getBytes(StandardCharsets.UTF_8)));
        JsonObject outFiles = new JsonObject();
        outFiles.add("3D_MODEL", model);
        JsonObject outParams = new JsonObject();
        outParams.add("1D_MES", mes);
        // Quality: 100 less the mean distance of the tilts from the middle of the ranges the capture
        // screens accept (inner and outer photos 30-50 degrees, top photo 10-20 degrees).
        double off = (Math.abs(40 - tilt[0]) + Math.abs(15 - tilt[1]) + Math.abs(40 - tilt[2])) / 3;
        int quality = (int) Math.max(0, Math.min(100, Math.round(100 - off)));
        // Info: under 50 the reconstruction fails (-1: no model, no measures); under 80 it is not optimal (1).
        int info = quality < 50 ? -1 : quality < 80 ? 1 : 0;
        JsonObject errors = new JsonObject();
        errors.addProperty("1D_MES", info < 0 ? 1 : 0);
        errors.addProperty("3D_MODEL", info < 0 ? 1 : 0);
        JsonObject reply = new JsonObject();
        reply.addProperty("request_code", code);
        reply.addProperty("info", info);
        reply.addProperty("quality", quality);
        reply.addProperty("sheet_eval", (int) num(capture, "sheet_model"));
        reply.add("error_code", errors);
        owners.put(code, s.account.user);
        if (info < 0) return reply;
        reply.add("output_files", outFiles);
        reply.add("parameters", outParams);
        models.put(code + "/" + foot, reply);
        return reply;
    }

    private JsonObject get3d(String bearer, JsonObject in) throws Fail {
        String code = str(in, "request_code");
        Session s = session(bearer, code);
        JsonObject reply = models.get(code + "/" + (int) num(in, "foot_type"));
        if (reply == null || !s.account.user.equals(owners.get(code))) {
            throw new Fail(404, 22, "No model for this request code and foot", code);
        }
        return reply;
    }

    /** A foot-ish shape in OBJ text: heel, ball and toe cross-sections joined; x mirrored for the left foot. */
    private static String obj(int foot, double fl, double hw, double bw, double tw, double ih, double th, double bp) {
        double side = foot == 1 ? -1 : 1;
        double[][] sec = {{0, hw, ih * 0.8, 0}, {bp, bw, ih, side * bw * 0.1}, {fl, tw, th, side * bw * 0.2}};
        StringBuilder sb = new StringBuilder("# scan service stand-in, foot_type " + foot + "\n");
        for (double[] c : sec) {
            double[][] xz = {{-c[1] / 2, 0}, {c[1] / 2, 0}, {c[1] / 2, c[2]}, {-c[1] / 2, c[2]}};
            for (double[] p : xz) {
                sb.append(String.format(Locale.ROOT, "v %.2f %.2f %.2f%n", side * (p[0] + c[3]), c[0], p[1]));
            }
        }
        for (int a = 0; a < 2; a++) {
            for (int i = 0; i < 4; i++) {
                int a0 = a * 4 + i + 1, a1 = a * 4 + (i + 1) % 4 + 1, b0 = a0 + 4, b1 = a1 + 4;
                sb.append("f ").append(a0).append(' ').append(a1).append(' ').append(b1).append('\n');
                sb.append("f ").append(a0).append(' ').append(b1).append(' ').append(b0).append('\n');
            }
        }
        sb.append("f 1 3 2\nf 1 4 3\nf 9 10 11\nf 9 11 12\n");
        return sb.toString();
    }
}

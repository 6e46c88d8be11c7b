// Stand-in for the SDK server (the routes behind http://sdk-server.example/... and the token route
// behind fusion_auth_url): a plain local server on 127.0.0.1:18765 that works from the form posts
// it is sent, written from FusionRequestFactory and the response helpers.
package com.galsavan.android.server;

import com.galsavan.android.base.crypto.CipherDES;
import com.galsavan.android.fusion.internal.config.CipherConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Routes (POST, application/x-www-form-urlencoded, UTF-8):
 * /init/config, /stat/start, /user/token, /pay/gettime, /game/data, /pay/getpaydata.
 * Each signed request carries sign = md5(key-sorted "k=v&" pairs of the signed params + "key=" +
 * appKey), lower-case hex.
 */
public class SdkServer {

    public static final int PORT = 18765;

    private static final int MAX_BODY = 64 * 1024;
    private static final int MAX_USERS = 1000;
    /** Above this many unknown getpaydata params only "none signed" and "all signed" are tried. */
    private static final int MAX_SUBSET_KEYS = 10;

    /** Added after signing on every route. */
    private static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList(
            "sign", "fusionversioncode", "accessversioncode"));
    /** Added after signing on /pay/getpaydata. */
    private static final Set<String> PAY_UNSIGNED = new HashSet<>(Arrays.asList(
            "widthpixels", "heightpixels", "density", "densitydpi", "scaleddensity"));
    /** The params FusionRequestFactory.postPayData signs itself. */
    private static final Set<String> PAY_SIGNED = new HashSet<>(Arrays.asList(
            "appid", "channelid", "time", "ukey", "cporderid", "currency", "money", "roleid",
            "rolename", "serverid", "servername", "notifyurl", "des", "extension", "extsign",
            "linkedorderid", "zoneid", "zonedesc", "cid", "pcid", "muuid", "iuuid", "imei",
            "network", "mode"));
    /** The role fields of /game/data. */
    private static final String[] ROLE_FIELDS = {"datatype", "serverid", "servername", "roleid",
            "rolename", "rolelevel", "rolesociaty", "rolecreatetime", "roleleveluptime"};

    private final String appKey;
    private volatile String zoneId = "1";
    private volatile String zoneDesc = "zone 1";

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong orderSeq = new AtomicLong(0);

    /** Issued users by ukey, oldest dropped beyond MAX_USERS. */
    private final Map<String, User> usersByUKey = new LinkedHashMap<String, User>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, User> eldest) {
            return size() > MAX_USERS;
        }
    };
    /** Platform user id by session id, oldest dropped beyond MAX_USERS. */
    private final Map<String, String> userIdBySession = new LinkedHashMap<String, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_USERS;
        }
    };
    private long nextUserId = 100001;

    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private volatile Map<String, String> lastRoleData = null;

    private HttpServer server;
    private ExecutorService executor;

    private static final class User {
        final String userId;
        final String sessionId;

        User(String userId, String sessionId) {
            this.userId = userId;
            this.sessionId = sessionId;
        }
    }

    public SdkServer(String appKey) {
        this.appKey = appKey;
    }

    public SdkServer(String appKey, String zoneId, String zoneDesc) {
        this(appKey);
        setZone(zoneId, zoneDesc);
    }

    /** The zone /init/config answers. */
    public void setZone(String zoneId, String zoneDesc) {
        this.zoneId = zoneId;
        this.zoneDesc = zoneDesc;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 16);
        executor = Executors.newFixedThreadPool(2);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The last form received on that path ("/pay/getpaydata", ...), or null. */
    public Map<String, String> getLastRequest(String path) {
        synchronized (lastRequests) {
            Map<String, String> m = lastRequests.get(path);
            return m == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(m));
        }
    }

    /** The role fields of the last accepted /game/data, or null. */
    public Map<String, String> getLastRoleData() {
        Map<String, String> m = lastRoleData;
        return m == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(m));
    }

    // ------------------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        if (!exchange.getRemoteAddress().getAddress().isLoopbackAddress()) {
            send(exchange, 403, "text/plain", "loopback only");
            return;
        }
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only");
            return;
        }
        byte[] body = readBody(exchange.getRequestBody());
        if (body == null) {
            send(exchange, 413, "text/plain", "body too large");
            return;
        }
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        synchronized (lastRequests) {
            lastRequests.put(path, form);
        }

        String answer;
        switch (path) {
            case "/init/config":
                answer = initConfig(form);
                break;
            case "/stat/start":
                answer = checkSign(form, false) ? result(1, "ok", null) : badSign();
                break;
            case "/user/token":
                answer = token(form);
                break;
            case "/pay/gettime":
                send(exchange, 200, "text/plain", payTime());
                return;
            case "/game/data":
                answer = gameData(form);
                break;
            case "/pay/getpaydata":
                answer = payData(form);
                break;
            default:
                send(exchange, 404, "text/plain", "no route: " + path);
                return;
        }
        send(exchange, 200, "application/json", answer);
    }

    private String initConfig(Map<String, String> form) {
        if (!checkSign(form, false)) {
            return badSign();
        }
        JSONObject data = new JSONObject();
        put(data, "zoneid", zoneId);
        put(data, "zonedesc", zoneDesc);
        return result(1, "ok", data);
    }

    private String token(Map<String, String> form) {
        if (!checkSign(form, false)) {
            return badSign();
        }
        String sessionId = form.get("extension");
        if (sessionId == null || sessionId.isEmpty()) {
            return result(0, "empty session id", null);
        }
        String ukey = randomHex(16);
        String userId;
        synchronized (usersByUKey) {
            userId = userIdBySession.get(sessionId);
            if (userId == null) {
                userId = String.valueOf(nextUserId++);
                userIdBySession.put(sessionId, userId);
            }
            usersByUKey.put(ukey, new User(userId, sessionId));
        }
        JSONObject data = new JSONObject();
        put(data, "ukey", ukey);
        put(data, "sdkuserid", userId);
        put(data, "sdkusername", "uc_" + userId);
        put(data, "sdknickname", "Player " + userId);
        put(data, "token", randomHex(16));
        put(data, "time", String.valueOf(System.currentTimeMillis() / 1000));
        put(data, "extension", sessionId);
        return result(1, "ok", data);
    }

    private String payTime() {
        JSONObject time = new JSONObject();
        put(time, "time", System.currentTimeMillis() / 1000);
        return CipherDES.encrypt(time.toString(), CipherConfig.key, CipherConfig.iv);
    }

    private String gameData(Map<String, String> form) {
        if (!checkSign(form, false)) {
            return badSign();
        }
        String plain = CipherDES.decrypt(form.get("data"), CipherConfig.key, CipherConfig.iv);
        String ukey;
        try {
            ukey = new JSONObject(plain).optString("ukey", "");
        } catch (Exception e) {
            return result(0, "data is not readable", null);
        }
        if (findUser(ukey) == null) {
            return result(0, "unknown ukey", null);
        }
        Map<String, String> role = new LinkedHashMap<>();
        for (String field : ROLE_FIELDS) {
            if (form.containsKey(field)) {
                role.put(field, form.get(field));
            }
        }
        lastRoleData = role;
        return result(1, "ok", null);
    }

    private String payData(Map<String, String> form) {
        if (!checkSign(form, true)) {
            return badSign();
        }
        String ukey = form.get("ukey");
        User user = findUser(ukey);
        if (user == null) {
            return result(0, "unknown ukey", null);
        }
        String cpOrderId = nonNull(form.get("cporderid"));
        String money = nonNull(form.get("money"));
        String orderId = "F" + (System.currentTimeMillis() / 1000) + String.format("%06d", orderSeq.incrementAndGet() % 1000000);

        TreeMap<String, String> payParams = new TreeMap<>();
        payParams.put("accountId", user.userId);
        payParams.put("amount", money);
        payParams.put("cpOrderId", cpOrderId);
        JSONObject special = new JSONObject();
        for (Map.Entry<String, String> e : payParams.entrySet()) {
            put(special, e.getKey(), e.getValue());
        }
        String des = nonNull(form.get("des"));

        JSONObject data = new JSONObject();
        put(data, "orderid", orderId);
        put(data, "cporderid", cpOrderId);
        put(data, "ukey", ukey);
        put(data, "tm", money);
        put(data, "spcialpara", special.toString());
        put(data, "signpara", des.isEmpty() ? "order " + cpOrderId : des);
        put(data, "sign", sign(payParams));
        put(data, "ext", nonNull(form.get("extension")));
        return result(1, "ok", data);
    }

    // ------------------------------------------------------------------------------------------

    private User findUser(String ukey) {
        if (ukey == null || ukey.isEmpty()) {
            return null;
        }
        synchronized (usersByUKey) {
            return usersByUKey.get(ukey);
        }
    }

    /**
     * Checks the form's sign. Signed: every param except the unsigned ones. On /pay/getpaydata the
     * params FusionRequestFactory does not know itself may be signed (signature extras) or not
     * (order extras): the sign is accepted when it matches with some subset of them.
     */
    private boolean checkSign(Map<String, String> form, boolean payRoute) {
        String given = form.get("sign");
        if (given == null || given.isEmpty()) {
            return false;
        }
        TreeMap<String, String> signed = new TreeMap<>();
        List<String> unknown = new ArrayList<>();
        for (Map.Entry<String, String> e : form.entrySet()) {
            String k = e.getKey();
            if (UNSIGNED.contains(k) || (payRoute && PAY_UNSIGNED.contains(k))) {
                continue;
            }
            if (payRoute && !PAY_SIGNED.contains(k)) {
                unknown.add(k);
            } else {
                signed.put(k, e.getValue());
            }
        }
        if (unknown.isEmpty()) {
            return given.equals(sign(signed));
        }
        int n = unknown.size();
        if (n > MAX_SUBSET_KEYS) {
            if (given.equals(sign(signed))) {
                return true;
            }
            TreeMap<String, String> all = new TreeMap<>(signed);
            for (String k : unknown) {
                all.put(k, form.get(k));
            }
            return given.equals(sign(all));
        }
        for (int mask = 0; mask < (1 << n); mask++) {
            TreeMap<String, String> candidate = new TreeMap<>(signed);
            for (int i = 0; i < n; i++) {
                if ((mask & (1 << i)) != 0) {
                    candidate.put(unknown.get(i), form.get(unknown.get(i)));
                }
            }
            if (given.equals(sign(candidate))) {
                return true;
            }
        }
        return false;
    }

    /** md5 lower-hex of the key-sorted "k=v&" pairs followed by "key=" + appKey. */
    private String sign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(appKey);
        return md5(sb.toString());
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder(bytes * 2);
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    private static String badSign() {
        return result(0, "bad sign", null);
    }

    private static String result(int code, String msg, JSONObject data) {
        JSONObject json = new JSONObject();
        put(json, "code", code);
        put(json, "msg", msg);
        if (data != null) {
            put(json, "data", data);
        }
        return json.toString();
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** The body, or null when it is larger than MAX_BODY. */
    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            if (out.size() + n > MAX_BODY) {
                return null;
            }
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}

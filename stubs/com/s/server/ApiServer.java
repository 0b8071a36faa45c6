/*
 * Stand-in for the publisher's API server, which cannot be had here. Plain JDK HttpServer; run it
 * with `java stubs/com/s/server/ApiServer.java [sdkParams.json]`: it listens on 127.0.0.1 at the
 * port of the settings' apiUrl. Every call is POST (or GET) /{appId}/{action}, signed with the
 * headers ts and sign = md5("YOUR_SIGN_SALT" + ts), and answered {"code","message","data"}.
 */
package com.s.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {
    public static final String SETTINGS = "src/main/assets/SResources/sdkParams.json";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /** Server settings. */
    public volatile int antiAddictionMode = 1;
    public volatile int realNameMode = 1;
    public volatile boolean payClosed;
    /** Every accepted call: its parameters and "action". */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, Integer> realNameStatus = new ConcurrentHashMap<String, Integer>();
    private final AtomicLong orderCount = new AtomicLong();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = portFromSettings(args.length > 0 ? args[0] : SETTINGS);
        start(port);
        System.out.println("API server stand-in on http://127.0.0.1:" + port + "/");
    }

    public static int portFromSettings(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
        Matcher matcher = Pattern.compile("\"apiUrl\"\\s*:\\s*\"https?://[^:/\"]+:(\\d+)").matcher(text);
        if (!matcher.find()) {
            throw new IOException("no port in the apiUrl of " + path);
        }
        return Integer.parseInt(matcher.group(1));
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api.server.createContext("/", api);
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String ts = exchange.getRequestHeaders().getFirst("ts");
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (ts == null || !md5(SIGN_SALT + ts).equals(exchange.getRequestHeaders().getFirst("sign"))) {
            send(exchange, 403, "{\"code\":403,\"message\":\"bad sign\",\"data\":{}}");
            return;
        }
        if (path.length != 3) {
            send(exchange, 404, "{\"code\":404,\"message\":\"no such call\",\"data\":{}}");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(readBody(exchange.getRequestBody()), params);
        String action = path[2];
        params.put("action", action);
        requests.add(params);
        System.out.println("API " + action + " " + params);
        send(exchange, 200, answer(path[1], action, params));
    }

    private String answer(String appId, String action, Map<String, String> params) {
        if ("idcardadd".equals(action)) {
            String uid = params.get("uid"), name = params.get("name"), idcard = params.get("idcard");
            if (isEmpty(uid) || isEmpty(name) || isEmpty(idcard)) {
                return reply(10001, "uid, name and idcard are required", "{}");
            }
            int status = isAdult(idcard) ? 2 : 1;
            realNameStatus.put(uid, status);
            return reply(0, "certified", "{\"real_name_status\":" + status + "}");
        } else if ("loginverify".equals(action)) {
            if (isEmpty(params.get("token"))) {
                return reply(30000, "login token missing", "{}");
            }
            String uid = appId + "-" + params.get("uid");
            int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            Integer status = realNameStatus.get(uid);
            return reply(0, "verified", "{\"user\":{\"uid\":" + quote(uid) + ",\"puid\":" + quote(params.get("uid"))
                    + "},\"holiday\":" + (day == Calendar.SATURDAY || day == Calendar.SUNDAY ? 1 : 0)
                    + ",\"anti_addiction_mode\":" + antiAddictionMode + ",\"real_name_mode\":" + realNameMode
                    + ",\"anti_addiction_result\":" + (status == null ? 0 : status) + "}");
        } else if ("payorder".equals(action)) {
            String orderId = appId + System.currentTimeMillis() + orderCount.incrementAndGet();
            return reply(0, "ordered", "{\"order_id\":" + quote(orderId) + ",\"pay_closed\":" + payClosed
                    + ",\"closed_message\":" + quote(payClosed ? "充值暂未开放" : "") + "}");
        }
        return reply(0, action + " recorded", "{}");
    }

    /** 18 or older by the birth date in a 15 or 18 digit id number. */
    private static boolean isAdult(String idcard) {
        String birth = idcard.length() == 15 ? "19" + idcard.substring(6, 12) : idcard.substring(6, 14);
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        String adultDate = String.format("%tY%<tm%<td", adult);
        return birth.compareTo(adultDate) <= 0;
    }

    private static String reply(int code, String message, String data) {
        return "{\"code\":" + code + ",\"message\":" + quote(message) + ",\"data\":" + data + "}";
    }

    private static String quote(String text) {
        return "\"" + (text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

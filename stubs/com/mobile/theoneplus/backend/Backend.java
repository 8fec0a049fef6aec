/*
 * Stand-in for the app's backend, which can't be had here: a plain HTTP server on this machine
 * that answers what the app asks, in the envelopes it parses, computed from each request and the
 * stand-in's own state. The app's hosts are .example names: point the JVM's http.proxyHost and
 * http.proxyPort at this server and it reads the absolute URL of each request; the urls it hands
 * out point back at the host the request named. Start: Backend.main(port).
 */
package com.mobile.theoneplus.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class Backend {

    private static final String ORDER = "/theonex/api/v101/order/voice";
    private static final Pattern RETURN_CODE = Pattern.compile("\\d{8}");

    private final HttpServer server;
    /** Tokens issued by login, with the name each was issued for. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Open voice-order conversations: id -> confirmed. */
    private final Map<String, Boolean> conversations = new ConcurrentHashMap<>();
    private volatile String webAppVersion = "2018052302";
    private volatile String appVersion = "1.4.6";
    private volatile boolean forceUpdate;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        backend.start();
        System.out.println("backend stand-in on 127.0.0.1:" + backend.getPort()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The web app version it serves; a request with another version gets is_update. */
    public void setWebAppVersion(String version) {
        webAppVersion = version;
    }

    /** The app version it serves; a request with another version gets is_update. */
    public void setAppVersion(String version) {
        appVersion = version;
    }

    public void setForceUpdate(boolean force) {
        forceUpdate = force;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
                : exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + host;
        String path = uri.getPath();
        Map<String, String> params = new TreeMap<>();
        Map<String, byte[]> files = new TreeMap<>();
        parseQuery(uri.getRawQuery(), params);
        readBody(exchange, params, files);

        switch (path) {
            case "/app/get-version": {
                JSONObject data = new JSONObject(true);
                data.put("current_host", base);
                data.put("zip_url", base + "/webapp.zip");
                data.put("is_update", !webAppVersion.equals(params.get("version")));
                data.put("force_update", forceUpdate);
                data.put("version", webAppVersion);
                data.put("user_base_url", base);
                data.put("bet_base_url", base);
                data.put("socketBaseUrl", base.replace("http:", "ws:") + "/socket");
                data.put("agent_host", base);
                data.put("jms_host", base);
                sendJson(exchange, envelope(0, "", data));
                return;
            }
            case "/app/get-android-version": {
                JSONObject data = new JSONObject(true);
                data.put("is_update", !appVersion.equals(params.get("version")));
                data.put("force_update", forceUpdate);
                data.put("app_version", appVersion);
                data.put("description", "版本 " + appVersion);
                data.put("apk_url", base + "/app.apk");
                sendJson(exchange, envelope(0, "", data));
                return;
            }
            case "/app/get-conf": {
                JSONObject data = new JSONObject();
                data.put("android_cover", base + "/cover.png");
                JSONObject conf = new JSONObject(true);
                conf.put("msg_code", 9004);
                conf.put("data", data);
                sendJson(exchange, conf);
                return;
            }
            case "/webapp.zip":
                send(exchange, 200, "application/zip", webAppZip());
                return;
            case "/cover.png":
                send(exchange, 200, "image/png", cover());
                return;
            case "/app.apk":
                send(exchange, 200, "application/vnd.android.package-archive",
                        ("app " + appVersion).getBytes(StandardCharsets.UTF_8));
                return;
            case "/mobile-login/login":
                login(exchange, params);
                return;
            case "/token/validate": {
                boolean valid = tokens.containsKey(String.valueOf(exchange.getRequestHeaders().getFirst("accessToken")));
                JSONObject data = new JSONObject();
                data.put("isLogin", valid);
                sendJson(exchange, envelope(valid ? 0 : 401, valid ? "" : "invalid token", data));
                return;
            }
            case "/user/country": {
                JSONArray countries = new JSONArray();
                for (String code : Locale.getISOCountries()) {
                    JSONObject country = new JSONObject(true);
                    country.put("code", code);
                    country.put("name", new Locale("", code).getDisplayCountry(Locale.ENGLISH));
                    countries.add(country);
                }
                sendJson(exchange, envelope(0, "", countries));
                return;
            }
            case ORDER + "/welcome":
                sendJson(exchange, order(0, null, "您好，请说出或输入您要下的单", null, null));
                return;
            case ORDER + "/word/parse":
                parse(exchange, params, params.get("word"));
                return;
            case ORDER + "/parse": {
                byte[] file = files.get("file");
                parse(exchange, params, file == null ? null : "语音 " + file.length + " 字节");
                return;
            }
            case ORDER + "/submit": {
                String id = params.get("conversationID");
                if (id == null || !conversations.containsKey(id)) {
                    sendJson(exchange, expired());
                    return;
                }
                conversations.put(id, true);
                sendJson(exchange, order(0, null, "订单已提交", null, null));
                return;
            }
            default: {
                JSONObject data = new JSONObject(true);
                data.put("method", exchange.getRequestMethod());
                data.put("path", path);
                data.put("params", params);
                sendJson(exchange, envelope(0, "", data));
            }
        }
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws IOException {
        String name = params.get("login_name");
        if (name == null || name.isEmpty() || params.get("password") == null || params.get("password").isEmpty()) {
            sendJson(exchange, envelope(1001, "用户名或密码不能为空", null));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, name);
        JSONObject user = new JSONObject(true);
        user.put("user_id", String.valueOf(Math.abs(name.hashCode())));
        user.put("username", name);
        user.put("access_token", token);
        sendJson(exchange, envelope(0, "", user));
    }

    /**
     * Starts or continues a conversation and echoes what it got. An unknown conversationID is
     * expired (30000010); a word that is a return code is answered with that code; a word
     * "match:ID" carries ID as matchId.
     */
    private void parse(HttpExchange exchange, Map<String, String> params, String heard) throws IOException {
        if (heard == null || heard.isEmpty()) {
            sendJson(exchange, error(40000001, "没有听清，请再说一遍"));
            return;
        }
        String id = params.get("conversationID");
        if (id != null && !conversations.containsKey(id) || "30000010".equals(heard)) {
            if (id != null) {
                conversations.remove(id);
            }
            sendJson(exchange, expired());
            return;
        }
        if (id == null) {
            id = UUID.randomUUID().toString();
            conversations.put(id, false);
        }
        int code = RETURN_CODE.matcher(heard).matches() ? Integer.parseInt(heard) : 0;
        Matcher match = Pattern.compile("match:(\\S+)").matcher(heard);
        sendJson(exchange, order(code, heard, "已为您生成订单：" + heard + "，请确认", id, match.matches() ? match.group(1) : null));
    }

    private static JSONObject envelope(int errCode, String errMsg, Object data) {
        JSONObject status = new JSONObject(true);
        status.put("err_code", errCode);
        status.put("err_msg", errMsg);
        JSONObject body = new JSONObject(true);
        body.put("status", status);
        body.put("data", data);
        return body;
    }

    private static JSONObject order(int returnCode, String content, String message, String conversationId, String matchId) {
        JSONObject header = new JSONObject();
        header.put("returnCode", returnCode);
        JSONObject body = new JSONObject(true);
        body.put("header", header);
        JSONObject c = new JSONObject(true);
        c.put("content", content);
        c.put("message", message);
        c.put("conversationID", conversationId);
        c.put("matchId", matchId);
        body.put("content", c);
        return body;
    }

    private static JSONObject error(int returnCode, String message) {
        JSONObject body = order(returnCode, null, null, null, null);
        body.remove("content");
        JSONObject error = new JSONObject();
        error.put("message", message);
        body.put("error", error);
        return body;
    }

    private static JSONObject expired() {
        return error(30000010, "会话已过期，请重新开始");
    }

    private byte[] webAppZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>web app " + webAppVersion
                    + "</title></head><body><h1>web app " + webAppVersion
                    + "</h1><script src=\"js/app.js\"></script></body></html>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("js/app.js"));
            zip.write(("document.title += ' ready';").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static byte[] cover() throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x2A6FDB));
        graphics.fillRect(0, 0, 90, 160);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Form, multipart or plain-text bodies; multipart parts with a filename go to files. */
    private static void readBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                if (headers.contains("filename=")) {
                    files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            params.put("body", new String(body, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json;charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Gzips the body when the request accepts gzip. */
    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(body);
            }
            body = bytes.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

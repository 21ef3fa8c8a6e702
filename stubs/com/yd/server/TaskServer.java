/*
 * Stand-in for the reward-task SDK's task server and the yd SDK's config server (outside servers that can't be
 * had): one small HTTP server on this machine's loopback. Point BaseHttpHelper.TASK_URL_PROPERTY and
 * AdHttpUtils.CONFIG_URL_PROPERTY at "http://127.0.0.1:" + start(0). Every request is a JSON POST; the user is
 * the one of the "channel" and "vuid" headers. Paths:
 *   /task/thirdConfigure  with "channel" in the body (config request): the config held for that channel,
 *                         {"code":200,"data":"{app_id, place_id, advertiser_id}"}; unknown channel: code 404;
 *                         empty channel: an empty body. Without "channel" (sdk type request):
 *                         {"code":200,"data":{"error_num":ERROR_NUM,"timeout":TIMEOUT}}.
 *   /task/getTs           {"code":200,"data":<this server's clock, ms>}, kept as the user's ts; code 401 when
 *                         the request names no user.
 *   /task/new/completed, /checkin/task/completed, /prize/task/completed, /smokeprize/task/completed,
 *   /single/task/completed, /single/task/feedCompleted
 *                         completion report: {"code":200,"msg":"completed"} when "token" is the md5 of channel +
 *                         vuid + the user's ts + the app's salt, else code 403.
 *   /task/click           needs task_id, sdk_code and position; /task/reportInstall needs style_id and
 *                         package_name: {"code":200,"msg":"ok"}, HTTP 400 when one is missing.
 * Other paths get HTTP 404. received(path) is the last body posted to a path.
 */
package com.yd.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskServer {
    public static final int ERROR_NUM = 3;
    public static final int TIMEOUT = 30;
    private static final String TOKEN_SALT = "YOUR_TOKEN_SALT";

    private final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    private final Map<String, Long> userTs = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> received = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts on the port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void putConfig(String channel, String appId, String placeId, int advertiserId) {
        try {
            configs.put(channel, new JSONObject().put("app_id", appId).put("place_id", placeId)
                    .put("advertiser_id", advertiserId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject received(String path) {
        return received.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            String text = read(exchange.getRequestBody());
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            received.put(path, body);
            String channel = exchange.getRequestHeaders().getFirst("channel");
            String vuid = exchange.getRequestHeaders().getFirst("vuid");
            answer = answer(path, body, channel == null || vuid == null ? null : channel + vuid);
            if (answer == null) {
                status = 404;
                answer = "";
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            answer = "";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** user: channel + vuid, null when the request names no user. */
    private String answer(String path, JSONObject body, String user) throws JSONException {
        switch (path) {
            case "/task/thirdConfigure":
                if (!body.has("channel")) {
                    return code(200, "ok").put("data", new JSONObject().put("error_num", ERROR_NUM).put("timeout", TIMEOUT)).toString();
                }
                String channel = body.optString("channel");
                if (channel.isEmpty()) {
                    return "";
                }
                JSONObject config = configs.get(channel);
                return config == null ? code(404, "unknown channel").toString() : code(200, "ok").put("data", config.toString()).toString();
            case "/task/getTs":
                if (user == null) {
                    return code(401, "unknown user").toString();
                }
                long ts = System.currentTimeMillis();
                userTs.put(user, ts);
                return code(200, "ok").put("data", ts).toString();
            case "/task/new/completed":
            case "/checkin/task/completed":
            case "/prize/task/completed":
            case "/smokeprize/task/completed":
            case "/single/task/completed":
            case "/single/task/feedCompleted":
                Long userTsValue = user == null ? null : userTs.get(user);
                boolean valid = userTsValue != null && md5(user + userTsValue + TOKEN_SALT).equals(body.optString("token"));
                return (valid ? code(200, "completed") : code(403, "bad token")).toString();
            case "/task/click":
                require(body, "task_id", "sdk_code", "position");
                return code(200, "ok").toString();
            case "/task/reportInstall":
                require(body, "style_id", "package_name");
                return code(200, "ok").toString();
            default:
                return null;
        }
    }

    private static JSONObject code(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static void require(JSONObject body, String... names) {
        for (String name : names) {
            if (body.isNull(name)) {
                throw new IllegalArgumentException(name);
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

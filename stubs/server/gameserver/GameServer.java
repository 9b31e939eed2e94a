/*
 * Stand-in for the game's servers (start-up config, login data, activation, order reports, pay orders,
 * QQ groups): the real ones can't be had here. One JDK HTTP server on port 80 and one HTTPS server on
 * port 443 of this machine; the JVM reaches them under the code's host names through a hosts file and
 * trusts the self-signed certificate (both set in pom.xml's surefire argLine). Every answer is made from
 * data.json beside this folder and from the request itself.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {
    /** The data file as loaded; a test may change it to get another answer. */
    public static JSONObject data;
    /** Every request received, its path under "path" and its query and form values. */
    public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer http;
    private static HttpsServer https;

    public static synchronized void start() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        requests.clear();
        if (http != null) {
            return;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", GameServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("GameServer: listening on ports 80 and 443");
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
        }
    }

    /** The requests received on one path. */
    public static List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> r : requests) {
                if (path.equals(r.get("path"))) found.add(r);
            }
        }
        return found;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> record = new LinkedHashMap<>(params);
        record.put("path", path);
        requests.add(record);
        String body;
        try {
            body = answer(path, params);
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }
        System.out.println("GameServer: " + path + " " + params + " -> " + body);
        byte[] out = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/h5/api.php":
                if (!"androidSDKinit".equals(p.get("postfix"))) return null;
                JSONObject app = data.getJSONObject("apps").optJSONObject(String.valueOf(p.get("package")));
                return app == null ? new JSONObject().put("status", 0).put("msg", "unknown package").toString()
                        : new JSONObject().put("status", 1).put("data", app).toString();
            case "/h5/api/sdk.php":
            case "/api/sdk.php":
                if (!"filter_data".equals(p.get("do"))) return null;
                JSONArray found = new JSONArray();
                JSONArray records = data.getJSONArray("records");
                for (int i = 0; i < records.length(); i++) {
                    JSONObject r = records.getJSONObject(i);
                    if (r.getString("postfix").equals(p.get("postfix")) && r.getString("title").equals(p.get("map[title]"))) {
                        found.put(r);
                    }
                }
                return found.toString();
            case "/h5/api/tj.php":
                return new JSONObject().put("status", 1).put("device_imei", p.get("device_imei")).toString();
            case "/api/sdk_order_report.php":
                return orderReport(p);
            case "/h5/pay.php":
                return payOrder(p);
            case "/api/qq_group.php":
                return data.getJSONObject("qq_groups").optString(String.valueOf(p.get("game")), "");
            default:
                return null;
        }
    }

    private static String orderReport(Map<String, String> p) throws Exception {
        String sign = md5(p.get("platform") + p.get("timestamp") + data.getString("order_sign_key"));
        if (!sign.equals(p.get("sign"))) {
            return new JSONObject().put("errorCode", "1001").put("msg", "sign error").toString();
        }
        if ("report".equals(p.get("act"))) {
            return new JSONObject().put("errorCode", "0").put("order_id", p.get("order_id")).toString();
        }
        JSONArray list = new JSONArray();
        JSONArray orders = data.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (o.getString("login_account").equals(p.get("login_account")) && o.getString("pay_game_id").equals(p.get("pay_game_id"))) {
                list.put(o);
            }
        }
        return new JSONObject().put("errorCode", "0").put("data", new JSONObject().put("data_list", list)).toString();
    }

    private static String payOrder(Map<String, String> p) throws Exception {
        String zone = p.containsKey("_sid") ? p.get("_sid") : p.get("_server");
        if (contains(data.getJSONArray("closed_zones"), zone)) {
            return "游戏服充值已经关闭";
        }
        JSONObject pay = data.getJSONObject("pay");
        String pid = p.get("pid");
        String orderNo = "RD" + p.get("gid") + "-" + System.currentTimeMillis();
        if (contains(pay.getJSONArray("alipay_pids"), pid)) {
            String query = "app_id=" + pay.getString("alipay_app_id") + "&out_trade_no=" + orderNo
                    + "&total_amount=" + p.get("amount") + "&subject=" + p.get("game") + "&passback=" + p.get("username");
            return new JSONObject().put("query", query).toString();
        }
        if (contains(pay.getJSONArray("wx_pids"), pid)) {
            Map<String, String> order = new TreeMap<>();
            order.put("body", p.get("game") + " 充值");
            order.put("mch_create_ip", "127.0.0.1");
            order.put("mch_id", pay.getString("mch_id"));
            order.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            order.put("notify_url", pay.getString("notify_url"));
            order.put("out_trade_no", orderNo);
            order.put("service", "pay.weixin.wappay");
            order.put("total_fee", p.get("amount"));
            order.put("version", "2.0");
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : order.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            JSONObject reply = new JSONObject(order);
            reply.put("sign", md5(signed + "key=" + pay.getString("mch_key")).toUpperCase());
            reply.put("order_id", orderNo).put("order_name", p.get("game")).put("amount", p.get("amount"))
                    .put("mchId", pay.getString("mch_id")).put("discount_money", "0");
            return reply.toString();
        }
        if (contains(pay.getJSONArray("wx_h5_pids"), pid) && "2".equals(p.get("json"))) {
            return new JSONObject().put("mweb_url", pay.getString("wx_h5_url") + "?prepay_id=" + orderNo + "&package=" + p.get("amount"))
                    .put("referer", pay.getString("wx_referer")).toString();
        }
        return "订单请求失败";
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) return true;
        }
        return false;
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}

/*
 * Stand-in for the app's REST backends (index.php, signup.php, the EDCoin API, ExpressPay and the
 * FCM send endpoint): one small HTTP server on this machine that does the work on its own data,
 * seeded from stubs/server/data.json. Pages live in one class per area, each registered in start().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class StubServer {

    /** What a page gets: the path, the query and form fields in one map, and the raw body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(String path, String query, byte[] body, String contentType) {
            this.path = path;
            this.body = body;
            this.contentType = contentType == null ? "" : contentType;
            parse(query);
            if (this.contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String pairs) {
            if (pairs == null || pairs.isEmpty()) return;
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public String get(String key) {
            return params.getOrDefault(key, "");
        }
    }

    /** A page answers with a JSON object, an array or any object Gson writes, or a String or byte[] sent as it is. */
    public interface Page {
        Object handle(Request request) throws Exception;
    }

    /** stub.port, or any free port when it isn't set. */
    public static final int DEFAULT_PORT = Integer.getInteger("stub.port", 0);
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, Page> paths = new HashMap<>();
    /** The server's data: every area reads and changes it; reset() reloads the seed. */
    public JsonObject data;
    /** While set, each request is dropped with no reply, as a device without network sees it; reset() clears it. */
    public volatile boolean offline;

    private StubServer(int port) throws IOException {
        reset();
        registerPages();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /**
     * Starts the one server of this JVM, or returns it, and points the app's backend settings at it
     * unless they are set. Each Robolectric sandbox (graphics mode) loads its own copy of this
     * class: the copy that asks last takes over the same port, and the JDK's HttpServer, shared by
     * all, tells which one holds it.
     */
    public static synchronized StubServer start() throws IOException {
        Object holder = System.getProperties().get("stub.server");
        if (running == null || holder != running.http) {
            int port = DEFAULT_PORT;
            if (holder instanceof HttpServer) {
                port = ((HttpServer) holder).getAddress().getPort();
                ((HttpServer) holder).stop(0);
            }
            running = new StubServer(port);
            System.getProperties().put("stub.server", running.http);
            String url = "http://localhost:" + running.port() + "/";
            for (String key : new String[]{"loyalty.api.url", "loyalty.edcoin.url", "loyalty.expresspay.url"}) {
                System.getProperties().putIfAbsent(key, url);
            }
            System.getProperties().putIfAbsent("firebase.storage.url", url + "storage/");
        }
        return running;
    }

    /** One line per area; the pictures in stubs/server/images are served under /images/. */
    private void registerPages() throws IOException {
        SignupPages.register(this);
        MerchantPages.register(this);
        AccountPages.register(this);
        EDCoinPages.register(this);
        PaymentPages.register(this);
        InfoPages.register(this);
        MainPages.register(this);
        LedgerPages.register(this);
        ExpressPayPages.register(this);
        for (File picture : new File("stubs/server/images").listFiles()) {
            byte[] bytes = Files.readAllBytes(picture.toPath());
            path("/images/" + picture.getName(), request -> bytes);
        }
    }

    public synchronized void reset() throws IOException {
        offline = false;
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** An index.php page, as named by its "page" parameter. */
    public void page(String name, Page page) {
        pages.put(name, page);
    }

    /** Any other path, from the host root (such as "/signup.php"). */
    public void path(String path, Page page) {
        paths.put(path, page);
    }

    /** The lock that each page runs under (the running server), for a reader of data that requests may change. */
    public static synchronized Object lock() {
        return running != null ? running : StubServer.class;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
        }
        Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                body, exchange.getRequestHeaders().getFirst("Content-Type"));
        Page page = request.path.endsWith("/index.php") && pages.containsKey(request.get("page"))
                ? pages.get(request.get("page")) : paths.get(request.path);
        int status = 200;
        String reply;
        Object result = null;
        try {
            if (page == null) {
                status = 404;
                reply = error("Not found: " + request.path, "404").toString();
            } else {
                synchronized (this) {
                    result = page.handle(request);
                    reply = result instanceof String ? (String) result : result instanceof byte[] ? "" : new Gson().toJson(result);
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = error(String.valueOf(e), "500").toString();
        }
        // A page's byte[] (such as an uploaded picture) goes out as it is.
        byte[] bytes = result instanceof byte[] ? (byte[]) result : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", result instanceof byte[] ? "application/octet-stream"
                : reply.startsWith("{") || reply.startsWith("[") ? "application/json" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The backends' error form: {status, message, errorcode}, all strings. */
    public static JsonObject error(String message, String errorcode) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.addProperty("message", message);
        reply.addProperty("errorcode", errorcode);
        return reply;
    }

    /** {"status": "success"}, as the backends answer with data and no message. */
    static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        return reply;
    }

    public static JsonObject success(String message) {
        JsonObject reply = success();
        reply.addProperty("message", message);
        return reply;
    }

    /** The data's list under this key, added empty when there is none. */
    JsonArray list(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    JsonObject account(String custid) {
        return find(data, "accounts", "custid", custid);
    }

    /** The first object of the list whose key equals value, ignoring case and spaces around value; or null. */
    static JsonObject find(JsonObject data, String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** A field as a string, "" when it is missing or null. */
    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String plain(BigDecimal number) {
        return number.stripTrailingZeros().toPlainString();
    }

    /** A positive amount, commas allowed, or null. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.replace(",", "").trim());
            return amount.signum() > 0 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The time as the data's dates have it. */
    static String now() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /** Whether a date of the data lies from the request's datefrom (milliseconds) to the end of dateto's day. */
    static boolean inRange(Request r, String date) throws ParseException {
        long time = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        return time >= Long.parseLong(r.get("datefrom")) && time < Long.parseLong(r.get("dateto")) + 24 * 60 * 60 * 1000L;
    }
}

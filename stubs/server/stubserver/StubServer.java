// Stands in for the app's backend (https://api.example, http://chat-api.example), which is not here:
// a small HTTP server on 127.0.0.1 holding its state in memory, seeded from seed.json beside it. It
// answers the {code, msg, data} envelope the app's models parse; paged lists carry Yii2's
// X-Pagination-Current-Page and X-Pagination-Page-Count headers.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** The address the app's own URLs start with; links the server hands out use it too. */
    public static final String PUBLIC_BASE = "https://api.example";

    /** Answers one path: returns the envelope's data, a Raw body, or throws Fail. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** A refusal: a code from 400 up is also the HTTP status; a smaller one goes out with HTTP 200. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A body sent as it is (a served file), or a file that came in a multipart request. */
    public static class Raw {
        public final String type;
        public final byte[] bytes;
        public final String name;

        public Raw(String type, byte[] bytes, String name) {
            this.type = type;
            this.bytes = bytes;
            this.name = name;
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Raw> files = new HashMap<>();
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The parameter, "" when it was not sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The parameter, trimmed; a blank one is refused with 422 as Yii2's validation does. */
        public String require(String name) {
            String value = param(name).trim();
            if (value.isEmpty()) throw new Fail(422, name + " cannot be blank.");
            return value;
        }

        /** The page of the list that page and per-page ask for, with the paging headers set. */
        public <T> List<T> page(List<T> all) {
            // Unlike Yii2's pagination, which moves a page past the last one back to the last
            // page, this echoes the page as asked and returns an empty list for it.
            int page = Math.max(1, param("page").isEmpty() ? 1 : Integer.parseInt(param("page")));
            // The default of 20 per page matches Yii2, but per-page is not held to Yii2's default
            // limit of 1 to 50.
            int perPage = param("per-page").isEmpty() ? 20 : Integer.parseInt(param("per-page"));
            int pageCount = (all.size() + perPage - 1) / perPage;
            exchange.getResponseHeaders().set("X-Pagination-Current-Page", String.valueOf(page));
            exchange.getResponseHeaders().set("X-Pagination-Page-Count", String.valueOf(pageCount));
            int from = Math.min(all.size(), (page - 1) * perPage);
            return all.subList(from, Math.min(all.size(), from + perPage));
        }

        private void parseForm(String text) throws IOException {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headersEnd < 0) return;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = find(headers, "[; ]name=\"([^\"]*)\"");
                String fileName = find(headers, "filename=\"([^\"]*)\"");
                if (fileName != null) {
                    String type = find(headers, "(?i)Content-Type:\\s*([^\\r\\n]+)");
                    files.put(name, new Raw(type, content, fileName));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }
    }

    private static StubServer server;
    private static String base;

    /** The state: seed.json as loaded, then changed by the requests. */
    public final JSONObject data;
    /** Files uploaded or made here, by name, served under /upload/. */
    public final Map<String, Raw> files = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        CommonEndpoints.register(this);
        HomeEndpoints.register(this);
        NewsEndpoints.register(this);
        AccountEndpoints.register(this);
        PageEndpoints.register(this);
        CollegeEndpoints.register(this);
        ChatEndpoints.register(this);
        LetterEndpoints.register(this);
        ApplyEndpoints.register(this);
    }

    /**
     * Starts the one server of this JVM on a free port (the first call only), points the app at it
     * through the system property "superoffer.api", and returns its base address.
     */
    public static synchronized String start() {
        if (base == null) {
            try {
                server = new StubServer();
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                http.createContext("/", server::serve);
                http.start();
                base = "http://127.0.0.1:" + http.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("superoffer.api", base);
        return base;
    }

    /** The running server (after start). */
    public static StubServer get() {
        return server;
    }

    /** Answers path with endpoint; a path ending in "/" answers every path under it. */
    public void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** The signed-in user that the request's uid and access_token name; refused with 401 otherwise. */
    public JSONObject user(Request r) {
        String token = r.param("access_token");
        for (JSONObject user : data.getJSONArray("users").toJavaList(JSONObject.class)) {
            if (!token.isEmpty() && token.equals(user.getString("access_token")) && r.param("uid").equals(user.getString("uid"))) {
                return user;
            }
        }
        throw new Fail(401, "Please sign in first.");
    }

    /** The records under key that belong to the user. */
    public List<JSONObject> mine(String key, JSONObject user) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : data.getJSONArray(key).toJavaList(JSONObject.class)) {
            if (user.getString("uid").equals(record.getString("uid"))) found.add(record);
        }
        return found;
    }

    /** A user as the app sees it: all but the password. */
    static JSONObject publicUser(JSONObject user) {
        JSONObject shown = new JSONObject(true);
        shown.putAll(user);
        shown.remove("password");
        return shown;
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = route(request.path);
            if (endpoint == null) throw new Fail(404, "Page not found.");
            Object result = endpoint.handle(request);
            if (result instanceof Raw) {
                type = ((Raw) result).type;
                body = ((Raw) result).bytes;
            } else {
                body = envelope(0, "", result);
            }
        } catch (Fail fail) {
            status = fail.code >= 400 ? fail.code : 200;
            body = envelope(fail.code, fail.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = envelope(500, e.toString(), null);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Endpoint route(String path) {
        Endpoint endpoint = routes.get(path);
        if (endpoint != null) return endpoint;
        for (Map.Entry<String, Endpoint> entry : routes.entrySet()) {
            if (entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) return entry.getValue();
        }
        return null;
    }

    private static byte[] envelope(int code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return JSON.toJSONBytes(answer);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }
}

// Stand-in for the app's JSON web API server (the real one can't be had): JDK HttpServer on 127.0.0.1,
// parameters from the query string, url-encoded and multipart bodies, uploads served back under /uploads/,
// the plain pages the app opens (privacy, terms, payment), and /api/<path> routed to Handlers.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** One request: parameters by name (repeated keys such as "order[]" keep their order) and file parts. */
    public static class Req {
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, List<Store.Upload>> files = new LinkedHashMap<>();
        public String bearer = "";
        public boolean multipart;

        public String p(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        public List<String> list(String key) {
            return params.getOrDefault(key, Collections.emptyList());
        }

        public List<Store.Upload> fileList(String key) {
            return files.getOrDefault(key, Collections.emptyList());
        }

        void add(String key, String value) {
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** Thrown by Handlers when the bearer token is missing, unknown or of the wrong role. */
    public static class Unauthorized extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Unauthorized(String msg) {
            super(msg);
        }
    }

    public final Store store;
    private final Handlers handlers;
    private final HttpServer server;
    private final ExecutorService pool;
    private final int port;

    private ApiServer(Store store, HttpServer server, ExecutorService pool) {
        this.store = store;
        this.server = server;
        this.pool = pool;
        this.port = server.getAddress().getPort();
        store.root = "http://127.0.0.1:" + port + "/";
        this.handlers = new Handlers(store);
        server.createContext("/", this::serve);
    }

    public static ApiServer start(int port) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "apistub");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            ApiServer api = new ApiServer(Store.load(), s, pool);
            s.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return store.root + "api/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer api = start(Integer.parseInt(System.getProperty("midaria.port", "8080")));
        System.out.println(api.baseUrl());
        System.out.flush();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Req req = parse(ex);
                String route = path.substring(5).replaceAll("/+$", "");
                JSONObject body;
                int code = 200;
                try {
                    synchronized (store) {
                        body = handlers.handle(route, req);
                    }
                    if (body == null) {
                        code = 404;
                        body = Handlers.fail("Unknown endpoint: " + route);
                    }
                } catch (Unauthorized u) {
                    code = 401;
                    body = Handlers.fail(u.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 500;
                    body = Handlers.fail("Server error: " + e);
                }
                send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/uploads/")) {
                Store.Upload up;
                synchronized (store) {
                    up = store.uploads.get(path.substring("/uploads/".length()));
                }
                if (up == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, up.contentType, up.data);
            } else {
                String html;
                synchronized (store) {
                    html = page(path, parse(ex));
                }
                if (html == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    Handlers.fail("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The plain pages outside /api/ (section 2 of api.md). */
    private String page(String path, Req req) {
        String title, text;
        if (path.equals("/privacy-policy")) {
            title = "Privacy Policy";
            text = "<p>Midaria keeps your name, e-mail address, mobile number, school and the questions you ask "
                    + "so that teachers can answer them. Your data is not sold or shared with third parties.</p>";
        } else if (path.equals("/terms-and-conditions")) {
            title = "Terms &amp; Conditions";
            text = "<p>Each viewed answer and each question asked uses one credit of your package. "
                    + "At most 10 credits can be used per day. Packages are valid for the number of days shown.</p>";
        } else if (path.startsWith("/pay/")) {
            Store.PaymentRequest pr = store.payments.get(path.substring(5));
            if (pr == null) return null;
            JSONObject pkg = Store.find(store.seed.optJSONArray("packages"), "id", pr.packageId);
            String back = store.root + "redirect-after-payment?payment_request_id=" + pr.id;
            title = "Payment";
            text = "<p>Package: " + pkg.optString("name") + "</p><p>Amount: &#8377; "
                    + pkg.optJSONObject("all_packages").optString("final_amount") + "</p>"
                    + "<p>Online payment is not available here.</p>"
                    + "<p><a href=\"" + back + "\">Return to the app</a></p>";
        } else if (path.equals("/redirect-after-payment") || path.equals("/public/payment-done")) {
            title = "Payment";
            text = "<p>Payment request " + Handlers.esc(req.p("payment_request_id")) + " finished.</p>";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + text + "</body></html>";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    // ---- parameters -------------------------------------------------------------------------

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) r.bearer = auth.trim().replaceFirst("(?i)^bearer\\s+", "").trim();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            r.multipart = true;
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), r);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void parseUrlEncoded(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern CTYPE = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$");

    /** Text parts become parameters, parts with a filename become uploads. */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2;
            int hdrEnd = indexOf(body, crlf2, start);
            if (hdrEnd >= 0 && hdrEnd < end + 2) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, end));
                Matcher n = NAME.matcher(headers);
                Matcher f = FILENAME.matcher(headers);
                if (n.find()) {
                    if (f.find()) {
                        Store.Upload up = new Store.Upload();
                        up.name = f.group(1);
                        Matcher c = CTYPE.matcher(headers);
                        up.contentType = c.find() ? c.group(1) : "application/octet-stream";
                        up.data = content;
                        r.files.computeIfAbsent(n.group(1), k -> new ArrayList<>()).add(up);
                    } else {
                        r.add(n.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}

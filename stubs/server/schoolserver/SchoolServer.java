// Stand-in for the school's server (not rebuilt; written from the app's calls): HTTP/HTTPS listener and request parsing.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, key from the JKS at -Dstub.keystore, password
 * "changeit") and routes on the path alone. Start with {@link #start()}; inspect with {@link #state()}.
 */
public final class SchoolServer {
    private static HttpServer http;
    private static HttpsServer https;
    private static State state = State.seed();
    private static boolean foreign;
    private static final String RUNNING = "schoolserver.running";

    private SchoolServer() {}

    /** Starts the server once per JVM (later calls do nothing). Threads are daemons. */
    public static synchronized void start() {
        if (http != null || foreign) return;
        // A copy of this class in another class loader (e.g. a Robolectric sandbox) already serves the ports.
        if (System.getProperty(RUNNING) != null) { foreign = true; return; }
        Throwable[] err = new Throwable[1];
        // Created and started from a daemon thread, so the dispatcher threads inherit daemon status.
        Thread t = new Thread(() -> {
            HttpServer h = null;
            try {
                SSLContext ctx = null;
                String ks = System.getProperty("stub.keystore");
                if (ks != null && !ks.isEmpty()) {
                    // JKS or PKCS12 (keytool's default type), whichever the file is.
                    KeyStore store = KeyStore.getInstance(new java.io.File(ks), "changeit".toCharArray());
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(store, "changeit".toCharArray());
                    ctx = SSLContext.getInstance("TLS");
                    ctx.init(kmf.getKeyManagers(), null, null);
                } else {
                    System.err.println("[school-server] no -Dstub.keystore: https on 443 not started");
                }
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread w = new Thread(r, "school-server"); w.setDaemon(true); return w;
                });
                h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                h.createContext("/", SchoolServer::handle);
                h.setExecutor(pool);
                HttpsServer s = null;
                if (ctx != null) {
                    s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                    s.setHttpsConfigurator(new HttpsConfigurator(ctx));
                    s.createContext("/", SchoolServer::handle);
                    s.setExecutor(pool);
                }
                h.start();
                if (s != null) s.start();
                http = h; https = s;
                System.setProperty(RUNNING, "true");
            } catch (Throwable e) {
                err[0] = e;
                if (h != null) h.stop(0);
            }
        }, "school-server-start");
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (err[0] != null) throw new IllegalStateException("school server did not start: " + err[0], err[0]);
    }

    /** The live state; lock on it when reading or changing it while the app runs. */
    public static synchronized State state() { own(); return state; }

    /** Replaces the state with a fresh seed (for test isolation). */
    public static synchronized void reset() { own(); state = State.seed(); }

    private static void own() {
        if (foreign) throw new IllegalStateException("the school server runs from another class loader of this JVM;"
                + " its state is not reachable from this one (start it where you inspect it)");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[school-server] http://127.0.0.1:80" + (https != null ? " and https://127.0.0.1:443" : "") + " (Ctrl-C to stop)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- plumbing

    /** A parsed request: params from the query string and the body (bare names map to ""), plus uploaded files. */
    static final class Req {
        String method, path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        String p(String name) { String v = p.get(name); return v == null ? "" : v.trim(); }
        int i(String name, int dflt) { try { return Integer.parseInt(p(name)); } catch (NumberFormatException e) { return dflt; } }
    }
    static final class Upload { String field, filename, contentType; byte[] data; }
    /** A raw answer (non-JSON). */
    static final class Res {
        final int status; final String type; final byte[] body;
        Res(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private static void handle(HttpExchange ex) {
        try {
            Req r = parse(ex);
            State s = state();
            Object out;
            synchronized (s) {
                State.Call c = new State.Call();
                c.method = r.method; c.path = r.path; c.params = new LinkedHashMap<>(r.p); c.files = new LinkedHashMap<>();
                for (Upload u : r.files.values()) c.files.put(u.field, u.filename);
                s.calls.add(c);
                out = s.failing.contains(r.path.substring(r.path.lastIndexOf('/') + 1))
                        ? new Res(500, "text/plain", new byte[0]) : Api.dispatch(s, r);
            }
            Res res = out instanceof Res ? (Res) out
                    : new Res(200, "application/json;charset=UTF-8", Api.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", res.type);
            boolean head = "HEAD".equals(r.method);
            ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
            if (!head) ex.getResponseBody().write(res.body);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] b = ("{\"errorCode\":\"500\",\"msg\":\"" + t.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Throwable ignored) { }
        } finally {
            ex.close();
        }
    }

    static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.path = ex.getRequestURI().getRawPath();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String lct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
        if (lct.startsWith("multipart/")) multipart(body, boundary(ct), r);
        else if (body.length > 0 && !lct.startsWith("application/json")) form(new String(body, StandardCharsets.UTF_8), r.p);
        return r;
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String boundary(String ct) {
        for (String part : ct.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = part.substring(9);
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd >= 0 && hdrEnd <= end) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, end));
                String name = null, filename = null, type = null;
                for (String h : headers.split("\r\n")) {
                    String lh = h.toLowerCase(Locale.ROOT);
                    if (lh.startsWith("content-disposition:")) { name = attr(h, "name"); filename = attr(h, "filename"); }
                    else if (lh.startsWith("content-type:")) type = h.substring(13).trim();
                }
                if (name != null) {
                    if (filename != null) {
                        Upload u = new Upload(); u.field = name; u.filename = filename; u.contentType = type; u.data = data;
                        r.files.put(name, u);
                    } else {
                        r.p.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String attr(String header, String key) {
        for (String part : header.split(";")) {
            part = part.trim();
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = part.substring(eq + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}

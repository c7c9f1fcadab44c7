package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the help-desk backend and the IM server: a small HTTP server on 127.0.0.1 whose
 * data lives in memory, seeded from stubs/server/data/*.json. Each area registers its paths below.
 */
public class StubServer {
    public final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private StubServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        ShellRoutes.register(this);
        DetailRoutes.register(this);
        ImRoutes.register(this);
        WorklistRoutes.register(this);
        WidgetRoutes.register(this);
        FormRoutes.register(this);
        RecordRoutes.register(this);
    }

    /** Starts the server on the port (0: a free one) with the data in stubs/server/data. */
    public static StubServer start(int port) throws IOException {
        File dir = new File("stubs/server/data");
        if (System.getProperty("stub.data") != null) dir = new File(System.getProperty("stub.data"));
        StubServer s = new StubServer(port, dir);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Req req = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
        byte[] out;
        Route r = routes.get(path);
        // a route registered with a trailing '/' answers every path under it
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (r == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) r = e.getValue();
        }
        try {
            if (r == null) {
                req.status = 404;
                out = ("no such path " + path).getBytes("UTF-8");
            } else {
                Object reply = r.handle(req);
                out = reply instanceof byte[] ? (byte[]) reply
                        : String.valueOf(reply).getBytes(Charset.forName(req.replyCharset));
            }
        } catch (Exception e) {
            e.printStackTrace();
            req.status = 500;
            out = String.valueOf(e).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", req.contentType + "; charset=" + req.replyCharset);
        for (Map.Entry<String, String> h : req.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(req.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.url());
    }
}

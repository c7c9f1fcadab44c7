package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request to the backend stand-in, and how its reply is to be sent. */
public class Req {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final byte[] raw;
    public final String body;
    public String replyCharset;
    public String contentType = "text/html";
    public int status = 200;
    /** Headers a route adds to its reply. */
    public final Map<String, String> headers = new LinkedHashMap<>();
    private Map<String, String> form;

    Req(String method, String path, String rawQuery, String requestContentType, InputStream in) throws IOException {
        this.method = method;
        this.path = path;
        this.query = decode(rawQuery, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        this.raw = out.toByteArray();
        this.body = new String(raw, charsetOf(requestContentType, "UTF-8"));
        this.replyCharset = path.startsWith("/osp2016") ? "GBK" : "UTF-8";
        this.form = requestContentType != null && requestContentType.contains("x-www-form-urlencoded")
                ? decode(body, "UTF-8") : new LinkedHashMap<String, String>();
    }

    /** The query value, else a form field of the body, else null. */
    public String param(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }

    /** The body parsed as a JSON object, or null if it isn't one. */
    public JsonObject json() {
        try {
            return new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Charset charsetOf(String contentType, String dflt) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        return Charset.forName(dflt);
    }

    static Map<String, String> decode(String text, String charset) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
            } catch (IllegalArgumentException e) {
                map.put(k, v);
            }
        }
        return map;
    }
}

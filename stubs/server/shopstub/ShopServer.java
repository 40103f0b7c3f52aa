// Stands in for the shop backend: an HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) in front of Shop.
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ShopServer {
    private final Shop shop;
    private volatile boolean down;

    private ShopServer(Shop shop) {
        this.shop = shop;
    }

    /** Starts on 127.0.0.1:port (0 = any free port), data from system property shop.data or stubs/server/data. */
    public static ShopServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("shop.data", "stubs/server/data")));
    }

    public static ShopServer start(int port, Path data) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Shop s = new Shop(data, "http://127.0.0.1:" + h.getAddress().getPort());
        s.reset();
        ShopServer srv = new ShopServer(s);
        h.createContext("/", srv::handle);
        h.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stand-in");
            t.setDaemon(true);
            return t;
        }));
        h.start();
        return srv;
    }

    public String baseUrl() {
        return shop.base;
    }

    public void reset() throws IOException {
        down = false;
        shop.reset();
    }

    /** The SMS code last issued for this mobile, or null. */
    public String lastCode(String mobile) {
        return shop.code(mobile);
    }

    /** Calls route a/do in process with name-value pairs; returns the answer text (JSON or HTML). */
    public String api(String a, String d, String... kv) {
        Map<String, String> p = pairs(kv);
        p.put("c", "api");
        p.put("a", a);
        p.put("do", d);
        return text(shop.route(p));
    }

    /** Seller's part and test hooks: do = ship (oid, express, expresssn), refund (rid, status),
     *  balance (mid, credit2), withdraw (mid, money: a pending one; or wid, status 1 paid / 2 invalid),
     *  config (shop.properties keys, e.g. version, until the next reset). Returns the JSON answer. */
    public String admin(String d, String... kv) throws IOException {
        Map<String, String> p = pairs(kv);
        p.put("do", d);
        return text(shop.admin(p));
    }

    /** Test hook: while down, every call answers HTTP 503, as a server that can't be reached. */
    public void down(boolean down) {
        this.down = down;
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop stand-in running at " + s.baseUrl());
    }

    private static Map<String, String> pairs(String[] kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return p;
    }

    private static String text(Object r) {
        return r instanceof Shop.Html ? ((Shop.Html) r).s : Json.w(r);
    }

    private void handle(HttpExchange x) throws IOException {
        if (down) {
            x.sendResponseHeaders(503, -1);
            x.close();
            return;
        }
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try (InputStream in = x.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            byte[] body = buf.toByteArray();
            Map<String, String> p = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p);
            else if (ct == null || ct.contains("urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);
            String path = x.getRequestURI().getPath();
            Object r = path.equals("/web/index.php") ? shop.route(p) : path.equals("/admin") ? shop.admin(p)
                    : path.startsWith("/img/") ? png(path.substring(5)) : path.startsWith("/uploads/") ? shop.upload(path.substring(9)) : null;
            if (r instanceof byte[]) {
                out = (byte[]) r;
                String e = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                type = e.equals("png") ? "image/png" : e.equals("jpg") || e.equals("jpeg") ? "image/jpeg" : e.equals("gif") ? "image/gif" : "application/octet-stream";
            } else if (r instanceof Shop.Html) {
                out = ((Shop.Html) r).s.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (r == null) {
                out = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
                code = 404;
            } else out = Json.w(r).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            out = Json.w(Json.o("suc", 0, "msg", "服务器错误")).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("Cache-Control", "no-store");
        x.sendResponseHeaders(code, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    private static void form(String q, Map<String, String> p) throws UnsupportedEncodingException {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            else if (!kv.isEmpty()) p.put(URLDecoder.decode(kv, "UTF-8"), "");
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""), FILE = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private void multipart(byte[] b, String ct, Map<String, String> p) {
        byte[] d = ("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        for (int i = find(b, d, 0), e; i >= 0 && i + d.length + 2 <= b.length && b[i + d.length] != '-'; i = e) {
            int s = i + d.length + 2;
            e = find(b, d, s);
            int h = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
            if (e < 0 || h < 0 || h > e) return;
            String head = new String(b, s, h - s, StandardCharsets.UTF_8);
            byte[] v = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, e - 2));
            Matcher n = NAME.matcher(head), f = FILE.matcher(head);
            if (!n.find()) continue;
            if (f.find()) {
                if (v.length > 0) p.put(n.group(1), shop.store(f.group(1), v));
            } else p.put(n.group(1), new String(v, StandardCharsets.UTF_8));
        }
    }

    private static int find(byte[] b, byte[] d, int from) {
        outer:
        for (int i = from; i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static final Map<String, byte[]> PNGS = new java.util.concurrent.ConcurrentHashMap<>();

    /** A 64x64 solid PNG of the colour named by the file name, e.g. "e57373.png". */
    static byte[] png(String name) {
        return PNGS.computeIfAbsent(name, k -> {
            int rgb = k.matches("[0-9a-fA-F]{6}\\.png") ? Integer.parseInt(k.substring(0, 6), 16) : 0x9e9e9e;
            try {
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                    for (int y = 0; y < 64; y++) {
                        d.write(0);
                        for (int x = 0; x < 64; x++) d.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                o.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
                chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(new byte[]{8, 2, 0, 0, 0}).array());
                chunk(o, "IDAT", z.toByteArray());
                chunk(o, "IEND", new byte[0]);
                return o.toByteArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        DataOutputStream d = new DataOutputStream(o);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}

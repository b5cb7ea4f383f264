// Stand-in for the ad server and for the tracker, image and landing hosts that its ads name. JDK only.
// Start: java stubs/adserver/adserver/AdServer.java [port] [data file]   (defaults: 18099, stubs/adserver/slots.txt)
// The library reaches it through the JVM proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, and for https
// -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port + 1>.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Answers the library's ad request (a JSON POST to .../tad/v2?sid=SLOT) with the ads that the data
 * file lists for SLOT; an unknown slot gets an answer with no bid (nbr 1001). Every other request
 * is recorded as a hit ("METHOD absolute-url"): a path ending in .png gets a small solid PNG,
 * /redirect?to=URL a 302 to URL, /loop a 302 back to itself, anything else a plain landing page. GET /__hits on the server's
 * own address lists the hits, one a line; GET /__clear forgets them.
 * <p>
 * On port + 1 it takes https proxy tunnels (CONNECT host:port): it records the CONNECT as a hit,
 * then closes the tunnel, so an https request of the library fails at its TLS handshake.
 * <p>
 * Data file: one line a slot, "slot answer-json" (blank and # lines skipped). In the answer,
 * {{impid}} is the request's impression id, {{img:N}}, {{title}}, {{data:N}} the ids of the native
 * assets it asked for, and a bid's "native":{...} object is sent as the bid's adm string, as
 * {"native":{...}}. A top-level "delay_ms" makes the answer wait that long. The answer "empty" is sent
 * as an empty body.
 */
public class AdServer {
    private static final Pattern IMP_ID = Pattern.compile("\"imp\":\\[\\{\"id\":\"([^\"]*)\"");
    private static final Pattern ASSET = Pattern.compile(
            "\"id\":(\\d+),\"required\":\\d+,\"(img|title|data)\":\\{(?:\"type\":(\\d+))?\\}");
    private static final Pattern DELAY = Pattern.compile("\"delay_ms\":(\\d+)");
    private static final String[] DEFAULT_ASSETS = {"img:1", "img:3", "img:4", "title", "data:2", "data:10"};

    private final Map<String, String> slots = new HashMap<>();
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private final byte[] png = solidPng(320, 100, 0xFF8F00);
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18099;
        String data = args.length > 1 ? args[1] : "stubs/adserver/slots.txt";
        new AdServer(data).start(port);
        System.out.println("ad server stand-in on http://127.0.0.1:" + port + "/ (slots from " + data + ")");
    }

    /**
     * Starts the stand-in with the default data file unless one already listens on the port.
     */
    public static void ensureRunning(int port) throws IOException {
        try {
            new AdServer("stubs/adserver/slots.txt").start(port);
        } catch (BindException alreadyRunning) {
            // an earlier test, or the README's command, started it
        }
    }

    public AdServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            slots.put(line.substring(0, space), line.substring(space + 1).trim());
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "adserver");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        final ServerSocket tunnels = new ServerSocket(port + 1, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = tunnels.accept()) {
                    InputStream in = socket.getInputStream();
                    StringBuilder head = new StringBuilder();
                    int c;
                    while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1) {
                        head.append((char) c);
                    }
                    hits.add(head.toString().split(" HTTP/")[0]);
                    socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                    // the client went away: nothing to record
                }
            }
        }, "adserver-tunnels");
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        try {
            if (uri.getHost() == null && path.equals("/__hits")) {
                send(exchange, 200, "text/plain", String.join("\n", snapshot()).getBytes(StandardCharsets.UTF_8));
            } else if (uri.getHost() == null && path.equals("/__clear")) {
                hits.clear();
                send(exchange, 200, "text/plain", new byte[0]);
            } else {
                hits.add(exchange.getRequestMethod() + " " + uri);
                if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/tad/v2")) {
                    answerAdRequest(exchange, query(uri, "sid"), body);
                } else if (path.endsWith(".png")) {
                    send(exchange, 200, "image/png", png);
                } else if (path.equals("/redirect")) {
                    exchange.getResponseHeaders().add("Location", query(uri, "to"));
                    send(exchange, 302, "text/plain", new byte[0]);
                } else if (path.equals("/loop")) {
                    exchange.getResponseHeaders().add("Location", uri.toString());
                    send(exchange, 302, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "text/html", ("<html><body>Landing page " + path + "</body></html>")
                            .getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private List<String> snapshot() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    private void answerAdRequest(HttpExchange exchange, String slot, String request) throws IOException {
        String answer = slots.get(slot);
        if ("empty".equals(answer)) {
            send(exchange, 200, "application/json", new byte[0]);
            return;
        }
        if (answer == null) {
            answer = "{\"nbr\":1001,\"customdata\":\"no ad for slot " + slot + "\"}";
        }
        Map<String, String> ids = new HashMap<>();
        Matcher imp = IMP_ID.matcher(request);
        ids.put("impid", imp.find() ? imp.group(1) : "1");
        for (int i = 0; i < DEFAULT_ASSETS.length; i++) {
            ids.put(DEFAULT_ASSETS[i], String.valueOf(i + 1));
        }
        Matcher asset = ASSET.matcher(request);
        while (asset.find()) {
            ids.put(asset.group(3) == null ? asset.group(2) : asset.group(2) + ":" + asset.group(3), asset.group(1));
        }
        for (Map.Entry<String, String> id : ids.entrySet()) {
            answer = answer.replace("{{" + id.getKey() + "}}", id.getValue());
        }
        answer = "{\"id\":\"" + slot + "-" + System.nanoTime() + "\"," + nativeAsAdm(answer).substring(1);
        Matcher delay = DELAY.matcher(answer);
        if (delay.find()) {
            try {
                Thread.sleep(Long.parseLong(delay.group(1)));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Replaces each "native":{...} by "adm":"{\"native\":{...}}".
     */
    static String nativeAsAdm(String answer) {
        String key = "\"native\":";
        int start;
        while ((start = answer.indexOf(key)) >= 0) {
            int end = start + key.length();
            int depth = 0;
            do {
                char c = answer.charAt(end++);
                depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            } while (depth > 0);
            String adm = "{" + answer.substring(start, end) + "}";
            answer = answer.substring(0, start) + "\"adm\":\"" + adm.replace("\\", "\\\\").replace("\"", "\\\"")
                    + "\"" + answer.substring(end);
        }
        return answer;
    }

    private static String query(URI uri, String name) throws IOException {
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A PNG of one colour (RGB), built by hand so that nothing beyond java.util.zip is needed.
     */
    static byte[] solidPng(int width, int height, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        header[0] = (byte) (width >> 24);
        header[1] = (byte) (width >> 16);
        header[2] = (byte) (width >> 8);
        header[3] = (byte) width;
        header[4] = (byte) (height >> 24);
        header[5] = (byte) (height >> 16);
        header[6] = (byte) (height >> 8);
        header[7] = (byte) height;
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >> 24);
        out.write(v >> 16);
        out.write(v >> 8);
        out.write(v);
    }
}

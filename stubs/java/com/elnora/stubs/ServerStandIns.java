/*
 * Binds one HTTP server to loopback port 0, so the system picks a free port, sends the status,
 * firmware-update, firmware-file and cloud paths to their handlers, and keeps the base URL in the
 * setting until stop clears it; the static helpers read request bodies, parse form fields and
 * write replies for the handlers.
 */
package com.elnora.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the stand-ins for the app's three servers (StatusServerStandIn, FirmwareServerStandIn,
 * CloudApiStandIn) on one loopback port, and points the app's server hosts at it: the setting is
 * the system property "lycoslife.servers", which NetworkManager.route reads.
 */
public class ServerStandIns {

    public static final String SETTING = "lycoslife.servers";

    public final FirmwareServerStandIn firmware = new FirmwareServerStandIn();
    public final StatusServerStandIn status = new StatusServerStandIn(firmware);
    public final CloudApiStandIn cloud = new CloudApiStandIn();
    private final HttpServer server;
    public final String base;

    private ServerStandIns() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/webservices/api.php/FirmwareAppStatus/", status);
        server.createContext("/webservices/api.php/FirmwareUpdate/", firmware);
        server.createContext(FirmwareServerStandIn.FILES, firmware);
        server.createContext("/api.php/", cloud);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(SETTING, base);
    }

    /** Starts the three stand-ins on a free loopback port and sets the setting to it. */
    public static ServerStandIns start() throws IOException {
        return new ServerStandIns();
    }

    public void stop() {
        System.clearProperty(SETTING);
        server.stop(0);
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : new String(body, "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    static void reply(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    static void json(HttpExchange exchange, int code, String json) throws IOException {
        reply(exchange, code, "application/json", json.getBytes("UTF-8"));
    }

    /** Compares dotted version numbers part by part ("1.2.10" is after "1.2.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}

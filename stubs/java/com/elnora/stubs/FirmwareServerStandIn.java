package com.elnora.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the band firmware server (".../FirmwareUpdate/CheckUpdate" and the files it
 * names). It keeps the firmware builds published to it; CheckUpdate compares the band's
 * firmware_version with the newest build and names that build's file under this server's own
 * host, which then serves its bytes.
 */
public class FirmwareServerStandIn implements HttpHandler {

    static final String FILES = "/firmware/";

    private final Map<String, byte[]> files = new TreeMap<String, byte[]>();
    private String latestVersion;
    private String latestFile;
    /** How many times each file was downloaded. */
    public final Map<String, Integer> downloads = new TreeMap<String, Integer>();

    /** Publishes a firmware build; the newest version is the one offered. */
    public synchronized void publish(String version, byte[] image) {
        String name = "band_fw_" + version + ".bin";
        files.put(name, image.clone());
        if (latestVersion == null || ServerStandIns.compareVersions(version, latestVersion) > 0) {
            latestVersion = version;
            latestFile = name;
        }
    }

    public synchronized String latestVersion() {
        return latestVersion;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = ServerStandIns.body(exchange);
        if (path.startsWith(FILES)) {
            String name = path.substring(FILES.length());
            byte[] image = files.get(name);
            if (image == null) {
                ServerStandIns.json(exchange, 404, "{\"status\":\"error\",\"message\":\"no such file\"}");
                return;
            }
            Integer count = downloads.get(name);
            downloads.put(name, count == null ? 1 : count + 1);
            ServerStandIns.reply(exchange, 200, "application/octet-stream", image);
            return;
        }
        if (!path.endsWith("/CheckUpdate")) {
            ServerStandIns.json(exchange, 404, "{\"status\":\"error\",\"message\":\"unknown service\"}");
            return;
        }
        Map<String, String> form = ServerStandIns.form(body);
        String current = form.get("firmware_version");
        if (current == null || current.isEmpty() || form.get("app_version") == null) {
            ServerStandIns.json(exchange, 400, "{\"status\":\"error\",\"message\":\"missing parameters\"}");
            return;
        }
        if (latestVersion != null && ServerStandIns.compareVersions(latestVersion, current) > 0) {
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + FILES + latestFile;
            ServerStandIns.json(exchange, 200, "{\"status\":\"success\",\"latest_firmware_version\":\""
                    + latestVersion + "\",\"url\":\"" + url + "\"}");
        } else {
            ServerStandIns.json(exchange, 200, "{\"status\":\"updated\",\"latest_firmware_version\":\""
                    + (latestVersion == null ? current : latestVersion) + "\"}");
        }
    }
}

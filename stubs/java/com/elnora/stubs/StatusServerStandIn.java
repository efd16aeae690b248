package com.elnora.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the status server (".../FirmwareAppStatus/CheckStatus"): told the app's and the
 * band's versions, it answers whether each has a newer release ("app_status",
 * "firmware_status": true when an update is due), comparing them with the newest app release
 * published here and the newest firmware build on the firmware server.
 */
public class StatusServerStandIn implements HttpHandler {

    private final FirmwareServerStandIn firmware;
    private String latestAppVersion;

    StatusServerStandIn(FirmwareServerStandIn firmware) {
        this.firmware = firmware;
    }

    /** Publishes an app release in the store. */
    public synchronized void publishApp(String version) {
        if (latestAppVersion == null || ServerStandIns.compareVersions(version, latestAppVersion) > 0) {
            latestAppVersion = version;
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = ServerStandIns.form(ServerStandIns.body(exchange));
        String app = form.get("app_version");
        String band = form.get("firmware_version");
        if (!exchange.getRequestURI().getPath().endsWith("/CheckStatus")) {
            ServerStandIns.json(exchange, 404, "{\"status\":\"error\"}");
            return;
        }
        if (app == null || app.isEmpty() || band == null || band.isEmpty()) {
            ServerStandIns.json(exchange, 400, "{\"status\":\"error\",\"message\":\"missing parameters\"}");
            return;
        }
        String latestFirmware = firmware.latestVersion();
        boolean appDue = latestAppVersion != null && ServerStandIns.compareVersions(latestAppVersion, app) > 0;
        boolean firmwareDue = latestFirmware != null && ServerStandIns.compareVersions(latestFirmware, band) > 0;
        ServerStandIns.json(exchange, 200, "{\"app_status\":" + appDue + ",\"firmware_status\":" + firmwareDue + "}");
    }
}

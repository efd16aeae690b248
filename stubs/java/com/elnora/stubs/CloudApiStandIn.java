package com.elnora.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud API (CloudManager's "/api.php/<resource>/create" and ".../update"
 * paths). Requests carry the account in the HTTP_X_REST_USER / HTTP_X_REST_PASSWORD headers and
 * the record as a JSON object. Records are kept per account and key (one phone and one band
 * record per account, one user alarm per alarm_id, one activity alarm per activity_alarm_id): a
 * create of a record that exists is refused with 405, an update of a missing one with 404.
 */
public class CloudApiStandIn implements HttpHandler {

    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, Map<String, String>> records = new HashMap<String, Map<String, String>>();
    /** Every request taken, as "METHOD path status". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Knows the account CloudActivity signs in with, as the app's cloud does. */
    public CloudApiStandIn() {
        addAccount("user@mail.example", "YOUR_CLOUD_PASSWORD");
    }

    public synchronized void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    /** The stored record of an account, e.g. ("phoneData", user, null) or ("userAlarm", user, "2"). */
    public synchronized Map<String, String> record(String resource, String user, String id) {
        return records.get(resource + "/" + user + "/" + id);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(ServerStandIns.body(exchange), "UTF-8");
        int status = answer(exchange, method, path, body);
        requests.add(method + " " + path + " " + status);
    }

    private int answer(HttpExchange exchange, String method, String path, String body) throws IOException {
        String[] parts = path.substring("/api.php/".length()).split("/");
        String resource = parts[0];
        String operation = parts.length > 1 ? parts[1] : "";
        String idField = resource.equals("userAlarm") ? "alarm_id"
                : resource.equals("activityAlarm") ? "activity_alarm_id" : null;
        boolean create = operation.equals("create");
        if (!(create && method.equals("POST")) && !(operation.equals("update") && method.equals("PUT"))
                || !(resource.equals("phoneData") || resource.equals("bandData")
                || resource.equals("userPreferences") || idField != null)) {
            return error(exchange, 400, "unknown service " + method + " " + path);
        }
        String user = exchange.getRequestHeaders().getFirst("HTTP_X_REST_USER");
        String password = exchange.getRequestHeaders().getFirst("HTTP_X_REST_PASSWORD");
        if (user == null || password == null || !password.equals(accounts.get(user))) {
            return error(exchange, 401, "not authorised");
        }
        Map<String, String> fields = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(body);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                fields.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            return error(exchange, 400, "body is not a JSON object");
        }
        String id = idField == null ? null : fields.get(idField);
        if (idField != null && (id == null || id.isEmpty())) {
            return error(exchange, 400, idField + " missing");
        }
        String key = resource + "/" + user + "/" + id;
        Map<String, String> stored = records.get(key);
        if (create && stored != null) {
            return error(exchange, 405, "record exists, use update");
        }
        if (!create && stored == null) {
            return error(exchange, 404, "no such record");
        }
        if (create) {
            records.put(key, fields);
        } else {
            stored.putAll(fields);
        }
        ServerStandIns.json(exchange, create ? 201 : 200, "{\"success\":true,\"data\":" + new JSONObject(records.get(key)) + "}");
        return create ? 201 : 200;
    }

    private static int error(HttpExchange exchange, int code, String message) throws IOException {
        ServerStandIns.json(exchange, code, "{\"success\":false,\"errors\":{\"code\":" + code
                + ",\"message\":" + JSONObject.quote(message) + "}}");
        return code;
    }
}

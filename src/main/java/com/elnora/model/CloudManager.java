/*
 * Sends app data to a REST service. cloudOperation maps an operation code to a path and an HTTP
 * method, then doPostRequest runs the request on a new thread, sending the parameters as a
 * single-quoted JSON-like body with credentials from Globals in request headers. The worker reads
 * the reply and broadcasts a com.elnora.NETWORK_SERVICE_DONE intent through MyApplication on
 * success; otherwise it passes the errors to analyzeReturn, which retries a create that failed
 * with 405 as the matching update. method, parametersToSend and operationSelected are shared
 * fields rewritten by every call.
 */
package com.elnora.model;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.elnora.lycoslife.R;
import com.prilalia.utils.Globals;
import com.prilalia.utils.NetworkManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudManager {

    private final Context context;
    /**
     * The connectivity service is kept so getNetState can query it again before every operation,
     * not only at construction.
     */
    private final ConnectivityManager cManager;

    /**
     * Operation codes accepted by cloudOperation; the create codes for preferences, phone data,
     * band data, user alarms and activity alarms each have an update code one higher, which
     * analyzeReturn falls back to.
     */
    private static final int CREATE_USER            = 1;
    private static final int VIEW_LOGGED_USER       = 2;
    private static final int CREATE_USER_PREFERENCE = 3;
    private static final int UPDATE_USER_PREFERENCE = 4;
    private static final int CREATE_USER_RECORD     = 5;
    private static final int CREATE_PHONE_DATA      = 6;
    private static final int UPDATE_PHONE_DATA      = 7;
    private static final int CREATE_BAND_DATA       = 8;
    private static final int UPDATE_BAND_DATA       = 9;
    private static final int CREATE_USER_ALARM      = 10;
    private static final int UPDATE_USER_ALARM      = 11;
    private static final int CREATE_ACTIVITY_ALARM  = 12;
    private static final int UPDATE_ACTIVITY_ALARM  = 13;

    /**
     * Last HTTP method chosen by cloudOperation; an unknown operation leaves it unchanged, but
     * then no request is sent.
     */
    private String method;
    private HashMap<String,String> parametersToSend;
    private int operationSelected;
    private static final String TAG = CloudManager.class.getName();

    /**
     * A missing connection only shows a toast; the object is still built and can be used once the
     * network returns.
     */
    public CloudManager(Context context){
        this.context = context;
        cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = getNetState();

        if (!isConnected){
            Toast.makeText(context, context.getString(R.string.connect_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This function select the web service to access through cloud data model
     * @param operation a integer value indicating the operation to perform, see class constants
     * @param parameters a hashmap with the parameters need it by the service
     */
    public synchronized void cloudOperation(int operation,HashMap<String, String> parameters){
        // Stored before the network check, so these fields change even when no request is sent.
        parametersToSend = parameters;
        Log.i(TAG, "on cloud operation: "+operation);

        operationSelected = operation;

        // Every path is appended to this base; the default case empties it, which the check below
        // reads as an unrecognised operation code.
        String url = "https://cloud.example/api.php";

        // Checked on every call, so nothing is started while offline; the request is dropped, not
        // queued.
        boolean isConnected = getNetState();

        if (!isConnected){
            Toast.makeText(context, context.getString(R.string.connect_internet), Toast.LENGTH_SHORT).show();
        }else {
            switch (operation){
                case CREATE_USER:
                    url += "/user/create";
                    method = "POST";
                    break;
                case VIEW_LOGGED_USER:
                    url += "/user/viewUser";
                    method = "POST";
                    break;
                case CREATE_USER_PREFERENCE:
                    url += "/userPreferences/create";
                    method = "POST";
                    break;
                case UPDATE_USER_PREFERENCE:
                    url += "/userPreferences/update";
                    method = "PUT";
                    break;
                case CREATE_USER_RECORD:
                    url += "/userRecord/create";
                    method = "POST";
                    break;
                case CREATE_PHONE_DATA:
                    url += "/phoneData/create";
                    method = "POST";
                    break;
                case UPDATE_PHONE_DATA:
                    url += "/phoneData/update";
                    method = "PUT";
                    break;
                case CREATE_BAND_DATA:
                    url += "/bandData/create";
                    method = "POST";
                    break;
                case UPDATE_BAND_DATA:
                    url += "/bandData/update";
                    method = "PUT";
                    break;
                case CREATE_USER_ALARM:
                    url += "/userAlarm/create";
                    method = "POST";
                    break;
                case UPDATE_USER_ALARM:
                    url += "/userAlarm/update";
                    method = "PUT";
                    break;
                case CREATE_ACTIVITY_ALARM:
                    url += "/activityAlarm/create";
                    method = "POST";
                    break;
                case UPDATE_ACTIVITY_ALARM:
                    // Unlike the other paths this one ends with a slash.
                    url += "/activityAlarm/update/activity/";
                    method = "PUT";
                    break;
                default:
                    url = "";
                    break;
            }

            if (!url.isEmpty()){
                // Example: CREATE_PHONE_DATA gives the base plus /phoneData/create with POST;
                // UPDATE_PHONE_DATA gives /phoneData/update with PUT.
                doPostRequest(url, parametersToSend);
            }
        }
    }

    /**
     * Verify if the device has a valid connection to internet
     * @return true for valid connections false for no valid
     */
    private boolean getNetState(){
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which gives false here.
        return (info != null && info.isAvailable());
    }

    /**
     * This method start a thread to perform the communication with the server
     * @param url a URL path to access the web service
     * @param parameters parameters to send to web service.
     */
    private void doPostRequest(final String url, final HashMap<String, String> parameters) {
        // The worker keeps this call's operation and method: the next call overwrites the fields.
        final int operationSelected = this.operationSelected;
        final String method = this.method;
        // Each call starts its own thread, so several requests can run at once and finish in any
        // order.
        Thread thre = new Thread(new Runnable() {

            public void run() {
                HttpURLConnection connection = null;
                try
                {
                    // Example: parameters {a=1, b=x'y} become {'a':'1','b':'x\'y'}, pairs in
                    // HashMap iteration order; an empty map gives {}.
                    String data =  "{";
                    boolean isFirst = true;

                    // Get a set of the entries
                    Set set = parameters.entrySet();
                    // Get an iterator
                    Iterator i = set.iterator();

                    // For CREATE_USER the body text stays {} and is only logged, never written.
                    if (operationSelected != CREATE_USER)
                        // Append the entries to the request body
                        while(i.hasNext()) {
                            if (!isFirst)
                                data += ",";
                            Map.Entry mentry = (Map.Entry)i.next();
                            data += "'"+escapeValue(mentry.getKey())+"':'"+escapeValue(mentry.getValue())+"'";
                            isFirst = false;
                        }

                    data += '}';

                    Log.i(TAG, "query "+data);
                    Log.i(TAG, "url "+url);

                    // NetworkManager.route receives the full URL and its result is what gets
                    // opened.
                    URL urlToSend = new URL(NetworkManager.route(url));
                    connection = (HttpURLConnection) urlToSend.openConnection();
                    if (operationSelected != CREATE_USER) {
                        connection.setRequestProperty("HTTP_X_REST_USER", Globals.cloudUser);
                        connection.setRequestProperty("HTTP_X_REST_PASSWORD", Globals.cloudPassword);
                    }
                    connection.setDoOutput(true);
                    // setDoOutput alone makes HttpURLConnection use POST; the explicit method is
                    // what turns update operations into PUT, and every recognised operation sets a
                    // non-empty one.
                    if (!method.isEmpty())
                        connection.setRequestMethod(method);
                    // Only the read timeout is set; a reply slower than ten seconds ends in an
                    // exception that the catch below logs.
                    connection.setReadTimeout(10000);

                    // The output stream is opened even for CREATE_USER, so that request still goes
                    // out with an empty body.
                    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());

                    if (operationSelected != CREATE_USER) {
                        out.write(data);
                    }
                    out.flush();
                    out.close();

                    int responseCode = connection.getResponseCode();

                    InputStream is ;
                    // From 400 up getInputStream throws, so the error body is read through
                    // getErrorStream instead.
                    if (responseCode >= 400) {
                        is = connection.getErrorStream();

                    } else {
                        is = connection.getInputStream();

                    }

                    String serviceResult = streamToString(is);

                    Log.i(TAG, serviceResult);

                    // Both fields come from the same reply; text that is not JSON, or a missing
                    // field, gives an empty string.
                    String fieldValue = jsonParser(serviceResult, "success");
                    String errors = jsonParser(serviceResult, "errors");
                    Log.i(TAG, fieldValue);
                    // An empty success value, as from an unreadable reply, is treated as failure;
                    // any value other than false or empty counts as success.
                    if (fieldValue.equals("false") || fieldValue.isEmpty())
                    {
                        // Runs on this worker thread, so a retry from analyzeReturn enters the
                        // synchronized cloudOperation from here and starts another thread.
                        analyzeReturn(errors, operationSelected, parameters);
                    }
                    else {
                        // Only the action is set; the intent carries nothing about which operation
                        // finished.
                        Intent intentNetwork = new Intent("com.elnora.NETWORK_SERVICE_DONE");

                        MyApplication.getInstance().sendBroadcast(intentNetwork);
                    }

                }
                catch(Exception e)
                {
                    Log.e(TAG, e.toString());
                }
                finally
                {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        });

        thre.start();


    }

    /**
     * Example: a CREATE_BAND_DATA call whose errors contain 405 is sent again as UPDATE_BAND_DATA
     * with the same parameters, a PUT to /bandData/update. Update codes and the user codes have no
     * fallback, so a failed update stops there instead of looping.
     */
    private void analyzeReturn(String errors, int operation, HashMap<String, String> parameters){

        int operationUpdate = 0;

        // A plain substring test, so 405 anywhere in the errors text matches.
        if (errors.contains("405"))
        {
            switch (operation){
                case CREATE_USER_PREFERENCE:
                    operationUpdate = UPDATE_USER_PREFERENCE;
                    break;
                case CREATE_PHONE_DATA:
                    operationUpdate = UPDATE_PHONE_DATA;
                    break;
                case CREATE_BAND_DATA:
                    operationUpdate = UPDATE_BAND_DATA;
                    break;
                case CREATE_USER_ALARM:
                    operationUpdate = UPDATE_USER_ALARM;
                    break;
                case CREATE_ACTIVITY_ALARM:
                    operationUpdate = UPDATE_ACTIVITY_ALARM;
                    break;
                default:
                    break;

            }

            if (operationUpdate != 0)
                cloudOperation(operationUpdate, parameters);

        }
    }

   private static String streamToString(InputStream is) throws IOException {

        // convert stream to a string
        StringBuilder sb = new StringBuilder();
        // Decodes with the platform default charset.
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String line;

       // read response stream into a string line by line
        try {
            // readLine drops line endings, so a multi-line reply is joined into one line without
            // separators.
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            rd.close();
        }

        return sb.toString();
    }

    private static String escapeValue(Object value) {
        // Backslashes are doubled before quotes are escaped, because the other order would double
        // the backslash just added. Example: a'b\ becomes a\'b\\; a null value becomes the text
        // null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * This function can be use to get the value of a field on the return of the web service
     * @param jsonString the JSON returned by the web service
     * @param field the field
     * @return the content of the field requested, or an empty string if it can't be read
     */
    private String jsonParser(String jsonString, String field) {
        JSONObject jsonObject;
        String data="";
        try {jsonObject = new JSONObject(jsonString);
            // getString also returns numbers and booleans as text, so success true comes back as
            // true.
            data =  jsonObject.getString(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}

/*
 * Sends HTTP requests and returns the response body as text, after passing each URL through route,
 * which can redirect it to a server base set in a system property. getStringResponse issues a GET.
 * getFirmwareStatus and getFirmwareStatusString POST app version, platform and firmware version,
 * as JSON and as form-encoded text. All give the body on 200 or 201 and null otherwise, except
 * that the POST methods return "error" on 400; exceptions are logged, not thrown.
 */
package com.prilalia.utils;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.json.JSONObject;

public class NetworkManager {
	/**
	 * Where a request for url goes: url itself, or, when the setting (system property)
	 * "lycoslife.servers" names a base such as http://127.0.0.1:8080 (the server stand-ins on
	 * this machine), the same path on that base.
	 */
	public static String route(String url) {
		// With the property unset the default is empty, so the url is returned unchanged.
		String base = System.getProperty("lycoslife.servers", "");
		if (base.isEmpty()) {
			return url;
		}
		// Only the raw path and query of url are kept, so a url with path /api/fw and query v=2
		// becomes base + "/api/fw?v=2"; an unparsable url throws IllegalArgumentException, which
		// the request methods below catch and log.
		URI uri = URI.create(url);
		return base + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	/**
	 * Get information by get GET method
	 * @param urlApi
	 * @param Time
	 * @return response of the request
	 */
	public String getStringResponse(String urlApi, int Time) {
		// Time is in milliseconds and bounds both connecting and each read; zero means no timeout.
		URL url;
		HttpURLConnection connection = null;
		try {
			url = new URL(route(urlApi));
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			connection.setAllowUserInteraction(false);
			connection.setConnectTimeout(Time);
			connection.setReadTimeout(Time);
			connection.connect();
			// Get the status of response
			int status = connection.getResponseCode();
			// Only 200 and 201 yield a body; any other status leaves the switch and reaches the
			// null at the end.
			switch (status) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
					BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = rd.readLine()) != null) {
						// readLine drops line endings, so each line gets a '\n', even the last: a
						// body "a\r\nb" comes back as "a\nb\n".
						sb.append(line).append('\n');
					}
					rd.close();
					return sb.toString();
			}

		} catch (Exception ex) {
			// A bad URL, a timeout or a read error is logged and ends in null, the same result as
			// a non-2xx status.
			Log.e("NetworkManager", String.valueOf(ex.getMessage()));
		} finally {
			// connection is still null when building the URL or opening it failed, hence the
			// check.
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception ex) {
					Log.e("NetworkManager", String.valueOf(ex.getMessage()));
				}
			}
		}
		return null;
	}
	/**
	 * Update Status FirmWare/Json
	 * @param url
	 * @param TimeOut
	 * @param firmwareversion
	 * @return response of the request
	 */
	public String getFirmwareStatus(String url, int TimeOut, String firmwareversion, String AppVersion) {
		// Posts a JSON object with app_version, app_type fixed to "android", and firmware_version.
		URL connection;
		HttpURLConnection con = null;
		try {

			connection = new URL(route(url));
			con = (HttpURLConnection) connection.openConnection();
			con.setRequestMethod("POST");
			con.setUseCaches(false);
			con.setAllowUserInteraction(false);
			// Time out
			con.setConnectTimeout(TimeOut);
			con.setReadTimeout(TimeOut);
			con.setDoOutput(true);
			con.connect();
			JSONObject jsonParam = new JSONObject();

			jsonParam.put("app_version", AppVersion);
			jsonParam.put("app_type", "android");
			jsonParam.put("firmware_version", firmwareversion);

			DataOutputStream printout;
			printout = new DataOutputStream(con.getOutputStream());
			String str = jsonParam.toString();
			byte[] data = str.getBytes("UTF-8");
			// Send the request
			Log.e("NetworkManager", str);
			printout.write(data);
			printout.flush();
			printout.close();
			// Get the status of response
			int status = con.getResponseCode();
			Log.e("status", String.valueOf(status));
			// A 400 returns the string "error", so callers can tell a rejected request from other
			// outcomes; every other status returns null at once.
			switch (status) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
					BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = rd.readLine()) != null) {
						sb.append(line).append('\n');
					}
					rd.close();

					return sb.toString();
				case HttpURLConnection.HTTP_BAD_REQUEST:
					return "error";
				default:
					return null;

			}
		} catch (MalformedURLException ex) {
			Log.e("MalformedURLException", String.valueOf(ex.getMessage()));
		} catch (IOException ex) {
			Log.e("IOException", String.valueOf(ex.getMessage()));
		} catch (Exception ex) {
			// Catches what the clauses above do not, such as JSONException from put or
			// IllegalArgumentException from route.
			Log.e("Exception", String.valueOf(ex.getMessage()));
		} finally {
			if (con != null) {
				try {
					con.disconnect();
				} catch (Exception ex) {
					Log.e("Exception", String.valueOf(ex.getMessage()));
				}
			}
		}

		// Reached only after a caught exception, since every status returns inside the switch.
		return null;
	}
	/**
	 * Update Status FirmWare/String
	 * @param url
	 * @param TimeOut
	 * @param firmwareversion
	 * @return response of the request
	 */
	public String getFirmwareStatusString(String url, int TimeOut, String firmwareversion, String AppVersion) {
		// Posts the same three fields as form-encoded text instead of JSON, with app_type as
		// "Android".
		URL connection;
		HttpURLConnection con = null;
		try {

			connection = new URL(route(url));
			con = (HttpURLConnection) connection.openConnection();
			con.setRequestMethod("POST");
			con.setUseCaches(false);
			con.setAllowUserInteraction(false);
			// Time out
			con.setConnectTimeout(TimeOut);
			con.setReadTimeout(TimeOut);
			con.setDoOutput(true);
			con.connect();

			// appendQueryParameter percent-encodes each value, so a version "1.2 beta" is sent as
			// "1.2%20beta"; getEncodedQuery yields the pairs joined by '&' without a leading '?'.
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter("app_version", AppVersion)
					.appendQueryParameter("app_type", "Android")
					.appendQueryParameter("firmware_version", firmwareversion);
			String query = builder.build().getEncodedQuery();


			DataOutputStream printout;
			printout = new DataOutputStream(con.getOutputStream());
			byte[] data = query.getBytes("UTF-8");
			// Send the request
			Log.e("NetworkManager", query);
			printout.write(data);
			printout.flush();
			printout.close();
			// Get the status of response
			int status = con.getResponseCode();
			Log.e("status", String.valueOf(status));
			switch (status) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
					BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = rd.readLine()) != null) {
						sb.append(line).append('\n');
					}
					rd.close();

					return sb.toString();
				case HttpURLConnection.HTTP_BAD_REQUEST:
					return "error";
				default:
					return null;

			}
		} catch (MalformedURLException ex) {
			Log.e("MalformedURLException", String.valueOf(ex.getMessage()));
		} catch (IOException ex) {
			Log.e("IOException", String.valueOf(ex.getMessage()));
		} catch (Exception ex) {
			Log.e("Exception", String.valueOf(ex.getMessage()));
		} finally {
			if (con != null) {
				try {
					con.disconnect();
				} catch (Exception ex) {
					Log.e("Exception", String.valueOf(ex.getMessage()));
				}
			}
		}

		return null;
	}
}

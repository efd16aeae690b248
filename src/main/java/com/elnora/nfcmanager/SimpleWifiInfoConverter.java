/*
 * Packs a SimpleWifiInfo into one line of three ';'-separated fields (SSID, type, key) and parses
 * such a line back. Backslash escaping lets fields contain ';' or '\'. The parser also accepts
 * four fields by dropping the first.
 */
package com.elnora.nfcmanager;

import com.elnora.model.SimpleWifiInfo;

import java.util.ArrayList;
import java.util.List;

public class SimpleWifiInfoConverter {
	public static String toString(SimpleWifiInfo value) {
		return escape(value.getSsid()) + ";" + escape(value.getType()) + ";" + escape(value.getKey());
	}

	// A '\' or ';' inside a field is written after a '\', so that a field holding ';' reads back whole.
	private static String escape(String field) {
		return field.replace("\\", "\\\\").replace(";", "\\;");
	}
	
	public static SimpleWifiInfo fromString(String value) {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Only "\\" and "\;" are escapes; any other backslash is kept literally. For example
			// "a\;b;WPA;k" gives the fields "a;b", "WPA", "k".
			if (c == '\\' && i + 1 < value.length() && (value.charAt(i + 1) == '\\' || value.charAt(i + 1) == ';')) {
				field.append(value.charAt(++i));
			} else if (c == ';') {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		// The last field is added after the loop, so a trailing ';' gives an empty final field and
		// an empty string gives one field, which is rejected.
		fields.add(field.toString());
		String values[] = fields.toArray(new String[fields.size()]);
		// The constructor receives the second field first, then the first, then the third,
		// matching the ssid;type;key order that toString writes.
		if(values.length==3)
			return new SimpleWifiInfo(values[1], values[0], values[2]);
		else if(values.length==4)
			return new SimpleWifiInfo(values[2], values[1], values[3]);
		else
			throw new IllegalArgumentException("Cannot parse given content");
	}
}

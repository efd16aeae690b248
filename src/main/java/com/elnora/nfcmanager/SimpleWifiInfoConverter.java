package com.elnora.nfcmanager;

import com.elnora.model.SimpleWifiInfo;

public class SimpleWifiInfoConverter {
	public static String toString(SimpleWifiInfo value) {
		return value.getSsid() + ";" + value.getType() + ";" + value.getKey();
	}
	
	public static SimpleWifiInfo fromString(String value) {
		// Three fields are read as ssid;type;key. With four fields the first one is skipped. The
		// constructor takes type first.
		String values[] = value.split(";", -1);
		if(values.length==3)
			return new SimpleWifiInfo(values[1], values[0], values[2]);
		else if(values.length==4)
			return new SimpleWifiInfo(values[2], values[1], values[3]);
		else
			throw new IllegalArgumentException("Cannot parse given content");
	}
}

package com.elnora.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data of a WiFi network to write on a tag: security type, SSID and key. It is passed between
 * the NFC screens as a Parcelable extra.
 */
public class SimpleWifiInfo implements Parcelable {

    private final String type;
    private final String ssid;
    private final String key;

    /**
     * @param type  The security type of the network.
     * @param ssid  The network name.
     * @param key   The network password.
     */
    public SimpleWifiInfo(String type, String ssid, String key) {
        this.type = type;
        this.ssid = ssid;
        this.key = key;
    }

    private SimpleWifiInfo(Parcel in) {
        this.type = in.readString();
        this.ssid = in.readString();
        this.key = in.readString();
    }

    public String getType() {
        return type;
    }

    public String getSsid() {
        return ssid;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(ssid);
        dest.writeString(key);
    }

    public static final Parcelable.Creator<SimpleWifiInfo> CREATOR = new Parcelable.Creator<SimpleWifiInfo>() {
        @Override
        public SimpleWifiInfo createFromParcel(Parcel in) {
            return new SimpleWifiInfo(in);
        }

        @Override
        public SimpleWifiInfo[] newArray(int size) {
            return new SimpleWifiInfo[size];
        }
    };
}

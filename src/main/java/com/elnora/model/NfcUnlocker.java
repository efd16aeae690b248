package com.elnora.model;

/**
 * A stored NFC device that may unlock the phone: its database id, its name, its device id and
 * whether it is allowed to unlock.
 */
public class NfcUnlocker {

    private final int id;
    private final String name;
    private final String deviceId;
    private boolean selected;

    public NfcUnlocker(int id, String name, String deviceId, boolean selected) {
        this.id = id;
        this.name = name;
        this.deviceId = deviceId;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

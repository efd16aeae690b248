package com.elnora.model;

/**
 * A device that can be used as an NFC key, with the icon to show for it ("band" or "ring") and
 * whether the user selected it.
 */
public class NfcKey {

    private final String name;
    private final String icon;
    private boolean selected;

    public NfcKey(String name, String icon, boolean selected) {
        this.name = name;
        this.icon = icon;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

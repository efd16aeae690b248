package com.elnora.model;

/**
 * One row of the notifications table: the database id, the app package and whether its
 * notifications are switched on.
 */
public class NotificationTypes {

    private final int id;
    private final String appName;
    private boolean status;

    public NotificationTypes(int id, String appName, boolean status) {
        this.id = id;
        this.appName = appName;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

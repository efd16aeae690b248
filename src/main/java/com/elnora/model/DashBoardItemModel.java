package com.elnora.model;

/**
 * One tile of the dashboard, as stored in the dashboard items table: its name, its position on
 * the grid, its status ("1" shown) and the value text shown on it.
 */
public class DashBoardItemModel {

    private int id;
    private String itemName;
    private int position;
    private String status;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

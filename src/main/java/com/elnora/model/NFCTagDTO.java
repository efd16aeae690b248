/*
 * Holds one NFC tag row as plain fields with getters and setters: an integer id plus the saved
 * data, an action and a last-used value, all strings. No setter checks or converts its input, so
 * nulls pass through unchanged.
 */
package com.elnora.model;

/**
 * This is a DTO object to store data retrieve from the SQLITE database.
 */
public class NFCTagDTO {

    private int idNFCTag;
    private String dataSaved;
    private String action;
    private String last_used;

    public int getIdNFCTag() {
        return idNFCTag;
    }

    public void setIdNFCTag(int idNFCTag) {
        this.idNFCTag = idNFCTag;
    }

    public String getDataSaved() {
        return dataSaved;
    }

    public void setDataSaved(String dataSaved) {
        this.dataSaved = dataSaved;
    }

    public String getAction() { return action; }

    public void setAction(String action) {this.action = action;}

    public String getLast_used() {
        return last_used;
    }

    public void setLast_used(String last_used) {
        this.last_used = last_used;
    }
}

package com.elnora.model;

/**
 * This object stores all the account info by the application.
 */
public class ElnoraAccount {

    public final String user, password;

    /**
     * Constructor. Create the data structure.
     *
     * @param dbId  The integer representing this object in the Database.
     * @param website   The website associated with this account.
     * @param user  Username for the associated with this account.
     * @param password  Password for the associated with this account.
     */
    public ElnoraAccount(String dbId, String website, String user, String password) {

        this.user = user;
        this.password = password;
    }
}

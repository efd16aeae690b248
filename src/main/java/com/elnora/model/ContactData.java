package com.elnora.model;

/**
 * One piece of a contact's details with its type label, e.g. "Mobile" and a phone number. It is
 * also used for addresses and e-mails, which go in the number field.
 */
public class ContactData {

    public final String phone_type;
    public final String number;

    /**
     * @param phone_type    The type label, e.g. "Home" or "Work".
     * @param number    The value: a phone number, an address or an e-mail.
     */
    public ContactData(String phone_type, String number) {
        this.phone_type = phone_type;
        this.number = number;
    }
}

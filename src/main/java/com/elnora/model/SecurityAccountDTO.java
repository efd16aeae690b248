package com.elnora.model;

/**
 * One entry of the password manager list, as read from the pw_manager_items table: id, title,
 * type (e.g. "Login", "Credit Card") and account.
 */
public class SecurityAccountDTO {

    private int idSecurityAccount;
    private String titleSecurityAccount;
    private String typeSecurittAccount;
    private String accountSecurittAccount;

    public int getIdSecurityAccount() {
        return idSecurityAccount;
    }

    public void setIdSecurityAccount(int idSecurityAccount) {
        this.idSecurityAccount = idSecurityAccount;
    }

    public String getTitleSecurityAccount() {
        return titleSecurityAccount;
    }

    public void setTitleSecurityAccount(String titleSecurityAccount) {
        this.titleSecurityAccount = titleSecurityAccount;
    }

    public String getTypeSecurittAccount() {
        return typeSecurittAccount;
    }

    public void setTypeSecurittAccount(String typeSecurittAccount) {
        this.typeSecurittAccount = typeSecurittAccount;
    }

    public String getAccountSecurittAccount() {
        return accountSecurittAccount;
    }

    public void setAccountSecurittAccount(String accountSecurittAccount) {
        this.accountSecurittAccount = accountSecurittAccount;
    }
}

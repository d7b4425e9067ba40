package com.bd.android.connect.login;

/**
 * The account holder's profile as the account events change it.
 */
public class ConnectProfileManager {
    private static final ConnectProfileManager instance = new ConnectProfileManager();

    private String email;
    private String firstName;

    public static ConnectProfileManager getInstance() {
        return instance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}

/*
 * Keeps a username and password in memory, loaded from Preferences on construction and changed by
 * setCredentials, which saves to Preferences before updating the fields. It extends Observable,
 * but none of its methods notify observers.
 */
package com.garnovan.easytaxi.lib.common.old;

import com.garnovan.easytaxi.lib.android.app.Preferences;

public class Credentials extends Observable
{
    protected static final String USERNAME = "username";
    protected static final String PASSWORD = "password";

    private String username = null;
    private String password = null;

    public Credentials()
    {
        this.username = Preferences.getString(USERNAME);
        this.password = Preferences.getString(PASSWORD);
    }

    public boolean haveCredential()
    {
        // True only when both values are non-empty. Ignoring case makes no difference against the
        // empty string.
        return !username.equalsIgnoreCase("") && !password.equalsIgnoreCase("");
    }

    public void setCredentials(String username, String password)
    {
        Preferences.putString(USERNAME, username);
        Preferences.putString(PASSWORD, password);
        this.username = username;
        this.password = password;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

}

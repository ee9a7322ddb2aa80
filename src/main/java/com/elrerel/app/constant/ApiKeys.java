package com.elrerel.app.constant;

/**
 * The session token sent with API requests; set on login, cleared on logout.
 */
public class ApiKeys {
    public static String token = "";
}

package com.syvefen.service_access_objects;

/**
 * Reply of a log-in or sign-up: the session token on success, the server's message otherwise.
 */
public class UserResult {

    public boolean success;
    public String token;
    public String message;
}

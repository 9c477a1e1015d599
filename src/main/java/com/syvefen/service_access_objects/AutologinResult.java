package com.syvefen.service_access_objects;

/**
 * Reply of the SMS-platform autologin: "Autologin successful" on success, and the session id.
 */
public class AutologinResult {

    public String response;
    public String sessionId;
}

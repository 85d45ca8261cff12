package net.security.device.api;

/** Stand-in for the device-risk service's session answer: a result code and the session token. */
public class SecuritySession {
    public int code;
    public String session;
}

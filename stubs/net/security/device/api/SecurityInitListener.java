package net.security.device.api;

/** Stand-in for the device-risk service's init callback. */
public interface SecurityInitListener {
    void onInitFinish(int code);
}

package net.security.device.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the device-risk service: init succeeds (10000) when given a context and an app
 * key; getSession gives a fresh session token after a successful init, a failure code before.
 */
public class SecurityDevice {
    private static final int SUCCESS = 10000;
    private static final int PARAMETER_ERROR = 10001;
    private static final int NOT_INITIALIZED = 10002;

    private static final SecurityDevice instance = new SecurityDevice();
    private boolean initialized;

    public static SecurityDevice getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, SecurityInitListener listener) {
        initialized = context != null && !TextUtils.isEmpty(appKey);
        if (listener != null) {
            listener.onInitFinish(initialized ? SUCCESS : PARAMETER_ERROR);
        }
    }

    public SecuritySession getSession() {
        SecuritySession session = new SecuritySession();
        session.code = initialized ? SUCCESS : NOT_INITIALIZED;
        if (initialized) {
            session.session = UUID.randomUUID().toString().replace("-", "");
        }
        return session;
    }
}

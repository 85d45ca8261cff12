package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the device id (MSA) service: the ids are read from the device's secure settings
 * "oaid", "vaid" and "aaid", and are supported when an OAID is there.
 */
public class MdidSdkHelper {
    private static final int INIT_OK = 0;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = Settings.Secure.getString(context.getContentResolver(), "oaid");
        final String vaid = Settings.Secure.getString(context.getContentResolver(), "vaid");
        final String aaid = Settings.Secure.getString(context.getContentResolver(), "aaid");
        listener.OnSupport(oaid != null, new IdSupplier() {
            public String getOAID() {
                return oaid;
            }

            public String getVAID() {
                return vaid;
            }

            public String getAAID() {
                return aaid;
            }
        });
        return INIT_OK;
    }
}

package com.bun.miitmdid.interfaces;

/** Stand-in for the device id service's id holder. */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}

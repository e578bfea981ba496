// Stands in for the analytics request signer: only holds the app key.
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication {
    private final String mAppKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        mAppKey = appKey;
    }
}

/*
 * Stand-in for Google Play in-app billing: one purchase, its JSON and signature (see IabHelper).
 */
package com.pribevan.mars.GoogleIAB.util;

public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String originalJson, String signature) {
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
}

/*
 * Stand-in for Google Play in-app billing: the result of a billing call (see IabHelper).
 */
package com.pribevan.mars.GoogleIAB.util;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == 0; }

    @Override
    public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}

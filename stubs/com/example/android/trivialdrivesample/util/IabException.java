/*
 * Stand-in for the in-app-billing helper's IabException (Google's TrivialDrive sample): a failed billing call.
 */
package com.example.android.trivialdrivesample.util;

public class IabException extends Exception {
    private final IabResult mResult;

    public IabException(int response, String message) {
        super(message);
        mResult = new IabResult(response, message);
    }

    public IabResult getResult() {
        return mResult;
    }
}

package com.symedor.gesturemusicplayer.inapp;

/**
 * The outcome of an in-app billing operation: the billing response code and its message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }

    /** Billing's response code 0 is BILLING_RESPONSE_RESULT_OK. */
    public boolean isSuccess() { return mResponse == 0; }
}

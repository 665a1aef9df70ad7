package com.symedor.gesturemusicplayer.inapp;

/**
 * exception thrown when something went wrong with in-app billing
 */

public class IabException extends Exception {
    /**
     * Kept alongside the message so callers can read the response code from getResult(), not only
     * the text.
     */
    IabResult mResult;

    /**
     * Constructor
     *
     * @param r       result from the operation
     */
    public IabException(IabResult r) {
        this(r, null);
    }

    /**
     * Constructor
     *
     * @param response response code
     * @param message message
     */
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * Constructor
     *
     * @param r result of the operation
     * @param cause exception type if any
     */
    public IabException(IabResult r, Exception cause) {
        // The message is taken from the result, so r must not be null here.
        super(r.getMessage(), cause);
        mResult = r;
    }

    /**
     * Constructor
     *
     * @param response response code
     * @param message message
     * @param cause exception type if any
     */
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns In app billing result object
     */
    public IabResult getResult() { return mResult; }
}

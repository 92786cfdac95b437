/* Stand-in for the Facebook Audience Network client SDK (com.facebook.ads): load errors. */
package com.facebook.ads;

/** A load error: a code and a message. The codes are compile-time constants (callers switch on them). */
public class AdError {
    public static final int NETWORK_ERROR_CODE = 1000;
    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final int LOAD_TOO_FREQUENTLY_ERROR_CODE = 1002;

    /** Used by the stand-in when it cannot write a native ad's images. */
    static final int INTERNAL_ERROR_CODE = 2001;

    private final int m_code;
    private final String m_message;

    public AdError(int code, String message) {
        m_code = code;
        m_message = message;
    }

    static AdError noFill(String placementId) {
        return new AdError(NO_FILL_ERROR_CODE, "No fill: no ad is available for placement " + placementId);
    }

    public int getErrorCode() {
        return m_code;
    }

    public String getErrorMessage() {
        return m_message;
    }
}

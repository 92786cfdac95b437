package com.brilano.payment.utils;

/**
 * The outcome of a billing operation: Play's response code (0 ok, 1 user cancelled, 7 already
 * owned, 8 not owned, ...) or one of IabHelper's own negative codes, with a message.
 */
public class IabResult {
    private final int m_response;
    private final String m_message;

    public IabResult(int response, String message) {
        m_response = response;
        m_message = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return m_response;
    }

    public String getMessage() {
        return m_message;
    }

    public boolean isSuccess() {
        return m_response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + m_message;
    }
}

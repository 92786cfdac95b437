/* Stand-in for the InMobi client SDK (com.inmobi.ads): the status of a failed request. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String m_code;
    private final String m_message;

    InMobiAdRequestStatus(String code, String message) {
        m_code = code;
        m_message = message;
    }

    public String getMessage() {
        return m_message;
    }

    @Override
    public String toString() {
        return m_code + ": " + m_message;
    }
}

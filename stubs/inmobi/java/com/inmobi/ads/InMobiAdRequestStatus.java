/* Stand-in for the InMobi client SDK (com.inmobi.ads): the status of a failed request. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String m_message;

    InMobiAdRequestStatus(String message) {
        m_message = message;
    }

    public String getMessage() {
        return m_message;
    }
}

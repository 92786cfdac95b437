/* Stand-in for the IronSource client SDK (com.ironsource.mediationsdk.logger): an error with a message. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final String m_errorMessage;

    public IronSourceError(String errorMessage) {
        m_errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return m_errorMessage;
    }
}

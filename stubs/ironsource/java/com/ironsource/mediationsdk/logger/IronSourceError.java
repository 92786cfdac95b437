/* Stand-in for the IronSource client SDK (com.ironsource.mediationsdk.logger): an error with a code. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int m_errorCode;
    private final String m_errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        m_errorCode = errorCode;
        m_errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return m_errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + m_errorCode + ", errorMessage:" + m_errorMessage;
    }
}

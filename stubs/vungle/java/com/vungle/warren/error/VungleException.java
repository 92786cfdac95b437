/* Stand-in for the Vungle client SDK (com.vungle.warren.error): an error with a code. */
package com.vungle.warren.error;

public class VungleException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int m_exceptionCode;

    public VungleException(int exceptionCode, String message) {
        super(message);
        m_exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return m_exceptionCode;
    }
}

/* Stand-in for the Millennial Media / AOL client SDK (com.millennialmedia): its checked exception. */
package com.millennialmedia;

public class MMException extends Exception {
    private static final long serialVersionUID = 1L;

    public MMException(String message) {
        super(message);
    }
}

/*
 * Unchecked exception carrying a message and, optionally, its underlying cause.
 */
package com.ixdavel.ife;

public final class AppException extends RuntimeException {
    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable ex) {
        super(message, ex);
    }
}

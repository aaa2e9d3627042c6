/*
 * Checked exception that carries a message and, through the second constructor, an underlying
 * cause.
 */
package com.gartaro.datasourceframework.servicemanager;

public class MSALAuthenticationException extends Exception {
    public MSALAuthenticationException(String message) {
        super(message);
    }
    public MSALAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}

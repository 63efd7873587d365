/*
 * Checked exception raised when a packaging request fails; addAsset wraps the underlying error as
 * the cause, and these constructors pass message and cause straight through to Exception.
 */
package com.sysavio.mfvppackaging.client;

public class MfvpPackagingException extends Exception {

    private static final long serialVersionUID = 4711756328531062038L;

    /**
     * Default constructor
     */
    public MfvpPackagingException() {
    }

    /**
     * Full constructor
     * @param errorMessage
     * @param cause
     */
    public MfvpPackagingException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }

    public MfvpPackagingException(Throwable cause) {
        super(cause);
    }

    public MfvpPackagingException(String errorMessage) {
        super(errorMessage);
    }

}

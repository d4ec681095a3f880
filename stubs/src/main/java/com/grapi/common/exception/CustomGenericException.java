/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.exception;

/**
 * A service error that carries its own HTTP status.
 */
public class CustomGenericException extends ServiceException {
    private static final long serialVersionUID = 1L;

    private final int httpStatus;

    public CustomGenericException(int httpStatus, String code, String message) {
        super(code, message);
        this.httpStatus = httpStatus;
    }

    public int getHttpStatus() {
        return httpStatus;
    }
}

/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.exception;

public class BadRequestException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public BadRequestException(String code, String message) {
        super(code, message);
    }
}

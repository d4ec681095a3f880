/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.exception;

public class InternalServerException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public InternalServerException(String code, String message) {
        super(code, message);
    }
}

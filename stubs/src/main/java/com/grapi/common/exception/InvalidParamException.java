/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.exception;

import org.springframework.context.MessageSource;

public class InvalidParamException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public InvalidParamException(String code, String message) {
        super(code, message);
    }

    public InvalidParamException(String messageKey, MessageSource messageSource) {
        super(messageKey, messageSource);
    }
}

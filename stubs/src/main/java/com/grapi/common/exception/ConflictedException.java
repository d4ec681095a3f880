/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.exception;

import org.springframework.context.MessageSource;

public class ConflictedException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public ConflictedException(String messageKey, MessageSource messageSource) {
        super(messageKey, messageSource);
    }
}

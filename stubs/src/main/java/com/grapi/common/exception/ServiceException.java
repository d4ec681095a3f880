/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.exception;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Base of the service error family: a code and a message; the API layer maps each subclass to an
 * HTTP status.
 */
public class ServiceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String code;

    public ServiceException(String code, String message) {
        super(message);
        this.code = code;
    }

    /** The message is the text that the MessageSource holds for the key, or the key itself. */
    public ServiceException(String messageKey, MessageSource messageSource) {
        this(messageKey, messageSource == null ? messageKey
                : messageSource.getMessage(messageKey, null, messageKey, Locale.getDefault()));
    }

    public String getCode() {
        return code;
    }
}

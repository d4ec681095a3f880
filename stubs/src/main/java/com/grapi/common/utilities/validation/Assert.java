/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.utilities.validation;

import com.grapi.common.exception.InvalidParamException;

import java.util.Map;

/**
 * Checks on request fields; a failed check is an InvalidParamException.
 */
public final class Assert {
    private Assert() {
    }

    /** The field must be present and, where it is text, not blank. */
    public static void notNull(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value == null || (value instanceof String && ((String) value).trim().isEmpty())) {
            throw new InvalidParamException("-1011", "param " + key + " is required.");
        }
    }

    /** The field must be a whole number. */
    public static void isInteger(Map<String, Object> map, String key) {
        try {
            Integer.parseInt(String.valueOf(map.get(key)).trim());
        } catch (NumberFormatException e) {
            throw new InvalidParamException("-1011", "param " + key + " must be an integer.");
        }
    }
}

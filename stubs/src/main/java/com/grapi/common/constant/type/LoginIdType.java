/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.constant.type;

/**
 * The kinds of login id.
 */
public final class LoginIdType {
    public static final String EMAIL = "EMAIL";
    public static final String MOBILE = "MOBILE";

    private LoginIdType() {
    }
}

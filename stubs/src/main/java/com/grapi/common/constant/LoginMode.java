/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.constant;

/**
 * The modes a stored password belongs to.
 */
public final class LoginMode {
    public static final String WEB = "WEB";
    public static final String SIP = "SIP";

    private LoginMode() {
    }
}

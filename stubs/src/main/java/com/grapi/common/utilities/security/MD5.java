/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.utilities.security;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Hex MD5 digests.
 */
public final class MD5 {
    private static final MD5 INSTANCE = new MD5();

    private MD5() {
    }

    public static MD5 getInstance() {
        return INSTANCE;
    }

    public String getDigest(String text) {
        return DigestUtils.md5Hex(text);
    }

    public String encrypt(String text) {
        return getDigest(text);
    }
}

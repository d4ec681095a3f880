/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.utilities.security;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * HMAC-SHA1 as hex text.
 */
public final class SHA1 {
    private static final SHA1 INSTANCE = new SHA1();

    private SHA1() {
    }

    public static SHA1 getInstance() {
        return INSTANCE;
    }

    public String getHmacSHA1(String key, String data) {
        return new HmacUtils(HmacAlgorithms.HMAC_SHA_1, key).hmacHex(data);
    }
}

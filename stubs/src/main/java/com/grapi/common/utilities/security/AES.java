/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.utilities.security;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * AES encryption of text under a key text (the key is the first 16 bytes of its SHA-256); the
 * cipher text is Base64.
 */
public final class AES {
    private static final AES INSTANCE = new AES();

    private AES() {
    }

    public static AES getInstance() {
        return INSTANCE;
    }

    public String encrypt(String text, String key) throws Exception {
        return Base64.encodeBase64String(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String text, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decodeBase64(text)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(DigestUtils.sha256(key), 16), "AES"));
        return cipher;
    }
}

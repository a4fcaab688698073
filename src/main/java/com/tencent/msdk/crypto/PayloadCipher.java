/*
 * Wraps one SecretKey and turns each plain payload into a self-contained encrypted message that
 * the receiver splits back into IV and cipher text.
 */
package com.tencent.msdk.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts a payload with AES/CBC/PKCS5Padding; the output is the random 16-byte IV followed by
 * the cipher text.
 */
public class PayloadCipher {
    private final SecretKey key;

    public PayloadCipher(SecretKey key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] plain) {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV is drawn for every call, so the same payload encrypts to different
            // bytes each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain);
            // PKCS5 padding rounds up to the next 16-byte block, so a 20-byte payload becomes 32
            // bytes plus the 16-byte IV, 48 in all. A 16-byte payload also gives 48, because a
            // full padding block is added.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

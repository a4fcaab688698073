/*
 * Derives the key by hashing the game's msdkKey joined with name, as UTF-8, through MD5. The
 * 16-byte digest becomes a 128-bit AES key, so the same inputs always give the same key.
 */
package com.tencent.msdk.crypto;

import com.tencent.msdk.framework.MSDKEnv;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys for MSDK's encrypted parameters: a 128-bit AES key made from the game's MSDK key and a
 * purpose name ("" for the default key).
 */
public class KeyProvider {
    public static SecretKey getKey(String name) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] key = md5.digest((MSDKEnv.getInstance().gameInfo.msdkKey + name).getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(key, "AES");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected; it is
            // rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}

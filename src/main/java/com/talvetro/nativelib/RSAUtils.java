package com.talvetro.nativelib;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA helpers using PKCS#1 v1.5 padding in ECB mode. Keys and ciphertext travel as Base64 strings,
 * and long data is split into blocks that follow the key's size.
 */
public class RSAUtils {
    /** Map key of the public key */
    private final static String PUBLIC_KEY = "RSAPublicKey";
    /** Map key of the private key */
    private final static String PRIVATE_KEY = "RSAPrivateKey";
    /** RSA algorithm name */
    protected final static String ALGORITHM_RSA = "RSA";
    /** RSA/ECB/PKCS1Padding */
    private static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /** Key length in bits */
    private static int KEY_SIZE = 2048;
    /** KeyFactory used to build RSA keys */
    private static KeyFactory keyFactory = null;

    static {
        try {
            // If RSA is unavailable, keyFactory stays null and every key-building call below then
            // throws NullPointerException.
            keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        } catch (NoSuchAlgorithmException e) {
            System.err.println("rsa keyFactory \u95b8\u6393\u7e42\u986b\u6130\u5d20\u93cd\u0441\u4ebc\u9420\ufffd?");
            e.printStackTrace();
        }
    }

    public static String decryptByPrivateKey(String data, String privateKeyStr)
            throws Exception {
        byte[] dataByte = decoderBASE64(data);
        byte[] decryptByte = decryptByPrivateKey(dataByte, privateKeyStr);
        // The bytes are decoded with the platform default charset, which must match the charset
        // getBytes used when encrypting.
        return new String(decryptByte);
    }

    public static String decryptByPublicKey(String data, String publicKeyStr)
            throws Exception {
        byte[] dataByte = decoderBASE64(data);
        byte[] decryptByte = decryptByPublicKey(dataByte, publicKeyStr);
        return new String(decryptByte);
    }

    public static String encryptByPrivateKey(String data, String privateKeyStr)
            throws Exception {
        // Uses the platform default charset; decrypting with a different default gives different
        // text.
        byte[] dataByte = data.getBytes();
        byte[] encryptByte = encryptByPrivateKey(dataByte, privateKeyStr);
        return encoderBASE64(encryptByte);
    }

    public static String encryptByPublicKey(String data, String publicKeyStr)
            throws Exception {
        byte[] dataByte = data.getBytes();
        byte[] encryptByte = encryptByPublicKey(dataByte, publicKeyStr);
        return encoderBASE64(encryptByte);
    }

    public static byte[] decryptByPrivateKey(byte[] data, String key)
            throws Exception {
        PrivateKey privateKey = getPrivateKey(key);
        return decrypt(data, privateKey);
    }

    public static byte[] decryptByPublicKey(byte[] data, String key)
            throws Exception {
        PublicKey publicKey = getPublicKey(key);
        return decrypt(data, publicKey);
    }

    public static byte[] encryptByPublicKey(byte[] data, String key)
            throws Exception {
        PublicKey publicKey = getPublicKey(key);
        return encrypt(data, publicKey);
    }

    public static byte[] encryptByPrivateKey(byte[] data, String key)
            throws Exception {
        PrivateKey privateKey = getPrivateKey(key);
        return encrypt(data, privateKey);
    }

    /**
     * Decrypts data in blocks; throws the cipher's error on failure.
     */
    private static byte[] decrypt(byte[] data, Key key)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, IOException {
        byte[] resultByte = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            int inputLen = data.length;
            int block = (((RSAKey) key).getModulus().bitLength() + 7) / 8;

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // decrypt in blocks of the key's size, 128 bytes for a 1024-bit key
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > block) {
                    cache = cipher.doFinal(data, offSet, block);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset comes from the block count, e.g. with a 1024-bit key 384 bytes are read
                // at offsets 0, 128 and 256, and the loop ends at 384.
                offSet = i * block;
            }
            resultByte = out.toByteArray();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return resultByte;
    }

    /**
     * Encrypts data in blocks; throws the cipher's error on failure.
     */
    private static byte[] encrypt(byte[] data, Key key)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, IOException {
        byte[] resultByte = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int inputLen = data.length;
            int chunk = (((RSAKey) key).getModulus().bitLength() + 7) / 8 - 12;

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // encrypt in chunks 12 bytes shorter than the key's block
            while (inputLen - offSet > 0) {
                // The chunk stays under the limit that PKCS#1 padding leaves in a block, 117 of
                // 128 bytes for a 1024-bit key. Each chunk yields one block, e.g. with that key
                // 300 bytes become chunks of 116, 116 and 68, giving 384 bytes of ciphertext.
                if (inputLen - offSet > chunk) {
                    cache = cipher.doFinal(data, offSet, chunk);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * chunk;
            }
            resultByte = out.toByteArray();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return resultByte;
    }

    /**
     * Builds a private key from a Base64 PKCS#8 string.
     */
    private static PrivateKey getPrivateKey(String privateKeyStr)
            throws Exception {

        // The string must hold a PKCS#8 DER key in Base64, as getPrivateKey(Map) produces.
        byte[] keyBytes = decoderBASE64(privateKeyStr);

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

        return keyFactory.generatePrivate(pkcs8KeySpec);
    }

    /**
     * Builds a public key from a Base64 X.509 string.
     */
    private static PublicKey getPublicKey(String publicKeyStr) throws Exception {
        byte[] keyBytes = decoderBASE64(publicKeyStr);
        // The string must hold an X.509 SubjectPublicKeyInfo in Base64, as getPublicKey(Map)
        // produces.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        return keyFactory.generatePublic(x509KeySpec);
    }

    public static String getPrivateKey(Map<String, Object> keyMap)
            throws Exception {
        // The map must come from initKey; a missing entry throws NullPointerException at
        // getEncoded.
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        return encoderBASE64(key.getEncoded());
    }

    public static String getPublicKey(Map<String, Object> keyMap)
            throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY);
        return encoderBASE64(key.getEncoded());
    }

    /**
     * Generates a new RSA key pair.
     */
    public static HashMap<String, Object> initKey()
            throws NoSuchAlgorithmException {

        KeyPairGenerator keyPairGen = KeyPairGenerator
                .getInstance(ALGORITHM_RSA);
        // decrypt and encrypt take their block sizes from the key, so keys of any size work.
        keyPairGen.initialize(KEY_SIZE);

        KeyPair keyPair = keyPairGen.generateKeyPair();

        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();

        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        HashMap<String, Object> keyMap = new HashMap<String, Object>(2);

        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY, privateKey);
        return keyMap;
    }

    /**
	 * Base64 decoding
	 */
    public static byte[] decoderBASE64(String base64) throws IOException {
        // The decoder accepts input with or without '=' padding and skips line breaks, so output
        // from encoderBASE64 decodes back correctly.
        return Base64.decode(base64, Base64.NO_PADDING);
    }

    /**
     * Base64 encoding
     */
    public static String encoderBASE64(byte[] bytes) {
        // Output has no trailing '=', but without NO_WRAP it is broken by a newline every 76
        // characters.
        return Base64.encodeToString(bytes, Base64.NO_PADDING);
    }
}

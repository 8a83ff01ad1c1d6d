/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and encodes the ciphertext as uppercase
 * hex; decrypt turns that hex back into text. encrypt and decrypt build the key and IV the same
 * way, so a value decrypts only with the key it was encrypted with. Key and text both pass through
 * the platform default charset.
 */
package com.norvivel.core.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 用于加密和解密的,使用DES算法
 */

public class DesUtils {

    public final static String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * 加密,结果为大写的十六进制字符串;出错时返回 null,不返回明文
     */
    public static String encrypt(String key, String value) {
        String result = value;
        if (result == null)
            return null;

        try {
            // DESKeySpec takes the first 8 key bytes and throws InvalidKeyException when there are
            // fewer, which the catch turns into null.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey desKey = skf.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);

            // Padding rounds the ciphertext up to a multiple of 8 bytes, so a 5-byte value gives 8
            // bytes, which is 16 hex characters.
            byte[] valueArray = cipher.doFinal(result.getBytes());
            result = toHex(valueArray);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * 解密十六进制字符串;出错时返回原值
     */
    public static String decrypt(String key, String value) {
        String result = value;
        if (result == null)
            return null;

        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey desKey = skf.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);

            // Odd-length or non-hex input, a wrong key or bad padding all throw here, and result
            // stays as the input.
            byte[] valueArray = cipher.doFinal(fromHex(result.getBytes()));
            result = new String(valueArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Converts the byte array to HEX string.
     *
     * @param buf the byte array to convert.
     * @return the converted HEX string.
     */
    private static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; buf != null && i < buf.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff". Single digits get a leading 0, so 10 gives "0a".
            String intStr = Integer.toHexString(buf[i] & 0xFF);
            if (intStr.length() == 1)
                result.append('0');
            result.append(intStr);
        }
        return result.toString().toUpperCase();
    }

    /**
     * fromHex
     *
     * @param bytes byte[]
     * @return byte[]
     */
    private static byte[] fromHex(byte[] bytes) {
        // Each output byte needs two hex digits. "FF" parses to 255, which casts to byte -1.
        if (bytes.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        byte[] result = new byte[bytes.length / 2];
        for (int i = 0; i < bytes.length; i += 2) {
            String input = new String(bytes, i, 2);
            int output = Integer.parseInt(input, 16);
            result[i / 2] = (byte) output;
        }
        return result;
    }
}

/*
 * Encrypts and decrypts strings with Triple DES through the JCE Cipher API, using the provider's
 * defaults for the bare "DESede" transformation. encrypt turns UTF-8 text into uppercase hex.
 * decrypt parses that hex back and decodes the result as UTF-8, and only the same key reverses it.
 * Both print any exception and return null.
 */
package com.belrebex.txl.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
    public static String desKey = "YOUR_DESEDE_KEY_24_BYTES";

    public static String encrypt(String key, String str){
        String result = null;
        byte[] btyesByte = null;
        try {
            // The key string's bytes, in the platform charset, must form a valid DESede key;
            // otherwise init throws and null is returned.
            byte[] keybyte = key.getBytes();
            final SecretKeySpec secretKey = new SecretKeySpec(keybyte, "DESede");
            final Cipher cipher = Cipher.getInstance("DESede");
            btyesByte = str.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedBytes = cipher.doFinal(btyesByte);
            result = toHexString(encryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 字节数组到字符串
     */
    public static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and then "FF"; a
            // single digit such as 0x0A gives "a", which is padded to "0A".
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                buffer.append("0" + s.toUpperCase());
            } else {
                buffer.append(s.toUpperCase());
            }
        }
        return buffer.toString();
    }

    /**
     * 十六进制转换为byte数组.
     *
     * @param hex
     * @return byte数组, 空字符串时为null
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() < 1) {
            return null;
        } else {
            // Each pair of hex digits makes one byte, for example "1F" gives 1*16+15 = 31. An odd
            // trailing digit is dropped by the integer division, and a non-hex character throws
            // NumberFormatException.
            byte[] result = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length() / 2; i++) {
                int high = Integer.parseInt(
                        hex.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2),
                        16);
                result[i] = (byte) (high * 16 + low);
            }
            return result;
        }
    }
    /**
     * 解密
     *
     * @param key 密钥
     * @param str 需要解密的内容
     */
    public static String decrypt(String key, String str){
        String result = null;
        byte[] btyesByte = null;
        try {
            byte[] keybyte = key.getBytes();
            final SecretKeySpec secretKey = new SecretKeySpec(
                    keybyte, "DESede");
            final Cipher cipher = Cipher.getInstance("DESede");
            btyesByte = hexToBytes(str);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] doByte = cipher.doFinal(btyesByte);
            result = new String(doByte, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

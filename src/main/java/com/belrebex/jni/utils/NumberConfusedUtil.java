package com.belrebex.jni.utils;

public class NumberConfusedUtil {
    // 加密
    public native static String encrypted(String a);

    // 解密
    public native static String decrypted(String a);

    public native static String decryptedSecretKey(String a);
    
    /**
     * Null input, or input that is shorter than 6 characters after trimming, is returned unchanged
     * and never reaches the native code. For example, "12345" is returned as is.
     */
    public static String encryptIfValid(String a){
    	if(a==null||a.trim().length()<6){
    		return a;
    	}
    	else{
    		return encrypted(a);
    	}
    }
    
    /**
     * This uses the same 6-character trimmed-length rule as encryptIfValid, so a short value
     * passes through undecrypted in both directions.
     */
    public static String decryptIfValid(String a){
    	if(a==null||a.trim().length()<6){
    		return a;
    	}
    	else{
    		return decrypted(a);
    	}
    }

    static {
        // The library loads when this class is first initialised, so every native method here
        // needs "hello-jni" to be present before its first call.
        System.loadLibrary("hello-jni");
    }
}

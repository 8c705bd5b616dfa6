/*
 * Exposes three native string calls from the hello-jni library, which the static block loads when
 * the class is first used. Two wrappers return null, or a value shorter than 6 characters after
 * trimming, unchanged and hand longer values to encrypted or decrypted.
 */
package com.belrebex.jni.utils;

public class NumberConfusedUtil {
    // 加密
    public native static String encrypted(String value);

    // 解密
    public native static String decrypted(String value);

    public native static String decryptedSecretKey(String value);
    
    public static String encryptIfValid(String value){
    	if(value==null||value.trim().length()<6){
    		return value;
    	}
    	else{
    		return encrypted(value);
    	}
    }
    
    public static String decryptIfValid(String value){
    	if(value==null||value.trim().length()<6){
    		return value;
    	}
    	else{
    		return decrypted(value);
    	}
    }

    static {
        System.loadLibrary("hello-jni");
    }
}

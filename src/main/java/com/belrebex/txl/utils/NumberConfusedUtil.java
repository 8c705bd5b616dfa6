/*
 * Wraps native string transforms from the hello-jni library, which is loaded when the class
 * initializes. The wrappers return null unchanged.
 */
package com.belrebex.txl.utils;

public class NumberConfusedUtil {
	
	static {
		System.loadLibrary("hello-jni");
	}
	
	public static String encryptIfLongEnough(String s) {
		// Strings shorter than six characters after trimming come back untrimmed; for example "
		// 12345 " trims to five characters and is returned as is.
		if (s == null || s.trim().length() < 6) {
			return s;
		}
		return encrypted(s);
	}
	
	public static String decryptIfLongEnough(String s) {
		if (s == null || s.trim().length() < 6) {
			return s;
		}
		return decrypted(s);
	}
	
	public native static String encrypted(String encrypted);
	
	public native static String decrypted(String encrypted);

	public native static String decryptedSecretKey(String encrypted);
	

}

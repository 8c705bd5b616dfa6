/*
 * Native part of com.belrebex.jni.utils.NumberConfusedUtil ("hello-jni").
 *
 * encrypted/decrypted: reversible encoding of the phone numbers kept in the local database.
 * Each character is shifted by a key value chosen by its position in the string: digits are
 * rotated among 0-9 and ASCII letters within their case, every other character is kept as it
 * is. A number therefore stays a string of digits of the same length, and
 * decrypted(encrypted(x)) == x for any string.
 *
 * decryptedSecretKey: hands back the value it is given.
 */
#include <jni.h>
#include <stdlib.h>

static const int KEY[] = { 7, 3, 1, 9, 4, 6, 8, 2, 5, 0, 3, 7 };
#define KEY_LEN ((int) (sizeof(KEY) / sizeof(KEY[0])))

static jchar shift_char(jchar c, int k, int dir)
{
	if (c >= '0' && c <= '9') {
		return (jchar) ('0' + ((c - '0') + dir * (k % 10) + 10) % 10);
	}
	if (c >= 'a' && c <= 'z') {
		return (jchar) ('a' + ((c - 'a') + dir * (k % 26) + 26) % 26);
	}
	if (c >= 'A' && c <= 'Z') {
		return (jchar) ('A' + ((c - 'A') + dir * (k % 26) + 26) % 26);
	}
	return c;
}

static jstring transform(JNIEnv *env, jstring input, int dir)
{
	jsize len, i;
	const jchar *chars;
	jchar *out;
	jstring result;

	if (input == NULL) {
		return NULL;
	}
	len = (*env)->GetStringLength(env, input);
	chars = (*env)->GetStringChars(env, input, NULL);
	if (chars == NULL) {
		return NULL;
	}
	out = (jchar *) malloc((len > 0 ? len : 1) * sizeof(jchar));
	if (out == NULL) {
		(*env)->ReleaseStringChars(env, input, chars);
		return NULL;
	}
	for (i = 0; i < len; i++) {
		out[i] = shift_char(chars[i], KEY[i % KEY_LEN], dir);
	}
	(*env)->ReleaseStringChars(env, input, chars);
	result = (*env)->NewString(env, out, len);
	free(out);
	return result;
}

JNIEXPORT jstring JNICALL
Java_com_belrebex_jni_utils_NumberConfusedUtil_encrypted(JNIEnv *env, jclass clazz, jstring a)
{
	return transform(env, a, 1);
}

JNIEXPORT jstring JNICALL
Java_com_belrebex_jni_utils_NumberConfusedUtil_decrypted(JNIEnv *env, jclass clazz, jstring a)
{
	return transform(env, a, -1);
}

JNIEXPORT jstring JNICALL
Java_com_belrebex_jni_utils_NumberConfusedUtil_decryptedSecretKey(JNIEnv *env, jclass clazz, jstring a)
{
	return a;
}

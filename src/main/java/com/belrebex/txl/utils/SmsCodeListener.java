/*
 * Receives the digits that SmsObserver extracts from an incoming verification message.
 */
package com.belrebex.txl.utils;

public interface SmsCodeListener {
    void onSmsCode(String code);
}

/*
 * Single-method contract for starting a load, implemented by NoticeRequester.
 */
package com.belrebex.txl.notice;

public interface Refreshable {

    public void load();
}

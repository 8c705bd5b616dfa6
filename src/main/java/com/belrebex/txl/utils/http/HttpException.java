/*
 * Unchecked exception holding an HTTP status and its text. 404 and "Not Found" give the message
 * "http status 404: Not Found".
 */
package com.belrebex.txl.utils.http;

/**
 * 服务器返回非 200 状态码时抛出，带状态码与说明。
 */
public class HttpException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final int errorCode;
	private final String errorInfo;

	public HttpException(int errorCode, String errorInfo) {
		super("http status " + errorCode + ": " + errorInfo);
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public String getErrorInfo() {
		return this.errorInfo;
	}
}

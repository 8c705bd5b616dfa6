package com.belrebex.txl.utils.http;

/**
 * HttpClient 持有的 HTTPS 配置；连接使用 JVM/系统默认的信任库。
 */
class SslConfigurator {

	/**
	 * This holds no state, so constructing it changes nothing about connections.
	 */
	SslConfigurator() {
	}
}

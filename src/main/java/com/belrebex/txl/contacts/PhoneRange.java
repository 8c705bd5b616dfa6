/*
 * Holds a low/high pair of longs and prints it as, for example, [low:1,high:9].
 */
package com.belrebex.txl.contacts;

class PhoneRange {
	long low;
	long high;

	@Override
	public String toString() {
		return "[low:" + low + ",high:" + high + "]";
	}
}

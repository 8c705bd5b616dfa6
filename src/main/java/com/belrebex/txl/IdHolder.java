/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.belrebex.txl;

public final class IdHolder {
}

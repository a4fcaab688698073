/*
 * Typed like its resolver, so a listener receives the same class that resolve returns.
 */
package com.tencent.special.httpdns.a.b;

/**
 * Told of each answer of a DnsResolver.
 */
public interface ResolveListener<T> {
	void onResolved(T result);
}

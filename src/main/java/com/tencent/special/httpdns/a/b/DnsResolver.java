/*
 * Generic over the answer type, so each resolver returns its own result class.
 */
package com.tencent.special.httpdns.a.b;

/**
 * A resolver of one kind (HTTP or local) that answers with T and tells its listener.
 */
public interface DnsResolver<T> {
	void setListener(ResolveListener<T> listener);

	T resolve(String domain);
}

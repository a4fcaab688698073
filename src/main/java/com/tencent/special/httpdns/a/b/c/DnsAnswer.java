/*
 * Replaces a null address array with an empty one, so subclasses can read ips without a null
 * check.
 */
package com.tencent.special.httpdns.a.b.c;

/**
 * A resolver's answer: the addresses it found, none when it found nothing.
 */
public abstract class DnsAnswer {
	protected final String[] ips;

	public DnsAnswer(String[] ips) {
		this.ips = null == ips ? new String[0] : ips;
	}
}

package com.tencent.special.httpdns.a.b;

import com.tencent.special.httpdns.a.b.c.DnsAnswer;

/**
 * DNS 解析实现类
 */

public abstract class AbstractDnsResolver<T extends DnsAnswer> implements DnsResolver<T> {

	private ResolveListener<T> listener;

	private volatile boolean resolving = false;	// 是否正在解析

	private volatile boolean cancelled = false;	// 是否结束解析

	private volatile Thread workerThread = null;	// 执行解析的线程

	public AbstractDnsResolver() {}

	/**
	 * 设置监听
	 */
	@Override
	public void setListener(ResolveListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public T resolve(String domain) {
		resolving = true;

		T result = resolveInternal(domain);

		synchronized (this) {
			resolving = false;
		}

		// Runs on the calling thread after resolving is cleared, even when the result is empty.
		if (null != listener) {
			listener.onResolved(result);
		}

		return result;
	}

	public synchronized void cancel() {
		// A cancel outside resolve() is dropped. Once set, cancelled stays true, since nothing in
		// this class clears it. The check and the interrupt hold the lock that resolve() takes to
		// clear resolving, so a thread whose resolve has ended is not interrupted.
		if (!resolving) return;

		cancelled = true;
		if (null != workerThread) {
			// 尝试中断线程
			workerThread.interrupt();
		}
	}

	/**
	 * 设置解析的线程
	 * 这里需要记录线程是为了停止解析时，可以中断当前的网络连接/IO 请求
     */
	public void setWorkerThread(Thread t) {
		this.workerThread = t;
	}

	protected abstract T resolveInternal(String host);

}

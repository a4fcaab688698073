/*
 * HFDownload calls exactly one of these per download, on its worker thread.
 */
package com.tencent.msdk.sohotfix.observer;

/**
 * Told how a patch download ended.
 */
public interface PatchSoDownloadObserver {
	void downloadSuccess(String filePath);

	void downloadFailure();
}

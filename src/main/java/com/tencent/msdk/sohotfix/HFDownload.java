/*
 * Each request runs on a new named thread and reports back asynchronously, so neither method
 * blocks the caller. requestPatchSoInfo reports to MSDKHotfix.obtainSoInfoComplete, and downloadSo
 * reports to the given observer.
 */
package com.tencent.msdk.sohotfix;

import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.MSDKThreadTool;
import com.tencent.msdk.sohotfix.model.TargetSoInfo;
import com.tencent.msdk.sohotfix.observer.PatchSoDownloadObserver;
import com.tencent.msdk.tools.Http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the hot-fix server named by the MSDK_HOTFIX_URL setting, each call on its own thread.
 * The patch-info request posts the current library's JSON and gets back
 * {"target":{...},"current":{...}}; the download fetches the target's patch_so_url.
 */
public class HFDownload {
	public static void requestPatchSoInfo(final String jCurrentSoInfo) {
		start(new Runnable() {
			@Override
			public void run() {
				// ret becomes 0 only after the reply has parsed. On any I/O or JSON error the
				// callback still runs, with -1, no target and the caller's current info.
				int ret = -1;
				String target = null;
				String current = jCurrentSoInfo;
				try {
					String url = ConfigManager.readValueByKey(HFTool.getApplication(), "MSDK_HOTFIX_URL");
					HttpURLConnection connection = Http.postJson(url, jCurrentSoInfo);
					JSONObject answer = new JSONObject(new String(Http.read(connection), "UTF-8"));
					// A reply without a target object passes null as target; a reply without a
					// current object keeps the JSON that was sent.
					target = answer.optJSONObject("target") == null ? null : answer.getJSONObject("target").toString();
					if (answer.optJSONObject("current") != null) {
						current = answer.getJSONObject("current").toString();
					}
					ret = 0;
				} catch (IOException e) {
					MLog.e(e);
				} catch (JSONException e) {
					MLog.e(e);
				}
				MLog.i("<hotfix>requestPatchSoInfo ret:" + ret);
				// This is reached on every path, so the callback runs exactly once, on the worker
				// thread.
				MSDKHotfix.getInstance().obtainSoInfoComplete(ret, target, current);
			}
		});
	}

	/**
	 * Saves the patch as HFTool.getPatchSoContainer()/name.
	 */
	public static void downloadSo(final TargetSoInfo targetSoInfo, final PatchSoDownloadObserver observer) {
		start(new Runnable() {
			@Override
			public void run() {
				File container = new File(HFTool.getPatchSoContainer());
				File file = new File(container, targetSoInfo.getSoName());
				try {
					byte[] data = Http.read(Http.open(targetSoInfo.getSoURL()));
					// The folder is made only after the bytes have arrived, so a failed download
					// creates nothing on disk.
					container.mkdirs();
					OutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
				} catch (IOException e) {
					MLog.e(e);
					observer.downloadFailure();
					// Returning here keeps downloadSuccess from also being called, so the observer
					// hears exactly one outcome.
					return;
				}
				observer.downloadSuccess(file.getAbsolutePath());
			}
		});
	}

	/**
	 * Threads are named through MSDKThreadTool with the tag "hotfix", so they can be told apart.
	 */
	private static void start(Runnable job) {
		Thread thread = new Thread(job);
		thread.setName(MSDKThreadTool.getThreadName("hotfix"));
		thread.start();
	}

}

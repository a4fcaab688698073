/*
 * Collects the distinct paths of mapped files that end in the patch name and lie outside the patch
 * folder, then answers the requested question from that set.
 */
package com.tencent.msdk.sohotfix;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells from the process's memory map (/proc/self/maps) where libMSDKSystem.so is loaded from. It
 * logs through android.util.Log, because it runs while the native library is being loaded.
 */
public class SoLoadCheckTool {
	private static final String TAG = "SoLoadCheckTool";

	public enum HotfixPath {
		/** libMSDKSystem.so is loaded from more than one place outside the patch folder. */
		MULTI_PATH,
		/** The app's own libMSDKSystem.so, from its native library folder, is loaded. */
		ORIGINAL_PATH
	}

	public static boolean isSoLoadFromPath(Context context, HotfixPath path) {
		Set<String> loaded = new HashSet<String>();
		String patchContainer = HFTool.getPatchSoContainer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/self/maps"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A maps line ends with the mapped file's path, which begins at the first '/';
				// lines without one are anonymous mappings.
				int start = line.indexOf('/');
				if (start >= 0 && line.endsWith("/" + HFTool.DEFAULT_PATCH_NAME)) {
					String file = line.substring(start);
					// The set counts a file mapped in several segments only once; with no patch
					// folder, every match counts.
					if (patchContainer == null || !file.startsWith(patchContainer)) {
						loaded.add(file);
					}
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "maps not read: " + e);
			// An unreadable map answers false to both questions.
			return false;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
		if (path == HotfixPath.MULTI_PATH) {
			// For example, the app's own copy plus one from another folder gives a size of 2 and
			// true.
			return loaded.size() > 1;
		}
		return loaded.contains(HFTool.getOriginalSoPath(context));
	}
}

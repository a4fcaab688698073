/*
 * Wraps an Activity so that every Context call goes to it, and keeps the plugin's class name and
 * APK path as final fields; this class has no accessors for them.
 */
package com.tencent.msdk.testplugin;

import android.app.Activity;
import android.content.ContextWrapper;

/**
 * The context handed to the test plugin beside the game's activity: the activity's context, with
 * the plugin's class name and APK path.
 */
public class PluginContext extends ContextWrapper {
	private final String className;
	private final String apkPath;

	public PluginContext(Activity activity, String className, String apkPath) {
		super(activity);
		this.className = className;
		this.apkPath = apkPath;
	}
}

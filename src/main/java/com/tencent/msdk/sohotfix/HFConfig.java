/*
 * Lazy singleton over one SharedPreferences file, fetched again from HFTool's application on every
 * call, so it works only once that application is set. Writes use commit, which blocks until the
 * value is on disk, so a crash right afterwards still finds it on the next start.
 */
package com.tencent.msdk.sohotfix;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.msdk.sohotfix.model.TargetSoInfo;

/**
 * The hot-fix state, kept in the "msdk_hotfix" preferences so that it survives restarts: the
 * current library (current_so_version, current_so_md5, msdk_version), the target library
 * (rollback, target_so_*), the release switch and the crash flag. It logs nothing through MLog,
 * because it runs while the native library is being loaded.
 */
public class HFConfig {
	private static final String SP_NAME = "msdk_hotfix";
	private static final String KEY_ENABLE_IN_RELEASE = "hotfix_enable_in_release";
	private static final String KEY_CRASH_AFTER_LOAD = "so_crash_after_load";
	private static final String KEY_ROLLBACK = "rollback";
	private static final String KEY_TARGET_VERSION = "target_so_version";
	private static final String KEY_TARGET_NAME = "target_so_name";
	private static final String KEY_TARGET_MD5 = "target_so_md5";
	private static final String KEY_TARGET_URL = "target_so_url";
	private static volatile HFConfig instance;

	/**
	 * Double-checked locking; the volatile field ensures other threads see the instance only after
	 * it is fully built.
	 */
	public static HFConfig getInstance() {
		if (instance == null) {
			synchronized (HFConfig.class) {
				if (instance == null) {
					instance = new HFConfig();
				}
			}
		}
		return instance;
	}

	private SharedPreferences sp() {
		return HFTool.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public String getSPConfigString(String key, String def) {
		return sp().getString(key, def);
	}

	public int getSPConfigInt(String key, int def) {
		return sp().getInt(key, def);
	}

	public void setSPConfigInt(String key, int value) {
		// commit is used rather than apply so the write finishes before returning, which matters
		// for flags read on the next launch.
		sp().edit().putInt(key, value).commit();
	}

	public int getIsHotfixEnableInRelease() {
		// Defaults to 1, so the hot-fix counts as enabled in release until another value is
		// stored.
		return getSPConfigInt(KEY_ENABLE_IN_RELEASE, 1);
	}

	public void setIsHotfixEnableInRelease(int enable) {
		setSPConfigInt(KEY_ENABLE_IN_RELEASE, enable);
	}

	public int getIsSoCrashAfterLoad() {
		// Defaults to 0, meaning no crash is recorded.
		return getSPConfigInt(KEY_CRASH_AFTER_LOAD, 0);
	}

	public void setIsSoCrashAfterLoad(int crash) {
		setSPConfigInt(KEY_CRASH_AFTER_LOAD, crash);
	}

	public void updateSPCurrentInfo(int soVersion, String soMD5, String msdkVersion) {
		sp().edit().putInt("current_so_version", soVersion).putString("current_so_md5", soMD5)
				.putString("msdk_version", msdkVersion).commit();
	}

	public void updateSPTargetInfo(TargetSoInfo info) {
		// All five target values go in one edit and one commit, so they are stored together.
		sp().edit().putInt(KEY_ROLLBACK, info.getRollback()).putInt(KEY_TARGET_VERSION, info.getSoVersion())
				.putString(KEY_TARGET_NAME, info.getSoName()).putString(KEY_TARGET_MD5, info.getSoMD5())
				.putString(KEY_TARGET_URL, info.getSoURL()).commit();
	}

	public TargetSoInfo getTargetInfoFromSP() {
		SharedPreferences sp = sp();
		TargetSoInfo info = new TargetSoInfo();
		// The -1 and null fallbacks apply when no target was ever saved, giving the same state as
		// a new TargetSoInfo.
		info.setRollback(sp.getInt(KEY_ROLLBACK, -1));
		info.setSoVersion(sp.getInt(KEY_TARGET_VERSION, -1));
		info.setSoName(sp.getString(KEY_TARGET_NAME, null));
		info.setSoMD5(sp.getString(KEY_TARGET_MD5, null));
		info.setSoURL(sp.getString(KEY_TARGET_URL, null));
		return info;
	}
}

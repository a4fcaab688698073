/*
 * Static helpers for native-library hot patches: they find the libMSDKSystem.so shipped with the
 * app, copy it into files/msdklib as the default patch, check patch files by upper-case MD5, turn
 * patch metadata to and from JSON, and delete old patches. The shared state is a cached
 * Application, found by reflection, plus the container and default-patch paths built from it.
 * Those paths stay null until getApplication succeeds, and each later call tries again, so file
 * work only succeeds once the Application exists. MD5 strings are upper-cased both when a file is
 * hashed and when a patch description is read, so they can be compared with plain equals.
 */
package com.tencent.msdk.sohotfix;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.SettingDBHelper;
import com.tencent.msdk.sohotfix.model.CurrentSoInfo;
import com.tencent.msdk.sohotfix.model.TargetSoInfo;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.MD5Util;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HFTool {
	/**
	 * Cached so the reflective lookup in getApplication runs only until it succeeds once.
	 */
	private static String TAG = "HFTool";
	public static String MSDK_PATCH_CONTAINER = "msdklib";
	private static Application mApplication;
	private static String patchSoContainer;
	private static String defaultPatchSoPath;
	/**
	 * The pruning in clearPatchSoContainer keeps the 10 newest files in the container and deletes
	 * the rest.
	 */
	private static int MAX_SO_FILE_NUM = 10;// 限制最多本地只保留10个热补丁，防止占用更多手机空间
	public static final String DEFAULT_PATCH_NAME = "libMSDKSystem.so";

	/**
	 * 判断文件路径对应文件是否存在
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isFileExist(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * 判断运行环境
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isReleaseEnv(Context mContext) {
		String env = ConfigManager.getMSDKEnv(mContext);
		// True only when the configured environment string is exactly "release"; the match is
		// case-sensitive.
		boolean isRelease = (env.equals("release")) ? true : false;
		Logger.d(TAG, "<isReleaseEnv>result:" + isRelease);
		return isRelease;
	}

	/**
	 * 计算文件md5的值
	 * 
	 * @param filePath
	 * @return
	 */
	public static String calculateFileMD5(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		String md5 = MD5Util.encodeFile2HexStr(filePath);
		if (!TextUtils.isEmpty(md5)) {
			// Upper-cased so checkMD5 can use equals against upper-cased expected values. A null
			// or empty result is returned unchanged.
			md5 = md5.toUpperCase();
		}
		return md5;
	}

	// 文件md5已转为大写，这里直接用equals比较
	public static boolean checkMD5(String path, String md5) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
			return false;
		}
		String fileMD5 = HFTool.calculateFileMD5(path);
		MLog.i("<hotfix>fileMD5:" + fileMD5);
		// False when the file cannot be hashed, for example when it does not exist, so one call
		// covers both existence and content.
		return (!TextUtils.isEmpty(fileMD5) && fileMD5.equals(md5)) ? true : false;
	}

	// 热补丁开关：优先读取云端配置，为空时使用本地配置
	public static boolean isHotfixEnable(Context mContext) {
		boolean isEnable = false;
		String isHotfixEnable = SettingDBHelper.get("MSDKCloudConfig.cfg.msdk_hotfix_switch");
		Logger.d(TAG, "<isHotfixEnable>isHotfixEnable from db:" + isHotfixEnable);
		// A non-empty cloud value always wins; the local config is read only when the setting is
		// missing or empty.
		if (TextUtils.isEmpty(isHotfixEnable)) {
			isEnable = ConfigManager.isHotfixEnable(mContext);
		} else {
			// Any cloud value other than a case-insensitive "true" turns the switch off: "TRUE"
			// enables it, while "yes" or "1" disable it.
			isEnable = isHotfixEnable.equalsIgnoreCase("true") ? true : false;
		}
		Logger.d(TAG, "<isHotfixEnable>isHotfixEnable:" + isEnable);
		return isEnable;
	}

	/**
	 * 获取设备支持的abi名称
	 * 
	 * @return
	 */
	public static String[] getSupportAbi() {
		// API 21+ gives the ordered list of supported ABIs; older devices only expose the two
		// fixed ABI fields.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return Build.SUPPORTED_ABIS;
		} else {
			return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
		}
	}

	public static String getOriginalSoMD5(Context mContext) {
		String filepath = getOriginalSoPath(mContext);
		return HFTool.calculateFileMD5(filepath);
	}

	public static String getOriginalSoPath(Context mContext) {
		String MSDK_SO_NAME = "MSDKSystem";
		String filepath = "";
		try {
			// nativeLibraryDir is read only above API 8; if it is unavailable or throws, filepath
			// becomes "" and the class-loader branch below is used.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				filepath = mContext.getApplicationContext().getApplicationInfo().nativeLibraryDir;
			}
		} catch (Exception e) {
			e.printStackTrace();
			filepath = "";
		}
		if (null != filepath && !filepath.equals("")) {
			// mapLibraryName adds the platform prefix and suffix, so on Android "MSDKSystem"
			// becomes "libMSDKSystem.so", the same name as DEFAULT_PATCH_NAME.
			filepath = filepath + "/" + System.mapLibraryName(MSDK_SO_NAME);
		} else {
			PathClassLoader pathClassLoader = (PathClassLoader)mContext.getApplicationContext()
			        .getClassLoader();
			// Falls back to asking the app's class loader; if it cannot find the library the path
			// is null, and calculateFileMD5 then returns null.
			filepath = pathClassLoader.findLibrary(MSDK_SO_NAME);
		}
		return filepath;
	}

	/**
	 * 根据so的path 和 md5，判断so文件的有效性
	 * 
	 * @param targetSoInfo
	 * @return
	 */
	public static boolean isSoExistLocal(TargetSoInfo targetSoInfo) {
		boolean isSoExistLocal = false;
		// The patch is looked for by its advertised name inside the patch container, not at its
		// download URL.
		String soPath = HFTool.getPatchSoContainer() + File.separator + targetSoInfo.getSoName();
		MLog.i("<hotfix><isSoExistLocal>soPath: " + soPath);
		boolean isSoExist = HFTool.isFileExist(soPath);
		boolean isMD5Correct = HFTool.checkMD5(soPath, targetSoInfo.getSoMD5());
		MLog.i("<hotfix><isSoExistLocal>isSoExistLocal: " + isSoExist + " isMD5Correct："
		        + isMD5Correct);
		// Valid only if the file exists and its MD5 equals the expected upper-case value.
		isSoExistLocal = isSoExist && isMD5Correct;
		return isSoExistLocal;
	}

	/**
	 * Overwrites the target in 1 KB chunks. Any IOException is thrown to the caller, and the
	 * finally block closes whichever streams were opened, so a failure can leave a partly written
	 * target.
	 */
	public static void copyFile(String from, String to) throws IOException{
		Logger.d(TAG, "<copyFile>fromFile: " + from + " toFile：" + to);
		InputStream fosfrom = null;
		OutputStream fosto = null;
	    try {
			fosfrom = new FileInputStream(from);
		    fosto = new FileOutputStream(to);
		    byte bt[] = new byte[1024];
		    int c;
		    while ((c = fosfrom.read(bt)) > 0) {
		        fosto.write(bt, 0, c); //将内容写到新文件当中
		    }
		} finally {
			if (fosfrom != null)
				fosfrom.close();
			if (fosto != null)
				fosto.close();
		}
	}
	
	public static String getDefaultPatchSoPath() {
		// Built only once the container path is known; while getApplication still returns null
		// this method returns null and tries again on the next call.
		if (defaultPatchSoPath == null) {
			String patchSoContainer = getPatchSoContainer();
			if (patchSoContainer != null) {
				defaultPatchSoPath = getPatchSoContainer() + File.separator + DEFAULT_PATCH_NAME;
			}
		}
		return defaultPatchSoPath;
	}
	
	public static String getPatchSoContainer() {
		// files/msdklib under the app's private files directory. The path is not cached while the
		// Application is null, so early calls return null.
		if (patchSoContainer == null) {
			Context mContext = getApplication();
			if (mContext != null) {
				patchSoContainer = mContext.getFilesDir().getAbsolutePath() + File.separator
				        + MSDK_PATCH_CONTAINER;
			}
		}
		return patchSoContainer;
	}

	/**
	 * 获取application
	 * 
	 * @return
	 */
	public static Application getApplication() {
		if (mApplication == null) {
			try {
				// Reads the current Application through the hidden ActivityThread API, so no
				// Context needs to be passed in. Any reflection failure is printed and leaves
				// mApplication null, which the container getters then return as null.
				Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
				Method method2 = activityThreadClass.getMethod("currentActivityThread");
				Object localObject = method2.invoke(null, new Object[0]);
				Method method = activityThreadClass.getMethod("getApplication");
				mApplication = (Application)method.invoke(localObject, new Object[0]);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return mApplication;
	}

	public static String transCSoInfo2Json(CurrentSoInfo currentSoInfo) {
		if (currentSoInfo == null) {
			return null;
		}
		JSONObject jCurrentSoInfo = new JSONObject();
		try {
			jCurrentSoInfo.put("so_md5", currentSoInfo.getDefaultSoMD5());
			jCurrentSoInfo.put("so_c_md5", currentSoInfo.getSoMD5());
			// Joins the ABIs with commas and drops the trailing one, so
			// ["arm64-v8a","armeabi-v7a"] becomes "arm64-v8a,armeabi-v7a"; a null or empty list
			// gives "".
			StringBuilder abis = new StringBuilder();
			if (currentSoInfo.getSoABI() != null) {
				for (String abi : currentSoInfo.getSoABI()) {
					abis.append(abi);
					abis.append(',');
				}
				if (abis.length() > 0) {
					abis.deleteCharAt(abis.length() - 1);
				}
			}
			jCurrentSoInfo.put("so_abi", abis);
			jCurrentSoInfo.put("so_versionCode", currentSoInfo.getSoVersionCode());
			jCurrentSoInfo.put("msdk_version", currentSoInfo.getMsdkVersion());
			// The mid, platform, openid and token keys are always written with fixed values: ""
			// and -1.
			jCurrentSoInfo.put("mid", "");
			jCurrentSoInfo.put("platform", -1);
			jCurrentSoInfo.put("openid", "");
			jCurrentSoInfo.put("token", "");
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.d(TAG, "<transCSoInfo2Json>get JSONObject wrong");
		}
		// Returned even after a JSONException, so the string may hold only the keys written before
		// the failure.
		return jCurrentSoInfo.toString();
	}

	public static TargetSoInfo transJson2TSoInfo(String jTargetSoInfo) {
		Logger.d(TAG, "<transJson2TSoInfo>");
		TargetSoInfo targetSoInfo = new TargetSoInfo();
		if (!TextUtils.isEmpty(jTargetSoInfo)) {
			// Defaults: -1 for the ints and null for the strings. A missing or JSON-null key keeps
			// its default, and if parsing fails partway the values read before the failure are
			// still used.
			int rollback = -1;
			String soMD5 = null;
			String soName = null;
			String soURL = null;
			int soVersion = -1;
			try {
				JSONObject targetObject = (JSONObject)new JSONTokener(jTargetSoInfo).nextValue();
				if (!targetObject.isNull("rollback")) {
					rollback = targetObject.getInt("rollback");
				}
				if (!targetObject.isNull("patch_so_md5")) {
					String md5 = targetObject.getString("patch_so_md5");
					// Upper-cased to match calculateFileMD5, so checkMD5 can use a plain equals.
					soMD5 = TextUtils.isEmpty(md5) ? md5 : md5.toUpperCase();
				}
				if (!targetObject.isNull("patch_so_name")) {
					String name = targetObject.getString("patch_so_name");
					// The name is joined onto the container path, so only a bare file name is
					// accepted: "a/b.so" gives getName() "b.so", does not match and is rejected,
					// which leaves soName null.
					if (isPlainFileName(name)) {
						soName = name;
					} else {
						Logger.d(TAG, "<transJson2TSoInfo> invalid patch_so_name");
					}
				}
				if (!targetObject.isNull("patch_so_url")) {
					soURL = targetObject.getString("patch_so_url");
				}
				if (!targetObject.isNull("patch_so_version")) {
					soVersion = targetObject.getInt("patch_so_version");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.d(TAG, "<transJson2TSoInfo> get JSONObject wrong");
			}
			targetSoInfo.setSoMD5(soMD5);
			targetSoInfo.setSoName(soName);
			targetSoInfo.setSoURL(soURL);
			targetSoInfo.setSoVersion(soVersion);
			targetSoInfo.setRollback(rollback);
		}
		return targetSoInfo;
	}

	private static boolean isPlainFileName(String name) {
		if (name == null) {
			return false;
		}
		// Equal to its own last path component means there is no separator in it; "." and ".."
		// pass that test, so they are excluded on their own.
		return name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
	}

	public static CurrentSoInfo transJson2CSoInfo(String jCurrentSoInfo) {
		Logger.d(TAG, "<transJson2CSoInfo>");
		CurrentSoInfo currentSoInfo = new CurrentSoInfo();
		if (!TextUtils.isEmpty(jCurrentSoInfo)) {
			String soMD5 = null;
			int soVersion = -1;
			try {
				JSONObject currentObject = (JSONObject)new JSONTokener(jCurrentSoInfo).nextValue();
				if (!currentObject.isNull("so_c_md5")) {
					// Kept exactly as stored, without upper-casing.
					soMD5 = currentObject.getString("so_c_md5");
				}
				if (!currentObject.isNull("so_versionCode")) {
					soVersion = currentObject.getInt("so_versionCode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.d(TAG, "<transJson2TSoInfo>get JSONObject wrong");
			}
			currentSoInfo.setSoMD5(soMD5);
			currentSoInfo.setSoVersionCode(soVersion);
		}
		return currentSoInfo;
	}
	
	public static int getCSoVersion(String jCurrentSo) {
		// -1 means unknown: empty input, a missing key or a parse error all give -1.
		int cSoVersion = -1;
		if (!TextUtils.isEmpty(jCurrentSo)) {
			try {
				JSONObject currentObject = (JSONObject)new JSONTokener(jCurrentSo).nextValue();
				if (!currentObject.isNull("so_versionCode")) {
					cSoVersion = currentObject.getInt("so_versionCode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cSoVersion;
	}

	/**
	 * SDK启动初始，copy地区包默认SO库放到指定路径
	 * 
	 * @param mContext
	 */
	public static void copySoFromRegionPath(Context mContext) {
		String regionSoPath = HFTool.getOriginalSoPath(mContext);
		Logger.d(TAG, "<copySoFromRegionPath>regionSoPath:" + regionSoPath);
		// 地区包so，执行copy操作，要存放到特殊路径下
		String localSoContainer = HFTool.getPatchSoContainer();
		Logger.d(TAG, "<copySoFromRegionPath>localSoContainer：" + localSoContainer);
		File localSoContainerFile = new File(localSoContainer);
		// 补丁目录是否存在，不存在则新建
		if (!localSoContainerFile.exists()) {
			localSoContainerFile.mkdirs();
		}
		String patchSoPath = localSoContainer + File.separator + DEFAULT_PATCH_NAME;
		try {
			// 只要本地没有默认补丁so，就copy
			if (!HFTool.isFileExist(patchSoPath)) {
				HFTool.copyFile(regionSoPath, patchSoPath);
				Logger.d(TAG, "<copySoFromRegionPath>patch so not exit, copy success");
			}
			Logger.d(TAG, "<copySoFromRegionPath>patch so exit");
		} catch (IOException e) {
			Logger.d(TAG, "<copySoFromRegionPath>copyFile fail");
			e.printStackTrace();
			// 删除拷贝了一半的文件，下次启动重新拷贝
			new File(patchSoPath).delete();
		}
	}

	/**
	 * 清理补丁文件目录，主要考虑到避免一直堆积占用太多空间
	 */
	public static void clearPatchSoContainer() {
		String patchSoContainer = getPatchSoContainer();
		if (TextUtils.isEmpty(patchSoContainer)) {
			return;
		}
		File container = new File(patchSoContainer);
		File[] patches = container
		        .listFiles();
		// Pruning starts only at 10 or more files, and with exactly 10 nothing is deleted. For
		// example, with 12 files the set is ordered newest first, indexes 10 and 11 (the two
		// oldest) are deleted, and 0 to 9 are kept.
		if (patches != null && patches.length >= MAX_SO_FILE_NUM) {
			TreeSet<File> patchSoSet = new TreeSet<File>(new CompratorByLastModified());
			patchSoSet.addAll(Arrays.asList(patches));
			int i = 0;
			for (File file : patchSoSet) {
				MLog.i("<hotfix>file:" + file.getAbsolutePath() + "  time:"
						+ new Date(file.lastModified()).toLocaleString());
				if (i > MAX_SO_FILE_NUM - 1) {
					FileUtils.delFiles(file);
				}
				i++;
			}
		}
	}

	/**
	 * Orders files newest first. Because a TreeSet treats compare == 0 as a duplicate, files with
	 * the same timestamp are ordered by path so none drops out of the set.
	 */
	static class CompratorByLastModified implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			// Compared as a long difference and reduced to -1, 0 or 1, so large time gaps never go
			// through an int cast.
			long diff = f1.lastModified() - f2.lastModified();
			if (diff > 0)
				return -1;
			else if (diff == 0)
				return f1.compareTo(f2); // 时间相同的文件按路径区分，都保留在集合中
			else
				return 1;
		}

	}
	
	public static String getLogHeader() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS"); 
		// A newline followed by the current local time with milliseconds, for marking the start of
		// a log entry.
		String logHead = "\n" + simpleDateFormat.format(new Date());
		return logHead;
	}
}

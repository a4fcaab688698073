/*
 * Decides at startup whether the native MSDKSystem library is loaded from the app's own copy or
 * from a patched copy at the default patch path, and later asks a server whether a different patch
 * should be used. loadSo must run first: it runs once per process, reads persisted current, target
 * and crash records from HFConfig, and sets the flags that checkHotFix reads. checkHotFix then
 * vets the environment, builds the current library info and sends it out. obtainSoInfoComplete
 * receives the reply, and a new target is only recorded or downloaded there. That target takes
 * effect on the next launch's loadSo, which copies it into the default patch path. loadSoLog
 * collects every loading decision so checkHotFix can dump it later.
 */
package com.tencent.msdk.sohotfix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.MSDKThreadTool;
import com.tencent.msdk.sohotfix.model.CurrentSoInfo;
import com.tencent.msdk.sohotfix.model.TargetSoInfo;
import com.tencent.msdk.sohotfix.observer.PatchSoDownloadObserver;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.tools.Logger;

import java.io.File;
import java.io.IOException;

public class MSDKHotfix {
	private static String TAG = "MSDKHotfix";
	private static final String CURRENT_SO_VERSION = "current_so_version";
	private static final String CURRENT_SO_MD5 = "current_so_md5";
	/**
	 * Static guard that makes loadSo's body run at most once per process; it is set before loading
	 * starts, so a throw during loading is not retried.
	 */
	private static boolean mHotfixLoadSoRun = false;
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile MSDKHotfix mhotfix;
	/**
	 * Set by requestPatchSoInfo and read back by obtainSoInfoComplete, so a reply arriving without
	 * an earlier request finds it null.
	 */
	private CurrentSoInfo cSoInfo;
	private int loadSoCase = -1;
	/**
	 * StringBuffer methods are synchronized, so the background deletion thread can append here
	 * while other code also appends.
	 */
	private StringBuffer loadSoLog = new StringBuffer();
	// loadSo流程是否已执行
	private static boolean isHotfixLoadSoDone = false;
	//是否原so先于热更so加载
	private boolean isOrinigalSoLoadedFirst = false;
	private MSDKHotfix() {

	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from creating two
	 * instances.
	 */
	public static MSDKHotfix getInstance() {
		if (mhotfix == null) {
			synchronized (MSDKHotfix.class) {
				if (mhotfix == null) {
					mhotfix = new MSDKHotfix();
				}
			}
		}
		return mhotfix;
	}

	/**
	 * Only meaningful after loadSo: in release builds it silently stops unless loadSo ran and won
	 * the race against the original library, while other builds show a dialog instead.
	 */
	public void checkHotFix() {
		MLog.i("<hotfix> loadSoLog:\n" + loadSoLog.toString());
		Logger.d(TAG, "<hotfix> loadSoLog:\n" + loadSoLog.toString());

		Context mContext = HFTool.getApplication();
		if (mContext == null) {
			MLog.i("<hotfix>mContext is null");
			return;
		}

		//插件总开关
		if (!HFTool.isHotfixEnable(mContext)) {
			MLog.d("<hotfix> isHotfixEnable false, do nothing!");
			return;
		}
		// ****** release环境下，若有异常，停留在原有的so上，不作处理 ********
		if (HFTool.isReleaseEnv(mContext)) {
			// A value of 0 is the persisted release kill switch; loadSoFile sets it back to 1 only
			// when the MSDK version changes.
			if (HFConfig.getInstance().getIsHotfixEnableInRelease() == 0) {
				MLog.e("<hotfix>protect in release**getIsHotfixEnableInRelease：0, do nothing!");
				return;
			}
			//曾在release包检测到libs重复libMSDKSystem.so
			if (SoLoadCheckTool.isSoLoadFromPath(mContext, SoLoadCheckTool.HotfixPath.MULTI_PATH)) {
				// The library is already loaded for this run, so turning the switch off only
				// changes the choice loadSoFile makes on later launches.
				HFConfig.getInstance().setIsHotfixEnableInRelease(0);
				MLog.e("<hotfix>protect in release**multi so exits in release!! setIsHotfixEnableInRelease false, take effect next time!");
				return;
			}
			//so load顺序有问题或未控住so加载
			if (!isHotfixLoadSoDone || isOrinigalSoLoadedFirst) {
				MLog.e("<hotfix>protect in release**isHotfixLoadSoDone :" + isHotfixLoadSoDone
						+ " isOrinigalSoLoadedFirst:" + isOrinigalSoLoadedFirst + "!!");
				return;
			}
		}

		//非release环境下，弹框提醒是否调用了loadlibrary以及libs下是否有重复的so
		if (!HFTool.isReleaseEnv(mContext)) {
			boolean isSoLoadMuitiPath = SoLoadCheckTool
					.isSoLoadFromPath(mContext, SoLoadCheckTool.HotfixPath.MULTI_PATH);
			//multi so和 loadlibrary顺序问题引起的无法正常运行，请检查是否讲load so写在了多dex的class里
			if (isSoLoadMuitiPath || isOrinigalSoLoadedFirst) {
				MLog.e("<hotfix>protect in no release**multi so exits:" + isSoLoadMuitiPath
						+ " isOrinigalSoLoadedFirst:" + isOrinigalSoLoadedFirst
						);
				showHotfixTips(1);
				return;
			}

			// loadlibrary未执行
			if (!isHotfixLoadSoDone) {
				MLog.e("<hotfix>protect in no release**isHotfixLoadSoDone :" + isHotfixLoadSoDone);
				showHotfixTips(0);
				return;
			}
		}

		// The version in this info is always -1; the server's reply supplies the version that
		// obtainSoInfoComplete later uses.
		CurrentSoInfo currentSoInfo = getCurrentMsdkSo(mContext);
		MLog.i("<hotfix>currentSoInfo from java :\n" + currentSoInfo.toString());

		this.requestPatchSoInfo(currentSoInfo);
	}

	public void loadSo() {
		Logger.d(TAG, "loadedSo called already:" + mHotfixLoadSoRun);
		if (!mHotfixLoadSoRun) {
			mHotfixLoadSoRun = true;
			loadSoFile();
			// Marked done only after loadSoFile returns normally, so a throw leaves checkHotFix
			// treating the library load as never done.
			isHotfixLoadSoDone = true;
		}
	}

	private void loadSoFile() {
		Context mContext = HFTool.getApplication();
		// Without a context no config is read or written, so unlike loadOriginalSo the current
		// record stays as it was.
		if (mContext == null) {
			loadSoLog.append(HFTool.getLogHeader()
					+ "<loadSoFile>"
					+ "System.loadLibrary--mContext is null, loadLibrary");
			Logger.d(TAG,
					"<loadSo>" + HFTool.getLogHeader() + "<loadSoFile>"
							+ "System.loadLibrary--mContext is null, loadLibrary");
			System.loadLibrary("MSDKSystem");
			return;
		}

		if (!HFTool.isHotfixEnable(mContext)) {
			loadOriginalSo();
			loadSoLog.append(HFTool.getLogHeader()
					+ "<loadSoFile>"
					+ "isHotfixEnable false, System.loadLibrary!");
			Logger.d(TAG,
					"<loadSo>" + HFTool.getLogHeader() + "<loadSoFile>"
							+ "isHotfixEnable false, System.loadLibrary!");
			return;

		}

		//msdk版本更新过了，全量
		String spSavedMSDKVersion =
				HFConfig.getInstance().getSPConfigString("msdk_version", null);
		// A missing saved version, as on the first launch, counts as unchanged; for example, saved
		// "3.1" against a running "3.2" counts as changed.
		boolean isMSDKVersionChanged = !TextUtils.isEmpty(spSavedMSDKVersion)
				&& !spSavedMSDKVersion.equals(MSDKEnv.getInstance().getMSDKVersion());

		loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>" + "isMSDKVersionChanged："
				+ isMSDKVersionChanged);
		Logger.d(TAG,
				"<loadSo>" + HFTool.getLogHeader() + "<loadSoFile>"
						+ "isMSDKVersionChanged：" + isMSDKVersionChanged);

		// After an upgrade any old patch is discarded: the original library is loaded, the target
		// record is emptied, the release switch is re-enabled and the patch copy is deleted in the
		// background.
		if (isMSDKVersionChanged) {
			loadOriginalSo();
			HFConfig.getInstance().updateSPTargetInfo(new TargetSoInfo());
			HFConfig.getInstance().setIsHotfixEnableInRelease(1);
			deletePatchDefaultSo();

			loadSoLog.append(HFTool.getLogHeader()
					+ "<loadSoFile>"
					+ "MSDKVersion Changed，load original so, update sp c_so info and t_so info to null, deletePatchDefaultSo");
			Logger.d(TAG,
					"<loadSo>" + HFTool.getLogHeader() + "<loadSoFile>"
							+ "MSDKVersion Changed，load original so, update sp c_so info and t_so info to null, deletePatchDefaultSo");
			return;
		}else{
			if (HFTool.isReleaseEnv(mContext)) {
				if (HFConfig.getInstance().getIsHotfixEnableInRelease() == 0) {
					loadSoLog.append(HFTool.getLogHeader()
							+ "<loadSoFile>"
							+ "getIsHotfixEnableInRelease: 0, loadOriginalSo!");
					Logger.d(TAG,
							"<loadSo>" + HFTool.getLogHeader()
									+ "<loadSoFile>"
									+ "getIsHotfixEnableInRelease false, loadOriginalSo!");
					loadOriginalSo();
					return;
				}
				//原so是否已经被加载
				if (SoLoadCheckTool.isSoLoadFromPath(mContext,
						SoLoadCheckTool.HotfixPath.ORIGINAL_PATH)) {

					Logger.d(TAG, "isSoLoadFromPath ORIGINAL_PATH true");
					loadSoLog.append(HFTool.getLogHeader()
							+ "<loadSoFile>"
							+ "before MSDKHotfix.loadSo() is called, original so is already loaded!!"
							);

					loadOriginalSo();
					isOrinigalSoLoadedFirst = true;
					return;
				}
			}

			// Same detection as in release, but non-release builds skip the kill switch check.
			if (!HFTool.isReleaseEnv(mContext)) {
				// 是否被先加载
				if (SoLoadCheckTool.isSoLoadFromPath(mContext,
						SoLoadCheckTool.HotfixPath.ORIGINAL_PATH)) {

					Logger.d(TAG, "isSoLoadFromPath ORIGINAL_PATH true");
					loadSoLog.append(HFTool.getLogHeader()
							+ "<loadSoFile>"
							+ "before MSDKHotfix.loadSo() is called, original so is already loaded!!"
							);

					loadOriginalSo();
					isOrinigalSoLoadedFirst = true;
					return;
				}
			}

			// debug&release共有的检查
			TargetSoInfo targetSoInfo = HFConfig.getInstance().getTargetInfoFromSP();
			// A rollback target recorded by doObtainSo always wins over any patch.
			if (targetSoInfo.getRollback() == 1) {
				loadSoLog.append(HFTool.getLogHeader()
						+ "<loadSoFile>"
						+ "roll back to original so");
				loadOriginalSo();
				return;
			}

			CurrentSoInfo currentSoInfo = new CurrentSoInfo();
			// Fills currentSoInfo from the persisted current record; complete means the version is
			// not -1 and an MD5 is present.
			boolean isCSoInfoComplete = isCSoInfoCompleteAndUpdateCInfo(currentSoInfo);
			// A target counts only with a positive version, a name and an MD5, matching what
			// doObtainSo required before recording it.
			boolean isTSoInfoComplete = targetSoInfo.getSoVersion() > 0
					&& !TextUtils.isEmpty(targetSoInfo.getSoName())
					&& !TextUtils.isEmpty(targetSoInfo.getSoMD5());

			loadSoLog.append(HFTool.getLogHeader()
					+ "<loadSoFile>"
					+ "current so from sp: " + currentSoInfo.toString()
					+ "\n" + "target so from sp: " + targetSoInfo.toString());
			loadSoLog.append(HFTool.getLogHeader()
					+ "<loadSoFile>"
					+ "isCSoInfoComplete:" + isCSoInfoComplete
					+ "\n" + "isTSoInfoComplete:" + isTSoInfoComplete);

			boolean isTCompleteAndCNot = isTSoInfoComplete && !isCSoInfoComplete;
			boolean isCSoInfoDiffTSoInfo = false;
			// Compared only when both sides are complete; for example, current version 3 with MD5
			// a against target version 4 with MD5 b needs a copy, while equal values reuse the
			// patch copy already in place.
			if (isTSoInfoComplete && isCSoInfoComplete) {
				isCSoInfoDiffTSoInfo = currentSoInfo.getSoVersionCode() != targetSoInfo
						.getSoVersion()
						|| !currentSoInfo.getSoMD5().equals(targetSoInfo.getSoMD5());

			}
			boolean needPatchSoCopy = isTCompleteAndCNot || isCSoInfoDiffTSoInfo;

			loadSoLog.append(HFTool.getLogHeader()
					+ "<loadSoFile>"
					+ "isTCompleteAndCNot:" + isTCompleteAndCNot
					+ " isCSoInfoDiffTSoInfo:" + isCSoInfoDiffTSoInfo
					+ " needPatchSoCopy："
					+ needPatchSoCopy);

			// Stays true unless the copy failed, because tryLoadTargetSo has then already loaded
			// the original library.
			boolean needLoadDefaultSo = true;
			if (needPatchSoCopy) {
				needLoadDefaultSo = tryLoadTargetSo(targetSoInfo);
			}

			loadSoLog.append(HFTool.getLogHeader()
					+ "<loadSoFile>"
					+ "needLoadDefaultSo:" + needLoadDefaultSo);
			if (needLoadDefaultSo) {
				loadDefaultSo();
			}
		}
	}

	private void deletePatchDefaultSo() {
		loadSoLog.append(HFTool.getLogHeader()
				+ "<loadSoFile>"
				+ "deletePatchDefaultSo");
		// The deletion runs off the calling thread and its result is only logged; it does not
		// affect which library this launch loaded.
		Thread deleteThread = new Thread(new Runnable() {
			@Override
			public void run() {
				File defaultPatch = new File(HFTool.getDefaultPatchSoPath());
				boolean isSuccess = FileUtils.delFiles(defaultPatch);
				if (!isSuccess) {
					loadSoLog.append(HFTool.getLogHeader()
							+ "<loadSoFile>"
							+ "deletePatchDefaultSo fail");
				}
			}
		});
		deleteThread.setName(MSDKThreadTool.getThreadName("hotfix"));
		deleteThread.start();
	}

	private void showHotfixTips(int errorCode) {
		// errorCode indexes invaidTips, so only 0 and 1 show a dialog.
		if (errorCode < 0 || errorCode > 1) {
			return;
		}
		String invaidTip0 = "请检查WGPlatform.loadLibrary()是否调用！";
		String invaidTip1 = "请检查WGPlatform.loadLibrary()调用时机是否正确！";
		String[] invaidTips = {invaidTip0, invaidTip1};
		AlertDialog.Builder builder;
		// The dialog is attached to whatever activity MSDKEnv currently holds.
		builder = new AlertDialog.Builder(MSDKEnv.getInstance().currentActivity);
		builder.setTitle("");
		builder.setMessage(invaidTips[errorCode]);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
		Logger.d(TAG, "<checkHotFix>show Hotfix invalid tips");
	}

	/**
	 * Returns true when nothing was copied, for example when the file is missing or lies outside
	 * the container, leaving loadDefaultSo to decide. A successful copy records the target's
	 * version and MD5 as current, which is what lets loadDefaultSo accept the copy.
	 */
	private boolean tryLoadTargetSo(TargetSoInfo targetSoInfo) {
		Logger.d(TAG, "<tryLoadTargetSo>");

		String targetSoPath = HFTool.getPatchSoContainer() + File.separator + targetSoInfo
				.getSoName();
		// The name comes from the target record, so the path is checked against the container
		// before it is copied.
		if (isInPatchSoContainer(targetSoPath) && HFTool.isFileExist(targetSoPath)) {
			Logger.d(TAG, "<tryLoadTargetSo>target so file exist: " + targetSoPath);
			try {
				HFTool.copyFile(targetSoPath, HFTool.getDefaultPatchSoPath());

				HFConfig.getInstance().updateSPCurrentInfo(targetSoInfo.getSoVersion(),
						targetSoInfo.getSoMD5(), MSDKEnv.getInstance().getMSDKVersion());
				Logger.d(TAG, "<loadSo>copy file success, update sp current so ");
			} catch (IOException e) {
				Logger.d(TAG,
						"<loadSo>copy file fail,loadOriginalSo, delete defaultPatchSo" );

				e.printStackTrace();
				loadOriginalSo();//有异常，恢复原包
				return false;
			}
		}
		return true;
	}

	/**
	 * The trailing separator matters: with a base of /x/patch, the path /x/patch2/lib.so shares
	 * the text prefix but is rejected. An IOException from resolving canonical paths counts as
	 * outside.
	 */
	private static boolean isInPatchSoContainer(String soPath) {
		try {
			String base = new File(HFTool.getPatchSoContainer()).getCanonicalPath();
			String target = new File(soPath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Passing null only checks completeness; a non-null argument also receives the version
	 * (default -1) and MD5 read from the persisted record.
	 */
	private boolean isCSoInfoCompleteAndUpdateCInfo(CurrentSoInfo currentSoInfo) {

		int currentSoVersion = HFConfig.getInstance()
				.getSPConfigInt(CURRENT_SO_VERSION, -1);
		String currentSoMD5 = HFConfig.getInstance().getSPConfigString(
				CURRENT_SO_MD5, null);

		if (currentSoInfo != null) {
			currentSoInfo.setSoVersionCode(currentSoVersion);
			currentSoInfo.setSoMD5(currentSoMD5);
		}
		return currentSoVersion != -1 && !TextUtils.isEmpty(currentSoMD5);
	}

	private void loadDefaultSo() {
		Logger.d(TAG, "<loadSo>loadDefaultSo");
		boolean isCSoInfoComplete = isCSoInfoCompleteAndUpdateCInfo(null);
		boolean isDefaultSoExist = HFTool.isFileExist(HFTool.getDefaultPatchSoPath());

		loadSoLog.append(HFTool.getLogHeader()
				+ "<loadDefaultSo>"
				+ "isCSoInfoComplete:" + isCSoInfoComplete
				+ "\n" + "isDefaultSoExist:" + isDefaultSoExist);
		Logger.d(TAG,
				"<loadSo>" + HFTool.getLogHeader() + "<loadDefaultSo>" + "isCSoInfoComplete:"
						+ isCSoInfoComplete
						+ "\n"
						+ "isDefaultSoExist:" + isDefaultSoExist);

		// Both the current record and the file are required, since loadOriginalSo writes a -1
		// version that marks "no patch in use".
		if (isCSoInfoComplete && isDefaultSoExist) {
			loadSoLog.append(HFTool.getLogHeader()
					+ "<loadDefaultSo>"
					+ "load defaultSo:" + HFTool.getDefaultPatchSoPath());
			Logger.d(TAG,
					"<loadSo>" + HFTool.getLogHeader() + "<loadDefaultSo>" + "load defaultSo:"
							+ HFTool.getDefaultPatchSoPath());
			// 加载前置1，加载完成后置0；若加载中崩溃，下次启动将回退到原so
			if (HFConfig.getInstance()
					.getIsSoCrashAfterLoad() == 0) {
				HFConfig.getInstance().setIsSoCrashAfterLoad(1);
				Logger.d(TAG, "<loadSo>System.load(HFTool.getDefaultPatchSoPath()");
				System.load(HFTool.getDefaultPatchSoPath());
				HFConfig.getInstance().setIsSoCrashAfterLoad(0);
			} else {
				loadOriginalSo();
			}
		} else {
			loadOriginalSo();
		}
	}

	private void loadOriginalSo() {
		Logger.d(TAG, "loadOriginalSo");
		System.loadLibrary("MSDKSystem");
		// 更新c_so info始终保持为原包的信息
		HFConfig.getInstance().updateSPCurrentInfo(-1, null,
				MSDKEnv.getInstance().getMSDKVersion());
		loadSoLog.append(HFTool.getLogHeader()
				+ "<loadOriginalSo>"
				+ " loadOriginalSo and updateSPCurrentInfo to null");
	}

	private void requestPatchSoInfo(CurrentSoInfo currentSoInfo) {
		MLog.i("<hotfix>requestPatchSoInfo");
		if (currentSoInfo == null) {
			return;
		}

		String jCurrentSoInfo = HFTool.transCSoInfo2Json(currentSoInfo);
		// Stored before the request goes out, so the reply handler can pair the response with this
		// info.
		setCurrentSoInfo(currentSoInfo);
		HFDownload.requestPatchSoInfo(jCurrentSoInfo);
	}

	private void setCurrentSoInfo(CurrentSoInfo soInfo) {
		cSoInfo = soInfo;
	}

	private CurrentSoInfo getCurrentSoInfo() {
		return cSoInfo;
	}

	/**
	 * 查询补丁完毕.
	 * 
	 * @param ret
	 *            the ret
	 * @param jTargetSoInfo
	 *            the json target so info
	 * @param jCurrentSoInfo
	 *            the json current so info
	 */
	public void obtainSoInfoComplete(int ret, String jTargetSoInfo, String jCurrentSoInfo) {
		MLog.i("<hotfix>obtainSoInfoComplete begin");

		// Non-zero results are ignored, so nothing persisted changes. The version from the reply
		// overwrites the -1 that getCurrentMsdkSo put in the stored info.
		if (ret == 0) {
			TargetSoInfo targetSoInfo = HFTool.transJson2TSoInfo(jTargetSoInfo);
			CurrentSoInfo currentSoInfo = getCurrentSoInfo();


			int cSoVersionFromResp = HFTool.getCSoVersion(jCurrentSoInfo);
			currentSoInfo.setSoVersionCode(cSoVersionFromResp);
			MLog.i("<hotfix>targetSoInfo:\n " + targetSoInfo + "\n"
					+ "currentSoInfo:\n" + currentSoInfo);

			doObtainSo(targetSoInfo, currentSoInfo);
		}
	}

	private void doObtainSo(TargetSoInfo tsoInfo, CurrentSoInfo csoInfo) {
		// Rollback is recorded even without a name or URL; the next loadSoFile then loads the
		// original, and the crash flag is cleared so a later patch is not blocked.
		if (tsoInfo != null && tsoInfo.getRollback() == 1) {
			MLog.i("<hotfix>target is orinigal so");
			HFConfig.getInstance().updateSPTargetInfo(tsoInfo);
			HFConfig.getInstance()
					.setIsSoCrashAfterLoad(0);
			return;
		}
		// 再网络判一次c_so和t_so是否相同
		if (tsoInfo == null || TextUtils.isEmpty(tsoInfo.getSoName())
				|| TextUtils.isEmpty(tsoInfo.getSoMD5()) || TextUtils.isEmpty(tsoInfo.getSoURL()) ||
				tsoInfo.getSoVersion() <= 0) {
			MLog.i("<hotfix>no target or target not correct");
			return;
		} else {
			if (isSoSame(tsoInfo, csoInfo)) {
				MLog.i("<hotfix>current so is the same with target so");
				return;
			} else {
				// 更新t_so info，然后下次进入执行
				if (HFTool.isSoExistLocal(tsoInfo)) {
					MLog.i("<hotfix><checkHotFix>local exist");

					HFConfig.getInstance().updateSPTargetInfo(tsoInfo);
					HFConfig.getInstance()
							.setIsSoCrashAfterLoad(0);
					MLog.i("<hotfix>local exist, updateSPTargetInfo:\n" + tsoInfo.toString());
					return;
				} else {
					downloadSo(tsoInfo);
				}
			}

		}
	}

	private boolean isSoSame(TargetSoInfo tsoInfo, CurrentSoInfo csoInfo) {
		// The caller has already ensured the target MD5 is non-empty, so a null current MD5
		// compares as different rather than throwing.
		boolean isMD5Same = tsoInfo.getSoMD5().equals(csoInfo.getSoMD5());
		boolean isVersionSame = tsoInfo.getSoVersion() == csoInfo.getSoVersionCode();

		if (isVersionSame && isMD5Same) {
			return true;
		}
		return false;
	}

	private void downloadSo(final TargetSoInfo targetSoInfo) {
		PatchSoDownloadObserver observer = new PatchSoDownloadObserver() {
			@Override
			public void downloadSuccess(String filePath) {

				// On an MD5 mismatch the target is not recorded, so the next checkHotFix asks
				// again and can start a new download.
				boolean isMD5Right = HFTool.checkMD5(filePath, targetSoInfo.getSoMD5());
				MLog.i("<hotfix>isMD5Right: " + isMD5Right);
				if (isMD5Right) {
					HFConfig.getInstance().updateSPTargetInfo(targetSoInfo);
					HFConfig.getInstance()
							.setIsSoCrashAfterLoad(0);
					MLog.i("<hotfix>download success, isMD5Right, updateSPTargetInfo: " + targetSoInfo.toString());
				}
				HFTool.clearPatchSoContainer();
			}

			@Override
			public void downloadFailure() {
				MLog.i("<hotfix>downloadFailure");
			}
		};

		HFDownload.downloadSo(targetSoInfo, observer);
	}

	private CurrentSoInfo getCurrentMsdkSo(Context mContext) {
		CurrentSoInfo currentSoInfo = new CurrentSoInfo();
		//获取原包MD5
		String orginalSoMD5 = HFTool.getOriginalSoMD5(mContext);
		currentSoInfo.setDefaultSoMD5(orginalSoMD5);

		//c so判断
		String cSoMD5 = HFConfig.getInstance().getSPConfigString(CURRENT_SO_MD5, null);

		if (TextUtils.isEmpty(cSoMD5)) {
			cSoMD5 = orginalSoMD5;
		} else {
			// 默认补丁so的MD5与记录的cSoMD5不一致时，记录rollback到sp
			String defaultPatchSoMD5 = HFTool.calculateFileMD5(HFTool.getDefaultPatchSoPath());
			MLog.i("<hotfix>defaultPatchSoMD5:" + defaultPatchSoMD5 + " cSoMD5:" + cSoMD5);
			// If the patch file on disk no longer matches the recorded MD5, the file's own MD5 is
			// reported and a rollback value of 1 is persisted; a missing or unreadable file gives
			// an empty MD5 and changes nothing.
			boolean isSoChanged = !TextUtils.isEmpty(defaultPatchSoMD5) &&
					!defaultPatchSoMD5.equals(cSoMD5);

			MLog.i("<hotfix><getCurrentMsdkSo>isSoChanged:" + isSoChanged);

			if (isSoChanged) {
				// 记录defaultSo的变化情况
				HFConfig.getInstance().setSPConfigInt("rollback", 1);
				cSoMD5 = defaultPatchSoMD5;
				MLog.i("<hotfix><getCurrentMsdkSo>so is changed in local, set sp rollback, set cSoMD5 calculated PatchSoMD5");
			}
		}

		currentSoInfo.setSoVersionCode(-1);
		currentSoInfo.setSoMD5(cSoMD5);
		currentSoInfo.setSoABI(HFTool.getSupportAbi());
		currentSoInfo.setMsdkVersion(MSDKEnv.getInstance().getMSDKVersion());
		return currentSoInfo;
	}
}

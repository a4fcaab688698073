/*
 * Loads and starts an external test panel when the configured API domain marks a test environment.
 * startTest waits five seconds on the main looper, then starts a worker thread that prepares
 * MSDKTest.apk and extracts the native libraries matching the device CPU into a folder. The worker
 * then builds a PluginContext, loads the panel class through a process-wide DexClassLoader, and
 * posts a message to TestUiHandler. On the main thread, the handler constructs that class with the
 * game activity and the plugin context. The testPluginClass and pluginContext fields are written
 * by the worker before the message is sent, and read by the handler after it arrives.
 */
package com.tencent.msdk.testplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.refactor.Router;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.tools.MSDKThreadTool;
import com.tencent.msdk.tools.Logger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class Tester {

	/**
	 * Passed to getDir, so the copied apk, its optimized dex output and its extracted libraries
	 * all share one private app directory.
	 */
	private final String TEST_PLUGIN_DEX_FOLDER = "msdk_test_plugin";

	private static final String TEST_DOMAIN = "test";

	private final String TEST_PLUGIN_CLASS_NAME = "com.example.test.wegame.TestMainPanel";

	private Class<?> testPluginClass = null;
	private PluginContext pluginContext = null;

	private Activity gameActivity = null;
	/**
	 * Static and guarded by the Tester.class lock, so at most one loader exists per process and
	 * every Tester instance reuses it.
	 */
	private static DexClassLoader testClassLoader = null;

	public static boolean loginNotifyEalier = false;

	private static final String TEST_PLUGIN_APK = "MSDKTest.apk";

	public Tester(Activity gameActivity) {
		Logger.d("wegame_plugin", "start tester...");
		this.gameActivity = gameActivity;
		uiTestHandler = new TestUiHandler();
	}

	/**
	 * Returns the cached loader if one exists; in that case apkFolderPath is ignored, even when a
	 * later call passes a different folder.
	 */
	private DexClassLoader getTestClassLoader(String apkFolderPath)
	{
		synchronized (Tester.class) {
			if (testClassLoader != null) {
				Logger.d("wegame_plugin", "!=null get TestClassLoader:"
						+ testClassLoader.toString());
				return testClassLoader;
			}
			
			// The folder serves as the dex output directory and as the native library search path,
			// which is why the .so files are extracted into that same folder.
			testClassLoader = new DexClassLoader(apkFolderPath + "/"
					+ TEST_PLUGIN_APK, apkFolderPath, apkFolderPath,
					gameActivity.getApplication().getClassLoader());
			
			Logger.d("wegame_plugin", "get TestClassLoader:"
					+ testClassLoader.toString());
			
			return testClassLoader;
		}

	}

	private Handler uiTestHandler = null;

	/**
	 * 检查联调环境
	 */
	public static boolean checkEnv() {
		Logger.d("start check testplugin...");
		// The do-while(true) runs once and uses break as an early exit; it returns true only when
		// an activity exists and the domain matches.
		do {
			Activity act = WeGame.getInstance().getActivity();
			if (null == act) {
				break;
			}

			String domain = ConfigManager.getApiDomain(act).trim();
			Logger.d("domain:" + domain);
			// This is a substring test on the trimmed domain, so "test" anywhere in the host name
			// counts as a match.
			if (domain.contains(TEST_DOMAIN)) {
				return true;
			}
			Logger.d("domian not right:" + TEST_DOMAIN);
			break;
		} while (true);
		return false;
	}
	
	/**
	 * Unlike copyApkFromAsstes, this expects MSDKTest.apk to already sit in getFilesDir() and only
	 * extracts the libraries from it.
	 */
	private String unzipSo()
	{
		String dexOutputDir = gameActivity.getFilesDir().getAbsolutePath();
		String testApkFilePath = dexOutputDir + "/" + TEST_PLUGIN_APK;
		File pluginApk = new File(testApkFilePath);
		Logger.d("wegame_plugin", "dexOutputDir:" + dexOutputDir);
		try {
			String cpu = android.os.Build.CPU_ABI;
			cpu = cpu.toLowerCase();
			Logger.d("wegame_plugin", "Build.CPU_ABI:" + cpu);
			// The filter "armeab" matches any entry path containing "armeabi" or "armeabi-v7a";
			// every other ABI falls back to the x86 entries.
			if (cpu.contains("armeabi")) {
				unZipSelectedFile(pluginApk, dexOutputDir, "armeab");
			} else {
				unZipSelectedFile(pluginApk, dexOutputDir, "x86");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The folder is returned even when extraction threw, because the exception is only
		// printed.
		return dexOutputDir;
	}

	/**
	 * Copies the asset apk into the private folder, then extracts the ABI-matching entries; it
	 * returns null if the asset is missing or the copy fails.
	 */
	private String copyApkFromAsstes() {
		InputStream in = null;

		String dexOutputDir = gameActivity.getDir(TEST_PLUGIN_DEX_FOLDER, 0)
				.getAbsolutePath();
		String testApkFilePath = dexOutputDir + "/" + TEST_PLUGIN_APK;
		File pluginApk = new File(testApkFilePath);
		try {
			in = this.gameActivity.getAssets().open(TEST_PLUGIN_APK);
		} catch (IOException e) {
			Logger.e("testplugin apk not exists...");
			return null;
		}
		// Both streams are closed on every path, also when the copy fails.
		try (InputStream input = in; FileOutputStream out = new FileOutputStream(pluginApk)) {

			byte buf[] = new byte[1024];
			int len = 0;
			int len4so = 0;
			// The loop stops when read returns 0 or -1 (end of stream), writing each chunk of up
			// to 1024 bytes as it arrives.
			while (0 < (len = in.read(buf))) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			in.close();

			Logger.d("copy testplugin apk complete... ");

		} catch (IOException e) {
			Logger.e("copy testplugin apk failed... ");
			e.printStackTrace();
			return null;
		}
		Logger.d("wegame_plugin", "dexOutputDir:" + dexOutputDir);
		try {
			// 处理so
			String cpu = android.os.Build.CPU_ABI;
			cpu = cpu.toLowerCase();
			Logger.d("wegame_plugin", "Build.CPU_ABI:" + cpu);
			if (cpu.contains("armeabi")) {
				unZipSelectedFile(pluginApk, dexOutputDir, "armeab");
			} else {
				unZipSelectedFile(pluginApk, dexOutputDir, "x86");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dexOutputDir;
	}
	
	/**
	 * This returns at once outside the test environment; otherwise the whole load happens later
	 * and asynchronously, so callers get no result.
	 */
	public void startTest() {
		if (!Tester.checkEnv()) {
			return;
		}

		Handler mainHandler = new Handler(Looper.getMainLooper());

		// The delay is 5 * 1000 = 5000 ms, and the Runnable then runs on the main thread.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// The file copy, the extraction and the class loading run on this worker thread,
				// so the main thread does not block on disk I/O.
				Thread apkTesterThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						String apkFolder = "";
						// When the C++ path is active, the apk is expected in getFilesDir();
						// otherwise it comes from assets and goes into the private folder.
						if (Router.getInstance().runCppCode()) {
							apkFolder = unzipSo();
						} else {
							apkFolder = copyApkFromAsstes();
						}
						
						
						// The plugin context gets the full apk path, e.g. "<folder>/MSDKTest.apk",
						// built from the same folder the class loader uses.
						pluginContext = new PluginContext(gameActivity,
								TEST_PLUGIN_CLASS_NAME, apkFolder + "/"+ TEST_PLUGIN_APK);
						
						
						// apk 拷贝完成 调用插件类
						Message msg = uiTestHandler.obtainMessage();
						/*
						 * 首先加载 类 不去调用
						 */
						testPluginClass = loadTestClass(apkFolder);
						/*
						 * 然后发送消息,当插件apk处理完成之后,会发送消息让ui处调用test插件类
						 */
						uiTestHandler.sendMessage(msg);
					}
				});
				
				apkTesterThread.setName(MSDKThreadTool.getThreadName("tester"));
				apkTesterThread.start();
			}

		}, 5 * 1000);

	}

	@SuppressLint("NewApi")
	private Class<?> loadTestClass(String apkFolderPath) {
		String testPluginClass = TEST_PLUGIN_CLASS_NAME;
		Logger.d("wegame_plugin", "testclass:" + testPluginClass);

		String apkPath = apkFolderPath + "/" + testPluginClass;
		Logger.d("wegame_plugin", "apkPath:" + apkPath);

		// The first call fixes the loader's folder for the whole process.
		DexClassLoader testDexClassLoader = getTestClassLoader(apkFolderPath);
		Logger.d("wegame_plugin", "testDexClassLoader addr:" + testDexClassLoader);

		Class<?> testClz = null;
		try {
			// On ClassNotFoundException, testClz stays null; the UI handler then logs the problem
			// and does not instantiate anything.
			testClz = testDexClassLoader.loadClass(testPluginClass);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Logger.d("wegame_plugin", "testClz:" + testClz);
		return testClz;

	}

	/**
	 * Creates only the top-level destination directory, with mkdir, and writes each entry whose
	 * name contains nameContains into it under its bare file name. It returns the written files in
	 * zip order.
	 */
	public static ArrayList<File> unZipSelectedFile(File zipFile,
			String folderPath, String nameContains) throws ZipException,
			IOException {
		ArrayList<File> fileList = new ArrayList<File>();
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdir();
		}
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {

				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();

				// The first null or "../" name stops the whole extraction; only the files written
				// before it are returned.
				if (entryName == null || entryName.contains("../")) {
					Logger.e("unZipSelectedFile error entryName : " + entryName);
					return fileList;
				}

				if (entryName.contains(nameContains)) {
					InputStream in = zf.getInputStream(entry);
					String str = folderPath + File.separator + entry.getName();
					// The path is re-read as GB2312 from its ISO-8859-1 bytes, so names stored in
					// that encoding decode correctly.
					str = new String(str.getBytes("8859_1"), "GB2312");
					// 只保留文件名，直接解压到目标目录下
					int slashIndex = str.lastIndexOf("/");
					if (slashIndex != -1) {
						str = folderPath + File.separator + str.substring(slashIndex + 1);
					}
					Logger.d("Wegame_plugin", "cpu:" + str);
					File desFile = new File(str);
					// Entries sharing a file name, e.g. "lib/armeabi/libx.so" and
					// "lib/armeabi-v7a/libx.so", land on the same path; the later entry overwrites
					// the earlier one, and that File is listed twice.
					if (!desFile.exists()) {
						File fileParentDir = desFile.getParentFile();
						if (!fileParentDir.exists()) {
							fileParentDir.mkdirs();
						}
						desFile.createNewFile();
					}
					OutputStream out = new FileOutputStream(desFile);
					try {
						// A new buffer of BUFF_SIZE bytes is allocated for each matching entry.
						byte buffer[] = new byte[BUFF_SIZE];
						int realLength;
						while ((realLength = in.read(buffer)) > 0) {
							out.write(buffer, 0, realLength);
						}
						in.close();
					} finally {
						// 出错时也关闭输出文件；输入流随zip文件关闭
						out.close();
					}
					fileList.add(desFile);
				}
			}
		} finally {
			// 成功、提前返回或出错时都关闭zip文件
			zf.close();
		}
		return fileList;
	}

	/**
	 * 1 * 1024 * 1024 = 1,048,576 bytes per copy buffer.
	 */
	private static int BUFF_SIZE = 1 * 1024 * 1024;

	/**
	 * 处理testplugin apk事件
	 * 
	 */
	class TestUiHandler extends Handler {
		/**
		 * Bound to the main looper, so the plugin constructor always runs on the UI thread,
		 * whichever thread sends the message.
		 */
		@SuppressWarnings({ "rawtypes" })
		TestUiHandler() {
			super(Looper.getMainLooper(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					// This reads the field the worker set before sending the message; a failed
					// load leaves it null.
					Class testClz = testPluginClass;
					if (testClz == null) {
						Logger.e("testClz is null");
						return false;
					}

					try {
						// The plugin class must have a public constructor taking (Context,
						// Context); the activity goes first and the PluginContext second.
						Constructor init = testClz.getConstructor(
								new Class[] { Context.class, Context.class });

						// The created instance is not kept, so the constructor itself has to do
						// whatever setup it needs.
						init.newInstance(gameActivity, pluginContext);
					} catch (NoSuchMethodException e) {
						Logger.e("未找到测试类的构造方法");
					} catch (java.lang.InstantiationException e) {
						Logger.e("未实例化测试类:" + e.toString());
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						Logger.e("无法拷贝apk" + e.getMessage());
					} catch (IllegalArgumentException e) {
						Logger.e("实例化参数错误,未实例化测试类");
					} catch (InvocationTargetException e) {
						Logger.e("未实例化测试类:" + e.getMessage());
					}

					// Returning false lets Handler fall through to its own handleMessage, which
					// this subclass does not override.
					return false;
				}

			});

		}

	}

}

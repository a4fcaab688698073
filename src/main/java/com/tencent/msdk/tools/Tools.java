/*
 * Static helpers shared across the SDK. They cover reflective lookup of R resource ids, short
 * toasts, resolving a host to its first address, and reading string resources by name. They also
 * rewrite WeChat group result codes in place into the SDK's own codes. Each lookup helper returns
 * a fixed fallback ("" or 0/-1) instead of throwing.
 */
package com.tencent.msdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.consts.EPlatform;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 基础辅助类，提供静态函数
 */
public class Tools {
	
    public static String WXPAKAGENAME = "com.tencent.mm";
	/**
	 * 通过反射获取R类中资源的id
	 * 参数示例：R.string.mm_MessageId ===> 填入参数为"string", "mm_MessageId"
	 * @param RclassName 资源基础类的包名+类名
	 * @param para R下面的内部类名称
	 * @param filed 具体资源名称
	 * @return 资源id，参数为空返回0，反射失败返回-1
	 */
	public static int reflectResouce(String RclassName, String para, String filed) {
		if (RclassName == null || para == null || filed == null) {
			return 0;
		}
		Object oj = null;
		try {
			// For example, ("com.x.R", "string", "title") loads the nested class "com.x.R$string".
			Class<?> c = Class.forName(RclassName + "$"
					+ para); // 得到内部类的字节码
			Field f = c.getField(filed); // 获取变量成员对象
			// An instance is created only so it can be passed to Field.get; this needs an
			// accessible no-arg constructor, and a failure there also yields -1.
			oj = f.get(c.newInstance()); // 获取变量值
			// A value that is not an integer makes parseInt throw, and the catch below turns that
			// into -1.
			return Integer.parseInt(oj.toString());
		} catch (Exception e) {
			e.printStackTrace(); // 其他异常直接打印了
			return -1;
		}
	}

	public static void toast(Activity act, String parms) {
		Toast.makeText(act, parms, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 通过域名获取地址
	 * 
	 * @param domain
	 * @return
	 */
	public static String getInetAddress(String domain) {
		if (TextUtils.isEmpty(domain)) {
			return "";
		}
		try {
			// Any UnknownHostException is logged and ends in the final return "".
			InetAddress[] ips = InetAddress.getAllByName(domain);
			if (ips == null || ips.length <= 0) {
				return "";
			}
			return ips[0].getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Logger.d(e.getMessage());
		}
		return "";
	}

	/**
	 * 获取String里面的信息
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMsdkProperties(Context context, String key) {
		String value = "";
		if (context == null || TextUtils.isEmpty(key)) {
			return value;
		}
		try {

			Resources r = context.getResources();
			// getIdentifier returns 0 for an unknown name; getString(0) then throws
			// NotFoundException, so a missing key yields "".
			int valueid = r.getIdentifier(key, "string",
					context.getPackageName());
			value = r.getString(valueid);
		} catch (Resources.NotFoundException e) {
			Logger.w("not found msdk url file please update MSDKLibrary project");
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 对微信游戏圈错误码进行判断 转成自定义的错误码
	 * @param ret
	 * @param isClient
	 */
	public static void handlerWxGroupErrorCode(GroupRet ret, boolean isClient) {
		// Only WeChat results are rewritten; a null ret or any other platform is left untouched.
		if (null == ret || ret.platform != EPlatform.ePlatform_Weixin.val()) {
			return;
		}
		// A flag of 0 means success, so any leftover platform error code is cleared.
		if (ret.flag == 0) {
			ret.errorCode = 0;
			return;
		}
		Logger.d("platform error code:" + ret.errorCode);
		// Client-side and server-side codes use separate tables; e.g. -20001 becomes 2009 on the
		// client but 2012 from the server.
		if (isClient) {
			switch (ret.errorCode) {
			case -2:
				ret.errorCode = 2002;
				ret.flag = 2002;
				break;
			case -10008:
				ret.errorCode = 2014;
				ret.flag = 2014;
				break;
			case -20001:
				ret.errorCode = 2009;
				ret.flag = 2009;
				break;
			case -20002:
				ret.errorCode = 2012;
				ret.flag = 2012;
				break;
			case -20003:
				ret.errorCode = 2011;
				ret.flag = 2011;
				break;
			case -10010:
				ret.errorCode = 2015;
				ret.flag = 2015;
				break;
			case -30001:
				ret.errorCode = 2013;
				ret.flag = 2013;
				break;
			// An unmapped code is kept, and flag is set to equal it, so flag and errorCode always
			// match after a failure.
			default:
				ret.flag = ret.errorCode;
				break;
			}
		} else {
			switch (ret.errorCode) {
			
			case -10002:
				ret.errorCode = 2010;
				ret.flag = 2010;
				break;
			case -10007:
				ret.errorCode = 2013;
				ret.flag = 2013;
				break;
			case -20001:
				ret.errorCode = 2012;
				ret.flag = 2012;
				break;
			// As in the client table, an unknown server code is passed through unchanged, with
			// flag copied from it.
			default:
				ret.flag = ret.errorCode;
				break;
			}
		}
		Logger.d("msdk platform error code:" + ret.errorCode);
	}
}

/*
 * Helpers for tagged logging through MLog, for building a signed URL that carries an encrypted
 * account token, and for reading the host app's version from the activity held by
 * RealNameAuthManager. getEncodeUrl appends query parameters to a caller's URL, signs the
 * timestamp with the game's msdkKey and adds the token as hex. The version helpers fall back to -1
 * and an empty name when no activity is set or the lookup fails, and getAppVersion joins the two.
 */
package com.tencent.msdk.realnameauth.tool;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.tencent.msdk.crypto.KeyProvider;
import com.tencent.msdk.crypto.PayloadCipher;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.realnameauth.RealNameAuthManager;
import com.tencent.msdk.tools.HexUtil;
import com.tencent.msdk.tools.MsdkSig;
import com.tencent.msdk.tools.T;

import java.io.UnsupportedEncodingException;
import java.net.URL;

public class PluginUtil 
{
	private static final String TAG = "RealNameAuth";
	
	
	/**
	 * Each log helper prefixes the message with TAG and a space.
	 */
	public static void logDebug(String msg) 
	{
		MLog.i(TAG + " " + msg);
	}
	
	public static void logWarn(String msg) 
	{
		MLog.w(TAG + " " + msg);
	}

	public static void logError(String msg) 
	{
		MLog.e(TAG + " " + msg);
	}
	

	/**
	 * Returns the empty string when src is null or cannot be parsed by java.net.URL, for example a
	 * URL with no protocol; otherwise src is kept and parameters are appended after it.
	 */
	public static String getEncodeUrl(String src,int plat,String openId, String accessToken, String nickname) 
	{
		logDebug("src url:" + src);
		if (src == null) 
		{
			logWarn("this url is null");
			return "";
		}
		StringBuilder url = new StringBuilder(src);

		try 
		{
			URL ch = new URL(src);
			String getstr = ch.getQuery();
			// Chooses the separator before the new parameters: '?' when T.ckIsEmpty holds for the
			// query, otherwise '&' unless src already ends with one, so no doubled '&' appears.
			if (T.ckIsEmpty(getstr))
			{
				url.append("?");
			} 
			else if (!src.endsWith("&"))
			{
				url.append("&");
			}
		} 
		catch (Exception e1) 
		{
			logWarn("you had better use a valid url start with http:// or https:// ");
			e1.printStackTrace();
			return "";
		}
		
		String appid = "";
		String acctype = "";
		
		// Other platforms leave appid and acctype empty, and the empty values still go into both
		// the URL and the token.
		if(plat == EPlatform.ePlatform_QQ.val())
		{
			appid = MSDKEnv.getInstance().gameInfo.qqAppId;
			acctype = "qq";
		}
		else if(plat == EPlatform.ePlatform_Weixin.val())
		{
			appid = MSDKEnv.getInstance().gameInfo.wxAppId;
			acctype = "weixin";
		}
		
		// Values are appended as given, except the nickname, which may hold any text and is URL-encoded.
		url.append("algorithm=v2");
		url.append("&version=").append(WGPlatform.WGGetVersion());
		
		// One timestamp string feeds both the URL and the sig, so the signed value matches the one
		// sent.
		String timestamp = ""+System.currentTimeMillis();
		
		url.append("&timestamp=").append(timestamp);
		url.append("&appid=").append(appid);
		url.append("&openid=").append(openId);
		url.append("&nickname=").append(Uri.encode(nickname));
		
    	url.append("&sig=").append(MsdkSig.make(""+timestamp,MSDKEnv.getInstance().gameInfo.msdkKey));
    	url.append("&encode=").append(2);
		
		//msdk 加密串
		String srcToken ="acctype=" + acctype + "&appid=" + appid + "&openid=" + openId 
				+ "&access_token=" + accessToken + "&platid=1";
		//加密
    	PayloadCipher payloadCipher=new PayloadCipher(KeyProvider.getKey(""));
    	try 
    	{
			// ISO-8859-1 is a charset every Java platform must support, so the catch below is not
			// expected to run; if it did, msdkEncodeParam would be left out and the URL still
			// returned.
			byte[]encryptData=payloadCipher.encrypt(srcToken.getBytes("ISO-8859-1"));
			
			//转换成 16进制的字符串
			String hexEncry=HexUtil.bytes2HexStr(encryptData);
			logDebug("hexEncry: " + hexEncry);
			
			url.append("&msdkEncodeParam=").append(hexEncry);
    	} 
    	catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
    	
		logDebug("msdk encode url = " + url.toString());
		return url.toString();

	}
	
	/**
	 * Name and code are joined with no separator: versionName "2.1" and versionCode 15 give
	 * "2.115". With no activity the code is -1, so only the name (then "") is returned.
	 */
	public static String getAppVersion() 
	{
		int version = getAppVersonCode();
		String name = getAppVersionName();
		if (version >= 0) 
		{
			name += "" + String.valueOf(version);
		}
		return name;
	}

	/**
	 * Returns -1 when RealNameAuthManager has no activity or the package lookup throws.
	 */
	public static int getAppVersonCode() 
	{
		int v = -1;
		try 
		{
			Activity cur = RealNameAuthManager.getInstance().activity;
			if(cur == null)
			{
				return v;
			}
			
			PackageInfo packageInfo = cur.getPackageManager().getPackageInfo(cur.getPackageName(), 0);
			
			v = packageInfo.versionCode;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Returns the empty string on the same failures as getAppVersonCode.
	 */
	public static String getAppVersionName() 
	{
		String name = "";

		try 
		{
			Activity cur = RealNameAuthManager.getInstance().activity;
			if(cur == null)
			{
				return name;
			}
			
			PackageInfo packageInfo = cur.getPackageManager().getPackageInfo(cur.getPackageName(), 0);
			
			name = packageInfo.versionName;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return name;
	}
}

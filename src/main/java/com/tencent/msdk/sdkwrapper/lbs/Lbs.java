/*
 * Bridges location requests to an optional LbsRefactor class found by reflection, and declares
 * native callbacks for success and failure.
 */
package com.tencent.msdk.sdkwrapper.lbs;

import com.tencent.msdk.framework.mlog.MLog;

import java.lang.reflect.Method;

public class Lbs
{
	public static native void locationSucceed(int type, double latitude, double longitude, String city, String distract, String addreess);

	public static native void locationFail(int type, int errcode);

	public static void getLocationInfo(int type)
	{
		try
		{
			// If the class or method is absent, the failure is logged and no native callback is
			// made here.
			Class<?> LbsRefactor = Class.forName("com.tencent.msdk.lbs.LbsRefactor");
			Method m = LbsRefactor.getMethod("getLocationInfo",new Class[] {int.class});
			m.invoke(null, new Object[]{type});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MLog.e("GetLocationInfo failed! Remember to import MSDKLbs.jar");
		}
	}
}

/*
 * Fetches a CloudParameters configuration from the server. The constructor builds a JSON body of
 * client and device details and hands it, with the request path, to a network object loaded by
 * reflection. execute then sends it with this instance as listener. Each network result is reduced
 * to a flag plus optional CloudParameters, posted to a main-looper Handler, and delivered there to
 * the stored ConfigCallback, so the callback runs on the main thread. Construct first, then call
 * execute.
 */
package com.tencent.msdk.realnameauth.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.pf.WGPfManager;
import com.tencent.msdk.realnameauth.RealNameAuthManager;
import com.tencent.msdk.realnameauth.model.CloudParameters;
import com.tencent.msdk.realnameauth.tool.PluginUtil;
import com.tencent.msdk.stat.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequest implements NetworkLisenter
{
	/**
	 * Request path handed to the network object's setUrl together with the platform and openId.
	 */
	private static final String PATH_ACTION = "/comm/ui_ctl/";

	private NetworkInterface networkHelper = null;
	
	private static final int MSG_CALLBACK = 1;
	
	/**
	 * Set on each execute call and read on the main thread by mainHandler, so a later execute
	 * replaces the receiver of pending results.
	 */
	private ConfigCallback configCallback;
	
	public interface ConfigCallback
	{
		/**
		 * flag is 0 with parsed params on success. It is -1 when no network object exists or the
		 * transport failed, and -2 when the reply was not HTTP 200, was empty, or carried a
		 * nonzero ret. params is null unless flag is 0.
		 */
		public void callback(int flag,CloudParameters params);
	}

	public ConfigRequest(int platform,String openId,String extInfo)
	{	
		configCallback = null;
		networkHelper = null;
		
		String appId = "";
		// QQ and Weixin take their own app id from MSDKEnv's game info; any other platform sends
		// an empty appId.
		if(platform == EPlatform.ePlatform_QQ.val())
		{
			appId = MSDKEnv.getInstance().gameInfo.qqAppId;
		}
		else if(platform == EPlatform.ePlatform_Weixin.val())
		{
			appId = MSDKEnv.getInstance().gameInfo.wxAppId;
		}
		
		JSONObject body = new JSONObject();
		try 
		{
			JSONObject clientInfo = new JSONObject();
			
			// Device details are read through the activity held by RealNameAuthManager.
			DeviceInfo tempPhoneInfo = new DeviceInfo(RealNameAuthManager.getInstance().activity);
			
			clientInfo.put("version", "1.0");
			clientInfo.put("appId", appId);
			clientInfo.put("openId", openId);
			clientInfo.put("os", "");
			clientInfo.put("plat", platform);
			clientInfo.put("gameVersion", PluginUtil.getAppVersion());
			
			clientInfo.put("msdkVersion", MSDKEnv.getInstance().getMSDKVersion());
			clientInfo.put("envType", "1");
			clientInfo.put("loginPlatform", "");
			clientInfo.put("launchPlatform", "");
			clientInfo.put("channelId", WGPfManager.getInstance().getChannelId());
			clientInfo.put("regChannelId", WGPfManager.getInstance().getRegChannelId());
			clientInfo.put("networkType", tempPhoneInfo.getApn());
			clientInfo.put("osVersion", "");
			clientInfo.put("deviceModel", DeviceInfo.getModel());
			clientInfo.put("deviceCPU", tempPhoneInfo.getCpuInfo());
			clientInfo.put("deviceRAM", tempPhoneInfo.getRAMInfo());
			clientInfo.put("deviceROM", DeviceInfo.getROMInfo());
			clientInfo.put("deviceScreen", tempPhoneInfo.getResolution());
			clientInfo.put("deviceManufacturer", DeviceInfo.getManufacturer());
			clientInfo.put("qimei", DeviceInfo.getQImei());
			clientInfo.put("matid", DeviceInfo.getQImei());
			clientInfo.put("mid", tempPhoneInfo.getMid());	
			
			// clientInfo is stored before extInfo is parsed. If extInfo is not JSON object text,
			// the JSONException skips only extend1 and the body still goes out with clientInfo.
			body.put("clientInfo", clientInfo);
			
			if(!TextUtils.isEmpty(extInfo))
			{
				body.put("extend1", new JSONObject(extInfo));
			}
		    
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		try 
		{
			// The network implementation is loaded by name at run time. If the class is absent,
			// cannot be instantiated or is not a NetworkInterface, networkHelper stays null and
			// every execute reports -1.
			Class targetClass = Class.forName("com.tencent.msdk.sdkwrapper.realname.NetworkV3Impl");
			Object ob = targetClass.newInstance();
			if(ob != null && (ob instanceof NetworkInterface))
			{
				networkHelper = (NetworkInterface) ob;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		if(networkHelper != null)
		{
			networkHelper.setUrl(PATH_ACTION,platform,openId);
			networkHelper.setBody(body.toString());
		}
		else
		{
			PluginUtil.logError("Get NetworkV3Impl fail");
		}
	}

	public void execute(ConfigCallback callback)
	{
		// The callback is stored before sending so the reply reaches it. A missing network object
		// is also reported through the handler, so even that -1 arrives later on the main thread.
		configCallback = callback;
		if(networkHelper != null)
		{
			networkHelper.send(this);
		}
		else
		{
			sendCallback(-1,null);
		}
	}

	@Override
	public void onSuccess(String content, int code) 
	{
		// Only a 200 with non-empty content is parsed; a reply whose parsed ret is nonzero is
		// treated like a bad reply.
		if (code == 200 && !TextUtils.isEmpty(content)) 
		{
			CloudParameters config = new CloudParameters();
			config.parseJson(content);
			if (config.ret != 0) 
			{
				sendCallback(-2,null);
			} 
			else 
			{
				sendCallback(0,config);
			}
		} 
		else 
		{
			sendCallback(-2,null);
		}
	}

	@Override
	public void onFailure(String content, int code) 
	{
		// Transport failures discard content and code and map to -1.
		sendCallback(-1,null);
	}
	
	private void sendCallback(int flag,CloudParameters params)
	{
		// mainHandler is a field initializer, which Java runs before the constructor body, so it
		// is already set when any result arrives.
		if(mainHandler != null)
		{
			Message msg = mainHandler.obtainMessage();
			msg.what = MSG_CALLBACK;
			msg.arg1 = flag;
			msg.obj = params;
			mainHandler.sendMessage(msg);
		}
	}

	/**
	 * Bound to the main looper, so it can be created on any thread while handleMessage runs on the
	 * UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg == null)
			{
				return;
			}
			
			switch(msg.what)
			{
				case MSG_CALLBACK:
					int flag = msg.arg1;
					
					CloudParameters params = null;
					// msg.obj is null for both error flags, leaving params null.
					if (msg.obj != null && msg.obj instanceof CloudParameters) 
					{
						params = (CloudParameters) msg.obj;
					}
					
					if(configCallback != null)
					{
						configCallback.callback(flag, params);
					}
					break;
			}
		}
	};
}

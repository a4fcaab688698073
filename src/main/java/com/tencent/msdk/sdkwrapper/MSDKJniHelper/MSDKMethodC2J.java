/*
 * Lets callers run a method of this class from a JSON string. callJavaMethod resolves a public
 * static method by name and parameter types through reflection, invokes it and returns its String
 * result. The other static methods are the targets, several forwarding to MSDKBuglyUtil. init must
 * run first to keep the activity that startAutoTest needs.
 */
package com.tencent.msdk.sdkwrapper.MSDKJniHelper;

import android.app.Activity;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sdkwrapper.bugly.MSDKBuglyUtil;
import com.tencent.msdk.stat.eBuglyLogLevel;
import com.tencent.msdk.testplugin.Tester;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSDKMethodC2J {

    /**
     * Lookups use getMethod on this class, so only public methods declared here or inherited can
     * be reached.
     */
    private static Class clazz = MSDKMethodC2J.class;
    /**
     * Set by init and read by startAutoTest; null until init runs.
     */
    private static Activity mainActivity;
    
    public static void init(Activity gameMainActivity) {
    	mainActivity = gameMainActivity;
    	MLog.i("mainActivity is " + mainActivity);
    }
    
    // Invokes a static method of this class named by "functionName", with arguments from "paramsData" typed by "paramsClass"
    public static String callJavaMethod(String jsonData) {
        JSONObject jobj = null;
        String methodName = null;
        Object[] parmsData = null;
        Class[] paramsClass = null;
        // Returned unchanged when parsing, lookup or invocation fails, since each catch below only
        // logs.
        String result = "";
        try
        {
            jobj = new JSONObject(jsonData);
            
            // Example:
            // {"functionName":"buglyLog","paramsClass":["int.class","java.lang.String"],"paramsData":[3,"msg"]}
            // resolves buglyLog(int, String). JSONArray.get yields an Integer 3, which invoke
            // unboxes to int. paramsData must match paramsClass in count and order.
            JSONArray jsonDataArray = jobj.optJSONArray("paramsData");  
            JSONArray jsonTypeArray = jobj.optJSONArray("paramsClass");
            // Arguments are built only when paramsClass is present; without it the method is
            // looked up with no parameters and any paramsData is ignored.
            if (jsonTypeArray != null) {
                parmsData= new Object[jsonDataArray.length()];
                paramsClass = new Class[jsonTypeArray.length()];
                for (int i = 0; i < jsonDataArray.length(); i++) {
                    parmsData[i] = jsonDataArray.get(i);
                }
                
                for (int i = 0; i < jsonTypeArray.length(); i++) {
                    MLog.i("jsonTypeArray.get(i):"+jsonTypeArray.get(i));
                    String className = (String) jsonTypeArray.get(i);
                    // Primitive types must be written as these literal strings. Any other entry
                    // goes to Class.forName and so must be a fully qualified name such as
                    // java.lang.String, or ClassNotFoundException ends the call.
                    if (className.equals("int.class")) {
                        paramsClass[i] = int.class;
                    } else if (className.equals("short.class")) {
                        paramsClass[i] = short.class;
                    } else if (className.equals("byte.class")) {
                        paramsClass[i] = byte.class;
                    } else if (className.equals("long.class")) {
                        paramsClass[i] = long.class;
                    } else if (className.equals("float.class")) {
                        paramsClass[i] = float.class;
                    } else if (className.equals("double.class")) {
                        paramsClass[i] = double.class;
                    } else if (className.equals("boolean.class")) {
                        paramsClass[i] = boolean.class;
                    } else {
                        paramsClass[i] = Class.forName(className);
                    }
                }
            }
             
            String functionName = jobj.getString("functionName");
            MLog.i("functionName:" + functionName);
            // invoke gets null as target because only static methods are called. A void target
            // makes invoke return null, so callJavaMethod then returns null rather than the empty
            // string.
            if (paramsClass == null) {
                Method method = clazz.getMethod(functionName);
                result = (String) method.invoke(null);
            } else {
                Method method = clazz.getMethod(functionName, paramsClass);
                result = (String) method.invoke(null, parmsData);
            }
            
        } catch (JSONException e) {
            MLog.e("json format error:" + jsonData);
            MLog.e(e);
        } catch (ClassNotFoundException e) {
            MLog.e("json type error:" + jsonData);
            MLog.e("class not found:" + jsonData);
            MLog.e(e);
        } catch (NoSuchMethodException e) {
            MLog.e("json method name error:" + jsonData);
            MLog.e(e);
        } catch (InvocationTargetException e) {
            // This exception wraps whatever the invoked method threw; its cause holds the original
            // exception.
            MLog.e("json method params error:" + jsonData);
            MLog.e(e);
        } catch (IllegalAccessException e) {
            MLog.e("json method could not be acessed:" + jsonData);
            MLog.e(e);
        }
        
        return result;
    }

    public static void initBugly(String buglyAppId, String openId, String channelId)
    {
        MSDKBuglyUtil.initBugly(buglyAppId, openId, channelId);
    }

    public static String getBuglyVersion()
    {
        return MSDKBuglyUtil.getBuglyVersion();
    }
    
    public static void setLoginStateToBuglySDK(String openId)
    {
        MSDKBuglyUtil.setLoginStateToBuglySDK(openId);
    }

    public static void buglyLog(int buglyLogLevel, String log)
    {
        // The int level is converted with eBuglyLogLevel.getEnum before forwarding.
        eBuglyLogLevel elogLevel = eBuglyLogLevel.getEnum(buglyLogLevel);
        MSDKBuglyUtil.buglyLog(elogLevel, log);
    }

    public static void closeCrashReport()
    {
        MSDKBuglyUtil.closeCrashReport();
    }

    public static void startAutoTest() {
        MLog.i("startAutoTest");
        // Without a prior init the test is not started and only an error is logged.
        if(mainActivity != null)
        {
        	Tester tester = new Tester(mainActivity);
        	tester.startTest();
        }
        else
        {
        	MLog.e("mainActivity is null");
        }
    }
    
    public static void stopAutoTest()
    {
    }
    
    /**
     * 
     * 获取MSDK SVN代码版本号
     * 
     */
    public static String getMSDKSVNcode()
    {
    	return WeGame.getInstance().getMSDKSVNCode();
    }
      
	public static void setGameStatus(String gameStatus, String statusKey)
	{
		MSDKBuglyUtil.setGameStatus(gameStatus, statusKey);
	}

	public static void removeGameStatus(String statusKey)
	{
		MSDKBuglyUtil.removeGameStatus(statusKey);
	}
	
	public static String getNoticeData(String scene)
	{
		return "";
	}
	
	public static void reportException(int category, String eventName, String message, String stackTrace, String extInfoJsonStr)
	{
		try {
			// extInfoJsonStr must be JSON object text with an optional ext_info array of objects,
			// each holding key and value. For example
			// [{"key":"a","value":"x"},{"key":"a","value":"y"}] gives {a=y}, because a later
			// duplicate key overwrites. Unparseable text, or an element missing key or value,
			// throws JSONException and nothing is reported.
			JSONObject jobj = new JSONObject(extInfoJsonStr);
			if (jobj != null)
			{
				Map<String, String> extInfo = new HashMap<String, String>();
				JSONArray extInfoArray = jobj.optJSONArray("ext_info");
				if (extInfoArray != null && extInfoArray.length() > 0) {
					for (int i = 0; i < extInfoArray.length(); i++) {
						
						JSONObject subJson = extInfoArray.getJSONObject(i);
						String key = subJson.getString("key");
						String value = subJson.getString("value");
						extInfo.put(key, value);
					}
				}
				MSDKBuglyUtil.reportException(category, eventName, message, stackTrace, extInfo);
			}
		} catch (JSONException e) {
			MLog.e("json format error:" + extInfoJsonStr);
            MLog.e(e);
		}
	}
}

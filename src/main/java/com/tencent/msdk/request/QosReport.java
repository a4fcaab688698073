/*
 * Lazily created singleton that writes the local IP address under the key "localIP" into a
 * caller's JSON object.
 */
package com.tencent.msdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class QosReport 
{
	private String localIP = "";
	public static final String QOS_INNET_ADDRESS = "localIP";
	
	private volatile static QosReport instance;
	
	private QosReport() 
	{
		super();
	}
	
	public static QosReport getInstance() 
	{
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if ( instance == null) 
        {
            synchronized (QosReport.class) 
            {
                if (instance == null) 
                {
                	instance = new QosReport();
                }
            }
        }
        return instance;
    }
	
	public void fillInnerIp(JSONObject jsonData)
	{
		// A null object is ignored, and a null address is stored as the empty string so the key is
		// still written.
		if (jsonData == null)
			return;
		try 
		{
			String innetAddress = getLocalIpAddress();
			if (innetAddress == null)
				innetAddress = "";
			jsonData.put(QOS_INNET_ADDRESS, innetAddress);	
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取本地IP
	 */
	public String getLocalIpAddress()
	{
		return "";
	}
}

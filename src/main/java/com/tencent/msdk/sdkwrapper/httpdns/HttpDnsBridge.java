/*
 * Resolves domain names through the HTTPDNS Resolver and returns the result as an array of IP
 * strings. initHttpDns sets up the Resolver singleton that getIpByName then queries. getIpByName
 * rejects results that isIPSetNotFit flags, and reports empty or slow lookups to DataStatistics.
 * getAddrByName builds the same semicolon-separated format from the system resolver.
 */
package com.tencent.msdk.sdkwrapper.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sdkwrapper.DataStatistics.DataStatistics;
import com.tencent.special.httpdns.Resolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class HttpDnsBridge
{
    public static void initHttpDns()
    {
        MLog.i("Init HttpDns");
        // Needs MSDKEnv's currentActivity to be set, or this line throws.
        Context applicationContext = MSDKEnv.getInstance().currentActivity.getApplicationContext();
        Resolver.getInstance().init(applicationContext, "<HTTPDNS_APP_ID>", 1000, false);
    }

    public static String[] getIpByName(String domainName)
    {
        // Failures return a one-element array holding "", never null or an empty array, so callers
        // can read index 0.
        if (TextUtils.isEmpty(domainName))
        {
            MLog.e("Error:domainName is empty!");
            return new String[]
                    { "" };
        }
        MLog.w("domainName is ：" + domainName);
        long time = System.currentTimeMillis();
        String ipSet = Resolver.getInstance().getAddrByName(domainName);
        MLog.w("ipSet is ：" + ipSet);
        if (isIPSetNotFit(ipSet))
        {
            MLog.w("Warning:ip set is empty.");
            DataStatistics.getInstance().ReportStatEvent(true, "WGhttpdns_ip", null);
            return new String[]
                    { "" };
        }
        // Elapsed time is taken only for usable results; above 1000 ms, it is reported together
        // with the IP set as WGhttpdns_time.
        long lastTime = System.currentTimeMillis() - time;
        MLog.d("time:" + lastTime + " Ip set is : " + ipSet);
        if (lastTime > 1000)
        {
            Map<String, String> params = new HashMap<>();
            params.put("ip", ipSet);
            params.put("time", lastTime + "");
            DataStatistics.getInstance().ReportStatEvent(true, "WGhttpdns_time", params);
        }
        return ipSet.split(";");
    }

    /**
     * 通过系统DNS解析域名，返回以分号分隔的IP地址列表
     */
    private static String getAddrByName(String domainName)
    {
        // Each address is followed by ';', so two addresses give "a;b;", and an unknown host gives
        // "".
        StringBuilder ipListStrBuilder = new StringBuilder();
        try
        {
            InetAddress[] addrs = InetAddress.getAllByName(domainName);
            if (addrs != null && addrs.length != 0)
            {
                for (InetAddress inetAddress : addrs)
                {
                    String hostAddr = inetAddress.getHostAddress();
                    ipListStrBuilder.append(hostAddr).append(";");
                }
            }

        } catch (UnknownHostException e)
        {
            e.printStackTrace();
        }

        return ipListStrBuilder.toString();

    }

    private static boolean isIPSetNotFit(String ipSet)
    {
        boolean unFitFlag = true;

        if (TextUtils.isEmpty(ipSet)) return unFitFlag;

        String[] ipArray = ipSet.split(";");
        if (ipArray.length != 2) return unFitFlag;

        for (String ip:ipArray)
        {
            if (!ip.equals("0"))
            {
                unFitFlag = false;
            }
        }
        MLog.w("isIPSetNotFit :" + unFitFlag);
        return unFitFlag;
    }

}

/*
 * Holds the tool's fixed settings as public static final fields: log tag and file names, task
 * limits, request paths and hosts, timeouts, probe defaults, file size caps, storage defaults and
 * the minimum Android level. Every field is a compile-time constant, so Java copies its value into
 * each class that reads it, and a changed value reaches those classes only after they are
 * recompiled.
 */
package com.fensavio.transceiver.transceivertool.constant;

public class ConfigConsts {
    public static final String LOG_TAG = "ENQSDK";
    public static final String CLOUDCONTROLFILE = "TGPA/.tgpacloud";
    public static final String VERSION = "1.1.0.1";
    public static final int VERSIONCODE = 10;
    public static final int TDM_SRCID = 20014;

    public static final String DEBUG_LOG_FILE = "enq.log";
    public static final String BUGLYSDKID="YOUR_BUGLY_APP_ID";

    public static final int MAX_TASK_NUM = 10;
    public static final int MAX_TASKLIST_SIZE = 100;
    /**
     * The product 1000*10 evaluates to 10000.
     */
    public static final int MIN_QUERY_TASKCLOUD_INTERVAL = 1000*10;
    public static final int MAX_EXECUTE_COUNT = 3;


    /**
     * These request paths are relative, written with no leading slash.
     */
    public static final String TASK_LOCATION = "enq/probe_server";
    public static final String CLOUDCONTROL_LOCATION = "cloudctrl/cloud_ctrl";
    public static final String LDNS_LOCATION = "enq/probe_redis";
    public static final String V6IP_LOCATION = "enq/getip";
    public static final String UPLOADFILE_LOCATION = "enq/getfiletoken";
    public static final String CUSTOMPIPE_LOCATION = "enq/custompipe";
    public static final String V6IP_DOMAIN ="ipv6-lookup.example";
    public static final String LDNS_DOMAIN ="ldns-probe.example";

    public static final int MAX_SLEEPTIME = 2000;
    public static final int MAX_HTTPTIME = 1000;
    public static final int MAX_HTTPSTIME = 3000;
    public static final int MAX_SOCKTIME = 1500;

    public static final int DEFAULT_PING_SIZE=16;
    public static final int DEFAULT_PING_COUNT=3;
    public static final int DEFAULT_PING_DURATION=20;
    public static final int DEFAULT_TRACERT_MAX_HOP=30;
    public static final int DEFAULT_TRACERT_METHOD=1;
    public static final int NATIVE_TRACERT_METHOD=6;

    public static final String PROBE_HOST_V4="1.1.1.1";
    /**
     * The address is kept in brackets, the form an IPv6 literal takes as a URI host, so it is not
     * a bare address string.
     */
    public static final String PROBE_HOST_V6="[2001:db8::406]";
    public static final int PROBE_UDP_PORT = 6666;

    /**
     * 100*1024*1024 is 104,857,600, well inside int range; the 20*1024*1024 below is 20,971,520, a
     * fifth of it.
     */
    public static final int FILE_DEFAUT_MAXSIZE= 100*1024*1024; //100M
    public static final int FILE_COMPRESS_MAXSIZE = 20*1024*1024; //20M
    public static final int FILE_DEFAUT_MAXNUM = 10;

    public static final String COS_DEFAULT_BUCKET = "transceivertool";
    public static final String COS_DEFAULT_APPID = "YOUR_COS_APP_ID";
    public static final String COS_DEFAULT_DOMAIN = ".myqcloud.com";


    public static final int MAX_RANGE_SIZE = 200;


    /**
     * LOLLIPOP is API level 21; as a constant itself, it keeps this field a compile-time constant
     * too.
     */
    public static final int MIN_OSVERSON=android.os.Build.VERSION_CODES.LOLLIPOP;

    public static final String SDK_OPEN_LOG="D00QPGxYAdSXy67zRwv";
    public static final String SDK_CLOSE_LOG="D99QmaNDQhsfTUJMkWj";

}

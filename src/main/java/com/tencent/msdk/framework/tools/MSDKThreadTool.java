/*
 * Builds thread names by prefixing the module name, so all MSDK threads share one prefix.
 */
package com.tencent.msdk.framework.tools;

/**
 * 线程命名工具
 */
public class MSDKThreadTool {
    /**
     * Names MSDK's threads by module, e.g. "MSDK-hotfix".
     */
    public static String getThreadName(String module) {
        return "MSDK-" + module;
    }
}

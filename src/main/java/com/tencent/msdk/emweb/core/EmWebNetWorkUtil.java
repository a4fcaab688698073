package com.tencent.msdk.emweb.core;

import com.tencent.msdk.webviewx.core.NetWorkUtil;

/**
 * The embedded web view's network type: the same as the dialog web view's.
 */
public class EmWebNetWorkUtil extends NetWorkUtil {
}

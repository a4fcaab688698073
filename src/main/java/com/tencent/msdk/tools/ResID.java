/*
 * Passes straight through to Resources.getIdentifier; for example, name "icon" with type
 * "drawable" looks up the drawable called icon in the given package.
 */
package com.tencent.msdk.tools;

import android.content.res.Resources;

/**
 * 按名称查找资源 ID，找不到时为 0
 */
public class ResID {
	public static int loadIdentifierResource(Resources resources, String name, String type, String packageName) {
		return resources.getIdentifier(name, type, packageName);
	}
}

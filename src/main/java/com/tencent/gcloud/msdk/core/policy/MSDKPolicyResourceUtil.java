/*
 * Finds resource IDs by name in the app's own package; each public method fixes one resource type.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;

/**
 * MSDK Policy 资源查找：按名称在应用包中查找资源 ID，找不到时为 0
 */
public class MSDKPolicyResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when nothing matches, and 0 is never a real resource
        // ID. So getLayoutId(ctx, "missing") gives 0, which must be checked before use.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

package com.tencent.mm.opensdk.openapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The stand-in's intent format for what WeChat sends the app: "_wxapi_class" names the model
 * class, and each public String, int, boolean or byte[] field goes under "_wxapi_baseresp_" (a
 * response) or "_wxapi_basereq_" (a request) plus its name; a nested message or media object adds
 * its field name and "_" to the prefix, and its class under that prefix plus "class".
 */
public class WXBundle {
    /**
     * Unlike the WeChat SDK, whose bundles carry an int command type, this stub names the model's
     * class and rebuilds it by reflection.
     */
    private static final String CLASS = "_wxapi_class";

    public static void write(Bundle bundle, Object model) {
        bundle.putString(CLASS, model.getClass().getName());
        write(bundle, prefix(model), model);
    }

    public static Object read(Bundle bundle) {
        if (bundle == null || bundle.getString(CLASS) == null) {
            return null;
        }
        try {
            Object model = Class.forName(bundle.getString(CLASS)).getDeclaredConstructor().newInstance();
            read(bundle, prefix(model), model);
            return model;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static String prefix(Object model) {
        return model instanceof BaseResp ? "_wxapi_baseresp_" : "_wxapi_basereq_";
    }

    private static void write(Bundle bundle, String prefix, Object model) {
        for (Field field : model.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(model);
                String key = prefix + field.getName();
                // Only these value types are written; a long, list or map field, such as a card
                // list, is dropped, and a null field writes no key.
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof byte[]) {
                    bundle.putByteArray(key, (byte[]) value);
                } else if (value != null && value.getClass().getName().startsWith("com.tencent.mm.opensdk.")) {
                    bundle.putString(key + "_class", value.getClass().getName());
                    write(bundle, key + "_", value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void read(Bundle bundle, String prefix, Object model) throws ReflectiveOperationException {
        for (Field field : model.getClass().getFields()) {
            String key = prefix + field.getName();
            if (Modifier.isStatic(field.getModifiers()) || !(bundle.containsKey(key) || bundle.containsKey(key + "_class"))) {
                continue;
            }
            if (bundle.containsKey(key + "_class")) {
                Object nested = Class.forName(bundle.getString(key + "_class")).getDeclaredConstructor().newInstance();
                read(bundle, key + "_", nested);
                field.set(model, nested);
            } else {
                field.set(model, bundle.get(key));
            }
        }
    }
}

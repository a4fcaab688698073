/*
 * Parses a JSON string into a WebveiwFrameRet that holds a web view's URL, title-bar flags and
 * buttons. It also offers two window helpers that use reflection, one to read a system property
 * for notch detection and one to set extra notch display flags. All methods are static and share
 * no state, and the reflective ones swallow any failure.
 */
package com.tencent.msdk.webviewx.tools;

import android.view.Window;

import com.tencent.msdk.realnameauth.model.ButtonInfo;
import com.tencent.msdk.realnameauth.model.WebveiwFrameRet;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析助手，提供WebviewFrameRet与JSON转换
 */
public class WebviewFrameRetHelper {

    /**
     * 将webviewJson中的字段解析到WebveiwFrameRet对象中
     *
     * @param webJsonStr json字符串
     * @return WebveiwFrameRet
     */
    public static WebveiwFrameRet json2WebveiwFrameRet(String webJsonStr) {

        try {
            JSONObject webviewJson = new JSONObject(webJsonStr);

            if (webviewJson == null) {
                return null;
            }

            WebveiwFrameRet webveiwFrameRet = new WebveiwFrameRet();

            webveiwFrameRet.openurl = webviewJson.optString("url");
            // optString gives "" for a missing key, so boolFromString falls back to its default:
            // an absent show_titlebar yields true and an absent show_title yields false, while "1"
            // yields true and "0" or "yes" yields false.
            webveiwFrameRet.showTitleBar = boolFromString(webviewJson.optString("show_titlebar"), true);
            webveiwFrameRet.showTitle = boolFromString(webviewJson.optString("show_title"), false);

            JSONArray array = webviewJson.optJSONArray("buttons");
            // Cleared first so the result holds only the buttons parsed here. Without a buttons
            // array there are none.
            webveiwFrameRet.buttons.clear();
            // The null check on the array sits in the loop condition, so a missing "buttons" key
            // leaves the list empty, and entries that are not JSON objects are skipped.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;

                // optString turns a JSON number or a string into text, so both 3 and "3" parse to
                // 3.
                int buttonId = Integer.parseInt(obj.optString("buttonId"));
                int action = Integer.parseInt(obj.optString("action"));
                String name = obj.optString("name");
                webveiwFrameRet.buttons.add(new ButtonInfo(name, action, buttonId));
            }

            return webveiwFrameRet;

        } catch (JSONException e) {

            // Malformed JSON yields null rather than a partly filled object, so callers must check
            // the result.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将String值转换成Bool,只有string值为1才是true；空值时返回defaultValue
     *
     * @return boolean
     */
    private static boolean boolFromString(String strValue, boolean defaultValue) {
        if (strValue == null || strValue.length() == 0)
            return defaultValue;

        if ("1".equals(strValue))
            return true;

        return false;
    }

    /**
     * Whether has notch in screen.
     */
    public static boolean isNotch() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);

            // The property is read with a default of 0, and only the value 1 counts as a notch.
            int hasNotch = (Integer) (get.invoke(null, "ro.miui.notch", 0));
            return hasNotch == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * make sure the screen display in notch.
     */
    public static void setDisplayInNotch(Window w) {

        // 处理Xiaomi 刘海屏
        {
            final int FLAG_NOTCH_SUPPORT = 0x00000100;
            final int FLAG_NOTCH_PORTRAIT = 0x00000200;
            final int FLAG_NOTCH_LANDSCAPE = 0x00000400;

            // The three flags OR together to 0x700 and are set in one reflective call; a window
            // without addExtraFlags is left unchanged.
            int flag = FLAG_NOTCH_SUPPORT | FLAG_NOTCH_PORTRAIT | FLAG_NOTCH_LANDSCAPE;

            try {
                Method extraFlagField = Window.class.getMethod("addExtraFlags", int.class);
                extraFlagField.invoke(w, flag);
            } catch (Exception e) {

            }
        }
    }
}

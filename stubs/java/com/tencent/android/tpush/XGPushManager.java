package com.tencent.android.tpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Xinge push SDK's manager. It reaches no push server: it keeps the registrations
 * waiting for an answer, the tags, the bound accounts and the local notifications it is given.
 * The example or test plays the server with answerRegistrations or failRegistrations, which call
 * the waiting callbacks.
 */
public class XGPushManager {
    private static final List<XGIOperateCallback> waiting = new ArrayList<XGIOperateCallback>();
    public static final Set<String> tags = new LinkedHashSet<String>();
    public static final Set<String> accounts = new LinkedHashSet<String>();
    public static final Map<Long, XGLocalMessage> localMessages = new LinkedHashMap<Long, XGLocalMessage>();
    /** Whether the device is registered: a registration succeeded and no unregister followed. */
    public static boolean registered;
    private static long lastId;

    public static synchronized void registerPush(Context context, XGIOperateCallback callback) {
        waiting.add(callback);
    }

    /** The push server accepts every waiting registration with this device token. */
    public static void answerRegistrations(String token) {
        for (XGIOperateCallback callback : takeWaiting()) {
            registered = true;
            callback.onSuccess(token, 0);
        }
    }

    /** The push server refuses every waiting registration. */
    public static void failRegistrations(int errCode, String msg) {
        for (XGIOperateCallback callback : takeWaiting()) {
            callback.onFail(null, errCode, msg);
        }
    }

    private static synchronized List<XGIOperateCallback> takeWaiting() {
        List<XGIOperateCallback> taken = new ArrayList<XGIOperateCallback>(waiting);
        waiting.clear();
        return taken;
    }

    public static synchronized void setTag(Context context, String tag) {
        tags.add(tag);
    }

    public static synchronized void deleteTag(Context context, String tag) {
        tags.remove(tag);
    }

    public static synchronized void bindAccount(Context context, String account) {
        accounts.add(account);
    }

    public static synchronized void delAccount(Context context, String account) {
        accounts.remove(account);
    }

    /**
     * The callback is answered at once on the caller's thread, with null data and code 0, whereas
     * Xinge answers only after its server replies.
     */
    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        unregisterPush(context);
        if (callback != null) {
            callback.onSuccess(null, 0);
        }
    }

    public static synchronized void unregisterPush(Context context) {
        registered = false;
    }

    public static synchronized void clearLocalNotifications(Context context) {
        localMessages.clear();
    }

    /** Keeps the notification and returns its id, counted from 1 in this process. */
    public static synchronized long addLocalNotification(Context context, XGLocalMessage message) {
        localMessages.put(++lastId, message);
        return lastId;
    }

    /** Forgets everything, as a new install would. */
    public static synchronized void reset() {
        waiting.clear();
        tags.clear();
        accounts.clear();
        localMessages.clear();
        registered = false;
        XGPushConfig.values.clear();
    }
}

/*
 * Stand-in for the MSDK native core, libMSDKSystem.so. MLog's LOG_* print through
 * android.util.Log. Every other native logs "Class.method(args)" under the tag "MSDKCore" and
 * returns a neutral value (0, false, null or ""; WGGetEncodeUrl gives its URL back unchanged);
 * WXEntry.isMSDKInited answers whether MSDKInterfaceNative.init ran, and WGGetLoginRecord answers
 * with the QQ login that QQSdk.sdkLoginComplete handed over. It routes nothing: whatever the core would call in Java, an
 * example or test calls as the core would.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int msdk_inited = 0;

static void log_println(JNIEnv *env, int priority, const char *tag, const char *text) {
  jclass log = (*env)->FindClass(env, "android/util/Log");
  if (log == NULL) return;
  jmethodID println = (*env)->GetStaticMethodID(env, log, "println", "(ILjava/lang/String;Ljava/lang/String;)I");
  if (println != NULL) {
    jstring jtag = (*env)->NewStringUTF(env, tag);
    jstring jtext = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, println, priority, jtag, jtext);
    (*env)->DeleteLocalRef(env, jtag);
    (*env)->DeleteLocalRef(env, jtext);
  }
  (*env)->DeleteLocalRef(env, log);
}

/* Appends a Java string (or "null") to out. */
static size_t append_string(JNIEnv *env, char *out, size_t used, size_t size, jstring s) {
  if (s == NULL) return used + snprintf(out + used, used < size ? size - used : 0, "null");
  const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
  used += snprintf(out + used, used < size ? size - used : 0, "%s", chars);
  (*env)->ReleaseStringUTFChars(env, s, chars);
  return used;
}

/*
 * Logs name(args) under "MSDKCore". Each letter of types takes one argument:
 * s string, i int, z boolean, j long, d double, b byte array (shown by its length), o other object.
 */
static void log_call(JNIEnv *env, const char *name, const char *types, ...) {
  char text[4096];
  size_t size = sizeof text;
  size_t used = snprintf(text, size, "%s(", name);
  va_list args;
  va_start(args, types);
  for (const char *t = types; *t; t++) {
    if (t != types && used < size) used += snprintf(text + used, size - used, ", ");
    if (used >= size) break;
    switch (*t) {
      case 's': used = append_string(env, text, used, size, va_arg(args, jstring)); break;
      case 'i': used += snprintf(text + used, size - used, "%d", va_arg(args, int)); break;
      case 'z': used += snprintf(text + used, size - used, "%s", va_arg(args, int) ? "true" : "false"); break;
      case 'j': used += snprintf(text + used, size - used, "%lld", (long long) va_arg(args, jlong)); break;
      case 'd': used += snprintf(text + used, size - used, "%g", va_arg(args, double)); break;
      case 'b': {
        jbyteArray bytes = va_arg(args, jbyteArray);
        if (bytes == NULL) used += snprintf(text + used, size - used, "null");
        else used += snprintf(text + used, size - used, "byte[%d]", (int) (*env)->GetArrayLength(env, bytes));
        break;
      }
      default: used += snprintf(text + used, size - used, "%s", va_arg(args, jobject) == NULL ? "null" : "object");
    }
  }
  va_end(args);
  if (used < size) snprintf(text + used, size - used, ")");
  else strcpy(text + size - 5, "...)");
  log_println(env, 4, "MSDKCore", text);
}

/* MLog: "[Class.method:line] message" under the given tag. */
static void mlog(JNIEnv *env, int priority, jstring tag, jstring cls, jstring method, jint line, jstring msg) {
  size_t size = 256;
  if (msg != NULL) size += (*env)->GetStringUTFLength(env, msg);
  char *text = malloc(size);
  if (text == NULL) return;
  size_t used = snprintf(text, size, "[");
  used = append_string(env, text, used, size, cls);
  used += snprintf(text + used, used < size ? size - used : 0, ".");
  used = append_string(env, text, used, size, method);
  used += snprintf(text + used, used < size ? size - used : 0, ":%d] ", (int) line);
  append_string(env, text, used, size, msg);
  const char *ctag = tag == NULL ? NULL : (*env)->GetStringUTFChars(env, tag, NULL);
  log_println(env, priority, ctag == NULL ? "MSDK" : ctag, text);
  if (ctag != NULL) (*env)->ReleaseStringUTFChars(env, tag, ctag);
  free(text);
}

#define MLOG(NAME, PRIORITY) \
  JNIEXPORT void JNICALL Java_com_tencent_msdk_framework_mlog_MLog_##NAME(JNIEnv *env, jclass cls, \
      jstring tag, jstring shortCls, jstring method, jint line, jstring msg) { \
    (void) cls; \
    mlog(env, PRIORITY, tag, shortCls, method, line, msg); \
  }
MLOG(LOG_1VERBOSE, 2)
MLOG(LOG_1DEBUG, 3)
MLOG(LOG_1INFO, 4)
MLOG(LOG_1WARN, 5)
MLOG(LOG_1ERROR, 6)
MLOG(LOG_1FALAL, 7)

#define NATIVE(CLASS, NAME) Java_com_tencent_msdk_##CLASS##_##NAME
#define API(NAME) NATIVE(api_refactor_MSDKInterfaceNative, NAME)

JNIEXPORT void JNICALL API(init)(JNIEnv *env, jclass c) {
  (void) c;
  msdk_inited = 1;
  log_call(env, "MSDKInterfaceNative.init", "");
}

JNIEXPORT void JNICALL API(onResume)(JNIEnv *env, jclass c) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.onResume", "");
}

JNIEXPORT void JNICALL API(onStop)(JNIEnv *env, jclass c) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.onStop", "");
}

JNIEXPORT void JNICALL API(onDestroy)(JNIEnv *env, jclass c) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.onDestroy", "");
}

/* The QQ login that QQSdk.sdkLoginComplete handed over, as its JSON answer. */
static jobject qq_login_json = NULL;

static jstring json_string(JNIEnv *env, jobject json, const char *key) {
  jclass cls = (*env)->GetObjectClass(env, json);
  jmethodID opt = (*env)->GetMethodID(env, cls, "optString", "(Ljava/lang/String;)Ljava/lang/String;");
  jstring name = (*env)->NewStringUTF(env, key);
  jstring value = (jstring) (*env)->CallObjectMethod(env, json, opt, name);
  (*env)->DeleteLocalRef(env, name);
  (*env)->DeleteLocalRef(env, cls);
  return value;
}

/*
 * Fills the record of the QQ login that completed, if any: open_id and the QQ access token (type
 * 1, expiring after expires_in seconds from the answer), and answers the platform, 2 for QQ, or 0.
 */
JNIEXPORT jint JNICALL API(WGGetLoginRecord)(JNIEnv *env, jclass c, jobject ret) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGGetLoginRecord", "o", ret);
  if (qq_login_json == NULL || ret == NULL) return 0;
  jclass json_class = (*env)->FindClass(env, "org/json/JSONObject");
  jobject json = (*env)->NewObject(env, json_class, (*env)->GetMethodID(env, json_class, "<init>", "(Ljava/lang/String;)V"),
                                   qq_login_json);
  if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
  jclass login_class = (*env)->GetObjectClass(env, ret);
  (*env)->SetIntField(env, ret, (*env)->GetFieldID(env, login_class, "platform", "I"), 2);
  (*env)->SetObjectField(env, ret, (*env)->GetFieldID(env, login_class, "open_id", "Ljava/lang/String;"),
                         json_string(env, json, "openid"));
  jlong expires = (*env)->CallLongMethod(env, json, (*env)->GetMethodID(env, json_class, "optLong", "(Ljava/lang/String;)J"),
                                         (*env)->NewStringUTF(env, "expires_in"));
  jclass token_class = (*env)->FindClass(env, "com/tencent/msdk/api/TokenRet");
  jobject token = (*env)->NewObject(env, token_class, (*env)->GetMethodID(env, token_class, "<init>", "(ILjava/lang/String;J)V"),
                                    1, json_string(env, json, "access_token"), expires);
  jobject tokens = (*env)->GetObjectField(env, ret, (*env)->GetFieldID(env, login_class, "token", "Ljava/util/Vector;"));
  jclass vector_class = (*env)->GetObjectClass(env, tokens);
  (*env)->CallBooleanMethod(env, tokens, (*env)->GetMethodID(env, vector_class, "add", "(Ljava/lang/Object;)Z"), token);
  return 2;
}

JNIEXPORT jstring JNICALL API(WGGetVersion)(JNIEnv *env, jclass c) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGGetVersion", "");
  return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL API(WGOpenUrl__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jclass c, jstring url, jstring ext) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGOpenUrl", "ss", url, ext);
}

JNIEXPORT void JNICALL API(WGOpenUrl__Ljava_lang_String_2IZLjava_lang_String_2)(JNIEnv *env, jclass c, jstring url,
    jint screenDir, jboolean fullScreen, jstring ext) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGOpenUrl", "sizs", url, screenDir, (int) fullScreen, ext);
}

JNIEXPORT jstring JNICALL API(WGGetEncodeUrl)(JNIEnv *env, jclass c, jstring url, jstring ext) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGGetEncodeUrl", "ss", url, ext);
  /* No login to sign with here: the URL comes back as it went in. */
  return url;
}

JNIEXPORT void JNICALL API(WGSendToQQ)(JNIEnv *env, jclass c, jint scene, jstring content, jstring desc,
    jstring link, jstring img, jint ext, jstring appInfo, jstring badge) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGSendToQQ", "issssiss", scene, content, desc, link, img, ext, appInfo, badge);
}

JNIEXPORT void JNICALL API(WGSendToQQWithMusic)(JNIEnv *env, jclass c, jint scene, jstring title, jstring desc,
    jstring music, jstring musicData, jstring img) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGSendToQQWithMusic", "isssss", scene, title, desc, music, musicData, img);
}

JNIEXPORT void JNICALL API(WGSendToQQWithPhoto__ILjava_lang_String_2)(JNIEnv *env, jclass c, jint scene, jstring path) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGSendToQQWithPhoto", "is", scene, path);
}

JNIEXPORT void JNICALL API(WGSendToWeixin)(JNIEnv *env, jclass c, jstring title, jstring desc, jstring tag,
    jbyteArray thumb, jint thumbLen, jstring ext, jstring badge) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGSendToWeixin", "sssbiss", title, desc, tag, thumb, thumbLen, ext, badge);
}

JNIEXPORT void JNICALL API(WGSendToWeixinWithMusic)(JNIEnv *env, jclass c, jint scene, jstring content,
    jstring music, jstring link, jstring lowBand, jstring musicData, jbyteArray thumb, jint ext, jstring badge,
    jstring appInfo) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGSendToWeixinWithMusic", "isssssbiss", scene, content, music, link, lowBand,
      musicData, thumb, ext, badge, appInfo);
}

JNIEXPORT void JNICALL API(WGSendToWeixinWithPhotoPath)(JNIEnv *env, jclass c, jint scene, jstring content,
    jstring photo, jstring badge, jstring appInfo) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGSendToWeixinWithPhotoPath", "issss", scene, content, photo, badge, appInfo);
}

JNIEXPORT void JNICALL API(WGSendToWeixinWithUrl)(JNIEnv *env, jclass c, jint scene, jstring title, jstring desc,
    jstring url, jstring appInfo, jbyteArray thumb, jint thumbLen, jstring ext, jstring badge) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGSendToWeixinWithUrl", "issssbiss", scene, title, desc, url, appInfo, thumb,
      thumbLen, ext, badge);
}

JNIEXPORT void JNICALL API(WGBuglyLog)(JNIEnv *env, jclass c, jint level, jstring log) {
  (void) c;
  log_call(env, "MSDKInterfaceNative.WGBuglyLog", "is", level, log);
}

JNIEXPORT void JNICALL NATIVE(sdkwrapper_bugly_BuglySdk, OnCrashNotify)(JNIEnv *env, jclass c, jint type,
    jstring typeName, jstring message, jstring stack) {
  (void) c;
  log_call(env, "BuglySdk.OnCrashNotify", "isss", type, typeName, message, stack);
}

JNIEXPORT jstring JNICALL NATIVE(sdkwrapper_bugly_BuglySdk, OnCrashExtMessageNotify)(JNIEnv *env, jclass c) {
  (void) c;
  log_call(env, "BuglySdk.OnCrashExtMessageNotify", "");
  return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jbyteArray JNICALL NATIVE(sdkwrapper_bugly_BuglySdk, OnCrashExtDataNotify)(JNIEnv *env, jclass c) {
  (void) c;
  log_call(env, "BuglySdk.OnCrashExtDataNotify", "");
  return NULL;
}

JNIEXPORT void JNICALL NATIVE(framework_tools_NetworkChangeReceiver, OnReachabilityChanged)(JNIEnv *env, jclass c,
    jint mode) {
  (void) c;
  log_call(env, "NetworkChangeReceiver.OnReachabilityChanged", "i", mode);
}

JNIEXPORT jboolean JNICALL NATIVE(weixin_WXEntry, isMSDKInited)(JNIEnv *env, jclass c) {
  (void) c;
  log_call(env, "WXEntry.isMSDKInited", "");
  return msdk_inited ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL NATIVE(framework_msdkview_ViewManager, sendToNative)(JNIEnv *env, jobject self,
    jstring message) {
  (void) self;
  log_call(env, "ViewManager.sendToNative", "s", message);
}

#define QQ(NAME) NATIVE(sdkwrapper_qq_QQSdk, NAME)
#define WX(NAME) NATIVE(sdkwrapper_wx_WXSdk, NAME)

JNIEXPORT void JNICALL QQ(sdkLoginComplete)(JNIEnv *env, jclass c, jstring json) {
  (void) c;
  log_call(env, "QQSdk.sdkLoginComplete", "s", json);
  if (qq_login_json != NULL) (*env)->DeleteGlobalRef(env, qq_login_json);
  qq_login_json = json == NULL ? NULL : (*env)->NewGlobalRef(env, json);
}

JNIEXPORT void JNICALL QQ(sdkLoginError)(JNIEnv *env, jclass c, jint code, jstring msg, jstring detail) {
  (void) c;
  log_call(env, "QQSdk.sdkLoginError", "iss", code, msg, detail);
}

JNIEXPORT void JNICALL QQ(sdkLoginCancel)(JNIEnv *env, jclass c) {
  (void) c;
  log_call(env, "QQSdk.sdkLoginCancel", "");
}

JNIEXPORT void JNICALL QQ(loginFail)(JNIEnv *env, jclass c, jint flag, jstring msg) {
  (void) c;
  log_call(env, "QQSdk.loginFail", "is", flag, msg);
}

JNIEXPORT void JNICALL QQ(platformEvent)(JNIEnv *env, jclass c, jstring msg) {
  (void) c;
  log_call(env, "QQSdk.platformEvent", "s", msg);
}

JNIEXPORT void JNICALL QQ(ShareComplete)(JNIEnv *env, jclass c) {
  (void) c;
  log_call(env, "QQSdk.ShareComplete", "");
}

JNIEXPORT void JNICALL QQ(ShareError)(JNIEnv *env, jclass c, jstring msg) {
  (void) c;
  log_call(env, "QQSdk.ShareError", "s", msg);
}

JNIEXPORT void JNICALL QQ(ShareCancel)(JNIEnv *env, jclass c) {
  (void) c;
  log_call(env, "QQSdk.ShareCancel", "");
}

JNIEXPORT void JNICALL QQ(getUnionIDComplete)(JNIEnv *env, jclass c, jstring id) {
  (void) c;
  log_call(env, "QQSdk.getUnionIDComplete", "s", id);
}

JNIEXPORT void JNICALL QQ(getUnionIDCancle)(JNIEnv *env, jclass c) {
  (void) c;
  log_call(env, "QQSdk.getUnionIDCancle", "");
}

JNIEXPORT void JNICALL QQ(getUnionIDError)(JNIEnv *env, jclass c, jstring msg) {
  (void) c;
  log_call(env, "QQSdk.getUnionIDError", "s", msg);
}

JNIEXPORT void JNICALL WX(loginFail)(JNIEnv *env, jclass c, jint code, jstring desc) {
  (void) c;
  log_call(env, "WXSdk.loginFail", "is", code, desc);
}

JNIEXPORT void JNICALL WX(platformReqEvent)(JNIEnv *env, jclass c, jstring data) {
  (void) c;
  log_call(env, "WXSdk.platformReqEvent", "s", data);
}

JNIEXPORT void JNICALL WX(platformRespEvent)(JNIEnv *env, jclass c, jstring data) {
  (void) c;
  log_call(env, "WXSdk.platformRespEvent", "s", data);
}

#define MYAPP(NAME) NATIVE(sdkwrapper_myapp_Myapp, NAME)

JNIEXPORT void JNICALL MYAPP(onDownloadYYBStateChanged)(JNIEnv *env, jclass c, jstring url, jint state, jint code,
    jstring msg) {
  (void) c;
  log_call(env, "Myapp.onDownloadYYBStateChanged", "siis", url, state, code, msg);
}

JNIEXPORT void JNICALL MYAPP(onDownloadYYBProgressChanged)(JNIEnv *env, jclass c, jstring url, jlong received,
    jlong total) {
  (void) c;
  log_call(env, "Myapp.onDownloadYYBProgressChanged", "sjj", url, received, total);
}

JNIEXPORT void JNICALL MYAPP(onDownloadAppStateChanged)(JNIEnv *env, jclass c, jint state, jint code, jstring msg) {
  (void) c;
  log_call(env, "Myapp.onDownloadAppStateChanged", "iis", state, code, msg);
}

JNIEXPORT void JNICALL MYAPP(onDownloadAppProgressChanged)(JNIEnv *env, jclass c, jlong received, jlong total) {
  (void) c;
  log_call(env, "Myapp.onDownloadAppProgressChanged", "jj", received, total);
}

JNIEXPORT void JNICALL MYAPP(onCheckNeedUpdateInfo)(JNIEnv *env, jclass c, jlong apkSize, jstring feature,
    jlong patchSize, jint status, jstring url, jint method) {
  (void) c;
  log_call(env, "Myapp.onCheckNeedUpdateInfo", "jsjisi", apkSize, feature, patchSize, status, url, method);
}

#define LBS(NAME) NATIVE(sdkwrapper_lbs_Lbs, NAME)

JNIEXPORT void JNICALL LBS(locationSucceed)(JNIEnv *env, jclass c, jint type, jdouble latitude, jdouble longitude,
    jstring city, jstring district, jstring address) {
  (void) c;
  log_call(env, "Lbs.locationSucceed", "iddsss", type, latitude, longitude, city, district, address);
}

JNIEXPORT void JNICALL LBS(locationFail)(JNIEnv *env, jclass c, jint type, jint code) {
  (void) c;
  log_call(env, "Lbs.locationFail", "ii", type, code);
}

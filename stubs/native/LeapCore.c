/*
 * Stand-in for the LEAP native core. Each native logs its call and arguments under the tag
 * "LeapCore" through android.util.Log and returns a neutral value. It calls nothing back: whatever
 * the core would send to Java, an example or test sends as the core would.
 */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *text) {
  jclass log = (*env)->FindClass(env, "android/util/Log");
  if (log == NULL) return;
  jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  if (i != NULL) {
    jstring tag = (*env)->NewStringUTF(env, "LeapCore");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
  }
  (*env)->DeleteLocalRef(env, log);
}

static void log_buffer(JNIEnv *env, const char *name, jbyteArray buffer, jint size) {
  char text[160];
  snprintf(text, sizeof text, "%s(byte[%d], %d)", name,
           buffer == NULL ? -1 : (int) (*env)->GetArrayLength(env, buffer), (int) size);
  log_call(env, text);
}

static jlong next_async_id = 1;

JNIEXPORT jboolean JNICALL
Java_com_tencent_gcloud_leap_LeapClientImpl_nativeInitialize(JNIEnv *env, jobject self, jbyteArray info, jint size) {
  (void) self;
  log_buffer(env, "LeapClientImpl.nativeInitialize", info, size);
  return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_tencent_gcloud_leap_LeapClientImpl_nativeSetLoginRet(JNIEnv *env, jobject self, jbyteArray ret, jint size, jstring appid) {
  (void) self;
  const char *id = appid == NULL ? NULL : (*env)->GetStringUTFChars(env, appid, NULL);
  char text[200];
  snprintf(text, sizeof text, "LeapClientImpl.nativeSetLoginRet(byte[%d], %d, %s)",
           ret == NULL ? -1 : (int) (*env)->GetArrayLength(env, ret), (int) size, id == NULL ? "null" : id);
  if (id != NULL) (*env)->ReleaseStringUTFChars(env, appid, id);
  log_call(env, text);
}

JNIEXPORT void JNICALL
Java_com_tencent_gcloud_leap_LeapClientImpl_nativeSignIn(JNIEnv *env, jobject self, jint channel) {
  (void) self;
  char text[80];
  snprintf(text, sizeof text, "LeapClientImpl.nativeSignIn(%d)", (int) channel);
  log_call(env, text);
}

JNIEXPORT void JNICALL
Java_com_tencent_gcloud_leap_LeapClientImpl_nativeSignOut(JNIEnv *env, jobject self) {
  (void) self;
  log_call(env, "LeapClientImpl.nativeSignOut()");
}

JNIEXPORT void JNICALL
Java_com_tencent_gcloud_leap_LeapClientImpl_nativeUpdate(JNIEnv *env, jobject self) {
  (void) self;
  log_call(env, "LeapClientImpl.nativeUpdate()");
}

JNIEXPORT void JNICALL
Java_com_tencent_gcloud_leap_LeapClientImpl_nativeQuit(JNIEnv *env, jobject self) {
  (void) self;
  log_call(env, "LeapClientImpl.nativeQuit()");
}

/* There is no stored record: the buffer stays as Java made it, all zero. */
JNIEXPORT jint JNICALL
Java_com_tencent_gcloud_leap_extend_ExtendService_nativeExtendGetRecord(JNIEnv *env, jobject self, jbyteArray bytes) {
  (void) self;
  log_buffer(env, "ExtendService.nativeExtendGetRecord", bytes, bytes == NULL ? -1 : (*env)->GetArrayLength(env, bytes));
  return 0;
}

JNIEXPORT jlong JNICALL
Java_com_tencent_gcloud_leap_extend_ExtendService_nativeCheckSession(JNIEnv *env, jobject self, jbyteArray buffer, jint length) {
  (void) self;
  log_buffer(env, "ExtendService.nativeCheckSession", buffer, length);
  return next_async_id++;
}

JNIEXPORT jlong JNICALL
Java_com_tencent_gcloud_leap_extend_ExtendService_nativeReportExcute(JNIEnv *env, jobject self, jbyteArray buffer, jint length) {
  (void) self;
  log_buffer(env, "ExtendService.nativeReportExcute", buffer, length);
  return next_async_id++;
}

/*
 * Stand-in for the game's native library (libgame.so, the C++ game on Cocos2d-x).
 * Every Java `native` method of the project is defined here. Each one records its call, one line such as
 * "onAdFinished(admob, 3, 0)", in the Java recorder org.cocos2dx.lib.GameRecorder, which prints it.
 * CanShowAdImmediately answers true.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* sig: one letter per argument: S String, I int, Z boolean. */
static void record(JNIEnv *env, const char *name, const char *sig, ...)
{
    char line[8192];
    size_t n = (size_t)snprintf(line, sizeof line, "%s(", name);
    va_list ap;
    va_start(ap, sig);
    for (const char *c = sig; *c && n < sizeof line; c++) {
        const char *sep = c == sig ? "" : ", ";
        if (*c == 'S') {
            jstring s = va_arg(ap, jstring);
            const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
            n += (size_t)snprintf(line + n, sizeof line - n, "%s%s", sep, chars ? chars : "null");
            if (chars) (*env)->ReleaseStringUTFChars(env, s, chars);
        } else if (*c == 'Z') {
            n += (size_t)snprintf(line + n, sizeof line - n, "%s%s", sep, va_arg(ap, int) ? "true" : "false");
        } else {
            n += (size_t)snprintf(line + n, sizeof line - n, "%s%d", sep, va_arg(ap, int));
        }
    }
    va_end(ap);
    if (n < sizeof line) snprintf(line + n, sizeof line - n, ")");
    jclass recorder = (*env)->FindClass(env, "org/cocos2dx/lib/GameRecorder");
    if (recorder == NULL) return;
    jmethodID method = (*env)->GetStaticMethodID(env, recorder, "record", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, recorder, method, (*env)->NewStringUTF(env, line));
}

#define NATIVE(cls, name) JNIEXPORT void JNICALL Java_##cls##_##name

/* com.norrolix.jni.WTCJNIBridge */
NATIVE(com_norrolix_jni_WTCJNIBridge, openAppByRewardKey)(JNIEnv *e, jclass c, jstring a)
{ record(e, "openAppByRewardKey", "S", a); }
NATIVE(com_norrolix_jni_WTCJNIBridge, setUrlParameters)(JNIEnv *e, jclass c, jstring a)
{ record(e, "setUrlParameters", "S", a); }
NATIVE(com_norrolix_jni_WTCJNIBridge, onGetLocalNotification)(JNIEnv *e, jclass c, jstring a)
{ record(e, "onGetLocalNotification", "S", a); }

/* com.brilano.zensdk.ZenSDK */
NATIVE(com_brilano_zensdk_ZenSDK, nativeSendJsEvent)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "SendJsEvent", "SS", a, b); }

/* com.brilano.paymentsmall.ZenPaymentChannelManager */
NATIVE(com_brilano_paymentsmall_ZenPaymentChannelManager, NativeDidCompletedTransaction)(JNIEnv *e, jclass c, jint r, jstring a, jstring b)
{ record(e, "NativeDidCompletedTransaction", "ISS", r, a, b); }
NATIVE(com_brilano_paymentsmall_ZenPaymentChannelManager, NativeOnGetProductList)(JNIEnv *e, jclass c, jint r, jstring a, jstring b)
{ record(e, "NativeOnGetProductList", "ISS", r, a, b); }
NATIVE(com_brilano_paymentsmall_ZenPaymentChannelManager, NativeOnGetUnverifiedReceiptList)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "NativeOnGetUnverifiedReceiptList", "SS", a, b); }
NATIVE(com_brilano_paymentsmall_ZenPaymentChannelManager, NativeOnConsumeTransaction)(JNIEnv *e, jclass c, jint r, jstring a)
{ record(e, "NativeOnConsumeTransaction", "IS", r, a); }
NATIVE(com_brilano_paymentsmall_ZenPaymentChannelManager, NativeOnGetSubscriptionList)(JNIEnv *e, jclass c, jint r, jstring a, jstring b)
{ record(e, "NativeOnGetSubscriptionList", "ISS", r, a, b); }

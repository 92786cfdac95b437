/*
 * Stand-in for the game's native library (libgame.so, the C++ game on Cocos2d-x).
 * Every Java `native` method of the project is defined here. Each one records its call, one line such as
 * "onAdFinished(admob, 3, 0)", in the Java recorder org.cocos2dx.lib.GameRecorder, which prints it.
 * CanShowAdImmediately answers GameRecorder.canShowAdImmediately.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* sig: one letter per argument: S String, I int, Z boolean, A String[] and N int[] (written "[a, b]", or null). */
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
        } else if (*c == 'A' || *c == 'N') {
            jarray a = va_arg(ap, jarray);
            jsize count = a ? (*env)->GetArrayLength(env, a) : 0;
            jint *ints = (a && *c == 'N') ? (*env)->GetIntArrayElements(env, (jintArray)a, NULL) : NULL;
            n += (size_t)snprintf(line + n, sizeof line - n, "%s%s", sep, a ? "[" : "null");
            for (jsize i = 0; i < count && n < sizeof line; i++) {
                const char *isep = i ? ", " : "";
                if (ints) {
                    n += (size_t)snprintf(line + n, sizeof line - n, "%s%d", isep, (int)ints[i]);
                } else {
                    jstring s = (jstring)(*env)->GetObjectArrayElement(env, (jobjectArray)a, i);
                    const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
                    n += (size_t)snprintf(line + n, sizeof line - n, "%s%s", isep, chars ? chars : "null");
                    if (chars) (*env)->ReleaseStringUTFChars(env, s, chars);
                }
            }
            if (ints) (*env)->ReleaseIntArrayElements(env, (jintArray)a, ints, JNI_ABORT);
            if (a && n < sizeof line) n += (size_t)snprintf(line + n, sizeof line - n, "]");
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

/* com.brilano.ad.banner.ZenBannerAdListener */
NATIVE(com_brilano_ad_banner_ZenBannerAdListener, nativeOnShowBannerAd)(JNIEnv *e, jclass c, jstring a, jstring b, jobjectArray l, jobjectArray u)
{ record(e, "onShowBannerAd", "SSAA", a, b, l, u); }

/* com.brilano.ad.loading.fbnative.ZenFbNativeLoadingAd */
NATIVE(com_brilano_ad_loading_fbnative_ZenFbNativeLoadingAd, informFbNativeLoadingAdDone)(JNIEnv *e, jclass c)
{ record(e, "informFbNativeLoadingAdDone", ""); }

/* com.brilano.ad: interstitial channels (ZenSDKAdChannel, ZenAdManager, ZenAdUtils) */
NATIVE(com_brilano_ad_ZenSDKAdChannel, onAdFinished)(JNIEnv *e, jclass c, jstring a, jint f, jint r)
{ record(e, "onAdFinished", "SII", a, f, r); }
NATIVE(com_brilano_ad_ZenAdManager, OnRegisterAdChannel)(JNIEnv *e, jclass c, jstring a, jint t, jboolean s, jboolean p)
{ record(e, "OnRegisterAdChannel", "SIZZ", a, t, s, p); }
/* Not recorded: a question. The answer is GameRecorder.canShowAdImmediately (true unless a test or the start says). */
JNIEXPORT jboolean JNICALL Java_com_brilano_ad_ZenAdManager_CanShowAdImmediately(JNIEnv *e, jclass c)
{
    jclass recorder = (*e)->FindClass(e, "org/cocos2dx/lib/GameRecorder");
    if (recorder == NULL) return JNI_TRUE;
    jfieldID field = (*e)->GetStaticFieldID(e, recorder, "canShowAdImmediately", "Z");
    return field ? (*e)->GetStaticBooleanField(e, recorder, field) : JNI_TRUE;
}
NATIVE(com_brilano_ad_ZenAdUtils, logAdLoadTime)(JNIEnv *e, jclass c, jstring a, jint t)
{ record(e, "logAdLoadTime", "SI", a, t); }
NATIVE(com_brilano_ad_ZenAdUtils, logIntervalBetweenAdLoadedToAdShown)(JNIEnv *e, jclass c, jstring a, jint t)
{ record(e, "logIntervalBetweenAdLoadedToAdShown", "SI", a, t); }
NATIVE(com_brilano_ad_ZenAdUtils, logReloadOutOfDateAds)(JNIEnv *e, jclass c, jstring a, jstring b, jint t)
{ record(e, "logReloadOutOfDateAds", "SSI", a, b, t); }

/* com.torreno.ad.ZenInterstitialAdListener */
NATIVE(com_torreno_ad_ZenInterstitialAdListener, nativeOnTryLoadAd)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "onTryLoadAd", "SS", a, b); }
NATIVE(com_torreno_ad_ZenInterstitialAdListener, nativeOnLoadAdSucceeded)(JNIEnv *e, jclass c, jstring a, jstring b, jint t)
{ record(e, "onLoadAdSucceeded", "SSI", a, b, t); }
NATIVE(com_torreno_ad_ZenInterstitialAdListener, nativeOnLoadAdFailed)(JNIEnv *e, jclass c, jstring a, jstring b, jstring r)
{ record(e, "onLoadAdFailed", "SSS", a, b, r); }
NATIVE(com_torreno_ad_ZenInterstitialAdListener, nativeOnShowAd)(JNIEnv *e, jclass c, jstring a, jstring b, jboolean p, jobjectArray l, jobjectArray u)
{ record(e, "onShowAd", "SSZAA", a, b, p, l, u); }
NATIVE(com_torreno_ad_ZenInterstitialAdListener, nativeOnShowAdSucceeded)(JNIEnv *e, jclass c, jstring a, jint f, jstring b, jintArray l)
{ record(e, "onShowAdSucceeded", "SISN", a, f, b, l); }
NATIVE(com_torreno_ad_ZenInterstitialAdListener, nativeOnShowAdFailed)(JNIEnv *e, jclass c, jstring a, jint f)
{ record(e, "onShowAdFailed", "SI", a, f); }
NATIVE(com_torreno_ad_ZenInterstitialAdListener, nativeOnClickAd)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "onClickAd", "SS", a, b); }

/* com.brilano.rewardedvideo.v2.ZenRewardedVideoHelper: rewarded video events, recorded as "rv.<event>" */
NATIVE(com_brilano_rewardedvideo_v2_ZenRewardedVideoHelper, nativeOnDidReceive)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "rv.onDidReceive", "SS", a, b); }
NATIVE(com_brilano_rewardedvideo_v2_ZenRewardedVideoHelper, nativeOnFailedToLoad)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "rv.onFailedToLoad", "SS", a, b); }
NATIVE(com_brilano_rewardedvideo_v2_ZenRewardedVideoHelper, nativeOnAdDidOpen)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "rv.onAdDidOpen", "SS", a, b); }
NATIVE(com_brilano_rewardedvideo_v2_ZenRewardedVideoHelper, nativeOnAdDidClose)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "rv.onAdDidClose", "SS", a, b); }
NATIVE(com_brilano_rewardedvideo_v2_ZenRewardedVideoHelper, nativeOnRewarded)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "rv.onRewarded", "SS", a, b); }
NATIVE(com_brilano_rewardedvideo_v2_ZenRewardedVideoHelper, nativeOnClickAd)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "rv.onClickAd", "SS", a, b); }
NATIVE(com_brilano_rewardedvideo_v2_ZenRewardedVideoHelper, nativeOnFailedToShow)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "rv.onFailedToShow", "SS", a, b); }
NATIVE(com_brilano_rewardedvideo_v2_ZenRewardedVideoHelper, nativeOnDidExpire)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "rv.onDidExpire", "SS", a, b); }
NATIVE(com_brilano_rewardedvideo_v2_ZenRewardedVideoHelper, nativeOnAutoCachedAdWillShow)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "rv.onAutoCachedAdWillShow", "SS", a, b); }
NATIVE(com_brilano_rewardedvideo_v2_ZenRewardedVideoHelper, nativeOnAutoCachedAdDidClose)(JNIEnv *e, jclass c, jstring a, jstring b)
{ record(e, "rv.onAutoCachedAdDidClose", "SS", a, b); }

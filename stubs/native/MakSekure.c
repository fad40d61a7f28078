/* Stand-in for the native library libMakSekure: MitAdsService() gives the ads service base URL. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* Returns system property "maksekure.ads.url", else env MAKSEKURE_ADS_URL, else "", ending in '/'. */
JNIEXPORT jstring JNICALL Java_bma_apps_studio_sunrise_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject thiz)
{
    char buf[2048] = "";
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "maksekure.ads.url"));
    if (val != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, val, NULL);
        strncpy(buf, s, sizeof(buf) - 2);
        (*env)->ReleaseStringUTFChars(env, val, s);
    } else if (getenv("MAKSEKURE_ADS_URL") != NULL) {
        strncpy(buf, getenv("MAKSEKURE_ADS_URL"), sizeof(buf) - 2);
    }
    size_t n = strlen(buf);
    if (n > 0 && buf[n - 1] != '/') strcat(buf, "/");
    return (*env)->NewStringUTF(env, buf);
}

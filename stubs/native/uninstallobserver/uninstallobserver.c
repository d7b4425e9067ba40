/*
 * libuninstallobserver stand-in: the JNI side of UninstallObserverHelper (helper/ and jni/). The
 * real library forks a watcher that waits for the app's data directory to disappear and then opens
 * the uninstall survey in the browser. An app running in the test host is never uninstalled, so
 * this stand-in starts no watcher and answers null, which the callers ignore.
 */
#include <jni.h>

static jstring start_work(JNIEnv *env) {
    (void) env;
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_jalnerel_mobilecare_helper_UninstallObserverHelper_startWork(JNIEnv *env, jclass clazz,
        jobject context, jstring dataDir, jstring surveyUrl, jstring browser, jint version) {
    (void) clazz; (void) context; (void) dataDir; (void) surveyUrl; (void) browser; (void) version;
    return start_work(env);
}

JNIEXPORT jstring JNICALL
Java_com_jalnerel_mobilecare_jni_UninstallObserverHelper_startWork(JNIEnv *env, jclass clazz,
        jobject context, jstring appDir, jstring url, jstring deviceId, jint osVersion) {
    (void) clazz; (void) context; (void) appDir; (void) url; (void) deviceId; (void) osVersion;
    return start_work(env);
}

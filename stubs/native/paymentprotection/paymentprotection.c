/*
 * libpaymentprotection stand-in: the JNI side of jni/PapScanHelper, the payment guard's four
 * environment scans (apps, web, email, SMS) that helper/PapScanner runs one after the other. The
 * real library is a scan engine and is not rebuilt: each scan here checks nothing and answers 0,
 * no risk found; PapScanner reads no result but scan3's, which it ignores.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_jalnerel_mobilecare_jni_PapScanHelper_scan1(JNIEnv *env, jclass clazz, jobject context) {
    (void) env; (void) clazz; (void) context;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_jalnerel_mobilecare_jni_PapScanHelper_scan2(JNIEnv *env, jclass clazz, jobject context) {
    (void) env; (void) clazz; (void) context;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_jalnerel_mobilecare_jni_PapScanHelper_scan3(JNIEnv *env, jclass clazz, jobject context) {
    (void) env; (void) clazz; (void) context;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_jalnerel_mobilecare_jni_PapScanHelper_scan4(JNIEnv *env, jclass clazz, jobject context) {
    (void) env; (void) clazz; (void) context;
    return 0;
}

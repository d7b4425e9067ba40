/*
 * libcommon stand-in: the shared library the app loads before libcryptoapi and the engine
 * libraries (CryptoApi.loadLibraries, AdEngine, AvCore). No Java class declares a native method
 * of its own here; the stand-in only has to load, and reports the JNI version it needs.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}

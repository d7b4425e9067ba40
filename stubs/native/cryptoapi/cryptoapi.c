/*
 * libcryptoapi stand-in: the JNI side of com.jalnerel.mobilecare.jni.CryptoApi.
 *   fnv1_32  FNV-1 32-bit hash of the first `length` bytes
 *   rc4      RC4 in place with the caller's key (applying it twice gives the data back)
 *   rc4_2    RC4 in place with this library's own key
 *   zip      zlib compress into `out`; the compressed length, or -1 when `out` is too small
 *   unzip    zlib uncompress into `out`; the data length, outSize when `out` is too small
 *            (ZipHelper then retries with a larger buffer), or -1 for data that isn't zlib
 */
#include <jni.h>
#include <string.h>
#include <zlib.h>

static const unsigned char OWN_KEY[] = "mobilecare-stand-in-rc4-key";

static void rc4_crypt(unsigned char *data, int size, const unsigned char *key, int key_size) {
    unsigned char s[256];
    int i, j = 0;
    for (i = 0; i < 256; i++) s[i] = (unsigned char) i;
    for (i = 0; i < 256; i++) {
        unsigned char t = s[i];
        j = (j + t + key[i % key_size]) & 0xFF;
        s[i] = s[j];
        s[j] = t;
    }
    i = j = 0;
    for (int n = 0; n < size; n++) {
        i = (i + 1) & 0xFF;
        j = (j + s[i]) & 0xFF;
        unsigned char t = s[i];
        s[i] = s[j];
        s[j] = t;
        data[n] ^= s[(s[i] + s[j]) & 0xFF];
    }
}

/* The count the caller gives, kept inside the array. */
static jint clamp(JNIEnv *env, jbyteArray array, jint size) {
    jint length = (*env)->GetArrayLength(env, array);
    return size < 0 ? 0 : (size > length ? length : size);
}

JNIEXPORT jint JNICALL Java_com_jalnerel_mobilecare_jni_CryptoApi_fnv1_132(JNIEnv *env, jclass cls, jbyteArray data, jint length) {
    (void) cls;
    jint n = clamp(env, data, length);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    unsigned int hash = 2166136261u;
    for (jint i = 0; i < n; i++) {
        hash *= 16777619u;
        hash ^= (unsigned char) bytes[i];
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return (jint) hash;
}

JNIEXPORT void JNICALL Java_com_jalnerel_mobilecare_jni_CryptoApi_rc4(JNIEnv *env, jclass cls, jbyteArray data, jint size, jbyteArray key, jint keySize) {
    (void) cls;
    jint n = clamp(env, data, size), k = clamp(env, key, keySize);
    if (k == 0) return;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *keyBytes = (*env)->GetByteArrayElements(env, key, NULL);
    rc4_crypt((unsigned char *) bytes, n, (const unsigned char *) keyBytes, k);
    (*env)->ReleaseByteArrayElements(env, key, keyBytes, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, data, bytes, 0);
}

JNIEXPORT void JNICALL Java_com_jalnerel_mobilecare_jni_CryptoApi_rc4_12(JNIEnv *env, jclass cls, jbyteArray data, jint size) {
    (void) cls;
    jint n = clamp(env, data, size);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    rc4_crypt((unsigned char *) bytes, n, OWN_KEY, (int) strlen((const char *) OWN_KEY));
    (*env)->ReleaseByteArrayElements(env, data, bytes, 0);
}

JNIEXPORT jint JNICALL Java_com_jalnerel_mobilecare_jni_CryptoApi_zip(JNIEnv *env, jclass cls, jbyteArray in, jint inSize, jbyteArray out, jint outSize) {
    (void) cls;
    jint n = clamp(env, in, inSize), m = clamp(env, out, outSize);
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    uLongf destLen = (uLongf) m;
    int rc = compress((Bytef *) dst, &destLen, (const Bytef *) src, (uLong) n);
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, rc == Z_OK ? 0 : JNI_ABORT);
    return rc == Z_OK ? (jint) destLen : -1;
}

JNIEXPORT jint JNICALL Java_com_jalnerel_mobilecare_jni_CryptoApi_unzip(JNIEnv *env, jclass cls, jbyteArray in, jint inSize, jbyteArray out, jint outSize) {
    (void) cls;
    jint n = clamp(env, in, inSize), m = clamp(env, out, outSize);
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    uLongf destLen = (uLongf) m;
    int rc = uncompress((Bytef *) dst, &destLen, (const Bytef *) src, (uLong) n);
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, rc == Z_OK ? 0 : JNI_ABORT);
    if (rc == Z_OK) return (jint) destLen;
    return rc == Z_BUF_ERROR && m > 0 ? m : -1;
}

/*
 * libamucore stand-in: the JNI side of com.jalnerel.mobilecare.jni.AmuCore, the malicious-URL
 * engine of the browser protection. init() loads the URL database that security/AmuDefine
 * extracts from res/raw/mallink (one host a line; '#' comments and a "version" line skipped);
 * isMal() takes a URL's host and reports it when the host or one of its parent domains is listed;
 * getLastResult() gives 1 after a hit, 0 otherwise; clean() frees the handle.
 */
#include <jni.h>
#include <ctype.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char **hosts; int n; int last; } amu_t;

JNIEXPORT jlong JNICALL Java_com_jalnerel_mobilecare_jni_AmuCore_init(JNIEnv *env, jclass cls, jstring dbPath) {
    const char *p = (*env)->GetStringUTFChars(env, dbPath, NULL);
    FILE *f = fopen(p, "r");
    (*env)->ReleaseStringUTFChars(env, dbPath, p);
    if (!f) return 0;
    amu_t *a = calloc(1, sizeof *a);
    char line[512], host[256];
    while (fgets(line, sizeof line, f)) {
        if (line[0] == '#' || !strncmp(line, "version ", 8)) continue;
        if (sscanf(line, "%255s", host) != 1) continue;
        for (char *c = host; *c; c++) *c = tolower((unsigned char)*c);
        a->hosts = realloc(a->hosts, (a->n + 1) * sizeof(char *));
        a->hosts[a->n++] = strdup(host);
    }
    fclose(f);
    return (jlong)(intptr_t)a;
}

static int listed(amu_t *a, const char *host) {
    for (int i = 0; i < a->n; i++)
        if (!strcmp(a->hosts[i], host)) return 1;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_jalnerel_mobilecare_jni_AmuCore_isMal(JNIEnv *env, jclass cls, jlong h, jstring url) {
    amu_t *a = (amu_t *)(intptr_t)h;
    if (!a || !url) return JNI_FALSE;
    const char *u = (*env)->GetStringUTFChars(env, url, NULL);
    const char *s = strstr(u, "://");
    s = s ? s + 3 : u;
    const char *at = strchr(s, '@'), *end = s + strcspn(s, "/?#");
    if (at && at < end) s = at + 1;
    char host[256];
    size_t len = strcspn(s, ":/?#");
    if (len >= sizeof host) len = sizeof host - 1;
    for (size_t i = 0; i < len; i++) host[i] = tolower((unsigned char)s[i]);
    host[len] = 0;
    (*env)->ReleaseStringUTFChars(env, url, u);
    a->last = 0;
    for (const char *d = host; d && *d; d = strchr(d, '.') ? strchr(d, '.') + 1 : NULL)
        if (listed(a, d)) { a->last = 1; break; }
    return a->last ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_jalnerel_mobilecare_jni_AmuCore_getLastResult(JNIEnv *env, jclass cls, jlong h) {
    amu_t *a = (amu_t *)(intptr_t)h;
    return a ? a->last : 0;
}

JNIEXPORT void JNICALL Java_com_jalnerel_mobilecare_jni_AmuCore_clean(JNIEnv *env, jclass cls, jlong h) {
    amu_t *a = (amu_t *)(intptr_t)h;
    if (!a) return;
    for (int i = 0; i < a->n; i++) free(a->hosts[i]);
    free(a->hosts);
    free(a);
}

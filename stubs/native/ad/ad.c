/*
 * Stand-in for the native ad-SDK library "ad" (com.jalnerel.mobilecare.engine.AdEngine).
 * The database (res/raw/ad, extracted by security.AdDefine) is a plain text file: one line per ad
 * SDK, "name;code;...#prefix;prefix;..." where the codes are the SDK's ad behaviours (indices from 1
 * into the ad_desc array); '#'-less and blank lines are skipped. initDb loads it, matchDb
 * takes ";"-separated class names of one app and answers the names of the SDKs whose package
 * prefixes those classes start with ("name;code;..."), each once, joined by '#' ("" when none),
 * cleanDb frees it.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    char *name;
    char **prefixes;
    size_t count;
} ad_sdk;

typedef struct {
    ad_sdk *sdks;
    size_t count;
} ad_db;

static void trim(char *s) {
    size_t n = strlen(s);
    while (n > 0 && (s[n - 1] == '\n' || s[n - 1] == '\r' || s[n - 1] == ' ' || s[n - 1] == '\t'))
        s[--n] = 0;
}

JNIEXPORT jlong JNICALL
Java_com_jalnerel_mobilecare_engine_AdEngine_initDb(JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "r");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return 0;
    ad_db *db = calloc(1, sizeof(ad_db));
    char line[4096];
    while (fgets(line, sizeof line, f)) {
        trim(line);
        char *hash = strchr(line, '#');
        if (!hash || hash == line) continue;
        *hash = 0;
        db->sdks = realloc(db->sdks, (db->count + 1) * sizeof(ad_sdk));
        ad_sdk *sdk = &db->sdks[db->count++];
        sdk->name = strdup(line);
        sdk->prefixes = NULL;
        sdk->count = 0;
        for (char *tok = strtok(hash + 1, ";"); tok; tok = strtok(NULL, ";")) {
            if (!*tok) continue;
            sdk->prefixes = realloc(sdk->prefixes, (sdk->count + 1) * sizeof(char *));
            sdk->prefixes[sdk->count++] = strdup(tok);
        }
    }
    fclose(f);
    return (jlong)(intptr_t)db;
}

static int matches(const ad_sdk *sdk, const char *cls, size_t len) {
    for (size_t i = 0; i < sdk->count; i++) {
        size_t n = strlen(sdk->prefixes[i]);
        if (n <= len && strncmp(cls, sdk->prefixes[i], n) == 0
                && (n == len || cls[n] == '.' || cls[n] == '$'))
            return 1;
    }
    return 0;
}

JNIEXPORT jstring JNICALL
Java_com_jalnerel_mobilecare_engine_AdEngine_matchDb(JNIEnv *env, jobject self, jlong handle,
                                                     jstring classes) {
    ad_db *db = (ad_db *)(intptr_t)handle;
    if (!db || !classes) return (*env)->NewStringUTF(env, "");
    const char *names = (*env)->GetStringUTFChars(env, classes, NULL);
    size_t cap = 1;
    for (size_t i = 0; i < db->count; i++) cap += strlen(db->sdks[i].name) + 1;
    char *out = calloc(1, cap);
    for (size_t i = 0; i < db->count; i++) {
        const char *s = names;
        while (*s) {
            while (*s == ';') s++;
            const char *e = strchr(s, ';');
            size_t len = e ? (size_t)(e - s) : strlen(s);
            if (len && matches(&db->sdks[i], s, len)) {
                if (*out) strcat(out, "#");
                strcat(out, db->sdks[i].name);
                break;
            }
            s += len;
        }
    }
    (*env)->ReleaseStringUTFChars(env, classes, names);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT void JNICALL
Java_com_jalnerel_mobilecare_engine_AdEngine_cleanDb(JNIEnv *env, jobject self, jlong handle) {
    ad_db *db = (ad_db *)(intptr_t)handle;
    if (!db) return;
    for (size_t i = 0; i < db->count; i++) {
        for (size_t j = 0; j < db->sdks[i].count; j++) free(db->sdks[i].prefixes[j]);
        free(db->sdks[i].prefixes);
        free(db->sdks[i].name);
    }
    free(db->sdks);
    free(db);
}

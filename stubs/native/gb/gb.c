/*
 * Stand-in for the native game database library "gb" (com.jalnerel.mobilecare.jni.GbCore).
 * The database is a plain text file: its first line is the version, each further line the
 * package name of one game ('#' lines and blank lines are skipped). initDb loads the names,
 * matchDb looks a package up among them, getVersion reads the first line, cleanDb frees them.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    char **names;
    size_t count;
} gb_db;

static void trim(char *s) {
    size_t n = strlen(s);
    while (n > 0 && (s[n - 1] == '\n' || s[n - 1] == '\r' || s[n - 1] == ' ' || s[n - 1] == '\t'))
        s[--n] = 0;
}

static int cmp(const void *a, const void *b) {
    return strcmp(*(char *const *)a, *(char *const *)b);
}

JNIEXPORT jstring JNICALL
Java_com_jalnerel_mobilecare_jni_GbCore_getVersion(JNIEnv *env, jclass cls, jstring path) {
    char line[256] = "";
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "r");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return (*env)->NewStringUTF(env, "");
    if (fgets(line, sizeof line, f) == NULL) line[0] = 0;
    fclose(f);
    trim(line);
    return (*env)->NewStringUTF(env, line);
}

JNIEXPORT jlong JNICALL
Java_com_jalnerel_mobilecare_jni_GbCore_initDb(JNIEnv *env, jclass cls, jstring path) {
    char line[512];
    size_t cap = 64;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "r");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return -1;
    gb_db *db = calloc(1, sizeof *db);
    db->names = malloc(cap * sizeof(char *));
    int first = 1;
    while (fgets(line, sizeof line, f) != NULL) {
        trim(line);
        if (first) { first = 0; continue; } /* the version line */
        if (line[0] == 0 || line[0] == '#') continue;
        if (db->count == cap) {
            cap *= 2;
            db->names = realloc(db->names, cap * sizeof(char *));
        }
        db->names[db->count++] = strdup(line);
    }
    fclose(f);
    qsort(db->names, db->count, sizeof(char *), cmp);
    return (jlong)(intptr_t)db;
}

JNIEXPORT jboolean JNICALL
Java_com_jalnerel_mobilecare_jni_GbCore_matchDb(JNIEnv *env, jclass cls, jstring target, jlong handle) {
    gb_db *db = (gb_db *)(intptr_t)handle;
    if (handle == -1 || db == NULL || target == NULL) return JNI_FALSE;
    const char *t = (*env)->GetStringUTFChars(env, target, NULL);
    void *hit = bsearch(&t, db->names, db->count, sizeof(char *), cmp);
    (*env)->ReleaseStringUTFChars(env, target, t);
    return hit != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_jalnerel_mobilecare_jni_GbCore_cleanDb(JNIEnv *env, jclass cls, jlong handle) {
    gb_db *db = (gb_db *)(intptr_t)handle;
    if (handle == -1 || db == NULL) return;
    for (size_t i = 0; i < db->count; i++) free(db->names[i]);
    free(db->names);
    free(db);
}

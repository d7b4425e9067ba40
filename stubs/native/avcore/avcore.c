/*
 * libavcore stand-in: the JNI side of com.jalnerel.mobilecare.engine.AvCore, the app's own scan
 * engine. init() loads the scan database (core_def: signature lines "md5|hex <signature> <id>",
 * see ../avla/sigdb.h) and the malware name database (core_extra: "<id> <virus name>" lines);
 * scanFile() matches a file and getLastResult() gives the virus name of the last hit.
 * Both files start with a "version <text>" line, read by getVDbVersion / getNDbVersion.
 */
#include <jni.h>
#include "../avla/sigdb.h"

typedef struct { sigdb_t scan; char **ids; char **names; int n; char last[256]; } engine_t;

static int load_names(engine_t *e, const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) return 0;
    char line[512], id[128], name[256];
    while (fgets(line, sizeof line, f)) {
        if (line[0] == '#' || !strncmp(line, "version ", 8)) continue;
        if (sscanf(line, "%127s %255[^\r\n]", id, name) != 2) continue;
        e->ids = realloc(e->ids, (e->n + 1) * sizeof(char *));
        e->names = realloc(e->names, (e->n + 1) * sizeof(char *));
        e->ids[e->n] = strdup(id); e->names[e->n++] = strdup(name);
    }
    fclose(f);
    return 1;
}

JNIEXPORT jlong JNICALL Java_com_jalnerel_mobilecare_engine_AvCore_init(JNIEnv *env, jclass cls, jstring scanDb, jstring nameDb) {
    engine_t *e = calloc(1, sizeof *e);
    const char *s = (*env)->GetStringUTFChars(env, scanDb, NULL), *n = (*env)->GetStringUTFChars(env, nameDb, NULL);
    int ok = sigdb_load(&e->scan, s) && load_names(e, n);
    (*env)->ReleaseStringUTFChars(env, scanDb, s); (*env)->ReleaseStringUTFChars(env, nameDb, n);
    if (!ok) { sigdb_free(&e->scan); free(e); return 0; }
    return (jlong)(intptr_t)e;
}

JNIEXPORT jboolean JNICALL Java_com_jalnerel_mobilecare_engine_AvCore_scanFile(JNIEnv *env, jclass cls, jlong h, jstring path) {
    engine_t *e = (engine_t *)(intptr_t)h;
    if (!e || !path) return JNI_FALSE;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    const char *id = sigdb_match(&e->scan, p, NULL);
    (*env)->ReleaseStringUTFChars(env, path, p);
    e->last[0] = 0;
    if (!id) return JNI_FALSE;
    snprintf(e->last, sizeof e->last, "%s", id);
    for (int i = 0; i < e->n; i++)
        if (!strcmp(e->ids[i], id)) { snprintf(e->last, sizeof e->last, "%s", e->names[i]); break; }
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_jalnerel_mobilecare_engine_AvCore_getLastResult(JNIEnv *env, jclass cls, jlong h) {
    engine_t *e = (engine_t *)(intptr_t)h;
    return (*env)->NewStringUTF(env, e ? e->last : "");
}

JNIEXPORT void JNICALL Java_com_jalnerel_mobilecare_engine_AvCore_destroy(JNIEnv *env, jclass cls, jlong h) {
    engine_t *e = (engine_t *)(intptr_t)h;
    if (!e) return;
    sigdb_free(&e->scan);
    for (int i = 0; i < e->n; i++) { free(e->ids[i]); free(e->names[i]); }
    free(e->ids); free(e->names); free(e);
}

static jstring version_of(JNIEnv *env, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "r");
    (*env)->ReleaseStringUTFChars(env, path, p);
    char line[256], v[64] = "";
    if (f) {
        while (fgets(line, sizeof line, f)) if (sscanf(line, "version %63s", v) == 1) break;
        fclose(f);
    }
    return v[0] ? (*env)->NewStringUTF(env, v) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_jalnerel_mobilecare_engine_AvCore_getVDbVersion(JNIEnv *env, jclass cls, jstring path) {
    return version_of(env, path);
}

JNIEXPORT jstring JNICALL Java_com_jalnerel_mobilecare_engine_AvCore_getNDbVersion(JNIEnv *env, jclass cls, jstring path) {
    return version_of(env, path);
}

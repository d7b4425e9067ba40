/*
 * libavla stand-in: the JNI side of com.cyroza.engine.security.AVLA. The real engine can't be had;
 * this one matches the files it scans against the plain signature database avl.sig that the app
 * unzips into the engine's directory (see sigdb.h), and drives ScanHelper the way the Java side
 * expects: scanStart, scanCount, scanSingleing/scanSingleEnd per item, then scanFinished or
 * scanStop. ScanALL runs the pass on its own thread and returns at once.
 */
#include <jni.h>
#include <pthread.h>
#include <dirent.h>
#include <sys/stat.h>
#include <zlib.h>
#include "sigdb.h"

#define SIG_FILE "avl.sig"
static char lib_path[1024] = "";
static volatile int stop_flag = 0;
static JavaVM *jvm;

static void db_path(char *out, size_t n) { snprintf(out, n, "%s%s", lib_path, SIG_FILE); }

static jstring str_or_null(JNIEnv *env, const char *s) { return s ? (*env)->NewStringUTF(env, s) : NULL; }

JNIEXPORT jint JNICALL Java_com_cyroza_engine_security_AVLA_SetAVLLibPath(JNIEnv *env, jobject self,
        jstring path, jstring token, jint plat) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(lib_path, sizeof lib_path, "%s", p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return 0;
}

/* A token derived from the package's path, name and key (never 0); the stand-in checks no key. */
JNIEXPORT jint JNICALL Java_com_cyroza_engine_security_AVLA_ComputeToken(JNIEnv *env, jobject self,
        jstring apk, jstring pkg, jstring key) {
    md5_ctx c; md5_init(&c); char hex[33];
    jstring parts[3] = {apk, pkg, key};
    for (int i = 0; i < 3; i++) {
        if (!parts[i]) continue;
        const char *s = (*env)->GetStringUTFChars(env, parts[i], NULL);
        md5_update(&c, (const unsigned char *)s, strlen(s));
        (*env)->ReleaseStringUTFChars(env, parts[i], s);
    }
    md5_hex(&c, hex); hex[7] = 0;
    return (jint)(strtol(hex, NULL, 16) | 1);
}

JNIEXPORT jstring JNICALL Java_com_cyroza_engine_security_AVLA_GetSigLibVersion(JNIEnv *env, jobject self) {
    char p[1100]; sigdb_t db; db_path(p, sizeof p);
    if (!sigdb_load(&db, p)) return (*env)->NewStringUTF(env, "0");
    jstring v = (*env)->NewStringUTF(env, db.version[0] ? db.version : "0");
    sigdb_free(&db);
    return v;
}

JNIEXPORT jstring JNICALL Java_com_cyroza_engine_security_AVLA_GetEngineVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "1.0.0");
}

/* MD5 of the file as hex, cut to `size` characters (32 = whole digest). */
JNIEXPORT jstring JNICALL Java_com_cyroza_engine_security_AVLA_GetFileMD5(JNIEnv *env, jobject self,
        jstring path, jint size) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    char hex[33]; int ok = file_md5(p, 0, hex);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!ok) return NULL;
    if (size > 0 && size < 32) hex[size] = 0;
    return (*env)->NewStringUTF(env, hex);
}

/* Virus name of one file, or null when it is clean. */
JNIEXPORT jstring JNICALL Java_com_cyroza_engine_security_AVLA_scan(JNIEnv *env, jobject self, jstring path) {
    if (!path) return NULL;
    char dbp[1100]; sigdb_t db; db_path(dbp, sizeof dbp);
    sigdb_load(&db, dbp);
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    jstring r = str_or_null(env, sigdb_match(&db, p, NULL));
    (*env)->ReleaseStringUTFChars(env, path, p);
    sigdb_free(&db);
    return r;
}

JNIEXPORT jint JNICALL Java_com_cyroza_engine_security_AVLA_StopScan(JNIEnv *env, jobject self) {
    stop_flag = 1;
    return 0;
}

typedef struct { jobject helper; jobject list; int flag; } scan_job;
typedef struct { char **v; int n; } strvec;

static void collect_files(const char *dir, strvec *out) {
    DIR *d = opendir(dir);
    if (!d) return;
    struct dirent *e; char p[2048]; struct stat st;
    while ((e = readdir(d))) {
        if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, "..")) continue;
        snprintf(p, sizeof p, "%s/%s", dir, e->d_name);
        if (lstat(p, &st) != 0) continue;
        if (S_ISDIR(st.st_mode)) collect_files(p, out);
        else if (S_ISREG(st.st_mode)) { out->v = realloc(out->v, (out->n + 1) * sizeof(char *)); out->v[out->n++] = strdup(p); }
    }
    closedir(d);
}

/* Scans one item through the helper: scanSingleing decides whether it needs scanning. */
static void scan_item(JNIEnv *env, jobject helper, jclass hc, const sigdb_t *db, jobject pkg, const char *path) {
    char fast[33], full[33];
    if (!file_md5(path, 4096, fast)) fast[0] = 0;
    if (!file_md5(path, 0, full)) full[0] = 0;
    jstring jpath = (*env)->NewStringUTF(env, path);
    jstring jfast = fast[0] ? (*env)->NewStringUTF(env, fast) : NULL;
    jstring jfull = full[0] ? (*env)->NewStringUTF(env, full) : NULL;
    jmethodID m = (*env)->GetMethodID(env, hc, "scanSingleing",
        "(Landroid/content/pm/PackageInfo;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/cyroza/engine/security/content/AppInfo;");
    jobject info = (*env)->CallObjectMethod(env, helper, m, pkg, jpath, jfast, jfull);
    if (info) {
        jstring name = str_or_null(env, full[0] ? sigdb_match(db, path, full) : NULL);
        m = (*env)->GetMethodID(env, hc, "scanSingleEnd", "(Lcom/cyroza/engine/security/content/AppInfo;Ljava/lang/String;)V");
        (*env)->CallVoidMethod(env, helper, m, info, name);
    }
    (*env)->DeleteLocalRef(env, jpath);
}

static void *scan_thread(void *arg) {
    scan_job *job = arg; JNIEnv *env;
    (*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL);
    jobject helper = job->helper; jclass hc = (*env)->GetObjectClass(env, helper);
    char dbp[1100]; sigdb_t db; db_path(dbp, sizeof dbp); sigdb_load(&db, dbp);
    (*env)->CallVoidMethod(env, helper, (*env)->GetMethodID(env, hc, "scanStart", "()V"));
    jobject pkgs = NULL; int npkg = 0; strvec files = {0};
    jmethodID lsize = NULL, lget = NULL;
    if (job->flag & 1) {
        pkgs = (*env)->CallObjectMethod(env, helper, (*env)->GetMethodID(env, hc, "getInstalledPackages", "()Ljava/util/List;"));
        if (pkgs) {
            jclass lc = (*env)->GetObjectClass(env, pkgs);
            lsize = (*env)->GetMethodID(env, lc, "size", "()I");
            lget = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
            npkg = (*env)->CallIntMethod(env, pkgs, lsize);
        }
    }
    if ((job->flag & 0x10) && job->list) {
        jclass lc = (*env)->GetObjectClass(env, job->list);
        jmethodID sz = (*env)->GetMethodID(env, lc, "size", "()I"), gt = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
        int n = (*env)->CallIntMethod(env, job->list, sz);
        for (int i = 0; i < n; i++) {
            jstring s = (*env)->CallObjectMethod(env, job->list, gt, i);
            if (!s) continue;
            const char *p = (*env)->GetStringUTFChars(env, s, NULL);
            collect_files(p, &files);
            (*env)->ReleaseStringUTFChars(env, s, p);
        }
    }
    (*env)->CallVoidMethod(env, helper, (*env)->GetMethodID(env, hc, "scanCount", "(I)V"), npkg + files.n);
    jmethodID pathOf = (*env)->GetMethodID(env, hc, "getPackagePath", "(Landroid/content/pm/PackageInfo;)Ljava/lang/String;");
    int stopped = 0;
    for (int i = 0; i < npkg && !(stopped = stop_flag); i++) {
        jobject p = (*env)->CallObjectMethod(env, pkgs, lget, i);
        jstring jp = (*env)->CallObjectMethod(env, helper, pathOf, p);
        if (jp) {
            const char *path = (*env)->GetStringUTFChars(env, jp, NULL);
            scan_item(env, helper, hc, &db, p, path);
            (*env)->ReleaseStringUTFChars(env, jp, path);
        }
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
        (*env)->DeleteLocalRef(env, p);
    }
    for (int i = 0; i < files.n && !(stopped = stopped || stop_flag); i++) {
        scan_item(env, helper, hc, &db, NULL, files.v[i]);
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
    }
    for (int i = 0; i < files.n; i++) free(files.v[i]);
    free(files.v);
    sigdb_free(&db);
    (*env)->CallVoidMethod(env, helper, (*env)->GetMethodID(env, hc, stopped ? "scanStop" : "scanFinished", "()V"));
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
    (*env)->DeleteGlobalRef(env, job->helper);
    if (job->list) (*env)->DeleteGlobalRef(env, job->list);
    free(job);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

/* flag bit 0: installed packages; bit 4 (0x10): the files under the paths in list. */
JNIEXPORT jint JNICALL Java_com_cyroza_engine_security_AVLA_ScanALL(JNIEnv *env, jobject self, jobject helper,
        jint mode, jint flag, jobject list) {
    if (!helper) return -1;
    (*env)->GetJavaVM(env, &jvm);
    scan_job *job = malloc(sizeof *job);
    job->helper = (*env)->NewGlobalRef(env, helper);
    job->list = list ? (*env)->NewGlobalRef(env, list) : NULL;
    job->flag = flag;
    stop_flag = 0;
    pthread_t t;
    if (pthread_create(&t, NULL, scan_thread, job) != 0) return -2;
    pthread_detach(t);
    return 0;
}

/* Scans one installed package (by name) or package file for the install scan, on the caller's thread. */
JNIEXPORT jint JNICALL Java_com_cyroza_engine_security_AVLA_ScanInstall(JNIEnv *env, jobject self, jobject helper,
        jstring target) {
    if (!helper || !target) return -1;
    jclass hc = (*env)->GetObjectClass(env, helper);
    jobject pkg = (*env)->CallObjectMethod(env, helper,
        (*env)->GetMethodID(env, hc, "getPackageInfo", "(Ljava/lang/String;)Landroid/content/pm/PackageInfo;"), target);
    jstring jpath = pkg ? (*env)->CallObjectMethod(env, helper,
        (*env)->GetMethodID(env, hc, "getPackagePath", "(Landroid/content/pm/PackageInfo;)Ljava/lang/String;"), pkg) : target;
    if (!jpath) return -1;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char fast[33], full[33];
    if (!file_md5(path, 4096, fast)) fast[0] = 0;
    if (!file_md5(path, 0, full)) full[0] = 0;
    jobject info = (*env)->CallObjectMethod(env, helper, (*env)->GetMethodID(env, hc, "installStart",
        "(Landroid/content/pm/PackageInfo;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/cyroza/engine/security/content/AppInfo;"),
        pkg, jpath, fast[0] ? (*env)->NewStringUTF(env, fast) : NULL, full[0] ? (*env)->NewStringUTF(env, full) : NULL);
    if (info) {
        char dbp[1100]; sigdb_t db; db_path(dbp, sizeof dbp); sigdb_load(&db, dbp);
        jstring name = str_or_null(env, full[0] ? sigdb_match(&db, path, full) : NULL);
        sigdb_free(&db);
        (*env)->CallVoidMethod(env, helper, (*env)->GetMethodID(env, hc, "installEnd",
            "(Lcom/cyroza/engine/security/content/AppInfo;Ljava/lang/String;)V"), info, name);
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return info ? 1 : 0;
}

static uint32_t rd16(const unsigned char *p) { return p[0] | (p[1] << 8); }
static uint32_t rd32(const unsigned char *p) { return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t)p[3] << 24); }

/* Unzips the signature library (stored or deflated entries) into a directory; returns the number
 * of files written, or -1 when the archive can't be read. */
JNIEXPORT jint JNICALL Java_com_cyroza_engine_security_AVLA_UnzipAvllib(JNIEnv *env, jobject self,
        jstring zip, jstring dest) {
    const char *zp = (*env)->GetStringUTFChars(env, zip, NULL), *dp = (*env)->GetStringUTFChars(env, dest, NULL);
    FILE *f = fopen(zp, "rb"); int count = -1;
    if (f) {
        count = 0; unsigned char h[30];
        while (fread(h, 1, 30, f) == 30 && rd32(h) == 0x04034b50) {
            uint32_t method = rd16(h + 8), csize = rd32(h + 18), usize = rd32(h + 22), nlen = rd16(h + 26), xlen = rd16(h + 28);
            char name[512] = ""; if (nlen >= sizeof name) { count = -1; break; }
            if (fread(name, 1, nlen, f) != nlen) { count = -1; break; }
            name[nlen] = 0; fseek(f, xlen, SEEK_CUR);
            unsigned char *in = malloc(csize ? csize : 1), *out = malloc(usize ? usize : 1);
            int ok = fread(in, 1, csize, f) == csize;
            if (ok && method == 8) {
                z_stream z; memset(&z, 0, sizeof z);
                z.next_in = in; z.avail_in = csize; z.next_out = out; z.avail_out = usize;
                ok = inflateInit2(&z, -MAX_WBITS) == Z_OK && inflate(&z, Z_FINISH) == Z_STREAM_END;
                inflateEnd(&z);
            } else if (ok && method == 0) memcpy(out, in, usize);
            else ok = 0;
            if (ok && nlen > 0 && name[nlen - 1] != '/' && !strstr(name, "..")) {
                char p[1600]; snprintf(p, sizeof p, "%s/%s", dp, name);
                FILE *o = fopen(p, "wb");
                if (o) { fwrite(out, 1, usize, o); fclose(o); count++; }
            }
            free(in); free(out);
            if (!ok) { count = -1; break; }
        }
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, zip, zp); (*env)->ReleaseStringUTFChars(env, dest, dp);
    return count;
}

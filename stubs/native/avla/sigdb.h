/*
 * Stand-in for the antivirus engines' signature matching (shared by libavla and libavcore).
 * A signature database is a plain text file, one entry a line:
 *     version <text>             the database version
 *     md5 <32 hex digits> <name> a file whose MD5 is this is reported as <name>
 *     hex <hex bytes> <name>     a file that contains these bytes is reported as <name>
 * Lines starting with '#' are comments. MD5 is implemented here (RFC 1321).
 */
#ifndef SIGDB_H
#define SIGDB_H
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

typedef struct { uint32_t s[4]; uint64_t n; unsigned char b[64]; } md5_ctx;

static const uint32_t md5_k[64] = {
    0xd76aa478,0xe8c7b756,0x242070db,0xc1bdceee,0xf57c0faf,0x4787c62a,0xa8304613,0xfd469501,
    0x698098d8,0x8b44f7af,0xffff5bb1,0x895cd7be,0x6b901122,0xfd987193,0xa679438e,0x49b40821,
    0xf61e2562,0xc040b340,0x265e5a51,0xe9b6c7aa,0xd62f105d,0x02441453,0xd8a1e681,0xe7d3fbc8,
    0x21e1cde6,0xc33707d6,0xf4d50d87,0x455a14ed,0xa9e3e905,0xfcefa3f8,0x676f02d9,0x8d2a4c8a,
    0xfffa3942,0x8771f681,0x6d9d6122,0xfde5380c,0xa4beea44,0x4bdecfa9,0xf6bb4b60,0xbebfbc70,
    0x289b7ec6,0xeaa127fa,0xd4ef3085,0x04881d05,0xd9d4d039,0xe6db99e5,0x1fa27cf8,0xc4ac5665,
    0xf4292244,0x432aff97,0xab9423a7,0xfc93a039,0x655b59c3,0x8f0ccc92,0xffeff47d,0x85845dd1,
    0x6fa87e4f,0xfe2ce6e0,0xa3014314,0x4e0811a1,0xf7537e82,0xbd3af235,0x2ad7d2bb,0xeb86d391};
static const int md5_r[64] = {7,12,17,22,7,12,17,22,7,12,17,22,7,12,17,22,5,9,14,20,5,9,14,20,
    5,9,14,20,5,9,14,20,4,11,16,23,4,11,16,23,4,11,16,23,4,11,16,23,6,10,15,21,6,10,15,21,6,10,
    15,21,6,10,15,21};

static void md5_block(md5_ctx *c, const unsigned char *p) {
    uint32_t w[16], a = c->s[0], b = c->s[1], cc = c->s[2], d = c->s[3];
    for (int i = 0; i < 16; i++)
        w[i] = p[i*4] | (p[i*4+1] << 8) | (p[i*4+2] << 16) | ((uint32_t)p[i*4+3] << 24);
    for (int i = 0; i < 64; i++) {
        uint32_t f; int g;
        if (i < 16) { f = (b & cc) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & cc); g = (5*i + 1) % 16; }
        else if (i < 48) { f = b ^ cc ^ d; g = (3*i + 5) % 16; }
        else { f = cc ^ (b | ~d); g = (7*i) % 16; }
        uint32_t t = d; d = cc; cc = b;
        uint32_t x = a + f + md5_k[i] + w[g];
        b = b + ((x << md5_r[i]) | (x >> (32 - md5_r[i])));
        a = t;
    }
    c->s[0] += a; c->s[1] += b; c->s[2] += cc; c->s[3] += d;
}
static void md5_init(md5_ctx *c) {
    c->s[0] = 0x67452301; c->s[1] = 0xefcdab89; c->s[2] = 0x98badcfe; c->s[3] = 0x10325476; c->n = 0;
}
static void md5_update(md5_ctx *c, const unsigned char *p, size_t len) {
    while (len--) { c->b[c->n++ % 64] = *p++; if (c->n % 64 == 0) md5_block(c, c->b); }
}
static void md5_hex(md5_ctx *c, char out[33]) {
    uint64_t bits = c->n * 8; unsigned char pad = 0x80, z = 0, l[8];
    md5_update(c, &pad, 1);
    while (c->n % 64 != 56) md5_update(c, &z, 1);
    for (int i = 0; i < 8; i++) l[i] = (unsigned char)(bits >> (8*i));
    md5_update(c, l, 8);
    for (int i = 0; i < 16; i++) sprintf(out + 2*i, "%02x", (c->s[i/4] >> (8*(i%4))) & 0xff);
}
/* MD5 of the file's first `limit` bytes (all of it when limit <= 0); 0 when it can't be read. */
static int file_md5(const char *path, long limit, char out[33]) {
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    md5_ctx c; md5_init(&c);
    unsigned char buf[8192]; size_t n; long left = limit;
    while ((n = fread(buf, 1, limit > 0 && left < (long)sizeof buf ? (size_t)left : sizeof buf, f)) > 0) {
        md5_update(&c, buf, n);
        if (limit > 0 && (left -= n) <= 0) break;
    }
    fclose(f);
    md5_hex(&c, out);
    return 1;
}

typedef struct { int kind; /* 0 md5, 1 bytes */ unsigned char *bytes; size_t len; char md5[33]; char *name; } sig_t;
typedef struct { char version[64]; sig_t *sigs; int count; } sigdb_t;

static int hexval(char ch) {
    if (ch >= '0' && ch <= '9') return ch - '0';
    if (ch >= 'a' && ch <= 'f') return ch - 'a' + 10;
    if (ch >= 'A' && ch <= 'F') return ch - 'A' + 10;
    return -1;
}
static void sigdb_free(sigdb_t *db) {
    for (int i = 0; i < db->count; i++) { free(db->sigs[i].bytes); free(db->sigs[i].name); }
    free(db->sigs); memset(db, 0, sizeof *db);
}
/* Reads the database; returns 0 when the file can't be opened. */
static int sigdb_load(sigdb_t *db, const char *path) {
    memset(db, 0, sizeof *db);
    FILE *f = fopen(path, "r");
    if (!f) return 0;
    char line[1024], kind[16], sig[512], name[256];
    while (fgets(line, sizeof line, f)) {
        if (line[0] == '#') continue;
        if (sscanf(line, "version %63s", db->version) == 1) continue;
        if (sscanf(line, "%15s %511s %255[^\r\n]", kind, sig, name) != 3) continue;
        sig_t s; memset(&s, 0, sizeof s);
        if (strcmp(kind, "md5") == 0 && strlen(sig) == 32) {
            s.kind = 0; for (int i = 0; i < 33; i++) s.md5[i] = (char)(sig[i] >= 'A' && sig[i] <= 'F' ? sig[i] + 32 : sig[i]);
        } else if (strcmp(kind, "hex") == 0 && strlen(sig) % 2 == 0 && strlen(sig) > 0) {
            s.kind = 1; s.len = strlen(sig) / 2; s.bytes = malloc(s.len);
            for (size_t i = 0; i < s.len; i++) s.bytes[i] = (unsigned char)(hexval(sig[2*i]) * 16 + hexval(sig[2*i+1]));
        } else continue;
        s.name = strdup(name);
        db->sigs = realloc(db->sigs, (db->count + 1) * sizeof(sig_t));
        db->sigs[db->count++] = s;
    }
    fclose(f);
    return 1;
}
/* Name of the first signature the file matches, or NULL (clean or unreadable). md5 may be given. */
static const char *sigdb_match(const sigdb_t *db, const char *path, const char *md5) {
    char own[33];
    if (!md5) { if (!file_md5(path, 0, own)) return NULL; md5 = own; }
    for (int i = 0; i < db->count; i++)
        if (db->sigs[i].kind == 0 && strcmp(db->sigs[i].md5, md5) == 0) return db->sigs[i].name;
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END); long size = ftell(f); fseek(f, 0, SEEK_SET);
    unsigned char *data = size > 0 ? malloc(size) : NULL;
    size_t got = data ? fread(data, 1, size, f) : 0;
    fclose(f);
    const char *hit = NULL;
    for (int i = 0; i < db->count && !hit; i++) {
        const sig_t *s = &db->sigs[i];
        if (s->kind != 1 || s->len > got) continue;
        for (size_t o = 0; o + s->len <= got; o++)
            if (memcmp(data + o, s->bytes, s->len) == 0) { hit = s->name; break; }
    }
    free(data);
    return hit;
}
#endif

/*
 * Stand-in for libNDDataSdk, the data SDK's native library (com.nd.datasdk.NDDataSdk), which is
 * outside code that cannot be had. Built with gcc by the build, like apfSecurity.c.
 *
 * initJni keeps the service url (http://host[:port]/path) and the sdk id; sendBigDataJni posts
 * one record (the data as UTF-8) to that url, gzip-encoded when asked, with the sdk id in the
 * header "sdk-id", and answers whether the service took it (a 2xx status); getLastErrorJni gives
 * the last error ("" when there was none).
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char host[256];
static char port[8];
static char path[1024];
static int sdk_id;
static int inited;
static char last_error[512];

static void set_error(const char *what, const char *detail)
{
    snprintf(last_error, sizeof(last_error), "%s%s%s", what, detail ? ": " : "", detail ? detail : "");
}

/* http://host[:port][/path] into host, port and path; 0 when the url is not of that form. */
static int parse_url(const char *url)
{
    const char *p, *slash, *colon;
    size_t n;

    if (strncmp(url, "http://", 7) != 0) {
        return 0;
    }
    p = url + 7;
    slash = strchr(p, '/');
    if (slash == NULL) {
        slash = p + strlen(p);
    }
    colon = memchr(p, ':', (size_t) (slash - p));
    n = (size_t) ((colon ? colon : slash) - p);
    if (n == 0 || n >= sizeof(host)) {
        return 0;
    }
    memcpy(host, p, n);
    host[n] = 0;
    if (colon) {
        n = (size_t) (slash - colon - 1);
        if (n == 0 || n >= sizeof(port)) {
            return 0;
        }
        memcpy(port, colon + 1, n);
        port[n] = 0;
    } else {
        strcpy(port, "80");
    }
    snprintf(path, sizeof(path), "%s", *slash ? slash : "/");
    return 1;
}

static unsigned long crc32_of(const unsigned char *data, size_t len)
{
    unsigned long crc = 0xFFFFFFFFUL;
    size_t i;
    int k;

    for (i = 0; i < len; i++) {
        crc ^= data[i];
        for (k = 0; k < 8; k++) {
            crc = (crc >> 1) ^ (0xEDB88320UL & (0UL - (crc & 1UL)));
        }
    }
    return crc ^ 0xFFFFFFFFUL;
}

/* A gzip member holding the data in stored (uncompressed) deflate blocks. */
static unsigned char *gzip_stored(const unsigned char *data, size_t len, size_t *out_len)
{
    size_t blocks = len / 65535 + 1;
    unsigned char *out = malloc(10 + len + blocks * 5 + 8);
    unsigned char *o = out;
    size_t done = 0;
    unsigned long crc = crc32_of(data, len);

    if (out == NULL) {
        return NULL;
    }
    memcpy(o, "\x1f\x8b\x08\x00\x00\x00\x00\x00\x00\xff", 10);
    o += 10;
    do {
        size_t n = len - done > 65535 ? 65535 : len - done;
        *o++ = done + n == len ? 1 : 0;
        *o++ = (unsigned char) (n & 0xFF);
        *o++ = (unsigned char) (n >> 8);
        *o++ = (unsigned char) (~n & 0xFF);
        *o++ = (unsigned char) ((~n >> 8) & 0xFF);
        memcpy(o, data + done, n);
        o += n;
        done += n;
    } while (done < len);
    for (int i = 0; i < 4; i++) {
        *o++ = (unsigned char) ((crc >> (8 * i)) & 0xFF);
    }
    for (int i = 0; i < 4; i++) {
        *o++ = (unsigned char) (((unsigned long) len >> (8 * i)) & 0xFF);
    }
    *out_len = (size_t) (o - out);
    return out;
}

static int send_all(int fd, const unsigned char *buf, size_t len)
{
    while (len > 0) {
        ssize_t n = send(fd, buf, len, 0);
        if (n <= 0) {
            return 0;
        }
        buf += n;
        len -= (size_t) n;
    }
    return 1;
}

/* Posts the body; 1 when the answer is a 2xx status, else 0 with last_error set. */
static int post(const unsigned char *body, size_t len, int gzip)
{
    struct addrinfo hints, *res = NULL;
    char head[1536];
    char answer[256];
    int fd, status = 0, head_len, rc;
    ssize_t got;

    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    rc = getaddrinfo(host, port, &hints, &res);
    if (rc != 0) {
        set_error("cannot resolve host", gai_strerror(rc));
        return 0;
    }
    fd = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
    if (fd < 0 || connect(fd, res->ai_addr, res->ai_addrlen) != 0) {
        set_error("cannot connect", host);
        if (fd >= 0) {
            close(fd);
        }
        freeaddrinfo(res);
        return 0;
    }
    freeaddrinfo(res);
    head_len = snprintf(head, sizeof(head),
                        "POST %s HTTP/1.1\r\nHost: %s:%s\r\nContent-Type: application/json; charset=UTF-8\r\n"
                        "%ssdk-id: %d\r\nContent-Length: %lu\r\nConnection: close\r\n\r\n",
                        path, host, port, gzip ? "Content-Encoding: gzip\r\n" : "", sdk_id,
                        (unsigned long) len);
    if (!send_all(fd, (const unsigned char *) head, (size_t) head_len) || !send_all(fd, body, len)) {
        set_error("cannot send", host);
        close(fd);
        return 0;
    }
    got = recv(fd, answer, sizeof(answer) - 1, 0);
    close(fd);
    if (got <= 0) {
        set_error("no answer", host);
        return 0;
    }
    answer[got] = 0;
    if (sscanf(answer, "HTTP/%*s %d", &status) != 1 || status < 200 || status > 299) {
        char *eol = strstr(answer, "\r\n");
        if (eol) {
            *eol = 0;
        }
        set_error("refused", answer);
        return 0;
    }
    last_error[0] = 0;
    return 1;
}

JNIEXPORT jboolean JNICALL
Java_com_nd_datasdk_NDDataSdk_initJni(JNIEnv *env, jclass clazz, jstring url, jint id)
{
    const char *chars;
    int ok;

    if (url == NULL) {
        return JNI_FALSE;
    }
    chars = (*env)->GetStringUTFChars(env, url, NULL);
    if (chars == NULL) {
        return JNI_FALSE;
    }
    pthread_mutex_lock(&lock);
    ok = parse_url(chars);
    if (ok) {
        sdk_id = id;
        inited = 1;
        last_error[0] = 0;
    } else {
        set_error("invalid url", chars);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, url, chars);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_nd_datasdk_NDDataSdk_sendBigDataJni(JNIEnv *env, jclass clazz, jstring data, jboolean useGzipEncode)
{
    jclass stringClass;
    jmethodID getBytes;
    jbyteArray bytes;
    jsize len;
    unsigned char *raw, *body;
    size_t body_len;
    int ok;

    if (data == NULL) {
        pthread_mutex_lock(&lock);
        set_error("no data", NULL);
        pthread_mutex_unlock(&lock);
        return JNI_FALSE;
    }
    /* The data as UTF-8 (String.getBytes), not the JNI's modified UTF-8. */
    stringClass = (*env)->GetObjectClass(env, data);
    getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    if (getBytes == NULL) {
        return JNI_FALSE;
    }
    bytes = (jbyteArray) (*env)->CallObjectMethod(env, data, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env) || bytes == NULL) {
        return JNI_FALSE;
    }
    len = (*env)->GetArrayLength(env, bytes);
    raw = malloc((size_t) len + 1);
    if (raw == NULL) {
        return JNI_FALSE;
    }
    (*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *) raw);

    pthread_mutex_lock(&lock);
    if (!inited) {
        set_error("not inited", NULL);
        ok = 0;
    } else {
        body = raw;
        body_len = (size_t) len;
        if (useGzipEncode) {
            body = gzip_stored(raw, (size_t) len, &body_len);
        }
        if (body == NULL) {
            set_error("out of memory", NULL);
            ok = 0;
        } else {
            ok = post(body, body_len, useGzipEncode);
            if (body != raw) {
                free(body);
            }
        }
    }
    pthread_mutex_unlock(&lock);
    free(raw);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_nd_datasdk_NDDataSdk_getLastErrorJni(JNIEnv *env, jclass clazz)
{
    jstring out;

    pthread_mutex_lock(&lock);
    out = (*env)->NewStringUTF(env, last_error);
    pthread_mutex_unlock(&lock);
    return out;
}

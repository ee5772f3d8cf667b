/*
 * STAND-IN for libti2me_voip.so, the maker's native PTT/VoIP media engine that
 * com.talrivia.ptt.PTTManager loads with System.loadLibrary("ti2me_voip"). The real engine
 * (RTP/SRTP audio and video, MBCP/MCPTT floor control over UDP to the media server) is not
 * available; this plain C file implements every `native` method of PTTManager, PTTSession,
 * PTTMbBase, PTTVideo, PTTAudio, PTTAudioDevice, ti2me.core.Ti2MeComponent and ti2me.core.Ti2MeMbcp
 * so that the Java side runs:
 *   - it keeps the manager, sessions, media (audio/video) and floor-control objects and the
 *     ports, addresses, codecs and switches it is given, and answers the getters from them;
 *   - it sends and receives NO media and opens no socket;
 *   - floor control answers locally as a server with nobody else talking would:
 *       reqTalk/reqMcTalk -> after TI2ME_STUB_GRANT_DELAY_MS (default 20 ms)
 *                            Ti2MeMbcp.cbGranted(ref, 1, maxTalkTime, 0, seq, 0x8000)
 *       relTalk           -> Ti2MeMbcp.cbOffGranted(ref, 0, 0, seq)       (released)
 *       talk time over    -> Ti2MeMbcp.cbOffGranted(ref, 2, 0, seq)       (expired)
 *       relTalk while the request is pending -> Ti2MeMbcp.cbResultFailTalkReq(ref, 0)
 *       sendAlive         -> Ti2MeMbcp.cbResultAliveAck(ref, 1)
 *     where ref is the WeakReference<Ti2MeMbcp> given to Ti2MeMbcp.nativeSetup. Callbacks run on
 *     a small detached pthread attached to the JVM, or on the calling thread when the
 *     environment variable TI2ME_STUB_SYNC=1 is set.
 *   - TI2ME_STUB_LOG=1 logs every call to stderr.
 * Build (x86 or Arm, nothing arch-specific; add -lpthread on glibc older than 2.34):
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o /tmp/native/libti2me_voip.so stubs/native/ti2me_voip.c
 * and run the JVM with -Djava.library.path=/tmp/native.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <errno.h>

#ifdef __ANDROID__
typedef JNIEnv *attach_env_t;
#else
typedef void *attach_env_t;
#endif

#define UNUSED(x) (void)(x)

/* ------------------------------------------------------------------------------------------ */
/* logging and small helpers                                                                  */

static JavaVM *g_vm = NULL;
static int g_log = -1;

static void slog(const char *fmt, ...)
{
    if (g_log < 0) {
        const char *e = getenv("TI2ME_STUB_LOG");
        g_log = (e != NULL && e[0] == '1') ? 1 : 0;
    }
    if (!g_log) return;
    va_list ap;
    va_start(ap, fmt);
    fprintf(stderr, "[ti2me_voip stub] ");
    vfprintf(stderr, fmt, ap);
    fprintf(stderr, "\n");
    va_end(ap);
}

static int env_int(const char *name, int def)
{
    const char *e = getenv(name);
    if (e == NULL || e[0] == 0) return def;
    return atoi(e);
}

static int sync_mode(void)
{
    return env_int("TI2ME_STUB_SYNC", 0) == 1;
}

static void copy_jstring(JNIEnv *env, jstring s, char *dst, size_t cap)
{
    dst[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return;
    snprintf(dst, cap, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static jlong get_ctx(JNIEnv *env, jobject thiz)
{
    if (thiz == NULL) return 0;
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID fid = (*env)->GetFieldID(env, cls, "mNativeContext", "J");
    (*env)->DeleteLocalRef(env, cls);
    if (fid == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return (*env)->GetLongField(env, thiz, fid);
}

static void set_ctx(JNIEnv *env, jobject thiz, jlong value)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID fid = (*env)->GetFieldID(env, cls, "mNativeContext", "J");
    (*env)->DeleteLocalRef(env, cls);
    if (fid == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->SetLongField(env, thiz, fid, value);
}

/* Returns an env for this thread; *attached says whether the thread had to be attached. */
static JNIEnv *get_env(int *attached)
{
    JNIEnv *env = NULL;
    *attached = 0;
    if (g_vm == NULL) return NULL;
    if ((*g_vm)->GetEnv(g_vm, (void **)&env, JNI_VERSION_1_6) == JNI_OK) return env;
    attach_env_t e = NULL;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, &e, NULL) != JNI_OK) return NULL;
    *attached = 1;
    return (JNIEnv *)e;
}

static void put_env(int attached)
{
    if (attached) (*g_vm)->DetachCurrentThread(g_vm);
}

static void now_plus_ms(struct timespec *ts, long ms)
{
    clock_gettime(CLOCK_REALTIME, ts);
    ts->tv_sec += ms / 1000;
    ts->tv_nsec += (ms % 1000) * 1000000L;
    if (ts->tv_nsec >= 1000000000L) {
        ts->tv_sec += 1;
        ts->tv_nsec -= 1000000000L;
    }
}

static void sleep_ms(long ms)
{
    struct timespec ts;
    if (ms <= 0) return;
    ts.tv_sec = ms / 1000;
    ts.tv_nsec = (ms % 1000) * 1000000L;
    while (nanosleep(&ts, &ts) != 0 && errno == EINTR) {}
}

/* ------------------------------------------------------------------------------------------ */
/* objects                                                                                    */

#define IPLEN 128
#define MAX_VOLUME 16

typedef struct manager_s {
    jobject weak_ref;        /* global ref to WeakReference<PTTManager> */
    jclass cls;              /* PTTManager */
    int alter_active;
    int decoder_started;
    int remote_view_visible;
    int agc_on, vad_on, aec_on;
    int opensl;
    int recording;
    char record_path[512];
    int playback_preset, recorder_preset;
    jlong primary_session;
    int volume[MAX_VOLUME];
    int log_level;
    int idle_interval;
    int device_active;
    int param_count;
} manager_t;

typedef struct media_s {
    struct session_s *session;
    int kind;                /* 1 audio, 2 video */
    int started;
    char local_ip[IPLEN];
    int local_port;
    char remote_ip[IPLEN];
    int remote_port;
    int ssrc;
    int input_active, output_active;
    int rx_mute, input_talk;
    int payload;
    int param_count;
    int srtp_mode, srtp_cipher, srtp_auth;
    int fec_mode, fec_enc;
    char sprop[512];
} media_t;

enum { FLOOR_IDLE = 0, FLOOR_REQUESTING = 1, FLOOR_GRANTED = 2, FLOOR_TAKEN = 4 };

typedef struct mbcp_s {
    struct session_s *session;
    int created;
    int is_mcptt;
    jobject weak_ref;        /* global ref to WeakReference<Ti2MeMbcp> */
    jclass cls;              /* Ti2MeMbcp */
    int started;
    int state;
    int burst;               /* bumped by every request/stop; a worker acts only for its own burst */
    int released_burst;      /* the burst relTalk ended (0 = none) */
    int seq;
    int max_talk_time;       /* seconds, from reqTalk's index */
    int floor_ind;
    char local_ip[IPLEN];
    int local_port;
    char remote_ip[IPLEN];
    int remote_port;
    int ssrc;
    int alive_enabled, alive_period;
    int queue_enabled;
    jlong rel_hold_ms;
    int sleep_mode;
    int paused;
    int srtp_mode, srtp_cipher, srtp_auth;
    int param_count;
    pthread_mutex_t lock;
    pthread_cond_t cond;
} mbcp_t;

typedef struct session_s {
    struct session_s *next;
    manager_t *manager;
    jobject weak_ref;        /* global ref to WeakReference<PTTSession> */
    int alive;               /* cleared by nativeFinalize */
    int released;
    int call_mode;
    int priority;
    int paused;
    int dummy_enabled, dummy_sec;
    int recording;
    char record_path[512];
    media_t audio;
    media_t video;
    mbcp_t mbcp;
} session_t;

typedef struct component_s {
    jobject weak_ref;        /* global ref to WeakReference<Ti2MeComponent> */
    jclass cls;
    char name[64];
    int in_nodes, out_nodes;
    int in_buffers, out_buffers;
} component_t;

/* Sessions are kept in a list and never freed (a finalized session is only marked), so a
 * callback thread can never touch freed memory. */
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static session_t *g_sessions = NULL;
static manager_t *g_manager = NULL;
static int g_next_port = 40000;

static session_t *find_session(jlong id)
{
    session_t *s;
    pthread_mutex_lock(&g_lock);
    for (s = g_sessions; s != NULL; s = s->next) {
        if ((jlong)(intptr_t)s == id) break;
    }
    pthread_mutex_unlock(&g_lock);
    return s;
}

static int alloc_port(int requested)
{
    int p;
    if (requested > 0) return requested;
    pthread_mutex_lock(&g_lock);
    p = g_next_port;
    g_next_port += 2;
    if (g_next_port > 60000) g_next_port = 40000;
    pthread_mutex_unlock(&g_lock);
    return p;
}

static int count_array(JNIEnv *env, jobjectArray a)
{
    return a == NULL ? 0 : (int)(*env)->GetArrayLength(env, a);
}

/* base64 of n random bytes, as an SRTP master key+salt */
static jstring random_key(JNIEnv *env, int bits)
{
    static const char b64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    unsigned char raw[64];
    char out[128];
    int n = (bits > 0 ? bits / 8 : 16) + 14, i, o = 0;
    FILE *f = fopen("/dev/urandom", "rb");
    if (n > (int)sizeof(raw)) n = sizeof(raw);
    if (f == NULL || fread(raw, 1, (size_t)n, f) != (size_t)n) {
        srand((unsigned)time(NULL));
        for (i = 0; i < n; i++) raw[i] = (unsigned char)(rand() & 0xff);
    }
    if (f != NULL) fclose(f);
    for (i = 0; i < n; i += 3) {
        unsigned v = raw[i] << 16;
        if (i + 1 < n) v |= raw[i + 1] << 8;
        if (i + 2 < n) v |= raw[i + 2];
        out[o++] = b64[(v >> 18) & 63];
        out[o++] = b64[(v >> 12) & 63];
        out[o++] = (i + 1 < n) ? b64[(v >> 6) & 63] : '=';
        out[o++] = (i + 2 < n) ? b64[v & 63] : '=';
    }
    out[o] = 0;
    return (*env)->NewStringUTF(env, out);
}

/* ------------------------------------------------------------------------------------------ */
/* floor-control callbacks into Java (Ti2MeMbcp static cb* methods)                           */

enum { EV_GRANTED, EV_FAIL, EV_OFF_GRANTED, EV_ALIVE_ACK };

typedef struct event_s {
    int type;
    int a, b, c, d, e;
} event_t;

/* Calls the Ti2MeMbcp callback for one event; env must belong to the current thread. */
static void mbcp_fire(JNIEnv *env, mbcp_t *m, const event_t *ev, int on_java_thread)
{
    jobject ref;
    jclass cls;
    jmethodID mid;

    pthread_mutex_lock(&m->lock);
    ref = m->weak_ref ? (*env)->NewLocalRef(env, m->weak_ref) : NULL;
    cls = m->cls ? (jclass)(*env)->NewLocalRef(env, m->cls) : NULL;
    pthread_mutex_unlock(&m->lock);
    if (ref == NULL || cls == NULL) {
        slog("mbcp %p: event %d dropped, no Ti2MeMbcp", (void *)m, ev->type);
        goto out;
    }

    switch (ev->type) {
    case EV_GRANTED:
        slog("mbcp %p: -> cbGranted(1, %d, 0, %d, 0x%x)", (void *)m, ev->a, ev->b, ev->c);
        mid = (*env)->GetStaticMethodID(env, cls, "cbGranted", "(Ljava/lang/Object;IIIII)I");
        if (mid) (*env)->CallStaticIntMethod(env, cls, mid, ref, 1, ev->a, 0, ev->b, ev->c);
        break;
    case EV_FAIL:
        slog("mbcp %p: -> cbResultFailTalkReq(%d)", (void *)m, ev->a);
        mid = (*env)->GetStaticMethodID(env, cls, "cbResultFailTalkReq", "(Ljava/lang/Object;I)I");
        if (mid) (*env)->CallStaticIntMethod(env, cls, mid, ref, ev->a);
        break;
    case EV_OFF_GRANTED:
        slog("mbcp %p: -> cbOffGranted(%d, %d, %d)", (void *)m, ev->a, ev->b, ev->c);
        mid = (*env)->GetStaticMethodID(env, cls, "cbOffGranted", "(Ljava/lang/Object;III)I");
        if (mid) (*env)->CallStaticIntMethod(env, cls, mid, ref, ev->a, ev->b, ev->c);
        break;
    case EV_ALIVE_ACK:
        slog("mbcp %p: -> cbResultAliveAck(%d)", (void *)m, ev->a);
        mid = (*env)->GetStaticMethodID(env, cls, "cbResultAliveAck", "(Ljava/lang/Object;I)I");
        if (mid) (*env)->CallStaticIntMethod(env, cls, mid, ref, ev->a);
        break;
    default:
        break;
    }
    /* On a Java thread an exception stays pending and reaches the Java caller. */
    if (!on_java_thread && (*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
out:
    if (ref) (*env)->DeleteLocalRef(env, ref);
    if (cls) (*env)->DeleteLocalRef(env, cls);
}

typedef struct async_s {
    mbcp_t *m;
    event_t ev;
    long delay_ms;
} async_t;

static void *async_event_thread(void *arg)
{
    async_t *a = (async_t *)arg;
    int attached;
    JNIEnv *env;
    sleep_ms(a->delay_ms);
    env = get_env(&attached);
    if (env != NULL) {
        mbcp_fire(env, a->m, &a->ev, 0);
        put_env(attached);
    }
    free(a);
    return NULL;
}

/* Fires now on this Java thread (sync mode) or later on a small detached thread. */
static void mbcp_post(JNIEnv *env, mbcp_t *m, event_t ev, long delay_ms)
{
    if (sync_mode()) {
        mbcp_fire(env, m, &ev, 1);
        return;
    }
    async_t *a = (async_t *)calloc(1, sizeof(async_t));
    pthread_t th;
    pthread_attr_t attr;
    if (a == NULL) return;
    a->m = m;
    a->ev = ev;
    a->delay_ms = delay_ms;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    if (pthread_create(&th, &attr, async_event_thread, a) != 0) {
        free(a);
        mbcp_fire(env, m, &ev, 1);
    }
    pthread_attr_destroy(&attr);
}

typedef struct talk_s {
    mbcp_t *m;
    int burst;
    int sync;
} talk_t;

/*
 * One talk burst: (async) wait the grant delay and grant, then wait until relTalk, stop or the
 * talk time runs out. Release and expiry are reported as offGranted; in sync mode the grant and
 * the release are reported by the Java-thread calls themselves and this thread only times out.
 */
static void *talk_thread(void *arg)
{
    talk_t *t = (talk_t *)arg;
    mbcp_t *m = t->m;
    int attached = 0, seq, expired = 0, released = 0, talk_time;
    JNIEnv *env = NULL;
    struct timespec deadline;
    event_t ev;

    if (!t->sync) {
        sleep_ms(env_int("TI2ME_STUB_GRANT_DELAY_MS", 20));
        pthread_mutex_lock(&m->lock);
        if (m->burst != t->burst || m->state != FLOOR_REQUESTING || !m->started) {
            pthread_mutex_unlock(&m->lock);
            free(t);
            return NULL;
        }
        m->state = FLOOR_GRANTED;
        seq = ++m->seq;
        talk_time = m->max_talk_time;
        memset(&ev, 0, sizeof(ev));
        ev.type = EV_GRANTED;
        ev.a = talk_time;
        ev.b = seq;
        ev.c = m->floor_ind;
        pthread_mutex_unlock(&m->lock);

        env = get_env(&attached);
        if (env == NULL) {
            free(t);
            return NULL;
        }
        mbcp_fire(env, m, &ev, 0);
    }

    pthread_mutex_lock(&m->lock);
    seq = m->seq;
    now_plus_ms(&deadline, (long)m->max_talk_time * 1000L);
    while (m->burst == t->burst && m->state == FLOOR_GRANTED && m->started) {
        if (pthread_cond_timedwait(&m->cond, &m->lock, &deadline) == ETIMEDOUT) {
            if (m->burst == t->burst && m->state == FLOOR_GRANTED && m->started) {
                m->state = FLOOR_IDLE;
                expired = 1;
            }
            break;
        }
    }
    if (m->released_burst == t->burst) {
        released = 1;
    }
    pthread_mutex_unlock(&m->lock);

    if (expired || (released && !t->sync)) {
        if (env == NULL) env = get_env(&attached);
        if (env != NULL) {
            memset(&ev, 0, sizeof(ev));
            ev.type = EV_OFF_GRANTED;
            ev.a = expired ? 2 : 0;
            ev.c = seq;
            mbcp_fire(env, m, &ev, 0);
        }
    }
    if (env != NULL) put_env(attached);
    free(t);
    return NULL;
}

static void mbcp_request(JNIEnv *env, mbcp_t *m, int talk_time, int floor_ind)
{
    int sync = sync_mode(), burst, seq;
    talk_t *t;
    pthread_t th;
    pthread_attr_t attr;

    pthread_mutex_lock(&m->lock);
    if (!m->started || m->state == FLOOR_REQUESTING || m->state == FLOOR_GRANTED) {
        slog("mbcp %p: reqTalk ignored (started=%d state=%d)", (void *)m, m->started, m->state);
        pthread_mutex_unlock(&m->lock);
        return;
    }
    m->burst++;
    m->max_talk_time = talk_time > 0 ? talk_time : 60;
    m->floor_ind = floor_ind;
    burst = m->burst;
    if (sync) {
        m->state = FLOOR_GRANTED;
        seq = ++m->seq;
    } else {
        m->state = FLOOR_REQUESTING;
        seq = m->seq;
    }
    pthread_mutex_unlock(&m->lock);

    t = (talk_t *)calloc(1, sizeof(talk_t));
    if (t == NULL) return;
    t->m = m;
    t->burst = burst;
    t->sync = sync;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    if (pthread_create(&th, &attr, talk_thread, t) != 0) {
        free(t);
    }
    pthread_attr_destroy(&attr);

    if (sync) {
        event_t ev;
        memset(&ev, 0, sizeof(ev));
        ev.type = EV_GRANTED;
        ev.a = m->max_talk_time;
        ev.b = seq;
        ev.c = floor_ind;
        mbcp_fire(env, m, &ev, 1);
    }
}

static void mbcp_release(JNIEnv *env, mbcp_t *m)
{
    int state, seq;
    pthread_mutex_lock(&m->lock);
    state = m->state;
    seq = m->seq;
    if (state == FLOOR_GRANTED) {
        m->state = FLOOR_IDLE;
        m->released_burst = m->burst;
        pthread_cond_broadcast(&m->cond);
    } else if (state == FLOOR_REQUESTING) {
        m->state = FLOOR_IDLE;
        m->burst++;           /* the pending grant is cancelled */
    }
    pthread_mutex_unlock(&m->lock);

    if (state == FLOOR_GRANTED && sync_mode()) {
        event_t ev;
        memset(&ev, 0, sizeof(ev));
        ev.type = EV_OFF_GRANTED;
        ev.c = seq;
        mbcp_fire(env, m, &ev, 1);
    } else if (state == FLOOR_REQUESTING) {
        event_t ev;
        memset(&ev, 0, sizeof(ev));
        ev.type = EV_FAIL;
        mbcp_post(env, m, ev, 0);
    } else {
        slog("mbcp %p: relTalk in state %d, nothing to release", (void *)m, state);
    }
}

/* ------------------------------------------------------------------------------------------ */
/* JNI_OnLoad                                                                                 */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    UNUSED(reserved);
    g_vm = vm;
    slog("loaded");
    return JNI_VERSION_1_6;
}

/* ------------------------------------------------------------------------------------------ */
/* com.talrivia.ptt.PTTManager                                                                */

#define MGR_FN(ret, name) JNIEXPORT ret JNICALL Java_com_talrivia_ptt_PTTManager_##name

static manager_t *mgr_of(JNIEnv *env, jobject thiz)
{
    manager_t *m = (manager_t *)(intptr_t)get_ctx(env, thiz);
    return m != NULL ? m : g_manager;
}

MGR_FN(void, nativeInit)(JNIEnv *env, jclass clazz)
{
    UNUSED(env); UNUSED(clazz);
    slog("PTTManager.nativeInit");
}

MGR_FN(void, nativeSetup)(JNIEnv *env, jobject thiz, jobject weakSelf)
{
    manager_t *m = (manager_t *)calloc(1, sizeof(manager_t));
    jclass cls;
    if (m == NULL) return;
    m->weak_ref = (*env)->NewGlobalRef(env, weakSelf);
    cls = (*env)->GetObjectClass(env, thiz);
    m->cls = (jclass)(*env)->NewGlobalRef(env, cls);
    (*env)->DeleteLocalRef(env, cls);
    m->remote_view_visible = 1;
    m->device_active = 1;
    m->log_level = 1;
    g_manager = m;
    set_ctx(env, thiz, (jlong)(intptr_t)m);
    slog("PTTManager.nativeSetup -> %p", (void *)m);
}

MGR_FN(void, nativeFinalize)(JNIEnv *env, jobject thiz)
{
    manager_t *m = (manager_t *)(intptr_t)get_ctx(env, thiz);
    slog("PTTManager.nativeFinalize %p", (void *)m);
    if (m == NULL) return;
    /* The manager struct stays allocated: sessions point at it. */
    if (m->weak_ref) (*env)->DeleteGlobalRef(env, m->weak_ref);
    m->weak_ref = NULL;
    set_ctx(env, thiz, 0);
}

MGR_FN(void, nativeSetAlterImage)(JNIEnv *env, jobject thiz, jobject bitmap)
{
    UNUSED(env); UNUSED(thiz);
    slog("PTTManager.nativeSetAlterImage %p", (void *)bitmap);
}

MGR_FN(void, nativeSetAlterActive)(JNIEnv *env, jobject thiz, jboolean enable)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->alter_active = enable ? 1 : 0;
}

MGR_FN(jint, nativeIsAlterActive)(JNIEnv *env, jobject thiz)
{
    manager_t *m = mgr_of(env, thiz);
    return m ? m->alter_active : 0;
}

MGR_FN(void, nativeSetDecoderStarted)(JNIEnv *env, jobject thiz, jboolean start)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->decoder_started = start ? 1 : 0;
}

MGR_FN(jboolean, nativeSetRemoteViewVisible)(JNIEnv *env, jobject thiz, jboolean visible)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->remote_view_visible = visible ? 1 : 0;
    return JNI_TRUE;
}

MGR_FN(void, nativeClearSession)(JNIEnv *env, jobject thiz)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->primary_session = 0;
    slog("PTTManager.nativeClearSession");
}

MGR_FN(void, nativeSetSurface)(JNIEnv *env, jobject thiz, jobject surface)
{
    UNUSED(env); UNUSED(thiz);
    slog("PTTManager.nativeSetSurface %p", (void *)surface);
}

MGR_FN(void, nativeSetAgcOn)(JNIEnv *env, jobject thiz, jboolean on)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->agc_on = on ? 1 : 0;
}

MGR_FN(void, nativeSetVadOn)(JNIEnv *env, jobject thiz, jboolean on)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->vad_on = on ? 1 : 0;
}

MGR_FN(void, nativeSetAecOn)(JNIEnv *env, jobject thiz, jboolean on)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->aec_on = on ? 1 : 0;
}

MGR_FN(jint, nativeSetEnableOpenSL)(JNIEnv *env, jobject thiz, jboolean enable)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->opensl = enable ? 1 : 0;
    return 0;
}

MGR_FN(jint, nativeStartRecord)(JNIEnv *env, jobject thiz, jstring path)
{
    manager_t *m = mgr_of(env, thiz);
    if (m == NULL) return -1;
    copy_jstring(env, path, m->record_path, sizeof(m->record_path));
    m->recording = 1;
    slog("PTTManager.nativeStartRecord %s", m->record_path);
    return 0;
}

MGR_FN(void, nativeStopRecord)(JNIEnv *env, jobject thiz)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->recording = 0;
}

MGR_FN(jboolean, nativeIsRecordRunning)(JNIEnv *env, jobject thiz)
{
    manager_t *m = mgr_of(env, thiz);
    return (m && m->recording) ? JNI_TRUE : JNI_FALSE;
}

MGR_FN(jboolean, nativeIsPeekEnabled)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
    return JNI_FALSE;
}

MGR_FN(void, nativeSetPlaybackPreset)(JNIEnv *env, jobject thiz, jint preset)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->playback_preset = preset;
}

MGR_FN(void, nativeSetRecorderPreset)(JNIEnv *env, jobject thiz, jint preset)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->recorder_preset = preset;
}

/* The microphone "runs" while the device is on and some started audio has its talk input open. */
MGR_FN(jboolean, nativeIsMicRunning)(JNIEnv *env, jobject thiz)
{
    manager_t *m = mgr_of(env, thiz);
    session_t *s;
    int running = 0;
    if (m == NULL || !m->device_active) return JNI_FALSE;
    pthread_mutex_lock(&g_lock);
    for (s = g_sessions; s != NULL; s = s->next) {
        if (s->alive && !s->released && s->audio.started && s->audio.input_talk) running = 1;
    }
    pthread_mutex_unlock(&g_lock);
    return running ? JNI_TRUE : JNI_FALSE;
}

MGR_FN(void, nativeSetPrimary)(JNIEnv *env, jobject thiz, jlong sessionID)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->primary_session = sessionID;
}

MGR_FN(jint, nativeGetPreviewMode)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
    return 0;
}

MGR_FN(void, nativeSetVolumeControl)(JNIEnv *env, jobject thiz, jint stream_id, jint value)
{
    manager_t *m = mgr_of(env, thiz);
    int i;
    if (m == NULL) return;
    for (i = 0; i < MAX_VOLUME; i++) {
        if (stream_id & (1 << i)) m->volume[i] = value;
    }
}

/* 1 when no audio or video of any live session is running. */
MGR_FN(jint, nativeIsMediaStop)(JNIEnv *env, jobject thiz)
{
    session_t *s;
    int running = 0;
    UNUSED(env); UNUSED(thiz);
    pthread_mutex_lock(&g_lock);
    for (s = g_sessions; s != NULL; s = s->next) {
        if (s->alive && !s->released && (s->audio.started || s->video.started)) running = 1;
    }
    pthread_mutex_unlock(&g_lock);
    return running ? 0 : 1;
}

MGR_FN(void, nativeSetLogLevel)(JNIEnv *env, jobject thiz, jint level)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->log_level = level;
}

MGR_FN(void, setDeviceIdleInterval)(JNIEnv *env, jobject thiz, jint interval)
{
    manager_t *m = mgr_of(env, thiz);
    if (m) m->idle_interval = interval;
}

MGR_FN(jlong, nativeGetRouted)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
    return 0;
}

MGR_FN(void, nativeInitParameters)(JNIEnv *env, jobject thiz, jobjectArray keys, jobjectArray values)
{
    manager_t *m = mgr_of(env, thiz);
    UNUSED(values);
    if (m) m->param_count = count_array(env, keys);
}

MGR_FN(jstring, nativeInitialEncrypt)(JNIEnv *env, jclass clazz)
{
    char buf[64];
    UNUSED(clazz);
    snprintf(buf, sizeof(buf), "TI2ME-STUB-%08lx", (unsigned long)time(NULL));
    return (*env)->NewStringUTF(env, buf);
}

MGR_FN(jboolean, checkValidate)(JNIEnv *env, jclass clazz, jstring key)
{
    UNUSED(env); UNUSED(clazz); UNUSED(key);
    return JNI_TRUE;
}

/* ------------------------------------------------------------------------------------------ */
/* com.talrivia.ptt.PTTAudioDevice                                                            */

/* Device on/off is reported back as PTTManager.cbSourceState / cbSinkState(weakManager, 1|0). */
JNIEXPORT void JNICALL Java_com_talrivia_ptt_PTTAudioDevice_nativeSetDeviceActive(JNIEnv *env, jobject thiz, jboolean active)
{
    manager_t *m = g_manager;
    jmethodID mid;
    UNUSED(thiz);
    if (m == NULL) return;
    m->device_active = active ? 1 : 0;
    if (m->cls == NULL || m->weak_ref == NULL) return;
    mid = (*env)->GetStaticMethodID(env, m->cls, "cbSourceState", "(Ljava/lang/Object;I)I");
    if (mid) (*env)->CallStaticIntMethod(env, m->cls, mid, m->weak_ref, (jint)m->device_active);
    if ((*env)->ExceptionCheck(env)) return;
    mid = (*env)->GetStaticMethodID(env, m->cls, "cbSinkState", "(Ljava/lang/Object;I)I");
    if (mid) (*env)->CallStaticIntMethod(env, m->cls, mid, m->weak_ref, (jint)m->device_active);
}

/* ------------------------------------------------------------------------------------------ */
/* com.talrivia.ptt.PTTSession                                                                */

#define SES_FN(ret, name) JNIEXPORT ret JNICALL Java_com_talrivia_ptt_PTTSession_##name

static session_t *ses_of(JNIEnv *env, jobject thiz)
{
    return (session_t *)(intptr_t)get_ctx(env, thiz);
}

static void media_stop(media_t *md)
{
    md->started = 0;
}

static void mbcp_stop(mbcp_t *m)
{
    pthread_mutex_lock(&m->lock);
    m->started = 0;
    m->state = FLOOR_IDLE;
    m->burst++;
    pthread_cond_broadcast(&m->cond);
    pthread_mutex_unlock(&m->lock);
}

SES_FN(void, nativeInit)(JNIEnv *env, jclass clazz)
{
    UNUSED(env); UNUSED(clazz);
}

SES_FN(void, nativeSetup)(JNIEnv *env, jobject thiz, jobject weak_this, jlong id)
{
    session_t *s = (session_t *)calloc(1, sizeof(session_t));
    if (s == NULL) return;
    s->manager = (manager_t *)(intptr_t)id;
    s->weak_ref = (*env)->NewGlobalRef(env, weak_this);
    s->alive = 1;
    s->call_mode = 1;
    s->audio.session = s;
    s->audio.kind = 1;
    s->audio.input_active = s->audio.output_active = 1;
    s->video.session = s;
    s->video.kind = 2;
    s->video.input_active = s->video.output_active = 1;
    s->mbcp.session = s;
    pthread_mutex_init(&s->mbcp.lock, NULL);
    pthread_cond_init(&s->mbcp.cond, NULL);
    pthread_mutex_lock(&g_lock);
    s->next = g_sessions;
    g_sessions = s;
    pthread_mutex_unlock(&g_lock);
    set_ctx(env, thiz, (jlong)(intptr_t)s);
    slog("PTTSession.nativeSetup -> %p (manager %p)", (void *)s, (void *)s->manager);
}

SES_FN(void, nativeSetCallMode)(JNIEnv *env, jobject thiz, jint callMode)
{
    session_t *s = ses_of(env, thiz);
    if (s) s->call_mode = callMode;
}

SES_FN(void, nativeSetPriority)(JNIEnv *env, jobject thiz, jint pri)
{
    session_t *s = ses_of(env, thiz);
    if (s) s->priority = pri;
}

SES_FN(jint, nativeStartRecord)(JNIEnv *env, jobject thiz, jstring path)
{
    session_t *s = ses_of(env, thiz);
    if (s == NULL) return -1;
    copy_jstring(env, path, s->record_path, sizeof(s->record_path));
    s->recording = 1;
    return 0;
}

SES_FN(jint, stopRecord)(JNIEnv *env, jobject thiz)
{
    session_t *s = ses_of(env, thiz);
    if (s == NULL) return -1;
    s->recording = 0;
    return 0;
}

SES_FN(void, nativePause)(JNIEnv *env, jobject thiz, jint pause)
{
    session_t *s = ses_of(env, thiz);
    if (s) s->paused = pause;
}

SES_FN(void, nativeSetPeriodicDummy)(JNIEnv *env, jobject thiz, jboolean isEnable, jint sec)
{
    session_t *s = ses_of(env, thiz);
    if (s == NULL) return;
    s->dummy_enabled = isEnable ? 1 : 0;
    s->dummy_sec = sec;
}

SES_FN(void, nativeRelease)(JNIEnv *env, jobject thiz)
{
    session_t *s = ses_of(env, thiz);
    slog("PTTSession.nativeRelease %p", (void *)s);
    if (s == NULL) return;
    s->released = 1;
    media_stop(&s->audio);
    media_stop(&s->video);
    mbcp_stop(&s->mbcp);
}

SES_FN(void, nativeFinalize)(JNIEnv *env, jobject thiz)
{
    session_t *s = ses_of(env, thiz);
    slog("PTTSession.nativeFinalize %p", (void *)s);
    if (s == NULL) return;
    s->released = 1;
    s->alive = 0;
    media_stop(&s->audio);
    media_stop(&s->video);
    mbcp_stop(&s->mbcp);
    if (s->weak_ref) (*env)->DeleteGlobalRef(env, s->weak_ref);
    s->weak_ref = NULL;
    pthread_mutex_lock(&s->mbcp.lock);
    if (s->mbcp.weak_ref) (*env)->DeleteGlobalRef(env, s->mbcp.weak_ref);
    if (s->mbcp.cls) (*env)->DeleteGlobalRef(env, s->mbcp.cls);
    s->mbcp.weak_ref = NULL;
    s->mbcp.cls = NULL;
    pthread_mutex_unlock(&s->mbcp.lock);
}

SES_FN(jstring, getInfo)(JNIEnv *env, jobject thiz)
{
    session_t *s = ses_of(env, thiz);
    char buf[1024];
    if (s == NULL) return (*env)->NewStringUTF(env, "session: none");
    snprintf(buf, sizeof(buf),
             "session:%p mode:%d released:%d audio[started:%d local:%s:%d remote:%s:%d pt:%d] "
             "video[started:%d local:%s:%d remote:%s:%d pt:%d] mbcp[started:%d state:%d local:%s:%d remote:%s:%d]",
             (void *)s, s->call_mode, s->released,
             s->audio.started, s->audio.local_ip, s->audio.local_port, s->audio.remote_ip, s->audio.remote_port, s->audio.payload,
             s->video.started, s->video.local_ip, s->video.local_port, s->video.remote_ip, s->video.remote_port, s->video.payload,
             s->mbcp.started, s->mbcp.state, s->mbcp.local_ip, s->mbcp.local_port, s->mbcp.remote_ip, s->mbcp.remote_port);
    return (*env)->NewStringUTF(env, buf);
}

/* ------------------------------------------------------------------------------------------ */
/* com.talrivia.ptt.PTTAudio / PTTVideo (same native shape, one C body each)                  */

static media_t *media_of(JNIEnv *env, jobject thiz)
{
    return (media_t *)(intptr_t)get_ctx(env, thiz);
}

static jlong media_get(jlong sessionId, int kind)
{
    session_t *s = find_session(sessionId);
    if (s == NULL) return 0;
    return (jlong)(intptr_t)(kind == 1 ? &s->audio : &s->video);
}

static jint media_is_started(JNIEnv *env, jobject thiz)
{
    media_t *md = media_of(env, thiz);
    return (md && md->started) ? 1 : 0;
}

static jint media_start(JNIEnv *env, jobject thiz)
{
    media_t *md = media_of(env, thiz);
    if (md == NULL || md->session->released) return -1;
    md->started = 1;
    slog("media %p (%s) start local %s:%d -> remote %s:%d", (void *)md, md->kind == 1 ? "audio" : "video",
         md->local_ip, md->local_port, md->remote_ip, md->remote_port);
    return 0;
}

static void media_stop_j(JNIEnv *env, jobject thiz)
{
    media_t *md = media_of(env, thiz);
    if (md) media_stop(md);
}

static jint media_set_srtp(JNIEnv *env, jobject thiz, jint mode, jint cipher, jint auth)
{
    media_t *md = media_of(env, thiz);
    if (md == NULL) return -1;
    md->srtp_mode = mode;
    md->srtp_cipher = cipher;
    md->srtp_auth = auth;
    return 0;
}

static jint media_set_codec(JNIEnv *env, jobject thiz, jint payload, jobjectArray keys)
{
    media_t *md = media_of(env, thiz);
    if (md == NULL) return -1;
    md->payload = payload;
    md->param_count = count_array(env, keys);
    return 0;
}

static void media_set_params(JNIEnv *env, jobject thiz, jobjectArray keys)
{
    media_t *md = media_of(env, thiz);
    if (md) md->param_count = count_array(env, keys);
}

static jint media_local_port(JNIEnv *env, jobject thiz, jstring ip, jint port)
{
    media_t *md = media_of(env, thiz);
    if (md == NULL) return -1;
    copy_jstring(env, ip, md->local_ip, sizeof(md->local_ip));
    md->local_port = alloc_port(port);
    return md->local_port;
}

static void media_remote_port(JNIEnv *env, jobject thiz, jstring ip, jint port)
{
    media_t *md = media_of(env, thiz);
    if (md == NULL) return;
    copy_jstring(env, ip, md->remote_ip, sizeof(md->remote_ip));
    md->remote_port = port;
}

#define MEDIA_FNS(CLS, KIND, GETNAME)                                                                    \
JNIEXPORT jlong JNICALL Java_com_talrivia_ptt_##CLS##_##GETNAME(JNIEnv *env, jobject thiz, jlong sid)   \
{ UNUSED(env); UNUSED(thiz); return media_get(sid, KIND); }                                               \
JNIEXPORT jint JNICALL Java_com_talrivia_ptt_##CLS##_nativeIsStarted(JNIEnv *env, jobject thiz)          \
{ return media_is_started(env, thiz); }                                                                   \
JNIEXPORT jint JNICALL Java_com_talrivia_ptt_##CLS##_nativeStart(JNIEnv *env, jobject thiz)              \
{ return media_start(env, thiz); }                                                                        \
JNIEXPORT void JNICALL Java_com_talrivia_ptt_##CLS##_nativeStop(JNIEnv *env, jobject thiz)               \
{ media_stop_j(env, thiz); }                                                                              \
JNIEXPORT jint JNICALL Java_com_talrivia_ptt_##CLS##_setSRTP(JNIEnv *env, jobject thiz, jint mode,       \
        jint cipher, jint auth, jstring lkey, jstring rkey)                                               \
{ UNUSED(lkey); UNUSED(rkey); return media_set_srtp(env, thiz, mode, cipher, auth); }                     \
JNIEXPORT jint JNICALL Java_com_talrivia_ptt_##CLS##_setCodecAndPayload(JNIEnv *env, jobject thiz,       \
        jint codecid, jobjectArray keys, jobjectArray values)                                             \
{ UNUSED(values); return media_set_codec(env, thiz, codecid, keys); }                                     \
JNIEXPORT void JNICALL Java_com_talrivia_ptt_##CLS##_setParameters(JNIEnv *env, jobject thiz,            \
        jobjectArray keys, jobjectArray values)                                                           \
{ UNUSED(values); media_set_params(env, thiz, keys); }                                                    \
JNIEXPORT jstring JNICALL Java_com_talrivia_ptt_##CLS##_getSRTPLocalKey(JNIEnv *env, jobject thiz,       \
        jint size)                                                                                        \
{ UNUSED(thiz); return random_key(env, size); }                                                           \
JNIEXPORT jint JNICALL Java_com_talrivia_ptt_##CLS##_getLocalPort(JNIEnv *env, jobject thiz,             \
        jstring ip, jint port, jint flags, jstring cname, jstring key)                                    \
{ UNUSED(flags); UNUSED(cname); UNUSED(key); return media_local_port(env, thiz, ip, port); }              \
JNIEXPORT void JNICALL Java_com_talrivia_ptt_##CLS##_setRemotePort(JNIEnv *env, jobject thiz,            \
        jstring ip, jint port)                                                                            \
{ media_remote_port(env, thiz, ip, port); }                                                               \
JNIEXPORT void JNICALL Java_com_talrivia_ptt_##CLS##_setSSRC(JNIEnv *env, jobject thiz, jint ssrc)       \
{ media_t *md = media_of(env, thiz); if (md) md->ssrc = ssrc; }                                           \
JNIEXPORT void JNICALL Java_com_talrivia_ptt_##CLS##_setInputActive(JNIEnv *env, jobject thiz,           \
        jboolean active)                                                                                  \
{ media_t *md = media_of(env, thiz); if (md) md->input_active = active ? 1 : 0; }                         \
JNIEXPORT void JNICALL Java_com_talrivia_ptt_##CLS##_setOutputActive(JNIEnv *env, jobject thiz,          \
        jboolean active)                                                                                  \
{ media_t *md = media_of(env, thiz); if (md) md->output_active = active ? 1 : 0; }                        \
JNIEXPORT jint JNICALL Java_com_talrivia_ptt_##CLS##_getRtpReceived(JNIEnv *env, jobject thiz)           \
{ UNUSED(env); UNUSED(thiz); return 0; }                                                                  \
JNIEXPORT jint JNICALL Java_com_talrivia_ptt_##CLS##_getRtpSend(JNIEnv *env, jobject thiz)               \
{ UNUSED(env); UNUSED(thiz); return 0; }

MEDIA_FNS(PTTAudio, 1, nativeGetAudio)
MEDIA_FNS(PTTVideo, 2, nativeGetVideo)

JNIEXPORT void JNICALL Java_com_talrivia_ptt_PTTAudio_nativeSetRxMute(JNIEnv *env, jobject thiz, jboolean mute)
{
    media_t *md = media_of(env, thiz);
    if (md) md->rx_mute = mute ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_talrivia_ptt_PTTAudio_nativeSetInputTalk(JNIEnv *env, jobject thiz, jboolean talk)
{
    media_t *md = media_of(env, thiz);
    if (md) md->input_talk = talk ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_talrivia_ptt_PTTVideo_nativeSetBase64Sprop(JNIEnv *env, jobject thiz, jstring sprop)
{
    media_t *md = media_of(env, thiz);
    if (md) copy_jstring(env, sprop, md->sprop, sizeof(md->sprop));
}

JNIEXPORT jint JNICALL Java_com_talrivia_ptt_PTTVideo_setFECRaptorParam(JNIEnv *env, jobject thiz, jint fecMode,
        jint fecEnc, jint flowId, jint symbolSize, jint sourceBlockCount)
{
    media_t *md = media_of(env, thiz);
    UNUSED(flowId); UNUSED(symbolSize); UNUSED(sourceBlockCount);
    if (md == NULL) return -1;
    md->fec_mode = fecMode;
    md->fec_enc = fecEnc;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_talrivia_ptt_PTTVideo_getRtpReceivedCnt(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_talrivia_ptt_PTTVideo_getRtpSendCnt(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
    return 0;
}

/* ------------------------------------------------------------------------------------------ */
/* com.talrivia.ptt.PTTMbBase (floor control of PTTMbcp and PTTMcpt)                          */

#define MB_FN(ret, name) JNIEXPORT ret JNICALL Java_com_talrivia_ptt_PTTMbBase_##name

static mbcp_t *mb_of(JNIEnv *env, jobject thiz)
{
    return (mbcp_t *)(intptr_t)get_ctx(env, thiz);
}

MB_FN(jlong, nativeGetMbcp)(JNIEnv *env, jobject thiz, jlong sessionId, jboolean isMcptt)
{
    session_t *s = find_session(sessionId);
    UNUSED(env); UNUSED(thiz);
    if (s == NULL) return 0;
    s->mbcp.created = 1;
    s->mbcp.is_mcptt = isMcptt ? 1 : 0;
    slog("PTTMbBase.nativeGetMbcp session %p -> %p (mcptt %d)", (void *)s, (void *)&s->mbcp, s->mbcp.is_mcptt);
    return (jlong)(intptr_t)&s->mbcp;
}

MB_FN(void, aliveAck)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
}

MB_FN(jint, getAlivePeriod)(JNIEnv *env, jobject thiz)
{
    mbcp_t *m = mb_of(env, thiz);
    return m ? m->alive_period : 0;
}

MB_FN(jint, getLocalPort)(JNIEnv *env, jobject thiz, jstring mId, jint rtpPort, jint rtcpPort, jstring peerURI,
        jstring hashMd5Base64)
{
    mbcp_t *m = mb_of(env, thiz);
    UNUSED(rtcpPort); UNUSED(peerURI); UNUSED(hashMd5Base64);
    if (m == NULL) return -1;
    copy_jstring(env, mId, m->local_ip, sizeof(m->local_ip));
    m->local_port = alloc_port(rtpPort);
    return m->local_port;
}

MB_FN(void, reqMcTalk)(JNIEnv *env, jobject thiz, jint preempt, jint floorIndication)
{
    mbcp_t *m = mb_of(env, thiz);
    slog("PTTMbBase.reqMcTalk %p preempt %d floor 0x%x", (void *)m, preempt, floorIndication);
    if (m) mbcp_request(env, m, 0, floorIndication);
}

MB_FN(void, reqTalk)(JNIEnv *env, jobject thiz, jint pri, jint index, jstring trackid)
{
    mbcp_t *m = mb_of(env, thiz);
    UNUSED(trackid);
    slog("PTTMbBase.reqTalk %p pri %d talkTime %d", (void *)m, pri, index);
    if (m) mbcp_request(env, m, index, 0x8000);
}

MB_FN(void, relTalk)(JNIEnv *env, jobject thiz)
{
    mbcp_t *m = mb_of(env, thiz);
    slog("PTTMbBase.relTalk %p", (void *)m);
    if (m) mbcp_release(env, m);
}

MB_FN(void, reqGrant)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
}

MB_FN(jint, sendAlive)(JNIEnv *env, jobject thiz, jboolean isTX)
{
    mbcp_t *m = mb_of(env, thiz);
    event_t ev;
    UNUSED(isTX);
    if (m == NULL || !m->started) return -1;
    memset(&ev, 0, sizeof(ev));
    ev.type = EV_ALIVE_ACK;
    ev.a = 1;
    mbcp_post(env, m, ev, 0);
    return 0;
}

MB_FN(void, setImpGranted)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
}

MB_FN(void, setRemotePort)(JNIEnv *env, jobject thiz, jstring remoteURI, jint port)
{
    mbcp_t *m = mb_of(env, thiz);
    if (m == NULL) return;
    copy_jstring(env, remoteURI, m->remote_ip, sizeof(m->remote_ip));
    m->remote_port = port;
}

MB_FN(void, reqQueStatus)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
}

MB_FN(void, reqTaken)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
}

MB_FN(void, reqIdle)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
}

MB_FN(void, rspQus)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
}

/* True: PTTMbBase holds a CPU wake lock instead of registering wake-up receivers. */
MB_FN(jboolean, nativeIsWakeLockAlways)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
    return JNI_TRUE;
}

MB_FN(jint, nativeStart)(JNIEnv *env, jobject thiz)
{
    mbcp_t *m = mb_of(env, thiz);
    if (m == NULL || m->session->released) return -1;
    pthread_mutex_lock(&m->lock);
    m->started = 1;
    m->state = FLOOR_IDLE;
    pthread_mutex_unlock(&m->lock);
    slog("PTTMbBase.nativeStart %p local %s:%d -> remote %s:%d", (void *)m, m->local_ip, m->local_port,
         m->remote_ip, m->remote_port);
    return 0;
}

MB_FN(void, nativeStop)(JNIEnv *env, jobject thiz)
{
    mbcp_t *m = mb_of(env, thiz);
    slog("PTTMbBase.nativeStop %p", (void *)m);
    if (m) mbcp_stop(m);
}

MB_FN(void, nativeEnableStillAlive)(JNIEnv *env, jobject thiz, jint enable, jint period)
{
    mbcp_t *m = mb_of(env, thiz);
    if (m == NULL) return;
    m->alive_enabled = enable;
    m->alive_period = period;
}

MB_FN(void, nativeEnableQueue)(JNIEnv *env, jobject thiz, jint enable)
{
    mbcp_t *m = mb_of(env, thiz);
    if (m) m->queue_enabled = enable;
}

MB_FN(void, nativeRelTalkHoldTime)(JNIEnv *env, jobject thiz, jlong holdTime)
{
    mbcp_t *m = mb_of(env, thiz);
    if (m) m->rel_hold_ms = holdTime;
}

MB_FN(void, nativeEnableSleepMode)(JNIEnv *env, jobject thiz, jboolean enable)
{
    mbcp_t *m = mb_of(env, thiz);
    if (m) m->sleep_mode = enable ? 1 : 0;
}

MB_FN(void, nativePause)(JNIEnv *env, jobject thiz, jint pause)
{
    mbcp_t *m = mb_of(env, thiz);
    if (m) m->paused = pause;
}

MB_FN(jint, nativeQueuedPos)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
    return 0;
}

MB_FN(jint, nativeGetState)(JNIEnv *env, jobject thiz)
{
    mbcp_t *m = mb_of(env, thiz);
    int st;
    if (m == NULL) return 0;
    pthread_mutex_lock(&m->lock);
    st = m->state;
    pthread_mutex_unlock(&m->lock);
    return st;
}

MB_FN(void, setParameters)(JNIEnv *env, jobject thiz, jobjectArray keys, jobjectArray values)
{
    mbcp_t *m = mb_of(env, thiz);
    UNUSED(values);
    if (m) m->param_count = count_array(env, keys);
}

MB_FN(jint, setSRTP)(JNIEnv *env, jobject thiz, jint mode, jint cipher, jint auth, jstring local, jstring remote)
{
    mbcp_t *m = mb_of(env, thiz);
    UNUSED(local); UNUSED(remote);
    if (m == NULL) return -1;
    m->srtp_mode = mode;
    m->srtp_cipher = cipher;
    m->srtp_auth = auth;
    return 0;
}

MB_FN(void, setSSRC)(JNIEnv *env, jobject thiz, jint ssrc)
{
    mbcp_t *m = mb_of(env, thiz);
    if (m) m->ssrc = ssrc;
}

MB_FN(jstring, getSRTPLocalKey)(JNIEnv *env, jobject thiz, jint cipherlen)
{
    UNUSED(thiz);
    return random_key(env, cipherlen);
}

MB_FN(jint, nativeIsStarted)(JNIEnv *env, jobject thiz)
{
    mbcp_t *m = mb_of(env, thiz);
    return (m && m->started) ? 1 : 0;
}

MB_FN(jint, nativeIsIdle)(JNIEnv *env, jobject thiz)
{
    mbcp_t *m = mb_of(env, thiz);
    int idle;
    if (m == NULL) return 1;
    pthread_mutex_lock(&m->lock);
    idle = (m->state == FLOOR_IDLE) ? 1 : 0;
    pthread_mutex_unlock(&m->lock);
    return idle;
}

/* ------------------------------------------------------------------------------------------ */
/* com.talrivia.ti2me.core.Ti2MeMbcp                                                          */

JNIEXPORT void JNICALL Java_com_talrivia_ti2me_core_Ti2MeMbcp_nativeSetup(JNIEnv *env, jobject thiz, jlong mbcpContext,
        jobject weakThis)
{
    mbcp_t *m = (mbcp_t *)(intptr_t)mbcpContext;
    jclass cls;
    if (m == NULL) return;
    cls = (*env)->GetObjectClass(env, thiz);
    pthread_mutex_lock(&m->lock);
    if (m->weak_ref) (*env)->DeleteGlobalRef(env, m->weak_ref);
    if (m->cls) (*env)->DeleteGlobalRef(env, m->cls);
    m->weak_ref = (*env)->NewGlobalRef(env, weakThis);
    m->cls = (jclass)(*env)->NewGlobalRef(env, cls);
    pthread_mutex_unlock(&m->lock);
    (*env)->DeleteLocalRef(env, cls);
    slog("Ti2MeMbcp.nativeSetup mbcp %p", (void *)m);
}

/* ------------------------------------------------------------------------------------------ */
/* com.talrivia.ti2me.core.Ti2MeComponent (passive: no media flows through it)                */

#define COMP_FN(ret, name) JNIEXPORT ret JNICALL Java_com_talrivia_ti2me_core_Ti2MeComponent_##name

static component_t *comp_of(JNIEnv *env, jobject thiz)
{
    return (component_t *)(intptr_t)get_ctx(env, thiz);
}

/* Hands an out buffer straight back, as if the engine had consumed it (camera sources requeue it). */
static void comp_release_out(JNIEnv *env, component_t *c, jint node, jint id)
{
    jmethodID mid;
    if (c == NULL || c->cls == NULL || c->weak_ref == NULL) return;
    mid = (*env)->GetStaticMethodID(env, c->cls, "cbOutBufferRelease", "(Ljava/lang/Object;II)V");
    if (mid) (*env)->CallStaticVoidMethod(env, c->cls, mid, c->weak_ref, node, id);
}

COMP_FN(jobject, getInMetaNative)(JNIEnv *env, jobject thiz, jint nodeNum)
{
    jclass cls = (*env)->FindClass(env, "java/util/HashMap");
    jmethodID ctor;
    UNUSED(thiz); UNUSED(nodeNum);
    if (cls == NULL) return NULL;
    ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    return ctor ? (*env)->NewObject(env, cls, ctor) : NULL;
}

COMP_FN(void, setOutMeta)(JNIEnv *env, jobject thiz, jint nodeNum, jobjectArray keys, jobjectArray values)
{
    UNUSED(env); UNUSED(thiz); UNUSED(nodeNum); UNUSED(keys); UNUSED(values);
}

/* No media arrives, so nothing is ever pulled. */
COMP_FN(jint, pullInBuffer)(JNIEnv *env, jobject thiz, jint nodeNum, jint inputStatus)
{
    UNUSED(env); UNUSED(thiz); UNUSED(nodeNum); UNUSED(inputStatus);
    return 0;
}

COMP_FN(jint, pushOutBuffer)(JNIEnv *env, jobject thiz, jint nodeNum, jint id, jint size, jint flags, jlong timeUs)
{
    UNUSED(size); UNUSED(flags); UNUSED(timeUs);
    comp_release_out(env, comp_of(env, thiz), nodeNum, id);
    return 0;
}

COMP_FN(jint, pushOutBufferEx)(JNIEnv *env, jobject thiz, jint nodeNum, jint id, jint size, jint flags, jlong timeUs,
        jobjectArray keys, jobjectArray values)
{
    UNUSED(size); UNUSED(flags); UNUSED(timeUs); UNUSED(keys); UNUSED(values);
    comp_release_out(env, comp_of(env, thiz), nodeNum, id);
    return 0;
}

COMP_FN(jint, pushOutError)(JNIEnv *env, jobject thiz, jint nodeNum, jint error)
{
    UNUSED(env); UNUSED(thiz); UNUSED(nodeNum); UNUSED(error);
    return 0;
}

COMP_FN(jint, registInBuffers)(JNIEnv *env, jobject thiz, jobjectArray array, jint minSize)
{
    component_t *c = comp_of(env, thiz);
    UNUSED(minSize);
    if (c) c->in_buffers = count_array(env, array);
    return 0;
}

COMP_FN(jint, registOutBuffers)(JNIEnv *env, jobject thiz, jobjectArray array, jint offset)
{
    component_t *c = comp_of(env, thiz);
    UNUSED(offset);
    if (c) c->out_buffers = count_array(env, array);
    return 0;
}

COMP_FN(void, nativeInit)(JNIEnv *env, jclass clazz)
{
    UNUSED(env); UNUSED(clazz);
}

COMP_FN(void, nativeSetup)(JNIEnv *env, jobject thiz, jstring name, jobject unitThis)
{
    component_t *c = (component_t *)calloc(1, sizeof(component_t));
    jclass cls;
    if (c == NULL) return;
    copy_jstring(env, name, c->name, sizeof(c->name));
    c->weak_ref = (*env)->NewGlobalRef(env, unitThis);
    cls = (*env)->GetObjectClass(env, thiz);
    c->cls = (jclass)(*env)->NewGlobalRef(env, cls);
    (*env)->DeleteLocalRef(env, cls);
    set_ctx(env, thiz, (jlong)(intptr_t)c);
    slog("Ti2MeComponent.nativeSetup %s -> %p", c->name, (void *)c);
}

COMP_FN(void, nativeRelease)(JNIEnv *env, jobject thiz)
{
    component_t *c = comp_of(env, thiz);
    if (c == NULL) return;
    if (c->weak_ref) (*env)->DeleteGlobalRef(env, c->weak_ref);
    c->weak_ref = NULL;
}

COMP_FN(void, nativeFinalize)(JNIEnv *env, jobject thiz)
{
    component_t *c = comp_of(env, thiz);
    if (c == NULL) return;
    set_ctx(env, thiz, 0);
    if (c->weak_ref) (*env)->DeleteGlobalRef(env, c->weak_ref);
    if (c->cls) (*env)->DeleteGlobalRef(env, c->cls);
    free(c);
}

COMP_FN(jint, registerComponent)(JNIEnv *env, jobject thiz)
{
    UNUSED(env); UNUSED(thiz);
    return 0;
}

COMP_FN(void, setInNodes)(JNIEnv *env, jobject thiz, jint nodes)
{
    component_t *c = comp_of(env, thiz);
    if (c) c->in_nodes = nodes;
}

COMP_FN(void, setOutNodes)(JNIEnv *env, jobject thiz, jint nodes)
{
    component_t *c = comp_of(env, thiz);
    if (c) c->out_nodes = nodes;
}

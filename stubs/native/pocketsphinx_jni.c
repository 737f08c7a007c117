/*
 * The native library "pocketsphinx_jni" behind jni.velmevan.asr.Cfg and Core, written over
 * Debian's pocketsphinx (libpocketsphinx-dev; models in pocketsphinx-en-us): Cfg is a decoder
 * configuration (cmd_ln_t), Core a decoder (ps_decoder_t). Handles are their addresses.
 */
#include <jni.h>
#include <stdint.h>
#include <pocketsphinx.h>
#include <sphinxbase/err.h>

#define CFG(p) ((cmd_ln_t *)(intptr_t)(p))
#define PS(p) ((ps_decoder_t *)(intptr_t)(p))
#define CFG_FN(name) Java_jni_velmevan_asr_Cfg_##name
#define CORE_FN(name) Java_jni_velmevan_asr_Core_##name

/* Runs body with key (and, if given, value) as C strings; a null key does nothing. */
#define WITH_KEY(env, jkey, body) do { \
        if ((jkey) == NULL) break; \
        const char *key = (*(env))->GetStringUTFChars((env), (jkey), NULL); \
        body; \
        (*(env))->ReleaseStringUTFChars((env), (jkey), key); \
    } while (0)

static char *dup_utf(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = ckd_salloc(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

/* The decoder's log is off: results come back through the calls. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    err_set_logfp(NULL);
    return JNI_VERSION_1_6;
}

/* Cfg */

JNIEXPORT jlong JNICALL CFG_FN(New)(JNIEnv *env, jclass cls)
{
    return (jlong)(intptr_t)cmd_ln_init(NULL, ps_args(), TRUE, NULL);
}

JNIEXPORT void JNICALL CFG_FN(Del)(JNIEnv *env, jclass cls, jlong p)
{
    if (p)
        cmd_ln_free_r(CFG(p));
}

JNIEXPORT jboolean JNICALL CFG_FN(Exists)(JNIEnv *env, jclass cls, jlong p, jstring jkey)
{
    jboolean r = JNI_FALSE;
    WITH_KEY(env, jkey, r = p && cmd_ln_exists_r(CFG(p), key) ? JNI_TRUE : JNI_FALSE);
    return r;
}

JNIEXPORT void JNICALL CFG_FN(SetBoolean)(JNIEnv *env, jclass cls, jlong p, jstring jkey, jboolean v)
{
    WITH_KEY(env, jkey, if (p && cmd_ln_exists_r(CFG(p), key)) cmd_ln_set_boolean_r(CFG(p), key, v));
}

JNIEXPORT void JNICALL CFG_FN(SetInt)(JNIEnv *env, jclass cls, jlong p, jstring jkey, jint v)
{
    WITH_KEY(env, jkey, if (p && cmd_ln_exists_r(CFG(p), key)) cmd_ln_set_int_r(CFG(p), key, v));
}

JNIEXPORT void JNICALL CFG_FN(SetFloat)(JNIEnv *env, jclass cls, jlong p, jstring jkey, jdouble v)
{
    WITH_KEY(env, jkey, if (p && cmd_ln_exists_r(CFG(p), key)) cmd_ln_set_float_r(CFG(p), key, v));
}

JNIEXPORT void JNICALL CFG_FN(SetString)(JNIEnv *env, jclass cls, jlong p, jstring jkey, jstring jv)
{
    char *v = dup_utf(env, jv);
    WITH_KEY(env, jkey, if (p && cmd_ln_exists_r(CFG(p), key)) cmd_ln_set_str_r(CFG(p), key, v));
    ckd_free(v);
}

JNIEXPORT jboolean JNICALL CFG_FN(GetBoolean)(JNIEnv *env, jclass cls, jlong p, jstring jkey)
{
    jboolean r = JNI_FALSE;
    WITH_KEY(env, jkey, if (p && cmd_ln_exists_r(CFG(p), key)) r = cmd_ln_boolean_r(CFG(p), key) ? JNI_TRUE : JNI_FALSE);
    return r;
}

JNIEXPORT jint JNICALL CFG_FN(GetInt)(JNIEnv *env, jclass cls, jlong p, jstring jkey)
{
    jint r = 0;
    WITH_KEY(env, jkey, if (p && cmd_ln_exists_r(CFG(p), key)) r = (jint)cmd_ln_int_r(CFG(p), key));
    return r;
}

JNIEXPORT jdouble JNICALL CFG_FN(GetFloat)(JNIEnv *env, jclass cls, jlong p, jstring jkey)
{
    jdouble r = 0;
    WITH_KEY(env, jkey, if (p && cmd_ln_exists_r(CFG(p), key)) r = cmd_ln_float_r(CFG(p), key));
    return r;
}

JNIEXPORT jstring JNICALL CFG_FN(GetString)(JNIEnv *env, jclass cls, jlong p, jstring jkey)
{
    const char *v = NULL;
    WITH_KEY(env, jkey, if (p && cmd_ln_exists_r(CFG(p), key)) v = cmd_ln_str_r(CFG(p), key));
    return v ? (*env)->NewStringUTF(env, v) : NULL;
}

/* Core */

JNIEXPORT jlong JNICALL CORE_FN(New)(JNIEnv *env, jclass cls, jlong cfg)
{
    return cfg ? (jlong)(intptr_t)ps_init(CFG(cfg)) : 0;
}

JNIEXPORT void JNICALL CORE_FN(Del)(JNIEnv *env, jclass cls, jlong p)
{
    if (p)
        ps_free(PS(p));
}

JNIEXPORT void JNICALL CORE_FN(Reset)(JNIEnv *env, jclass cls, jlong p, jlong cfg)
{
    if (p)
        ps_reinit(PS(p), cfg ? CFG(cfg) : NULL);
}

JNIEXPORT jboolean JNICALL CORE_FN(LoadDic)(JNIEnv *env, jclass cls, jlong p, jstring jdic)
{
    jboolean r = JNI_FALSE;
    WITH_KEY(env, jdic, r = p && ps_load_dict(PS(p), key, NULL, NULL) == 0 ? JNI_TRUE : JNI_FALSE);
    return r;
}

/* gramMode: 1 adds a JSGF grammar file, 2 a language model file, 0 selects, -1 removes. */
JNIEXPORT jboolean JNICALL CORE_FN(SetGram)(JNIEnv *env, jclass cls, jlong p, jstring jname, jstring jpath, jint mode)
{
    if (!p || jname == NULL)
        return JNI_FALSE;
    char *path = dup_utf(env, jpath);
    int r = -1;
    WITH_KEY(env, jname,
        if (mode == 0) r = ps_set_search(PS(p), key);
        else if (mode < 0) r = ps_unset_search(PS(p), key);
        else if (path == NULL) r = -1;
        else if (mode == 1) r = ps_set_jsgf_file(PS(p), key, path);
        else if (mode == 2) r = ps_set_lm_file(PS(p), key, path));
    ckd_free(path);
    return r == 0 ? JNI_TRUE : JNI_FALSE;
}

/* The utterance runs in the selected search; a given name selects that search first. */
JNIEXPORT jboolean JNICALL CORE_FN(Start)(JNIEnv *env, jclass cls, jlong p, jstring jname)
{
    if (!p)
        return JNI_FALSE;
    int r = 0;
    WITH_KEY(env, jname, r = ps_set_search(PS(p), key));
    return r == 0 && ps_start_utt(PS(p)) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL CORE_FN(Stop)(JNIEnv *env, jclass cls, jlong p)
{
    return p && ps_end_utt(PS(p)) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL CORE_FN(InSpeech)(JNIEnv *env, jclass cls, jlong p)
{
    return p && ps_get_in_speech(PS(p)) ? JNI_TRUE : JNI_FALSE;
}

/* Decodes len samples from data[off]; isend marks the whole utterance in one call. Returns the
 * number of frames searched, or -1. bRawData is not used by this library. */
JNIEXPORT jint JNICALL CORE_FN(Proc)(JNIEnv *env, jclass cls, jlong p, jshortArray data, jint off, jint len,
                                     jboolean isend, jboolean bRawData)
{
    if (!p || data == NULL || off < 0 || len < 0 || off + len > (*env)->GetArrayLength(env, data))
        return -1;
    jshort *buf = (*env)->GetShortArrayElements(env, data, NULL);
    int r = ps_process_raw(PS(p), (const int16 *)(buf + off), (size_t)len, FALSE, isend ? TRUE : FALSE);
    (*env)->ReleaseShortArrayElements(env, data, buf, JNI_ABORT);
    return r;
}

JNIEXPORT jstring JNICALL CORE_FN(Hyp)(JNIEnv *env, jclass cls, jlong p)
{
    int32 score;
    const char *hyp = p ? ps_get_hyp(PS(p), &score) : NULL;
    return hyp ? (*env)->NewStringUTF(env, hyp) : NULL;
}

/* The word's phones, space separated, or null when the dictionary lacks it. */
JNIEXPORT jstring JNICALL CORE_FN(Lookup)(JNIEnv *env, jclass cls, jlong p, jstring jword)
{
    char *phones = NULL;
    WITH_KEY(env, jword, if (p) phones = ps_lookup_word(PS(p), key));
    jstring r = phones ? (*env)->NewStringUTF(env, phones) : NULL;
    ckd_free(phones);
    return r;
}

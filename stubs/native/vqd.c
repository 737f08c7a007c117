/*
 * Stand-in for the native spoken-English scorer "vqd" behind com.gardenor.vqd.VQDJNI, which is not
 * here. Its arrays are real; the scorer is plain: it counts the 10 ms frames of the stream and
 * reports as vqd_score and pd_score the percentage of frames with voice (mean level above a fixed
 * threshold), with no judgement of the speech itself.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define FN(name) Java_com_gardenor_vqd_VQDJNI_##name
#define PTR(type, p) ((type *)(intptr_t)(p))
#define VOICE_LEVEL 500

typedef struct {
    float vqd_score;
    float pd_score;
    int frame_number;
} VqdResult;

static int frame_len = 160;     /* samples in 10 ms */
static int started = 0;
static long frames = 0, voiced = 0, part_len = 0;
static long long part_sum = 0;

JNIEXPORT jlong JNICALL FN(new_1Int32Array)(JNIEnv *env, jclass cls, jint n)
{
    return n > 0 ? (jlong)(intptr_t)calloc((size_t)n, sizeof(int32_t)) : 0;
}

JNIEXPORT void JNICALL FN(delete_1Int32Array)(JNIEnv *env, jclass cls, jlong p)
{
    free(PTR(int32_t, p));
}

JNIEXPORT jint JNICALL FN(Int32Array_1getitem)(JNIEnv *env, jclass cls, jlong p, jint i)
{
    return PTR(int32_t, p)[i];
}

JNIEXPORT void JNICALL FN(Int32Array_1setitem)(JNIEnv *env, jclass cls, jlong p, jint i, jint v)
{
    PTR(int32_t, p)[i] = v;
}

JNIEXPORT jlong JNICALL FN(new_1Int16Array)(JNIEnv *env, jclass cls, jint n)
{
    return n > 0 ? (jlong)(intptr_t)calloc((size_t)n, sizeof(int16_t)) : 0;
}

JNIEXPORT void JNICALL FN(delete_1Int16Array)(JNIEnv *env, jclass cls, jlong p)
{
    free(PTR(int16_t, p));
}

JNIEXPORT jshort JNICALL FN(Int16Array_1getitem)(JNIEnv *env, jclass cls, jlong p, jint i)
{
    return PTR(int16_t, p)[i];
}

JNIEXPORT void JNICALL FN(Int16Array_1setitem)(JNIEnv *env, jclass cls, jlong p, jint i, jshort v)
{
    PTR(int16_t, p)[i] = v;
}

/* firstOption is the sample rate; secondOption is not used here. */
JNIEXPORT jint JNICALL FN(spoken_1english_1score_1init)(JNIEnv *env, jclass cls, jint rate, jint option)
{
    if (rate < 8000)
        return -1;
    frame_len = rate / 100;
    started = 0;
    return 0;
}

JNIEXPORT jint JNICALL FN(spoken_1english_1score_1start)(JNIEnv *env, jclass cls)
{
    frames = voiced = part_len = 0;
    part_sum = 0;
    started = 1;
    return 0;
}

JNIEXPORT jint JNICALL FN(spoken_1english_1score_1caculate_1stream)(JNIEnv *env, jclass cls, jlong p, jint len)
{
    if (!started || (p == 0 && len > 0))
        return -1;
    const int16_t *s = PTR(int16_t, p);
    for (int i = 0; i < len; i++) {
        part_sum += abs(s[i]);
        if (++part_len == frame_len) {
            frames++;
            if (part_sum / frame_len > VOICE_LEVEL)
                voiced++;
            part_len = 0;
            part_sum = 0;
        }
    }
    return 0;
}

/* The earlier scores passed in are not used here. */
JNIEXPORT jint JNICALL FN(spoken_1english_1score_1stop)(JNIEnv *env, jclass cls, jlong p, jint len)
{
    if (!started)
        return -1;
    started = 0;
    return 0;
}

JNIEXPORT jint JNICALL FN(spoken_1english_1score_1get_1results)(JNIEnv *env, jclass cls, jlong p, jobject o)
{
    if (p == 0)
        return -1;
    VqdResult *r = PTR(VqdResult, p);
    r->frame_number = (int)frames;
    r->vqd_score = r->pd_score = frames > 0 ? 100.0f * voiced / frames : 0;
    return 0;
}

JNIEXPORT jlong JNICALL FN(new_1VqdResult)(JNIEnv *env, jclass cls)
{
    return (jlong)(intptr_t)calloc(1, sizeof(VqdResult));
}

JNIEXPORT void JNICALL FN(delete_1VqdResult)(JNIEnv *env, jclass cls, jlong p)
{
    free(PTR(VqdResult, p));
}

JNIEXPORT void JNICALL FN(VqdResult_1vqd_1score_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jfloat v)
{
    PTR(VqdResult, p)->vqd_score = v;
}

JNIEXPORT jfloat JNICALL FN(VqdResult_1vqd_1score_1get)(JNIEnv *env, jclass cls, jlong p, jobject o)
{
    return PTR(VqdResult, p)->vqd_score;
}

JNIEXPORT void JNICALL FN(VqdResult_1pd_1score_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jfloat v)
{
    PTR(VqdResult, p)->pd_score = v;
}

JNIEXPORT jfloat JNICALL FN(VqdResult_1pd_1score_1get)(JNIEnv *env, jclass cls, jlong p, jobject o)
{
    return PTR(VqdResult, p)->pd_score;
}

JNIEXPORT void JNICALL FN(VqdResult_1frame_1number_1set)(JNIEnv *env, jclass cls, jlong p, jobject o, jint v)
{
    PTR(VqdResult, p)->frame_number = v;
}

JNIEXPORT jint JNICALL FN(VqdResult_1frame_1number_1get)(JNIEnv *env, jclass cls, jlong p, jobject o)
{
    return PTR(VqdResult, p)->frame_number;
}

JNIEXPORT void JNICALL FN(spoken_1english_1score_1destory)(JNIEnv *env, jclass cls)
{
    started = 0;
}

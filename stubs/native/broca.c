/*
 * Stands in for the offline speech engine's native library (libbroca), which can't be had: the
 * JNI methods of com.alibaba.idst.nls.tts.TTSEngine. play() synthesizes a tone whose pitch follows
 * each character (16-bit mono PCM, about 80 ms a character at the given kHz rate, shorter with a
 * higher speech rate, higher with the pitch rate, louder with the volume); fetch() hands it out in
 * chunks, then null. No dictionaries are read: initEngine only needs a data path.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK 3200

static short *pcm;
static size_t pcm_len, pcm_pos;
static float speech_rate = 1.0f, pitch_rate = 1.0f, volume = 1.0f;

static void drop(void) {
    free(pcm);
    pcm = NULL;
    pcm_len = pcm_pos = 0;
}

JNIEXPORT jstring JNICALL Java_com_alibaba_idst_nls_tts_TTSEngine_nativeGetVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "stand-in 1.0");
}

JNIEXPORT jint JNICALL Java_com_alibaba_idst_nls_tts_TTSEngine_initEngine(JNIEnv *env, jobject self,
        jstring datapath, jstring key, jstring token) {
    return datapath == NULL ? -1 : 0;
}

JNIEXPORT void JNICALL Java_com_alibaba_idst_nls_tts_TTSEngine_play(JNIEnv *env, jobject self, jstring txt, jint kbps) {
    drop();
    if (txt == NULL || kbps <= 0) {
        return;
    }
    const jchar *chars = (*env)->GetStringChars(env, txt, NULL);
    jsize n = (*env)->GetStringLength(env, txt);
    int rate = kbps * 1000;
    size_t per_char = (size_t) (rate * 0.08 / (speech_rate > 0.1f ? speech_rate : 0.1f));
    double amp = 32767 * 0.5 * (volume < 0 ? 0 : volume > 2 ? 1 : volume / 2);
    pcm = malloc(sizeof(short) * (n * per_char + 1));
    for (jsize c = 0; c < n; c++) {
        double freq = (300 + (chars[c] % 40) * 15) * pitch_rate;
        for (size_t s = 0; s < per_char; s++) {
            pcm[pcm_len++] = (short) (amp * sin(2 * M_PI * freq * s / rate));
        }
    }
    (*env)->ReleaseStringChars(env, txt, chars);
}

JNIEXPORT jbyteArray JNICALL Java_com_alibaba_idst_nls_tts_TTSEngine_fetch(JNIEnv *env, jobject self) {
    if (pcm == NULL || pcm_pos >= pcm_len) {
        drop();
        return NULL;
    }
    size_t samples = pcm_len - pcm_pos < CHUNK / 2 ? pcm_len - pcm_pos : CHUNK / 2;
    jbyteArray out = (*env)->NewByteArray(env, (jsize) (samples * 2));
    jbyte bytes[CHUNK];
    for (size_t i = 0; i < samples; i++) {
        short v = pcm[pcm_pos + i];
        bytes[2 * i] = (jbyte) (v & 0xff);
        bytes[2 * i + 1] = (jbyte) ((v >> 8) & 0xff);
    }
    (*env)->SetByteArrayRegion(env, out, 0, (jsize) (samples * 2), bytes);
    pcm_pos += samples;
    return out;
}

JNIEXPORT void JNICALL Java_com_alibaba_idst_nls_tts_TTSEngine_releaseEngine(JNIEnv *env, jobject self) {
    drop();
}

JNIEXPORT jboolean JNICALL Java_com_alibaba_idst_nls_tts_TTSEngine_setSpeechRate(JNIEnv *env, jobject self, jfloat f) {
    speech_rate = f;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_alibaba_idst_nls_tts_TTSEngine_setPitchRate(JNIEnv *env, jobject self, jfloat f) {
    pitch_rate = f;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_alibaba_idst_nls_tts_TTSEngine_setVolume(JNIEnv *env, jobject self, jfloat f) {
    volume = f;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_alibaba_idst_nls_tts_TTSEngine_setVoice(JNIEnv *env, jobject self, jstring s) {
    return s != NULL ? JNI_TRUE : JNI_FALSE;
}

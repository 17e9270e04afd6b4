/* Stand-in for the native libraries TelsaLinCtrl and ObsaNixCtrl (JNI of com.telsalin.TelsaLinCtrl
 * and com.obsanix.ObsaNixCtrl); scripts/prepare-android.sh builds this one file as both
 * libTelsaLinCtrl.so and libObsaNixCtrl.so. Nothing is secret: the licence calls take what they are
 * given and check nothing; Enc/DecSubProtocolStream copy the stream through; GenQrCodeStream writes
 * the text before the first 0 of spUsrValidatePsw, then in upper-case hex the big-endian record
 * (nPswLen:4 nSwCode:4 timestamp:8 width:4 height:4 usrKeyCode:8 count:4, then per door id:4 sn:8),
 * each byte XOR-ed with the previous output byte and 0x5A (reverse: r[i] = o[i] ^ o[i-1] ^ 0x5A). */
#include <jni.h>
#include <string.h>

static int next_handle;

static jint new_handle(void) { return __sync_add_and_fetch(&next_handle, 1); }

static int put(unsigned char *b, int n, long long v, int bytes)
{
    for (int i = bytes - 1; i >= 0; i--) b[n++] = (unsigned char)(v >> (8 * i));
    return n;
}

static jint copy_through(JNIEnv *env, jbyteArray in, jbyteArray out)
{
    if (in == NULL || out == NULL) return 0;
    jsize n = (*env)->GetArrayLength(env, in), cap = (*env)->GetArrayLength(env, out);
    if (n > cap) n = cap;
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, n, src);
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    return n;
}

JNIEXPORT jint JNICALL Java_com_telsalin_TelsaLinCtrl_Create(JNIEnv *env, jclass c) { return new_handle(); }
JNIEXPORT void JNICALL Java_com_telsalin_TelsaLinCtrl_Destory(JNIEnv *env, jclass c, jint h) {}
JNIEXPORT void JNICALL Java_com_telsalin_TelsaLinCtrl_SetLicenseCode(JNIEnv *env, jclass c, jint h, jlong a, jlong b) {}
JNIEXPORT void JNICALL Java_com_telsalin_TelsaLinCtrl_ClearAuthInfo(JNIEnv *env, jclass c, jint h) {}
JNIEXPORT jboolean JNICALL Java_com_telsalin_TelsaLinCtrl_AddAuthInfoItem(JNIEnv *env, jclass c, jint h,
        jint adaCode, jlong usrKeyCode, jbyteArray verifyKey, jint keyLen) { return JNI_TRUE; }

JNIEXPORT jint JNICALL Java_com_telsalin_TelsaLinCtrl_GenQrCodeStream(JNIEnv *env, jclass c, jint h,
        jbyteArray psw, jint pswLen, jintArray doorIds, jlongArray msgIds, jint count, jint swCode,
        jlong ts, jint width, jint height, jlong usrKeyCode, jbyteArray out)
{
    static const char hex[] = "0123456789ABCDEF";
    if (out == NULL) return 0;
    jsize cap = (*env)->GetArrayLength(env, out);
    jsize nd = doorIds ? (*env)->GetArrayLength(env, doorIds) : 0, nm = msgIds ? (*env)->GetArrayLength(env, msgIds) : 0;
    if (count > nd) count = nd;
    if (count > nm) count = nm;
    if (count > 1000) count = 1000;
    if (count < 0) count = 0;
    unsigned char rec[36 + 12 * 1000];
    int n = 0;
    n = put(rec, n, pswLen, 4); n = put(rec, n, swCode, 4); n = put(rec, n, ts, 8);
    n = put(rec, n, width, 4); n = put(rec, n, height, 4); n = put(rec, n, usrKeyCode, 8);
    n = put(rec, n, count, 4);
    if (count > 0) {
        jint *ids = (*env)->GetIntArrayElements(env, doorIds, NULL);
        jlong *sns = (*env)->GetLongArrayElements(env, msgIds, NULL);
        for (int i = 0; i < count; i++) { n = put(rec, n, ids[i], 4); n = put(rec, n, sns[i], 8); }
        (*env)->ReleaseIntArrayElements(env, doorIds, ids, JNI_ABORT);
        (*env)->ReleaseLongArrayElements(env, msgIds, sns, JNI_ABORT);
    }
    jsize plen = 0, pcap = psw ? (*env)->GetArrayLength(env, psw) : 0;
    jbyte *p = psw ? (*env)->GetByteArrayElements(env, psw, NULL) : NULL;
    while (plen < pcap && p[plen] != 0) plen++;
    if (plen + 2 * n > cap) { if (p) (*env)->ReleaseByteArrayElements(env, psw, p, JNI_ABORT); return 0; }
    jbyte *o = (*env)->GetByteArrayElements(env, out, NULL);
    if (plen > 0) memcpy(o, p, plen);
    if (p) (*env)->ReleaseByteArrayElements(env, psw, p, JNI_ABORT);
    unsigned char prev = 0;
    for (int i = 0; i < n; i++) {
        prev = rec[i] ^ prev ^ 0x5A;
        o[plen + 2 * i] = hex[prev >> 4];
        o[plen + 2 * i + 1] = hex[prev & 15];
    }
    (*env)->ReleaseByteArrayElements(env, out, o, 0);
    return plen + 2 * n;
}

JNIEXPORT jint JNICALL Java_com_obsanix_ObsaNixCtrl_Create(JNIEnv *env, jclass c, jlong lic, jbyteArray priv) { return new_handle(); }
JNIEXPORT void JNICALL Java_com_obsanix_ObsaNixCtrl_Destory(JNIEnv *env, jclass c, jint h) {}
JNIEXPORT void JNICALL Java_com_obsanix_ObsaNixCtrl_SetLicenseCode(JNIEnv *env, jclass c, jint h, jlong a, jlong b) {}
JNIEXPORT jint JNICALL Java_com_obsanix_ObsaNixCtrl_EncSubProtocolStream(JNIEnv *env, jclass c, jint h, jbyteArray in, jbyteArray out)
{ return copy_through(env, in, out); }
JNIEXPORT jint JNICALL Java_com_obsanix_ObsaNixCtrl_DecSubProtocolStream(JNIEnv *env, jclass c, jint h, jbyteArray in, jbyteArray out)
{ return copy_through(env, in, out); }

/* Stand-in for the box's libjnieventmanager.so (MCSP inter-component messaging): each native method of
 * common.mcspevtmanager.McspCompCommun forwards to the Java class stbstandin.Mcsp, which does the work. */
#include <jni.h>

static jclass mcsp(JNIEnv *env)
{
    static jclass cls;
    if (cls == NULL) {
        jclass c = (*env)->FindClass(env, "stbstandin/Mcsp");
        if (c == NULL)
            return NULL;
        cls = (*env)->NewGlobalRef(env, c);
    }
    return cls;
}

static jint handle(JNIEnv *env, jobject thiz)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "hCompHandler", "I");
    return (*env)->GetIntField(env, thiz, f);
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig)
{
    jclass c = mcsp(env);
    return c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, name, sig);
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1SrvEvt_1Init(JNIEnv *env, jobject thiz)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jobject name = (*env)->GetObjectField(env, thiz, (*env)->GetFieldID(env, cls, "mComName", "Ljava/lang/String;"));
    jmethodID m = method(env, "init", "(Ljava/lang/String;)I");
    if (m == NULL)
        return -1;
    jint h = (*env)->CallStaticIntMethod(env, mcsp(env), m, name);
    if (h < 0)
        return -1;
    (*env)->SetIntField(env, thiz, (*env)->GetFieldID(env, cls, "hCompHandler", "I"), h);
    return 0;
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1SrvEvt_1Uninit(JNIEnv *env, jobject thiz)
{
    jmethodID m = method(env, "uninit", "(I)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, mcsp(env), m, handle(env, thiz));
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1EVTPost(JNIEnv *env, jobject thiz,
        jint eventid, jbyteArray v, jint length)
{
    jmethodID m = method(env, "post", "(II[BI)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, mcsp(env), m, handle(env, thiz), eventid, v, length);
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1EVTSubscribe(JNIEnv *env, jobject thiz,
        jintArray ids, jint count)
{
    jmethodID m = method(env, "subscribe", "(I[IIZ)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, mcsp(env), m, handle(env, thiz), ids, count, JNI_TRUE);
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1EVTUnsubscribe(JNIEnv *env, jobject thiz,
        jintArray ids, jint count)
{
    jmethodID m = method(env, "subscribe", "(I[IIZ)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, mcsp(env), m, handle(env, thiz), ids, count, JNI_FALSE);
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1RegisterMethod(JNIEnv *env, jobject thiz,
        jobject lib, jstring name, jstring format, jstring id)
{
    jmethodID m = method(env, "register", "(ILjava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, mcsp(env), m, handle(env, thiz), lib, name, format, id);
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1InvokeService(JNIEnv *env, jobject thiz,
        jstring service, jint methodId, jbyteArray in, jint inSize, jbyteArray out, jintArray size)
{
    jmethodID m = method(env, "invoke", "(ILjava/lang/String;I[BI[B[I)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, mcsp(env), m, handle(env, thiz), service, methodId,
            in, inSize, out, size);
}

JNIEXPORT jint JNICALL Java_common_mcspevtmanager_McspCompCommun_MCSP_1QueryService(JNIEnv *env, jobject thiz,
        jstring service)
{
    jmethodID m = method(env, "query", "(Ljava/lang/String;)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, mcsp(env), m, service);
}

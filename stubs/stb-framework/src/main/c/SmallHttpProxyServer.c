/* Stand-in for the box's libSmallHttpProxyServer.so (a small local HTTP server of video files): the server work is
 * done by the Java class stbstandin.SmallHttpServer; this library is its C entry, used by libsmallhttpserver-jni. */
#include <jni.h>

static jclass server(JNIEnv *env)
{
    static jclass cls;
    if (cls == NULL) {
        jclass c = (*env)->FindClass(env, "stbstandin/SmallHttpServer");
        if (c == NULL)
            return NULL;
        cls = (*env)->NewGlobalRef(env, c);
    }
    return cls;
}

/* Calls the static method NAME(SIG) with the caller object and at most one string; the result is returned as an
 * object (String) or through *ret (int). hasPara tells whether the method takes the string. */
jobject shps_call(JNIEnv *env, const char *name, const char *sig, jobject caller, int hasPara, jstring para, jint *ret)
{
    jclass c = server(env);
    jmethodID m;
    if (c == NULL || (m = (*env)->GetStaticMethodID(env, c, name, sig)) == NULL) {
        if (ret)
            *ret = -1;
        return NULL;
    }
    if (ret) {
        *ret = hasPara ? (*env)->CallStaticIntMethod(env, c, m, caller, para) : (*env)->CallStaticIntMethod(env, c, m, caller);
        return NULL;
    }
    return hasPara ? (*env)->CallStaticObjectMethod(env, c, m, caller, para) : (*env)->CallStaticObjectMethod(env, c, m, caller);
}

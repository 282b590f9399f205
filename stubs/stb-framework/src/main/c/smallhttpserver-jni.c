/* Stand-in for the box's libsmallhttpserver-jni.so: the native methods of com.zenvano.ProxyInterface, passed to the
 * server in libSmallHttpProxyServer.so. The server calls ReportAddFileResult / ReportDeleteFileResult back on the
 * ProxyInterface given to InitJavaCallBack. */
#include <jni.h>

jobject shps_call(JNIEnv *env, const char *name, const char *sig, jobject caller, int hasPara, jstring para, jint *ret);

#define OBJ "Ljava/lang/Object;"
#define STR "Ljava/lang/String;"

JNIEXPORT jint JNICALL Java_com_zenvano_ProxyInterface_StartHttpServer(JNIEnv *env, jobject thiz, jstring para)
{
    jint r;
    shps_call(env, "start", "(" OBJ STR ")I", thiz, 1, para, &r);
    return r;
}

JNIEXPORT void JNICALL Java_com_zenvano_ProxyInterface_InitJavaCallBack(JNIEnv *env, jobject thiz)
{
    jint r;
    shps_call(env, "initCallBack", "(" OBJ ")I", thiz, 0, NULL, &r);
}

JNIEXPORT jint JNICALL Java_com_zenvano_ProxyInterface_StopHttpServer(JNIEnv *env, jobject thiz)
{
    jint r;
    shps_call(env, "stop", "(" OBJ ")I", thiz, 0, NULL, &r);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_zenvano_ProxyInterface_AddItemIntoHttpServer(JNIEnv *env, jobject thiz, jstring para)
{
    return (jstring) shps_call(env, "addItem", "(" OBJ STR ")" STR, thiz, 1, para, NULL);
}

JNIEXPORT jint JNICALL Java_com_zenvano_ProxyInterface_DeleteItemFromHttpServer(JNIEnv *env, jobject thiz, jstring para)
{
    jint r;
    shps_call(env, "deleteItem", "(" OBJ STR ")I", thiz, 1, para, &r);
    return r;
}

JNIEXPORT jint JNICALL Java_com_zenvano_ProxyInterface_DeleteAllItem(JNIEnv *env, jobject thiz)
{
    jint r;
    shps_call(env, "deleteAll", "(" OBJ ")I", thiz, 0, NULL, &r);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_zenvano_ProxyInterface_QueryVideoInfo(JNIEnv *env, jobject thiz, jstring para)
{
    return (jstring) shps_call(env, "queryVideoInfo", "(" OBJ STR ")" STR, thiz, 1, para, NULL);
}

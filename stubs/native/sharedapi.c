/* Stand-in for libsharedapi: every native of com.alnolia.sharedlib.APIAdapter hands its arguments to com.alnolia.standin.Store. */
#include <jni.h>

#define LISTENER "Lcom/alnolia/sharedlib/SharedAPIListener;"

/* The Store class, told first where OSAdapter keeps the cache (the store's state lives there). */
static jclass store(JNIEnv *env)
{
    jclass os = (*env)->FindClass(env, "com/alnolia/sharedlib/OSAdapter");
    jclass st = (*env)->FindClass(env, "com/alnolia/standin/Store");
    if (os == NULL || st == NULL)
        return NULL;
    jmethodID get = (*env)->GetStaticMethodID(env, os, "getCachePath", "()Ljava/lang/String;");
    jobject path = get == NULL ? NULL : (*env)->CallStaticObjectMethod(env, os, get);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        path = NULL;
    }
    jmethodID set = (*env)->GetStaticMethodID(env, st, "setCachePath", "(Ljava/lang/String;)V");
    if (set == NULL)
        return NULL;
    (*env)->CallStaticVoidMethod(env, st, set, path);
    return st;
}

/* Calls a static String method of Store; a NULL class or method leaves Java's pending error. */
static jobject call(JNIEnv *env, const char *name, const char *sig, ...)
{
    va_list args;
    jobject result = NULL;
    jclass st = store(env);
    jmethodID m = st == NULL ? NULL : (*env)->GetStaticMethodID(env, st, name, sig);
    if (m != NULL) {
        va_start(args, sig);
        result = (*env)->CallStaticObjectMethodV(env, st, m, args);
        va_end(args);
    }
    return result;
}

/* Calls taking (payload, ifReconnect, listener). */
#define REQUEST(native, method) \
    JNIEXPORT jstring JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1##native( \
            JNIEnv *env, jclass cls, jstring payload, jboolean reconnect, jobject listener) \
    { \
        return (jstring) call(env, #method, "(Ljava/lang/String;Z" LISTENER ")Ljava/lang/String;", \
                payload, reconnect, listener); \
    }

REQUEST(LoadProduct, loadProduct)
REQUEST(SearchProducts, searchProducts)
REQUEST(UpdatePerson, updatePerson)
REQUEST(RegisterNewPerson, registerNewPerson)
REQUEST(LoadLibrary, loadLibrary)
REQUEST(CreateBasket, createBasket)
REQUEST(CompleteBasket, completeBasket)
REQUEST(LoadCollections, loadCollections)
REQUEST(LoadCategory, loadCategory)

JNIEXPORT jstring JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1Login(
        JNIEnv *env, jclass cls, jstring user, jstring password, jboolean reconnect, jobject listener)
{
    return (jstring) call(env, "login", "(Ljava/lang/String;Ljava/lang/String;Z" LISTENER ")Ljava/lang/String;",
            user, password, reconnect, listener);
}

JNIEXPORT jstring JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1Logout(
        JNIEnv *env, jclass cls, jboolean reconnect, jobject listener)
{
    return (jstring) call(env, "logout", "(Z" LISTENER ")Ljava/lang/String;", reconnect, listener);
}

JNIEXPORT jstring JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1getLastPersonSession(JNIEnv *env, jclass cls)
{
    return (jstring) call(env, "getLastPersonSession", "()Ljava/lang/String;");
}

JNIEXPORT void JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1SetUserName(JNIEnv *env, jclass cls, jstring name)
{
    call(env, "setUserName", "(Ljava/lang/String;)Ljava/lang/String;", name);
}

/* Calls the app never makes: Store.other answers them as not served. */
static jobject other(JNIEnv *env, const char *name, jobject listener)
{
    return call(env, "other", "(Ljava/lang/String;" LISTENER ")Ljava/lang/String;",
            (*env)->NewStringUTF(env, name), listener);
}

JNIEXPORT void JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1setAppEnvironment(JNIEnv *env, jclass cls, jstring environment)
{
    other(env, "setAppEnvironment", NULL);
}

JNIEXPORT void JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1suspend(JNIEnv *env, jclass cls, jstring imagePath)
{
    other(env, "suspend", NULL);
}

JNIEXPORT void JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1resume(JNIEnv *env, jclass cls)
{
    other(env, "resume", NULL);
}

JNIEXPORT jstring JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1GetProductData(
        JNIEnv *env, jclass cls, jstring id, jstring xpath, jboolean reconnect, jobject listener)
{
    return (jstring) other(env, "getProductData", listener);
}

JNIEXPORT jstring JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1SetProductData(
        JNIEnv *env, jclass cls, jstring id, jstring xpath, jstring payload, jboolean reconnect, jobject listener)
{
    return (jstring) other(env, "setProductData", listener);
}

JNIEXPORT jstring JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1GetPersonData(
        JNIEnv *env, jclass cls, jstring id, jboolean reconnect, jobject listener)
{
    return (jstring) other(env, "getPersonData", listener);
}

JNIEXPORT jstring JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1SetPersonData(
        JNIEnv *env, jclass cls, jstring id, jstring payload, jboolean reconnect, jobject listener)
{
    return (jstring) other(env, "setPersonData", listener);
}

JNIEXPORT jstring JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1LoadCollection(
        JNIEnv *env, jclass cls, jstring id, jboolean reconnect, jobject listener)
{
    return (jstring) other(env, "loadCollection", listener);
}

JNIEXPORT jbyteArray JNICALL Java_com_alnolia_sharedlib_APIAdapter_native_1GetAssetBinary(
        JNIEnv *env, jclass cls, jstring payload, jboolean reconnect, jobject listener)
{
    other(env, "getAssetBinary", listener);
    return NULL;
}

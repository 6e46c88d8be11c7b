/*
 * Stand-in for fusion-jni, the native library FusionSDK loads. Only the natives FusionSDK calls:
 * i keeps global references to the user and pay plugins, a hands an order to the kept pay
 * plugin's protected pay overload, f prints its three numbers.
 */
#include <jni.h>
#include <stdio.h>

static jobject user_plugin = NULL;
static jobject pay_plugin = NULL;

/* FusionSDK.i(FusionPluginUserHelper, FusionPluginPayHelper): keeps both plugins. */
JNIEXPORT void JNICALL
Java_com_galsavan_android_fusion_FusionSDK_i(JNIEnv *env, jclass clazz, jobject user, jobject pay)
{
    (void) clazz;
    if (user_plugin != NULL) {
        (*env)->DeleteGlobalRef(env, user_plugin);
        user_plugin = NULL;
    }
    if (pay_plugin != NULL) {
        (*env)->DeleteGlobalRef(env, pay_plugin);
        pay_plugin = NULL;
    }
    if (user != NULL) {
        user_plugin = (*env)->NewGlobalRef(env, user);
    }
    if (pay != NULL) {
        pay_plugin = (*env)->NewGlobalRef(env, pay);
    }
}

/*
 * FusionSDK.a(s0, ..., s7, PaymentParameters): calls the kept pay plugin's
 * pay(String, String, String, String, String, PaymentParameters) with s0..s4 and the parameters.
 */
JNIEXPORT void JNICALL
Java_com_galsavan_android_fusion_FusionSDK_a(JNIEnv *env, jclass clazz,
                                             jstring s0, jstring s1, jstring s2, jstring s3,
                                             jstring s4, jstring s5, jstring s6, jstring s7,
                                             jobject parameters)
{
    jclass plugin_class;
    jmethodID pay;

    (void) clazz;
    (void) s5;
    (void) s6;
    (void) s7;

    if (pay_plugin == NULL) {
        jclass ise = (*env)->FindClass(env, "java/lang/IllegalStateException");
        if (ise != NULL) {
            (*env)->ThrowNew(env, ise, "fusion-jni: no pay plugin was given to i");
        }
        return;
    }

    plugin_class = (*env)->GetObjectClass(env, pay_plugin);
    pay = (*env)->GetMethodID(env, plugin_class, "pay",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
            "Lcom/galsavan/android/fusion/open/parameters/PaymentParameters;)V");
    (*env)->DeleteLocalRef(env, plugin_class);
    if (pay == NULL) {
        return; /* NoSuchMethodError is pending in Java */
    }
    (*env)->CallVoidMethod(env, pay_plugin, pay, s0, s1, s2, s3, s4, parameters);
}

/* FusionSDK.f(int, int, int): prints its three numbers. */
JNIEXPORT void JNICALL
Java_com_galsavan_android_fusion_FusionSDK_f(JNIEnv *env, jclass clazz,
                                             jint result, jint request_code, jint task_id)
{
    (void) env;
    (void) clazz;
    printf("[fusion-jni] f: %d %d %d\n", (int) result, (int) request_code, (int) task_id);
    fflush(stdout);
}

/*
 * Stand-in for libapfSecurity, the AppFactory's native library (AppFactory.nativeBuild),
 * which is outside code that cannot be had. Built with gcc by the build.
 *
 * It does what only native code reaches: it runs the APK signature check
 * (AppCertUtils.isAPKNotBeChange); when the check fails it calls the private
 * AppFactory.alertHacked() and stops the build (returns false). When the check passes it
 * runs the private build steps of AppFactory that no Java code calls, in order:
 * initializeCurrentEvn, initOrRecoverAppLanguage, initializeResource, initializeProtocol,
 * registerComponent, initializeEventManeger, and returns true. No certificate or key is held here.
 */
#include <jni.h>

static jboolean call_void(JNIEnv *env, jobject obj, jclass cls, const char *name)
{
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()V");
    if (m == NULL) {
        return JNI_FALSE; /* NoSuchMethodError stays pending for the Java caller */
    }
    (*env)->CallVoidMethod(env, obj, m);
    return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_nd_smartcan_appfactory_AppFactory_nativeBuild(JNIEnv *env, jclass clazz,
                                                         jobject context, jobject appFactory)
{
    static const char *steps[] = {
        "initializeCurrentEvn",
        "initOrRecoverAppLanguage",
        "initializeResource",
        "initializeProtocol",
        "registerComponent",
        "initializeEventManeger",
    };
    jclass certUtils;
    jmethodID check;
    jboolean notChanged;
    jclass factoryClass;
    size_t i;

    if (appFactory == NULL) {
        return JNI_FALSE;
    }
    certUtils = (*env)->FindClass(env, "com/nd/smartcan/appfactory/delegate/AppCertUtils");
    if (certUtils == NULL) {
        return JNI_FALSE;
    }
    check = (*env)->GetStaticMethodID(env, certUtils, "isAPKNotBeChange",
                                      "(Landroid/content/Context;)Z");
    if (check == NULL) {
        return JNI_FALSE;
    }
    notChanged = (*env)->CallStaticBooleanMethod(env, certUtils, check, context);
    if ((*env)->ExceptionCheck(env)) {
        return JNI_FALSE;
    }

    factoryClass = (*env)->GetObjectClass(env, appFactory);
    if (!notChanged) {
        call_void(env, appFactory, factoryClass, "alertHacked");
        return JNI_FALSE;
    }
    for (i = 0; i < sizeof(steps) / sizeof(steps[0]); i++) {
        if (!call_void(env, appFactory, factoryClass, steps[i])) {
            return JNI_FALSE;
        }
    }
    return JNI_TRUE;
}

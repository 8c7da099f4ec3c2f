/* Stand-in for the native library libUtilities, which holds the app's five built-in credential
 * values and cannot be had here. Every value is an empty string: Restore then sends empty values
 * and the scan service refuses them, as it would refuse a wrong value. */
#include <jni.h>

#define EMPTY_STAMP(name) \
    JNIEXPORT jstring JNICALL Java_org_zalrora_avatar3d_Utilities_##name(JNIEnv *env, jclass cls) \
    { return (*env)->NewStringUTF(env, ""); }

EMPTY_STAMP(stamp1virgin)
EMPTY_STAMP(stamp2virgin)
EMPTY_STAMP(stamp3virgin)
EMPTY_STAMP(stamp4virgin)
EMPTY_STAMP(stamp5virgin)

/* Stand-in for the game's native libgame.so (Cocos2d-x side): it prints the pay result that
 * MyUtil.pay hands to the game, and keeps the last one in the system property "game.pay". */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_wb_util_MyUtil_pay(JNIEnv *env, jclass cls, jint payType,
		jstring payCode, jint pid, jint result, jstring reason) {
	const char *code = (*env)->GetStringUTFChars(env, payCode, NULL);
	const char *why = (*env)->GetStringUTFChars(env, reason, NULL);
	char line[256];
	snprintf(line, sizeof line, "payType=%d payCode=%s pid=%d result=%d reason=%s", payType, code, pid, result, why);
	printf("game: pay %s\n", line);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, payCode, code);
	(*env)->ReleaseStringUTFChars(env, reason, why);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, "game.pay"), (*env)->NewStringUTF(env, line));
}

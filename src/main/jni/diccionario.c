/*
 * libDiccionario: native constants for com.bravero.diccionario.BLogicaBuscar
 * (index size, online-service key and feature configuration JSON).
 */
#include <jni.h>

/* Byte size of assets/bcodd.otfei; must match the asset exactly. */
#define INDEX_SIZE "1201"

#define SERVICE_KEY "d1cc10nar10-clave"

#define CONFIG_JSON "{\"listaPantallaCompleta\":false,\"tieneCifrado\":false," \
    "\"tieneLemario\":false,\"subirNoExiste\":false," \
    "\"tieneSinonimos\":true,\"tieneFastIndex\":false}"

JNIEXPORT jstring JNICALL
Java_com_bravero_diccionario_BLogicaBuscar_invokeNativeFunction4(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, INDEX_SIZE);
}

JNIEXPORT jstring JNICALL
Java_com_bravero_diccionario_BLogicaBuscar_invokeNativeFunction5(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, SERVICE_KEY);
}

JNIEXPORT jstring JNICALL
Java_com_bravero_diccionario_BLogicaBuscar_invokeNativeFunction6(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, CONFIG_JSON);
}

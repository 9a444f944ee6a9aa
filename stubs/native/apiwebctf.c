/*
 * Stand-in for libapiwebctf, the native ApiTef library the CTFClient calls through
 * com.fensaro.ctfclient.apitef.ApitefJNI (the vendor's library, not served by any registry).
 * The real library talks to the CTF payment server; this one does the transport only: it takes
 * the server from the input's communication subfields (6900 list: 6022 address, 6023 port), sends
 * the operation there over TCP and hands the server's answer back as the Response (ret, erro,
 * output). Frame sent: 6-digit length, then function (2: SO request, CF confirm, DF undo,
 * CP receipt, NT transaction number), oper8 and input, each with a 6-digit length. Frame read:
 * 6-digit length, ret (2), erro (4), output subfields. Without a reachable server: ret 10, erro 5001.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>

static char servidor[256] = "";
static char porta[16] = "";

static int numero(const char *s, int n) {
    char b[16];
    memcpy(b, s, n);
    b[n] = 0;
    return atoi(b);
}

/* Looks for the first server in the 6900 list (code 4 + length 4 + value subfields). */
static void procura_servidor(const char *in, int len) {
    int i = 0;
    while (i + 8 <= len) {
        int t = numero(in + i + 4, 4);
        if (i + 8 + t > len) break;
        if (strncmp(in + i, "6900", 4) == 0) {
            const char *v = in + i + 8;
            int j = 0;
            while (j + 8 <= t) {
                int tt = numero(v + j + 4, 4);
                if (j + 8 + tt > t) break;
                if (strncmp(v + j, "6022", 4) == 0 && tt < (int) sizeof(servidor)) {
                    memcpy(servidor, v + j + 8, tt);
                    servidor[tt] = 0;
                } else if (strncmp(v + j, "6023", 4) == 0 && tt < (int) sizeof(porta)) {
                    memcpy(porta, v + j + 8, tt);
                    porta[tt] = 0;
                }
                j += 8 + tt;
            }
            return;
        }
        i += 8 + t;
    }
}

static int le_tudo(int s, char *b, int n) {
    int lido = 0;
    while (lido < n) {
        int r = (int) recv(s, b + lido, n - lido, 0);
        if (r <= 0) return -1;
        lido += r;
    }
    return lido;
}

/* Sends the operation; returns the answer (ret+erro+output, malloc'd) or NULL. */
static char *envia(const char *funcao, const char *oper8, const char *input) {
    struct addrinfo dica, *end;
    char *quadro, *resposta = NULL, tam[7];
    int s, n, lo = (int) strlen(oper8), li = (int) strlen(input);
    if (servidor[0] == 0 || porta[0] == 0) return NULL;
    memset(&dica, 0, sizeof(dica));
    dica.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(servidor, porta, &dica, &end) != 0) return NULL;
    s = socket(end->ai_family, SOCK_STREAM, 0);
    if (s < 0 || connect(s, end->ai_addr, end->ai_addrlen) != 0) {
        if (s >= 0) close(s);
        freeaddrinfo(end);
        return NULL;
    }
    freeaddrinfo(end);
    n = 2 + 6 + lo + 6 + li;
    quadro = malloc(n + 7);
    sprintf(quadro, "%06d%s%06d%s%06d%s", n, funcao, lo, oper8, li, input);
    if (send(s, quadro, n + 6, 0) == n + 6 && le_tudo(s, tam, 6) == 6) {
        tam[6] = 0;
        n = atoi(tam);
        resposta = malloc(n + 1);
        if (le_tudo(s, resposta, n) == n) {
            resposta[n] = 0;
        } else {
            free(resposta);
            resposta = NULL;
        }
    }
    free(quadro);
    close(s);
    return resposta;
}

/* The string's chars, one byte each (Latin-1), so lengths count as on the Java side. */
static char *texto(JNIEnv *env, jobject req, const char *getter) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, req), getter, "()Ljava/lang/String;");
    jstring js = (jstring) (*env)->CallObjectMethod(env, req, m);
    jsize n, i;
    jchar *c;
    char *r;
    if (js == NULL) return strdup("");
    n = (*env)->GetStringLength(env, js);
    c = malloc(sizeof(jchar) * (n + 1));
    r = malloc(n + 1);
    (*env)->GetStringRegion(env, js, 0, n, c);
    for (i = 0; i < n; i++) r[i] = (char) (c[i] & 0xFF);
    r[n] = 0;
    free(c);
    return r;
}

static void campo(JNIEnv *env, jclass cls, jobject obj, const char *nome, const char *valor, int n) {
    jfieldID f = (*env)->GetFieldID(env, cls, nome, "[C");
    jcharArray a = (*env)->NewCharArray(env, n);
    jchar *c = malloc(sizeof(jchar) * (n > 0 ? n : 1));
    int i;
    for (i = 0; i < n; i++) c[i] = (unsigned char) valor[i];
    (*env)->SetCharArrayRegion(env, a, 0, n, c);
    (*env)->SetObjectField(env, obj, f, a);
    free(c);
}

static jobject resposta(JNIEnv *env, const char *r) {
    jclass cls = (*env)->FindClass(env, "com/fensaro/ctfclient/apitef/Response");
    jobject obj = (*env)->AllocObject(env, cls);
    if (r == NULL) r = "105001";
    campo(env, cls, obj, "ret", r, 2);
    campo(env, cls, obj, "erro", r + 2, 4);
    campo(env, cls, obj, "output", r + 6, (int) strlen(r + 6));
    return obj;
}

static jobject operacao(JNIEnv *env, jobject req, const char *funcao) {
    char *oper8 = texto(env, req, "getOper8"), *input = texto(env, req, "getInput");
    char *r;
    jobject obj;
    procura_servidor(input, (int) strlen(input));
    r = envia(funcao, oper8, input);
    obj = resposta(env, r);
    free(r);
    free(oper8);
    free(input);
    return obj;
}

JNIEXPORT jobject JNICALL Java_com_fensaro_ctfclient_apitef_ApitefJNI_solicitacaoTEF2(JNIEnv *env, jobject self, jobject req) {
    return operacao(env, req, "SO");
}

JNIEXPORT jobject JNICALL Java_com_fensaro_ctfclient_apitef_ApitefJNI_confirmacaoTEF2(JNIEnv *env, jobject self, jobject req) {
    return operacao(env, req, "CF");
}

JNIEXPORT jobject JNICALL Java_com_fensaro_ctfclient_apitef_ApitefJNI_desfazimentoTEF2(JNIEnv *env, jobject self, jobject req) {
    return operacao(env, req, "DF");
}

JNIEXPORT jint JNICALL Java_com_fensaro_ctfclient_apitef_ApitefJNI_getCupomTEF2(JNIEnv *env, jobject self, jobject req) {
    char *oper8 = texto(env, req, "getOper8"), *input = texto(env, req, "getInput");
    char *r = envia("CP", oper8, input);
    int ret = r == NULL ? 10 : numero(r, 2);
    free(r);
    free(oper8);
    free(input);
    return ret;
}

JNIEXPORT jobject JNICALL Java_com_fensaro_ctfclient_apitef_ApitefJNI_getTransactionNumberTEF2(JNIEnv *env, jobject self) {
    char *r = envia("NT", "", "");
    jobject obj = resposta(env, r);
    free(r);
    return obj;
}

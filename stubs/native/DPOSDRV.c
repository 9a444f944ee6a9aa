/*
 * Stand-in for libDPOSDRV, the native D-TEF engine that CDTEFMobile declares as native methods.
 * No D-TEF server is reached. The engine keeps the parameter table the Java side fills with
 * setParameterC and reads with getParameterC, prompts through the callback object given to
 * InitDTEFMobile (entraCartao, solicitaConfirmacao, entraString) as the engine would, and answers
 * a sale from the amount, the card and the answers it got: NSU, authorization code, brand,
 * receipts. Sales wait for ConfirmaCartao / DesfazCartao / FinalizaTransacao by NSU.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define NPARAM 2048
#define NTRANS 256

enum { PENDENTE = 1, CONFIRMADA, DESFEITA, CANCELADA };

static char *params[NPARAM];
static jobject callback;
static long ultimoNsu;
static struct { long nsu; int estado; long valor; char comprovante[1024]; } trans[NTRANS];
static int ntrans;

static void setp(int id, const char *s) {
    if (id < 0 || id >= NPARAM) return;
    free(params[id]);
    params[id] = strdup(s);
}

static const char *getp(int id) {
    return (id >= 0 && id < NPARAM && params[id]) ? params[id] : "";
}

static void limpa(void) {
    for (int i = 0; i < NPARAM; i++) { free(params[i]); params[i] = NULL; }
}

/* Calls a prompt that answers a CRetorno; copies its text to out and returns its resultado. */
static int prompt(JNIEnv *env, const char *name, const char *sig, char *out, size_t len, ...) {
    jclass cls = (*env)->GetObjectClass(env, callback);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (!m) { (*env)->ExceptionClear(env); return -2; }
    va_list ap;
    va_start(ap, len);
    jobject ret = (*env)->CallObjectMethodV(env, callback, m, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env) || !ret) { (*env)->ExceptionClear(env); return -2; }
    jclass rc = (*env)->GetObjectClass(env, ret);
    int res = (*env)->CallIntMethod(env, ret, (*env)->GetMethodID(env, rc, "getResultado", "()I"));
    jstring s = (*env)->CallObjectMethod(env, ret, (*env)->GetMethodID(env, rc, "getStringRetorno", "()Ljava/lang/String;"));
    out[0] = 0;
    if (s) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(out, len, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return res;
}

static int confirma(JNIEnv *env, const char *msg) {
    jclass cls = (*env)->GetObjectClass(env, callback);
    jmethodID m = (*env)->GetMethodID(env, cls, "solicitaConfirmacao", "(Ljava/lang/String;)I");
    if (!m) { (*env)->ExceptionClear(env); return 1; }
    return (*env)->CallIntMethod(env, callback, m, (*env)->NewStringUTF(env, msg));
}

static int erro(int cod, const char *msg) {
    char c[8];
    snprintf(c, sizeof c, "%02d", cod);
    setp(260, c);
    setp(899, msg);
    return cod;
}

static const char *bandeira(const char *cartao, const char **codigo) {
    switch (cartao[0]) {
        case '4': *codigo = "00001"; return "VISA";
        case '5': *codigo = "00002"; return "MASTERCARD";
        case '3': *codigo = "00003"; return "AMEX";
        case '6': *codigo = "00004"; return "ELO";
        default: *codigo = "00099"; return "OUTROS";
    }
}

static int buscaTrans(long nsu) {
    for (int i = ntrans - 1; i >= 0; i--)
        if (trans[i].nsu == nsu || (nsu == 0 && trans[i].estado == PENDENTE)) return i;
    return -1;
}

/* A sale: card, confirmation of the amount, then the answer computed from them. */
static int venda(JNIEnv *env, int tipo, long valor) {
    char cartao[64], msg[64], tmp[128];
    snprintf(msg, sizeof msg, "VALOR R$ %ld,%02ld", valor / 100, valor % 100);
    snprintf(tmp, sizeof tmp, "%s INSIRA OU PASSE O CARTAO", msg);
    int res = prompt(env, "entraCartao", "(Ljava/lang/String;Ljava/lang/String;)Lcom/belrelia/dtefmobile/CRetorno;",
                     cartao, sizeof cartao, (*env)->NewStringUTF(env, tmp), (*env)->NewStringUTF(env, ""));
    if (res != 0) return erro(11, "OPERACAO CANCELADA");
    size_t n = strlen(cartao);
    if (n < 13 || n > 19 || strspn(cartao, "0123456789") != n) return erro(11, "CARTAO INVALIDO");
    snprintf(tmp, sizeof tmp, "%s CONFIRMA?", msg);
    if (confirma(env, tmp) != 0) return erro(11, "OPERACAO CANCELADA");

    const char *codBand, *nome = bandeira(cartao, &codBand);
    const char *fin = getp(5), *tipoFin = "AV", *parcelas = *getp(6) ? getp(6) : "01";
    if (tipo == 1 && *fin) tipoFin = fin[0] == '1' ? "PC" : fin[0] == '2' ? "PS" : fin[0] == '3' ? "PD" : "AV";
    if (tipo != 1) parcelas = "00";
    long nsu = ++ultimoNsu, dig = 0;
    for (size_t i = 0; i < n; i++) dig = dig * 31 + (cartao[i] - '0');
    long aut = labs(dig + valor * 7 + nsu * 131) % 1000000;

    char mascara[32], dataHora[16], s[1024];
    snprintf(mascara, sizeof mascara, "%.6s%.*s%s", cartao, (int) (n - 10), "*********", cartao + n - 4);
    time_t t = time(NULL);
    strftime(dataHora, sizeof dataHora, "%Y%m%d%H%M%S", localtime(&t));
    snprintf(tmp, sizeof tmp, "%06ld", nsu); setp(170, tmp); setp(160, tmp);
    snprintf(tmp, sizeof tmp, "%06ld", aut); setp(51, tmp);
    setp(159, "00001"); setp(211, "DTEF"); setp(142, codBand); setp(208, nome);
    setp(2, mascara); setp(5, tipoFin); setp(6, parcelas); setp(172, dataHora); setp(260, "00");
    snprintf(s, sizeof s, "D-TEF\n%s %s\nCARTAO: %s\nVALOR: R$ %ld,%02ld\nNSU: %06ld AUT: %06ld\n%.8s %.6s\n",
             nome, tipo == 1 ? "CREDITO" : tipo == 2 ? "DEBITO" : "CARTAO", mascara, valor / 100, valor % 100,
             nsu, aut, dataHora, dataHora + 8);
    setp(162, s); setp(306, s); setp(307, s);
    snprintf(tmp, sizeof tmp, "%s R$ %ld,%02ld NSU %06ld", nome, valor / 100, valor % 100, nsu); setp(302, tmp);

    if (ntrans == NTRANS) ntrans = 0;
    trans[ntrans].nsu = nsu; trans[ntrans].estado = PENDENTE; trans[ntrans].valor = valor;
    snprintf(trans[ntrans].comprovante, sizeof trans[ntrans].comprovante, "%s", s);
    ntrans++;
    return 0;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_belrelia_dtefmobile_CDTEFMobile_##name

FN(void, InitDTEFMobile)(JNIEnv *env, jobject self, jobject ctx, jobject obj) {
    limpa();
    if (callback) (*env)->DeleteGlobalRef(env, callback);
    callback = (*env)->NewGlobalRef(env, obj);
}

FN(void, InitFuncoesPinpad)(JNIEnv *env, jobject self, jobject ctx, jobject obj) {}
FN(void, ReleaseFuncoesPinpad)(JNIEnv *env, jobject self) {}
FN(void, ReleaseDTEFMobile)(JNIEnv *env, jobject self) { limpa(); }

FN(void, setParameterC)(JNIEnv *env, jobject self, jint id, jstring data, jint tam) {
    char buf[20481];
    const char *c = data ? (*env)->GetStringUTFChars(env, data, NULL) : "";
    snprintf(buf, sizeof buf, "%.*s", tam < 0 ? 0 : (int) tam, c);
    if (data) (*env)->ReleaseStringUTFChars(env, data, c);
    setp(id, buf);
}

FN(jstring, getParameterC)(JNIEnv *env, jobject self, jint id) {
    return (*env)->NewStringUTF(env, getp(id));
}

FN(jint, ExecutaTransacao)(JNIEnv *env, jobject self, jint tipo, jstring sValor, jstring sCupom, jstring sControle) {
    const char *v = (*env)->GetStringUTFChars(env, sValor, NULL);
    const char *c = (*env)->GetStringUTFChars(env, sControle, NULL);
    long valor = atol(v), controle = atol(c);
    (*env)->ReleaseStringUTFChars(env, sValor, v);
    (*env)->ReleaseStringUTFChars(env, sControle, c);
    char tmp[16];
    int i;
    switch (tipo) {
        case 1: case 2: case 4: case 6: case 8:
            if (valor <= 0) return erro(11, "VALOR INVALIDO");
            return venda(env, tipo, valor);
        case 3: /* cancelamento: the control number names the sale */
            if ((i = buscaTrans(controle)) < 0 || controle == 0 || trans[i].estado != CONFIRMADA)
                return erro(11, "TRANSACAO NAO ENCONTRADA");
            if (confirma(env, "CONFIRMA O CANCELAMENTO?") != 0) return erro(11, "OPERACAO CANCELADA");
            trans[i].estado = CANCELADA;
            snprintf(tmp, sizeof tmp, "%06ld", ++ultimoNsu); setp(170, tmp);
            setp(162, "D-TEF\nCANCELAMENTO\n"); setp(260, "00");
            return 0;
        case 5: /* reimpressao: the sale named by the control number, or the last one */
            if ((i = buscaTrans(controle)) < 0 && (i = ntrans - 1) < 0) return erro(11, "NAO HA COMPROVANTE");
            snprintf(tmp, sizeof tmp, "%06ld", trans[i].nsu); setp(170, tmp);
            setp(162, trans[i].comprovante); setp(306, trans[i].comprovante); setp(307, trans[i].comprovante);
            return 0;
        case 17: case 100: /* consulta loja / cadastro */
            if (!*getp(902)) return erro(11, "CNPJ NAO INFORMADO");
            snprintf(tmp, sizeof tmp, "%06ld", ++ultimoNsu); setp(170, tmp);
            return 0;
        default:
            return erro(11, "TRANSACAO NAO SUPORTADA");
    }
}

FN(jint, ExecutaTransacaoEspecial)(JNIEnv *env, jobject self, jint tipo, jstring sData) {
    const char *d = sData ? (*env)->GetStringUTFChars(env, sData, NULL) : "";
    char out[512] = "";
    static const char *info[] = { "DPOSDRV         ", "STAND-IN        ", "1.00    ", "00000000", "BR", "PT" };
    int res = 0;
    if (tipo == 121) { /* each '1' flag in the input asks for one pinpad field */
        for (int i = 0; d[i] && i < 6; i++) if (d[i] == '1') strcat(out, info[i]);
    } else if (tipo == 136) { /* KSN of the DUKPT key named by the input */
        snprintf(out, sizeof out, "FFFF%016lX", strtoul(*d ? d : "0", NULL, 10));
    } else if (tipo == 137) {
        strcpy(out, "0");
    } else if (tipo != 118) {
        res = erro(-1, "TRANSACAO ESPECIAL INVALIDA");
    }
    if (sData) (*env)->ReleaseStringUTFChars(env, sData, d);
    setp(904, out);
    return res;
}

FN(jint, ExecutaColetaSenha)(JNIEnv *env, jobject self, jint flag, jstring codigo, jint tam) {
    char senha[64];
    int res = prompt(env, "entraString", "(Ljava/lang/String;ILjava/lang/String;III)Lcom/belrelia/dtefmobile/CRetorno;",
                     senha, sizeof senha, (*env)->NewStringUTF(env, "DIGITE A SENHA"), 0, (*env)->NewStringUTF(env, ""), 4, 12, 1);
    if (res != 0) return erro(11, "OPERACAO CANCELADA");
    char out[128];
    snprintf(out, sizeof out, "%d%02zu%s", (int) flag, strlen(senha), senha);
    setp(904, out);
    return 0;
}

static int fecha(JNIEnv *env, jstring sData, int estado) {
    const char *d = (*env)->GetStringUTFChars(env, sData, NULL);
    long nsu = atol(d);
    (*env)->ReleaseStringUTFChars(env, sData, d);
    int i = buscaTrans(nsu);
    if (i < 0 || trans[i].estado != PENDENTE) return erro(11, "TRANSACAO NAO ENCONTRADA");
    trans[i].estado = estado;
    return 0;
}

FN(jint, ConfirmaCartao)(JNIEnv *env, jobject self, jstring sData) { return fecha(env, sData, CONFIRMADA); }
FN(jint, DesfazCartao)(JNIEnv *env, jobject self, jstring sData) { return fecha(env, sData, DESFEITA); }

/* Confirms (status 0) or undoes every sale still pending. */
FN(jint, FinalizaTransacao)(JNIEnv *env, jobject self, jint status) {
    for (int i = 0; i < ntrans; i++)
        if (trans[i].estado == PENDENTE) trans[i].estado = status == 0 ? CONFIRMADA : DESFEITA;
    return 0;
}

FN(jint, LeInformacoes)(JNIEnv *env, jobject self, jint info) {
    if (info == 903) { setp(903, "DPOSDRV STAND-IN 1.00"); return 0; }
    return *getp(info) ? 0 : -1;
}

/* Connectivity needs a connection type set by the Java side (parameter 895). */
FN(jint, TesteConectividade)(JNIEnv *env, jobject self) { return *getp(895) ? 0 : -1; }
FN(jint, TransacaoCartaoTeste)(JNIEnv *env, jobject self) { return 0; }
FN(jint, ResetUsbFromDevice)(JNIEnv *env, jobject self, jint vendor, jint product) { return -1; }
FN(jint, ResetUsbFromDeviceHandle)(JNIEnv *env, jobject self, jint handle) { return -1; }

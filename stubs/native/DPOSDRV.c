/*
 * Stand-in for libDPOSDRV, the native D-TEF engine that CDTEFMobile declares as native methods.
 * No D-TEF server is reached. The engine keeps the parameter table the Java side fills with
 * setParameterC and reads with getParameterC, prompts through the callback object given to
 * InitDTEFMobile (entraCartao, solicitaConfirmacao, entraString) as the engine would, and answers
 * a sale from the amount, the card and the answers it got: NSU, authorization code, brand,
 * receipts. Sales wait for ConfirmaCartao / DesfazCartao / FinalizaTransacao by NSU.
 * Where the Java side gives a pinpad, the card and the PIN come from it as the engine takes them:
 * the terminal's own (parameter 896 "1": a CDTEFMobilePinpad the engine constructs, driven through
 * its IP_PP methods; none on the models it has no protocol for), or an external ABECS pinpad
 * (1009 "USB", or the PinPadAtivo/PinPadMAC of the configuration for Bluetooth) spoken to in ABECS
 * frames over CDTEFMobile's write/read methods: OPN, GCR, GPN, CLO. Otherwise the card is typed.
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

enum { SEM_PINPAD, PP_TERMINAL, PP_USB, PP_BLUETOOTH };
static int pinpad;
static jobject pp;
static char mac[32];

static int chamaInt(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    if (!m) { (*env)->ExceptionClear(env); return -2; }
    va_list ap;
    va_start(ap, sig);
    int r = (*env)->CallIntMethodV(env, obj, m, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return -2; }
    return r;
}

/* A value of the app's configuration (CConfig), where the Java side keeps the Bluetooth pinpad. */
static void configuracao(JNIEnv *env, jobject self, const char *chave, char *out, size_t len) {
    jclass cc = (*env)->FindClass(env, "com/belrelia/dtefmobile/config/CConfig");
    jobject ctx = (*env)->CallObjectMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
                                           "getContext", "()Landroid/content/Context;"));
    jobject cfg = (*env)->NewObject(env, cc, (*env)->GetMethodID(env, cc, "<init>", "(Landroid/content/Context;)V"), ctx);
    out[0] = 0;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return; }
    jstring s = (*env)->CallObjectMethod(env, cfg, (*env)->GetMethodID(env, cc, "getString", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
                                         (*env)->NewStringUTF(env, chave), (*env)->NewStringUTF(env, ""));
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return; }
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    if (c) { snprintf(out, len, "%s", c); (*env)->ReleaseStringUTFChars(env, s, c); }
}

static int crc16(const unsigned char *p, int n) {
    int crc = 0;
    while (n--) {
        crc ^= *p++ << 8;
        for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
    }
    return crc;
}

/* One write or read on the link to the external pinpad; a write that fails connects once again. */
static int canal(JNIEnv *env, jobject self, int escreve, unsigned char *buf, int len) {
    jbyteArray b = (*env)->NewByteArray(env, len);
    const char *nome = pinpad == PP_USB ? (escreve ? "writePPUsb" : "readPPUsb") : (escreve ? "writePPBluetooth" : "readPPBluetooth");
    if (escreve) (*env)->SetByteArrayRegion(env, b, 0, len, (jbyte *) buf);
    int n = chamaInt(env, self, nome, "([BI)I", b, len);
    if (escreve && n < 0 && (pinpad == PP_USB ? chamaInt(env, self, "connectPPUsb", "()I")
                             : chamaInt(env, self, "connectPPBluetooth", "(Ljava/lang/String;)I", (*env)->NewStringUTF(env, mac))) == 0)
        n = chamaInt(env, self, nome, "([BI)I", b, len);
    if (!escreve && n > 0) (*env)->GetByteArrayRegion(env, b, 0, n, (jbyte *) buf);
    (*env)->DeleteLocalRef(env, b);
    return n;
}

/* An ABECS command (SYN, command and data, ETB, CRC-16), sent again on NAK; answers the status of
 * the reply and copies its output field to out. 31: no answer from the pinpad. */
static int abecs(JNIEnv *env, jobject self, const char *cmd, const char *in, char *out, size_t len) {
    unsigned char f[1100], r[2048];
    int n = *in ? snprintf((char *) f + 1, 1000, "%s%03zu%s", cmd, strlen(in), in) : snprintf((char *) f + 1, 1000, "%s", cmd);
    f[0] = 0x16; f[n + 1] = 0x17;
    int crc = crc16(f + 1, n + 1);
    f[n + 2] = crc >> 8; f[n + 3] = crc & 0xFF;
    for (int envio = 0; envio < 3; envio++) {
        if (canal(env, self, 1, f, n + 4) < 0) return 31;
        for (int tot = 0, vazias = 0, k; vazias < 20; ) {
            if ((k = canal(env, self, 0, r + tot, sizeof r - tot)) < 0) return 31;
            if (k == 0) { vazias++; continue; }
            tot += k;
            if (r[0] == 0x15) break;
            unsigned char *syn = memchr(r, 0x16, tot), *etb = syn ? memchr(syn, 0x17, tot - (syn - r)) : NULL;
            if (!etb || etb + 3 > r + tot) continue;
            if (crc16(syn + 1, etb - syn) != (etb[1] << 8 | etb[2]) || memcmp(syn + 1, cmd, 3)) break;
            char st[4] = { syn[4], syn[5], syn[6], 0 };
            *etb = 0;
            if (out) snprintf(out, len, "%s", etb - syn > 10 ? (char *) syn + 10 : "");
            return atoi(st);
        }
    }
    return 31;
}

/* Picks the pinpad the Java side gives and opens it: -1 when there is none (the card is typed). */
static int ppAbre(JNIEnv *env, jobject self) {
    char ativo[8];
    pinpad = SEM_PINPAD;
    if (!strcmp(getp(896), "1")) {
        jclass c = (*env)->FindClass(env, "com/belrelia/dtefmobile/CDTEFMobilePinpad");
        if (c) pp = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(Lcom/belrelia/dtefmobile/CDTEFMobile;)V"), self);
        if ((*env)->ExceptionCheck(env) || !pp) { (*env)->ExceptionClear(env); pp = NULL; return -1; }
        pinpad = PP_TERMINAL;
        return chamaInt(env, pp, "IP_PPOpen", "(Ljava/lang/String;)I", (*env)->NewStringUTF(env, ""));
    }
    if (!strcmp(getp(1009), "USB")) pinpad = PP_USB;
    else {
        configuracao(env, self, "PinPadAtivo", ativo, sizeof ativo);
        configuracao(env, self, "PinPadMAC", mac, sizeof mac);
        if (!strcmp(ativo, "1") && *mac) pinpad = PP_BLUETOOTH;
    }
    return pinpad ? abecs(env, self, "OPN", "", NULL, 0) : -1;
}

/* GetCard, GetPIN: IP_PPStart* with the ABECS input, then the call that answers into a buffer. */
static int ppComando(JNIEnv *env, jobject self, const char *cmd, const char *in, char *out, size_t len) {
    if (pinpad != PP_TERMINAL) return abecs(env, self, cmd, in, out, len);
    int gcr = !strcmp(cmd, "GCR");
    jbyteArray b = (*env)->NewByteArray(env, 1024), l = (*env)->NewByteArray(env, 64);
    chamaInt(env, pp, gcr ? "IP_PPStartGetCard" : "IP_PPStartGetPIN", "(Ljava/lang/String;)I", (*env)->NewStringUTF(env, in));
    int res = chamaInt(env, pp, gcr ? "IP_PPGetCard" : "IP_PPGetPIN", "([B[B)I", b, l);
    char buf[1025] = "";
    (*env)->GetByteArrayRegion(env, b, 0, 1024, (jbyte *) buf);
    snprintf(out, len, "%s", buf);
    return res;
}

static void ppFecha(JNIEnv *env, jobject self) {
    char msg[40];
    snprintf(msg, sizeof msg, "%-32.32s", getp(1013));
    if (pinpad == PP_TERMINAL) chamaInt(env, pp, "IP_PPClose", "(Ljava/lang/String;)I", (*env)->NewStringUTF(env, msg));
    else abecs(env, self, "CLO", msg, NULL, 0);
    if (pp) (*env)->DeleteLocalRef(env, pp);
    pp = NULL;
}

/* The card on the pinpad (GCR: acquirer 00, any application, amount, date and time, no tables
 * version, no contactless); its PAN is the field after the three tracks. */
static int ppCartao(JNIEnv *env, jobject self, long valor, char *cartao, size_t len) {
    char in[64], out[1024], data[16];
    time_t t = time(NULL);
    strftime(data, sizeof data, "%y%m%d%H%M%S", localtime(&t));
    snprintf(in, sizeof in, "0099%012ld%s000000000000" "0", valor, data);
    int res = ppComando(env, self, "GCR", in, out, sizeof out);
    cartao[0] = 0;
    if (res == 0 && strlen(out) > 235) snprintf(cartao, len, "%.*s", atoi((char []) { out[233], out[234], 0 }), out + 235);
    return res;
}

/* The PIN on the pinpad (GPN: master key 01, PAN, 4 to 12 digits): its PIN block and KSN. */
static int ppSenha(JNIEnv *env, jobject self, const char *pan, char *senha, size_t len) {
    char in[128];
    snprintf(in, sizeof in, "101%032d%02zu%-19.19s10412%-32s", 0, strlen(pan) > 19 ? 19 : strlen(pan), pan, "SENHA:");
    return ppComando(env, self, "GPN", in, senha, len);
}

static const char *falha(int res) {
    static char msg[32];
    if (res == 13) return "OPERACAO CANCELADA";
    snprintf(msg, sizeof msg, "ERRO NO PINPAD %d", res);
    return msg;
}

/* A sale: card (from the pinpad, or typed), confirmation of the amount, the PIN on the pinpad,
 * then the answer computed from them. */
static int venda(JNIEnv *env, jobject self, int tipo, long valor) {
    char cartao[64] = "", senha[64] = "", msg[64], tmp[128];
    const char *erroVenda = NULL;
    snprintf(msg, sizeof msg, "VALOR R$ %ld,%02ld", valor / 100, valor % 100);
    snprintf(tmp, sizeof tmp, "%s INSIRA OU PASSE O CARTAO", msg);
    int aberto = ppAbre(env, self), res = aberto > 0 ? aberto : 0;
    if (aberto == 0) res = ppCartao(env, self, valor, cartao, sizeof cartao);
    else if (aberto < 0 && prompt(env, "entraCartao", "(Ljava/lang/String;Ljava/lang/String;)Lcom/belrelia/dtefmobile/CRetorno;",
                                  cartao, sizeof cartao, (*env)->NewStringUTF(env, tmp), (*env)->NewStringUTF(env, "")) != 0) res = 13;
    size_t n = strlen(cartao);
    if (res != 0) erroVenda = falha(res);
    else if (n < 13 || n > 19 || strspn(cartao, "0123456789") != n) erroVenda = "CARTAO INVALIDO";
    snprintf(tmp, sizeof tmp, "%s CONFIRMA?", msg);
    if (!erroVenda && confirma(env, tmp) != 0) erroVenda = "OPERACAO CANCELADA";
    if (!erroVenda && aberto == 0 && (res = ppSenha(env, self, cartao, senha, sizeof senha)) != 0) erroVenda = falha(res);
    if (aberto == 0) ppFecha(env, self);
    if (erroVenda) return erro(11, erroVenda);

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
    snprintf(s, sizeof s, "D-TEF\n%s %s\nCARTAO: %s\nVALOR: R$ %ld,%02ld\nNSU: %06ld AUT: %06ld\n%.8s %.6s\n%s",
             nome, tipo == 1 ? "CREDITO" : tipo == 2 ? "DEBITO" : "CARTAO", mascara, valor / 100, valor % 100,
             nsu, aut, dataHora, dataHora + 8, *senha ? "TRANSACAO AUTORIZADA COM SENHA\n" : "");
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
            return venda(env, self, tipo, valor);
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

/* The PIN on the pinpad (its block and KSN, for the PAN given as the code), or typed. */
FN(jint, ExecutaColetaSenha)(JNIEnv *env, jobject self, jint flag, jstring codigo, jint tam) {
    char senha[64], pan[20] = "";
    int aberto = ppAbre(env, self), res = aberto;
    if (aberto == 0) {
        const char *c = codigo ? (*env)->GetStringUTFChars(env, codigo, NULL) : "";
        snprintf(pan, sizeof pan, "%s", c);
        if (codigo) (*env)->ReleaseStringUTFChars(env, codigo, c);
        res = ppSenha(env, self, pan, senha, sizeof senha);
    } else if (aberto < 0) {
        res = prompt(env, "entraString", "(Ljava/lang/String;ILjava/lang/String;III)Lcom/belrelia/dtefmobile/CRetorno;",
                     senha, sizeof senha, (*env)->NewStringUTF(env, "DIGITE A SENHA"), 0, (*env)->NewStringUTF(env, ""), 4, 12, 1) != 0 ? 13 : 0;
    }
    if (aberto == 0) ppFecha(env, self);
    if (res != 0) return erro(11, falha(res));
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

/*
 * Stand-in for libppcomp, the native pinpad library of the GPOS terminals that
 * br.com.alvonia.ppcomp.PPCompNative declares. It is the terminal's built-in pinpad: it must be
 * opened before use; a command started (PP_Start...) is answered by its PP_Get... call, first
 * "processing" (1) while its prompt (insert the card, the PIN) goes to the checkout, then the
 * pinpad's output, taken from standin.AbecsPinpad (the card and the PIN come from its settings).
 * Prompts and the PP_Display and PP_Close messages go to the checkout through the display
 * callbacks (PPCompBase.Text). The PIN is typed on the on-screen keyboard the checkout shows (GEDI
 * KBD), when it shows one. PP_Abort cancels the command pending (13).
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>

static jobject base;
static int opened, aborted, step;
static char pending[4];

static void showf(JNIEnv *env, jlong flags, const char *s, const char *s2) {
    if (!base) return;
    jbyteArray t1 = (*env)->NewByteArray(env, strlen(s) + 1), t2 = (*env)->NewByteArray(env, strlen(s2) + 1);
    (*env)->SetByteArrayRegion(env, t1, 0, strlen(s) + 1, (const jbyte *) s);
    (*env)->SetByteArrayRegion(env, t2, 0, strlen(s2) + 1, (const jbyte *) s2);
    jclass c = (*env)->GetObjectClass(env, base);
    (*env)->CallVoidMethod(env, base, (*env)->GetMethodID(env, c, "Text", "(J[B[B)V"), flags, t1, t2);
}

static void show(JNIEnv *env, const char *s) { showf(env, 0, s, ""); }

static void text(JNIEnv *env, jstring msg) {
    if (!msg) return;
    const char *s = (*env)->GetStringUTFChars(env, msg, 0);
    show(env, s);
    (*env)->ReleaseStringUTFChars(env, msg, s);
}

static void put(JNIEnv *env, jbyteArray out, const char *s) {
    jsize n = (*env)->GetArrayLength(env, out), len = strlen(s) + 1;
    (*env)->SetByteArrayRegion(env, out, 0, len < n ? len : n, (const jbyte *) s);
}

/* The pinpad's output for a command, from standin.AbecsPinpad.output, written as a C string. */
static void output(JNIEnv *env, const char *cmd, jbyteArray out) {
    jclass c = (*env)->FindClass(env, "standin/AbecsPinpad");
    jstring r = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "output",
            "(Ljava/lang/String;)Ljava/lang/String;"), (*env)->NewStringUTF(env, cmd));
    const char *s = (*env)->GetStringUTFChars(env, r, 0);
    put(env, out, s);
    (*env)->ReleaseStringUTFChars(env, r, s);
}

static int start(const char *cmd) {
    if (!opened) return 15;
    strcpy(pending, cmd);
    aborted = 0;
    step = 0;
    return 0;
}

/* Answers the pending command: processing while its prompt is shown (when it has one), then the output. */
static int get(JNIEnv *env, const char *cmd, const char *prompt, jbyteArray out, jbyteArray err) {
    if (!opened) return 15;
    if (strcmp(pending, cmd)) return 10;
    if (aborted) { pending[0] = 0; return 13; }
    if (prompt && step++ == 0) { show(env, prompt); return 1; }
    pending[0] = 0;
    output(env, cmd, out);
    return 0;
}

/*
 * The keys typed on the terminal's keyboard (GEDI KBD of PPCompBase.gedi), into keys: "" while no
 * on-screen keyboard is set; else the digits typed, led by E once enter was pressed, X if cancelled.
 */
static int typed(JNIEnv *env, char *keys, int size) {
    int set = 0;
    keys[0] = 0;
    (*env)->PushLocalFrame(env, 16);
    jfieldID fg = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, base), "gedi", "Lbr/com/alvonia/gedi/GEDI;");
    jobject gedi = (*env)->GetObjectField(env, base, fg);
    if (gedi) {
        jobject kbd = (*env)->CallObjectMethod(env, gedi, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, gedi), "getKBD",
                "()Lbr/com/alvonia/gedi/GEDI$KBD;"));
        jclass k = (*env)->GetObjectClass(env, kbd);
        if ((*env)->CallObjectMethod(env, kbd, (*env)->GetMethodID(env, k, "Get", "()Lbr/com/alvonia/gedi/structs/GEDI_KBD_st_Info;"))) {
            jstring r = (*env)->CallObjectMethod(env, kbd, (*env)->GetMethodID(env, k, "Keys", "()Ljava/lang/String;"));
            const char *t = (*env)->GetStringUTFChars(env, r, 0);
            strncpy(keys, t, size - 1);
            keys[size - 1] = 0;
            (*env)->ReleaseStringUTFChars(env, r, t);
            set = 1;
        }
    }
    (*env)->PopLocalFrame(env, NULL);
    return set;
}

/*
 * PIN entry, blocking as the library's is: asks the checkout to show the keyboard (DSP_F_KBD), then
 * follows the keys typed on it, showing one asterisk a digit (DSP_F_DATAENTRY), until enter; the
 * PIN typed makes the PIN block. Without an on-screen keyboard the PIN comes from the pinpad's
 * settings.
 */
static int getPin(JNIEnv *env, jbyteArray out) {
    char shown[32] = "", keys[32], stars[32];
    if (!opened) return 15;
    if (strcmp(pending, "GPN")) return 10;
    showf(env, 0x000E0000, "", "");
    while (typed(env, keys, sizeof keys)) {
        if (aborted || keys[0] == 'X') { pending[0] = 0; return 13; }
        const char *digits = keys[0] == 'E' ? keys + 1 : keys;
        if (strcmp(digits, shown)) {
            strcpy(shown, digits);
            memset(stars, '*', strlen(digits));
            stars[strlen(digits)] = 0;
            showf(env, 0x200, "SENHA:", stars);
        }
        if (keys[0] == 'E') {
            pending[0] = 0;
            jclass c = (*env)->FindClass(env, "standin/AbecsPinpad");
            jstring r = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "pinOutput",
                    "(Ljava/lang/String;)Ljava/lang/String;"), (*env)->NewStringUTF(env, digits));
            const char *s = (*env)->GetStringUTFChars(env, r, 0);
            put(env, out, s);
            (*env)->ReleaseStringUTFChars(env, r, s);
            return 0;
        }
        usleep(10000);
    }
    pending[0] = 0;
    if (aborted) return 13;
    output(env, "GPN", out);
    return 0;
}

#define F(name) Java_br_com_alvonia_ppcomp_PPCompNative_##name
#define CLS JNIEnv *env, jclass cls

JNIEXPORT void JNICALL F(PP_1InitLib)(CLS) { }
JNIEXPORT void JNICALL F(PP_1SelectLanguage)(CLS, jint lang) { }
JNIEXPORT jstring JNICALL F(GetVersion)(CLS) { return (*env)->NewStringUTF(env, "PPCOMP STANDIN 1.00"); }
JNIEXPORT void JNICALL F(PP_1SetGPinTout)(CLS, jint t) { }
JNIEXPORT jint JNICALL F(PP_1DspCallbacks)(CLS, jobject b) { base = (*env)->NewGlobalRef(env, b); return 0; }
JNIEXPORT void JNICALL F(PP_1SendCmd)(CLS, jstring in, jbyteArray out) { put(env, out, ""); }
JNIEXPORT jint JNICALL F(PP_1SetDirectory)(CLS, jstring path) { return 0; }
JNIEXPORT jint JNICALL F(PP_1Open)(CLS, jstring port) { if (opened) return 14; opened = 1; return 0; }
JNIEXPORT jint JNICALL F(PP_1Close)(CLS, jstring msg) { if (!opened) return 15; text(env, msg); opened = 0; return 0; }
JNIEXPORT jint JNICALL F(PP_1Display)(CLS, jstring msg) { if (!opened) return 15; text(env, msg); return 0; }
JNIEXPORT jint JNICALL F(PP_1DisplayEx)(CLS, jstring msg) { if (!opened) return 15; text(env, msg); return 0; }
JNIEXPORT jint JNICALL F(PP_1ChangeParameter)(CLS, jstring in) { return opened ? 0 : 15; }
JNIEXPORT jint JNICALL F(PP_1GetInfo)(CLS, jstring in, jbyteArray out) { if (!opened) return 15; output(env, "GIN", out); return 0; }
JNIEXPORT jint JNICALL F(PP_1ResumeGetCard)(CLS) { return opened ? 0 : 15; }
JNIEXPORT jint JNICALL F(PP_1DefineWKPAN)(CLS, jstring in, jbyteArray out) { if (!opened) return 15; put(env, out, ""); return 0; }
JNIEXPORT jint JNICALL F(PP_1StartGetKey)(CLS) { return start("GKY"); }
JNIEXPORT jint JNICALL F(PP_1GetKey)(CLS) { if (!opened) return 15; pending[0] = 0; return aborted ? 13 : 0; }
JNIEXPORT jint JNICALL F(PP_1Abort)(CLS) { aborted = 1; return 0; }
JNIEXPORT jint JNICALL F(PP_1StartChipDirect)(CLS, jstring in) { return start("CHP"); }
JNIEXPORT jint JNICALL F(PP_1ChipDirect)(CLS, jbyteArray out) { return get(env, "CHP", 0, out, 0); }
JNIEXPORT jint JNICALL F(PP_1StartGetPIN)(CLS, jstring in) { return start("GPN"); }
JNIEXPORT jint JNICALL F(PP_1GetPIN)(CLS, jbyteArray out, jbyteArray err) { return getPin(env, out); }
JNIEXPORT jint JNICALL F(PP_1EncryptBuffer)(CLS, jstring in, jbyteArray out) { if (!opened) return 15; put(env, out, ""); return 0; }
JNIEXPORT jint JNICALL F(PP_1StartGenericCmd)(CLS, jstring in) { return start("GEN"); }
JNIEXPORT jint JNICALL F(PP_1GenericCmd)(CLS, jbyteArray out, jbyteArray err) { return get(env, "GEN", 0, out, err); }
JNIEXPORT jint JNICALL F(PP_1GetDUKPT)(CLS, jstring in, jbyteArray out) { if (!opened) return 15; put(env, out, ""); return 0; }
JNIEXPORT jint JNICALL F(PP_1TableLoadInit)(CLS, jstring in) { return opened ? 0 : 15; }
JNIEXPORT jint JNICALL F(PP_1TableLoadRec)(CLS, jstring in) { return opened ? 0 : 15; }
JNIEXPORT jint JNICALL F(PP_1TableLoadEnd)(CLS) { return opened ? 0 : 15; }
JNIEXPORT jint JNICALL F(PP_1StartGoOnChip)(CLS, jstring a, jstring b, jstring c) { return start("GOC"); }
JNIEXPORT jint JNICALL F(PP_1GoOnChip)(CLS, jbyteArray out, jbyteArray err) { return get(env, "GOC", 0, out, err); }
JNIEXPORT jint JNICALL F(PP_1FinishChip)(CLS, jstring a, jstring b, jbyteArray out) { if (!opened) return 15; put(env, out, ""); return 0; }
JNIEXPORT jint JNICALL F(PP_1StartGetCard)(CLS, jstring in) { return start("GCR"); }
JNIEXPORT jint JNICALL F(PP_1GetCard)(CLS, jbyteArray out, jbyteArray err) { return get(env, "GCR", "INSIRA OU PASSE O CARTAO", out, err); }
JNIEXPORT jint JNICALL F(PP_1StartRemoveCard)(CLS, jstring msg) { text(env, msg); return start("RMC"); }
JNIEXPORT jint JNICALL F(PP_1RemoveCard)(CLS, jbyteArray err) { return get(env, "RMC", 0, err, 0); }
JNIEXPORT jint JNICALL F(PP_1StartCheckEvent)(CLS, jstring in) { return start("CKE"); }
JNIEXPORT jint JNICALL F(PP_1CheckEvent)(CLS, jbyteArray out) { return get(env, "CKE", 0, out, 0); }
JNIEXPORT jint JNICALL F(PP_1GetTimeStamp)(CLS, jstring in, jbyteArray out) { if (!opened) return 15; put(env, out, "0000000000"); return 0; }

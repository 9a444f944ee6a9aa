/*
 * Keeps the library's registration, terminal, host and option settings as single values in the
 * app's default SharedPreferences, each under a fixed key. Every setter goes through one of three
 * put overloads, which write and commit at once. Getters read the same key and fall back to null,
 * false or a default the caller gives. Several public methods are aliases that write the same key,
 * so the last call among them wins.
 */
package br.com.minonia.libctfclient.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Configuracao da biblioteca: registro (login), terminal, hosts e opcoes. Fica nas preferencias
 * padrao do aplicativo, com as mesmas chaves da tela de configuracao (key_*), de modo que o que a
 * tela grava e lido aqui.
 */
public final class AuthPreferences {

    /**
     * Every read and write goes to the app-wide default file, so other code in the app that uses
     * the same keys shares these values.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void put(Context context, String key, String value) {
        // Each put opens its own editor and commits it, so several saves are separate synchronous
        // writes. A get made right after a save sees the new value. The boolean that commit
        // returns is dropped.
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * A key written as a boolean or an int must be read back with the matching getter. Reading it
     * as a string throws ClassCastException.
     */
    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    private static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    // --- registro (login)
    public static void saveToken(Context c, String v) { put(c, "key_token", v); }
    /**
     * Null until saveToken has run, and null again after logout.
     */
    public static String getSecurityToken(Context c) { return prefs(c).getString("key_token", null); }
    public static void saveLogin(Context c, String v) { put(c, "key_login", v); }
    public static void saveCnpj(Context c, String v) { put(c, "key_cnpj", v); }
    public static void saveMultiEcGroup(Context c, String v) { put(c, "key_grupo_multi_ec", v); }
    public static void saveMerchantMultiEc(Context c, String v) { put(c, "key_estabelecimento_multi_ec", v); }
    public static void saveTerminalCode(Context c, String v) { put(c, "key_codigo_terminal", v); }
    public static void saveEnvironment(Context c, String v) { put(c, "key_ambiente", v); }
    public static void saveCertificateMd5(Context c, String v) { put(c, "key_certificado_md5", v); }
    /**
     * The certificate hash and the certificate path are stored under separate keys. This getter
     * returns null until saveCertificateMd5 has run.
     */
    public static String getCertificateMd5(Context c) { return prefs(c).getString("key_certificado_md5", null); }
    public static void saveCertificatePath(Context c, String v) { put(c, "key_certificado", v); }
    public static void saveIntegrationType(Context c, int v) { put(c, "key_tipo_integracao", v); }
    public static void saveAdministrationPassword(Context c, String v) { put(c, "key_senha_administracao", v); }

    /** Sai do registro: esquece o token, o usuario e o terminal. */
    public static void logout(Context c) {
        // All five removals go into one commit. The host, port, pinpad, certificate, environment
        // and option keys are kept.
        prefs(c).edit().remove("key_token").remove("key_login").remove("key_cnpj").remove("key_terminal")
                .remove("key_codigo_terminal").commit();
    }

    // --- terminal e hosts do CTF
    public static void setTerminal(Context c, String v) { put(c, "key_terminal", v); }
    /**
     * Alias of setTerminal: both write key_terminal, which logout clears.
     */
    public static void saveTerminalIdentification(Context c, String v) { setTerminal(c, v); }
    public static String getTerminal(Context c) { return prefs(c).getString("key_terminal", null); }
    public static void setHost(Context c, String v) { put(c, "key_host", v); }
    /**
     * saveHosts and saveServers are both aliases of setHost, so whichever runs last decides
     * key_host.
     */
    public static void saveHosts(Context c, String v) { setHost(c, v); }
    public static void saveServers(Context c, String v) { setHost(c, v); }
    public static String getHost(Context c) { return prefs(c).getString("key_host", null); }
    /**
     * The port is kept as a string, not an int, and is returned exactly as it was saved.
     */
    public static void setHostPort(Context c, String v) { put(c, "key_host_porta", v); }
    public static void savePorts(Context c, String v) { setHostPort(c, v); }
    public static String getHostPort(Context c) { return prefs(c).getString("key_host_porta", null); }
    public static void saveTags(Context c, String v) { put(c, "key_host_tags", v); }
    public static void saveTimeouts(Context c, String v) { put(c, "key_timeout", v); }
    public static void saveMockHost(Context c, String v) { put(c, "key_host_mock", v); }
    public static void saveMockPort(Context c, String v) { put(c, "key_host_mock_porta", v); }

    // --- pinpad e opcoes
    public static void setPinpadEnabled(Context c, boolean v) { put(c, "key_pinpad_habilitado", v); }
    public static void savePinpadBluetooth(Context c, String v) { put(c, "key_pinpad", v); }
    public static String readPinpadBluetooth(Context c) { return prefs(c).getString("key_pinpad", null); }
    public static void savePromptPinpad(Context c, String v) { put(c, "key_pinpad_prompt", v); }
    public static String readPromptPinpad(Context c) { return prefs(c).getString("key_pinpad_prompt", null); }
    public static void setManualEntryAllowed(Context c, boolean v) { put(c, "key_permite_digitacao", v); }
    /**
     * Alias of setManualEntryAllowed. isCardTypedEnabled reads the same key and returns false when
     * nothing was saved.
     */
    public static void saveCardTypedEnabled(Context c, boolean v) { setManualEntryAllowed(c, v); }
    public static boolean isCardTypedEnabled(Context c) { return prefs(c).getBoolean("key_permite_digitacao", false); }
    public static void setSplitPayment(Context c, boolean v) { put(c, "key_split_pagamento", v); }
    public static void saveCancellationPermission(Context c, int v) { put(c, "key_seguranca_cancelamento_tipo", v); }
    /**
     * Returns the int as saved. When the key is absent the caller's padrao comes back, so the
     * default is chosen at each call site.
     */
    public static int readCancellationPermission(Context c, int padrao) { return prefs(c).getInt("key_seguranca_cancelamento_tipo", padrao); }
    public static void saveMobileRechargePurchasePermission(Context c, int v) { put(c, "key_seguranca_recarga_tipo", v); }
    /**
     * Same pattern as readCancellationPermission, under its own key, so the two permissions are
     * independent.
     */
    public static int readMobileRechargePurchasePermission(Context c, int padrao) { return prefs(c).getInt("key_seguranca_recarga_tipo", padrao); }
    public static void saveMobileRechargePurchaseEnabled(Context c, boolean v) { put(c, "key_recarga_gerenciar_pagto", v); }
    public static void saveMobileRechargePurchaseWithMoney(Context c, boolean v) { put(c, "key_recarga_pagto_dinheiro", v); }
    /**
     * Each payment-method flag is independent and reads false when it was never saved, so all
     * three stay false until they are configured.
     */
    public static boolean isMobileRechargePurchaseWithMoney(Context c) { return prefs(c).getBoolean("key_recarga_pagto_dinheiro", false); }
    public static void saveMobileRechargePurchaseWithDebit(Context c, boolean v) { put(c, "key_recarga_pagto_debito", v); }
    public static boolean isMobileRechargePurchaseWithDebit(Context c) { return prefs(c).getBoolean("key_recarga_pagto_debito", false); }
    public static void saveMobileRechargePurchaseWithCredit(Context c, boolean v) { put(c, "key_recarga_pagto_credito", v); }
    public static boolean isMobileRechargePurchaseWithCredit(Context c) { return prefs(c).getBoolean("key_recarga_pagto_credito", false); }
    public static void saveConfirmPhoneNumber(Context c, boolean v) { put(c, "key_recarga_confirma", v); }
    /**
     * The confirm-number and ask-on-pinpad flags also default to false when unset.
     */
    public static boolean isConfirmPhoneNumber(Context c) { return prefs(c).getBoolean("key_recarga_confirma", false); }
    public static void saveRechargePhoneNumberAskedOnPinpad(Context c, boolean v) { put(c, "key_recarga_pinpad", v); }
    public static boolean isRechargePhoneNumberAskedOnPinpad(Context c) { return prefs(c).getBoolean("key_recarga_pinpad", false); }
}

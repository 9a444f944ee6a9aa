/*
 * Builds a fresh Configuration on each get() call by reading saved preferences through CConfig and
 * then letting parameters held by the CDTEFMobile instance override them. init must run before
 * get, because get dereferences the static instance that init sets. load resolves the provider
 * type, host, HTTP token, CNPJ and terminal number, applies parameter overrides in a fixed order,
 * and decodes the token when a Base64 or hex flag is set. It also writes some parameters back into
 * preferences so that later loads see them.
 */
package com.belrelia.dtefmobile;

import android.util.Base64;

import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.config.Configuration;
import com.belrelia.dtefmobile.config.ConfigurationData;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.provider.TransactionProviderType;
import com.belrelia.mobile.logger.Log;

import java.nio.charset.StandardCharsets;

public class ConfigurationLoader {

    private static final String TAG = "ConfigurationLoader";

    private final CDTEFMobile cdtefMobile;
    private static ConfigurationLoader instance;

    protected static ConfigurationLoader init(CDTEFMobile cdtefMobile) {
        instance = new ConfigurationLoader(cdtefMobile);
        return instance;
    }

    /**
     * Throws NullPointerException if init has not run yet; otherwise it rebuilds the configuration
     * from current preferences on every call, so nothing is cached.
     */
    public static Configuration get() {
        return instance.load();
    }

    private ConfigurationLoader(CDTEFMobile cdtefMobile) {
        this.cdtefMobile = cdtefMobile;
    }

    private Configuration load() {
        CConfig cConfig = new CConfig(cdtefMobile.getContext());
        ConfigurationData cData = new ConfigurationData(cConfig);

        cData.setTransactionProviderType(getTransactionProviderType(cConfig));

        String sTmp = cConfig.getString("IPServidor", "127.0.0.1");
        cData.setServerHost(cConfig.getString("HTTPServidor", ""));
        cData.setTokenHttp(cConfig.getString("SenhaHTTPServidor", ""));
        cData.setCnpj(cConfig.getString("CNPJESTAB", ""));

        boolean  bHTTPS = sTmp.toUpperCase().contains("HTTPS");

        // In HTTPS mode IPServidor replaces the host and PortaServidor replaces the token. Both
        // are pushed into CDTEFMobile as HTTP_SERVIDOR and SENHA_HTTP_SERVIDOR parameters, which
        // the override steps further down read again.
        if (bHTTPS) {
            cData.setServerHost(sTmp);
            cData.setTokenHttp(cConfig.getString("PortaServidor", ""));
            cdtefMobile.setParameter(ParameterType.HTTP_SERVIDOR, cData.getServerHost());
            cdtefMobile.setParameter(ParameterType.SENHA_HTTP_SERVIDOR, cData.getTokenHttp());
        }

        if ("".equals(cData.getServerHost())) {
            cData.setServerHost(sTmp);
            cData.setTokenHttp(cConfig.getString("PortaServidor", ""));
        }


        cData.setTerminalNumber(cConfig.getString("NUMPDV", "100"));

        // Parâmetros definidos no CDTEFMobile sobrepõem a configuração salva
        String sValorParametro = cdtefMobile.getParameter(ParameterType.IP_SERVIDOR);
        if (sValorParametro != null && sValorParametro.length() > 0) {
            cData.setServerHost(sValorParametro);
        }
        sValorParametro = cdtefMobile.getParameter(ParameterType.PORTA_SERVIDOR);
        // The port parameter is only persisted here; the token was already read from PortaServidor
        // above, so a new value reaches it only on a later load.
        if (sValorParametro != null && sValorParametro.length() > 0) {
            cConfig.putString("PortaServidor", sValorParametro);
        }
        sValorParametro = cdtefMobile.getParameter(ParameterType.TIMEOUT_SERVIDOR);
        // Without this parameter timeoutHost keeps the ConfigurationData default, since
        // TimeoutServidor is not read back here.
        if (sValorParametro != null && sValorParametro.length() > 0) {
            cConfig.putString("TimeoutServidor", sValorParametro);
            cData.setTimeoutHost(sValorParametro);
        }
        // Checked after IP_SERVIDOR, so when both parameters are set the host ends up as the
        // HTTP_SERVIDOR value.
        sValorParametro = cdtefMobile.getParameter(ParameterType.HTTP_SERVIDOR);
        if (sValorParametro != null && sValorParametro.length() > 0) {
            cData.setServerHost(sValorParametro);
        }
        String sSenhaHttpBase64 = cdtefMobile.getParameter(ParameterType.SENHA_HTTP_BASE64, "0");
        String sSenhaHttpHexa = cdtefMobile.getParameter(ParameterType.SENHA_HTTP_HEXA, "0");
        sValorParametro = cdtefMobile.getParameter(ParameterType.SENHA_HTTP_SERVIDOR);


        if (sValorParametro != null && sValorParametro.length() > 0) {
            cData.setTokenHttp(sValorParametro);
        }
        // Both flags default to "0". Base64 takes precedence, so when both are "1" the hex branch
        // is skipped. Decoding applies to whichever token survived the steps above.
        if (sSenhaHttpBase64.equals("1")) {
            byte[] data = Base64.decode(cData.getTokenHttp().getBytes(), Base64.DEFAULT);
            cData.setTokenHttp(new String(data, StandardCharsets.UTF_8));
            Log.d("CDPOSRVTELA", "sSenhaHttpServidor decodificada de base64");
        } else {
            if (sSenhaHttpHexa.equals("1")) {
                if (cData.getTokenHttp() != null) {
                    cData.setTokenHttp(CFuncoesComuns.StrHexToASCII(cData.getTokenHttp()));
                    Log.d("CDPOSRVTELA", "sSenhaHttpServidor decodificada de hexa");
                }
            }
        }
        sValorParametro = cdtefMobile.getParameter(ParameterType.CNPJ_AUTOMACAO);
        if (sValorParametro != null && sValorParametro.length() > 0) {
            cData.setCnpj(sValorParametro);
        }

        sValorParametro = cdtefMobile.getParameter(ParameterType.PINPAD_ATIVO);
        Log.d("ConfigurationLoader", "[leConfiguracoes] sValorParametro PinpadAtivo=[" + sValorParametro + "]");
        // Persists the parameter both as the raw string and as a boolean in which only "1" counts
        // as true.
        if (sValorParametro != null && sValorParametro.length() > 0) {
            cConfig.putString("PinPadAtivo", sValorParametro);
            if (sValorParametro.equals("1")) {
                cConfig.putBoolean("PinPadAtivoConfig", true);
            } else {
                cConfig.putBoolean("PinPadAtivoConfig", false);
            }
        }
        sValorParametro = cdtefMobile.getParameter(ParameterType.DELAY_MENSAGEM_ERRO);
        if (sValorParametro != null && sValorParametro.length() > 0) {
            cConfig.putString("DELAY_MENSAGEM_ERRO_HABILITADO", sValorParametro);
        }
        // Reads the boolean back from preferences, so a value stored by an earlier load applies
        // when no PINPAD_ATIVO parameter is given; with neither, the pinpad is disabled.
        cData.setPinpadEnabled(cConfig.getBoolean("PinPadAtivoConfig", false));

        return cData;
    }

    /**
     * Resolves the provider from listIntegracao, defaulting to DTEF's config index. A non-empty
     * TIPO_SERVIDOR_TEF parameter wins and is parsed as an integer, which throws
     * NumberFormatException if the value is not numeric.
     */
    private TransactionProviderType getTransactionProviderType(CConfig cConfig) {
        TransactionProviderType transactionProvider = null;
        String sListIntegracao = cConfig.getString("listIntegracao", TransactionProviderType.DTEF.getIdxConfig());

        if(sListIntegracao != null) {
            transactionProvider = TransactionProviderType.fromIdxConfig(sListIntegracao);
        } else {
            transactionProvider = TransactionProviderType.DTEF;
        }

        String sTipoServidorTef = cdtefMobile.getParameter(ParameterType.TIPO_SERVIDOR_TEF);
        if (sTipoServidorTef != null && !"".equals(sTipoServidorTef)) {
            return TransactionProviderType.fromInt(Integer.parseInt(sTipoServidorTef));
        }
        return transactionProvider;
    }



}

/*
 * Authenticates against a DTEF server on a background thread and records the resulting connection
 * settings in stored configuration. A Credential built by CustomCredential or AuthCredential
 * carries parameters keyed by ParameterType values. authenticate copies them onto a CDTEFMobile
 * owned by this Auth, clears the stored connection keys, runs a CONSULTA_LOJA_DTEF query, and
 * writes back the HTTP or IP settings only on a zero result. The outcome reaches the caller
 * through Callback, as a Result that reads further values from the same CDTEFMobile.
 */
package com.belrelia.dtefmobile.sdk;

import android.content.Context;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;
import com.belrelia.dtefmobile.provider.TransactionProviderType;

import java.util.HashMap;
import java.util.Map;

public class Auth {

    private final UICallback uiCallback;

    private final CDTEFMobile cdtefMobile;

    public Auth(
            Context context,
            UICallback uiCallback) {

        this.uiCallback = uiCallback;

        // Each Auth owns one CDTEFMobile. Parameters set by one authenticate call therefore stay
        // visible to later calls and to every Result it hands out.
        cdtefMobile = new CDTEFMobile();

        cdtefMobile.setContext(context);

    }

    public void authenticate(Credential credential, Callback callback) {

        // Parameters are copied on the calling thread before the worker starts. A key already set
        // by an earlier call is overwritten.
        for (Map.Entry<String, String> parameterEntry : credential.getParameters().entrySet()) {

            cdtefMobile.setParameter(parameterEntry.getKey(), parameterEntry.getValue());
        }

        Thread authentication = new Thread() {

            @Override
            public void run() {

                CConfig objConfig = new CConfig(cdtefMobile.getContext());

                // All connection keys are blanked before the query, so a failed authentication
                // leaves them empty rather than holding an earlier server's settings.
                objConfig.putString("HTTPServidor", "");
                objConfig.putString("SenhaHTTPServidor", "");
                objConfig.putString("IPServidor", "");
                objConfig.putString("PortaServidor", "");
                objConfig.putString("environment", "");
                objConfig.putString("CNPJESTAB", "");
                objConfig.putString("NUMPDV", "");
                objConfig.putString("NUMLOJA", "");
                objConfig.putString("NUMESTAB", "");

                int authResult = cdtefMobile.executeTransactionX(
                        TransactionType.CONSULTA_LOJA_DTEF,
                        new PromptXToUICallback(uiCallback, true)
                );

                // Only a zero result writes settings back. NUMPDV, NUMLOJA and NUMESTAB are
                // cleared above but are not rewritten in this method.
                if(authResult == 0){

                    if(credential.isHttps){

                        objConfig.putString("HTTPServidor", credential.getParameter(ParameterType.HTTP_SERVIDOR));
                        objConfig.putString("SenhaHTTPServidor", credential.getParameter(ParameterType.SENHA_HTTP_SERVIDOR));

                        // environment is written only for SANDBOX. Any other environment keeps the
                        // empty value set above.
                        if(Environment.SANDBOX == credential.environment){
                            objConfig.putString("environment", Environment.SANDBOX.name());
                        }

                    }else{

                        objConfig.putString("IPServidor", credential.getParameter(ParameterType.IP_SERVIDOR));
                        objConfig.putString("PortaServidor", credential.getParameter(ParameterType.PORTA_SERVIDOR));
                    }

                    objConfig.putString("CNPJESTAB", credential.getParameter(ParameterType.CNPJ_AUTOMACAO));
                }

                Result result = new Result(cdtefMobile, authResult);

                // The callback runs on the worker thread, not on the thread that called
                // authenticate.
                callback.onResult(authResult == 0, result);
            }
        };

        authentication.start();
    }

    public interface Callback {
        void onResult(boolean success, Result result);
    }

    /**
     * Apart from the code, every getter reads CDTEFMobile at the moment it is called, so it
     * reflects that object's current parameters rather than a snapshot.
     */
    public static class Result {

        private final CDTEFMobile cdtefMobile;

        private final int resultCode;

        public Result(CDTEFMobile cdtefMobile, int resultCode) {
            this.cdtefMobile = cdtefMobile;
            this.resultCode = resultCode;
        }

        public int getResultCode(){ return this.resultCode; }

        public TransactionType getType(){ return TransactionType.CONSULTA_LOJA_DTEF; }

        public String getCompanyCode(){ return this.cdtefMobile.getParameter(ParameterType.NUMERO_EMPRESA); }

        public String getStoreCode(){ return this.cdtefMobile.getParameter(ParameterType.NUMERO_LOJA); }

        public String getPointOfSale(){ return this.cdtefMobile.getParameter(ParameterType.NUMERO_PDV); }

        public String getParameter(String key) {
            return cdtefMobile.getParameter(key);
        }

        public String getParameter(ParameterType parameterType) {
            return cdtefMobile.getParameter(parameterType);
        }
    }

    public static class Credential {

        private Environment environment;

        private final Map<String, String> parameters = new HashMap<>();

        /**
         * Defaults to HTTPS. Only CustomCredential sets it to false, for a host without "HTTP".
         */
        private boolean isHttps = true;

        Credential() { }

        void add(ParameterType parameter, String value) {
            // Entries are keyed by the ParameterType's string value, the same form that
            // authenticate passes to CDTEFMobile.setParameter.
            this.parameters.put(parameter.getValue(), value);
        }

        Map<String, String> getParameters() {
            // Returns the live map, not a copy.
            return this.parameters;
        }

        String getParameter(ParameterType parameterType) {
            return this.parameters.get(parameterType.getValue());
        }

        String getParameter(String key) {
            return this.parameters.get(key);
        }
    }

    public static class CustomCredential {

        public static Credential getCredential(String host, String passwordOrPort, String cnpj) {

            Credential credential = new Credential();
            // The check is case-insensitive and matches "HTTP" anywhere in the host, so hosts
            // starting with http or https both take this branch. Only the other branch adds the
            // TEF server type.
            if (host.toUpperCase().contains("HTTP")) {
                credential.isHttps = true;
                credential.add(ParameterType.HTTP_SERVIDOR, host);
                credential.add(ParameterType.CNPJ_AUTOMACAO, cnpj);
                credential.add(ParameterType.SENHA_HTTP_SERVIDOR, passwordOrPort);
            } else {
                credential.isHttps = false;
                credential.add(ParameterType.IP_SERVIDOR, host);
                credential.add(ParameterType.PORTA_SERVIDOR, passwordOrPort+"");
                credential.add(ParameterType.CNPJ_AUTOMACAO, cnpj);
                credential.add(ParameterType.TIPO_SERVIDOR_TEF, TransactionProviderType.DTEF.getValue() + "");
            }
            return credential;
        }
    }

    public static class AuthCredential {

        public static Credential getCredential(Environment environment, String cnpj, String password) {

            Credential credential = new Credential();

            credential.isHttps = true;

            credential.environment = environment;
            // The server address is taken from the environment's own value, not from a
            // caller-supplied host.
            credential.add(ParameterType.HTTP_SERVIDOR, environment.getValue());
            credential.add(ParameterType.CNPJ_AUTOMACAO, cnpj);
            credential.add(ParameterType.SENHA_HTTP_SERVIDOR, password);
            credential.add(ParameterType.TIPO_SERVIDOR_TEF, TransactionProviderType.DTEF.getValue() + "");

            return credential;
        }
    }
}

/*
 * Wraps a single payment engine behind an asynchronous API for an Android app. Each init call
 * builds a fresh engine and a new instance, and both are stored in static fields, so the latest
 * init replaces the engine that every instance uses. The execute and resume methods run on a new
 * thread: they clear or keep the engine's parameters, load the transaction's map, run it and
 * report through the callback on that worker thread. Confirm, undo and finalize instead block the
 * caller on a semaphore until their worker finishes. getInfo reports saved store settings plus
 * build and device data without needing init.
 */
package com.belrelia.dtefmobile.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belrelia.dtefmobile.BuildConfig;
import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.model.Info;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.SimpleInfo;
import com.belrelia.dtefmobile.model.TransactionType;
import com.belrelia.dtefmobile.smartpos.SmartUtil;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class MobileSDK<T extends UICallback> {

    private static final String TAG = "MobileSDK";

    private final Logger LOGGER = Log.getLogger(MobileSDK.class);
    /**
     * Static, so all instances share the engine created by the most recent initMobileSDK, and
     * every method here reads and writes this one object, including its parameter map.
     */
    private static CDTEFMobile cdtefMobile;
    /**
     * Adapter handed to the engine as its prompt handler, built for each instance around the
     * caller's UICallback.
     */
    private PromptXToUICallback promptXToUICallback;
    private static MobileSDK mobileSDK;
    /**
     * Default for DELAY_MENSAGEM_ERRO, written into the engine before each transaction's own
     * parameters; it starts as the inverse of the adapter's error-view flag.
     */
    private boolean delayMessageError;

    private MobileSDK(Activity activity, T uiCallback) {
        // The engine must exist before the activity and context are set on it, so initialization
        // comes first.
        initMobileSDK(uiCallback);

        // Both the activity and its application context are stored, while the Context constructor
        // sets only the context.
        cdtefMobile.setActivity(activity);
        cdtefMobile.setContext(activity.getApplicationContext());
    }

    private MobileSDK(Context context, T uiCallback) {
        initMobileSDK(uiCallback);

        cdtefMobile.setContext(context);
    }

    private void initMobileSDK(T callback) {
        cdtefMobile = new CDTEFMobile();

        promptXToUICallback = new PromptXToUICallback(callback, true);
        // For example, if the adapter reports that it shows error messages, the delay defaults to
        // false.
        delayMessageError = !promptXToUICallback.isViewMensagemErro();
        cdtefMobile.setPromptX(promptXToUICallback);
    }

    public static <T extends UICallback> MobileSDK init(Activity activity, T uiCallback) {
        // Replaces any earlier instance and engine; because the engine field is static, objects
        // returned by earlier calls then drive the new engine.
        MobileSDK.mobileSDK = new MobileSDK<>(activity, uiCallback);
        return mobileSDK;
    }

    public static <T extends UICallback> MobileSDK init(Context context, T uiCallback) {
        MobileSDK.mobileSDK = new MobileSDK<>(context, uiCallback);
        return MobileSDK.mobileSDK;
    }

    /**
     * Define o valor padrão de DELAY_MENSAGEM_ERRO; um valor informado nos parâmetros da transação prevalece.
     * @param delayMessageError
     */
    public void setDelayMessageError(boolean delayMessageError) {
        this.delayMessageError = delayMessageError;
    }

    private void authenticate(final Auth.Credential credential, final Auth.Callback authCallback) {
        new Thread() {
            @Override
            public void run() {
                // Parameters are cleared so values from an earlier transaction do not carry into
                // the store query.
                cdtefMobile.clearParameters();
                loadParameters(credential.getParameters());

                // A return code of 0 is reported as success, and the result object is built from
                // the engine object itself.
                int rc = cdtefMobile.executeTransactionX(TransactionType.CONSULTA_LOJA_DTEF, promptXToUICallback);

                Auth.Result authResult = new Auth.Result(cdtefMobile, rc);
                authCallback.onResult(rc == 0, authResult);
            }
        }.start();
    }

    private void authenticateCustom(final Auth.Credential credential, final Auth.Callback authCallback) {
        new Thread() {
            @Override
            public void run() {
                cdtefMobile.clearParameters();
                loadParameters(credential.getParameters());

                String codigoEmpresa = getParameter(credential.getParameters(), ParameterType.ESTABELECIMENTO.getValue());
                String codigoLoja = getParameter(credential.getParameters(), ParameterType.LOJA.getValue());
                String numPDV = getParameter(credential.getParameters(), ParameterType.PDV.getValue());

                // Same flow as authenticate, but it runs the registration configuration
                // transaction.
                int rc = cdtefMobile.executeTransactionX(TransactionType.CONFIGURA_CADASTRO, promptXToUICallback);

                Auth.Result authResult = new Auth.Result(cdtefMobile, rc);
                authCallback.onResult(rc == 0, authResult);
            }
        }.start();
    }

    /**
     * Returns at once; the callback runs later on the worker thread, so any UI work in it has to
     * be moved to the main thread by the caller.
     */
    public void executeTransaction(final Transaction transaction, final TransactionCallback transactionCallback) {
        new Thread() {
            @Override
            public void run() {
                cdtefMobile.clearParameters();
                loadParameters(transaction);

                int rc = cdtefMobile.executeTransactionX(transaction.getType(), promptXToUICallback);

                // The result is read after the run, so it holds the parameters the engine wrote
                // during the transaction, and success means rc equals 0.
                TransactionResult transactionResult = new TransactionResult(cdtefMobile.getParameters(), rc, transaction.getType());
                transactionCallback.onResult(rc == 0, transactionResult);
            }
        }.start();
    }

    public void executeTransactionEspecial(final Transaction transaction, final TransactionCallback transactionCallback) {
        new Thread() {
            @Override
            public void run() {
                cdtefMobile.clearParameters();
                loadParameters(transaction);
                // Identical to executeTransaction except that the engine's special entry point
                // runs the transaction.
                int rc = cdtefMobile.executeTransactionSpecial(transaction.getType(), promptXToUICallback);

                TransactionResult transactionResult = new TransactionResult(cdtefMobile.getParameters(), rc, transaction.getType());
                transactionCallback.onResult(rc == 0, transactionResult);
            }
        }.start();
    }

    /**
     * Runs the confirmation on a worker thread but blocks the caller until it ends, then returns
     * its code or rethrows its RuntimeException.
     */
    public int confirmTransaction(final Transaction transaction) {
        final Semaphore semaphore = new Semaphore(0);

        final AtomicInteger atRc = new AtomicInteger();
        final AtomicReference<RuntimeException> atError = new AtomicReference<>();
        new Thread() {
            @Override
            public void run() {
                try {
                    loadParameters(transaction);
                    String nsuCtf = transaction.getParameter(ParameterType.NSU);
                    // An empty NSU becomes 0 and "123" becomes 123; a non-numeric value throws
                    // NumberFormatException, which is caught below and rethrown in the caller.
                    int iNsuCtf = !"".equals(nsuCtf) ? Integer.parseInt(nsuCtf) : 0;
                    cdtefMobile.setPromptX(promptXToUICallback);
                    int rc = cdtefMobile.confirmTransaction(iNsuCtf);
                    atRc.set(rc);
                } catch (RuntimeException e) {
                    atError.set(e);
                } finally {
                    // Released in finally so the caller wakes even when the engine call throws.
                    semaphore.release();
                }
            }
        }.start();

        try {
            // An interrupt is logged and not rethrown, and the code then reads the current
            // contents of atError and atRc.
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        RuntimeException failure = atError.get();
        if (failure != null) {
            // Rethrowing here moves the worker's exception onto the caller's thread.
            throw failure;
        }

        return atRc.get();
    }

    public void resumeTransaction(final Transaction transaction, final TransactionCallback transactionCallback) {
        new Thread() {
            @Override
            public void run() {
                // Like confirmTransaction, nothing is cleared: the resumed transaction's parameters
                // stay, and the payment app's answer handed to the activity is read into them.
                loadParameters(transaction);
                cdtefMobile.setPromptX(promptXToUICallback);
                int rc = cdtefMobile.resumeTransaction("");

                TransactionResult transactionResult = new TransactionResult(cdtefMobile.getParameters(), rc, transaction.getType());
                transactionCallback.onResult(rc == 0, transactionResult);
            }
        }.start();
    }

    /**
     * Hands a payment app's result to the engine's provider; returns the parameters it wrote.
     */
    public Map<String, String> resumeTransaction(Intent intent) {
        cdtefMobile.resumeTransaction(intent);
        return cdtefMobile.getParameters();
    }

    /**
     * Mirrors confirmTransaction step for step, calling the engine's undo with the same NSU
     * conversion.
     */
    public int undoTransaction(final Transaction transaction) {
        final Semaphore semaphore = new Semaphore(0);

        final AtomicInteger atRc = new AtomicInteger();
        final AtomicReference<RuntimeException> atError = new AtomicReference<>();
        new Thread() {
            @Override
            public void run() {
                try {
                    loadParameters(transaction);
                    String nsuCtf = transaction.getParameter(ParameterType.NSU);
                    int iNsuCtf = !"".equals(nsuCtf) ? Integer.parseInt(nsuCtf) : 0;
                    cdtefMobile.setPromptX(promptXToUICallback);
                    int rc = cdtefMobile.undoTransaction(iNsuCtf);
                    atRc.set(rc);
                } catch (RuntimeException e) {
                    atError.set(e);
                } finally {
                    semaphore.release();
                }
            }
        }.start();

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        RuntimeException failure = atError.get();
        if (failure != null) {
            throw failure;
        }

        return atRc.get();
    }

    /**
     * Blocks like confirmTransaction but loads no parameters and has no exception hand-off, so it
     * works on whatever state the engine already holds.
     */
    public int finalizeTransaction() {
        final Semaphore semaphore = new Semaphore(0);

        final AtomicInteger atRc = new AtomicInteger();
        new Thread() {
            @Override
            public void run() {
                cdtefMobile.setPromptX(promptXToUICallback);
                int rc = cdtefMobile.finalizeTransaction();
                atRc.set(rc);

                semaphore.release();
            }
        }.start();

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return atRc.get();
    }

    private void loadParameters(final Transaction transaction) {
    	// Written before the transaction's map, so an entry with the same key in that map, loaded
    	// next, can replace this default.
    	cdtefMobile.setParameter(ParameterType.DELAY_MENSAGEM_ERRO, this.delayMessageError ? "1" : "0");
        loadParameters(transaction.getParameters());
    }

    /**
     * Entries are copied in the map's iteration order, with keys passed through as given.
     */
    private void loadParameters(final Map<String, String> parameters) {
        for (Map.Entry<String, String> t : parameters.entrySet())
            cdtefMobile.setParameter(t.getKey(), t.getValue());
    }

    /**
     * Linear search by key using equals, returning an empty string when no key matches.
     */
    private String getParameter(Map<String, String> parameters, String key) {
        for (Map.Entry<String, String> t : parameters.entrySet()) {
            if (t.getKey().equals(key)) {
                return t.getValue();
            }
        }

        return "";
    }

    /**
     * Leitura de configurações correntes do SDK
     *
     * @deprecated para recuperar corretamente utilize {@link #getInfo(Context)}.
     * @see #getInfo(Context)
     */
    @Deprecated
    public static Info getInfo() {
        return getInfo(null);
    }

    /**
     * Leitura de configurações correntes do SDK
     * @param context Contexto usado para ler a configuração salva; se nulo, os dados do estabelecimento não são lidos.
     * @return Informações correntes do SDK
     * @see #getInfo()
     * @see #init(Activity, UICallback) 
     * @see #init(Context, UICallback)
     */
    public static Info getInfo(Context context) {
        SimpleInfo info = new SimpleInfo();
        if (context != null) {
            CConfig config = new CConfig(context);
            // Each value falls back to an empty string when the saved configuration has no entry
            // for its key.
            info.setIdentifier(config.getString("CNPJESTAB", ""));
            info.setCompanyCode(config.getString("NUMESTAB", ""));
            info.setStoreCode(config.getString("NUMLOJA",""));
            info.setPointOfSale(config.getString("NUMPDV", ""));
        }
        info.setSdkVersion(CDTEFMobile.getVersion());
        // Joins three build constants with hyphens, in the order version, date, build type.
        info.setSdkExternalVersion(String.format("%s-%s-%s", BuildConfig.SDK_VERSION, BuildConfig.SDK_DATE_VERSION, BuildConfig.BUILD_TYPE));
        info.setHardwareManufacturer(Build.MANUFACTURER);
        info.setHardwareModel(Build.MODEL);
        info.setSmartPOS(SmartUtil.isSmartPOS());
        info.setPrintSupported(SmartUtil.isPrintSupported());
        info.setBuildType(BuildConfig.BUILD_TYPE);
        info.setProfile(BuildConfig.FLAVOR);
        return info;
    }
}

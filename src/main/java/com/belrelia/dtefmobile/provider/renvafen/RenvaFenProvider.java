/*
 * Runs each operation as a blocking request to an external payment app: a request Intent is built
 * and started as an activity, and the calling thread waits until that app answers with a
 * broadcast. initialize creates a unique action string and registers a receiver for it. onReceive
 * copies the known response fields into CDTEFMobile parameters, stores the result code and
 * releases the shared semaphore. requestRenvaFenService attaches the action, re-registers the
 * receiver when needed, waits, unregisters and returns the parsed result code. initialize must run
 * before any request, and requests must not run on the main thread, where onReceive is delivered.
 */
package com.belrelia.dtefmobile.provider.renvafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import br.com.renvafen.smartpos.sdk.RenvaFen;
import br.com.renvafen.smartpos.sdk.RenvaFenRequestBuilder;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CDTEFMobilePromptX;
import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.config.Configuration;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;
import com.belrelia.dtefmobile.provider.BaseTransactionProvider;
import com.belrelia.dtefmobile.provider.TransactionProviderType;
import com.belrelia.mobile.logger.Log;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;

@SuppressWarnings("unused")
public class RenvaFenProvider extends BaseTransactionProvider<Intent> {
    private static final String TAG = "RenvaFenProvider";

    private BroadcastReceiver activityResult;
    /**
     * Tracked because every request unregisters the receiver when it finishes, and the next
     * request registers it again.
     */
    private boolean receiverRegistered;
    /**
     * Set to a random value on each initialize, so only broadcasts sent with this provider's
     * action reach its receiver.
     */
    private String action = "";
    /**
     * Starts with zero permits, so acquire in requestRenvaFenService waits until onReceive releases
     * one.
     */
    private final Semaphore semaphore = new Semaphore(0);
    private CDTEFMobilePromptX promptX;
    /**
     * Read by executeTransactionX without a null check, so initialize must have run first.
     */
    private Configuration configuration;

    public RenvaFenProvider(CDTEFMobile cdtefMobile) {
        super(cdtefMobile);
    }

    @Override
    public TransactionProviderType getType() {
        return TransactionProviderType.RENVAFEN;
    }

    @Override
    public int initialize(CDTEFMobilePromptX promptX, Configuration configuration) {
        this.promptX = promptX;
        this.configuration = configuration;

        action = UUID.randomUUID().toString();

        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        this.activityResult = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "RenvaFen Service response:");
                // Only extras named by a ParameterType value are copied, and an extra present with
                // a null value is stored as null.
                for (ParameterType key : ParameterType.values()) {
                    if (intent.hasExtra(key.getValue())) {
                        String value = intent.getStringExtra(key.getValue());
                        getCdtefMobile().setParameter(key.getValue(), value);
                        Log.d(TAG, key.getValue() + " : " + (value != null ? intent.getStringExtra(key.getValue()) : "NULL"));
                    }
                }
                // Stored even when the extra is absent, in which case the value is null and the
                // parse in requestRenvaFenService fails.
                getCdtefMobile().setParameter(RenvaFen.Parameters.RESULT_CODE.getValue(), intent.getStringExtra(RenvaFen.Parameters.RESULT_CODE.getValue()));
                // Released only after every parameter is stored, so the waiting request reads
                // complete results.
                semaphore.release();
            }
        };
        getCdtefMobile().getContext().registerReceiver(activityResult, filter);
        receiverRegistered = true;

        return 0;
    }

    @Override
    public int confirmTransaction(int nTransaction) {
        // Confirms transaction number nTransaction, blocks until the reply arrives and returns its
        // result code.
        RenvaFenRequestBuilder requestBuilder = RenvaFenRequestBuilder.confirm(nTransaction);
        Intent intent = requestBuilder.build();
        return this.requestRenvaFenService(intent);
    }

    @Override
    public int undoTransaction(int nTransaction) {
        // Follows the same blocking flow as confirmation, but with a reversal request.
        RenvaFenRequestBuilder requestBuilder = RenvaFenRequestBuilder.reversal(nTransaction);
        Intent intent = requestBuilder.build();
        return this.requestRenvaFenService(intent);
    }

    @Override
    public int executeTransactionX(CConfig config, TransactionType nTipoTransacao, String sValor) {
        RenvaFenRequestBuilder requestBuilder;
        String sServer = configuration.getServerHost();
        String sToken = configuration.getTokenHttp();
        String sCnpj = configuration.getCnpj();

        // A server value containing "http" in any letter case is stored as the HTTP server, with
        // the token as its password. Any other value is stored as the server IP, with the token as
        // its port. A null server sets neither.
        if (sServer != null) {
            if (sServer.toUpperCase().contains("HTTP")) {
                getCdtefMobile().setParameter(ParameterType.HTTP_SERVIDOR, sServer);
                getCdtefMobile().setParameter(ParameterType.SENHA_HTTP_SERVIDOR, sToken);
            } else {
                getCdtefMobile().setParameter(ParameterType.IP_SERVIDOR, sServer);
                getCdtefMobile().setParameter(ParameterType.PORTA_SERVIDOR, sToken);
            }
        }

        if (sCnpj != null) {
            getCdtefMobile().setParameter(ParameterType.CNPJ_AUTOMACAO, sCnpj);
        } else {
            // Set to empty instead of null so the activation request and the CNPJ fallback below
            // both get a string.
            sCnpj = "";
        }
        if (nTipoTransacao == TransactionType.CONSULTA_LOJA_DTEF) {
            // Only activation passes the server, token and CNPJ directly. The amount types parse
            // sValor with Double.valueOf, which throws NumberFormatException for text such as
            // "abc".
            requestBuilder = RenvaFenRequestBuilder.activation(sCnpj, sToken, sServer);
        } else if (nTipoTransacao == TransactionType.CARTAO_CREDITO) {
            requestBuilder = RenvaFenRequestBuilder.credit(Double.valueOf(sValor))
                    .withAutomaticPrinting(false)
                    .withAutomaticConfirmation(false);
        } else if (nTipoTransacao == TransactionType.CARTAO_DEBITO) {
            requestBuilder = RenvaFenRequestBuilder.debit(Double.valueOf(sValor))
                    .withAutomaticPrinting(false)
                    .withAutomaticConfirmation(false);
        } else if (nTipoTransacao == TransactionType.VOUCHER) {
            requestBuilder = RenvaFenRequestBuilder.voucher(Double.valueOf(sValor))
                    .withAutomaticPrinting(false)
                    .withAutomaticConfirmation(false);
        } else if (nTipoTransacao == TransactionType.CANCELAMENTO) {
            requestBuilder = RenvaFenRequestBuilder.cancellation(Double.valueOf(sValor))
                    .withAutomaticPrinting(false)
                    .withAutomaticConfirmation(false);
        } else if (nTipoTransacao == TransactionType.REIMPRESSAO) {
            requestBuilder = RenvaFenRequestBuilder.reprint()
                    .withAutomaticPrinting(false)
                    .withAutomaticConfirmation(false);
        } else {
            // Any other type is mapped by its numeric value through RenvaFen.Transactions.fromInt.
            requestBuilder = RenvaFenRequestBuilder.from(RenvaFen.Transactions.fromInt(nTipoTransacao.getValue()))
                    .withAutomaticPrinting(false)
                    .withAutomaticConfirmation(false);
        }

        // Set before the loop below, so it goes out with the request like every other parameter.
        getCdtefMobile().setParameter("origin", "dtefmobile");

        if (nTipoTransacao != TransactionType.CONSULTA_LOJA_DTEF) {
            // Reads ESTABELECIMENTO, LOJA and PDV from stored configuration, using null when a key
            // is missing, and fills CNPJ_AUTOMACAO from sCnpj only if it is still null or empty.
            CConfig cConfig = new CConfig(getCdtefMobile().getContext());
            getCdtefMobile().setParameter(ParameterType.ESTABELECIMENTO, cConfig.getString(ParameterType.ESTABELECIMENTO.getValue(), null));
            getCdtefMobile().setParameter(ParameterType.LOJA, cConfig.getString(ParameterType.LOJA.getValue(), null));
            getCdtefMobile().setParameter(ParameterType.PDV, cConfig.getString(ParameterType.PDV.getValue(), null));
            if (getCdtefMobile().getParameter(ParameterType.CNPJ_AUTOMACAO) == null || "".equals(getCdtefMobile().getParameter(ParameterType.CNPJ_AUTOMACAO))) {
                getCdtefMobile().setParameter(ParameterType.CNPJ_AUTOMACAO, sCnpj);
            }
        }

        Set<Map.Entry<String, String>> entries = getCdtefMobile().getParameters().entrySet();

        Log.e(TAG, "RenvaFen Service request:");
        for (Map.Entry<String, String> entry : entries) {
            // Every parameter is added to the request, and only the HTTP password is masked in the
            // log.
            Log.d(TAG, entry.getKey() + " : " + (ParameterType.SENHA_HTTP_SERVIDOR.getValue().equals(entry.getKey()) ? "***" : (entry.getValue() != null ? entry.getValue() : "NULL")));
            requestBuilder.withParameter(entry.getKey(), entry.getValue());
        }

        // If initRenvaFenService returns false, the prompt shows "AGUARDE" while the request runs.
        if (!promptX.initRenvaFenService()) {
            promptX.displayTerminal("AGUARDE");
        }

        Intent intent = requestBuilder.build();
        return this.requestRenvaFenService(intent);
    }

    @Override
    public int finalizeTransaction() {
        RenvaFenRequestBuilder requestBuilder = RenvaFenRequestBuilder.finalizeTransaction();
        Intent intent = requestBuilder.build();
        return this.requestRenvaFenService(intent);
    }

    @Override
    public void resumeTransaction(Intent parameter) {

    }

    /**
     * Blocks the calling thread until the reply broadcast arrives, then returns its RESULT_CODE as
     * an int.
     */
    private int requestRenvaFenService(Intent intent) {
        intent.putExtra("broadcast_result_action", this.action);
        // Required because the request is started from a Context, which may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!receiverRegistered) {
            getCdtefMobile().getContext().registerReceiver(activityResult, new IntentFilter(this.action));
            receiverRegistered = true;
        }
        getCdtefMobile().getContext().startActivity(intent);

        try {
            // On interruption the wait ends after logging, and the method returns whatever
            // RESULT_CODE is stored at that point.
            semaphore.acquire();
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // Unregistered after each request; the registration check above registers it again on the
        // next call.
        getCdtefMobile().getContext().unregisterReceiver(activityResult);
        receiverRegistered = false;

        return Integer.parseInt(getCdtefMobile().getParameter(RenvaFen.Parameters.RESULT_CODE.getValue()));
    }
}

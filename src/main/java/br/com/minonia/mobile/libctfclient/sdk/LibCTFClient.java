/*
 * Builds intents that start a payment client activity, launches them from a host Activity or
 * Fragment, and turns the intent it sends back into a TefResult. A caller gets an IntentBuilder
 * from from() and calls setters, each of which writes straight into the builder's single Intent.
 * It then passes the builder to executeTransaction or searchTransaction, which adjust the search
 * and confirmation extras before startActivityForResult. The data the host gets back is given to
 * createTefResult, and that result feeds finalizeTransaction to confirm or undo the transaction,
 * or nextTransaction to chain another operation with the next transaction number.
 */
package br.com.minonia.mobile.libctfclient.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import br.com.minonia.libctfclient.util.DeviceInfo;
import br.com.minonia.mobile.libctfclient.sdk.control.SplitPagamentoIntegracao;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LibCTFClient implements Constants {

    /**
     * When set, every later launch goes to this class inside the caller's own application instead
     * of being resolved by the intent's action.
     */
    private Class customViewCTFClient;
    private Activity mActivity;
    private Context context;
    private Fragment mFragment;

    /**
     * The application context is kept rather than the activity itself. It is used only to resolve
     * the package name for the custom view class.
     */
    public LibCTFClient(Activity activity) {
        mActivity = activity;
        context = activity.getApplication();
    }

    /**
     * The fragment must already be attached, because getActivity() is dereferenced here. mActivity
     * stays null, which is how startActivityForResult picks the fragment.
     */
    public LibCTFClient(Fragment fragment) {
        mFragment = fragment;
        context = fragment.getActivity().getApplication();
    }

    /**
     * Configura as informacoes sobre o tipo de confirmacao padrao (confirmacao automatica ou remota)
     * quando ainda nao foram informadas na intent.
     *
     * @param intent intent a ser ajustado com configuracoes padrao
     * @param ignoreConfigConfirmation quando verdadeiro, a intent nao e alterada
     */
    private void configDefaultConfirmation(Intent intent, boolean ignoreConfigConfirmation) {
        // Only keys that are absent get defaults, so values the caller set explicitly, including
        // false for automatic confirmation, are kept.
        if (!ignoreConfigConfirmation) {
            if (!intent.hasExtra(CONFIRMACAO_AUTOMATICA)) {
                intent.putExtra(CONFIRMACAO_AUTOMATICA, true);
            }
            if (!intent.hasExtra(CONFIRMACAO_REMOTA)) {
                intent.putExtra(CONFIRMACAO_REMOTA, false);
            }
        }
    }

    /**
     * Cria o resultados com base na intent retornada do ctfclient
     *
     * @param data data da intent
     * @return resultado da operacao
     */
    public static TefResult createTefResult(Intent data) {
        // Every extra read below is copied into this object field by field. Nested results and
        // lists are handled further down.
        TefResult result = new TefResult(data);

        result.setStatus(data.getStringExtra(STATUS));
        // Absent numeric extras become 0, but the return code defaults to -1. A reply without a
        // return code is therefore never taken as success by nextTransaction, which requires 0.
        result.setSdkVersion(data.getIntExtra(VERSAO_SDK, 0));
        result.setTransactionNumber(data.getIntExtra(NUM_TRANS, 0));
        result.setTransactionID(data.getLongExtra(ID, 0));
        result.setDisplay(data.getStringArrayExtra(DISPLAY));
        result.setReturnCode(data.getIntExtra(COD_RETORNO, -1));
        result.setErrorCode(data.getStringExtra(COD_ERRO));
        result.setResponseCode(data.getStringExtra(COD_RESP_AUTORIZADORA));
        result.setAuthorizerCode(data.getStringExtra(AUTORIZADORA));
        result.setApprovalCode(data.getStringExtra(COD_APROVACAO));
        // An empty approval code is normalised to null, so callers only need a null check.
        if ("".equals(result.getApprovalCode())) {
            result.setApprovalCode(null);
        }
        if (data.hasExtra(NSU_CTF)) {
            // A CTF NSU of 0 is treated as no NSU and stored as null, the same way the authoriser
            // NSU is handled below.
            result.setNsuCTF(data.getIntExtra(NSU_CTF, 0));
            if (result.getNsuCTF().intValue() == 0) {
                result.setNsuCTF(null);
            }
        }
        if (data.hasExtra(SPLIT_PAGAMENTO_MARKETPLACE_ID)) {
            result.setSplitPagamentoMktTransactionID(data.getStringExtra(SPLIT_PAGAMENTO_MARKETPLACE_ID));
        }
        if (data.hasExtra(SPLIT_PAGAMENTO_PAYMENT_ID)) {
            result.setSplitPagamentoPaymentID(data.getStringExtra(SPLIT_PAGAMENTO_PAYMENT_ID));
        }
        if (data.hasExtra(VALOR)) {
            String valor = data.getStringExtra(VALOR);
            // The amount arrives as a string of cents and is scaled back to currency units, for
            // example "1050" becomes 10.50. A non-numeric string makes the BigDecimal constructor
            // throw NumberFormatException.
            result.setAmount(new BigDecimal(valor).movePointLeft(2));
        }
        if (data.hasExtra(NSU_AUTORIZADORA)) {
            result.setAuthorizerNsu(data.getLongExtra(NSU_AUTORIZADORA, 0));
            if (result.getAuthorizerNsu().longValue() == 0) {
                result.setAuthorizerNsu(null);
            }
        }
        if (data.hasExtra(PARCELAS)) {
            result.setInstallments(data.getIntExtra(PARCELAS, 0));
        }
        result.setCardNumber(data.getStringExtra(CARTAO));
        result.setTransactionDateTime(data.getStringExtra(DATA_HORA));
        result.setAbbreviatedReceipt(data.getStringArrayExtra(CUPOM_REDUZIDO));
        result.setCustomerSalesReceipt(data.getStringArrayExtra(CUPOM_CLIENTE));
        result.setStoreSalesReceipt(data.getStringArrayExtra(CUPOM_ESTABELECIMENTO));
        if (data.hasExtra(STATUS_PARTICIPANTE_PROMOCAO)) {
            result.setStatusParticipantePromocao(data.getIntExtra(STATUS_PARTICIPANTE_PROMOCAO, 0));
        }
        if (data.hasExtra(TELEFONE)) {
            // Throws ClassCastException if the parcelable under TELEFONE is not an MinoniaPhone.
            result.setTelephone((MinoniaPhone) data.getParcelableExtra(TELEFONE));
        }
        if (data.hasExtra(CONSULTA_ID)) {
            result.setSearchTransactionID(data.getLongExtra(CONSULTA_ID, 0));
        }
        if (data.hasExtra(FLAG_CONSULTA)) {
            result.setSearchTransaction(data.getBooleanExtra(FLAG_CONSULTA, false));
        }
        // Acquirer and brand are read only for normal transactions. For a search reply they stay
        // unset.
        if (!result.isSearchTransaction()) {
            result.setAcquirer(data.getStringExtra(REDE));
            result.setBrand(data.getStringExtra(BANDEIRA));
        }
        result.setTerminal(data.getStringExtra(TERMINAL));
        result.setToken(data.getStringExtra(TOKEN));
        if (data.hasExtra(PAGAMENTO_SERVICO)) {
            // The payment-service extra holds a whole nested intent, which is parsed recursively
            // with this same method into its own TefResult.
            result.setPaymentResult(LibCTFClient.createTefResult((Intent) data.getParcelableExtra(PAGAMENTO_SERVICO)));
        }

        if (data.hasExtra(CONFIRMACAO_AUTOMATICA)) {
            // The defaults here (true and false) match the ones the builder and
            // configDefaultConfirmation write, so a round trip keeps the same meaning.
            result.setAutomaticConfirmation(data.getBooleanExtra(CONFIRMACAO_AUTOMATICA, true));
        }
        if (data.hasExtra(CONFIRMACAO_REMOTA)) {
            result.setRemoteConfirmation(data.getBooleanExtra(CONFIRMACAO_REMOTA, false));
        }
        if (data.hasExtra(DADOS_ADICIONAIS)) {
            result.setAdditionalData(data.getStringExtra(DADOS_ADICIONAIS));
        }
        if (data.hasExtra(LIST_MERCHANT_MULTI_EC)) {
            result.setMinoniaMerchantMultiECS(data.getParcelableArrayListExtra(LIST_MERCHANT_MULTI_EC));
        }
        if (data.hasExtra(REPRINT_LIST)) {
            result.setReprints(data.getParcelableArrayListExtra(REPRINT_LIST));
        }
        if (data.hasExtra(IDENTIFICADOR_MULTI_EC)) {
            String identifier = data.getStringExtra(IDENTIFICADOR_MULTI_EC);
            result.setIdentifierMultiEC(identifier);
        }
        return result;
    }

    /**
     * Delegates directly to DeviceInfo, with the same context passed through.
     */
    public static String getAndroidID(Context context) {
        return DeviceInfo.getAndroidID(context);
    }

    /**
     * Inicia a activity a partir da Activity ou do Fragment informado no construtor
     * @param intent intent a ser enviada ao ctfclient
     * @param requestCode codigo de retorno da requisicao
     */
    private void startActivityForResult(Intent intent, int requestCode) {
        // Clearing the action and setting an explicit class name routes the intent to
        // customViewCTFClient in the caller's package instead of resolving it by action.
        if (customViewCTFClient != null) {
            intent.setAction(null);
            intent.setClassName(context, customViewCTFClient.getName());
        }

        // Exactly one of mActivity and mFragment is set by the constructors, so the reply comes
        // back to whichever host built this object.
        if (mActivity != null) {
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            mFragment.startActivityForResult(intent, requestCode);
        }
    }

    public LibCTFClient executeTransaction(IntentBuilder request, int requestCode) {
        Intent intent = request.build();
        // A builder can still carry search extras from setSearchTransaction or a builder reuse, so
        // these two are removed to make this a plain transaction request. Because build() returns
        // the builder's own intent, the builder itself is changed.
        intent.removeExtra(FLAG_CONSULTA);
        intent.removeExtra(CONSULTA_ID);
        // Split-payment data is attached only when the builder's split entry reports itself valid.
        // Otherwise no split extra is sent.
        if (request.splitPagamentoIntegracao.isEntradaSplitValida()) {
            intent.putExtra(SPLIT_PAGAMENTO, request.splitPagamentoIntegracao.streamSplitCompleta());
        }
        configDefaultConfirmation(intent, request.isIgnoreConfigConfirmation());
        startActivityForResult(intent, requestCode);
        return this;
    }

    /**
     * Sends the given id under the search-id key. Unlike the other overload, it removes only the
     * search flag and adds no split-payment data.
     */
    public LibCTFClient executeTransaction(IntentBuilder request, int requestCode, Long transactionID) {
        Intent intent = request.build();
        intent.removeExtra(FLAG_CONSULTA);
        intent.putExtra(CONSULTA_ID, transactionID);
        configDefaultConfirmation(intent, request.isIgnoreConfigConfirmation());
        startActivityForResult(intent, requestCode);
        return this;
    }

    /**
     * Builds a new request that carries the original transaction's id, number and multi-EC
     * identifier. It then sends it through executeTransaction, so the confirmation defaults from
     * from() apply.
     */
    public void finalizeTransaction(TefResult result, boolean confirm, int requestCode) {
        // 6 confirma e 7 desfaz a transacao
        IntentBuilder intent = IntentBuilder.from(confirm ? 6 : 7)
                .setTransactionID(result.getTransactionID())
                .setTransactionNumber(result.getTransactionNumber())
                .setIdentifierMultiEC(result.getIdentifierMultiEC());
        executeTransaction(intent, requestCode);
    }

    public IntentBuilder nextTransaction(int operation, TefResult result) {
        // Returns null when the previous result did not succeed, so callers must check before
        // chaining.
        if (result.getReturnCode() != 0) {
            return null;
        }
        int transactionNumber = result.getTransactionNumber();
        // The number advances only without remote confirmation. For example, number 3 becomes 4
        // when remote confirmation is false, and stays 3 when it is true.
        if (!result.isRemoteConfirmation()) {
            transactionNumber++;
        }
        return IntentBuilder.from(operation)
                .setTransactionNumber(transactionNumber)
                .setAutomaticConfirmation(result.isAutomaticConfirmation())
                .setRemoteConfirmation(result.isRemoteConfirmation())
                .setIgnoreConfigConfirmation(true);
    }

    public LibCTFClient searchTransaction(IntentBuilder request, int requestCode) {
        // Copies the builder's intent, so the search extras added here do not leak into the
        // builder for later use.
        Intent intent = new Intent(request.build());
        intent.putExtra(FLAG_CONSULTA, true);
        intent.removeExtra(CONFIRMACAO_REMOTA);
        // A search is forced to non-automatic, non-remote confirmation. configDefaultConfirmation
        // is not called, so remote confirmation stays absent.
        intent.putExtra(CONFIRMACAO_AUTOMATICA, Boolean.FALSE);
        startActivityForResult(intent, requestCode);
        return this;
    }

    /**
     * Takes effect for every launch made after this call on this instance.
     */
    public void setCustomViewCTFClient(Class customViewCTFClient) {
        this.customViewCTFClient = customViewCTFClient;
    }

    public static class IntentBuilder {

        /**
         * Shared by all builders and applied by from(). setDeviceType changes only the extra of
         * one builder.
         */
        private static DeviceType deviceType = DeviceType.generic_bluetooth;
        private boolean ignoreConfigConfirmation;
        /**
         * Each builder owns one Intent that build() returns without copying, so changes made after
         * build() still affect it.
         */
        private Intent intent = new Intent(CTFCLIENT_MAIN);
        /**
         * Public because executeTransaction reads it to decide whether split-payment data is sent.
         */
        public SplitPagamentoIntegracao splitPagamentoIntegracao = new SplitPagamentoIntegracao();

        public static IntentBuilder from(int operation) {
            // Every request starts as transaction number 1, with automatic confirmation on, remote
            // confirmation off, SDK version 2 and the shared device type. Callers then override
            // these as needed.
            IntentBuilder request = new IntentBuilder();
            request.setOperation(operation);
            request.setTransactionNumber(1);
            request.setAutomaticConfirmation(true);
            request.setRemoteConfirmation(false);
            request.setSDKVersion(2);
            request.setDeviceType(deviceType);
            return request;
        }

        public static IntentBuilder from(int operation, boolean sampa) {
            IntentBuilder request = from(operation);
            // The flag replaces only the automatic-confirmation default set by from().
            request.setAutomaticConfirmation(sampa);
            return request;
        }

        private IntentBuilder nextTransaction(int operation) {
            // Works like the outer nextTransaction, but reads number and confirmation from this
            // builder's extras instead of from a result. An absent number counts as 0.
            int transactionNumber = getTransactionNumber();
            if (!this.isRemoteConfirmation()) {
                transactionNumber++;
            }
            return IntentBuilder.from(operation)
                    .setTransactionNumber(transactionNumber)
                    .setAutomaticConfirmation(this.isAutomaticConfirmation())
                    .setRemoteConfirmation(this.isRemoteConfirmation())
                    .setIgnoreConfigConfirmation(true);
        }

        private IntentBuilder setEntryValue(BigDecimal amount) {
            // Rounded half-up to two places and then sent as cents, for example 12.345 becomes
            // 12.35 and is sent as "1235".
            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            intent.putExtra(VALOR_ENTRADA, amount.movePointRight(2).toString());
            return this;
        }

        private IntentBuilder setInstallmentValue(BigDecimal amount) {
            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            intent.putExtra(VALOR_PARCELA, amount.movePointRight(2).toString());
            return this;
        }

        private IntentBuilder setOperation(int operation) {
            intent.putExtra(COD_TRANSACAO, operation);
            return this;
        }

        protected Intent build() {
            return this.intent;
        }

        protected int getTransactionNumber() {
            // Returns 0 when the extra is absent, and the defaults below match those written by
            // from().
            return this.intent.getIntExtra(NUM_TRANS, 0);
        }

        protected boolean isAutomaticConfirmation() {
            return this.intent.getBooleanExtra(CONFIRMACAO_AUTOMATICA, Boolean.TRUE);
        }

        protected boolean isIgnoreConfigConfirmation() {
            return ignoreConfigConfirmation;
        }

        protected boolean isRemoteConfirmation() {
            return this.intent.getBooleanExtra(CONFIRMACAO_REMOTA, Boolean.FALSE);
        }

        public IntentBuilder setAmount(BigDecimal amount) {
            // Same cents encoding as the entry and installment values, for example 10.005 becomes
            // 10.01 and is sent as "1001". createTefResult reverses this with movePointLeft.
            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            intent.putExtra(VALOR, amount.movePointRight(2).toString());
            return this;
        }

        public IntentBuilder setAutomaticConfirmation(boolean sampa) {
            // Ignored once setIgnoreConfigConfirmation(true) has been called, which happens on
            // builders made by nextTransaction.
            if (!ignoreConfigConfirmation) {
                intent.putExtra(CONFIRMACAO_AUTOMATICA, sampa);
            }
            return this;
        }

        public IntentBuilder setCPF(String cpf) {
            intent.putExtra(CPF, cpf);
            return this;
        }

        public IntentBuilder setCardNumber(String card) {
            intent.putExtra(CARTAO, card);
            return this;
        }

        public IntentBuilder setCardTypedEnabled(boolean enabled) {
            intent.putExtra(PERMITE_DIGITACAO, enabled);
            return this;
        }

        public IntentBuilder setCodigoPromocao(String codigoPromocao) {
            intent.putExtra(CODIGO_PROMOCAO, codigoPromocao);
            return this;
        }

        public IntentBuilder setCodigoRetirada(String codigoRetirada) {
            intent.putExtra(CODIGO_RETIRADA, codigoRetirada);
            return this;
        }

        public <T extends Parcelable> IntentBuilder setCustomData(T customData) {
            intent.putExtra(CUSTOM_DATA, customData);
            return this;
        }

        public IntentBuilder setCycles(int cycles) {
            intent.putExtra(NUMERO_CICLOS, cycles);
            return this;
        }

        public IntentBuilder setDateOfOriginalTransation(Date date) {
            // Formats as day, month and two-digit year with no separators, using the device's
            // default time zone.
            SimpleDateFormat format = new SimpleDateFormat("ddMMyy");
            intent.putExtra(DATA_REFERENCIA, format.format(date));
            return this;
        }

        public IntentBuilder setDeviceType(DeviceType deviceType) {
            // The enum constant's name is sent as a string, not as the enum itself.
            intent.putExtra(DEVICE_TYPE, deviceType.name());
            return this;
        }

        public IntentBuilder setIdentifierMultiEC(String ecId) {
            // Null or blank ids are skipped without removing a value set earlier, so
            // finalizeTransaction can pass a null identifier through unchanged.
            if (ecId != null && ecId.trim().length() > 0) {
                this.intent.putExtra(IDENTIFICADOR_MULTI_EC, ecId);
            }
            return this;
        }

        protected IntentBuilder setIgnoreConfigConfirmation(boolean ignoreConfigConfirmation) {
            this.ignoreConfigConfirmation = ignoreConfigConfirmation;
            return this;
        }

        public IntentBuilder setInstallments(int installments) {
            intent.putExtra(PARCELAS, installments);
            return this;
        }

        public IntentBuilder setNsuCTF(int CTFNsu) {
            intent.putExtra(NSU_CTF, CTFNsu);
            return this;
        }

        public IntentBuilder setOptInPromocao(int optIn) {
            intent.putExtra(OPT_IN_PROMOCAO, optIn);
            return this;
        }

        public IntentBuilder setOrderNumber(String document) {
            intent.putExtra(DOCUMENTO, document);
            return this;
        }

        public IntentBuilder setPhone(MinoniaPhone phone) {
            intent.putExtra(TELEFONE, phone);
            return this;
        }

        public IntentBuilder setProductList(String[] products) {
            intent.putExtra(LISTA_PRODUTOS, products);
            return this;
        }

        public IntentBuilder setRemoteConfirmation(boolean remoteApproval) {
            // Skipped under the same ignore flag as setAutomaticConfirmation, so both confirmation
            // settings of a chained builder stay fixed.
            if (!ignoreConfigConfirmation) {
                intent.putExtra(CONFIRMACAO_REMOTA, remoteApproval);
            }
            return this;
        }

        protected IntentBuilder setSDKVersion(int i) {
            intent.putExtra(VERSAO_SDK, i);
            return this;
        }

        protected IntentBuilder setSearchTransaction(boolean search) {
            // executeTransaction removes this flag again, so it only matters for intents sent in
            // other ways.
            intent.putExtra(FLAG_CONSULTA, search);
            return this;
        }

        public IntentBuilder setTableCode(int tableCode) {
            intent.putExtra(CODIGO_TABELA, tableCode);
            return this;
        }

        public IntentBuilder setTelefoneMovel(String phone) {
            intent.putExtra(TELEFONE_MOVEL, phone);
            return this;
        }

        public IntentBuilder setToken(String token) {
            intent.putExtra(TOKEN, token);
            return this;
        }

        protected IntentBuilder setTransactionID(long transactionId) {
            intent.putExtra(ID, transactionId);
            return this;
        }

        protected IntentBuilder setTransactionNumber(int transactionNumber) {
            // executeTransaction does not change this value, so the client receives it exactly as
            // it was last set here.
            intent.putExtra(NUM_TRANS, transactionNumber);
            return this;
        }
    }
}

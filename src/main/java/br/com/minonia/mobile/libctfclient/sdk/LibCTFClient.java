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

    private Class customViewCTFClient;
    private Activity mActivity;
    private Context context;
    private Fragment mFragment;

    public LibCTFClient(Activity activity) {
        mActivity = activity;
        context = activity.getApplication();
    }

    public LibCTFClient(Fragment fragment) {
        mFragment = fragment;
        // The fragment must be attached to an activity when this runs, or getActivity() returns
        // null and this throws.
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
        // Only missing keys are filled in: automatic confirmation on and remote off. Values the
        // caller set are kept.
        if (!ignoreConfigConfirmation) {
            if (!intent.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_AUTOMATICA")) {
                intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_AUTOMATICA", true);
            }
            if (!intent.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_REMOTA")) {
                intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_REMOTA", false);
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
        TefResult result = new TefResult(data);

        result.setStatus(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.STATUS"));
        result.setSdkVersion(data.getIntExtra("br.com.minonia.mobile.ctfclient.intent.extra.VERSAO_SDK", 0));
        result.setTransactionNumber(data.getIntExtra("br.com.minonia.mobile.ctfclient.intent.extra.NUM_TRANS", 0));
        result.setTransactionID(data.getLongExtra("br.com.minonia.mobile.ctfclient.intent.extra.ID", 0));
        result.setDisplay(data.getStringArrayExtra("br.com.minonia.mobile.ctfclient.intent.extra.DISPLAY"));
        // A missing return code reads as -1, not 0, so an incomplete result is never treated as
        // success by nextTransaction.
        result.setReturnCode(data.getIntExtra("br.com.minonia.mobile.ctfclient.intent.extra.COD_RETORNO", -1));
        result.setErrorCode(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.COD_ERRO"));
        result.setResponseCode(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.COD_RESP_AUTORIZADORA"));
        result.setAuthorizerCode(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.AUTORIZADORA"));
        result.setApprovalCode(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.COD_APROVACAO"));
        // An empty approval code is turned into null, so callers only need to test for null.
        if ("".equals(result.getApprovalCode())) {
            result.setApprovalCode(null);
        }
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.NSU_CTF")) {
            result.setNsuCTF(data.getIntExtra("br.com.minonia.mobile.ctfclient.intent.extra.NSU_CTF", 0));
            // An NSU of 0 is stored as null, the same as when the extra is absent.
            if (result.getNsuCTF().intValue() == 0) {
                result.setNsuCTF(null);
            }
        }
        if (data.hasExtra("ctfclient.MARKETPLACE_ID")) {
            result.setSplitPagamentoMktTransactionID(data.getStringExtra("ctfclient.MARKETPLACE_ID"));
        }
        if (data.hasExtra("ctfclient.PAYMENT_ID")) {
            result.setSplitPagamentoPaymentID(data.getStringExtra("ctfclient.PAYMENT_ID"));
        }
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.VALOR")) {
            String valor = data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.VALOR");
            // VALOR arrives as a string of whole cents, so "1050" becomes 10.50. A string that is
            // not a number makes BigDecimal throw NumberFormatException.
            result.setAmount(new BigDecimal(valor).movePointLeft(2));
        }
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.NSU_AUTORIZADORA")) {
            result.setAuthorizerNsu(data.getLongExtra("br.com.minonia.mobile.ctfclient.intent.extra.NSU_AUTORIZADORA", 0));
            // An authorizer NSU of 0 is stored as null, the same as when the extra is absent.
            if (result.getAuthorizerNsu().longValue() == 0) {
                result.setAuthorizerNsu(null);
            }
        }
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.PARCELAS")) {
            result.setInstallments(data.getIntExtra("br.com.minonia.mobile.ctfclient.intent.extra.PARCELAS", 0));
        }
        result.setCardNumber(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.CARTAO"));
        result.setTransactionDateTime(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.DATA_HORA"));
        result.setAbbreviatedReceipt(data.getStringArrayExtra("br.com.minonia.mobile.ctfclient.intent.extra.CUPOM_REDUZIDO"));
        result.setCustomerSalesReceipt(data.getStringArrayExtra("br.com.minonia.mobile.ctfclient.intent.extra.CUPOM_CLIENTE"));
        result.setStoreSalesReceipt(data.getStringArrayExtra("br.com.minonia.mobile.ctfclient.intent.extra.CUPOM_ESTABELECIMENTO"));
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.STATUS_PARTICIPANTE_PROMOCAO")) {
            result.setStatusParticipantePromocao(data.getIntExtra("br.com.minonia.mobile.ctfclient.intent.extra.STATUS_PARTICIPANTE_PROMOCAO", 0));
        }
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.TELEFONE")) {
            // Throws ClassCastException if the parcelable under TELEFONE is not an MinoniaPhone.
            result.setTelephone((MinoniaPhone) data.getParcelableExtra("br.com.minonia.mobile.ctfclient.intent.extra.TELEFONE"));
        }
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONSULTA_ID")) {
            result.setSearchTransactionID(data.getLongExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONSULTA_ID", 0));
        }
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.FLAG_CONSULTA")) {
            result.setSearchTransaction(data.getBooleanExtra("br.com.minonia.mobile.ctfclient.intent.extra.FLAG_CONSULTA", false));
        }
        // Acquirer and brand are read only when the result is not flagged as a search.
        if (!result.isSearchTransaction()) {
            result.setAcquirer(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.REDE"));
            result.setBrand(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.BANDEIRA"));
        }
        result.setTerminal(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.TERMINAL"));
        result.setToken(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.TOKEN"));
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.PAGAMENTO_SERVICO")) {
            // The service payment comes as a nested Intent and is parsed by the same method.
            // Nesting can repeat to any depth.
            result.setPaymentResult(LibCTFClient.createTefResult((Intent) data.getParcelableExtra("br.com.minonia.mobile.ctfclient.intent.extra.PAGAMENTO_SERVICO")));
        }

        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_AUTOMATICA")) {
            result.setAutomaticConfirmation(data.getBooleanExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_AUTOMATICA", true));
        }
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_REMOTA")) {
            result.setRemoteConfirmation(data.getBooleanExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_REMOTA", false));
        }
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.DADOS_ADICIONAIS")) {
            result.setAdditionalData(data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.DADOS_ADICIONAIS"));
        }
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.LIST_MERCHANT_MULTI_EC")) {
            result.setMinoniaMerchantMultiECS(data.getParcelableArrayListExtra("br.com.minonia.mobile.ctfclient.intent.extra.LIST_MERCHANT_MULTI_EC"));
        }
        if (data.hasExtra("ctfclient.REPRINT_LIST")) {
            result.setReprints(data.getParcelableArrayListExtra("ctfclient.REPRINT_LIST"));
        }
        if (data.hasExtra("br.com.minonia.mobile.ctfclient.intent.extra.IDENTIFICADOR_MULTI_EC")) {
            String identifier = data.getStringExtra("br.com.minonia.mobile.ctfclient.intent.extra.IDENTIFICADOR_MULTI_EC");
            result.setIdentifierMultiEC(identifier);
        }
        return result;
    }

    public static String getAndroidID(Context context) {
        return DeviceInfo.getAndroidID(context);
    }

    /**
     * Inicia a activity a partir da Activity ou do Fragment informado no construtor
     * @param intent intent a ser enviada ao ctfclient
     * @param requestCode codigo de retorno da requisicao
     */
    private void startActivityForResult(Intent intent, int requestCode) {
        if (customViewCTFClient != null) {
            // The action is cleared so the explicit class decides the target. The package comes
            // from the application context, so the custom class must belong to this app.
            intent.setAction(null);
            intent.setClassName(context, customViewCTFClient.getName());
        }

        if (mActivity != null) {
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            // Only one of mActivity and mFragment is set. With a fragment, the result comes back
            // to the fragment's onActivityResult.
            mFragment.startActivityForResult(intent, requestCode);
        }
    }

    public LibCTFClient executeTransaction(IntentBuilder request, int requestCode) {
        Intent intent = request.build();
        // A plain transaction must not carry the search flag or a search ID. These removals act on
        // the builder's own intent.
        intent.removeExtra("br.com.minonia.mobile.ctfclient.intent.extra.FLAG_CONSULTA");
        intent.removeExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONSULTA_ID");
        // Split data is attached only when the split input is valid, and only by this overload.
        if (request.splitPagamentoIntegracao.isEntradaSplitValida()) {
            intent.putExtra("ctfclient.SPLIT_PAGAMENTO", request.splitPagamentoIntegracao.streamSplitCompleta());
        }
        configDefaultConfirmation(intent, request.isIgnoreConfigConfirmation());
        startActivityForResult(intent, requestCode);
        return this;
    }

    public LibCTFClient executeTransaction(IntentBuilder request, int requestCode, Long transactionID) {
        Intent intent = request.build();
        intent.removeExtra("br.com.minonia.mobile.ctfclient.intent.extra.FLAG_CONSULTA");
        // Marks the request as tied to a prior search ID. Unlike the other overload, no split data
        // is attached here.
        intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONSULTA_ID", transactionID);
        configDefaultConfirmation(intent, request.isIgnoreConfigConfirmation());
        startActivityForResult(intent, requestCode);
        return this;
    }

    public void finalizeTransaction(TefResult result, boolean confirm, int requestCode) {
        // 6 confirma e 7 desfaz a transacao
        IntentBuilder intent = IntentBuilder.from(confirm ? 6 : 7)
                .setTransactionID(result.getTransactionID())
                .setTransactionNumber(result.getTransactionNumber())
                .setIdentifierMultiEC(result.getIdentifierMultiEC());
        // Confirm or undo reuses the ID, number and multi-EC identifier of the result being
        // finalized.
        executeTransaction(intent, requestCode);
    }

    public IntentBuilder nextTransaction(int operation, TefResult result) {
        if (result.getReturnCode() != 0) {
            return null;
        }
        int transactionNumber = result.getTransactionNumber();
        if (!result.isRemoteConfirmation()) {
            // The transaction number goes up by one only when remote confirmation is off. With
            // remote confirmation on, the next request reuses the same number. A result with a
            // non-zero return code gives null, so callers must check for null before chaining.
            transactionNumber++;
        }
        return IntentBuilder.from(operation)
                .setTransactionNumber(transactionNumber)
                .setAutomaticConfirmation(result.isAutomaticConfirmation())
                .setRemoteConfirmation(result.isRemoteConfirmation())
                .setIgnoreConfigConfirmation(true);
    }

    public LibCTFClient searchTransaction(IntentBuilder request, int requestCode) {
        // This works on a copy, so the search flag and the confirmation changes below never reach
        // the builder's own intent. The same builder can then still be passed to
        // executeTransaction.
        Intent intent = new Intent(request.build());
        intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.FLAG_CONSULTA", true);
        intent.removeExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_REMOTA");
        // A search always runs with automatic confirmation off and no remote-confirmation extra,
        // whatever the builder held.
        intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_AUTOMATICA", Boolean.FALSE);
        startActivityForResult(intent, requestCode);
        return this;
    }

    public void setCustomViewCTFClient(Class customViewCTFClient) {
        this.customViewCTFClient = customViewCTFClient;
    }

    /**
     * Wraps a single Intent, and build() returns that same instance rather than a copy. Changes
     * made by executeTransaction, such as removed extras or the added split data, stay in the
     * builder if it is reused.
     */
    public static class IntentBuilder {

        /**
         * Static default shared by every builder made through from(). setDeviceType changes only
         * one builder's intent.
         */
        private static DeviceType deviceType = DeviceType.generic_bluetooth;
        private boolean ignoreConfigConfirmation;
        private Intent intent = new Intent("br.com.minonia.mobile.ctfclient.intent.action.CTFCLIENT");
        public SplitPagamentoIntegracao splitPagamentoIntegracao = new SplitPagamentoIntegracao();

        public static IntentBuilder from(int operation) {
            IntentBuilder request = new IntentBuilder();
            request.setOperation(operation);
            // Every request starts with transaction number 1, automatic confirmation on, remote
            // confirmation off and SDK version 2. Setters called later override these.
            request.setTransactionNumber(1);
            request.setAutomaticConfirmation(true);
            request.setRemoteConfirmation(false);
            request.setSDKVersion(2);
            request.setDeviceType(deviceType);
            return request;
        }

        public static IntentBuilder from(int operation, boolean sampa) {
            IntentBuilder request = from(operation);
            // Same defaults as from(operation), except that automatic confirmation takes the given
            // value.
            request.setAutomaticConfirmation(sampa);
            return request;
        }

        /**
         * Same sequencing rule as LibCTFClient.nextTransaction, but it reads the number and
         * confirmation flags from this builder instead of a result.
         */
        private IntentBuilder nextTransaction(int operation) {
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

        /**
         * Same cent encoding as setAmount.
         */
        private IntentBuilder setEntryValue(BigDecimal amount) {
            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.VALOR_ENTRADA", amount.movePointRight(2).toString());
            return this;
        }

        /**
         * Same cent encoding as setAmount.
         */
        private IntentBuilder setInstallmentValue(BigDecimal amount) {
            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.VALOR_PARCELA", amount.movePointRight(2).toString());
            return this;
        }

        private IntentBuilder setOperation(int operation) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.COD_TRANSACAO", operation);
            return this;
        }

        protected Intent build() {
            return this.intent;
        }

        protected int getTransactionNumber() {
            // Gives 0 when no number was set.
            return this.intent.getIntExtra("br.com.minonia.mobile.ctfclient.intent.extra.NUM_TRANS", 0);
        }

        protected boolean isAutomaticConfirmation() {
            // The defaults here match the ones applied by from() and configDefaultConfirmation.
            return this.intent.getBooleanExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_AUTOMATICA", Boolean.TRUE);
        }

        protected boolean isIgnoreConfigConfirmation() {
            return ignoreConfigConfirmation;
        }

        protected boolean isRemoteConfirmation() {
            return this.intent.getBooleanExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_REMOTA", Boolean.FALSE);
        }

        public IntentBuilder setAmount(BigDecimal amount) {
            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            // Amounts go out as a string of whole cents. The value is first rounded half-up to two
            // decimals, so 10.505 becomes 10.51 and is sent as "1051", and 10 becomes 10.00 and is
            // sent as "1000".
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.VALOR", amount.movePointRight(2).toString());
            return this;
        }

        public IntentBuilder setAutomaticConfirmation(boolean sampa) {
            // Ignored once ignoreConfigConfirmation is true, so the value is never written.
            if (!ignoreConfigConfirmation) {
                intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_AUTOMATICA", sampa);
            }
            return this;
        }

        public IntentBuilder setCPF(String cpf) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CPF", cpf);
            return this;
        }

        public IntentBuilder setCardNumber(String card) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CARTAO", card);
            return this;
        }

        public IntentBuilder setCardTypedEnabled(boolean enabled) {
            intent.putExtra("ctfclient.PERMITE_DIGITACAO", enabled);
            return this;
        }

        public IntentBuilder setCodigoPromocao(String codigoPromocao) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CODIGO_PROMOCAO", codigoPromocao);
            return this;
        }

        public IntentBuilder setCodigoRetirada(String codigoRetirada) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CODIGO_RETIRADA", codigoRetirada);
            return this;
        }

        public <T extends Parcelable> IntentBuilder setCustomData(T customData) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CUSTOM_DATA", customData);
            return this;
        }

        public IntentBuilder setCycles(int cycles) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.NUMERO_CICLOS", cycles);
            return this;
        }

        public IntentBuilder setDateOfOriginalTransation(Date date) {
            // Six digits in the device's default time zone, so 5 March 2024 becomes "050324".
            SimpleDateFormat format = new SimpleDateFormat("ddMMyy");
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.DATA_REFERENCIA", format.format(date));
            return this;
        }

        public IntentBuilder setDeviceType(DeviceType deviceType) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.DEVICE_TYPE", deviceType.name());
            return this;
        }

        public IntentBuilder setIdentifierMultiEC(String ecId) {
            // A null or blank ID is skipped and leaves any earlier value in place.
            if (ecId != null && ecId.trim().length() > 0) {
                this.intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.IDENTIFICADOR_MULTI_EC", ecId);
            }
            return this;
        }

        protected IntentBuilder setIgnoreConfigConfirmation(boolean ignoreConfigConfirmation) {
            this.ignoreConfigConfirmation = ignoreConfigConfirmation;
            return this;
        }

        public IntentBuilder setInstallments(int installments) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.PARCELAS", installments);
            return this;
        }

        public IntentBuilder setNsuCTF(int CTFNsu) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.NSU_CTF", CTFNsu);
            return this;
        }

        public IntentBuilder setOptInPromocao(int optIn) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.OPT_IN_PROMOCAO", optIn);
            return this;
        }

        public IntentBuilder setOrderNumber(String document) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.DOCUMENTO", document);
            return this;
        }

        public IntentBuilder setPhone(MinoniaPhone phone) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.TELEFONE", phone);
            return this;
        }

        public IntentBuilder setProductList(String[] products) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.LISTA_PRODUTOS", products);
            return this;
        }

        public IntentBuilder setRemoteConfirmation(boolean remoteApproval) {
            if (!ignoreConfigConfirmation) {
                intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CONFIRMACAO_REMOTA", remoteApproval);
            }
            return this;
        }

        protected IntentBuilder setSDKVersion(int i) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.VERSAO_SDK", i);
            return this;
        }

        protected IntentBuilder setSearchTransaction(boolean search) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.FLAG_CONSULTA", search);
            return this;
        }

        public IntentBuilder setTableCode(int tableCode) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.CODIGO_TABELA", tableCode);
            return this;
        }

        public IntentBuilder setTelefoneMovel(String phone) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.TELEFONE_MOVEL", phone);
            return this;
        }

        public IntentBuilder setToken(String token) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.TOKEN", token);
            return this;
        }

        protected IntentBuilder setTransactionID(long transactionId) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.ID", transactionId);
            return this;
        }

        protected IntentBuilder setTransactionNumber(int transactionNumber) {
            intent.putExtra("br.com.minonia.mobile.ctfclient.intent.extra.NUM_TRANS", transactionNumber);
            return this;
        }
    }
}

/*
 * Collects the parameters of a transaction request as string key/value pairs and hands them to a
 * Transaction. The constructor stores the transaction type's value under the transaction code key.
 * The with... setters turn amounts, flags and dates into the strings the map holds, and build()
 * settles the type before wrapping the map. Static factories return either a plain builder or a
 * typed subclass. Every setter returns this under a generic type chosen by the caller, so calls
 * can be chained without losing the subclass type.
 */
package com.belrelia.dtefmobile.sdk;

import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;
import com.belrelia.dtefmobile.util.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TransactionBuilder {
    
    /**
     * Keyed by ParameterType values or raw strings. A repeated key replaces the earlier value, so
     * the last setter call for a key wins.
     */
    private final Map<String, String> parameters;
    
    /**
     * Not final because build() may replace it when it is null or DEFAULT.
     */
    private TransactionType transactionType;
    
    /**
     * Package-private, so only same-package subclasses and the factories create builders. The
     * type's value is written under the transaction code key before any other setter runs, so a
     * later setter on that key overwrites it.
     */
    TransactionBuilder(TransactionType type) {
        this.parameters = new HashMap<>();
        this.transactionType = type;
        this.withParameter(ParameterType.CODIGO_TRANSACAO, type.getValue());
    }
    
    public static TransactionBuilder from(TransactionType type) {
        return new TransactionBuilder(type);
    }
    
    /**
     * Starts with DEFAULT. build() then tries to read the real type back from a numeric
     * transaction code parameter.
     */
    public static TransactionBuilder create() {
        return new TransactionBuilder(TransactionType.DEFAULT);
    }
    
    /**
     * Each typed factory delegates to its subclass's create(), which fixes the transaction type.
     */
    public static DebitTransactionBuilder debit() {
        return DebitTransactionBuilder.create();
    }
    
    public static VoucherTransactionBuilder voucher() {
        return VoucherTransactionBuilder.create();
    }
    
    public static CreditTransactionBuilder credit() {
        return CreditTransactionBuilder.create();
    }
    
    public static CancelTransactionBuilder cancel() {
        return CancelTransactionBuilder.create();
    }
    
    public static ConfirmationTransactionBuilder confirm() {
        return ConfirmationTransactionBuilder.create();
    }
    
    public static UndoTransactionBuilder undo() {
        return UndoTransactionBuilder.create();
    }
    
    public TransactionType getTransactionType() {
        return transactionType;
    }
    
    /**
     * T is inferred from the assignment target, so a chain keeps the subclass type. Assigning to
     * an unrelated builder type fails with ClassCastException at the call site, not inside this
     * method.
     */
    public <T extends TransactionBuilder> T withAmount(BigDecimal ammount) {
        // Goes through the double overload after doubleValue(), so the amount is stored scaled by
        // 100.
        withParameter(ParameterType.VALOR_TRANSACAO, ammount);
        return (T) this;
    }
    
    public <T extends TransactionBuilder> T withAmount(double ammount) {
        withParameter(ParameterType.VALOR_TRANSACAO, ammount);
        return (T) this;
    }
    
    public <T extends TransactionBuilder> T withCpf(String cpf) {
        withParameter(ParameterType.CPF_CLIENTE, cpf);
        return (T) this;
    }
    
    public <T extends TransactionBuilder> T withApplicationName(String applicationName) {
        withParameter(ParameterType.NOME_APLICACAO, applicationName);
        return (T) this;
    }
    
    /**
     * Passes the fiscal coupon number.
     *
     * @param billOfSale number
     */
    public <T extends TransactionBuilder> T withBillOfSale(String billOfSale) {
        withParameter(ParameterType.CUPOM_FISCAL, billOfSale);
        return (T) this;
    }
    
    /**
     * Passes the date of sale.
     *
     * @param dateOfSale date in yyyyMMdd
     */
    public <T extends TransactionBuilder> T withDateOfSale(String dateOfSale) {
        withParameter(ParameterType.DATA_FISCAL, dateOfSale);
        return (T) this;
    }
    
    /**
     * Passes the hour of sale.
     *
     * @param hourOfSale hour in HHmmss
     */
    public <T extends TransactionBuilder> T withHourOfSale(String hourOfSale) {
        withParameter(ParameterType.HORA_FISCAL, hourOfSale);
        return (T) this;
    }
    
    /**
     * Writes the same "1"/"0" form as the boolean withParameter overload.
     */
    public <T extends TransactionBuilder> T withEnablePinpad(boolean enablePinpad) {
        withParameter(ParameterType.PINPAD_ATIVO, enablePinpad ? "1" : "0");
        return (T) this;
    }
    
    /**
     * One formatter produces both fields from the same instant, so the date and hour always agree.
     * Both use the default locale and time zone.
     */
    public <T extends TransactionBuilder> T withDateAndHourOfSale(Date dateOfSale) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        withParameter(ParameterType.DATA_FISCAL, sdf.format(dateOfSale));
    
        // applyPattern switches the existing formatter to the time pattern instead of creating a
        // second one.
        sdf.applyPattern("HHmmss");
        withParameter(ParameterType.HORA_FISCAL, sdf.format(dateOfSale));
    
        return (T) this;
    }
    
    /**
     * Passes the special input data.
     */
    public <T extends TransactionBuilder> T withEspecialData(String especialData) {
        withParameter(ParameterType.DADOS_ENTRADA, especialData);
        return (T) this;
    }
    
    public <T extends TransactionBuilder> T withDelayMessageError(boolean value) {
        withParameter(ParameterType.DELAY_MENSAGEM_ERRO, value);
        return (T) this;
    }
    
    public <T extends TransactionBuilder> T withCardNumberTypingEnabled(boolean value) {
        withParameter(ParameterType.PERMITE_DIGITACAO_NUMERO_CARTAO, value);
        return (T) this;
    }
    
    /**
     * Passes the original transaction date, formatted as yyyyMMdd.
     */
    public <T extends TransactionBuilder> T withOriginalTransactionDate(Date originalTransactionDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        withParameter(ParameterType.DATA_TRANS_ORIGEM, sdf.format(originalTransactionDate));
        return (T) this;
    }
    
    /**
     * Passes the original transaction date.
     */
    public <T extends TransactionBuilder> T withOriginalTransactionDate(String originalTransactionDate) {
        // Stored as given, without any check of its format.
        withParameter(ParameterType.DATA_TRANS_ORIGEM, originalTransactionDate);
        return (T) this;
    }
    
    public final Transaction build() {
        
        // Only a missing or DEFAULT type is resolved here. A type fixed by a typed factory is kept
        // even if the code parameter was overwritten later.
        if (transactionType == null || transactionType == TransactionType.DEFAULT) {
            String parameter = getParameter(ParameterType.CODIGO_TRANSACAO);
            // A code that isNumeric rejects leaves the type as it was, which may still be null or
            // DEFAULT.
            if (StringUtils.isNumeric(parameter)) {
                transactionType = TransactionType.fromInt(Integer.parseInt(parameter));
            }
        }
        
        // The builder's own map is passed; no copy is made here.
        return new Transaction(transactionType, parameters);
    }
    
    public final <T extends TransactionBuilder> T withParameter(ParameterType parameter, String value) {
        parameters.put(parameter.getValue(), value);
        return (T) this;
    }
    
    public final <T extends TransactionBuilder> T withParameter(ParameterType parameter, int value) {
        parameters.put(parameter.getValue(), String.valueOf(value));
        return (T) this;
    }
    
    public final <T extends TransactionBuilder> T withParameter(ParameterType parameter, long value) {
        parameters.put(parameter.getValue(), String.valueOf(value));
        return (T) this;
    }
    
    /**
     * Booleans become "1" or "0".
     */
    public final <T extends TransactionBuilder> T withParameter(ParameterType parameter, boolean value) {
        parameters.put(parameter.getValue(), value ? "1" : "0");
        return (T) this;
    }
    
    /**
     * Scales to hundredths and drops trailing zeros: 12.5 becomes "1250", and 0.019 becomes "1.9".
     * Any remaining fraction keeps at most two digits and uses the default locale's decimal
     * separator.
     */
    public final <T extends TransactionBuilder> T withParameter(ParameterType parameter, double value) {
        DecimalFormat format = new DecimalFormat("0.##");
        parameters.put(parameter.getValue(), format.format(value * 100D));
        return (T) this;
    }
    
    public final <T extends TransactionBuilder> T withParameter(ParameterType parameter, BigDecimal value) {
        return withParameter(parameter, value.doubleValue());
    }
    
    /**
     * Writes ddMMyy, a different layout from the yyyyMMdd used by the date setters above.
     */
    public final <T extends TransactionBuilder> T withParameter(ParameterType parameter, Date value) {
        SimpleDateFormat format = new SimpleDateFormat("ddMMyy", Locale.getDefault());
        parameters.put(parameter.getValue(), format.format(value));
        return (T) this;
    }
    
    /**
     * Raw-key overload for parameters that have no ParameterType constant.
     */
    public final <T extends TransactionBuilder> T withParameter(String parameter, String value) {
        parameters.put(parameter, value);
        return (T) this;
    }
    
    /**
     * Returns null when the key was never set.
     */
    public final String getParameter(ParameterType parameterType) {
        return parameters.get(parameterType.getValue());
    }
    
    public final String getParameter(String parameterType) {
        return parameters.get(parameterType);
    }
    
    public static void main(String[] args) {
        DecimalFormat format = new DecimalFormat("0.##");
        System.out.println(format.format(5000D / 100));
    }
}

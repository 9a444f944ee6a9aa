/*
 * Read-only view of a finished transaction: a string parameter map, an integer result code and the
 * transaction type. Most getters look up one ParameterType key and return the raw string, or null
 * when the key is missing; only getTransactionCode and getInstallment parse numbers. As a
 * Parcelable, the object can pass between Android components, writing and reading its three fields
 * in a fixed order. It is also marked Serializable.
 */
package com.belrelia.dtefmobile.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class TransactionResult implements Serializable, Parcelable {
    
    /**
     * Held as passed to the constructor; no copy is made here.
     */
    private Map<String, String> parameters;
    private int resultCode;
    private TransactionType transactionType;
    
    /**
     * Because the class is final, protected acts as package access here.
     */
    protected TransactionResult(Map<String, String> parameters, int resultCode, TransactionType transactionType) {
        this.parameters = parameters;
        this.resultCode = resultCode;
        this.transactionType = transactionType;
    }
    
    public int getResultCode() {
        return resultCode;
    }
    
    public TransactionType getType() {
        return transactionType;
    }
    
    /**
     * A missing code yields "0" and so 0. A present value that is not an integer makes parseInt
     * throw NumberFormatException.
     */
    public int getTransactionCode() {
        String transactionCode = getOrDefault(ParameterType.CODIGO_TRANSACAO, "0");
        return Integer.parseInt(transactionCode);
    }
    
    public String getTransactionAmount() {
        return get(ParameterType.VALOR_TRANSACAO);
    }
    
    public String getTransactionDiscount() {
        return get(ParameterType.VALOR_DESCONTO);
    }
    
    public String getAuthorizationCode() {
        return get(ParameterType.CODIGO_AUTORIZACAO);
    }
    
    public String getNsu() {
        return get(ParameterType.NSU);
    }
    
    public String getAuthorizerNsu() {
        return get(ParameterType.NSU_REDE);
    }
    
    public String getAuthorizerNsuAdicional() {
        return get(ParameterType.NSU_REDE_ADICIONAL);
    }
    
    public String getBrandCode() {
        return get(ParameterType.CODIGO_BANDEIRA);
    }
    
    public String getBrand() {
        return get(ParameterType.NOME_BANDEIRA);
    }
    
    public String getResponseCode() {
        return get(ParameterType.CODIGO_RESPOSTA);
    }
    
    public String getReceipt() {
        return get(ParameterType.COMPROVANTE);
    }
    
    public String getAbbreviatedReceipt() {
        return get(ParameterType.COMPROVANTE_REDUZIDO);
    }
    
    public String getCustomerSalesReceipt() {
        return get(ParameterType.COMPROVANTE_CLIENTE);
    }
    
    public String getStoreSalesReceipt() {
        return get(ParameterType.COMPROVANTE_ESTABELECIMENTO);
    }
    
    public String getErrorMessage() {
        return get(ParameterType.MENSAGEM_ERRO);
    }
    
    public String getCardHolderName() {
        return get(ParameterType.NOME_PORTADOR_CARTAO);
    }
    
    public String getCardValidity() {
        return get(ParameterType.VALIDADE_CARTAO);
    }
    
    public String getCardNumber() {
        return get(ParameterType.NUMERO_CARTAO);
    }
    
    public String getEspecialData() {
        return get(ParameterType.DADOS_SAIDA);
    }
    
    public String getBrandCodeSefaz() {
        return get(ParameterType.CODIGO_BANDEIRA_SEFAZ);
    }
    
    /**
     * Returns null for a missing or whitespace-only value, otherwise the parsed count, so callers
     * must check for null before unboxing.
     */
    public Integer getInstallment() {
        String inst = get(ParameterType.NUMERO_PARCELAS);
        if (inst != null && !"".equals(inst.trim())) {
            return Integer.parseInt(inst);
        }
        return null;
    }
    
    public String getAcquirerCode() {
        return get(ParameterType.CODIGO_REDE);
    }
    
    public String getAcquirerName() {
        return get(ParameterType.NOME_REDE);
    }
    
    public String getFinancialType() {
        return get(ParameterType.TIPO_FINANCIAMENTO);
    }
    
    public String getOperationType() {
        return get(ParameterType.TIPO_OPERACAO);
    }
    
    public String getParameter(String parameterType) {
        return get(parameterType);
    }
    
    public String getParameter(ParameterType parameterType) {
        return get(parameterType);
    }
    
    private String get(ParameterType parameterType) {
        return get(parameterType.getValue());
    }
    
    private String get(String parameterType) {
        return parameters.get(parameterType);
    }
    
    private String getOrDefault(ParameterType parameterType, String defaultValue) {
        return getOrDefault(parameterType.getValue(), defaultValue);
    }
    
    /**
     * Uses containsKey, so a key mapped to null returns null rather than the default.
     */
    private String getOrDefault(String parameterType, String defaultValue) {
        if (parameters.containsKey(parameterType)) {
            return parameters.get(parameterType);
        }
        return defaultValue;
    }
    
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: entry count, then key and value for each entry, then the result code, then the
        // type ordinal or -1 for null. The Parcel constructor reads in exactly this order, so both
        // must change together.
        dest.writeInt(this.parameters.size());
        for (Map.Entry<String, String> entry : this.parameters.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(this.resultCode);
        // The ordinal ties the parcel to the declaration order of TransactionType on both the
        // writing and reading sides.
        dest.writeInt(this.transactionType == null ? -1 : this.transactionType.ordinal());
    }
    
    protected TransactionResult(Parcel in) {
        int parametersSize = in.readInt();
        this.parameters = new HashMap<String, String>(parametersSize);
        for (int i = 0; i < parametersSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.parameters.put(key, value);
        }
        this.resultCode = in.readInt();
        int tmpTransactionType = in.readInt();
        // -1 restores null. Any other value indexes values(), so a number outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        this.transactionType = tmpTransactionType == -1 ? null : TransactionType.values()[tmpTransactionType];
    }
    
    /**
     * Android looks up this field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<TransactionResult> CREATOR = new Parcelable.Creator<TransactionResult>() {
        
        @Override
        public TransactionResult createFromParcel(Parcel source) {
            return new TransactionResult(source);
        }
        
        @Override
        public TransactionResult[] newArray(int size) {
            return new TransactionResult[size];
        }
    };
}

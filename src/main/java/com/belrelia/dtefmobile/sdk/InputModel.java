/*
 * Describes one input to be collected: its kind, label, default text, length bounds, exact value,
 * minimum and maximum of type T, decimal places, and secret and clear-label flags. Public getters
 * let any caller read it. The setters are protected on a final class, so only code in the same
 * package can call them. Code outside the package sets only type, label, default text and length
 * bounds, through the constructors.
 */
package com.belrelia.dtefmobile.sdk;

import java.io.Serializable;

public final class InputModel<T> implements Serializable {

    private Type type;

    private String label;
    private String defaultValue;

    private int minLength;
    private int maxLength;

    private boolean secret;
    private boolean clearLabel;

    private int exact;

    /**
     * Serialization needs non-null values of T to be Serializable themselves, or writeObject
     * throws NotSerializableException.
     */
    private T minValue;
    private T maxValue;

    private int decimals;

    /**
     * Only the type is set here. Numeric fields start at 0, flags at false, and label, default
     * text and both value bounds at null.
     */
    public InputModel(Type type){
        this.type = type;
    }

    public InputModel(Type type, String label, String defaultValue){
        // Chains to the one-argument constructor, so the type is always assigned first. Setting
        // decimals to 0 only repeats the field's default.
        this(type);

        this.label = label;
        this.defaultValue = defaultValue;
        this.decimals = 0;
    }

    public InputModel(Type type, String label, String defaultValue, int minLength, int maxLength){
        this(type, label, defaultValue);

        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public Type getType(){
        return this.type;
    }

    public String getLabel(){
        return this.label;
    }

    protected void setLabel(String label){ this.label = label; }

    public String getDefaultValue(){ return this.defaultValue; }

    protected void setDefaultValue(String defaultValue){ this.defaultValue = defaultValue; }

    public int getMinLength(){ return this.minLength; }

    protected void setMinLength(int minLength){ this.minLength = minLength; }

    public int getMaxLength(){ return this.maxLength; }

    protected void setMaxLength(int maxLength){ this.maxLength = maxLength; }

    public boolean isSecret() { return secret; }

    protected void setSecret(boolean b) { this.secret = b; }

    public boolean isClearLabel(){ return this.clearLabel; }

    protected void setClearLabel(boolean clearLabel){ this.clearLabel = clearLabel; }

    public T getMinValue() { return minValue; }

    protected void setMinValue(T minValue) { this.minValue = minValue; }

    public T getMaxValue() { return maxValue; }

    protected void setMaxValue(T maxValue) { this.maxValue = maxValue; }

    public int getExact() { return exact; }

    protected void setExact(int exact) { this.exact = exact; }

    /**
     * Decimals stay 0 unless set here, since neither the three- nor the five-argument constructor
     * changes them.
     */
    protected void setAmountDecimals(int decimals){

        this.decimals = decimals;
    }

    public int getAmountDecimals(){

        return this.decimals;
    }

    @Override
    public String toString() {
        return "InputModel{" +
                "type=" + type +
                ", label='" + label + '\'' +
                ", defaultValue='" + defaultValue + '\'' +
                ", minLength=" + minLength +
                ", maxLength=" + maxLength +
                ", secret=" + secret +
                ", clearLabel=" + clearLabel +
                ", exact=" + exact +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                ", decimals=" + decimals +
                '}';
    }

    /**
     * Eight input kinds, returned to callers through getType.
     */
    public enum Type {
        AMOUNT,
        TEXT,
        NUMBER,
        CARD_NUMBER,
        CARD_DATE,
        CARD_SECURITY_CODE,
        DATE,
        AMOUNT_DECIMALS
    }
}

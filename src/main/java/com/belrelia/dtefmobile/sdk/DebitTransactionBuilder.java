/*
 * Builds a debit card request typed CARTAO_DEBITO. Its options set installments, the first
 * installment's date and amount, an entry amount and a post-dated date, each written as one
 * parameter. Every option returns the builder so calls can be chained.
 */
package com.belrelia.dtefmobile.sdk;

import com.belrelia.dtefmobile.model.FinancialType;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DebitTransactionBuilder extends TransactionBuilder {

    private DebitTransactionBuilder(TransactionType type) {
        super(type);
    }

    public static DebitTransactionBuilder create(){

        return new DebitTransactionBuilder(TransactionType.CARTAO_DEBITO);
    }

    public DebitTransactionBuilder withFinancialType(FinancialType value){

        // Stores the enum's getValue() result rather than the constant.
        withParameter(ParameterType.TIPO_FINANCIAMENTO, value.getValue());

        return this;
    }

    public DebitTransactionBuilder withInstallment(int value){

        withParameter(ParameterType.NUMERO_PARCELAS, value);

        return this;
    }

    public DebitTransactionBuilder withInstallmentFirstDate(Date value){

        // The date becomes text in dd/MM/yy form: two-digit day and month and a two-digit year,
        // separated by slashes. A new formatter is built on each call, so no SimpleDateFormat
        // instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());

        withParameter(ParameterType.DATA_PARCELA1, sdf.format(value));

        return this;
    }

    public DebitTransactionBuilder withInstallmentFirstDate(String value){

        // The text is stored as given, with no check that it follows the dd/MM/yy form the Date
        // overload produces.
        withParameter(ParameterType.DATA_PARCELA1, value);

        return this;
    }

    public DebitTransactionBuilder withInstallmentFirstAmount(double value){

        withParameter(ParameterType.VALOR_PARCELA1, value);

        return this;
    }

    public DebitTransactionBuilder withInstallmentFirstAmount(BigDecimal value){

        withParameter(ParameterType.VALOR_PARCELA1, value);

        return this;
    }

    /**
     * The entry amount, like the first installment amount, has double and BigDecimal overloads
     * that write the same parameter.
     */
    public DebitTransactionBuilder withInstallmentEntryAmount(double value){

        withParameter(ParameterType.VALOR_ENTRADA, value);

        return this;
    }

    public DebitTransactionBuilder withInstallmentEntryAmount(BigDecimal value){

        withParameter(ParameterType.VALOR_ENTRADA, value);

        return this;
    }

    public DebitTransactionBuilder withPreDated(Date value){

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());

        withParameter(ParameterType.DATA_PRE_DATADO, sdf.format(value));

        return this;
    }

    /**
     * Stored as given, like the String overload for the first installment date.
     */
    public DebitTransactionBuilder withPreDated(String value){

        withParameter(ParameterType.DATA_PRE_DATADO, value);

        return this;
    }
}

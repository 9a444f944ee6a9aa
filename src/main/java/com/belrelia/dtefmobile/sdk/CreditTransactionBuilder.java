/*
 * Builds a credit card request typed CARTAO_CREDITO. Each option writes one parameter through
 * withParameter and returns the builder so calls can be chained.
 */
package com.belrelia.dtefmobile.sdk;

import com.belrelia.dtefmobile.model.FinancialType;
import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;

import java.math.BigDecimal;

public class CreditTransactionBuilder extends TransactionBuilder {

    private CreditTransactionBuilder(TransactionType type) {
        super(type);
    }

    public static CreditTransactionBuilder create(){

        return new CreditTransactionBuilder(TransactionType.CARTAO_CREDITO);
    }

    public CreditTransactionBuilder withInstallment(int value){

        withParameter(ParameterType.NUMERO_PARCELAS, value);

        return this;
    }

    /**
     * This overload and the double one below both write VALOR_PARCELA, so a caller needs only one
     * of them.
     */
    public CreditTransactionBuilder withInstallmentAmount(BigDecimal value){

        withParameter(ParameterType.VALOR_PARCELA, value);

        return this;
    }

    public CreditTransactionBuilder withInstallmentAmount(double value){

        withParameter(ParameterType.VALOR_PARCELA, value);

        return this;
    }

    public CreditTransactionBuilder withCardNumber(String value){

        withParameter(ParameterType.NUMERO_CARTAO, value);

        return this;
    }

    /**
     * Stores the enum's getValue() result rather than the constant itself.
     */
    public CreditTransactionBuilder withFinancialType(FinancialType value){

        withParameter(ParameterType.TIPO_FINANCIAMENTO, value.getValue());

        return this;
    }
}

/*
 * Turns a result Intent into a value object whose fields callers can only read. build reads each
 * known string extra, maps the result, type and input-type strings onto enum constants, and copies
 * the rest as raw strings. payment, refund and info all delegate to build and only narrow the
 * declared return type to one of the three response interfaces this class implements. Setters are
 * private, so fields change only inside build, and every getter returns null for an extra the
 * Intent lacked.
 */
package com.belrelia.dtefmobile.provider.getnet;

import android.content.Intent;

/**
 * One class serves payment, refund and info responses. Which fields are filled depends only on
 * which extras the Intent carries, not on the interface the object is returned as.
 */
public class GetnetResponse implements GetnetPaymentResponse, GetnetRefundResponse, GetnetInfoResponse {
    /**
     * Stays null when the result extra is absent or matches none of the five Result constants
     * tested in build.
     */
    private Getnet.Result result;
    private String resultDetails;
    /**
     * Kept as the raw string from the Intent and never parsed into a number.
     */
    private String amount;
    private String nsu;
    private String nsuLastSuccesfullMessage;
    private String cvNumber;
    /**
     * Stays null when the type extra is absent or matches none of the five Type constants tested
     * in build.
     */
    private Getnet.Type type;
    private String brand;
    /**
     * Stays null when the input-type extra is absent or matches none of the four InputType
     * constants tested in build.
     */
    private Getnet.InputType inputType;
    private String installments;
    private String gmtDateTime;
    private String nsuLocal;
    private String authorizationCode;
    private String cardBin;
    private String cardLastDigits;
    private String extraScreensResult;
    /**
     * This field and those below it are read from Info keys rather than Response keys.
     */
    private String merchant;
    private String serialNumber;
    private String logicalNumber;
    private String version;
    private String cnpj;
    private String merchantName;

    /**
     * Private, so instances come only from build and the three typed factories.
     */
    private GetnetResponse() {}

    /**
     * Each field is set only when hasExtra finds its key, so absent keys leave fields null. A
     * present key whose value is not a String still yields null from getStringExtra. A null intent
     * throws NullPointerException at the first hasExtra call.
     */
    public static GetnetResponse build(Intent intent) {
        GetnetResponse response = new GetnetResponse();

        if (intent.hasExtra(Getnet.Response.RESULT.getValue())) {
            String result = intent.getStringExtra(Getnet.Response.RESULT.getValue());

            // The read string is the argument to equals, so a null or unrecognised string falls
            // through every branch and result stays null rather than raising an error.
            if (Getnet.Result.success.getValue().equals(result))
                response.setResult(Getnet.Result.success);
            else if (Getnet.Result.denied.getValue().equals(result))
                response.setResult(Getnet.Result.denied);
            else if (Getnet.Result.failure.getValue().equals(result))
                response.setResult(Getnet.Result.failure);
            else if (Getnet.Result.canceled.getValue().equals(result))
                response.setResult(Getnet.Result.canceled);
            else if (Getnet.Result.unknown.getValue().equals(result))
                response.setResult(Getnet.Result.unknown);
        }

        // Plain string fields from here on are copied verbatim, with no trimming or validation.
        if (intent.hasExtra(Getnet.Response.RESULT_DETAILS.getValue()))
            response.setResultDetails(intent.getStringExtra(Getnet.Response.RESULT_DETAILS.getValue()));

        if (intent.hasExtra(Getnet.Response.AMOUNT.getValue()))
            response.setAmount(intent.getStringExtra(Getnet.Response.AMOUNT.getValue()));

        if (intent.hasExtra(Getnet.Response.NSU.getValue()))
            response.setNsu(intent.getStringExtra(Getnet.Response.NSU.getValue()));

        if (intent.hasExtra(Getnet.Response.NSU_LAST_SUCCESFULL_MESSAGE.getValue()))
            response.setNsuLastSuccesfullMessage(intent.getStringExtra(Getnet.Response.NSU_LAST_SUCCESFULL_MESSAGE.getValue()));

        if (intent.hasExtra(Getnet.Response.CV_NUMBER.getValue()))
            response.setCvNumber(intent.getStringExtra(Getnet.Response.CV_NUMBER.getValue()));

        // Same mapping pattern as the result: an unmatched or null string leaves type null.
        if (intent.hasExtra(Getnet.Response.TYPE.getValue())) {
            String type = intent.getStringExtra(Getnet.Response.TYPE.getValue());

            if (Getnet.Type.credit.getValue().equals(type))
                response.setType(Getnet.Type.credit);
            else if (Getnet.Type.credit_merchant.getValue().equals(type))
                response.setType(Getnet.Type.credit_merchant);
            else if (Getnet.Type.credit_issuer.getValue().equals(type))
                response.setType(Getnet.Type.credit_issuer);
            else if (Getnet.Type.debit.getValue().equals(type))
                response.setType(Getnet.Type.debit);
            else if (Getnet.Type.voucher.getValue().equals(type))
                response.setType(Getnet.Type.voucher);
        }

        if (intent.hasExtra(Getnet.Response.BRAND.getValue()))
            response.setBrand(intent.getStringExtra(Getnet.Response.BRAND.getValue()));

        // Only four input types are recognised; any other string leaves inputType null.
        if (intent.hasExtra(Getnet.Response.INPUT_TYPE.getValue())) {
            String inputType = intent.getStringExtra(Getnet.Response.INPUT_TYPE.getValue());

            if (Getnet.InputType.magnetic_stripe.getValue().equals(inputType))
                response.setInputType(Getnet.InputType.magnetic_stripe);
            else if (Getnet.InputType.chip.getValue().equals(inputType))
                response.setInputType(Getnet.InputType.chip);
            else if (Getnet.InputType.contactless.getValue().equals(inputType))
                response.setInputType(Getnet.InputType.contactless);
            else if (Getnet.InputType.fallback.getValue().equals(inputType))
                response.setInputType(Getnet.InputType.fallback);
        }

        if (intent.hasExtra(Getnet.Response.INSTALLMENTS.getValue()))
            response.setInstallments(intent.getStringExtra(Getnet.Response.INSTALLMENTS.getValue()));

        if (intent.hasExtra(Getnet.Response.GMT_DATE_TIME.getValue()))
            response.setGmtDateTime(intent.getStringExtra(Getnet.Response.GMT_DATE_TIME.getValue()));

        if (intent.hasExtra(Getnet.Response.NSU_LOCAL.getValue()))
            response.setNsuLocal(intent.getStringExtra(Getnet.Response.NSU_LOCAL.getValue()));

        if (intent.hasExtra(Getnet.Response.AUTHORIZATION_CODE.getValue()))
            response.setAuthorizationCode(intent.getStringExtra(Getnet.Response.AUTHORIZATION_CODE.getValue()));

        if (intent.hasExtra(Getnet.Response.CARD_BIN.getValue()))
            response.setCardBin(intent.getStringExtra(Getnet.Response.CARD_BIN.getValue()));

        if (intent.hasExtra(Getnet.Response.CARD_LAST_DIGITS.getValue()))
            response.setCardLastDigits(intent.getStringExtra(Getnet.Response.CARD_LAST_DIGITS.getValue()));

        if (intent.hasExtra(Getnet.Response.EXTRA_SCREENS_RESULT.getValue()))
            response.setExtraScreensResult(intent.getStringExtra(Getnet.Response.EXTRA_SCREENS_RESULT.getValue()));

        // These six fields use Info keys, yet they are read for every Intent, whichever factory
        // called build.
        if (intent.hasExtra(Getnet.Info.MERCHANT_CNPJ.getValue()))
            response.setCNPJ(intent.getStringExtra(Getnet.Info.MERCHANT_CNPJ.getValue()));

        if (intent.hasExtra(Getnet.Info.MERCHANT.getValue()))
            response.setMerchant(intent.getStringExtra(Getnet.Info.MERCHANT.getValue()));

        if (intent.hasExtra(Getnet.Info.MERCHANT_NAME.getValue()))
            response.setMerchantName(intent.getStringExtra(Getnet.Info.MERCHANT_NAME.getValue()));

        if (intent.hasExtra(Getnet.Info.LOGICAL_NUMBER.getValue()))
            response.setLogicalNumber(intent.getStringExtra(Getnet.Info.LOGICAL_NUMBER.getValue()));

        if (intent.hasExtra(Getnet.Info.SERIAL_NUMBER.getValue()))
           response.setSerialNumber(intent.getStringExtra(Getnet.Info.SERIAL_NUMBER.getValue()));

        if (intent.hasExtra(Getnet.Info.VERSION.getValue()))
           response.setVersion(intent.getStringExtra(Getnet.Info.VERSION.getValue()));

        // Returned even when no key matched, in which case every getter yields null.
        return response;
    }

    /**
     * Returns the same object build creates; only the declared type narrows what callers see to
     * the payment view.
     */
    public static GetnetPaymentResponse payment(Intent intent) {
        return GetnetResponse.build(intent);
    }


    /**
     * Identical to payment apart from the refund-typed return value.
     */
    public static GetnetRefundResponse refund(Intent intent) {
        return GetnetResponse.build(intent);
    }


    /**
     * Identical to payment apart from the info-typed return value.
     */
    public static GetnetInfoResponse info(Intent intent) {
        return GetnetResponse.build(intent);
    }



    public Getnet.Result getResult() {
        return result;
    }

    /**
     * Private setters like this one are called only from build, so values cannot change after
     * construction.
     */
    private void setResult(Getnet.Result result) {
        this.result = result;
    }

    public String getResultDetails() {
        return resultDetails;
    }

    private void setResultDetails(String resultDetails) {
        this.resultDetails = resultDetails;
    }

    public String getAmount() {
        return amount;
    }

    private void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNsu() {
        return nsu;
    }

    private void setNsu(String nsu) {
        this.nsu = nsu;
    }

    public String getNsuLastSuccesfullMessage() {
        return nsuLastSuccesfullMessage;
    }

    private void setNsuLastSuccesfullMessage(String nsuLastSuccesfullMessage) {
        this.nsuLastSuccesfullMessage = nsuLastSuccesfullMessage;
    }

    public String getCvNumber() {
        return cvNumber;
    }

    private void setCvNumber(String cvNumber) {
        this.cvNumber = cvNumber;
    }

    public Getnet.Type getType() {
        return type;
    }

    private void setType(Getnet.Type type) {
        this.type = type;
    }

    public String getBrand() {
        return brand;
    }

    private void setBrand(String brand) {
        this.brand = brand;
    }

    public Getnet.InputType getInputType() {
        return inputType;
    }

    private void setInputType(Getnet.InputType inputType) {
        this.inputType = inputType;
    }

    public String getInstallments() {
        return installments;
    }

    private void setInstallments(String installments) {
        this.installments = installments;
    }

    public String getGmtDateTime() {
        return gmtDateTime;
    }

    private void setGmtDateTime(String gmtDateTime) {
        this.gmtDateTime = gmtDateTime;
    }

    public String getNsuLocal() {
        return nsuLocal;
    }

    private void setNsuLocal(String nsuLocal) {
        this.nsuLocal = nsuLocal;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    private void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getCardBin() {
        return cardBin;
    }

    private void setCardBin(String cardBin) {
        this.cardBin = cardBin;
    }

    public String getCardLastDigits() {
        return cardLastDigits;
    }

    private void setCardLastDigits(String cardLastDigits) {
        this.cardLastDigits = cardLastDigits;
    }

    public String getExtraScreensResult() {
        return extraScreensResult;
    }

    private void setExtraScreensResult(String extraScreensResult) {
        this.extraScreensResult = extraScreensResult;
    }

    public String getMerchant() {
        return merchant;
    }

    private void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    private void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getLogicalNumber() {
        return logicalNumber;
    }

    private void setLogicalNumber(String logicalNumber) {
        this.logicalNumber = logicalNumber;
    }

    public String getVersion() {
        return version;
    }

    private void setVersion(String version) {
        this.version = version;
    }

    /**
     * Filled from the MERCHANT_CNPJ Info key, not from a Response key.
     */
    public String getCNPJ() {
        return cnpj;
    }

    private void setCNPJ(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getMerchantName() {
        return merchantName;
    }

    private void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}

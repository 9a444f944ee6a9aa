package com.belrelia.dtefmobile.provider.getnet;

/**
 * <b>Aquivo de parâmetros GetNet</b>
 */
interface Getnet {
    // Constantes:

    // - Tipos de transacao
    enum Transaction {
        /**
         * The builders open these URIs with ACTION_VIEW. Each URI selects the operation the
         * POSDigital app performs.
         */
        PAYMENT("getnet://pagamento/v1/payment"),
        REFUND("getnet://pagamento/v1/refund"),
        PRE_AUTHORIZATION("getnet://pagamento/v1/pre-authorization"),
        REPRINT("getnet://pagamento/v1/reprint");

        private String uri;

        Transaction(String pstrUri)
        {
            this.uri = pstrUri;
        }

        String getUri() {
            return uri;
        }
    }

    // - Parametros Utilizados
    enum Request {
        /**
         * Each value is a bundle key for the outgoing intent. The comments list the accepted
         * values.
         */
        PAYMENT_TYPE("paymentType"),                                    // Tipo da transacao [“credit” || “debit” || “voucher”]
        CREDIT_TYPE("creditType"),                                      // Tipo do parcelamento no Cartao de Credito [“credit” || “creditIssuer” || “creditMerchant”]
        INSTALLMENTS("installments"),                                   // Número total de parcelas no Cartao de Credito
        AMOUNT("amount"),                                               // Valor da Transação
        CURRENCY_POSITION("currencyPosition"),                          // Posição da Moeda
        CURRENCY_CODE("currencyCode"),                                  // Código de Moeda Internacional
        EXTRA_SCREENS("extraScreens"),                                  // Lista de telas que deve ser exibida ao usuario quando houver a obrigacao de recolher um input via POSDigital (Ex: numero fiscal).
        EXTRA_DATA("extraData"),                                        // Tipo de Informacao solicitada ao usuario.
        DISABLE_TYPED_TRANSACTION("disableTypedTransaction"),           // Desativar transacoes digitadas;
        DISABLE_MAG_STRIPE("disableMagStripe"),                         // Desativar leituras do tarjas magneticas
        TRANSACTION_DATE("transactionDate"),                            // Data da Transacao
        CV_NUMBER("cvNumber"),                                          // Numero do CV da Transacao(Utilizado no cancelamento da transacao)
        ORIGIN_TERMINAL("originTerminal");                              // Terminal Lógico que originou a transacao


        private String value;

        Request(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }


        /**
         * toString returns the key itself, so the constant can be used directly where a key string
         * is expected.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    // - Respostas uma das transações
    enum Response {
        /**
         * These are extra keys read from the result intent. For result, the text values map to the
         * Result codes below.
         */
        RESULT("result"),                                                   // Status da transacao(success, denied, canceled, failure, unknown)
        RESULT_DETAILS("resultDetails"),                                    // Descricao de erro, quando houver,
        AMOUNT("amount"),                                                   // Valor total da operacao
        NSU("nsu"),                                                         // NSU logico da transacao
        NSU_LAST_SUCCESFULL_MESSAGE("nsuLastSuccesfullMessage"),            // Mensagem de informacoes.
        CV_NUMBER("cvNumber"),                                              // CV Number
        TYPE("type"),                                                       // Tipo da transacao [credit || credit_merchant || credit_issuer || debit || voucher]
        BRAND("brand"),                                                     // Nome da Bandeira do Cartao Utilizado
        INPUT_TYPE("inputType"),                                            // Tipo de leitura. [magnetic_stripe || chip || contactless || fallback]
        INSTALLMENTS("installments"),                                       // Número total de parcelas
        GMT_DATE_TIME("gmtDateTime"),                                       // Data/hora(em GMT 0) da transacao
        NSU_LOCAL("nsuLocal"),                                              // NSU local do movimento dentro da Getnet
        AUTHORIZATION_CODE("authorizationCode"),                            // Código de autorizacao do movimento
        CARD_BIN("cardBin"),                                                // BIN do cartão
        CARD_LAST_DIGITS("cardLastDigits"),                                 // Últimos digitos do cartão
        EXTRA_SCREENS_RESULT("extraScreensResult");                         // Retorno das telas de diálogo(extraScreens).

        private String value;

        Response(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }


        @Override
        public String toString() {
            return value;
        }
    }


    /***********************************************************************************************************/
    //Info
    enum Info {
        /**
         * These are info keys; the short values are the key names exactly as written.
         */
        MERCHANT("ec"),                                             // Código da Loja
        SERIAL_NUMBER("numserie"),                                  // Número de série do Equipamento
        LOGICAL_NUMBER("numlogic"),                                 // Número Lógico do Equipamento
        VERSION("version"),                                         // Versão do POSDigital
        MERCHANT_CNPJ("cnpjEC"),                                    // CNPJ da Loja
        MERCHANT_NAME("nomeEC");                                    // Nome da Loja

        private String value;

        Info(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    /***********************************************************************************************************/

    // - Resposta Geral
    enum Result {
        /**
         * getValue is what configRetorno stores as CODIGO_RESPOSTA; success is "0" and unknown is
         * "4".
         */
        success("0"),
        denied("1"),
        canceled("2"),
        failure("3"),
        unknown("4");

        private String value;

        Result(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    // - Resposta do tipo da transacao
    enum Type {
        /**
         * The first value is Getnet's type code and the second is the D-TEF operation type. All
         * three credit variants share "02", so D-TEF tells them apart only through the financing
         * type.
         */
        debit("02", "01"),
        credit("11", "02"),
        credit_merchant("12", "02"),
        credit_issuer("13", "02"),
        voucher("03", "03");

        private String value;
        private String dTef;

        Type(String value, String dTef) {
            this.value = value;
            this.dTef = dTef;
        }

        public String getValue() {
            return value;
        }

        public String getDTef() {
            return dTef;
        }
    }

    // - Tipo do parcelamento no Cartao de Credito
    enum CreditType {
        /**
         * value is the creditType request string and dtef is the D-TEF financing type. credit and
         * creditIssuer both give "1".
         */
        credit("credit", "1"),
        creditIssuer("creditIssuer", "1"),
        creditMerchant("creditMerchant", "2");

        private String value;
        private String dtef;

        CreditType(String value, String dtef) {
            this.value = value;
            this.dtef = dtef;
        }

        public String getValue() {
            return value;
        }

        public String getDtef() {
            return dtef;
        }
    }

    // - Tipos de leitura
    enum InputType {
        /**
         * These are three-digit entry-mode codes, one for each read method listed in
         * Response.INPUT_TYPE.
         */
        magnetic_stripe("021"),
        chip("051"),
        contactless("071"),
        fallback("801");

        private String value;

        InputType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    // - Tipos de transacao para o parametro paymentType
    enum PaymentType {
        /**
         * These are the paymentType strings accepted by Request.PAYMENT_TYPE.
         */
        credit("credit"),
        debit("debit"),
        voucher("voucher");

        private String value;

        PaymentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}

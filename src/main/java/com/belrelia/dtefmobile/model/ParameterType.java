/*
 * Names the keys used to read and write transaction parameters, and each constant holds its exact
 * key string. toString returns that key, so concatenating a constant or passing it to
 * String.valueOf yields "CodigoTransacao" rather than CODIGO_TRANSACAO. Unlike the other enums in
 * this package, this one has no reverse lookup from key to constant. Key spelling is mixed: most
 * keys are PascalCase, some are uppercase or contain underscores, and some are lowercase. Keys
 * must be copied character for character.
 */
package com.belrelia.dtefmobile.model;

@SuppressWarnings("unused")
public enum ParameterType {
    CODIGO_TRANSACAO("CodigoTransacao"),
    CODIGO_RESPOSTA("CodigoResposta"),
    COMPROVANTE("Comprovante"),
    NSU("NSU"),
    NSU_REDE("NSURede"),
    NSU_TRANSACAO("NSUTransacao"),
    CODIGO_REDE("CodigoRede"),
    NOME_REDE("NomeRede"),
    CODIGO_BANDEIRA("CodigoBandeira"),
    CODIGO_AUTORIZACAO("CodigoAutorizacao"),
    INDICE_CODIGO_REDE("IndiceCodigoRede"),
    INDICE_CODIGO_BANDEIRA("IndiceCodigoBandeira"),
    NUMERO_CARTAO("NumeroCartao"),
    TIPO_OPERACAO("TipoOperacao"),
    TIPO_FINANCIAMENTO("TipoFinanciamento"),
    NUMERO_PARCELAS("NumeroParcelas"),
    VALOR_PARCELA("ValorParcela"),
    CODIGO_PRODUTO_CIELO("CodigoProdutoCielo"),
    COMPROVANTE_REDUZIDO("ComprovanteReduzido"),
    COMPROVANTE_CLIENTE("ComprovanteCliente"),
    COMPROVANTE_ESTABELECIMENTO("ComprovanteEstabelecimento"),
    DATA_FISCAL("DataFiscal"),
    HORA_FISCAL("HoraFiscal"),
    CNPJ_REDE("CNPJRede"),
    VALOR_DESCONTO("ValorDesconto"),
    NOME_BANDEIRA("NomeBandeira"),
    CNPJ_LOJA("CNPJLoja"),
    VALOR_TRANSACAO("ValorTransacao"),
    CUPOM_FISCAL("CupomFiscal"),
    TIPO_SERVIDOR_TEF("TipoServidorTEF"),
    NOME_APLICACAO("NomeAplicacao"),
    MENSAGEM_ERRO("MensagemErro"),
    TIPO_INTERFACE("TipoInterface"),
    TRANSACAO_EM_ANDAMENTO("TransacaoEmAndamento"),
    NUMERO_CONTROLE("NumeroControle"),
    EMAIL("EMail"),
    VALOR_PAGO("ValorPago"),
    /**
     * PDV, LOJA and ESTABELECIMENTO use the short uppercase keys NUMPDV, NUMLOJA and NUMESTAB.
     * These are separate keys from NUMERO_PDV and NUMERO_LOJA further down.
     */
    PDV("NUMPDV"),
    LOJA("NUMLOJA"),
    ESTABELECIMENTO("NUMESTAB"),
    NUMERO_PDV("NumeroPDV"),
    NUMERO_LOJA("NumeroLoja"),
    NUMERO_EMPRESA("NumeroEmpresa"),
    OPERACAO_SERIAL_PDV("OperacaoSerialPDV"),
    SERIAL_DISPOSITIVO("SerialDispositivo"),
    INFO_DISPOSITIVO("InfoDispositivo"),
    CPF_CLIENTE("CPFCliente"),
    TRATAR_DESFAZIMENTO("TratarDesfazimento"),
    PERMITE_SALDO_VOUCHER("PermiteSaldoVoucher"),
    /**
     * The key wording differs from the constant name. Code matching on keys must use
     * PermiteDigitadoCartaoPresente, because that string is what getValue and toString return.
     */
    PERMITE_DIGITACAO_CARTAO_PRESENTE("PermiteDigitadoCartaoPresente"),
    PARAMETROS_ADICIONAIS_AUTOMACAO("ParametrosAdicionaisAutomacao"),
    TRATAR_QUEDA_ENERGIA("TratarQuedaEnergia"),
    NOME_PORTADOR_CARTAO("NomePortadorCartao"),
    VALIDADE_CARTAO("ValidadeCartao"),
    CODIGO_OPERADORA("CodigoOperadora"),
    NOME_OPERADORA("NomeOperadora"),
    /**
     * The key is AtualizacaoTabelasNaTrocaPinpad, which is not a spelling of the constant name.
     */
    ATUALIZA_TABELAS_NA_TROCA_PINPAD("AtualizacaoTabelasNaTrocaPinpad"),
    PAGAMENTO_POR_CPF("PagamentoPorCPF"),
    CPF_TITULAR_DEPENDENTE("CPFTitularOuDependente"),
    CNPJ_AUTOMACAO("CNPJAutomacao"),
    CNPJ_SOFTWARE_HOUSE("CNPJSoftwareHouse"),
    VERSAO_APLICACAO("VersaoAplicacao"),
    PINPAD_ATIVO("PinPadAtivo"),
    /**
     * The server password has three distinct keys, SenhaHTTPServidor, SenhaHTTPHexa and
     * SenhaHTTPBase64, and each is a separate entry.
     */
    HTTP_SERVIDOR("HTTPServidor"),
    SENHA_HTTP_SERVIDOR("SenhaHTTPServidor"),
    SENHA_HTTP_HEXA("SenhaHTTPHexa"),
    SENHA_HTTP_BASE64("SenhaHTTPBase64"),
    IP_SERVIDOR("IPServidor"),
    PORTA_SERVIDOR("PortaServidor"),
    TIMEOUT_SERVIDOR("TimeoutServidor"),
    COMUNICACAO_SSL("ComunicacaoSSL"),
    REFERENCIA("Referencia"),
    CODIGO_BANDEIRA_SEFAZ("CodigoBandeiraSefaz"),
    CNPJ_REDE_SEFAZ("CNPJRedeSefaz"),
    CODIGO_REDE_SEFAZ("CodigoRedeSefaz"),
    CODIGO_AUTORIZACAO_SEFAZ("CodigoAutorizacaoSefaz"),
    NSU_CONTAGEM_BOBINA("NsuContagemBobina"),
    LINHS_UTILIZADAS_BOBINA("LinhasUtilizadasBobina"),
    DADOS_ENTRADA("TransacaoEspecialDadosEntrada"),
    /**
     * tokenA, tokenB and environment are all-lowercase keys, unlike their neighbours.
     */
    INPUT_TOKEN_A("tokenA"),
    INPUT_TOKEN_B("tokenB"),
    DADOS_SAIDA("TransacaoEspecialDadosSaida"),
    ENVIRONMENT("environment"),
    DATA_TRANS_ORIGEM("DataTransacaoOrigem"),
    /**
     * These two keys are written in upper case with underscores, identical to their constant
     * names.
     */
    DELAY_MENSAGEM_ERRO("DELAY_MENSAGEM_ERRO"),
    PERMITE_DIGITACAO_NUMERO_CARTAO("PERMITE_DIGITACAO_NUMERO_CARTAO"),
    PLACA_VEICULO("PlacaVeiculo"),
    MATRICULA_CONDUTOR("MatriculaCondutor"),
    HODOMETRO("HodometroVeiculo"),
    HORIMETRO("HorimetroVeiculo"),
    TIPO_ABASTECIMENTO("TipoAbastecimento"),
    LISTA_PRODUTOS_ABASTECIMENTO("ListaProdutosFrota"),
    NUMERO_SIM_CARD("NumeroSimCard"),
    NUMERO_IMEI_SIM_1("NumeroImeiSim1"),
    NUMERO_IMEI_SIM_2("NumeroImeiSim2"),
    TIPO_CONEXAO("TipoConexao"),
    TIPO_TRANSACAO_CANCELAMENTO("TipoTransacaoCancelamento"),
    DADOS_SPLIT("DadosSplit"),
    CARTAO_PREPAGO("CartaoPrePago"),
    CODIGO_PSP("CodigoPSP"),
    NOME_PSP("NomePSP"),
    NSU_REDE_ADICIONAL("NSURedeAdicional"),
    DATA_PARCELA1("DataPrimeiraParcela"),
    VALOR_PARCELA1("ValorPrimeiraParcela"),
    VALOR_ENTRADA("ValorEntrada"),
    DATA_PRE_DATADO("DataPreDatado"),
    END_TO_END_ID("CodigoEndToEnd"),
    DELAY_LEITURA_CTLS("DelayLeituraCtls"),
    METODO_PAGAMENTO_QR("MetodoPagamentoQR"),
    JSON_DADOS_ADICIONAIS_QR("JSONDadosAdicionaisQR"),
    JSON_INTEGRACAO_QR("JSONIntegracaoQR"),
    NUMERO_CARTAO_AUTOMACAO("NumeroCartaoAutomacao"),
    VALIDADE_CARTAO_AUTOMACAO("ValidadeCartaoAutomacao"),
    CODIGO_BANDEIRA_AUTOMACAO("CodigoBandeiraAutomacao"),
    CODIGO_PLANO_AUTOMACAO("CodigoPlanoAutomacao"),
    PLANOS_PAGAMENTO("DadosPlanosRetorno"),
    TOKEN_OPERACAO("TokenOperacao"),
    MENSAGEM_IDLE_PINPAD("MensagemIdlePinpad");

    /**
     * The field is final and set only in the constructor, so each constant's key is fixed once the
     * enum loads.
     */
    private final String value;

    ParameterType(String s) {
        value = s;
    }

    public String getValue() {
        return value;
    }

    /**
     * name() still returns the constant name. Only toString is replaced by the key, so logging or
     * concatenating a constant shows the key.
     */
    @Override
    public String toString() {
        return value;
    }
}

/*
 * Declares the prompt and display callbacks that an implementing class must supply. The abstract
 * methods that return a value use CRetorno, except the three that return int. Five default methods
 * let an implementation skip them: initRenvaFenService reports false, entraDados gives an empty
 * string, and the other three do nothing.
 */
package com.belrelia.dtefmobile;

public interface CDTEFMobilePromptX {

    int operacaoCancelada();
    CRetorno entraValorEx(String szCabecalho, String szMensagem, String szSeparadorDecimal, String szMascara, String szValorDefault);
    CRetorno entraString(String szMensagem1, int iTamanhoTela1, String szMensagem2, int iTamanhoTela2, int iTamanhoMinimo, int iTamanhoMaximo);
    CRetorno entraNumero(String szCabecalho, String szMensagem1, String szMensagem2, String szMascara, int iTamanhoMinimo, int iTamanhoMaximo, int iUsarCRC);
    CRetorno entraCartao(String szCabecalho, String szMensagem, int nTipoPerguntaCartao, int iDigitalizar);
    /**
     * An overload with only a header and a message; how it relates to the four-argument form is up
     * to the implementation.
     */
    CRetorno entraCartao(String szCabecalho, String szMensagem);
    CRetorno entraData(String szRotulo, String szMensagem);
    CRetorno entraMascara(boolean exibirDialogo, int tamMensagemCliente, int tamPromptDigitado, int timeout, boolean aguardarInicio, String cabecalho, String mensagemCliente, String promptDigitacao, boolean limpaPromptDigitacao);
    CRetorno selecionaOpcaoEx(String szRotulo, String szMensagem, int iOpcaoDefault, String STR_opcoes);
    CRetorno entraDataValidade(String szRotulo, String szMensagem);
    CRetorno selecionaOpcao(String szRotulo, String szMensagem, int iOpcaoDefault);
    CRetorno entraCodigoSeguranca(String szRotulo, String szMensagem, int iTimeOut);
    CRetorno entraValor(String szCabecalho, String szMensagem, String szSeparadorDecimal, String szMascara);
    int solicitaConfirmacao(String szRotulo);
    int setaOperacaoCancelada(boolean usuarioCancelou);
    void displayErro(String mensagem);
    void mensagem(String mensagem);
    void mensagemAlerta(String mensagem);
    void displayTerminal(String mensagem);
    void limpaDisplayTerminal();
    void beep();

    default boolean initRenvaFenService(){
        return false;
    }

    default void displayQRCode(String template, String code, String tags){}

    default void displayConsumidor(String s){}

    default void setaInfoTransacaoCorrente(int codigoRedeAra, String nomeAdministradora) {}

    /**
     * Returns an empty string when not overridden, whatever command value is given.
     */
    default String entraDados(int cmdDetalhesObtemDados) {
        return "";
    }
}

package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

/**
 * Micro-operation that captures the down payment (valor de entrada), from the integration or the
 * keyboard. The value must be strictly below the transaction value.
 */
public class MicCapturaValorEntrada {

    //constantes
    public static final String FILLED = "FILLED";
    public static final String SUCESS = "SUCESS";
    public static final String USERCANCEL = "USERCANCEL";
    public static final String UNECESSARY = "UNECESSARY";
    public static final String VALUE_NOT_VALID = "VALUE_NOT_VALID";
    public static final String VALUE_NOT_VALID_AC = "VALUE_NOT_VALID_AC";

    public MicCapturaValorEntrada() {
		super();
	}

	/**
     * o servico tem que informar se precisa capturar valor da entrada atraves do isEntrada
     * @param p - processo
     * @return String - A String de volta segue a seguinte convencao:
     *      FILLED: o valor da entrada ja estava preenchido
     *      SUCESS: o valor da entrada obtido é um valor valido
     *      UNECESSARY: ele sai logo no primeiro if, ou seja, a operacao nao precisava pegar o valor da entrada
     *      USERCANCEL: o usuario apertou que deseja abortar a aprovacao
     *      VALUE_NOT_VALID: o usuario digitou um valor incorreto para a entrada, mas que pode ser trocado
     *      VALUE_NOT_VALID_AC: o valor da entrada enviado pela integracao é invalido
     * @throws ExcecaoApiAc
     */
    public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoApiAc {
        InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
        //1 pegar o entrada atual na sessao
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
  //    2a se get.isEntrada!=true, Return UNECESSARY
        if (!Contexto.getContexto().getSaidaApiTefC().isEntrada()) {
            return UNECESSARY;
        }
        // The peripheral is only fetched once the service has asked for an entry.
        ControladorPerifericos periferico = p.getPerifericos();
        //2 se ele for diferente de null retornar fim fluxo
        if (entradaApiTefC.getValorEntrada() != null) {
            return FILLED;
        }
        // An integration-controlled value is checked against the transaction value. On failure
        // only the integration error is set and valorEntrada stays null.
        if(Contexto.getContexto().getEntradaIntegracao() != null &&
                Contexto.getContexto().getEntradaIntegracao().isValorEntradaCtrl()) {
            if(!this.isValidaValorEntrada(entradaApiTefC.getValorTransacao(),
                    Contexto.getContexto().getEntradaIntegracao().getValorEntrada())) {
                // Sinaliza erro da integracao
                Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
                        CodigoErroIntegracaoEnum.CAPVALENT_VALOR_INVALIDO1,
                        inter.getMessage("CAPVALENT_VALOR_INVALIDO1") + " " +
                        inter.getMessage("CAPVALENT_VALOR_INVALIDO2")));
                return VALUE_NOT_VALID_AC;
            }
            entradaApiTefC.setValorEntrada(Contexto.getContexto().getEntradaIntegracao().getValorEntrada());
        } else {
            LayoutDisplay layout = new LayoutDisplay();
            layout.addLinha(new Linha(inter.getMessage("CAPVALENT_ENTRADA")));
            layout.addLinha(new Linha(inter.getMessage("CAPVALENT_VALOR")));
            //captura o valor da entrada pelo teclado
            EventoTeclado f = (EventoTeclado) periferico.capturaDado(layout,
                    ConstantesApiAc.CAP_VALOR_ENTRADA, false, 8, false);
            // VOLTA on the capture screen cancels the whole step.
            if ("VOLTA".equals(f.getTeclaFinalizadora())) {
                return USERCANCEL;
            }
            // Only the digits typed this time are used, taken from the end of the read string.
            String valorString = f.getStringLida().substring(
                    f.getStringLida().length() - f.getNumCaracteresDigitados());
            // Nothing typed becomes "000", i.e. 0.00. That passes validation whenever the
            // transaction value is positive, so a zero entry is accepted here.
            valorString = valorString.equals("") ? "000" : valorString;
            // Digits are cents: "12345" becomes 123.45.
            BigDecimal valorEntrada = new BigDecimal(valorString).movePointLeft(2);
            if (!this.isValidaValorEntrada(entradaApiTefC.getValorTransacao(), valorEntrada)) {
                String botao = exibeMensagem(periferico, inter.getMessage("CAPVALENT_VALOR_INVALIDO1"),
                        inter.getMessage("CAPVALENT_VALOR_INVALIDO2"));
                // Only ENTRA on the error screen returns VALUE_NOT_VALID, letting the flow ask
                // again; any other key cancels.
                if (botao.equals("ENTRA")) {
                    return VALUE_NOT_VALID;
                } else {
                    return USERCANCEL;
                }
            }
            entradaApiTefC.setValorEntrada(valorEntrada);
        }
        return SUCESS;
    }

    /**
    * Exibe uma mensagem de duas linhas pro usuario e devolve a tecla finalizadora.
    * @param periferico
    * @param linha1
    * @param linha2
    * @return String
     * @throws ExcecaoNaoLocal
     */
    private String exibeMensagem(ControladorPerifericos periferico, String linha1, String linha2) throws ExcecaoNaoLocal {
        LayoutDisplay layout = new LayoutDisplay();
        layout.addLinha(new Linha(linha1));
        layout.addLinha(new Linha(linha2));
        return (((EventoTeclado)periferico.confirmaDado(layout)).getTeclaFinalizadora());
    }

    /**
     * verifica se a entrada eh valida: a entrada deve ser menor que o valor total
     * @param valorTransacao
     * @param entrada
     * @return
     */
    public boolean isValidaValorEntrada(BigDecimal valorTransacao, BigDecimal entrada) {
        // BigDecimal.compareTo returns -1, 0 or 1, so this rejects entry >= transaction. For a
        // transaction of 100.00, 100.00 is rejected and 99.99 accepted. A null argument throws
        // NullPointerException, so the transaction value must already be set.
        if (entrada.compareTo(valorTransacao) == 0 || entrada.compareTo(valorTransacao) == 1) {
            return false;
        }
        return true;
    }
}

package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

/**
 * Same capture rules as MicCapturaValorEntrada, but the success result is spelled SUCCESS.
 */
public class MicCapturaValorEntradaIATA {

    //constantes
    public static final String FILLED = "FILLED";
    /**
     * Callers must match "SUCCESS" here, unlike the "SUCESS" returned by the other capture steps.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String USERCANCEL = "USERCANCEL";
    public static final String UNECESSARY = "UNECESSARY";
    public static final String VALUE_NOT_VALID = "VALUE_NOT_VALID";
    public static final String VALUE_NOT_VALID_AC = "VALUE_NOT_VALID_AC";

    public MicCapturaValorEntradaIATA() {
		super();
	}

	/**
     * o servico tem que informar se precisa capturar valor da entrada atraves do isEntrada
     * @param p - processo
     * @return String - A String de volta segue a seguinte convencao:
     *      FILLED: o valor da entrada ja estava preenchido
     *      SUCCESS: o valor da entrada obtido é um valor valido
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

        // Read before the isEntrada check; a null output object throws NullPointerException there.
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        // Integration input is read once. Null, or a value not controlled by the integration,
        // sends the flow to the keyboard.
        EntradaCTFClientCtrl entrada = Contexto.getContexto().getEntradaIntegracao();

        //2a se get.isEntrada!=true, Return UNECESSARY
        if (!saidaApiTefC.isEntrada()) {
            return UNECESSARY;
        }

        //2 se ele for diferente de null retornar fim fluxo
        ControladorPerifericos periferico = p.getPerifericos();
        if (entradaApiTefC.getValorEntrada() != null) {
            return FILLED;
        }

        if (entrada != null &&
                entrada.isValorEntradaCtrl()) {
            // The integration value is validated before being stored, so an invalid value never
            // reaches the TEF input.
            if(!this.isValidaValorEntrada(entradaApiTefC.getValorTransacao(), entrada.getValorEntrada())) {
                // Sinaliza erro da integracao
                Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
                        CodigoErroIntegracaoEnum.CAPVALENT_VALOR_INVALIDO1,
                        inter.getMessage("CAPVALENT_VALOR_INVALIDO1") + " " +
                        inter.getMessage("CAPVALENT_VALOR_INVALIDO2")));
                return VALUE_NOT_VALID_AC;
            }
            entradaApiTefC.setValorEntrada(entrada.getValorEntrada());
        } else {
            LayoutDisplay layout = new LayoutDisplay();
            layout.addLinha(new Linha(inter.getMessage("CAPVALENT_ENTRADA")));
            layout.addLinha(new Linha(inter.getMessage("CAPVALENT_VALOR")));
            //captura o valor da entrada pelo teclado
            EventoTeclado f = (EventoTeclado) periferico.capturaDado(layout,
                    ConstantesApiAc.CAP_VALOR_ENTRADA, false, 8, false);
            // VOLTA cancels without storing anything.
            if ("VOLTA".equals(f.getTeclaFinalizadora())) {
                return USERCANCEL;
            }
            // Keeps the trailing characters typed in this capture. For example, read "00000750"
            // with 3 typed gives "750", i.e. 7.50.
            String valorString = f.getStringLida().substring(
                    f.getStringLida().length() - f.getNumCaracteresDigitados());
            // An empty entry becomes 0.00, which passes validation for any positive transaction
            // value.
            valorString = valorString.equals("") ? "000" : valorString;
            BigDecimal valorEntrada = new BigDecimal(valorString).movePointLeft(2);
            if (!this.isValidaValorEntrada(entradaApiTefC.getValorTransacao(), valorEntrada)) {
                String botao = exibeMensagem(periferico, inter.getMessage("CAPVALENT_VALOR_INVALIDO1"),
                        inter.getMessage("CAPVALENT_VALOR_INVALIDO2"));
                // ENTRA allows a retry through VALUE_NOT_VALID; any other key ends with
                // USERCANCEL.
                if (botao.equals("ENTRA")) {
                    return VALUE_NOT_VALID;
                } else {
                    return USERCANCEL;
                }
            }
            entradaApiTefC.setValorEntrada(valorEntrada);
        }
        return SUCCESS;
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
        // Valid only when entry < transaction: for a transaction of 50.00, 49.99 passes and 50.00
        // fails. Null arguments throw NullPointerException.
        return (entrada.compareTo(valorTransacao) != 0 && entrada.compareTo(valorTransacao) != 1);
    }

}

package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.Parcela;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Micro-operation that captures the installment value (valor da parcela), from the integration or
 * the keyboard. Entry plus all installments must not exceed the transaction value.
 */
public class MicCapturaValorParcela {

    //constantes
    public static final String FILLED = "FILLED";
    public static final String SUCESS = "SUCESS";
    public static final String USERCANCEL = "USERCANCEL";
    public static final String UNECESSARY = "UNECESSARY";
    public static final String VALUE_NOT_VALID = "VALUE_NOT_VALID";
    public static final String VALUE_NOT_VALID_AC = "VALUE_NOT_VALID_AC";

    public MicCapturaValorParcela() {
		super();
	}

	/**
     * obtem o valor da parcela, vindo da integracao ou digitado pelo usuario
     * @param p - processo
     * @return String - resultado da captura
     * @throws ExcecaoApiAc
     */
    public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoApiAc {
        InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

        //se get.isParcela!=true, return UNECESSARY.
        if (!Contexto.getContexto().getSaidaApiTefC().isParcela()) {
            return UNECESSARY;
        }

        ControladorPerifericos controlaPeriferico = p.getPerifericos();

        // With integration-controlled installments only the first Parcela's value is validated.
        // The stored value is that Parcela's value.
        if(Contexto.getContexto().getEntradaIntegracao() != null &&
                Contexto.getContexto().getEntradaIntegracao().isParcelasCtrl()) { // Parcelas controladas pela integracao
            Collection<Parcela> parcelas = Contexto.getContexto().getEntradaIntegracao().getParcelas();
            // A null or empty collection falls through to the integration error below.
            if(parcelas != null && !parcelas.isEmpty()) {
                Parcela primParcela = parcelas.iterator().next();
                if(isValidaValorParcela(Contexto.getContexto().getEntradaApiTefC().getValorTransacao(), primParcela.getValor())) {
                    Contexto.getContexto().getEntradaApiTefC().setValorParcela(primParcela.getValor());
                    return SUCESS;
                }
            }
            // Sinaliza erro da integracao
            Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
                    CodigoErroIntegracaoEnum.CAPVAL1PAR_VALOR_INVALIDO,
                    inter.getMessage("CAPVALPAR_VALOR_INVALIDO")));
            return VALUE_NOT_VALID_AC;
        } else {
            //captura o valor da parcela pelo teclado
            EventoTeclado f = (EventoTeclado) controlaPeriferico.capturaDado(new LayoutDisplay(
                    inter.getMessage("CAPVALPAR_VALOR_ENTRADA")), ConstantesApiAc.CAP_VALOR_PARCELA, false);
            if ("VOLTA".equals(f.getTeclaFinalizadora())) {
                return USERCANCEL;
            }
            String valorString = f.getStringLida().substring(f.getStringLida().length() - f.getNumCaracteresDigitados());
            // An empty entry becomes 0.00, which passes whenever the entry alone does not exceed
            // the total.
            valorString = valorString.equals("") ? "000" : valorString;
            BigDecimal valorParcela = new BigDecimal(valorString).movePointLeft(2);
            // The check reads entry and installment count from the context, so both must be
            // captured before this step.
            if (!this.isValidaValorParcela(Contexto.getContexto().getEntradaApiTefC().getValorTransacao(), valorParcela)) {
                String botao = exibeMensagem(controlaPeriferico,
                        inter.getMessage("CAPVALPAR_VALOR_INVALIDO"));
                // ENTRA allows a retry through VALUE_NOT_VALID; any other key cancels.
                if (botao.equals("ENTRA")) {
                    return VALUE_NOT_VALID;
                } else {
                    return USERCANCEL;
                }
            }
            Contexto.getContexto().getEntradaApiTefC().setValorParcela(valorParcela);
        }
        return SUCESS;
    }

    /**
     * Exibe uma mensagem pro usuario e devolve a tecla finalizadora.
     * @param controlaPeriferico
     * @param texto
     * @return String
     * @throws ExcecaoNaoLocal
     */
    private String exibeMensagem(ControladorPerifericos controlaPeriferico, String texto)
            throws ExcecaoNaoLocal {
        return (((EventoTeclado)controlaPeriferico.confirmaDado(new LayoutDisplay(texto))).getTeclaFinalizadora());
    }

    /**
     * verifica se a parcela é valida:
     * valor total - parcela * numParcelas - entrada >= 0
     * @param valorTransacao
     * @param parcela
     * @return
     */
    public boolean isValidaValorParcela(BigDecimal valorTransacao, BigDecimal parcela) {
        // sem valor de entrada, considera entrada zero
        BigDecimal valorEntrada = Contexto.getContexto().getEntradaApiTefC().getValorEntrada();
        int numeroParcelas = Contexto.getContexto().getEntradaApiTefC().getNumeroParcelas();
        // A missing entry counts as zero.
        valorEntrada = (valorEntrada == null) ? new BigDecimal(0) : valorEntrada;
        // Example: total 300.00, entry 50.00, 5 installments. 50.00 gives 300.00 and is valid;
        // 50.01 gives 300.05 and is rejected. With 0 installments only the entry is checked.
        BigDecimal valorAux = valorEntrada.add(parcela.multiply(new BigDecimal(numeroParcelas)));
        // entrada mais parcelas nao pode passar do valor da transacao
        return (valorAux.compareTo(valorTransacao) != 1);

    }
}

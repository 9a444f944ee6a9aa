/*
 * Captures the document value for a transaction and stores it in the context's EntradaApiTefC,
 * taking it from the integration input, from a legacy calculation or from the keypad. execute is
 * meant to run more than once against the shared Contexto. When the output requires confirmation,
 * the first run stores the typed value, sets the confirmaValorDocumento flag and returns
 * CONFIRM_VALUE, and a later run compares a second value with the stored one. Keypad reads go
 * through solicitaValorUsuario, which signals cancel or bad input with the two inner exceptions,
 * while exibeMensagem shows a message and waits for a key.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.TrataLegadoUtil;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaValorDocumentoCorBan {

    /**
     * execute reports each outcome as one of these strings; INVALID_CONFIRMATION_AC is returned
     * only after an integration error has been recorded in the context with setErroIntegracao.
     */
    public static final String FILLED               = "FILLED";
    public static final String SUCESS               = "SUCESS";
    public static final String CONFIRM_VALUE        = "CONFIRM_VALUE";
    public static final String USER_CANCEL          = "USER_CANCEL";
    public static final String INVALID_NUMBER       = "INVALID_NUMBER";
    public static final String INVALID_CONFIRMATION = "INVALID_CONFIRMATION";
    public static final String INVALID_CONFIRMATION_AC = "INVALID_CONFIRMATION_AC";
    public static final String ERROR_AC = "ERROR_AC";

    /**
     * The logger is registered under CTFClientCore's class, so its output lands in that class's
     * log category.
     */
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

    public MicCapturaValorDocumentoCorBan() {
		super();
	}

	/**
     * obtem o valor do documento, vindo da integracao, do legado
     * ou manualmente digitado pelo usuario, e o confirma quando exigido.
     * atribuir a entradaApiTefC.setValorDocumento
     * @param p - processo
     * @return String - resultado da captura
     * @throws ExcecaoNaoLocal
     */
    public String execute(com.fensaro.ctfclient.operacoes.Process p) throws ExcecaoNaoLocal {
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        ControladorPerifericos periferico = p.getPerifericos();
        // Filled only when there is no integration input; the branches below treat a non-null
        // value as meaning a legacy value exists.
        BigDecimal valorLegado = null;

        // For card bill payment with no transaction value yet and an integration-controlled
        // amount, the integration value becomes both the transaction value and the document value,
        // and every check below is skipped.
        if(Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PAGAMENTO_FATURA_CARTAO.getDescription()) &&
                entradaApiTefC.getValorTransacao() == null &&
                Contexto.getContexto().getEntradaIntegracao() != null &&
                Contexto.getContexto().getEntradaIntegracao().isValorTransacaoCtrl()) {
            logger.info("Assumindo o valor da integração como o da transação e do documento");
            entradaApiTefC.setValorTransacao(Contexto.getContexto().getEntradaIntegracao().getValorTransacao());
            entradaApiTefC.setValorDocumento(Contexto.getContexto().getEntradaIntegracao().getValorTransacao());
            return SUCESS;
        }

        // After confirmation has been requested the flag is true, so a run with a stored value
        // falls through to the comparisons below instead of returning FILLED.
        if (entradaApiTefC.getValorDocumento() != null && !Contexto.getContexto().isConfirmaValorDocumento()) {
            //valor ja preenchido e a confirmacao ainda nao foi pedida
            return FILLED;
        }

        if(Contexto.getContexto().getEntradaIntegracao() != null) {
            //valor do documento controlado pela integracao
            if (Contexto.getContexto().getEntradaIntegracao().isValorTransacaoCtrl()) {
                if(entradaApiTefC.getValorDocumento() != null) {
                    // compareTo ignores scale, so 10.0 and 10.00 match here.
                    if (Contexto.getContexto().getEntradaIntegracao().getValorTransacao().compareTo(entradaApiTefC.getValorDocumento()) == 0) {
                        return SUCESS;
                    }
                    // Verifica que o valor enviado pela integracao eh diferente do digitado no AC
                    Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CAPVALDOC_INVALID_CONFIRMATION, inter.getMessage("CAPVALDOC_INVALID_CONFIRMATION")));
                    return INVALID_CONFIRMATION_AC;
                } else {
                    // With no stored value, the integration value is taken as it is.
                    entradaApiTefC.setValorDocumento(Contexto.getContexto()
                            .getEntradaIntegracao().getValorTransacao());
                }
            }
        } else {
            //consulta do legado para encontrar valorDocumento
            valorLegado = TrataLegadoUtil.calculaValorTransacao(p);
        }

        if(Contexto.getContexto().getEntradaIntegracao() != null &&
                Contexto.getContexto().getEntradaIntegracao().isValorTransacaoCtrl()) {
            // equals, unlike the compareTo check above, also requires the same scale, so 2.0 does
            // not equal 2.00.
            if(Contexto.getContexto().getEntradaIntegracao().getValorTransacao().equals(entradaApiTefC.getValorDocumento())) {
                return SUCESS;
            } else {
                Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
                        CodigoErroIntegracaoEnum.CAPVALDOC_INVALID_CONFIRMATION,
                        inter.getMessage("CAPVALDOC_INVALID_CONFIRMATION")));
                return INVALID_CONFIRMATION_AC;
            }
        }

        // On the first run (flag false) the value always comes from the keypad, even when a legacy
        // value exists; on the second run a legacy value, when present, is used as the confirming
        // value.
        if (saidaApiTefC != null && saidaApiTefC.isExigeConfirmacaoValorDocumento()) {
            BigDecimal valor = null;
            if (valorLegado != null && Contexto.getContexto().isConfirmaValorDocumento()) {
                valor = valorLegado;
            } else {
                try {
                    valor = solicitaValorUsuario(periferico);
                } catch (userCancelException e) {
                    return USER_CANCEL;
                } catch (invalidNumberException e) {
                    return INVALID_NUMBER;
                }
            }

            // Example: typing 1500 stores 15.00 and returns CONFIRM_VALUE. On the next run, typing
            // 1500 again gives SUCESS, while typing 1400 goes to the mismatch branch.
            if (!Contexto.getContexto().isConfirmaValorDocumento()) {
                entradaApiTefC.setValorDocumento(valor);
                Contexto.getContexto().setConfirmaValorDocumento(true);
                return CONFIRM_VALUE;
            } else { //exige confirmacao e ja pediu confirmacao uma vez
                // Keypad values always have scale 2, so a legacy value of 15.0 would not match a
                // stored 15.00.
                if (valor.equals(entradaApiTefC.getValorDocumento())) {
                    return SUCESS;
                } else {
                    // A mismatch with a legacy value is reported to the integration instead of
                    // prompting the user.
                    if (valorLegado != null) {
                        // Verifica que o valor enviado pelo legado eh diferente do digitado no AC
                        Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CAPVALDOC_INVALID_CONFIRMATION, inter.getMessage("CAPVALDOC_INVALID_CONFIRMATION")));
                        return INVALID_CONFIRMATION_AC;
                    }

                    //exibe o erro de confirmacao; VOLTA cancela a operacao
                    if ("VOLTA".equals(((EventoTeclado)exibeMensagem(periferico, inter.getMessage("CAPVALDOC_INVALID_CONFIRMATION"))).getTeclaFinalizadora())) {
                        return USER_CANCEL;
                    }

                    // If the value had not been captured earlier, clearing it and the flag makes
                    // the next run start over at the first-run step. Otherwise the stored value is
                    // kept and the next run asks only for the confirmation again.
                    if (!Contexto.getContexto().isValorDocumentoCapturado()) {
                        // valor nao capturado previamente: descarta e volta a pedir a confirmacao
                        entradaApiTefC.setValorDocumento(null);
                        Contexto.getContexto().setConfirmaValorDocumento(false);
                    }
                    return INVALID_CONFIRMATION;
                }
            }
        } else {
            // Reached only with the flag already true, because the check at the top returns FILLED
            // otherwise; the stored value is shown for acknowledgement rather than retyped.
            if (entradaApiTefC.getValorDocumento() != null) { //valor do documento ja foi capturado antes e nao precisa confirmacao
                if (valorLegado != null && !valorLegado.equals(entradaApiTefC.getValorDocumento())) {
                    // Verifica que o valor enviado pelo legado eh diferente do digitado no AC
                    Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CAPVALDOC_INVALID_CONFIRMATION, inter.getMessage("CAPVALDOC_INVALID_CONFIRMATION")));
                    return INVALID_CONFIRMATION_AC;
                }

                // The pattern gives two decimals with grouping, for example 1234.5 as 1,234.50,
                // with symbols following the default locale.
                java.text.DecimalFormat df = new java.text.DecimalFormat("#,##0.00");
                String texto = inter.getMessage("CAPVALDOC_DOC_VALUE") + " " + df.format(entradaApiTefC.getValorDocumento());

                if ("VOLTA".equals(((EventoTeclado)exibeMensagem(periferico, texto)).getTeclaFinalizadora())) {
                    return USER_CANCEL;
                }
                // The accepted value is passed to the two-argument legacy calculation; its result
                // is not used here.
                TrataLegadoUtil.calculaValorTransacao(p, entradaApiTefC.getValorDocumento());
                return SUCESS;
            } else {
                // A legacy value found earlier is accepted without prompting.
                if (valorLegado == null) {
                    try {
                        valorLegado = solicitaValorUsuario(periferico);
                    } catch (userCancelException e) {
                        return USER_CANCEL;
                    } catch (invalidNumberException e) {
                        return INVALID_NUMBER;
                    }
                }

                entradaApiTefC.setValorDocumento(valorLegado);
                TrataLegadoUtil.calculaValorTransacao(p, valorLegado);
                return SUCESS;
            }
        }
    }

    /**
     * solicita ao usuario o valor do Documento manualmente. cancelar-> userCancelException
     * @throws ExcecaoNaoLocal
    * @throws invalidNumberException
     */
    private BigDecimal solicitaValorUsuario(ControladorPerifericos periferico) throws ExcecaoNaoLocal, userCancelException, invalidNumberException {
        String pedirValor = this.inter.getMessage("CAPVALDOC_TITLE");
        EventoTeclado f = (EventoTeclado) periferico.capturaDado(new LayoutDisplay(pedirValor),
                ConstantesApiAc.CAP_VALOR_DOCUMENTO, false);
        // VOLTA becomes userCancelException, which execute maps to USER_CANCEL.
        if ("VOLTA".equals(f.getTeclaFinalizadora())) {
            throw new userCancelException();
        }   //exige que nao se digite 0
        // The read string can hold more than the entry, so only its last getNumCaracteresDigitados
        // characters are kept as the typed digits.
        String valorString = f.getStringLida().substring(f.getStringLida().length() - f.getNumCaracteresDigitados());
        if (valorString.equals("")) {
            throw new invalidNumberException();
        }
        BigDecimal valor = new BigDecimal(valorString);
        // Digits-only text parses with scale 0, so "0" or "000" equals new BigDecimal(0) and is
        // rejected, which execute reports as INVALID_NUMBER.
        if (valor.equals(new BigDecimal(0))) {
            throw new invalidNumberException();
        }
        // The entry is in cents: "1500" becomes 15.00 and "5" becomes 0.05.
        return valor.movePointLeft(2);
    }


    /**
    * Exibe uma mensagem pro usuario e aguarda a tecla de confirmacao.
    * @param periferico
    * @param texto
    * @return EventoDispositivoEntrada
     * @throws ExcecaoNaoLocal
     */
    private EventoDispositivoEntrada exibeMensagem(ControladorPerifericos periferico, String texto)
            throws ExcecaoNaoLocal {
        // Callers cast the returned event to EventoTeclado to read the key that closed the
        // message.
        return periferico.confirmaDado(new LayoutDisplay(texto));
    }

    //excecoes internas do fluxo de captura
    class userCancelException extends Exception {
        /**
         * Both inner exceptions carry no data; they only let solicitaValorUsuario report cancel or
         * bad input, which execute turns into result codes.
         */
        private static final long serialVersionUID = 1L;
    }

    class invalidNumberException extends Exception {
        private static final long serialVersionUID = 2L;
    }
}

package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.TrataLegadoUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe que define o valor do documento CorBan.
 *
 *
 */
public class MicAlterarValorDocumentoCorBan {

    public static final String UNECESSARY = "UNECESSARY";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String INVALID_NUMBER = "INVALID_NUMBER";
    public static final String SUCCESS = "SUCCESS";
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

    /**
     * Execucao da micro operacao de alteracao do valor do documento.
     * 
     * @return
     * @throws ExcecaoNaoLocal
     */
    public String execute(Process process) throws ExcecaoNaoLocal {
        
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        SaidaApiTefC SaidaTEF = Contexto.getContexto().getSaidaApiTefC();
        
        BigDecimal valorDocumento = new BigDecimal(0);
        // A positive transaction value from the CTF takes priority over the value already on the
        // entrada.
        if (SaidaTEF != null && SaidaTEF.getValorTransacao() != null && SaidaTEF.getValorTransacao().doubleValue() > 0) {
            
        	valorDocumento = SaidaTEF.getValorTransacao();
            
            // When the total is already calculated, the transaction value includes discount and
            // surcharge, so they are removed. For example 95 + discount 10 - surcharge 5 =
            // document 100.
            if (SaidaTEF.isValorTotalJaCalculado()) {
            	
                logger.info("Calculando o valor do documento a partir do valor do CTF, valorTransacao: " + valorDocumento);
                
                if (SaidaTEF.getValorDesconto() != null) {
                    valorDocumento = valorDocumento.add(SaidaTEF.getValorDesconto());
                    logger.info( "desconto: " + SaidaTEF.getValorDesconto() );
                }
                
                if (SaidaTEF.getValorAcrescimo() != null) {
                    valorDocumento = valorDocumento.subtract(SaidaTEF.getValorAcrescimo());
                    logger.info( "acréscimo: " + SaidaTEF.getValorAcrescimo() );
                }
            
            }

            logger.info("Valor do documento calculado: " + valorDocumento );
            
            entradaApiTefC.setValorDocumento(valorDocumento);
            
        } else if (SaidaTEF != null && entradaApiTefC.getValorDocumento() != null && (!SaidaTEF.isDesconsiderarValorDocumentoCodigoBarras())) {
            
        	// Otherwise the value already on the entrada is kept, unless the reply says to
        	// disregard the barcode value. In that case the start value stays zero.
        	valorDocumento = entradaApiTefC.getValorDocumento();
        }
        
        
        if (SaidaTEF != null && SaidaTEF.isPermiteAlteracaoValorCorban()) {

            ControladorPerifericos perif = process.getPerifericos();

            // Captura novo valor do usuario
            BigDecimal novoValorDocumento;
            try {
                novoValorDocumento = solicitaValorUsuario(perif,valorDocumento);
            } catch (userCancelException e) {
                return USER_CANCEL;
            } catch (invalidNumberException e) {
                return INVALID_NUMBER;
            }
            
            // Testa se o valor do documento foi alterado
            if (novoValorDocumento.equals(valorDocumento)) {
                logger.info("Valor do documento não alterado");

            } else {
                logger.info("Valor do documento alterado de '" + valorDocumento + "' para '" + novoValorDocumento + "'");

                // Atualiza o valor do documento
                entradaApiTefC.setValorDocumento(novoValorDocumento);

                // se o valor da transacao e o valor total e necessario recalcula-lo
                BigDecimal novoValorTransacao;
                // This is the inverse of the calculation above. For example document 100 -
                // discount 10 + surcharge 5 = transaction 95.
                if (SaidaTEF.isValorTotalJaCalculado()) {
                    novoValorTransacao = novoValorDocumento;

                    if (SaidaTEF.getValorDesconto() != null) {
                        novoValorTransacao = novoValorTransacao.subtract(SaidaTEF.getValorDesconto());
                    }
                    if (SaidaTEF.getValorAcrescimo() != null) {
                        novoValorTransacao = novoValorTransacao.add(SaidaTEF.getValorAcrescimo());
                    }

                    logger.info("Novo Valor da transação: '" + novoValorTransacao + "'");
                } else {
                    novoValorTransacao = novoValorDocumento;
                }

                // The saida is updated as well as the entrada, so later steps read the new
                // transaction value.
                SaidaTEF.setValorTransacao(novoValorTransacao);

                TrataLegadoUtil.calculaValorTransacao(process, novoValorDocumento);
            }
            
            return SUCCESS;
        } else {
            return UNECESSARY;
        }
    }

    /**
     * Exibe uma CAPVALDOC.XML ao usuario e tenta recuperar um valor digitado
     * como BigDecimal.
     * 
     * @param perif
     * @return
     * @throws userCancelException 
     */
    private BigDecimal solicitaValorUsuario(ControladorPerifericos perif, BigDecimal valorAtual) throws ExcecaoNaoLocal, userCancelException, invalidNumberException {
        // With a zero value the keyboard starts from "0000", which is trimmed below to "0".
        String inicial = "0000";
        if (!valorAtual.equals(new BigDecimal(0))) {
            // The value must have two decimal places. For example 12.34 x 100 = "1234.00", and
            // dropping the last 3 characters leaves "1234".
            inicial = valorAtual.multiply(new BigDecimal(100)).toString();
        }

        // REMOVENDO OS ULTIMOS 3 CARACTERES PARA QUE NA LEITURA DO TECLADO OS MESMOS SEJAM E FIXOS.
        inicial = inicial.substring(0, inicial.length() - 3);

        // Capturar valor
        EventoTeclado eventoDoTeclado = (EventoTeclado)perif.capturaDado(
              new LayoutDisplay(inter.getMessage("CAPVALDOC_TITLE"))
            , ConstantesApiAc.CAP_VALOR_DOCUMENTO
            , false, inicial, new long[] {1});

        // Testa se a tecla usada foi a de volta
        if ("VOLTA".equals(eventoDoTeclado.getTeclaFinalizadora())) {
            throw new userCancelException();
        }

        /*
         * 		le a quantidade de digitos introduzidos pelo usuario
         *      a partir da direita para a esquerda da string passada para leitura
         *      
         * Ex:
         * <Valor:__ 0234
         * 
         * enviado		0234
         * retornado	____ 0234
         * 
         * qtde digitos	 4
         * 
         * inicio 		(strLength=8 - qtdeDigitada=4) = 4
         * 
         * inicio 	04										 ^
         * 
         * ultima posicao top									   ^
         * 
         * String = substring(4,8) = "0234"
         * 
         * 
         * Ex2:
         * <Valor:__ 0000
         * 
         * enviado		0000
         * retornado	____ 
         * 
         * qtde digitos	 0
         * 
         * inicio 	 	(strLength=8 - qtdeDigitada=0) = 8
         * 
         * ultima posicao top									    ^
         * 
         * String = substring(8,8) = ""
         */
        int indinicial = new Integer( eventoDoTeclado.getStringLida().length() -
                                      eventoDoTeclado.getNumCaracteresDigitados() ).intValue();
        String valorLido = eventoDoTeclado.getStringLida().substring(indinicial);

        BigDecimal novoValorDocumento;
        // If no digit is typed the read string is empty, and the step ends with INVALID_NUMBER.
        if (valorLido.equals("")) {
            throw new invalidNumberException();

        } else {
            novoValorDocumento = new BigDecimal(valorLido);

            // testa se o valor e valido
            if (novoValorDocumento.equals(new BigDecimal(0))) {
                // Zero is not accepted as a document value.
                throw new invalidNumberException();

            } else { // converte string para um decimal de duas casas.
                // Typed digits are cents. For example "1234" becomes 12.34.
                novoValorDocumento = novoValorDocumento.movePointLeft(2);
            }
        }
        return novoValorDocumento;
    }

    // Excecoes para usuario cancelou e valor invalido
    class userCancelException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    class invalidNumberException extends Exception {
        private static final long serialVersionUID = 2L;
    }

}

/*
 * Sends a cheque query or cheque guarantee request, with the operation code taken from the
 * context's operation type. The info payload is built by Cheque.montaEntradaConsultaCheque from
 * cheque, bank, account, document and phone fields, with CPF or CNPJ chosen by document type. The
 * timeout is fixed at 15, and the additional data holds the cheque date as year, month and day,
 * replaced by the CMC7 when one is present. A three-line waiting message is always shown; the
 * response is stored in the context and mapped to a result string.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.Cheque;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoConsultaCheque
{
    
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    
    public static final String ERROR = "ERROR";
    
    public static final String SUCESS = "SUCESS";
    public static final String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";
    
    public String execute(Process process) throws ExcecaoApiAc
    {
        InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
        SaidaApiTefC saida;
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        ControladorPerifericos perifericos = process.getPerifericos();
        
        // Throws IllegalStateException for any operation type other than cheque query or
        // guarantee, before any field is set.
        entrada.setOperacao(this.getCodigoTransacao(process));
        String cpfCnpj = "";
        
        // Type 1 selects the CNPJ and type 2 the CPF. Any other type leaves cpfCnpj as an empty
        // string rather than null.
        if (entrada.getTipoDocumento() == 1)
        {
            cpfCnpj = entrada.getCnpj();
        }
        else if (entrada.getTipoDocumento() == 2)
        {
            cpfCnpj = entrada.getCpf();
        }
        
        entrada.setInfo(Cheque.montaEntradaConsultaCheque(entrada.getNumeroCheque(), entrada.getBanco(), entrada.getAgencia(),
                entrada.getTipoDocumento(), cpfCnpj, entrada.getContaCorrente(), entrada.getPracaCompensacao(), entrada.getDdd(), entrada.getTelefone()));
        entrada.setTimeoutCtf(15);
        // Calendar months are zero-based, so 1 is added. The "00" pattern pads month and day to
        // two digits; for example, month index 2 and day 5 give "03" and "05". The year is not
        // padded.
        DecimalFormat dateFormat = new DecimalFormat("00");
        Calendar calendar = Calendar.getInstance();
        // The cheque date must already be set on the entry before this step.
        calendar.setTime(entrada.getDataCheque());
        String dataCheque = String.valueOf(calendar.get(Calendar.YEAR)) + dateFormat.format((calendar.get(Calendar.MONTH)) + 1)
                + dateFormat.format(calendar.get(Calendar.DATE));
        entrada.setAdicionais(dataCheque);
        
        // The CMC7 overwrites the date in the same additional-data field, so only one of them is
        // sent.
        if(entrada.getCmc7() != null)
        {
        	entrada.setAdicionais(entrada.getCmc7());
        }
        LayoutDisplay layoutDisplay = null;
        layoutDisplay = new LayoutDisplay();
        layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO1")));
        layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO2")));
        layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO3")));
        perifericos.imprimeDisplay(layoutDisplay);
        
        IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();
        saida = process.getApitef().solicitacao(identApiTefC, entrada);
        Contexto.getContexto().setSaidaApiTefC(saida);
        
        // A nonzero return is logged with the authorizer code. Code "0ER" gives
        // ERRO_TRANS_JA_EFETUADA, and anything else gives ERROR.
        if (saida.getRetorno() != 0) // Erro
        {
            logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
            
            if (saida.getCodigoRespostaAutorizadora().equals("0ER"))
            {
                return ERRO_TRANS_JA_EFETUADA;
            }
            else
            {
                return ERROR;
            }
        }
        
        // Output data is filled only on the success path, after the error branches have returned.
        VerifyContentUtil.preencheDadosSaida(saida);
        
        return SUCESS;
    }
    
    private String getCodigoTransacao(Process process)
    {
        String codigoTransacao = "";
        String tipoOperacao = Contexto.getContexto().getTipoOperacao();
        
        // The operation type must be non-null, since equals is called on it. The query maps to
        // "16", the guarantee to "17", and anything else throws IllegalStateException.
        if (tipoOperacao.equals(OperationEnum.OP_CONSULTA_CHEQUE.getDescription()))
        {
            codigoTransacao = "16";
        }
        else if (tipoOperacao.equals(OperationEnum.OP_GARANTIA_CHEQUE.getDescription()))
        {
            codigoTransacao = "17";
        }
        else
        {
            throw new IllegalStateException("Codigo da transação não encotrada");
        }
        
        return codigoTransacao;
    }
}

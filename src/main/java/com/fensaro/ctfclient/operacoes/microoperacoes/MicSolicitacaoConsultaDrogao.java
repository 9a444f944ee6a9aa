/*
 * Sends a query or payment request for one of three operation types. Complementary TEF data is
 * copied from the integration entry when both the entry and the data exist. Unless a host-denied
 * transaction is being resent, a waiting message is shown on the display and on the PIN device.
 * After solicitacao, the normal path stores the response, maps its return code and fills output
 * data on success. The resend path returns SUCCESS without storing or checking the response.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoConsultaDrogao
{
    public static final String ERROR = "ERROR";
    
    public static final String SUCCESS = "SUCCESS";
    
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    
    public String execute(Process process) throws ExcecaoApiAc
    {
        InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
        SaidaApiTefC saida;
        ControladorPerifericos perifericos = process.getPerifericos();
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        
        // Throws IllegalStateException for unsupported operation types, before anything is
        // displayed or sent.
        entrada.setOperacao(this.getCodigoTransacao(process));
        
        // Both null checks are needed. When either is null, the entry keeps whatever complementary
        // data it already held.
        if (Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().getDadosComplementaresTef() != null)
        {
            entrada.setDadosComplementaresTef(Contexto.getContexto().getEntradaIntegracao().getDadosComplementaresTef());
        }

		// PIN device presence is captured once here and guards the message set on that device
		// below.
		boolean isPresente = perifericos.getPin() != null ? true : false;

		if(!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost())
		{
			LayoutDisplay layoutDisplay = new LayoutDisplay();
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO1")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO2")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO3")));
			perifericos.imprimeDisplay(layoutDisplay);
		}

		// The PIN device gets its message only when it exists and this is not a resend.
		if (isPresente && !Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost())
        {
            perifericos.getPin().setMsgDisplay(internacionalizacaoUtil.getMessage("ENVIO_TITLE"));
        }
        
        saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);
        // The resend flag still comes from the previous context output, since that output has not
        // been overwritten. On a resend the new response is discarded.
        if(!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost())
        {
            Contexto.getContexto().setSaidaApiTefC(saida);
            
            // Any nonzero return is logged with the authorizer code and gives ERROR, with no
            // code-specific result.
            if(saida.getRetorno() != 0) // Erro
            {
                logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
                return ERROR;
            }
            
            // Output data is filled only for a zero return code.
            VerifyContentUtil.preencheDadosSaida(saida);
            
            return SUCCESS;
        }
        return SUCCESS;
    }
    
    /**
     * <pre>
     *  1. de acordo com o tipo de operacao(br.com.minonia.model.constants.OperationEnum)
     *    </pre>
     * 
     * @param process
     * @return Codigo da transacao
     * @throws IllegalStateException
     */
    protected String getCodigoTransacao(Process process) throws IllegalStateException
    {
        String tipoOperação = Contexto.getContexto().getTipoOperacao();
        // Card query maps to "3R", CPF query to "3S" and payment to "3T". Any other type,
        // including null, reaches the exception because equals is called on the constant
        // descriptions.
        if(OperationEnum.OP_CONSULTA_DROGAO_COM_CARTAO.getDescription().equals(tipoOperação))
        {
            return "3R";
        }
        else if(OperationEnum.OP_CONSULTA_DROGAO_COM_CPF.getDescription().equals(tipoOperação))
        {
            return "3S";
        }
        else if(OperationEnum.OP_PAGAMENTO_EMS_DROGAO.getDescription().equals(tipoOperação))
        {
            return "3T";
        }
        else
        {
            throw new IllegalStateException("Codigo da transação não encotrada");
        }
    }
}

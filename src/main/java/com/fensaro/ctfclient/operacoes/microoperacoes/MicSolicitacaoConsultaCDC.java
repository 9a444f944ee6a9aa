/*
 * Sends a CDC query through the TEF API. The operation code is chosen from the context's operation
 * type and plan, and encryption data is refreshed from the PIN device and the encryption table.
 * When a PIN device exists and a technical write-off is requested, write-off fields are added to
 * the entry and the write-off is persisted. When the context output is marked for resending a
 * host-denied transaction, the waiting display, the context update and the result mapping are all
 * skipped, and SUCESS is returned whatever the new response says.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorBaixaTecnica;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicSolicitacaoConsultaCDC
{
    public static final String ERRO = "ERRO";
    
    public static final String ERRO_REJEITADO_AUTORIZADORA = "ERRO_REJEITADO_AUTORIZADORA";
    
    public static final String SUCESS = "SUCESS";
    
    public static final String ERRO_NAO_AUT_CARTAO = "ERRO_NAO_AUT_CARTAO";
    
    public String execute(Process process) throws ExcecaoApiAc
    {
        InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos perifericos = process.getPerifericos();
        ControladorBaixaTecnica baixaTecnica = ControladorBaixaTecnica.getInstance();
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        
        // getCodigoTransacao throws IllegalStateException for unsupported operation types, before
        // anything is displayed or sent.
        entradaApiTefC.setOperacao(getCodigoTransacao(process));

        CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());

        // The PIN device is null-checked first, and write-off fields are built and persisted only
        // when a write-off is also requested.
        if (perifericos.getPin() != null && baixaTecnica.isBaixaTecnicaSolicitada())
        {
            entradaApiTefC.setFlagBaixaTecnicaVisanet('1');
            entradaApiTefC.setDadosGeraisPin(baixaTecnica.montaDadosGeraisPin());
            // The AC version from configuration travels with the write-off data.
            entradaApiTefC.setVersaoAc(ControladorConfCTFClient.getInstance().getConfig().getVersaoAC());
            baixaTecnica.persisteBaixaTecnica();
        }
        
        // The resend flag is read from the context output left by an earlier step, because this
        // request's response does not exist yet.
        if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost())
        {
            LayoutDisplay layoutDisplay = new LayoutDisplay(internacionalizacao.getMessage("SOLCONCDC_SOLICITACAO"));
            perifericos.imprimeDisplay(layoutDisplay);
        }
        
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        saidaApiTefC = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);
        
        // The flag is checked on the previous output again, since the context has not been
        // overwritten. When it is set, the new response is neither stored nor inspected.
        if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost())
        {
            Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
            
            if (saidaApiTefC.getRetorno() != 0)
            {
                // Authorizer code "0F5" maps to ERRO_NAO_AUT_CARTAO; any other failing response
                // maps to ERRO.
                if(saidaApiTefC.getCodigoRespostaAutorizadora().equals("0F5"))
                    return ERRO_NAO_AUT_CARTAO;
                else
                {
                    return ERRO;
                }
            }
            else
            {
                VerifyContentUtil.preencheDadosSaida(saidaApiTefC);
                
                // A response flag of '1' or '2' persists the write-off again, and only on a
                // successful response.
                if (saidaApiTefC.getFlagBaixaTecnica() == '1' || (saidaApiTefC.getFlagBaixaTecnica() == '2'))
                {
                    baixaTecnica.persisteBaixaTecnica();
                }
                
                return SUCESS;
            }
        }
        
        return SUCESS;
    }
	    /**
	     * <pre>
	     *  1. de acordo com o tipo de operacao(br.com.minonia.model.constants.OperationEnum)
	     *    </pre>
	     * @param process
	     * @return Codigo da transacao
	     * @throws IllegalStateException
	     */
		protected String getCodigoTransacao(Process process)throws IllegalStateException
		{
	        final String tipoOperacao = Contexto.getContexto().getTipoOperacao();
			// A CDC query with a cash instalment and plan CDC gives "5C" when a due date is set
			// and "5D" without one. A credit-plan simulation gives "4F". Any other operation type
			// falls through to the exception, including that CDC operation with a plan other than
			// CDC. A null type also lands there, because equals is called on the constant
			// descriptions.
			if(OperationEnum.OP_CONSULTA_CDC_COM_PARC_AVISTA.getDescription().equals(tipoOperacao))
			{
	            final ContextoCTFClient contexto = Contexto.getContexto();
	            
				if(contexto.getPlano() == Plano.CDC)
				{
					if(contexto.getEntradaApiTefC().getDataVencimento() != null)
					{
						return "5C";
					}
					else
					{
						return "5D";
					}
				}
			}			
			else if(OperationEnum.OP_SIMULACAO_CREDIARIO_DE_CREDITO.getDescription().equals(tipoOperacao))
			{
				return "4F";
			}
			throw new IllegalStateException("Codigo da transação não encotrada");
		}
    
}

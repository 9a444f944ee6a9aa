/*
 * Confirms a pre-sale transaction by building its own API identity and request rather than reusing
 * the ones in the context. The terminal identity comes from the integration input when the call is
 * multi-terminal or the configuration is multi-EC, and otherwise from the general configuration.
 * The request gets the operation code from getCodigoTransacao and the fields persisted for the
 * transaction, and is sent through confirmacao. The output is stored in the context. Return codes
 * 0, 10 and 13 give SUCCESS, with 10 rewritten to 0, and any other code gives ERROR. Without
 * integration input the result is ERROR_AC, with error 5303 recorded.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.DadosConfirmacaoDesfazimento;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.util.PersistService;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicConfirmaOperacaoPreVenda 
{

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";
    public static final String ERROR_AC = "ERROR_AC";

	public MicConfirmaOperacaoPreVenda()
	{
	}

	/**
	 * All identity, transaction-number and configuration data are read here. Nothing is taken from
	 * the context's existing request or identity.
	 */
	public String execute(final Process process) throws ExcecaoApiAc
	{
        // Without integration input there is no transaction number to look up, so the else branch
        // records an integration error instead.
        if (Contexto.getContexto().getEntradaIntegracao() != null) {
            
            String numTransICTFClient = String.valueOf(Contexto.getContexto().getEntradaIntegracao().getNumeroTransacao());
            ConfCTFClient confCTFClient = ControladorConfCTFClient.getInstance().getConfig();

            // identApiTef so sera preenchido com dados de Conf.Geral para o cenario de multi-ec == false 
            IdentApiTefC identApiTefC = new IdentApiTefC();

            IdentTerminal identTerminal = null;

            EntradaCTFClientCtrl entrada = Contexto.getContexto().getEntradaIntegracao();
            
            // multiTerminal is false when there is no integration input.
            boolean multiTerminal = entrada!=null && entrada.isMultiTerminal();
            boolean multiEC = confCTFClient.isMultiEC();
            
            // For example, multiEC true in the configuration selects the integration input's
            // terminal even when the call itself is not multi-terminal. Both flags false fall back
            // to the configured establishment, store and terminal.
            if(entrada!=null && (multiTerminal || multiEC)){
                identTerminal = Contexto.getContexto().getEntradaIntegracao().getIdentTerminal();
            }else{
                identTerminal = new IdentTerminal(confCTFClient.getEstabelecimento(), confCTFClient.getLoja(), confCTFClient.getTerminal());
            }
            
            // The identity is filled from whichever terminal was chosen, so the API call and the
            // persisted-data lookup use the same key.
            identApiTefC.setNumeroEstabelecimento(identTerminal.getEstabelecimento());
            identApiTefC.setNumeroLoja(identTerminal.getLoja());
            identApiTefC.setNumeroPdv(identTerminal.getTerminal());
            // The number of sites comes from configuration as an int and is sent as text.
            identApiTefC.setNumeroSites(String.valueOf(confCTFClient.getNumeroSites()));
            identApiTefC.setQuantidadeVias(confCTFClient.getQuantidadeVias());

            // A fresh request, so fields set earlier on the context's request are not carried into
            // this confirmation.
            EntradaApiTefC entradaApiTefC = new EntradaApiTefC();
            // The code comes from an overridable method, so a subclass can send a different
            // operation through the same flow.
            entradaApiTefC.setOperacao(getCodigoTransacao());

            DadosConfirmacaoDesfazimento desfazimento = null;
            // dados da ultima transacao para a confirmacao
            try {
                // Looked up by the integration transaction number and the chosen terminal.
                desfazimento = (DadosConfirmacaoDesfazimento) PersistService.getInstance().load(numTransICTFClient, identTerminal);

                entradaApiTefC.setNumeroTransacao(desfazimento.getNumeroTransacao());
                entradaApiTefC.setDataCliente(desfazimento.getDataCliente());
                entradaApiTefC.setNumeroSeriePin(desfazimento.getNumeroSeriePin());
                entradaApiTefC.setTimeoutCtf(desfazimento.getTimeout());
                entradaApiTefC.setTimestamp(desfazimento.getTimestamp());
                entradaApiTefC.setDadosFinaisChip(desfazimento.getDadosFinaisChip());
                entradaApiTefC.setIssuerScriptResult(desfazimento.getIssuerScriptResult());

            } catch (ExcecaoApiAc e1) {
                // On a failed load the confirmation is still sent, carrying only the operation
                // code, and the success log later prints "<null>" for the transaction.
                logger.error("não foi possível recuperar os dados da transação para realizar a confirmação no terminal " + identTerminal, e1);
            }
            
            SaidaApiTefC saidaApiTefC = process.getApitef().confirmacao(identApiTefC, entradaApiTefC);

            // Stored before the result check, so callers see the raw API output on both success
            // and error.
            Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

            // Only codes outside 0, 10 and 13 are rejected.
            if (saidaApiTefC.getRetorno() != 0 && saidaApiTefC.getRetorno() != 10 && saidaApiTefC.getRetorno() != 13) 
            {
                logger.error(new StringBuilder().append("não foi possível confirmar a pré-venda da transação ")
                            .append(numTransICTFClient)
                            .append(" para o terminal ")
                            .append(identTerminal)
                            .append(". verifique os arquivos de controle da Apiwebctf.").toString());
                return ERROR;
            }    

            String idDesfazimento = "<null>";
            if (desfazimento != null) idDesfazimento = String.valueOf(desfazimento.getNumeroTransacao());
            
            logger.debug(new StringBuilder().append("confirmação da transação de pré-venda ")
                                            .append(idDesfazimento)
                                            .append(" para o terminal ")
                                            .append(identTerminal)
                                            .append(" realizada com sucesso.").toString());
            
            // Return 10 is rewritten in place on the object already in the context, so later steps
            // see return 0 and error code 0.
            if (saidaApiTefC.getRetorno() == 10) {
                logger.warn("apitef retornou erro de comunicacao, porem, a transacao esta confirmada no ctfclient e sera sincronizada na proxima transacao.");
                logger.warn("retorno: 10, cod_erro: " + saidaApiTefC.getCodigoErro() + ", alterado para retorno: 0, cod_erro: 0000");
                saidaApiTefC.setRetorno(0);
                saidaApiTefC.setCodigoErro(0);
            }
            
            return SUCCESS;
            
        } else {
            
            // Marks the missing transaction number as error 5303 in the context for the
            // integration to report.
            Contexto.getContexto().setErroIntegracao(
                            new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_5303, "NUMERO TRANS INVALIDO"));
            return ERROR_AC;
            
        }
    }
    
    /**
     * Supplies the operation code written into the request; it is "90" here.
     */
    protected String getCodigoTransacao() throws IllegalStateException 
    {
        return "90";
    }

}

package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * <pre>
 *  Project: CTFClient
 * 
 *  MicEnvioTransacaoPreAutorizacao
 *  Envia transacao de pre autorizacao de credito
 * 
 *  DESCRIÇÃO:	Envia Solicitacao ApiTef para realizar transacao de PreAutorizacao
 * 
 * </pre>
 *
 */

public class MicEnvioTransacaoPreAutorizacao {
	// -------------------------------------------------------------------------
    // ATRIBUTOS
	// -------------------------------------------------------------------------
	
	public static final String SUCESS = "SUCESS";
	public static final String ERROR = "ERROR";
	public static final String ERROR_TRANS_JA_EFETUADA = "ERROR_TRANS_JA_EFETUADA";
	public static final String CREDITO_REFERIDO = "CREDITO_REFERIDO";
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	// -------------------------------------------------------------------------
    // CONSTRUTOR
	// -------------------------------------------------------------------------
	
	public MicEnvioTransacaoPreAutorizacao(){
		super();
	}

	// -------------------------------------------------------------------------
    // METODOS PROTEGIDOS
	// -------------------------------------------------------------------------
	
	/**
	 * Retorna o codigo da transacao de acordo com o tipo de operacao, o plano e o tipo de cartao.
	 * 
	 * @param process Processo que esta sendo executado.
	 */
	protected String getCodigoTransacao(Process process) {
		// When financing is enabled in the previous output, LOJISTA maps to "GU" and
		// ADMINISTRADORA to "GV". Any other plan falls through to the card-based codes.
		if(OperationEnum.OP_PRE_AUT_CRED.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			if(Contexto.getContexto().getSaidaApiTefC().isFinanciamentoPreAutHabilitado()) {
				if(Contexto.getContexto().getPlano()==Plano.LOJISTA){
					return "GU";
				}else if(Contexto.getContexto().getPlano()==Plano.ADMINISTRADORA){
					return "GV";
				}
			}
			
			if (Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
				return "7D";
			} else if (Contexto.getContexto().isCartaoNaoDigitado()) {
				return "5F";
			}
		} else if(OperationEnum.OP_ALTERACAO_PRE_AUT.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			// BigDecimal.compareTo ignores scale, so a value of 0.00 counts as zero.
			// Null or any zero value gives "GJ".
			if( Contexto.getContexto().getEntradaApiTefC().getValorTransacao() != null && Contexto.getContexto().getEntradaApiTefC().getValorTransacao().compareTo(BigDecimal.ZERO) != 0 )
				return "GI";
			return "GJ";
		}
		// Any other operation type, or a card that is neither typed nor non-typed, ends here.
		throw new IllegalStateException("Código da transação não encontrada");
	}
	
	// -------------------------------------------------------------------------
    // METODOS
	// -------------------------------------------------------------------------
	
	/**
	 * Executa a operacao de envio de transacao de pre autorizacao de credito.
	 * 
	 * @param process Processo que esta sendo executado.
	 * @return Retorna Sucesso ou Erro, dependendo do envio da transacao.
	 */
	public String execute(Process process) throws ExcecaoApiAc{
		InternacionalizacaoUtil iUtil = InternacionalizacaoUtil.getInstance();
		ConfCTFClient confCTFClient =
				ControladorConfCTFClient.getInstance().getConfig();
		ControladorPerifericos perifericos = process.getPerifericos();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		
		// The request screen is skipped under web integration.
		if(!confCTFClient.isIntegracaoWeb()){
			LayoutDisplay lay = new LayoutDisplay();
			lay.addLinha(new Linha(iUtil.getMessage("ENVTRA_SOLICITACAO1")));
			lay.addLinha(new Linha(iUtil.getMessage("ENVTRA_SOLICITACAO2")));
			lay.addLinha(new Linha(iUtil.getMessage("ENVTRA_SOLICITACAO3")));
			perifericos.imprimeDisplay(lay);
		}
		
		String operationCode = getCodigoTransacao(process);
		entrada.setOperacao(operationCode);
		
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());
		
		// The installment value is fitted to 20 characters with '0'. A null value becomes an empty
		// string, so only filler is sent.
		String adicionais = StringUtil.completaString(entrada.getValorParcela() != null ? entrada.getValorParcela().toString() : "",20,'0',3);
		entrada.setAdicionais(adicionais);
		
		SaidaApiTefC sta = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);
	
		// The resend flag is read from the context's previous output, not from the new response.
		// In a resend the new response is not stored, and SUCESS is returned.
		if(!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
			Contexto.getContexto().setSaidaApiTefC(sta);
			if (sta.getRetorno()==0) {				
				VerifyContentUtil.preencheDadosSaida(sta);
				return SUCESS;
			}		
			
			logger.info("Resposta autorizadora: " + sta.getCodigoRespostaAutorizadora());
			// "0ER" means the transaction was already done and gets its own status.
			if(sta.getCodigoRespostaAutorizadora().equals("0ER"))
				return ERROR_TRANS_JA_EFETUADA;
			else if(sta.getCodigoRespostaAutorizadora().equals("077") && sta.isConfirnacaoPositiva()) {
				return CREDITO_REFERIDO;
			}
			return ERROR;
		}
		return SUCESS;
	}

}

/*
 * Builds and sends a Private Label credit or Private Label consultation request through the
 * ApiTef, using the shared Contexto both as the source of the request data and as the store for
 * the response. execute first shows a three-line waiting screen, then picks the operation code
 * with getCodigoTransacao and refreshes the encryption data from the pinpad. It then packs plan,
 * cycles and item into the additional-data field, chooses the table code and submits the request.
 * The response is stored in the context and mapped to SUCESS, ERRO or ERRO_TRANS_JA_EFETUADA,
 * except when the previous output is marked as a host-denied resend: then the screen is skipped,
 * the response is not stored and SUCESS is returned.
 */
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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * <pre>
 *  Project: CTFClient
 * 
 *  MicEnvioTransacaoCreditoPrivateLabel
 *  Envia transacao de credito Private Label
 * 
 *  DESCRIÇÃO:	Envia Solicitacao ApiTef para realizar transacao de Private Label
 * 
 * </pre>
 *
 */

public class MicEnvioTransacaoCreditoPrivateLabel {	
	// -------------------------------------------------------------------------
    // ATRIBUTOS
	// -------------------------------------------------------------------------
	
    public static final String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";
	public static final String ERRO = "ERRO";
	public static final String SUCESS = "SUCESS";
	
	/**
	 * The logger is created under the CTFClientCore category, so these entries appear with that
	 * class's log output rather than this one's.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	// -------------------------------------------------------------------------
    // CONSTRUTOR
	// -------------------------------------------------------------------------
	
	public MicEnvioTransacaoCreditoPrivateLabel(){
		super();
	}
	
	// -------------------------------------------------------------------------
    // METODOS PROTEGIDOS
	// -------------------------------------------------------------------------
	
	/**
	 * Retorna o codigo da transacao de acordo com o tipo de operacao e o tipo de cartao.
	 * 
	 * @param process Processo que esta sendo executado.
	 */
	protected String getCodigoTransacao(Process process) {
		// The operation type in the context is compared with the enum descriptions; typed cards
		// and non-typed cards get different codes within each operation.
		if (OperationEnum.OP_CRED_PRIVATE_LABEL.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			if (Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
				return "DA";
			} else if (Contexto.getContexto().isCartaoNaoDigitado()) {
				return "D9";
			}
		} else if (OperationEnum.OP_CONSULTA_PRIVATE_LABEL.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			if (Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
				return "DC";
			} else if (Contexto.getContexto().isCartaoNaoDigitado()) {
				return "DB";
			}
		}
		// This is reached when the operation type is neither of the two Private Label operations,
		// or when the card is neither typed nor reported as non-typed by the context.
		throw new IllegalStateException("Codigo da transação não encontrada");
	}
	
	// -------------------------------------------------------------------------
    // METODOS
	// -------------------------------------------------------------------------
	
	/**
	 * Executa a operacao de envio de transacao de credito Private Label.
	 * 
	 * @param process Processo que esta sendo executado.
	 */
	public String execute(Process process) throws ExcecaoApiAc{
		InternacionalizacaoUtil iUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = process.getPerifericos();
		ConfCTFClient confCTFClient =
				ControladorConfCTFClient.getInstance().getConfig();		
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();		
		
		// The resend flag is read from the output already held in the context, before this call
		// replaces it.
		if(!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
			LayoutDisplay lay = new LayoutDisplay();
			lay.addLinha(new Linha(iUtil.
					getMessage("ENVTRA_SOLICITACAO1")));
			lay.addLinha(new Linha(iUtil.
					getMessage("ENVTRA_SOLICITACAO2")));
			lay.addLinha(new Linha(iUtil.
					getMessage("ENVTRA_SOLICITACAO3")));			
			perifericos.imprimeDisplay(lay);
		}
		
		// An IllegalStateException from getCodigoTransacao stops execute before anything is sent.
		String operationCode = getCodigoTransacao(process);
		entrada.setOperacao(operationCode);
		
		// The encryption fields are refreshed after the operation code is set and before the
		// request goes out.
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());
		
		// Adicionais: plano (2) + ciclos (2) + item (11)
		String adicionais = 
				StringUtil.completaString(entrada.getNumeroPlano() != null ? entrada.getNumeroPlano() : "",2,'0',3)
				+ StringUtil.completaString(entrada.getNumeroCiclos() != -1 ? entrada.getNumeroCiclos() +"" : "",2,'0',3);
		// A null plan, cycles of -1 and a null item each become empty strings, and padding an
		// empty string with '0' gives only zeros, so with none of them set the field is fifteen
		// '0' characters.
		entrada.setAdicionais(StringUtil.completaString(adicionais + StringUtil.completaString((entrada.getNumeroItem() != null) ? entrada.getNumeroItem() : "",11,'0',3), 15, '0', 3));
		
		// The cash Private Label plan forces the installment count to zero whatever the caller
		// set.
		if(Contexto.getContexto().getPlano()==Plano.PRIVATELABEL_AVISTA){
			Contexto.getContexto().getEntradaApiTefC().setNumeroParcelas(0);
		}
		
		// A table code flagged by the integration input wins; otherwise the configured code is
		// used only when it is positive, and if neither applies the input keeps its current value.
		if((Contexto.getContexto().getEntradaIntegracao() != null) && (Contexto.getContexto().getEntradaIntegracao().isCodigoTabelaCtrl())) {
			entrada.setCodigoTabela(Contexto.getContexto().getEntradaIntegracao().getCodigoTabela());
		}else if(confCTFClient.getCodigoTabela() > 0){
			entrada.setCodigoTabela(confCTFClient.getCodigoTabela());
		}
		
		SaidaApiTefC sta = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);
	
		// The flag is still the previous one here, because the context output is only replaced
		// inside this branch.
		if(!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
			Contexto.getContexto().setSaidaApiTefC(sta);
			if (sta.getRetorno() == 0) {				
				// Output data is copied from the response only when the return code is 0.
				VerifyContentUtil.preencheDadosSaida(sta);
				return SUCESS;
			}		
			logger.info("Resposta autorizadora: " + sta.getCodigoRespostaAutorizadora());
			// The authorizer code "0ER" is mapped to its own result so the caller can tell an
			// already-completed transaction apart from other failures.
			if(sta.getCodigoRespostaAutorizadora().equals("0ER")) {
				return ERRO_TRANS_JA_EFETUADA;
			}
			return ERRO;
		}
		// In a resend the new response is discarded and success is reported regardless of its
		// return code.
		return SUCESS;
	}

}

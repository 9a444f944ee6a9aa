/*
 * Sends a fuel-agreement pre-validation or authorization request through the process's TEF API and
 * turns the reply into a flow outcome. execute prepares the shared request in Contexto: the
 * transaction number, operation code, encryption data, client date and any pre-authorization code
 * from the previous reply. It then shows the waiting lines, sends the request and stores the new
 * reply in Contexto. The returned string tells the caller whether to finish, redo the additional
 * questions, capture a password or resend the transaction. getCodigoTransacao and
 * getListMensagensSolicitacao are protected, so subclasses can change the code mapping or the
 * displayed text.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoConvenioCombustivel {
		public static final String REFAZER_TRANSACAO = "REFAZER_TRANSACAO";
	

		public static final String CAPTURAR_SENHA = "CAPTURAR_SENHA";
		

		public static final String SUCCESS = "SUCCESS";
		
		public static final String REFAZER_PERGUNTAS = "REFAZER_PERGUNTAS";
		
		public static final String ERROR = "ERROR";
		private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
	
	
	public String execute(Process process) throws ExcecaoApiAc {
		ControladorPerifericos perifericos = process.getPerifericos();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		// This is the reply from an earlier step, read only to reuse its pre-authorization code
		// before being overwritten.
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		
		// Pre-validation always starts with transaction number zero.
		if(OperationEnum.OP_CONVENIO_COMBUSTIVEL_PRE_VALIDACAO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
			entrada.setNumeroTransacao(0);
		}
		entrada.setOperacao(getCodigoTransacao(process));
		
		// Encryption data is refreshed from the PIN device and the current table before each send.
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());
		
		if (Contexto.getContexto().getEntradaIntegracao() != null) {
			entrada.setDataCliente(Contexto.getContexto().getEntradaIntegracao().getDataAbertura());

		} else {
			entrada.setDataCliente(process.getStartProcess());

		}
		if ((Contexto.getContexto().getEntradaApiTefC().getListProdutoConvenioCombustivel() != null)
				&& (!Contexto.getContexto().getEntradaApiTefC().getListProdutoConvenioCombustivel().isEmpty())) {

			// Product codes are joined with no separator just for logging, so codes "12" and "34"
			// log as "(1234)".
			Iterator it = Contexto.getContexto().getEntradaApiTefC().getListProdutoConvenioCombustivel().iterator();
			String codigos = "";
			while (it.hasNext()) {

				ProdutoConvenioCombustivel produto = (ProdutoConvenioCombustivel) it.next();
				codigos += produto.getCodigo();
			}

			logger.info("Códigos dos produtos/serviços selecionados: (" + codigos + ")");

			Contexto.getContexto().getEntradaApiTefC().setListProdutoConvenioCombustivel(Contexto.getContexto().getEntradaApiTefC().getListProdutoConvenioCombustivel());

		}
		
		
		// A non-empty pre-authorization code from the previous reply is carried into this request;
		// null or empty leaves the request unchanged.
		if ((saida != null) && (saida.getCodigoPreAutorizacao() != null) && saida.getCodigoPreAutorizacao().length() > 0){
			entrada.setCodigoPreAutorizacao(saida.getCodigoPreAutorizacao());
		}
			

		LayoutDisplay layout = new LayoutDisplay();

		Iterator<String> itStr = getListMensagensSolicitacao().iterator();

		while (itStr.hasNext()) {
			layout.addLinha(new Linha(itStr.next()));
		}
		perifericos.imprimeDisplay(layout);

		saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);
		Contexto.getContexto().setSaidaApiTefC(saida);

		// Return zero fills output data and succeeds; otherwise the authorizer code chooses the
		// next step.
		if (saida.getRetorno() == 0) {
			VerifyContentUtil.preencheDadosSaida(saida);

			return SUCCESS;

		} else if (saida.getCodigoRespostaAutorizadora().equals("001")) {
			Contexto.getContexto().getEntradaApiTefC().setInformacoesAdicionais(null);
			entrada.setFlagPerguntasAdicionais(EntradaApiTefC.PERGUNTAS_ADICIONAIS_REFAZER_PERGUNTAS);	
			return REFAZER_PERGUNTAS;
		} else if (saida.getCodigoRespostaAutorizadora().equals("0XA")) {
			entrada.setFlagPerguntasAdicionais(EntradaApiTefC.PERGUNTAS_ADICIONAIS_CAPTURAR_SENHA);
			if (saida.getValorTransacao() != null) {
				entrada.setValorTransacao(saida.getValorTransacao());
			}
			if (entrada.isSenhaCapturada()) {
				return REFAZER_TRANSACAO;
			}
			return CAPTURAR_SENHA;
		} 
		logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());
		
		return ERROR;
	}
	
	
	/**
	 * Pre-validation maps to "6N". Authorization maps to "6P" when the context marks it
	 * post-authorized and to "6O" otherwise, and any other type throws.
	 */
	protected String getCodigoTransacao(Process process) throws IllegalStateException{
		if(OperationEnum.OP_CONVENIO_COMBUSTIVEL_PRE_VALIDACAO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
			return  "6N";
		
		}else if(OperationEnum.OP_CONVENIO_COMBUSTIVEL_AUTORIZACAO.getDescription().equals(Contexto.getContexto().getTipoOperacao())){
			if(Contexto.getContexto().isConvenioCombustivelPosAutorizado()){
				return "6P";
			}else {
				return "6O";
			}
			
			
			
		}
		throw new IllegalStateException("Codigo da transação não encotrada");
		
	}

		/**
		 * Returns the three localized waiting lines that execute shows in order.
		 */
		protected List<String> getListMensagensSolicitacao(){
			List<String> array = new ArrayList<String>();
			array.add(inter.getMessage("ENVTRA_SOLICITACAO1"));
			array.add(inter.getMessage("ENVTRA_SOLICITACAO2"));
			array.add(inter.getMessage("ENVTRA_SOLICITACAO3"));
			return array;
		}

}

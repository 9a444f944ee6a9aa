/*
 * Prepares and sends the 1F request for bank-correspondent consultations and payments, reading and
 * writing the shared context throughout. execute skips the send in some cases; otherwise it moves
 * the due date, stores the correspondent data on the request, picks the transaction code and calls
 * genericExecute. Afterwards it inspects the context's response. An initial transaction stores
 * that response's flags on the context. Any other successful transaction receives values from the
 * earlier consultation response. The chosen code is cached in a field that getCodigoTransacao and
 * isPagamentoInicial read, so setCodigoTransacao must run first.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicEnvio1FCorrespondenteBancario extends MicAbstractEnvio1F {
	/**
	 * Returned instead of the genericExecute message when the response has retorno 10 and error
	 * code "0203".
	 */
	public static final String ERROR_CTF = "ERROR_CTF"; 
	/**
	 * The logger is registered under CTFClientCore's name, so these messages land in that class's
	 * log category.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	/**
	 * Rewritten by setCodigoTransacao on each send; it stays null until then, so
	 * isPagamentoInicial would throw if called earlier.
	 */
	private String codigoTransacao;
	
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		ContextoCTFClient contexto = Contexto.getContexto();
		EntradaApiTefC entrada = contexto.getEntradaApiTefC();
		SaidaApiTefC saida = contexto.getSaidaApiTefC();
		
		// Skips the send when a consultation subflow is running, or when a response with retorno 0
		// already exists for a request whose transaction code is "1F".
		if(contexto.isSubProcessConsulta() || (saida != null && saida.getRetorno() == 0 && entrada != null && entrada.getCodigoTransacao().equals("1F")))
			return "UNECESSARY";
		
		// When a bank-correspondent due date is present, it replaces the generic due date before
		// sending.
		if(entrada != null && entrada.getDataVencimentoCorBan() != null)
			entrada.setDataVencimento(entrada.getDataVencimentoCorBan());
		
		// Requires a non-null entrada, because the barcode fields are read from it.
		this.preparaCorrespondenteBancario(entrada);
		this.setCodigoTransacao();
		String mensagem = super.genericExecute(processo);
		// Read again because the send can put a new response object on the context.
		saida = contexto.getSaidaApiTefC();
		if(saida != null && saida.getRetorno() == 10 && "0203".equals(saida.getCodigoErro()))
			return ERROR_CTF;
		// Initial codes pass the mandatory-consultation and subflow flags to the context; payment
		// codes take their values from the saved consultation instead.
		if(saida != null && saida.getRetorno() == 0) {
			if(this.isPagamentoInicial()) {
				contexto.setConsultaObrigatoria(saida.isConsultaObrigatoria());
				contexto.setCorbanExecutaSubfluxos(saida.isCorbanExecutaSubfluxos());
			}
			else
				setSaidaApiTefCFromConsultaCorban(saida);
		}
		
		return mensagem;
	}

	/**
	 * Copies value, discount, surcharge and their flags from the saved consultation response into
	 * the given one; without a saved consultation it only logs and leaves saida as it was.
	 */
	protected void setSaidaApiTefCFromConsultaCorban(SaidaApiTefC saida) {
		// Resgata a saida da consulta corban para colocar os valores na saida do pagamento
		SaidaApiTefC saidaConsulta = Contexto.getContexto().getSaidaConsulta();
		
		if(saidaConsulta != null) {
			logger.info("Utilizando valores da Consulta CORBAN anterior");
			saida.setValorTransacao(saidaConsulta.getValorTransacao());
			saida.setCapturaAcrescimo(saidaConsulta.isCapturaAcrescimo());
			saida.setCapturaDesconto(saidaConsulta.isCapturaDesconto());
			saida.setValorDesconto(saidaConsulta.getValorDesconto());
			saida.setValorAcrescimo(saidaConsulta.getValorAcrescimo());
			saida.setValorTotalJaCalculado(saidaConsulta.isValorTotalJaCalculado());
			saida.setPermiteAlteracaoValorPagamentoCorban(saidaConsulta.isPermiteAlteracaoValorPagamentoCorban());
		} else
			logger.info("Sem saída da consulta corban");
	}

	/**
	 * Example: a ficha-compensação payment with tipoPagamento 5 gives "EY", 4 gives "2T", any
	 * other value "E6". An unlisted operation type throws IllegalStateException.
	 */
	protected void setCodigoTransacao() {
		String tipoOP = Contexto.getContexto().getTipoOperacao();
		if(tipoOP.equals(OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getDescription()))
			codigoTransacao = "E4";
		else if(tipoOP.equals(OperationEnum.OP_CONSULTA_CONVENIO.getDescription())) {
			codigoTransacao = "E5";
		} else {
			int tipoPagamento = Contexto.getContexto().getTipoPagamento();
			if(tipoOP.equals(OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getDescription()) ||
			   tipoOP.equals(OperationEnum.OP_PGTO_FICHA_COMPENSACAO_COM_CONSULTA.getDescription())) {
				if(tipoPagamento == 4)
					codigoTransacao = "2T";
				else if(tipoPagamento == 5)
					codigoTransacao = "EY";
				else codigoTransacao = "E6";
				
			} else if(tipoOP.equals(OperationEnum.OP_PGTO_CONVENIO.getDescription()) ||
					  tipoOP.equals(OperationEnum.OP_PGTO_CONVENIO_COM_CONSULTA.getDescription())) {
				if(tipoPagamento == 4)
					codigoTransacao = "2P";
				else if(tipoPagamento == 5)
					codigoTransacao = "EZ";
				else codigoTransacao = "E7";
			} else throw new IllegalStateException("Codigo da transação não encotrada");
		}
	}

	/**
	 * Types 4 and 5 store the built data as correspondent data, types 1 and 2 store it as info,
	 * and any other type drops it.
	 */
	protected void preparaCorrespondenteBancario(EntradaApiTefC entrada) {
		ContextoCTFClient contexto = Contexto.getContexto();
		
		String infoEntrada = CorrespondenteBancario.montaEntrada(entrada.getModoEntradaCodigoBarras(), entrada.getCodigoBarras(),contexto.getTipoPagamento());
		
		if(contexto.getTipoPagamento() == 4 || contexto.getTipoPagamento() == 5)
			entrada.setDadosCorrespondenteBancario(infoEntrada);
		else if(contexto.getTipoPagamento() == 1 || contexto.getTipoPagamento() == 2)
			entrada.setInfo(infoEntrada);
	}
	
	/**
	 * True for the consultation codes E4/E5 and the default payment codes E6/E7; false for 2T, EY,
	 * 2P and EZ.
	 */
	protected boolean isPagamentoInicial() {
		return codigoTransacao.equals("E4") || codigoTransacao.equals("E5") || codigoTransacao.equals("E6") || codigoTransacao.equals("E7");
	}
	
	@Override
	protected String getCodigoTransacao(Process processo) {
		return this.codigoTransacao;
	}
}

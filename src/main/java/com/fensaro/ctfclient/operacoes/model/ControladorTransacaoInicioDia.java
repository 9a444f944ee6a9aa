/*
 * Builds the identification and request for operation 01, sends them through a new ApitefC
 * instance and, on a zero return, copies the server's start-of-day settings into DadosInicioDia
 * for the chosen terminal. Each call replaces the request and response kept for getEntrada and
 * getSaida.
 */
package com.fensaro.ctfclient.operacoes.model;

import com.fensaro.ctfclient.apitef.Apitef;
import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorApitefC;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;

import java.util.Date;

/**
 * Envia a transacao de inicio do dia ao servidor, para o terminal da integracao ou, sem ela, o da
 * configuracao; guarda a entrada enviada e a saida recebida, e persiste os dados do inicio do dia
 * aceito (data e parametros devolvidos pelo servidor) para as transacoes do dia.
 */
public class ControladorTransacaoInicioDia {

	private static final String OPERACAO_INICIO_DIA = "01";

	private EntradaApiTefC entrada;
	private SaidaApiTefC saida;

	/**
	 * Same as passing null: the configured terminal and the current time.
	 */
	public void executaInicioDia() throws ExcecaoApiAc {
		executaInicioDia(null);
	}

	/**
	 * The integration's terminal and opening date win when present; otherwise the configured
	 * terminal and the current time are used.
	 */
	public void executaInicioDia(EntradaCTFClientCtrl entradaCtrl) throws ExcecaoApiAc {
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		IdentTerminal identTerminal = entradaCtrl != null && entradaCtrl.getIdentTerminal() != null
				? entradaCtrl.getIdentTerminal()
				: new IdentTerminal(config.getEstabelecimento(), config.getLoja(), config.getTerminal());
		// This one date becomes the client date, the timestamp and the persisted start-of-day
		// date, so all three always match.
		Date dataAbertura = entradaCtrl != null && entradaCtrl.getDataAbertura() != null ? entradaCtrl.getDataAbertura() : new Date();

		IdentApiTefC ident = new IdentApiTefC();
		ident.setNumeroEstabelecimento(identTerminal.getEstabelecimento());
		ident.setNumeroLoja(identTerminal.getLoja());
		ident.setNumeroPdv(identTerminal.getTerminal());
		ident.setNumeroSites(String.valueOf(config.getNumeroSites()));
		ident.setQuantidadeVias(config.getQuantidadeVias());

		entrada = new EntradaApiTefC();
		entrada.setOperacao(OPERACAO_INICIO_DIA);
		entrada.setDataCliente(dataAbertura);
		entrada.setTimestamp(dataAbertura);
		entrada.setTimeoutCtf(15);

		Apitef apitef = ControladorApitefC.newInstancia();
		// If the request throws, the exception propagates after entrada was replaced, and saida
		// still holds the previous call's response.
		saida = apitef.solicitacao(ident, entrada);
		// A null response or any nonzero return skips persistence entirely; callers see the
		// outcome only through getSaida.
		if (saida != null && saida.getRetorno() == 0) {
			DadosInicioDia dados = new DadosInicioDia();
			dados.setDataInicioDia(dataAbertura);
			dados.setParametrosLtmCampanha(saida.getParametrosLtmCampanha());
			dados.setTipoBibliotecaPinpad(saida.getTipoBibliotecaPinpad());
			dados.setCargaTabelaGetCard(saida.getCargaTabelaGetCard());
			dados.setWkMinoniaHabilitada(saida.isWkMinoniaHabilitado());
			dados.setHabilitaPreConsutaCartao(saida.isHabilitaPreConsultaCartao());
			dados.setHabilitaContactless(saida.isHabilitaContactless());
			dados.setResgateFacil(saida.isResgateFacil());
			dados.setIgnorarAusenciaDadosCodigoBarras(saida.isIgnorarAusenciaDadosCodigoBarras());
			// Persisted under the same terminal used for the request.
			ControladorInicioDia.getInstance().persistirDadosInicioDia(identTerminal, dados);
		}
	}

	public EntradaApiTefC getEntrada() {
		return entrada;
	}

	public SaidaApiTefC getSaida() {
		return saida;
	}
}

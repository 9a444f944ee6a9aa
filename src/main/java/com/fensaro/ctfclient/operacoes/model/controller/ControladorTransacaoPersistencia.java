/*
 * Runs the operator query transaction (operation "4S") through the TEF API and, on success, saves
 * the returned operator list into the terminal's persisted control data. The terminal identity and
 * opening date come from the caller's control input, or from the client configuration and the
 * current time when none is given. The request and response are kept in fields that callers read
 * after the call.
 */
package com.fensaro.ctfclient.operacoes.model.controller;

import com.fensaro.ctfclient.apitef.Apitef;
import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.model.DadoPersistencia;
import com.fensaro.ctfclient.operacoes.model.DadosPersistencia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;

import java.util.Date;

public class ControladorTransacaoPersistencia {
	private static final String OPERACAO_CONSULTA_OPERADORAS = "4S";	

	private EntradaApiTefC entrada;
	private SaidaApiTefC saida;
	
	/**
	 * The fields are set only after solicitacao returns, and they are set even when the return
	 * code is non-zero. If the saved data is missing or unreadable, a new empty DadosPersistencia
	 * is saved, so lists stored earlier are lost.
	 */
	public void executaConsultaOperadoras(EntradaCTFClientCtrl entradaCtrl, String tipoAutorizadora) throws ExcecaoApiAc {
		// This local variable hides the field of the same name; the field receives it at the end.
		EntradaApiTefC entrada = new EntradaApiTefC();
		
		entrada.setOperacao(OPERACAO_CONSULTA_OPERADORAS);
		
		Apitef apitef = ControladorApitefC.newInstancia();
		
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		
		IdentTerminal identTerminal = null;
		Date dataAbertura = null;
		if(entradaCtrl != null){
			identTerminal = entradaCtrl.getIdentTerminal();
			dataAbertura = entradaCtrl.getDataAbertura();
		} else {
			identTerminal = new IdentTerminal(config.getEstabelecimento(), config.getLoja(), config.getTerminal());
			dataAbertura = new Date();
		}
		
		IdentApiTefC ident = new IdentApiTefC();
		ident.setNumeroEstabelecimento(identTerminal.getEstabelecimento());
		ident.setNumeroLoja(identTerminal.getLoja());
		ident.setNumeroPdv(identTerminal.getTerminal());

		entrada.setDataCliente(dataAbertura);
		entrada.setTimeoutCtf(15);
		entrada.setTimestamp(dataAbertura);

		ident.setNumeroSites(String.valueOf(config.getNumeroSites()));
		ident.setQuantidadeVias(config.getQuantidadeVias());

		entrada.setTipoAutorizadora(tipoAutorizadora);
		
		SaidaApiTefC saida = apitef.solicitacao(ident, entrada);

		// A return code of 0 is treated as success; any other code persists nothing.
		if (saida.getRetorno() == 0) {
			ControladorPersistencia controlador = ControladorPersistencia.getInstance();
			DadosPersistencia dados = null;
			try {
				dados = controlador.getDadosPersistencia(identTerminal);
			} catch (ExcecaoApiAc exc) {
				dados = new DadosPersistencia();
			}
			
			// If the authorizer sends no date, the current time is stored with the list.
			Date data = saida.getDataAutorizadora();
			if(data == null) {
				data = new Date();
			}
			
			// Authorizer type "3", "4" and "A" store getOperadoras in separate lists, and "8"
			// stores the recharge list. Any other type writes the loaded data back unchanged.
			if("3".equals(tipoAutorizadora)) {
				dados.setListOperadorasValeGas(new DadoPersistencia<>(saida.getOperadoras(), data));
			} else if("4".equals(tipoAutorizadora)){
				dados.setListOperadorasTelefonia(new DadoPersistencia<>(saida.getOperadoras(), data));
			} else if("8".equals(tipoAutorizadora)){
				dados.setListaOperadorasRecarga(new DadoPersistencia<>(saida.getOperadorasRecarga(), data));
			} else if("A".equals(tipoAutorizadora)) {
				dados.setListOperadorasPrepagoDigital(new DadoPersistencia<>(saida.getOperadoras(), data));
			}
			
			controlador.persistirDados(identTerminal, dados);
		}
		
		this.entrada = entrada;
		this.saida = saida;
	}

	public SaidaApiTefC getSaida() {
		return saida;
	}

	public void setSaida(SaidaApiTefC saida) {
		this.saida = saida;
	}

	public EntradaApiTefC getEntrada() {
		return entrada;
	}

	public void setEntrada(EntradaApiTefC entrada) {
		this.entrada = entrada;
	}

}

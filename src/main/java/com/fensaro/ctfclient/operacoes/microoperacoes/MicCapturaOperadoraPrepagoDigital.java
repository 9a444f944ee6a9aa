/*
 * Selects the digital prepaid operator for the transaction and stores it with
 * setOperadoraPrepagoDigital. If an authorizer code is already set it returns FILLED. Otherwise it
 * loads the persisted data for the terminal named by IdentApiTefC (establishment, store, PDV). A
 * missing or empty operator list records an integration error and returns ERROR. A single operator
 * is chosen without a menu. Several operators are listed in a menu numbered from 1, and the choice
 * maps back to the list by position.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.model.Operadora;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.DadosPersistencia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorPersistencia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe responsável pela captura das operadoras de pré-pago digital.
 */
public class MicCapturaOperadoraPrepagoDigital {
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	/**
	 * Retorna caso o executado com sucesso.
	 */
	public static final String SUCCESS = "SUCCESS";

	/**
	 * Retorna caso não haja necessidade em executar.
	 */
	public static final String FILLED = "FILLED";
	
	/**
	 * Retorna caso o usuário tenha cancelado.
	 */
	public static final String USER_CANCEL = "USER_CANCEL";
	
	/**
	 * Retorna se a lista de operadoras estiver nula ou vazia.
	 */
	public static final String ERROR = "ERROR";
	
	/**
	 * Executa o microoperacao.
	 *
	 * @return String:
	 * - ERROR Quando a lista das operadoras estiver nula ou vazia
	 * - USER_CANCEL Quando o usuário cancelar
	 * - SUCCESS Quando a captura foi executada com sucesso.
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoApiAc {
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		
		// The skip depends on the authorizer code, not on whether an operator was already chosen.
		if(entrada.getCodigoAutorizadora() != null)
			return FILLED;
		
		ControladorPersistencia controlador = ControladorPersistencia.getInstance();
		IdentApiTefC identTerminal = Contexto.getContexto().getIdentApiTefC();
		// The persisted data is looked up per terminal identity, so each establishment, store and
		// PDV triple has its own operator list.
		DadosPersistencia dadosPersistencia = controlador.getDadosPersistencia(new IdentTerminal(identTerminal.getNumeroEstabelecimento(), identTerminal.getNumeroLoja(), identTerminal.getNumeroPdv()));
		
		// The checks run in this order so that getDado is only called on a non-null holder and
		// isEmpty only on a non-null list.
		if(dadosPersistencia.getListOperadorasPrepagoDigital() == null || dadosPersistencia.getListOperadorasPrepagoDigital().getDado() == null || dadosPersistencia.getListOperadorasPrepagoDigital().getDado().isEmpty()){
			logger.error("Erro ao capturar as operadoras de pre-pago digital, lista de operadoras nula ou vazia.");
			// The error code in the context lets the caller report why the step failed, beyond the
			// ERROR result.
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERADORA_CARTAO_PRE_PAGO_DIGITAL_INEXISTENTE, "OPERADORA DE CARTAO PRE-PAGO DIGITAL INEXISTENTE"));
			return ERROR;
		}
		
		List<Operadora> listaOperadoras = dadosPersistencia.getListOperadorasPrepagoDigital().getDado();
		int tamanho = listaOperadoras.size();
		if(tamanho == 1) {
			entrada.setOperadoraPrepagoDigital(listaOperadoras.get(0));
			return SUCCESS;
		}
		
		Iterator<Operadora> listaOp = listaOperadoras.iterator();
		LayoutMenu menu = new LayoutMenu(internacionalizacao.getMessage("CAPOPEPREDIG_TITLE"), true);
		// This array holds the operators in menu order so the numeric answer can be turned back
		// into an operator.
		Operadora[] vetOperadoras = new Operadora[listaOperadoras.size()];
		int operadora = 0;
		while (listaOp.hasNext()){
			Operadora op = listaOp.next();
			vetOperadoras[operadora] = op;
			// The pre-increment numbers the items from 1: the operator at index 0 gets code "1",
			// index 1 gets "2", and so on.
			ItemMenu item = new ItemMenu(op.getNome(), String.valueOf(++operadora));
			menu.addItem(item);
		}
		int resp = processo.getPerifericos().imprimeMenu(menu);
		if(resp == -1)
			return USER_CANCEL;
		
		// The answer is treated as the 1-based code; an answer of 3 selects vetOperadoras[2].
		entrada.setOperadoraPrepagoDigital(vetOperadoras[resp-1]);
		
		return SUCCESS;
	}
}

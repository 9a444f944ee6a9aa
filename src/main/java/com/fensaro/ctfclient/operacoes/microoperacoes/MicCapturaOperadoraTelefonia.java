/*
 * Chooses the telephony operator and stores its authorizer code in EntradaApiTefC, plus the
 * digit-capture flag when the operator is an OperadoraTelefonia. If an authorizer code is already
 * set it returns FILLED. The operator list comes from persisted data keyed either by the
 * integration input's terminal (multi-terminal input or multi-EC configuration) or by the
 * configured establishment, store and terminal. An empty or null list throws
 * IllegalArgumentException. One operator is taken directly, and several are offered in a menu
 * numbered from 1.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.Operadora;
import com.fensaro.ctfclient.apitef.model.OperadoraTelefonia;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.DadosPersistencia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorPersistencia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Captura as operadoras de telefonia.
 */
public class MicCapturaOperadoraTelefonia {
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
	 * Executa o microoperacao.
	 *
	 * @return String:
	 * - USER_CANCEL Quando o usuário cancelar
	 * - SUCCESS Quando a captura foi executada com sucesso.
	 * @throws IllegalArgumentException Quando a lista de operadoras estiver nula ou vazia
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoApiAc{
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaC = Contexto.getContexto().getEntradaIntegracao();
		
		if(entrada.getCodigoAutorizadora() != null)
			return FILLED;
		
		ControladorPersistencia controlador = ControladorPersistencia.getInstance();
		ConfCTFClient configuracao = ControladorConfCTFClient.getInstance().getConfig();
		
		boolean isMultiTerminal = false;
		DadosPersistencia dadosPersistencia = null;
		// The integration input may be null; then isMultiTerminal stays false.
		if (entradaC != null && entradaC.isMultiTerminal())
			isMultiTerminal = true;
		
		boolean isMultiEc = configuracao.isMultiEC();
	
		// The integration terminal is used only when the input exists and either multi-terminal or
		// multi-EC applies. In every other case, including a null input with multi-EC on, the
		// configured terminal is used.
		if(entradaC != null && (isMultiTerminal == true || isMultiEc == true))
			 dadosPersistencia = controlador.getDadosPersistencia(entradaC.getIdentTerminal());
		else
			dadosPersistencia = controlador.getDadosPersistencia(new IdentTerminal(configuracao.getEstabelecimento(), configuracao.getLoja(), configuracao.getTerminal()));
			
		List<Operadora> listaOperadoras = dadosPersistencia.getListOperadorasTelefonia().getDado();
		
		// This step throws instead of returning an error string, so the caller must handle
		// IllegalArgumentException.
		if(listaOperadoras == null || listaOperadoras.isEmpty()){
			logger.error("Erro ao capturar as operadoras telefonia pois a lista das operadoras não contém nenhuma operadora.");
			throw new IllegalArgumentException("Lista de operadoras nula");
		}else if(listaOperadoras.size() == 1){
			entrada.setCodigoAutorizadora(listaOperadoras.get(0).getAutorizadora());
			// Only the OperadoraTelefonia subtype carries the digit flag; for other operators
			// setCapturaDigito is not called and any earlier value stays.
			if(listaOperadoras.get(0) instanceof OperadoraTelefonia)
				entrada.setCapturaDigito(((OperadoraTelefonia) listaOperadoras.get(0)).isDigito());
			return SUCCESS;
		}
		
		Iterator<Operadora> listaOp = listaOperadoras.iterator();
		LayoutMenu menu = new LayoutMenu(internacionalizacao.getMessage("CAPOPETEL_TITLE"), true);
		Operadora[] vetOperadoras = new Operadora[listaOperadoras.size()];
		int operadora = 0;
		// The array and the menu are filled in the same order, with item codes "1" to "n" from the
		// pre-increment.
		while (listaOp.hasNext()){
			Operadora op = listaOp.next();
			vetOperadoras[operadora] = op;
			ItemMenu item = new ItemMenu(op.getNome(), String.valueOf(++operadora));
			menu.addItem(item);
		}
		
		int resp = processo.getPerifericos().imprimeMenu(menu);
		if(resp == -1)
			return USER_CANCEL;
		
		// Converts the 1-based menu answer to an array index; an answer of 2 selects
		// vetOperadoras[1].
		operadora = resp - 1;
		entrada.setCodigoAutorizadora(vetOperadoras[operadora].getAutorizadora());
		
		Operadora op = vetOperadoras[operadora];
		if(op instanceof OperadoraTelefonia)
			entrada.setCapturaDigito(((OperadoraTelefonia) op).isDigito());
		
		return SUCCESS;
	}
}

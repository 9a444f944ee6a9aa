package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;

/**
 * Com base na entrada da integração e nos dados do início do dia,
 * escolhe entre usar a operadora informada pela integração,
 * consultar as operadoras disponíveis ou consultar
 * as configurações referentes à operadora.
 * 
 */
public class MicJoinConsultaOperadoras {

	public static final String CONSULTA_OPERADORAS = "CONSULTA_OPERADORAS";
	public static final String CONSULTA_CONFIGURACAO = "CONSULTA_CONFIGURACAO";
	public static final String CONSULTA_OPERADORA_INTEGRACAO = "CONSULTA_OPERADORA_INTEGRACAO";

	public String execute(Process process) throws ExcecaoApiAc {
		EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
		ConfCTFClient cfg = ControladorConfCTFClient.getInstance().getConfig();

		// Without integration input the terminal is treated as single-terminal.
		boolean isMultiTerminal = (entradaCTFClientCtrl != null && entradaCTFClientCtrl.isMultiTerminal());
		boolean isMultiEC = cfg.isMultiEC();
		IdentTerminal identTerminal;
		// Without integration input the configured establishment, store and terminal are used,
		// even when the configuration is MultiEC.
		if (entradaCTFClientCtrl != null && (isMultiTerminal || isMultiEC)) { 
			// Multiterminal ou MultiEC: usa a identificação vinda da integração
			identTerminal = entradaCTFClientCtrl.getIdentTerminal(); 
		} else { 
			// identificação baseada na configuração
			identTerminal = new IdentTerminal(cfg.getEstabelecimento(), cfg.getLoja(), cfg.getTerminal());
		}
		// The start-of-day data is dereferenced only when the integration gives no carrier.
		DadosInicioDia dadosInicioDia = ControladorInicioDia.getInstance().getDadosInicioDia(identTerminal);

		// A carrier code from the integration takes precedence over the start-of-day setting and
		// skips both queries.
		if (entradaCTFClientCtrl != null
				&& Contexto.getContexto().getEntradaIntegracao().getCodigoOperadoraTelefonia() != null) {

			String codigoOperadora = Contexto.getContexto().getEntradaIntegracao().getCodigoOperadoraTelefonia();
			EntradaApiTefC entradaApiTef = Contexto.getContexto().getEntradaApiTefC();

			// A operadora informada pela integração é usada como operadora e autorizadora
			entradaApiTef.setOperadora(codigoOperadora);
			entradaApiTef.setCodigoAutorizadora(codigoOperadora);

			return CONSULTA_OPERADORA_INTEGRACAO;
		}

		// Otherwise the start-of-day flag decides between listing the available carriers and
		// querying the configuration.
		if (dadosInicioDia.isConsultaOperadorasCD()) {
			return CONSULTA_OPERADORAS;
		}

		return CONSULTA_CONFIGURACAO;
	}
}

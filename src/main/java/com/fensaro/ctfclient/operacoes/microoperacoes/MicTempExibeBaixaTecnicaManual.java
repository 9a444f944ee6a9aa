/*
 * Builds a display layout listing each field of the manual technical write-off record kept in the
 * shared context, sends it to the peripherals controller, and returns SUCESS once the display step
 * either finishes or fails.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaManual;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;

/**
 * Exibir display baixa técnica manual
 * 
 */
public class MicTempExibeBaixaTecnicaManual {

	/** Constantes de retorno */
	public static final String SUCESS = "SUCESS";

	public MicTempExibeBaixaTecnicaManual() {}

	/**
	 * Exibe no display os dados da baixa técnica manual
	 * 
	 * @throws ExcecaoNaoLocal 
	 */
	public String execute(Process process) throws ExcecaoNaoLocal {

		ControladorPerifericos perifericos = process.getPerifericos();
		// The record comes from the context singleton, not from the process. If it is null, the
		// first getter call below throws inside the try and no screen is shown.
		DadosBaixaTecnicaManual dadosBaixaTecnicaManual = Contexto.getContexto().getBaixaTecnicaManual();

		try {
			LayoutDisplay layout = new LayoutDisplay();
			// Type 2 and delay 9000 are passed to LayoutDisplay unchanged.
			layout.setTipo(2);
			layout.setDelay(9000);

			// There is one Linha per field, in this order. Each value is joined to its label by
			// string concatenation, so a null field shows as "null".
			layout.addLinha(new Linha("Numero da OS: " + dadosBaixaTecnicaManual.getNumeroOS()));
			layout.addLinha(new Linha("Id. Tecnico: " + dadosBaixaTecnicaManual.getIdentificacaoTecnico()));
			layout.addLinha(new Linha("Nome Estab.: " + dadosBaixaTecnicaManual.getNomeEstabelecimento()));
			layout.addLinha(new Linha("End. Estab.: " + dadosBaixaTecnicaManual.getEnderecoEstabelecimento()));
			layout.addLinha(new Linha("Tel. Estab.: " + dadosBaixaTecnicaManual.getTelefoneEstabelecimento()));
			layout.addLinha(new Linha("Data Baixa: " + dadosBaixaTecnicaManual.getDataBaixaTecnica()));
			layout.addLinha(new Linha("Codigo Carga: " + dadosBaixaTecnicaManual.getCodigoCarga()));
			layout.addLinha(new Linha("Codigo Ocorrencia: " + dadosBaixaTecnicaManual.getCodigoOcorrencia()));
			layout.addLinha(new Linha("EPS: " + dadosBaixaTecnicaManual.getEPSCredenciada()));

			perifericos.imprimeDisplay(layout);
		} catch (Exception e) {
			// Any failure here, including a missing record or a display error, is only printed to
			// standard error, and the method still returns SUCESS.
			e.printStackTrace();
		}
		return SUCESS;
	}
}

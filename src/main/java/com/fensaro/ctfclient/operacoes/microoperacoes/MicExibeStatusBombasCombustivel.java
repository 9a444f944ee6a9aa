/*
 * Shows the operator the current state of each fuel pump preset read from the Fusion controller.
 * execute first puts a waiting title on the display and then asks ControladorFusion for the preset
 * list. Each preset becomes one line with the pump number, a status label and the volume dispensed
 * so far, and the screen waits for confirmation. A failed query records a Fusion connection error
 * in the shared Contexto and returns ERROR.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.fusion.ControladorFusion;
import com.fensaro.ctfclient.tools.devices.fusion.DadosListaPreset;
import com.fensaro.ctfclient.tools.devices.fusion.Preset;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicExibeStatusBombasCombustivel {
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public static String SUCCESS = "SUCCESS";
	public static String ERROR = "ERROR";
	/**
	 * Labels for preset status codes 1 to 4, stored at positions 0 to 3.
	 */
	private String [] statusPreset;
	
	public MicExibeStatusBombasCombustivel() {
		statusPreset = new String[4];
		statusPreset[0] = "AUTORIZADO";
		statusPreset[1] = "ABASTECENDO";
		statusPreset[2] = "BLOQUEADO";
		statusPreset[3] = "PRONTO";
	}
	
	public String execute(Process p) throws ExcecaoNaoLocal {
		LayoutDisplay display = new LayoutDisplay(InternacionalizacaoUtil.getInstance().getMessage("ENVIO1F_TITLE"));
		p.getPerifericos().imprimeDisplay(display);

		ControladorFusion controlador = ControladorFusion.getInstancia();
		ControladorPerifericos peri = p.getPerifericos();
		
		DadosListaPreset listaPreset = null;
		// Any exception from the controller is only printed; listaPreset stays null and the method
		// takes the error branch.
		try {
			listaPreset = controlador.listarPresets();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A result of 0 is the only one treated as success; any other code is logged before the
		// error is recorded.
		if (listaPreset != null && listaPreset.getResultado() == 0) {
			display = new LayoutDisplay(2);
			display.addLinha(new Linha("ANDAMENTO DO ABASTECIMENTO"));
			java.util.List<Preset> listPreset;
			listPreset = listaPreset.getListPreset();
			Iterator<Preset> iter = listPreset.iterator();
			DecimalFormat format = new DecimalFormat("00");
			DecimalFormat format2 = new DecimalFormat("#,##0.000");
			if (listPreset.size() > 0) {
				while (iter.hasNext()) {
					Preset preset = iter.next();
					String statusBomba = "";
					// Status codes outside 1 to 4 leave the label blank; code 2, for example,
					// reads statusPreset[1], "ABASTECENDO".
					if (preset.getStatusPreset() >= 1 && preset.getStatusPreset() <= 4) {
						statusBomba = statusPreset[preset.getStatusPreset() - 1];
						statusBomba = StringUtil.completaString(statusBomba, 11, ' ',
								4);
					}
					
					String volumeAbastecido = "";
					// Volume is shown only when it is strictly above zero, with three decimals and
					// a litre suffix; 1234.5 becomes "1,234.500 L" under an English default
					// locale.
					if(preset.getVolumeAbastecido() != null && preset.getVolumeAbastecido().compareTo(new BigDecimal(0)) == 1) {
						volumeAbastecido = format2.format(preset.getVolumeAbastecido());
						volumeAbastecido+= " L";
					}
						
					// The pump id is zero-padded to two digits, so pump 3 starts its line as "03 -
					// ".
					String frase = format.format(preset.getProduto().getBomba().getId())
							+ " - " + statusBomba + " " + volumeAbastecido;
					display.addLinha(new ItemMenu(frase));
				}
			} else {
				// An empty list still shows a screen and returns SUCCESS.
				display.addLinha(new Linha("SEM INFORMACOES DISPONIVEIS"));
			}

			peri.confirmaDado(display);
			return SUCCESS;
		} else {
			if(listaPreset != null)
				logger.error("Erro ao ler o status das bombas, código: "+listaPreset.getResultado());
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_CONEXAO_FUSION, "ERRO CONEXAO FUSION"));
			return ERROR;
		}
	}
	
}

/*
 * Sends a manual technical write-off request with operation 2Y, built from the context's
 * DadosBaixaTecnicaManual. execute shows a three-line request screen. It then stamps the context's
 * EntradaApiTefC with the current time, the EMV PIN type and a timeout of 50, and reads the PIN
 * pad's info for its serial number and return code. It also packs the write-off fields into one
 * fixed-width string. The reply is stored in the context before a retorno of 0 maps to SUCESS and
 * anything else to ERRO.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaManual;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicEnvioTransacaoBaixaTecnicaManual {

	private static final String OPERACAO = "2Y";
	public static final String SUCESS = "SUCESS";
	public static final String ERRO = "ERRO";
	public static final String TEST = "TEST";

	public String execute(Process pProcess) throws ExcecaoApiAc {

		InternacionalizacaoUtil i18n = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = pProcess.getPerifericos();

		DadosBaixaTecnicaManual dadosBaixaTecnicaManual = Contexto.getContexto().getBaixaTecnicaManual();

		
		LayoutDisplay layout = new LayoutDisplay();
		layout.addLinha(new Linha(i18n.getMessage("ENVTRABAITEC_SOLICITACAO1")) );
		layout.addLinha( new Linha(i18n.getMessage("ENVTRABAITEC_SOLICITACAO2")) ) ;
		layout.addLinha( new Linha(i18n.getMessage("ENVTRABAITEC_SOLICITACAO3")) ) ;
		perifericos.imprimeDisplay(layout);
		
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		entradaApiTefC.setOperacao(OPERACAO);

		entradaApiTefC.setTimestamp(new Date());
		entradaApiTefC.setTipoPin(ControladorConfCTFClient.PIN_EMV);

		entradaApiTefC.setTimeoutCtf(50);
		
		// One getInfo call on the pad supplies both the trimmed serial number and the return code,
		// which are sent alongside the write-off data.
		SaidaGetInfoEMV saidaInfo = perifericos.getPin().getInfo();
		String ipEps = saidaInfo.getNumSeriePinpad().trim();

		// The record concatenates fixed-width fields in this order: OS number 8, technician 5,
		// then name, address and phone at 20 each, space-padded with mode 4. Next come date ddMMyy
		// 6 and time HHmm 4, zero-padded with mode 3, then load code 20, occurrence code 8 and EPS
		// 20. That gives 8+5+20+20+20+6+4+20+8+20 = 131 characters when each field comes out at
		// its given width.
		int separador = 4;
		String dadosBat = StringUtil.completaString(dadosBaixaTecnicaManual.getNumeroOS(), 8, ' ', separador)
				+ StringUtil.completaString(dadosBaixaTecnicaManual.getIdentificacaoTecnico(), 5, ' ', separador)
				+ StringUtil.completaString(dadosBaixaTecnicaManual.getNomeEstabelecimento(), 20, ' ', separador)
				+ StringUtil.completaString(dadosBaixaTecnicaManual.getEnderecoEstabelecimento(), 20, ' ', separador)
				+ StringUtil.completaString(dadosBaixaTecnicaManual.getTelefoneEstabelecimento(), 20, ' ', separador)

				+ StringUtil.completaString(new SimpleDateFormat("ddMMyy").format(dadosBaixaTecnicaManual.getDataBaixaTecnica()),
						6, '0', 3)
				+ StringUtil.completaString(new SimpleDateFormat("HHmm").format(dadosBaixaTecnicaManual.getDataBaixaTecnica()), 4,
						'0', 3)

				+ StringUtil.completaString(dadosBaixaTecnicaManual.getCodigoCarga(), 20, ' ', separador)
				+ StringUtil.completaString(dadosBaixaTecnicaManual.getCodigoOcorrencia(), 8, ' ', separador)
				+ StringUtil.completaString(dadosBaixaTecnicaManual.getEPSCredenciada(), 20, ' ', separador);

		entradaApiTefC.setBaixaTecnica(dadosBat);
		entradaApiTefC.setNumeroSeriePin(ipEps);
		entradaApiTefC.setRetornoGetInfo(saidaInfo.getRetorno());
		entradaApiTefC.setClientSuportaPlataformaPromocional(true);
		
		IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();

		SaidaApiTefC saidaApiTefC = pProcess.getApitef().solicitacao(identApiTefC, entradaApiTefC);
		Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

		// Logs the authorizer code on any nonzero retorno before returning ERRO.
		if (saidaApiTefC.getRetorno() == 0) {
			return SUCESS;
		} else {
			logger.info("Resposta autorizadora: " + saidaApiTefC.getCodigoRespostaAutorizadora());
			return ERRO;
		}
	}
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

}

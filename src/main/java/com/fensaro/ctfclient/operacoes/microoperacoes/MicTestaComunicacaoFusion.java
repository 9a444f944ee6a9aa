/*
 * Checks whether the pump concentrator answers an echo. Based on that answer and the contingency
 * flag read through ControladorFusion, it either proceeds, asks the operator to enter or leave
 * contingency mode, or cancels. The address and port come from ControladorConfCTFClient and are
 * handed to ControladorFusion before the echo. Every path that returns SUCCESS_POS_AUTORIZADO
 * first sets the post-authorized fuel agreement flag in the shared context, while
 * SUCCESS_PRE_AUTORIZADO paths leave it untouched. Operator answers arrive from capturaDado as an
 * EventoTeclado, where VOLTA cancels and only "1" or "2" is accepted.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.fusion.ControladorFusion;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicTestaComunicacaoFusion {

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	// RETORNOS
	public static String SUCCESS_PRE_AUTORIZADO = "SUCCESS_PRE_AUTORIZADO";
	/**
	 * Returned from four paths, each of which first calls
	 * setConvenioCombustivelPosAutorizado(true) on the context.
	 */
	public static String SUCCESS_POS_AUTORIZADO = "SUCCESS_POS_AUTORIZADO";
	/**
	 * Returned when the operator presses VOLTA at either prompt, or declines to enter contingency.
	 */
	public static String USER_CANCEL = "USER_CANCEL";

	public MicTestaComunicacaoFusion() {}

	/**
	 * Testa a comunicação com o concentrador de bombas (Fusion) e trata a entrada
	 * e saída do modo de contingência.
	 * 
	 * @throws ExcecaoApiAc
	 */
	public String execute(Process process) throws ExcecaoApiAc {
		ControladorPerifericos controladorPerifericos = process.getPerifericos();

		LayoutDisplay layout = new LayoutDisplay();
		layout.addLinha(new Linha("VERIFICANDO STATUS CONEXAO"));
		layout.addLinha(new Linha("CONCENTRADOR DE BOMBAS..."));
		// The status screen is shown before the configuration is read, so it appears even when
		// Fusion is not configured.
		controladorPerifericos.imprimeDisplay(layout);

		ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();

		// A null IP or a port of 0 means Fusion is not configured: no echo is attempted and the
		// flow continues as post-authorized. Only null is tested for the IP.
		if (conf.getIpFusion() == null || conf.getPortaFusion() == 0) {
			Contexto.getContexto().setConvenioCombustivelPosAutorizado(true);
			logger.info("Fusion não configurado");
			return SUCCESS_POS_AUTORIZADO;
		} else {
			// The configured address and port are set on every run, before getInstancia() is
			// called for the echo.
			ControladorFusion.setParametrosInicializacao(conf.getIpFusion(), conf.getPortaFusion());
		}

		// eco() picks the branch. If Fusion is online and not in contingency, it returns
		// SUCCESS_PRE_AUTORIZADO without prompting. If online and in contingency, it asks to leave
		// contingency. If offline and in contingency, it returns SUCCESS_POS_AUTORIZADO silently.
		// If offline otherwise, it asks to enter contingency.
		if (ControladorFusion.getInstancia().eco()) {
			logger.info("Comunicação com o Fusion OK");
			if (ControladorFusion.isModoContingencia()) {
				logger.info("Comunicação com o Fusion restabelecida");

				LayoutDisplay layout1 = new LayoutDisplay();
				layout1.addLinha(new Linha("COMUNICACAO RESTABELECIDA COM"));
				layout1.addLinha(new Linha("CONCETRADOR DE BOMBAS"));
				layout1.addLinha(new Linha(""));
				layout1.addLinha(new Linha("SAIR DO MODO CONTINGENCIA?"));
				layout1.addLinha(new Linha("[1] - SIM"));
				layout1.addLinha(new Linha("[2] - NAO"));

				EventoTeclado evento;
				evento = (EventoTeclado) controladorPerifericos.capturaDado(layout1, true,
						ConstantesApiAc.CAP_QUESTIONAMENTO_CONTINGENCIA_FUSION);

				// VOLTA cancels regardless of any digits typed; the typed string is read only for
				// other finishing keys.
				if (evento.getTeclaFinalizadora().equals("VOLTA")) {
					logger.info("Tecla VOLTA pressionada");
					return USER_CANCEL;
				} else {
					String opcao = evento.getStringLida();

					if (opcao.equals("1")) {
						logger.info(
								"Selecionada a opção para sair do modo de contingência e voltar a comunicar normalmente com o Fusion");

						// The contingency flag is read and written through static
						// ControladorFusion methods rather than the context, so clearing it also
						// affects later runs.
						ControladorFusion.setModoContingencia(false);

						LayoutDisplay layout2 = new LayoutDisplay();
						layout2.addLinha(new Linha("COMUNICACAO RESTABELECIDA COM"));
						layout2.addLinha(new Linha("CONCENTRADOR DE BOMBAS"));
						layout2.addLinha(new Linha(""));
						layout2.addLinha(new Linha("APLICATIVO SAIU DA CONTINGENCIA"));
						layout2.setDelay(1500);
						controladorPerifericos.imprimeDisplay(layout2);

						// Leaving contingency returns the pre-authorized result and does not set
						// the post-authorized context flag.
						return SUCCESS_PRE_AUTORIZADO;
					} else if (opcao.equals("2")) {
						logger.info(
								"Opção NÃO selecionada para sair do modo de contingência, mesmo com o Fusion funcional");

						// Choosing to stay leaves the contingency flag set, so the next run with
						// Fusion online prompts again.
						Contexto.getContexto().setConvenioCombustivelPosAutorizado(true);

						return SUCCESS_POS_AUTORIZADO;
					} else {
						// Any answer other than 1 or 2 throws IllegalArgumentException out of
						// execute; nothing in this method catches it.
						throw new IllegalArgumentException("opção inválida");
					}
				}
			} else {
				return SUCCESS_PRE_AUTORIZADO;
			}
		} else {
			logger.info("Falha na comunicação com o Fusion");

			// When already in contingency, a failed echo needs no question, and the flow continues
			// post-authorized.
			if (ControladorFusion.isModoContingencia()) {
				Contexto.getContexto().setConvenioCombustivelPosAutorizado(true);
				return SUCCESS_POS_AUTORIZADO;
			}

			LayoutDisplay layout1 = new LayoutDisplay();
			layout1.addLinha(new Linha("FALHA NA COMUNICACAO COM"));
			layout1.addLinha(new Linha("CONCENTRADOR DE BOMBAS"));
			layout1.addLinha(new Linha(""));
			layout1.addLinha(new Linha("ENTRAR NO MODO CONTINGENCIA?"));
			layout1.addLinha(new Linha("[1] - SIM"));
			layout1.addLinha(new Linha("[2] - NAO"));

			EventoTeclado evento;
			evento = (EventoTeclado) controladorPerifericos.capturaDado(layout1, true,
					ConstantesApiAc.CAP_QUESTIONAMENTO_CONTINGENCIA_FUSION);

			if (evento.getTeclaFinalizadora().equals("VOLTA")) {
				logger.info("Tecla VOLTA pressionada");
				return USER_CANCEL;
			} else {
				String opcao = evento.getStringLida();

				if (opcao.equals("1")) {
					logger.info("Opção SIM selecionada para entrar no modo de contingência");

					// Entering contingency is kept in ControladorFusion, so later failed echoes
					// skip this prompt through the check above.
					ControladorFusion.setModoContingencia(true);

					LayoutDisplay layout2 = new LayoutDisplay();
					layout2.addLinha(new Linha("SEM COMUNICACAO COM"));
					layout2.addLinha(new Linha("CONCENTRADOR DE BOMBAS"));
					layout2.addLinha(new Linha(""));
					layout2.addLinha(new Linha("APLICATIVO ENTROU EM"));
					layout2.addLinha(new Linha("MODO DE CONTINGENCIA"));
					layout2.setDelay(1500);
					controladorPerifericos.imprimeDisplay(layout2);

					Contexto.getContexto().setConvenioCombustivelPosAutorizado(true);

					return SUCCESS_POS_AUTORIZADO;
				} else if (opcao.equals("2")) {
					logger.info("Opção NÃO selecionada para entrar no modo de contingência");

					// Declining contingency after a failed echo ends the flow with USER_CANCEL and
					// leaves the contingency flag false.
					return USER_CANCEL;
				} else {
					throw new IllegalArgumentException("opção inválida");
				}
			}
		}
	}
}

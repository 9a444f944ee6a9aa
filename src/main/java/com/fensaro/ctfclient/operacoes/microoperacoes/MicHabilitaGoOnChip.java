/*
 * Prepares the pinpad for a Go On Chip card read. It shows a PIN wait screen and, in DLL
 * integration mode, registers an abort listener. It then copies settings from the server reply
 * stored in the shared Contexto onto the PinEMV, along with the amounts and cryptography data from
 * the call: blacklist, online requirement, risk management, floor limit, random-selection
 * parameters, PIN rule and tags. Finally it enables the pin. The reply must already be in
 * Contexto, because its fields are read without a null check.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.pinpad.gui.MessageFormatter;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.entrada.IleituraGoOnChip;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.tools.devices.AbortPinPadListener;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.ConstantesEMV;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;

/**
 * Microoperação que Habilita a leitura do cartão por Go On Chip
 */
public class MicHabilitaGoOnChip implements ConstantesEMV {

	public static final String SUCESS = "SUCESS";

	public static final String ERRO = "ERRO";

	/**
	 * Habilita a leitura do cartão por Go On Chip
	 *
	 * @param contexto dados da leitura Go On Chip
	 * @return o sucesso
	 * @throws ExcecaoApiAc
	 */
	public String execute(IleituraGoOnChip contexto) throws ExcecaoApiAc {


		InternacionalizacaoUtil appProperties = InternacionalizacaoUtil.getInstance();

		ControladorPerifericos perifericos = contexto.getPerifericos();

		ConfCTFClient config = ControladorConfCTFClient.getInstance()
				.getConfig();

		LayoutDisplay layoutDisplay = new LayoutDisplay(appProperties.getMessage("HAVGOONCHI_TITLE"));

		layoutDisplay.setImagem(LayoutDisplay.imagens.aguarde_senha);

		perifericos.imprimeDisplay(layoutDisplay);

		// Any listener left by an earlier run is removed from the pin and cleared first, so
		// repeated calls keep only one AbortPinPadListener attached.
		if (config.isIntegracaoDll()) {
			if (perifericos.getEventoNaoEsperadoListener() != null) {
				perifericos.getPin().removeListener(
						perifericos.getEventoNaoEsperadoListener());
				perifericos.setEventoNaoEsperadoListener(null);
				perifericos.setEventoNaoEsperado(null);
			}
			perifericos.setEventoNaoEsperadoListener(new AbortPinPadListener(
					perifericos));
			perifericos.getPin().addListener(
					perifericos.getEventoNaoEsperadoListener());
		}

		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		PinEMV pin = perifericos.getPin();

		Criptografia criptografia = contexto.getCriptografia();

		// Both flags arrive as integers in the reply, and only the value 1 turns them on.
		pin.setConstaListaNegra(saidaApiTefC.getListaNegra() == 1);

		pin.setObrigaTransacaoOnline(saidaApiTefC.getConexao() == 1);

		// A null total is sent as zero. Moving the point two places turns the amount into cents,
		// so 12.34 becomes 1234.
		BigDecimal valorTotal = contexto.getValorTotal() != null ? contexto
				.getValorTotal() : new BigDecimal(0);

		pin.setNovoValorTransacao(valorTotal.movePointRight(2).longValue());

		// The cashback amount is only sent when the reply asks for it, and getValorSaque() must
		// then be non-null. Otherwise zero is sent.
		if (saidaApiTefC.isValorSaqueGoOnChip()) {
			pin.setParcelaValorTransacao(contexto.getValorSaque()
					.movePointRight(2).longValue());
		} else {
			pin.setParcelaValorTransacao(0L);
		}

		pin.setTipoCriptografia(criptografia.getModoCriptografia());
		pin.setWorkingKey(criptografia.getWorkingKey());

		pin.setIndiceMasterKey(criptografia.getIndiceMasterKey());

		pin.setGerencRisco(saidaApiTefC.isRisco());

		pin.setTermFloorLimit(saidaApiTefC.getFloorLimit());

		pin.setTargetPercBiasedRandomSelection(saidaApiTefC.getPercentagem());

		pin.setThresholdValueBiasedRandomSelection(saidaApiTefC.getValorLimite());

		pin.setMaxTargetPerc(saidaApiTefC.getMaximaPercentagem());
		pin.setReqPINTabelasServTEF(saidaApiTefC.isSenhaEasy());


		pin.setTags(saidaApiTefC.getTagsMandatorias());
		pin.setTagsOpt(saidaApiTefC.getTagsOpcionais());

		// The PIN prompt text is only built when the reply carries a message. It is formatted with
		// the total and the amount type held in Contexto.
		if (saidaApiTefC.getMensagemSenhaPinpad() != null)
			pin.setDadosRestantes(new MessageFormatter().passwordMessage(
					contexto.getValorTotal(),
					saidaApiTefC.getMensagemSenhaPinpad(), Contexto.getContexto()
							.getTrnAmountType()));

		// The mandatory tags are kept in Contexto so later steps can read them after the card is
		// processed.
		Contexto.getContexto().setTagsMandatorias(
				saidaApiTefC.getTagsMandatorias());

		// The event handler is activated before the pin is enabled in mode 1, the same order used
		// by the other micro-operations.
		PerifericoEventHandler.setActive(true);
		pin.habilita(1);
		return SUCESS;
	}
}

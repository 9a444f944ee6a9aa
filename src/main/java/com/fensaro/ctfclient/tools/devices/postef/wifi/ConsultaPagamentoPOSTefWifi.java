/*
 * Answers a Wi-Fi POS query for the pending payment by building a protocol message of type 0100
 * and sending it through the message manager. The opening date is always formatted as yyyyMMdd and
 * sent. Amount, instalments and document are added only when they are set, and the base-class
 * timestamp is always added last. When there is nothing to process, handlerError only logs that no
 * remote transaction exists.
 */
package com.fensaro.ctfclient.tools.devices.postef.wifi;

import com.fensaro.ctfclient.tools.devices.postef.ConsultaPagamentoPOSTefHandler;
import com.fensaro.ctfclient.tools.devices.postef.ProvedorMensagemHandler;
import com.fensaro.ctfclient.tools.devices.postef.model.RegistroPagamento;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.text.SimpleDateFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ConsultaPagamentoPOSTefWifi extends ConsultaPagamentoPOSTefHandler {
	protected static final Logger logger = LogManager.getLogger(ConsultaPagamentoPOSTefWifi.class);

	public ConsultaPagamentoPOSTefWifi(ProvedorMensagemHandler<?> provedor, RegistroPagamento registroPagamento, String timeStamp) {
		super(provedor, registroPagamento, timeStamp);
	}

	@Override
	protected void handler() {
		SimpleDateFormat fmtData = new SimpleDateFormat("yyyyMMdd");
		ProtocoloBuilder protocoloBuilder = new ProtocoloBuilder("0100", 0);

		protocoloBuilder.setSubCampo("7000", "00");
		// getDataAbertura is formatted without a null check, so a record with no opening date
		// fails here before anything is sent.
		protocoloBuilder.setSubCampo("7802", fmtData.format(getRegistroPagamento().getDataAbertura()));
		if (getRegistroPagamento().getValorTransacao() != null) {
			protocoloBuilder.setSubCampo("7005", StringUtil.sprintf("%012d", new Object[] { getRegistroPagamento().getValorTransacao() }));
		}
		if (getRegistroPagamento().getNumeroParcelas() != null) {
			// The %02d pattern pads the count to two digits; for example, 3 instalments give 03.
			protocoloBuilder.setSubCampo("7008", StringUtil.sprintf("%02d", new Object[] { Integer.valueOf(getRegistroPagamento().getNumeroParcelas().intValue()) }));
		}
		if (getRegistroPagamento().getDocumento() != null) {
			protocoloBuilder.setSubCampo("7020", getRegistroPagamento().getDocumento());
		}
		protocoloBuilder.setSubCampo("7079", getTimeStamp());

		this.getGerenciadorMensagem().enviar(protocoloBuilder.build());
	}

	@Override
	protected void handlerError() {
		try {
			logger.info("nao existe transacao para processamento remoto.");
		} catch (Exception e) {
			logger.error("erro no processamento da resposta de transacao invalida para operacao 904.", e);
		}
	}

}

package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Habilita a consulta de dados do EMV
 */
public class MicHabilitaConsultaDadosEMV {
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";


	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	/**
	 * Habilita a consulta de dados do EMV.
	 * <rede chip> (2)
	 * <tamanho> (3)
	 * <função do comando genérico> (padrão 02)
	 * <tags>
	 *
	 * @param contexto Uma instancia do processo
	 * @return retorna Sucesso caso haja sucesso, caso contrário erro se couber operação de execução.
	 * @throws ExcecaoPerifericos
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process contexto) throws ExcecaoPerifericos {


		StringBuffer buffer = new StringBuffer();
		// "02" is the default function, used when the response carries no generic-command
		// function.
		String modoCriptografia = "02";

		// Verifica se a opção do cartão é chip, ou contactless, caso o contrário retorna um erro.
		if (Contexto.getContexto().getCartao() == Cartao.CHIP
				|| Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_EMV) {

			//Recebe o dispositivo do contexto
			PinEMV pinPad = contexto.getPerifericos().getPin();

			// The stored response must be present and its tag string non-null, since both are used
			// without checks.
			SaidaApiTefC saidaApiTef = Contexto.getContexto().getSaidaApiTefC();

			if (saidaApiTef.getFuncaoGenericCommand() != null) {
				modoCriptografia = saidaApiTef.getFuncaoGenericCommand();
			}

			// tamanho n3 (Tamanho da mensagem de atualizacao de dados EMV com o cartao)
			int tamanhoBuffer = modoCriptografia.length() + saidaApiTef.getTagsGenericCommand().length();

			// set buffer
			buffer.append(StringUtil.completaString(
					String.valueOf(saidaApiTef.getRedeChip()), 2, '0', 3))
					.append(StringUtil.completaString(
							String.valueOf(tamanhoBuffer), 3, '0', 3))
					.append(modoCriptografia)
					.append(saidaApiTef.getTagsGenericCommand());
			pinPad.setBufferGenericCommand(buffer.toString());

			PerifericoEventHandler.setActive(true);
			pinPad.habilita(4);

			return SUCCESS;
		} else {
			// For any other card type, the error is recorded in the context and ERROR is returned
			// without touching the pinpad.
			logger.error("A transação atual exige um cartão com Chip, com ou sem contato");
			Contexto.getContexto().setErroIntegracao(
					new CodigoErroIntegracao(
							CodigoErroIntegracaoEnum.CARTAO_COM_CHIP_REQUERIDO,
							"CARTAO COM CHIP REQUERIDO"));
		}
		return ERROR;
	}
}

/*
 * Checks the bill-payment identifier from the integration input and stores it, with its type, in
 * the EntradaApiTefC. The type must be one of the four codes and the identifier must be non-empty;
 * otherwise an integration error is set in the Contexto and ERROR_AC is returned. When a pin pad
 * with the EMV library is present and the host output asks for card encryption, the identifier
 * must also be numeric. In that case its first 16 characters are encrypted by the pin pad with the
 * main data key from the encryption table, and any remainder is appended in clear.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;
import com.fensaro.ctfclient.tools.devices.emvfull.LeitorCartaoBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.util.StringUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicFormataIdentificacaoPagamentoFatura {
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public static final String UNECESSARY = "UNECESSARY";
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR_AC = "ERROR_AC";
	
	
	
	/**
	 * Accepted type codes; any other type is rejected before the identifier is read.
	 */
	public static final int IDENTIFICACAO_PAGAMENTO_FATURA_CODIGO_BARRAS = 1;
	public static final int IDENTIFICACAO_PAGAMENTO_FATURA_CPF = 2;
	public static final int IDENTIFICACAO_PAGAMENTO_FATURA_CARTAO = 3;
	public static final int IDENTIFICACAO_PAGAMENTO_FATURA_OUTROS = 4;

	public String execute(Process operacaoPrincipal) throws ExcecaoPerifericos {

		EntradaCTFClientCtrl integracao = Contexto.getContexto().getEntradaIntegracao();

		EntradaApiTefC apiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

		ControladorPerifericos perifericos = operacaoPrincipal.getPerifericos();
		
		// A null pin means no pin pad, which disables both the numeric check and the encryption
		// below.
		boolean isPinPad = perifericos.getPin() == null ? false : true;
		
		if (integracao == null || !integracao.isTipoIdentificacaoPagamentoFaturaCtrl()) {
			return UNECESSARY;
		}
		
		if(integracao.getTipoIdentificacaoPagamentoFatura() != IDENTIFICACAO_PAGAMENTO_FATURA_CODIGO_BARRAS && 
				integracao.getTipoIdentificacaoPagamentoFatura() != IDENTIFICACAO_PAGAMENTO_FATURA_CPF &&
				integracao.getTipoIdentificacaoPagamentoFatura() != IDENTIFICACAO_PAGAMENTO_FATURA_CARTAO &&
				integracao.getTipoIdentificacaoPagamentoFatura() != IDENTIFICACAO_PAGAMENTO_FATURA_OUTROS) {
			
			logger.error("Tipo de identificador inválido");
			Contexto.getContexto().setErroIntegracao(
					new CodigoErroIntegracao(
							CodigoErroIntegracaoEnum.IDENTIFICACAO_PAGAMENTO_FATURA_INVALIDO, "TIPO DE IDENTIFICACAO PAGAMENTO FATURA INVALIDO: " + integracao.getTipoIdentificacaoPagamentoFatura()));
			return ERROR_AC;
		}

		// An identifier whose Ctrl flag is off counts as invalid here, as does an empty one, so
		// the type flag alone is not enough.
		if (integracao.isIdentificacaoPagamentoFaturaCtrl() && 
			integracao.getIdentificacaoPagamentoFatura().length() > 0) {

			if (isPinPad && perifericos.getPin().isBibliotecaEMV() && saidaApiTefC.isCriptografiaCartao()) {
				// Testa se é numero
				try {
					// Numeric means anything Double.parseDouble accepts; the parsed value itself
					// is discarded.
					Double.parseDouble(integracao.getIdentificacaoPagamentoFatura());
				} catch (NumberFormatException e) {
					logger.error("Identificador de pagamento não numérico");
					logger.info("Identificador fatura: '" + integracao.getIdentificacaoPagamentoFatura() + "'");
					Contexto.getContexto().setErroIntegracao(
							new CodigoErroIntegracao(
									CodigoErroIntegracaoEnum.IDENTIFICACAO_PAGAMENTO_FATURA_INVALIDO, "IDENTIFICACAO PAGAMENTO FATURA NAO NUMERICO"));
					return ERROR_AC;
				}
			}

			String stringAux = integracao.getIdentificacaoPagamentoFatura();
			
			apiTefC.setTipoIdentificacaoPagamentoFatura(integracao.getTipoIdentificacaoPagamentoFatura());

			if (isPinPad && perifericos.getPin().isBibliotecaEMV() && saidaApiTefC.isCriptografiaCartao()) {

				logger.info("Criptografar o identificador da fatura");
				
				String parteCriptografar = "";
				String sobra = "";
				
				// Up to 16 characters are encrypted. A 12-char identifier is completed with 'F' to
				// 16. A 20-char one has its first 16 encrypted and the last 4 appended in clear
				// after the result.
				if (stringAux.length() < 16) {
					parteCriptografar = StringUtil.completaString(stringAux, 16, 'F', 4);
				} else {
					if (stringAux.length() > 16) {
						sobra = stringAux.substring(16, stringAux.length());
					}
					parteCriptografar = stringAux.substring(0, 16);
				}

				boolean comunicacaoSegura = ProtocoloBibliotecaCompartilhada.isComunicacaoSegura();
				// Under secure communication the block is first passed through descriptografaPAN.
				// If that fails, the error is logged and the block is encrypted as it stands.
				if (comunicacaoSegura) {

					try {
						parteCriptografar = LeitorCartaoBibliotecaCompartilhada.descriptografaPAN(parteCriptografar, false);
					} catch (Exception e) {
						logger.error("Erro ao descriptografar o identificador da fatura uso na EncryptBuffer", e);
					}
				}

				stringAux = criptografaDados(operacaoPrincipal, parteCriptografar, saidaApiTefC) + sobra;

			} else {
				logger.info("Enviar o identificador da fatura aberto");
			}
			apiTefC.setIdentificacaoPagamentoFatura(stringAux);
			return SUCCESS;
		} else {
			logger.error("Identificador de pagamento inválido");
			Contexto.getContexto().setErroIntegracao(
					new CodigoErroIntegracao(
							CodigoErroIntegracaoEnum.IDENTIFICACAO_PAGAMENTO_FATURA_INVALIDO, "IDENTIFICACAO PAGAMENTO FATURA INVALIDO"));
			return ERROR_AC;
		}
	}
	
	/**
	 * Requires the pin to be a BibliotecaPinpad; otherwise it throws ExcecaoPerifericos, which
	 * execute does not catch, so it reaches the caller.
	 */
	private String criptografaDados(Process operacaoPrincipal, String dados, SaidaApiTefC saida) throws ExcecaoPerifericos {
		
		PinEMV pinEmvGenerico = operacaoPrincipal.getPerifericos().getPin();

		if (!(pinEmvGenerico instanceof BibliotecaPinpad)) {
			throw new ExcecaoPerifericos(null, "Erro na criptografia do cartão");
		}

		BibliotecaPinpad pin = ((BibliotecaPinpad) pinEmvGenerico);

		RegistroCriptografia criptografia = ControladorCriptografia.getTabelaCriptografia().getCriptografiaDadosPrincipal();

		int metodo = criptografia.getAlgoritmo();
		// The working key is trimmed and completed to 32 characters with '0' before use.
		String chaveAtual = criptografia.getWorkingKey().trim();
		String criptografiaIdentificacaoPagamentoFatura = StringUtil.completaString(chaveAtual, 32, '0', false);
		int indice = 0;
		// Master key index 0x2A maps to index 0; any other value keeps its low four bits, e.g.
		// 0x13 gives 3.
		if (criptografia.getIndiceMasterKey() != 0x2A) {
			indice = criptografia.getIndiceMasterKey() & 0x0F;
		}

		logger.debug("Criptografia: Indice: " + indice + ", Modo: " + metodo);
		// Algorithm 0 gets the key passed through completaString once more with mode 4; other
		// algorithms get it as completed above.
		String novoValor = pin.encryptBuffer(metodo, indice,(metodo == 0) ? StringUtil.completaString(criptografiaIdentificacaoPagamentoFatura, 32, '0', 4) : criptografiaIdentificacaoPagamentoFatura, dados);

		return novoValor;
	}
}

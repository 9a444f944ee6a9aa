/*
 * Prepares and sends a card unblock request through the inherited TEF card request flow. execute
 * first writes the promotional-platform flags into the shared context's EntradaApiTefC and puts
 * the sending title on the PIN pad. Only then does it call genericExecute, so both changes are in
 * place before the inherited flow runs. getCodigoTransacao overrides the parent's hook and accepts
 * only the unblock operation type.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicSolicitacaoDesbloqueioCartao extends MicAbstractSolicitacaoCartaoTEF {

	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		atualizaEntradaApiTefC();
		atualizaMsgDisplay(process);
		return genericExecute(process);
	}

	protected void atualizaMsgDisplay(Process process) throws ExcecaoPerifericos {
		PinEMV pin = process.getPerifericos().getPin();
		
		// With no PIN device the display step is skipped and execution continues.
		if (pin != null) {
			pin.setMsgDisplay(InternacionalizacaoUtil.getInstance().getMessage("ENVIO_TITLE"));
		}
	}

	protected void atualizaEntradaApiTefC() throws ExcecaoApiAc {
		ControladorConfCTFClient instance = ControladorConfCTFClient
				.getInstance();

		// Without a controller or a loaded configuration neither flag is written, and the entry
		// keeps the values it already had.
		if (instance != null && instance.getConfig() != null) {
			ConfCTFClient config = instance.getConfig();
			Contexto.getContexto().getEntradaApiTefC()
					.setAcSuportaPlataformaPromocional(
							config.isAcSuportaPlataformaPromocional());
			Contexto.getContexto().getEntradaApiTefC()
					.setClientSuportaPlataformaPromocional(true);

		}
	}

	/* (non-Javadoc)
	 * @see com.fensaro.ctfclient.operacoes.microoperacoes.MicAbstractSolicitacaoCartaoTEF#getCodigoTransacao(com.fensaro.ctfclient.operacoes.Process)
	 */
	@Override
	protected String getCodigoTransacao(Process process) {

		// Compares against the operation type text held in the shared Contexto; any other type,
		// including null, ends in an IllegalStateException rather than a default code.
		if ( OperationEnum.OP_DESBLOQUEIO_CARTAO.getDescription().equals(
				Contexto.getContexto().getTipoOperacao())) {

			return "5V";
		}
		throw new IllegalStateException("Codigo da transação não encotrada");
	}
	
	

}

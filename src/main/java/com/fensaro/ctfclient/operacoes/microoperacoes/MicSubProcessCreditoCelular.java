/*
 * Runs a mobile-credit payment as a child of the caller's process. When an integration input
 * exists, its generic credit operation code is first rewritten to the matching mobile-credit code.
 * The shared library's secure-communication flag is switched off for the child's run and put back
 * afterwards. The finished child is stored in the context, and its numeric state becomes the
 * outcome. Exceptions are not caught and leave execute.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessCreditoCelular;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;

public class MicSubProcessCreditoCelular {
	
	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String ERROR = "ERROR";
	
	public String execute(Process process) throws Exception{
		
		ProcessManager processManager = ProcessManager.getInstance();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		ProcessCreditoCelular processCredCelular = null;

		// The integration input is changed in place. OP_CREDITO becomes OP_CREDITO_CELULAR_AVISTA,
		// OP_CRED_PARC_SEM_JUROS becomes the store-financed code, and OP_CRED_PARC_COM_JUROS
		// becomes the issuer-financed code. Any other code is left as is.
		if (entradaIntegracao != null) {
			if(entradaIntegracao.getOperacao() == OperationEnum.OP_CREDITO.getKey()){
				entradaIntegracao.setOperacao(OperationEnum.OP_CREDITO_CELULAR_AVISTA.getKey());
			}else if(entradaIntegracao.getOperacao() == OperationEnum.OP_CRED_PARC_SEM_JUROS.getKey()){
				entradaIntegracao.setOperacao(OperationEnum.OP_CREDITO_CELULAR_PARC_LOJISTA.getKey());
			}else if(entradaIntegracao.getOperacao() == OperationEnum.OP_CRED_PARC_COM_JUROS.getKey()){
				entradaIntegracao.setOperacao(OperationEnum.OP_CREDITO_CELULAR_PARC_ADMINISTRADORA.getKey());
			}
			// Even with an integration input, the transaction number comes from the API input, so
			// entradaApiTefC must be non-null on both branches.
			processCredCelular = new ProcessCreditoCelular(entradaIntegracao, entradaApiTefC.getNumeroTransacao());
		} else {
			processCredCelular = new ProcessCreditoCelular(entradaApiTefC.getNumeroTransacao(), entradaApiTefC.getValorTransacao());
		}
		
		// Secure communication is off only while the subprocess runs, and the previous flag is
		// restored afterwards, even if subProcess throws.
		boolean comunicacaoSeguraAnterior = ProtocoloBibliotecaCompartilhada.isComunicacaoSeguraHabilitada();		
		ProtocoloBibliotecaCompartilhada.setComunicacaoSeguraHabilitada(false);
		
		try {
			processManager.subProcess(process.getIdProcess(), processCredCelular);
		} finally {
		
			ProtocoloBibliotecaCompartilhada.setComunicacaoSeguraHabilitada(comunicacaoSeguraAnterior);
		}
		
		// Reached only when subProcess returned; if it threw, the flag was still restored but the
		// child is not stored.
		Contexto.getContexto().setSubProcess(processCredCelular);
		
		int stateid = processCredCelular.getState();

		// Raw state values are mapped: 1 gives ERROR and 3 gives USER_CANCEL. 0, 2 and any other
		// value give SUCCESS.
		switch (stateid) {

		case 0:
			return SUCCESS;
		case 1:
			return ERROR;
		case 2:
			return SUCCESS;
		case 3:
			return USER_CANCEL;

		}

		return SUCCESS;

	}
	
}

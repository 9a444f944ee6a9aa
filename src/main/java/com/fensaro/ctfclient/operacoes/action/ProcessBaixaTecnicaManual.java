/*
 * Defines the manual technical write-off flow ("BTM") as a chain of named actions, each pairing a
 * micro-operation class with forwards from its outcome strings to the next action name or to an
 * inherited terminal state. The constructor first writes the transaction number, the operation
 * type and a new DadosBaixaTecnicaManual into the shared Contexto. initialize() then registers the
 * steps and sets the first one. Control runs through nine captures (OS number, technician,
 * establishment name, address, phone, date/time, load code, occurrence code, EPS), then a send
 * step. After the send, control goes either to the CTF response check or to a display step.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoCarga;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoOcorrencia;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataHoraBaixaTecnica;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaEPSCredenciada;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaEnderecoEstabelecimento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaIdentificacaoTecnico;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNomeEstabelecimento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroOS;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTelefoneEstabelecimento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoBaixaTecnicaManual;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicTempExibeBaixaTecnicaManual;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.model.DadosBaixaTecnicaManual;

/**
 * Classe responsável por manter a execução das Microoperações de um processo de Baixa Técnica Manual
 * 
 */
public class ProcessBaixaTecnicaManual extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Construtor passando como parâmetro um número de transação
	 * 
	 * @param processConstructorArguments
	 * @param numeroTransacao
	 */
	public ProcessBaixaTecnicaManual(ProcessConstructorArguments processConstructorArguments, int numeroTransacao) {

		// The superclass is built first, and only then is the shared Contexto filled, so the
		// micro-operations created later read these values when they run.
		super(processConstructorArguments);

		// The transaction number goes into the shared API input object that all steps of this
		// process read from Contexto.
		Contexto.getContexto().getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
		Contexto.getContexto().setTipoOperacao(OperationEnum.OP_BAIXA_TECNICA_MANUAL.getDescription());
		// A new data holder is stored on each construction, so a new process does not start with
		// answers captured by an earlier write-off.
		Contexto.getContexto().setBaixaTecnicaManual(new DadosBaixaTecnicaManual());
		
	}

	/**
	 * Método responsável por inicializar as microoperações necessárias para se realizar a Baixa Técnica Manual
	 */
	@Override
	public void initialize() {

		// The key and description identify this process to the inherited Process machinery. They
		// are plain fixed strings, so nothing else in this class depends on their value.
		String key = "BTM";
		setKey(key);
		setDescription("Baixa Técnica Manual");

		// Action número OS
		Action action = new Action("leituraNumeroOS", MicCapturaNumeroOS.class);
		// SUCESS and FILLED both advance to the technician step, so the prompt order is the same
		// whichever outcome the capture reports. Every capture step below follows this pattern.
		ActionForward actionForward = new ActionForward("SUCESS", "leituraIdentificacaoTecnico");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("FILLED", "leituraIdentificacaoTecnico");
		action.addActionForward(actionForward);
		// Cancelling at any capture step forwards straight to the inherited STATE_USER_CANCEL. The
		// later prompts and the send step are skipped.
		actionForward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
		action.addActionForward(actionForward);

		// The action is registered under its name, and that name is what earlier forwards and
		// setStartKeyAction refer to. A forward target must match a registered name exactly.
		super.addAction(action);

		// Action identificacao tecnico
		action = new Action("leituraIdentificacaoTecnico", MicCapturaIdentificacaoTecnico.class);
		actionForward = new ActionForward("SUCESS", "leituraNomeEstabelecimento");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("FILLED", "leituraNomeEstabelecimento");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action nome estabelecimento
		action = new Action("leituraNomeEstabelecimento", MicCapturaNomeEstabelecimento.class);
		actionForward = new ActionForward("SUCESS", "leituraEnderecoEstabelecimento");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("FILLED", "leituraEnderecoEstabelecimento");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action endereco estabelecimento
		action = new Action("leituraEnderecoEstabelecimento", MicCapturaEnderecoEstabelecimento.class);
		actionForward = new ActionForward("SUCESS", "leituraTelefoneEstabelecimento");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("FILLED", "leituraTelefoneEstabelecimento");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action leitura telefone estabelecimento
		action = new Action("leituraTelefoneEstabelecimento", MicCapturaTelefoneEstabelecimento.class);
		actionForward = new ActionForward("SUCESS", "leituraDataBaixaTecnica");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("FILLED", "leituraDataBaixaTecnica");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action leitura data baixa técnica
		action = new Action("leituraDataBaixaTecnica", MicCapturaDataHoraBaixaTecnica.class);
		actionForward = new ActionForward("SUCESS", "leituraCodigoCarga");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("FILLED", "leituraCodigoCarga");
		action.addActionForward(actionForward);
		// INVALID_DATE forwards back to this same action, so the date/time prompt repeats until it
		// yields SUCESS or FILLED or the user cancels.
		actionForward = new ActionForward("INVALID_DATE", "leituraDataBaixaTecnica");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action leitura codigo da carga
		action = new Action("leituraCodigoCarga", MicCapturaCodigoCarga.class);
		actionForward = new ActionForward("SUCESS", "leituraCodigoOcorrencia");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("FILLED", "leituraCodigoOcorrencia");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action leitura codigo da ocorrência
		action = new Action("leituraCodigoOcorrencia", MicCapturaCodigoOcorrencia.class);
		actionForward = new ActionForward("SUCESS", "leituraEPSCredenciada");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("FILLED", "leituraEPSCredenciada");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action leitura EPS Credenciada
		action = new Action("leituraEPSCredenciada", MicCapturaEPSCredenciada.class);
		// EPS is the last capture, so both of its outcomes lead into the send step with all nine
		// fields held in the shared DadosBaixaTecnicaManual.
		actionForward = new ActionForward("SUCESS", "enviaTransacaoBaixaTecnicaManual");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("FILLED", "enviaTransacaoBaixaTecnicaManual");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("USER_CANCEL", STATE_USER_CANCEL);
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action envia transacao de Baixa Técnica Manual para o CTF
		action = new Action("enviaTransacaoBaixaTecnicaManual", MicEnvioTransacaoBaixaTecnicaManual.class);
		// SUCESS and ERRO both lead to the same check step, so the decision between success and
		// error is made by MicVerificaComunicacaoCTF and not here. This step has no USER_CANCEL
		// forward.
		actionForward = new ActionForward("SUCESS", "trataRespostaSolicitacao");
		action.addActionForward(actionForward);
		actionForward = new ActionForward("ERRO", "trataRespostaSolicitacao");
		action.addActionForward(actionForward);
		// The TEST outcome skips the response check and goes to the display step, which ends in
		// success.
		actionForward = new ActionForward("TEST", "exibeBaixaTecnicaManual");
		action.addActionForward(actionForward);

		super.addAction(action);

		// Action Trata Resposta da Solicitacao
		action = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);
		// The check step only maps to terminal states. For example, an ERRO from the send becomes
		// SUCESS here only if MicVerificaComunicacaoCTF itself returns SUCESS.
		actionForward = new ActionForward("SUCESS", STATE_SUCESS);
		action.addActionForward(actionForward);
		actionForward = new ActionForward("ERRO", STATE_ERROR);
		action.addActionForward(actionForward);

		super.addAction(action);
		
		// Action exibe Baixa Técnica Manual
		action = new Action("exibeBaixaTecnicaManual", MicTempExibeBaixaTecnicaManual.class);
		// The display step has only a SUCESS forward, so any other outcome it returns has no
		// mapping in this process.
		actionForward = new ActionForward("SUCESS", STATE_SUCESS);
		action.addActionForward(actionForward);

		super.addAction(action);		

		// Execution begins at the OS number capture. Renaming that action without updating this
		// key would leave the start pointing at an unregistered name.
		setStartKeyAction("leituraNumeroOS");

	}

}

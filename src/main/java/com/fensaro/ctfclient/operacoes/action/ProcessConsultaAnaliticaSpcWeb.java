/*
 * Defines the Web form of operation 126, the analytical SPC query, as a table of named steps that
 * the inherited Process machinery walks. The constructor stores the integration input, transaction
 * number and receipt number in the object returned by Contexto.getContexto(). initialize registers
 * the steps from amount reading, through document type, CPF or CNPJ, customer code, query type,
 * PDV user, name and birth date, to the request. Each Action binds a step name to a
 * micro-operation class, and each ActionForward maps an outcome name to a following step or an
 * inherited terminal state.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCnpj;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoCliente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCpf;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataNascimentoCliente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNomeCliente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoConsultaCredito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTipoDocumento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaUsuarioPdv;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinTipoDocumento;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaAnaliticaSpc;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;

/**
 * Processo de Consulta Analítica SPC (Web)
 */
public class ProcessConsultaAnaliticaSpcWeb extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * identTerminal is not read here. All three values go into the shared context rather than into
	 * this instance.
	 */
	public ProcessConsultaAnaliticaSpcWeb(EntradaCTFClientCtrl entradaCTFClientCtrl, 
			int numeroTransacao, String numeroCupom, IdentTerminal identTerminal) {
		// The context is fetched once and reused for the three writes below.
		ContextoCTFClient contexto = Contexto.getContexto();
		
		contexto.setEntradaIntegracao(entradaCTFClientCtrl);
		contexto.getEntradaApiTefC().setNumeroTransacao(numeroTransacao);
		contexto.getEntradaApiTefC().setNumeroCupom(numeroCupom);
	}
	
	/**
	 * Routes are string pairs checked only at run time, so a target must match a step name
	 * registered here exactly.
	 */
	@Override
	public void initialize() {
		/**
		 * Operação 126 - Consulta Analítica SPC
		 */
		setKey("126");
		// The key "126" is the same as in ProcessConsultaAnaliticaSpc. This description and the
		// birth-date routes are where the two tables differ.
		setDescription("Consulta Analítica SPC Web");
		// This must name a registered Action; here it is the amount-reading step.
		setStartKeyAction("leituraValor");
		
		/**
		 * Micro-operação – Leitura do Valor Monetário
		 */
		Action actionLeituraValor = new Action("leituraValor", MicLeituraValor.class);
		// SUCESS and FILLED share one target.
		actionLeituraValor.addActionForward(new ActionForward("SUCESS", "capturaTipoDocumento"));
		actionLeituraValor.addActionForward(new ActionForward("FILLED", "capturaTipoDocumento"));
		// INVALID_NUMBER loops back to this same step. Cancel uses the key USERCANCEL here, while
		// other steps use USER_CANCEL.
		actionLeituraValor.addActionForward(new ActionForward("INVALID_NUMBER", "leituraValor"));
		actionLeituraValor.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		actionLeituraValor.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		addAction(actionLeituraValor);
		
		/**
		 * Micro-operação – Captura do tipo de documento
		 */
		Action actionCapturaTipoDocumento = new Action("capturaTipoDocumento", MicCapturaTipoDocumento.class);
		// Spelling of outcome keys varies between steps: SUCESS here, for the amount and for CNPJ,
		// and SUCCESS for CPF onward. Keep each step's own spelling when adding routes.
		actionCapturaTipoDocumento.addActionForward(new ActionForward("SUCESS", "joinTipoDocumento"));
		actionCapturaTipoDocumento.addActionForward(new ActionForward("FILLED", "joinTipoDocumento"));
		actionCapturaTipoDocumento.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		actionCapturaTipoDocumento.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(actionCapturaTipoDocumento);

		/**
		 * Micro-join – Join após captura do tipo de documento
		 */
		Action actionJoinTipoDocumento = new Action("joinTipoDocumento", MicJoinTipoDocumento.class);
		// Only the two document outcomes are mapped for this step. They choose between the CPF and
		// CNPJ capture steps.
		actionJoinTipoDocumento.addActionForward(new ActionForward("SUCESS_CPF", "capturaCpf"));
		actionJoinTipoDocumento.addActionForward(new ActionForward("SUCESS_CNPJ", "capturaCnpj"));
		addAction(actionJoinTipoDocumento);
		
		/**
		 * Micro-operação – Captura do CPF
		 */
		Action actionCapturaCpf = new Action("capturaCpf", MicCapturaCpf.class);
		// SUCCESS, FILLED and UNECESSARY all move on to the customer code. UNECESSARY appears only
		// on this branch.
		actionCapturaCpf.addActionForward(new ActionForward("SUCCESS", "capturaCodigoCliente"));
		actionCapturaCpf.addActionForward(new ActionForward("FILLED", "capturaCodigoCliente"));
		actionCapturaCpf.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoCliente"));
		// A plain invalid CPF retries this step, while the INVALID_CPF_AC variant ends in the
		// integrator error state.
		actionCapturaCpf.addActionForward(new ActionForward("INVALID_CPF", "capturaCpf"));
		actionCapturaCpf.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		actionCapturaCpf.addActionForward(new ActionForward("INVALID_CPF_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(actionCapturaCpf);

		/**
		 * Micro-operação – Captura do CNPJ
		 */
		Action actionCapturaCnpj = new Action("capturaCnpj", MicCapturaCnpj.class);
		// Both branches converge at capturaCodigoCliente. INVALID_CNPJ repeats the step, as on the
		// CPF side.
		actionCapturaCnpj.addActionForward(new ActionForward("SUCESS", "capturaCodigoCliente"));
		actionCapturaCnpj.addActionForward(new ActionForward("FILLED", "capturaCodigoCliente"));
		actionCapturaCnpj.addActionForward(new ActionForward("INVALID_CNPJ", "capturaCnpj"));
		actionCapturaCnpj.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		actionCapturaCnpj.addActionForward(new ActionForward("INVALID_CNPJ_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(actionCapturaCnpj);

		/**
		 * Micro-operação – Captura do Codigo do Cliente
		 */
		Action actionCapturaCodigoCliente = new Action("capturaCodigoCliente", MicCapturaCodigoCliente.class);
		// SUCCESS_BLANK continues exactly like SUCCESS, and no error route is mapped here.
		actionCapturaCodigoCliente.addActionForward(new ActionForward("SUCCESS", "capturaTipoConsultaSpc"));
		actionCapturaCodigoCliente.addActionForward(new ActionForward("SUCCESS_BLANK", "capturaTipoConsultaSpc"));
		actionCapturaCodigoCliente.addActionForward(new ActionForward("FILLED", "capturaTipoConsultaSpc"));
		actionCapturaCodigoCliente.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(actionCapturaCodigoCliente);

		/**
		 * Micro-operação – Captura do Tipo Consulta Credito SPC
		 */
		Action actionCapturaTipoConsultaSpc = new Action("capturaTipoConsultaSpc", MicCapturaTipoConsultaCredito.class);
		// The step name capturaTipoConsultaSpc is what forwards use; the class
		// MicCapturaTipoConsultaCredito is not referenced by any route.
		actionCapturaTipoConsultaSpc.addActionForward(new ActionForward("SUCCESS", "capturaUsuarioPdv"));
		actionCapturaTipoConsultaSpc.addActionForward(new ActionForward("INVALID_TIPO_CONSULTA_AC", STATE_ERROR_INTEGRATOR_AC));
		actionCapturaTipoConsultaSpc.addActionForward(new ActionForward("FILLED", "capturaUsuarioPdv"));
		actionCapturaTipoConsultaSpc.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(actionCapturaTipoConsultaSpc);

		/**
		 * Micro-operação – Captura do Usuario PDV
		 */
		Action actionCapturaUsuarioPdv = new Action("capturaUsuarioPdv", MicCapturaUsuarioPdv.class);
		// This step has just two mapped outcomes, with no FILLED route.
		actionCapturaUsuarioPdv.addActionForward(new ActionForward("SUCCESS", "capturaNomeCliente"));
		actionCapturaUsuarioPdv.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(actionCapturaUsuarioPdv);

		/**
		 * Micro-operação – Captura do Nome do Cliente
		 */
		Action actionCapturaNomeCliente = new Action("capturaNomeCliente", MicCapturaNomeCliente.class);
		actionCapturaNomeCliente.addActionForward(new ActionForward("SUCCESS", "capturaDataNascimentoCliente"));
		actionCapturaNomeCliente.addActionForward(new ActionForward("SUCCESS_BLANK", "capturaDataNascimentoCliente"));
		actionCapturaNomeCliente.addActionForward(new ActionForward("FILLED", "capturaDataNascimentoCliente"));
		actionCapturaNomeCliente.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(actionCapturaNomeCliente);

		/**
		 * Micro-operação – Captura da Data de Nascimento do Cliente
		 */
		Action actionCapturaDataNascimentoCliente = new Action("capturaDataNascimentoCliente", MicCapturaDataNascimentoCliente.class);
		// In this table SUCCESS_BLANK from the birth-date step also reaches the request, which the
		// other table does not map.
		actionCapturaDataNascimentoCliente.addActionForward(new ActionForward("SUCCESS", "solicitacaoConsultaAnaliticaSpc"));
		actionCapturaDataNascimentoCliente.addActionForward(new ActionForward("SUCCESS_BLANK", "solicitacaoConsultaAnaliticaSpc"));
		actionCapturaDataNascimentoCliente.addActionForward(new ActionForward("FILLED", "solicitacaoConsultaAnaliticaSpc"));
		// INVALID_DATE repeats the step. Unlike ProcessConsultaAnaliticaSpc, no INVALID_DATE_AC
		// route to the integrator error state is registered.
		actionCapturaDataNascimentoCliente.addActionForward(new ActionForward("INVALID_DATE", "capturaDataNascimentoCliente"));
		actionCapturaDataNascimentoCliente.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		addAction(actionCapturaDataNascimentoCliente);

		/**
		 * Micro-operação – Solicitação da Consulta do SPC
		 */
		Action actionSolicitacaoConsultaAnaliticaSpc = new Action("solicitacaoConsultaAnaliticaSpc", MicSolicitacaoConsultaAnaliticaSpc.class);
		// STATE_SUCESS is reached only from here. Every other terminal route is cancel or
		// integrator error.
		actionSolicitacaoConsultaAnaliticaSpc.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		actionSolicitacaoConsultaAnaliticaSpc.addActionForward(new ActionForward("ERROR", "verificaComunicaoSolicitacao"));
		addAction(actionSolicitacaoConsultaAnaliticaSpc);

		/**
		 * Micro-operação – Verifica da Comunicação da Solicitação
		 */
		Action actionVerificaComunicaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		// Whichever outcome the communication check returns, the operation ends in
		// STATE_ERROR_INTEGRATOR_AC, so a failed request never ends as success.
		actionVerificaComunicaoSolicitacao.addActionForward(new ActionForward("SUCESS", STATE_ERROR_INTEGRATOR_AC));
		actionVerificaComunicaoSolicitacao.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(actionVerificaComunicaoSolicitacao);
	}
}

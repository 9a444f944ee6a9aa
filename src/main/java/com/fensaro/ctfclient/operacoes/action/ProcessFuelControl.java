/*
 * Defines the flow of a fuel-control card transaction as a table of steps. Each Action pairs a
 * string key with a micro-operation class, and each ActionForward maps one result string of that
 * step to the next action key or to an inherited terminal state. The flow starts at leituraValor
 * and reads the amount and then the card. It sends a 1F request, sets up pinpad encryption,
 * captures card and product data, runs the question step, and reads the PIN or runs the chip. It
 * then sends the fuel-control request, finishes the chip and asks about partial payment, while
 * denial paths go to desfazimentoOperacao.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaConfirmacaoPositiva;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaInformacoesAdicionais;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaProdutoServicoFrota;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaQuantidadeProdutoFrota;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaServicoFuelControl;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorUnitarioProdutoFrota;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FFuelControl;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicQuestionaPagamentoValorParcialFuelControl;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaPerguntas;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoFuelControl;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaMultiplosProdutosFrota;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessFuelControl extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Only hands the arguments to Process; unlike the other constructor, it leaves the shared
	 * context unchanged.
	 */
	public ProcessFuelControl(ProcessConstructorArguments args) {
		super(args);
	}
	/**
	 * Copies the transaction number and amount from the integration input into the EntradaApiTefC
	 * held by the Contexto singleton, then stores the input itself there too, so the steps of this
	 * flow can read them from the shared context.
	 */
	public ProcessFuelControl(ProcessConstructorArguments args, EntradaCTFClientCtrl entrada) {
		this(args);
		// The two setters change the object the context returns, and nothing is set back
		// afterwards, so the values land only in that instance.
		EntradaApiTefC eapiTEF = Contexto.getContexto().getEntradaApiTefC();
		eapiTEF.setNumeroTransacao( entrada.getNumeroTransacao() );
		eapiTEF.setValorTransacao( entrada.getValorTransacao() );
		Contexto.getContexto().setEntradaIntegracao(entrada);
	}
	/**
	 * Inicializa a instância da action
	 */
	@Override
	public void initialize() {
		this.setKey("255");
		this.setDescription("Fuel Control");

		// Each local only holds an Action while its forwards are added. Forwarding goes by the
		// string key given to the Action, not by the variable name; lemv, for example, holds the
		// step keyed joinCartaoErro.
		Action leituraValor,leituraCartao,ver1F,rec1FGenerica,verificaComunicacao1F,lemv,RemoveCard,trocaPinpad,criptografiaDUKPT,criptografia3DES,joinVerificaCartao,vencimento,ultimosDigitos,codigoSeguranca,multiplosProdutos,servicoFuelControl,produtoServico,quantidadeProduto,valorUnitario,verificaConsulta,consultaPerguntas,informacoesAdicionais,confirmacaoPositiva,joinCartao,goOnChip,RemoveCardErro,leituraPin,solicitaFuelControl,estatistica,joinFinishChip,finishChip,trataRespostaCartao,exibeMensagem,verificaComunicacaoSolicitacao,questionaValorParcial,desfazimento,RemoveCardJoin,RemoveCardFinally;
		
		// LeituraValor
		leituraValor = new Action("leituraValor", MicLeituraValor.class);
		// SUCESS and FILLED both lead to card reading, so an amount already supplied takes the
		// same path as one typed in.
		leituraValor.addActionForward(new ActionForward("SUCESS","subProcessLeituraCartao"));
		leituraValor.addActionForward(new ActionForward("FILLED","subProcessLeituraCartao"));
		// An invalid amount loops back to this same step to ask again, with no retry limit set
		// here.
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER","leituraValor"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC",STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		this.addAction(leituraValor);
		

		// Both cancel results end in the internal-cancel state, not STATE_USER_CANCEL as most
		// later capture steps use.
		leituraCartao = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		leituraCartao.addActionForward(new ActionForward("SUCESS","solicita1F"));
		leituraCartao.addActionForward(new ActionForward("FILLED","solicita1F"));
		leituraCartao.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		leituraCartao.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		leituraCartao.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(leituraCartao);
		
		ver1F = new Action("solicita1F", MicEnvio1FFuelControl.class);		
		ver1F.addActionForward(new ActionForward("SUCESS","verificaTrocaPinpad"));
		// UNECESSARY takes the success path, so a 1F exchange that is skipped still reaches the
		// pinpad check.
		ver1F.addActionForward(new ActionForward("UNECESSARY","verificaTrocaPinpad"));
		ver1F.addActionForward(new ActionForward("ERRO","verificaComunicao1F"));
		// A generic-transaction error takes its own branch to trataResposta1FGenerica, which ends
		// in a redirect, instead of the retry branch used for ERRO.
		ver1F.addActionForward(new ActionForward("ERRO_TRANSGENERICA","trataResposta1FGenerica"));
		this.addAction(ver1F);

		// MicVerificaComunicacaoCTF backs this step and three others (verificaComunicao1F,
		// trataRespostaCartao, verificaComunicaoSolicitacao); each key has its own forwards, so
		// the same micro-operation leads on differently. Here both outcomes redirect.
		rec1FGenerica = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		rec1FGenerica.addActionForward(new ActionForward("SUCESS",STATE_REDIRECT));
		rec1FGenerica.addActionForward(new ActionForward("ERRO",STATE_REDIRECT));
		this.addAction(rec1FGenerica);
				
		
		// The key is spelled verificaComunicao1F and solicita1F forwards to that exact spelling,
		// so a rename must change both strings.
		verificaComunicacao1F = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		verificaComunicacao1F.addActionForward(new ActionForward("SUCESS","verificaTrocaPinpad"));
		// When communication fails, ERRO goes to joinCartaoErro, which sends the flow back to card
		// reading.
		verificaComunicacao1F.addActionForward(new ActionForward("ERRO","joinCartaoErro"));
		verificaComunicacao1F.addActionForward(new ActionForward("ERRO_RETURN_AC",STATE_ERROR_INTEGRATOR_AC));
		this.addAction(verificaComunicacao1F);
		
		// Branches on the card's entry mode after a 1F failure. Chip and contactless EMV cards,
		// and any ERROR, pass through removeCard before reading again. Contactless stripe,
		// magnetic and typed cards go straight back to subProcessLeituraCartao.
		lemv = new Action("joinCartaoErro", MicJoinCartao.class);
		lemv.addActionForward(new ActionForward("SUCESS_CHIPCARD","removeCard"));
		lemv.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","removeCard"));
		lemv.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","subProcessLeituraCartao"));
		lemv.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","subProcessLeituraCartao"));
		lemv.addActionForward(new ActionForward("SUCESS_TYPEDCARD","subProcessLeituraCartao"));
		lemv.addActionForward(new ActionForward("ERROR","removeCard"));
		this.addAction(lemv);
		
		RemoveCard = new Action("removeCard", MicRemoveCard.class);
		// Only SUCESS has a forward here, and it always leads back to card reading.
		RemoveCard.addActionForward(new ActionForward("SUCESS","subProcessLeituraCartao"));		
		this.addAction(RemoveCard);		
		
		
		// Picks the encryption step the pinpad needs: DUKPT, 3DES, or none, and every branch meets
		// again at joinVerificaCartao.
		trocaPinpad = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
		trocaPinpad.addActionForward(new ActionForward("VERIFY_DUKPT_3DES","subProcessCriptografiaDUKPT"));
		trocaPinpad.addActionForward(new ActionForward("VERIFY_3DES","verificacaoCriptografia3DES"));
		trocaPinpad.addActionForward(new ActionForward("NOT_REQUIRED","joinVerificaCartao"));
		this.addAction(trocaPinpad);
				
		criptografiaDUKPT = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		criptografiaDUKPT.addActionForward(new ActionForward("SUCCESS","joinVerificaCartao"));		
		criptografiaDUKPT.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		criptografiaDUKPT.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// A DUKPT ERROR continues to joinVerificaCartao just like SUCCESS, so only the two cancel
		// results stop the flow here.
		criptografiaDUKPT.addActionForward(new ActionForward("ERROR","joinVerificaCartao"));
		this.addAction(criptografiaDUKPT);			
		
		// Five results (success, 3DES, contingency, not required, no pinpad) all continue to
		// joinVerificaCartao; ERROR is the only result of this step that ends the process.
		criptografia3DES = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		criptografia3DES.addActionForward(new ActionForward("SUCCESS","joinVerificaCartao"));
		criptografia3DES.addActionForward(new ActionForward("SUCCESS_3DES","joinVerificaCartao"));
		criptografia3DES.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA","joinVerificaCartao"));
		criptografia3DES.addActionForward(new ActionForward("NOT_REQUIRED","joinVerificaCartao"));
		criptografia3DES.addActionForward(new ActionForward("NO_PINPAD","joinVerificaCartao"));
		criptografia3DES.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.addAction(criptografia3DES);
		
		// Typed cards go through the expiry check first; every other entry mode skips to the
		// last-four-digits step, and ERROR redirects.
		joinVerificaCartao = new Action("joinVerificaCartao", MicJoinCartao.class);
		joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD","captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","captura4UltimosDigito"));
		joinVerificaCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD","verificaVencimento"));
		joinVerificaCartao.addActionForward(new ActionForward("ERROR",STATE_REDIRECT));
		this.addAction(joinVerificaCartao);
		
		vencimento = new Action("verificaVencimento", MicVencimentoCartao.class);
		vencimento.addActionForward(new ActionForward("SUCESS","captura4UltimosDigito"));
		vencimento.addActionForward(new ActionForward("FILLED","captura4UltimosDigito"));
		vencimento.addActionForward(new ActionForward("UNECESSARY","captura4UltimosDigito"));		
		vencimento.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		// A bad date asks again at this step, while the 21YEAR result restarts card reading; each
		// _AC variant instead ends with the integrator error state.
		vencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA","verificaVencimento"));
		vencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC",STATE_ERROR_INTEGRATOR_AC));
		vencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR","subProcessLeituraCartao"));
		vencimento.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC",STATE_ERROR_INTEGRATOR_AC));
		this.addAction(vencimento);

		ultimosDigitos = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		ultimosDigitos.addActionForward(new ActionForward("SUCESS","capturaCodigoSeguranca"));
		ultimosDigitos.addActionForward(new ActionForward("UNECESSARY","capturaCodigoSeguranca"));
		// A failed last-four-digits check sends the flow back to read the card again, while the
		// _AC variant ends with the integrator error state.
		ultimosDigitos.addActionForward(new ActionForward("ERRO_NOT_VALID","subProcessLeituraCartao"));
		ultimosDigitos.addActionForward(new ActionForward("ERRO_NOT_VALID_AC",STATE_ERROR_INTEGRATOR_AC));
		ultimosDigitos.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(ultimosDigitos);
		
		codigoSeguranca = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		codigoSeguranca.addActionForward(new ActionForward("FILLED","verificaMultiplosProdutosFrota"));
		codigoSeguranca.addActionForward(new ActionForward("SUCESS","verificaMultiplosProdutosFrota"));
		// INVALID_LENGTH, ERRO_IS_REQUIRED and USERCANCEL_MOTIVO all loop back to ask for the code
		// again; only USERCANCEL and the _AC error leave this step.
		codigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH","capturaCodigoSeguranca"));
		codigoSeguranca.addActionForward(new ActionForward("INVALID_LENGTH_AC",STATE_ERROR_INTEGRATOR_AC));
		codigoSeguranca.addActionForward(new ActionForward("ERRO_IS_REQUIRED","capturaCodigoSeguranca"));
		codigoSeguranca.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		codigoSeguranca.addActionForward(new ActionForward("USERCANCEL_MOTIVO","capturaCodigoSeguranca"));
		this.addAction(codigoSeguranca);
		
		
		// SIM enters the multi-product loop and NAO takes the single fuel-control service step;
		// both paths meet at verificaConsulta.
		multiplosProdutos = new Action("verificaMultiplosProdutosFrota", MicVerificaMultiplosProdutosFrota.class);
		multiplosProdutos.addActionForward(new ActionForward("SIM","capturaProdutoServicoFrota"));
		multiplosProdutos.addActionForward(new ActionForward("NAO","servicoFuelControl"));
		this.addAction(multiplosProdutos);
		
				
		servicoFuelControl = new Action("servicoFuelControl", MicCapturaServicoFuelControl.class);
		servicoFuelControl.addActionForward(new ActionForward("UNECESSARY","verificaConsulta"));
		servicoFuelControl.addActionForward(new ActionForward("SUCCESS","verificaConsulta"));
		servicoFuelControl.addActionForward(new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		servicoFuelControl.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.addAction(servicoFuelControl);
		
		
		// Heads the product loop of capturaProdutoServicoFrota, capturaQtdProdutoFrota and
		// capturaValorUnitarioProduto. With two products it runs product, quantity, price, then
		// product, quantity, price again, and leaves only when this step returns
		// SUCCESS_CAPTURA_SERVICOS_FINALIZADA, which goes to verificaConsulta.
		produtoServico = new Action("capturaProdutoServicoFrota", MicCapturaProdutoServicoFrota.class);
		produtoServico.addActionForward(new ActionForward("SUCCESS","capturaQtdProdutoFrota"));
		produtoServico.addActionForward(new ActionForward("SUCCESS_CAPTURA_SERVICOS_FINALIZADA","verificaConsulta"));
		produtoServico.addActionForward(new ActionForward("UNECESSARY","capturaQtdProdutoFrota"));
		produtoServico.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		produtoServico.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.addAction(produtoServico);
		
		quantidadeProduto = new Action("capturaQtdProdutoFrota", MicCapturaQuantidadeProdutoFrota.class);
		quantidadeProduto.addActionForward(new ActionForward("SUCCESS","capturaValorUnitarioProduto"));
		quantidadeProduto.addActionForward(new ActionForward("FILLED","capturaValorUnitarioProduto"));
		quantidadeProduto.addActionForward(new ActionForward("UNECESSARY","capturaValorUnitarioProduto"));
		quantidadeProduto.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		quantidadeProduto.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.addAction(quantidadeProduto);
		
		valorUnitario = new Action("capturaValorUnitarioProduto", MicCapturaValorUnitarioProdutoFrota.class);
		// Each non-error result returns to capturaProdutoServicoFrota, which closes the loop.
		valorUnitario.addActionForward(new ActionForward("SUCCESS","capturaProdutoServicoFrota"));
		valorUnitario.addActionForward(new ActionForward("FILLED","capturaProdutoServicoFrota"));
		valorUnitario.addActionForward(new ActionForward("UNECESSARY","capturaProdutoServicoFrota"));		
		valorUnitario.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		valorUnitario.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.addAction(valorUnitario);
		
		
		verificaConsulta= new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
		// A query-only run (IS_SEARCH) ends in success at this point, before the questions, PIN
		// and fuel-control request.
		verificaConsulta.addActionForward(new ActionForward("IS_SEARCH",STATE_SUCESS));
		verificaConsulta.addActionForward(new ActionForward("IS_NOT_SEARCH","solicitacaoConsultaPerguntas"));
		this.addAction(verificaConsulta);
		
		
		
		consultaPerguntas= new Action("solicitacaoConsultaPerguntas", MicSolicitacaoConsultaPerguntas.class);
		consultaPerguntas.addActionForward(new ActionForward("SUCCESS","capturaInformacoesAdicionais"));
		consultaPerguntas.addActionForward(new ActionForward("UNECESSARY","capturaInformacoesAdicionais"));
		// When fetching questions fails, the flow skips additional info, confirmation, PIN and the
		// request, and goes to the statistics step.
		consultaPerguntas.addActionForward(new ActionForward("ERROR","estatisticaVerificaComunicacao"));
		this.addAction(consultaPerguntas);
		
		informacoesAdicionais= new Action("capturaInformacoesAdicionais", MicCapturaInformacoesAdicionais.class);
		informacoesAdicionais.addActionForward(new ActionForward("SUCESS","capturaConfirmacaoPositiva"));
		informacoesAdicionais.addActionForward(new ActionForward("NOT_REQUIRED","capturaConfirmacaoPositiva"));
		informacoesAdicionais.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		informacoesAdicionais.addActionForward(new ActionForward("USER_CANCEL_INTERNAL",STATE_USER_CANCEL_INTERNAL));
		informacoesAdicionais.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.addAction(informacoesAdicionais);
		
		confirmacaoPositiva= new Action("capturaConfirmacaoPositiva", MicCapturaConfirmacaoPositiva.class);
		confirmacaoPositiva.addActionForward(new ActionForward("SUCESS","joinCartao"));
		confirmacaoPositiva.addActionForward(new ActionForward("NOT_REQUIRED","joinCartao"));
		confirmacaoPositiva.addActionForward(new ActionForward("USER_CANCEL",STATE_USER_CANCEL));
		confirmacaoPositiva.addActionForward(new ActionForward("USER_CANCEL_INTERNAL",STATE_USER_CANCEL_INTERNAL));
		confirmacaoPositiva.addActionForward(new ActionForward("ERRO",STATE_ERROR));
		this.addAction(confirmacaoPositiva);
		
		// MicJoinPin branches on entry mode: chip and contactless EMV cards go to chip processing,
		// and the others go to PIN reading. Both paths reach solicitaFuelControl.
		joinCartao= new Action("joinCartao", MicJoinPin.class);
		joinCartao.addActionForward(new ActionForward("SUCESS_CHIPCARD","subProcessGoOnChip"));
		joinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","subProcessGoOnChip"));
		joinCartao.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","subProcessLeituraPin"));
		joinCartao.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","subProcessLeituraPin"));
		joinCartao.addActionForward(new ActionForward("SUCESS_TYPEDCARD","subProcessLeituraPin"));		
		joinCartao.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.addAction(joinCartao);
		
		goOnChip= new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		goOnChip.addActionForward(new ActionForward("SUCESS","solicitaFuelControl"));
		goOnChip.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		goOnChip.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		goOnChip.addActionForward(new ActionForward("ERRO",STATE_ERROR));
		goOnChip.addActionForward(new ActionForward("NOTREQUIRED","solicitaFuelControl"));
		// A chip fallback goes through removeCardErro and then back to card reading, so the card
		// is read again from the start.
		goOnChip.addActionForward(new ActionForward("ERROR_FALLBACK","removeCardErro"));
		this.addAction(goOnChip);
		
		RemoveCardErro = new Action("removeCardErro", MicRemoveCardErro.class);
		RemoveCardErro.addActionForward(new ActionForward("SUCESS","subProcessLeituraCartao"));		
		this.addAction(RemoveCardErro);		
		
		
		leituraPin= new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		// NOTREQUIRED continues like SUCESS, so a card that needs no PIN still sends the request.
		leituraPin.addActionForward(new ActionForward("SUCESS","solicitaFuelControl"));
		leituraPin.addActionForward(new ActionForward("NOTREQUIRED","solicitaFuelControl"));
		leituraPin.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		leituraPin.addActionForward(new ActionForward("ERRO",STATE_ERROR));
		this.addAction(leituraPin);

		
		// Approval, host rejection and ERRO all pass through statistics and chip finishing.
		// ERRO_TRANS_JA_EFETUADA and ERRO_NAO_AUT_CARTAO skip both and go straight to
		// verificaComunicaoSolicitacao.
		solicitaFuelControl = new Action("solicitaFuelControl", MicSolicitacaoFuelControl.class);
		solicitaFuelControl.addActionForward(new ActionForward("SUCESS","estatisticaVerificaComunicacao"));
		solicitaFuelControl.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA","estatisticaVerificaComunicacao"));
		solicitaFuelControl.addActionForward(new ActionForward("ERRO","estatisticaVerificaComunicacao"));
		solicitaFuelControl.addActionForward(new ActionForward("ERRO_TRANS_JA_EFETUADA","verificaComunicaoSolicitacao"));		
		solicitaFuelControl.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO","verificaComunicaoSolicitacao"));		
		this.addAction(solicitaFuelControl);
				
		
		
		estatistica = new Action("estatisticaVerificaComunicacao", MicEstatisticaVerificaComunicacaoCTF.class);
		// All three results lead to the same next step, so the statistics outcome never changes
		// the path.
		estatistica.addActionForward(new ActionForward("SUCESS","joinCartaoFinishChip"));
		estatistica.addActionForward(new ActionForward("ERROR","joinCartaoFinishChip"));
		estatistica.addActionForward(new ActionForward("UNECESSARY","joinCartaoFinishChip"));
		this.addAction(estatistica);
				
		// Chip and contactless EMV cards go to finishChip; the other entry modes have no chip to
		// finish and go straight to verificaComunicaoSolicitacao.
		joinFinishChip = new Action("joinCartaoFinishChip", MicJoinPin.class);
		joinFinishChip.addActionForward(new ActionForward("SUCESS_CHIPCARD","finishChip"));
		joinFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV","finishChip"));
		joinFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA","verificaComunicaoSolicitacao"));
		joinFinishChip.addActionForward(new ActionForward("SUCESS_MAGNETICCARD","verificaComunicaoSolicitacao"));
		joinFinishChip.addActionForward(new ActionForward("SUCESS_TYPEDCARD","verificaComunicaoSolicitacao"));		
		joinFinishChip.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.addAction(joinFinishChip);
		
		
		// Approval, ERRO and host denial go to the communication check. Card denial and UNECESSARY
		// go to trataRespostaCartao, then the message, then the undo step. ERRO_FINISH_CHIP goes
		// straight to the undo step.
		finishChip = new Action("finishChip", MicFinishChip.class);
		finishChip.addActionForward(new ActionForward("SUCESS_APROVADA","verificaComunicaoSolicitacao"));
		finishChip.addActionForward(new ActionForward("ERRO","verificaComunicaoSolicitacao"));
		finishChip.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO","trataRespostaCartao"));
		finishChip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST","verificaComunicaoSolicitacao"));
		finishChip.addActionForward(new ActionForward("UNECESSARY","trataRespostaCartao"));
		finishChip.addActionForward(new ActionForward("ERRO_FINISH_CHIP","desfazimentoOperacao"));
		
		
		this.addAction(finishChip);

		trataRespostaCartao = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		// Both outcomes show the finish-chip message, so the communication result does not change
		// this path.
		trataRespostaCartao.addActionForward(new ActionForward("SUCESS","exibeMensagemFinishChip"));
		trataRespostaCartao.addActionForward(new ActionForward("ERRO","exibeMensagemFinishChip"));
		this.addAction(trataRespostaCartao);
				
		exibeMensagem = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		// After the message the flow always goes to the undo step, so a transaction the card
		// denied is rolled back.
		exibeMensagem.addActionForward(new ActionForward("SUCESS","desfazimentoOperacao"));
		this.addAction(exibeMensagem);		
		
		verificaComunicacaoSolicitacao = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		// Only a working communication check reaches the partial-payment question; ERRO ends with
		// the integrator error state.
		verificaComunicacaoSolicitacao.addActionForward(new ActionForward("SUCESS","questionaPagamentoValorParcialFuelControl"));
		verificaComunicacaoSolicitacao.addActionForward(new ActionForward("ERRO",STATE_ERROR_INTEGRATOR_AC));
		this.addAction(verificaComunicacaoSolicitacao);
		
		
		questionaValorParcial = new Action("questionaPagamentoValorParcialFuelControl", MicQuestionaPagamentoValorParcialFuelControl.class);
		// A total or an accepted partial amount ends in success, while a refused partial amount or
		// a cancel goes to the undo step.
		questionaValorParcial.addActionForward(new ActionForward("SUCCESS_VALOR_TOTAL",STATE_SUCESS));
		questionaValorParcial.addActionForward(new ActionForward("SUCCESS_VALOR_PARCIAL",STATE_SUCESS));
		questionaValorParcial.addActionForward(new ActionForward("DENIED_VALOR_PARCIAL","desfazimentoOperacao"));
		questionaValorParcial.addActionForward(new ActionForward("USER_CANCEL","desfazimentoOperacao"));
		questionaValorParcial.addActionForward(new ActionForward("ERROR", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(questionaValorParcial);
		
		
		//Inicio Desfazimento 
		
		desfazimento = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		// The undo step is reached from finishChip, the finish-chip message and the
		// partial-payment question; when the undo works, the process ends in STATE_SUCESS.
		desfazimento.addActionForward(new ActionForward("SUCCESS",STATE_SUCESS));
		desfazimento.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.addAction(desfazimento);
		
		
		
		// No forward in this table leads to joinRemoveCard; it runs only as the end action set
		// below. Only SUCESS_CHIPCARD and ERROR have forwards to removeCardFinally.
		RemoveCardJoin = new Action("joinRemoveCard", MicJoinCartao.class);
		RemoveCardJoin.addActionForward(new ActionForward("SUCESS_CHIPCARD","removeCardFinally"));	
		RemoveCardJoin.addActionForward(new ActionForward("ERROR","removeCardFinally"));	

		this.addAction(RemoveCardJoin);
		
		// No forwards are added, so this is the final step of the end sequence.
		RemoveCardFinally = new Action("removeCardFinally", MicRemoveCard.class);

		this.addAction(RemoveCardFinally);

		// Every run begins with reading the amount.
		this.setStartKeyAction("leituraValor");
		// Names the step that is kept apart from the main path and used as the end action, the
		// card-removal sequence.
		this.setEndKeyAction("joinRemoveCard");
	}
}

/*
 * Sends a cancellation request to the TEF API and reports SUCESS or ERROR. execute chooses between
 * two encodings. For a transaction flagged as without log, it sends OPERACAO_SEM_LOG with a
 * transaction code that getCodigoTransacaoSemLog derives from the flow, plan and card entry in the
 * shared context. Otherwise it sends an operation code that getCodigoOperacao picks from the
 * operation type. It then adds phone data, client date, timeout, timestamp and complementary TEF
 * data, shows a waiting screen unless web integration is configured, calls solicitacao and stores
 * the response in the context; both code lookups throw for combinations they do not cover.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.DadosTelefone;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.TransacoesGenericas;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MicSolicitacaoCancelamento {

	private static final String MSG_OPERATION_NOT_ALLOWED = "OPERACAO NAO PERMITIDA";
	public static final String SUCESS = "SUCESS";
	public static final String ERROR = "ERROR";
	public static final String TRANSACAO_NAO_LOCALIZADA = "TRANSACAO_NAO_LOCALIZADA";
	public static final String OPERACAO = "31";
	public static final String OPERACAO_SEM_LOG = "2W";

	public MicSolicitacaoCancelamento() throws ExcecaoApiAc {
		super();
	}

	public String execute(Process ctfClientProcess) throws ExcecaoNaoLocal, ExcecaoApiAc{
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		ConfCTFClient confCTFClient = ControladorConfCTFClient.getInstance().getConfig();
		if(Contexto.getContexto().isTransacaoSemLog()){
			entradaApiTefC.setOperacao(OPERACAO_SEM_LOG);
			// This throws IllegalStateException before any request when the context's flow, plan
			// and card match no known cancellation.
			entradaApiTefC.setCodigoTransacao(getCodigoTransacaoSemLog(ctfClientProcess));
			if(Contexto.getContexto().getPlano() != null){
				if(Contexto.getContexto().getPlano() == Plano.PARCELADO){
					if(entradaApiTefC.getDataVencimento() != null){
						SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
						String dataVenc = myFormat.format(entradaApiTefC.getDataVencimento());
						// For an instalment plan, the additional data is the transaction value
						// with its decimal point moved two places right, followed by the due date
						// as yyyyMMdd, completed to 20 characters with '0'. For example, value
						// 12.34 gives "1234" plus 8 date digits, which is 12 characters, so 8
						// zeros are added. Nothing is set when no due date exists.
						entradaApiTefC.setAdicionais(StringUtil.completaString(entradaApiTefC.getValorTransacao().movePointRight(2).toString() + dataVenc, 20, '0', 3));
					}
				}
				else if(Contexto.getContexto().getPlano() == Plano.PREDATADO){
					if(entradaApiTefC.getDataVencimentoDebito() != null){
						SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
						String dataVenc = myFormat.format(entradaApiTefC.getDataVencimentoDebito());
						// This uses the same layout as the instalment case, but with the debit due
						// date of a post-dated plan.
						entradaApiTefC.setAdicionais(StringUtil.completaString(entradaApiTefC.getValorTransacao().movePointRight(2).toString() + dataVenc, 20, '0', 3));
					}
				}
			}
		}
		else
			entradaApiTefC.setOperacao(getCodigoOperacao(ctfClientProcess));

		// Phone data is sent only when both the area code and the number are present, together
		// with the configured layout version.
		if(entradaApiTefC.getDdd() != null && entradaApiTefC.getTelefone() != null){
			DadosTelefone dadosTelefone = new DadosTelefone();
			dadosTelefone.setDdd(entradaApiTefC.getDdd());
			dadosTelefone.setTelefone(entradaApiTefC.getTelefone());
			dadosTelefone.setVersaoLayout(confCTFClient.getVersaoLayoutCD());
			entradaApiTefC.setDadosCreditoDigital(dadosTelefone);
		}
		// Here the client date is always the process start time.
		entradaApiTefC.setDataCliente(ctfClientProcess.getStartProcess());
		// A response must already be stored in the context, since its timeout is reused with no
		// fallback.
		entradaApiTefC.setTimeoutCtf(Contexto.getContexto().getSaidaApiTefC().getTimeOutCTF());
		entradaApiTefC.setTimestamp(new Date());
		ControladorPerifericos controladorPerifericos = ctfClientProcess.getPerifericos();
		// With web integration, no screen is drawn on the device.
		if(!confCTFClient.isIntegracaoWeb()){
			LayoutDisplay layoutDisplay = new LayoutDisplay();
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO1")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO2")));
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("ENVTRA_SOLICITACAO3")));
			layoutDisplay.setImagem(LayoutDisplay.imagens.aguarde_autorizacao);
			controladorPerifericos.imprimeDisplay(layoutDisplay);
		}

		if(entradaCTFClientCtrl != null && entradaCTFClientCtrl.getDadosComplementaresTef() != null){
			entradaApiTefC.setDadosComplementaresTef(entradaCTFClientCtrl.getDadosComplementaresTef());
		}

		SaidaApiTefC saidaApiTefC = ctfClientProcess.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);
		// The response replaces the context's one whatever its return code.
		Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);
		if(saidaApiTefC.getRetorno() == 0)
		{
			VerifyContentUtil.preencheDadosSaida(saidaApiTefC);
			return SUCESS;
		}
		return ERROR;
	}

	protected String getCodigoOperacao(Process ctfClientProcess) {
		// OP_CANCELAMENTO_GENERICO maps to OPERACAO ("31") and OP_CANCELAMENTO_PRE_AUT to "3G".
		// Anything else throws IllegalArgumentException, unlike the IllegalStateException thrown
		// by the no-log lookup.
		if(OperationEnum.OP_CANCELAMENTO_GENERICO.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return OPERACAO;
		if(OperationEnum.OP_CANCELAMENTO_PRE_AUT.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return "3G";
		throw new IllegalArgumentException("Código da transação não encotrado");
	}

	protected String getCodigoTransacaoSemLog(Process ctfClientProcess) throws IllegalStateException {
		EntradaApiTefC entradaApiTefC2 = Contexto.getContexto().getEntradaApiTefC();

		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		// The flow keys come from the TransacoesGenericas instance for the dynamic-menu network of
		// the context's current response, so that response must already exist.
		TransacoesGenericas transacoesGenericas = TransacoesGenericas.getInstance(saidaApiTefC.getRedeMenuDinamico());
		if(entradaApiTefC2.getFluxoTef() == transacoesGenericas.KEY_FLUXO_DEBITO){
			if(Contexto.getContexto().getPlano() == Plano.AVISTA)
				return "10";
			if(Contexto.getContexto().getPlano() == Plano.CDC){
				Date tmpDataVenc = ctfClientProcess.getStartProcess();
				// For CDC debit, the code depends on whether the due date equals the process start
				// exactly, since Date.compareTo compares milliseconds. It is "5B" when they are
				// equal and "5A" otherwise, including when no due date is set.
				if(entradaApiTefC2.getDataVencimento() != null && entradaApiTefC2.getDataVencimento().compareTo(tmpDataVenc) == 0)
					return "5B";
				else
					return "5A";
			}
			if(Contexto.getContexto().getPlano() == Plano.PARCELADO){
				Date tmpDataVenc = ctfClientProcess.getStartProcess();
				// Instalment debit uses the same test: equal dates give "28", and anything else
				// gives "23".
				if(entradaApiTefC2.getDataVencimento() != null && entradaApiTefC2.getDataVencimento().compareTo(tmpDataVenc) == 0)
					return "28";
				else
					return "23";
			}
			if(Contexto.getContexto().getPlano() == Plano.PREDATADO)
				return "20";
		}
		else if(entradaApiTefC2.getFluxoTef() == transacoesGenericas.KEY_FLUXO_CREDITO){
			// For credit, the plan is checked in order: cash, administrator instalments, merchant
			// instalments, then revolving. The instalment cases need more than one instalment, so
			// a one-instalment plan falls to the revolving check and, if revolving is enabled,
			// gets the cash code. For example, a typed card with LOJISTA, 1 instalment and
			// revolving enabled yields "24".
			if(Contexto.getContexto().getCartao() == Cartao.DIGITADO)
			{
				if(Contexto.getContexto().getPlano() == Plano.AVISTA)
					return "24";
				if(Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA && Contexto.getContexto().getEntradaApiTefC().getNumeroParcelas() > 1)
					return "25";
				if(Contexto.getContexto().getPlano() == Plano.LOJISTA && Contexto.getContexto().getEntradaApiTefC().getNumeroParcelas() > 1)
					return "1E";
				if(saidaApiTefC.isRotativoHabilitado())
					return "24";
			} else if(Contexto.getContexto().isCartaoNaoDigitado()){
				// Non-typed cards follow the same order, with codes "12", "22" and "21" and the
				// revolving fallback "12".
				if(Contexto.getContexto().getPlano() == Plano.AVISTA)
					return "12";
				if(Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA && Contexto.getContexto().getEntradaApiTefC().getNumeroParcelas() > 1)
					return "22";
				if(Contexto.getContexto().getPlano() == Plano.LOJISTA && Contexto.getContexto().getEntradaApiTefC().getNumeroParcelas() > 1)
					return "21";
				if(saidaApiTefC.isRotativoHabilitado())
					return "12";
			}
		}
		else if(entradaApiTefC2.getFluxoTef() == transacoesGenericas.KEY_FLUXO_PRE_AUTORIZACAO){
			// Pre-authorisation only distinguishes typed entry ("7D") from non-typed entry ("5F").
			if(Contexto.getContexto().getCartao() == Cartao.DIGITADO)
				return "7D";
			if(Contexto.getContexto().isCartaoNaoDigitado())
				return "5F";
		} else if(entradaApiTefC2.getFluxoTef() == transacoesGenericas.KEY_FLUXO_PGTO_CONTAS)
		{	return "2P";
		} else if(entradaApiTefC2.getFluxoTef() == transacoesGenericas.KEY_FLUXO_VOUCHER)
		{	return "6A";
		}
		// This is reached by any flow, plan or card combination not matched above, such as a debit
		// flow with a plan outside the four handled or a credit case with revolving disabled.
		throw new IllegalStateException(MSG_OPERATION_NOT_ALLOWED);
	}
}

/*
 * Builds and sends a debit request to the TEF API, shaping the installment data from the plan held
 * in Contexto, and maps the result to SUCESS or one of several error strings. execute copies the
 * product type from the integration input, fixes the operation code, refreshes encryption input
 * from the PIN device, and writes the adicionais field for PARCELADO and PREDATADO plans. It then
 * shows the waiting screen and calls solicitacao. Unless the stored output is a resend after host
 * denial, it stores the new output and checks its return code.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.DateUtil;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoDebito {

	public static final String ERRO = "ERRO";
	public static final String SUCESS = "SUCESS";
	public static final String ERRO_NAO_AUT_CARTAO = "ERRO_NAO_AUT_CARTAO";
	public static final String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";
	public static final String ERRO_REJEITADO_AUTORIZADORA = "ERRO_REJEITADO_AUTORIZADORA";
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public String execute(final Process process) throws ExcecaoApiAc {

		InternacionalizacaoUtil int_UTIL = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perif = process.getPerifericos();
		EntradaApiTefC entradaAC = Contexto.getContexto().getEntradaApiTefC();
		Contexto.getContexto().getSaidaApiTefC();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();		
		if (entradaIntegracao != null && entradaIntegracao.getTipoProduto() != null)
			entradaAC.setTipoProduto(entradaIntegracao.getTipoProduto());
		// getCodigoTransacao only knows plain debit with AVISTA, CDC, PARCELADO or PREDATADO;
		// anything else throws IllegalStateException before the PIN, display or request are
		// touched.
		String transacao = getCodigoTransacao(process);
		entradaAC.setOperacao(transacao);
		
		CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perif.getPin(), ControladorCriptografia.getTabelaCriptografia());

		boolean temPin = false;
						
		PinEMV pin = perif.getPin();
		if (pin != null){
			temPin = true;
		}
	
		if (Contexto.getContexto().getPlano() == Plano.PARCELADO) {
			int numParc = entradaAC.getNumeroParcelas();
			BigDecimal valorTotal = entradaAC.getValorTransacao();
			// The installment count must be nonzero or divide throws ArithmeticException. Example:
			// a total of 100.00 over 3 installments gives 33.33 each after half-even rounding to
			// two places, and the first installment becomes 33.33 + (100.00 - 99.99) = 33.34.
			BigDecimal valorParcela = valorTotal.divide(new BigDecimal(numParc), 2, BigDecimal.ROUND_HALF_EVEN);
			// a primeira parcela absorve a diferenca de arredondamento
			BigDecimal valorPrimeiraParcela = valorParcela.add(valorTotal.subtract(valorParcela.multiply(new BigDecimal(numParc))));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			StringBuffer sb = new StringBuffer();

			// Without a due date, the adicionais field is not written at all. Each installment
			// becomes a block of its amount in cents followed by its yyyyMMdd date, passed through
			// completaString to 20 characters with '0'; for 33.34 that block starts from 3334
			// followed by the first due date.
			if (entradaAC.getDataVencimento()!=null){
				Calendar vencimento = GregorianCalendar.getInstance();
				vencimento.setTime(entradaAC.getDataVencimento());
				String dataVencimento = sdf.format(vencimento.getTime());
				sb.append(StringUtil.completaString(valorPrimeiraParcela.movePointRight(2).toString() + dataVencimento, 20, '0', 3));

				for (int i = 0; i < numParc - 1; i++) {
					// Each following installment falls 30 calendar days after the previous one,
					// not on the same day of the next month, so the string holds numParc blocks.
					vencimento.add(Calendar.DAY_OF_MONTH, 30);
					dataVencimento = sdf.format(vencimento.getTime());
					sb.append(StringUtil.completaString(valorParcela.movePointRight(2).toString() + dataVencimento, 20, '0', 3));
				}
				entradaAC.setAdicionais(sb.toString());
			}
		}
		else if (Contexto.getContexto().getPlano() == Plano.PREDATADO){
			// A predated debit sends one block made of the full amount in cents and the debit due
			// date, built the same way as one installment.
			if (entradaAC.getDataVencimentoDebito()!=null){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				String dataVencimento = sdf.format(entradaAC.getDataVencimentoDebito());
				String adicionais = StringUtil.completaString(entradaAC.getValorTransacao().movePointRight(2).toString() + dataVencimento, 20, '0', 3);
				entradaAC.setAdicionais(adicionais);
			}
		} else if (Contexto.getContexto().getPlano() == Plano.AVISTA) {
			// Cash debit always goes out as a single installment.
			entradaAC.setNumeroParcelas(1);
		}		

		entradaAC.setAcSuportaPlataformaPromocional(ControladorConfCTFClient.getInstance().getConfig().isAcSuportaPlataformaPromocional());
		// The client always declares promotional platform support, while the AC flag comes from
		// configuration.
		entradaAC.setClientSuportaPlataformaPromocional(true);
				
		if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()){
		
			LayoutDisplay layout = new LayoutDisplay();
			layout.addLinha(new Linha(int_UTIL.getMessage("ENVTRA_SOLICITACAO1")));
			layout.addLinha(new Linha(int_UTIL.getMessage("ENVTRA_SOLICITACAO2")));
			layout.addLinha(new Linha(int_UTIL.getMessage("ENVTRA_SOLICITACAO3")));
			layout.setImagem(LayoutDisplay.imagens.aguarde_autorizacao);
			perif .imprimeDisplay(layout);
			
		}

				
		if (temPin && !Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()){
			pin.setMsgDisplay(int_UTIL.getMessage("ENVIO_TITLE"));
		}
		
		SaidaApiTefC saidaNew = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaAC);
		
		// As with the display, the flag comes from the output stored before the request, so a
		// resend returns SUCESS without storing or checking the new output.
		if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()){
			Contexto.getContexto().setSaidaApiTefC(saidaNew);
					
			if (saidaNew.getRetorno() != 0) {
				logger.info("Resposta autorizadora: " + saidaNew.getCodigoRespostaAutorizadora());
				// Response code 0ER maps to ERRO_TRANS_JA_EFETUADA and 0F5 to ERRO_NAO_AUT_CARTAO;
				// any other rejection gives ERRO, and ERRO_REJEITADO_AUTORIZADORA is never
				// returned here.
				if(saidaNew.getCodigoRespostaAutorizadora().equals("0ER")){
					return ERRO_TRANS_JA_EFETUADA;
				}else if(saidaNew.getCodigoRespostaAutorizadora().equals("0F5")){
					return ERRO_NAO_AUT_CARTAO;
				}else{
					return ERRO;
				}
			}
			VerifyContentUtil.preencheDadosSaida(saidaNew);
			
			return SUCESS;
		}else{
			return SUCESS;
		}
	}

	/**
	 * Define o codigo da transacao de debito sendo Avista, CDC, Parcelado e
	 * Predatado
	 * 
	 * @throws IllegalStateException
	 */
	protected String getCodigoTransacao(final Process process) throws IllegalStateException {
		String transacao = null;
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();

		if (OperationEnum.OP_DEBITO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			if (Contexto.getContexto().getPlano() == Plano.AVISTA) {
				transacao = "10";
			} else if (Contexto.getContexto().getPlano() == Plano.CDC) {
				// CDC and PARCELADO pick their code by whether DateUtil.equalsData matches the due
				// date to the process start date: CDC gives 5A when it does and 5B otherwise, and
				// PARCELADO gives 28 or 23.
				Date dataTransacao = process.getStartProcess();
				if (DateUtil.equalsData(entrada.getDataVencimento(), dataTransacao))
					transacao = "5A";
				else
					transacao = "5B";
			} else if (Contexto.getContexto().getPlano() == Plano.PARCELADO){
				Date dataTransacao = process.getStartProcess();
				if (DateUtil.equalsData(entrada.getDataVencimento(), dataTransacao)){
					transacao = "28";
				}else{
					transacao = "23";
				}
			} else if(Contexto.getContexto().getPlano() == Plano.PREDATADO){
				transacao = "20";
			}
		}
		
		if (transacao != null) {
			return transacao;
		} else {
			throw new IllegalStateException("Codigo da transação não encotrada");
		}

	}
}

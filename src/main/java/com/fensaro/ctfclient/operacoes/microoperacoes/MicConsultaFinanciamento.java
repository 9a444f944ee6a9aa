/*
 * Runs a credit financing inquiry when the latest API output flags one, but only for installment
 * plans. ProcessConsultaFinanciamentoCredito runs as a subprocess. When it ends in success or
 * processing state and the context output has return 0, the first installment's data is shown on
 * the peripherals for confirmation. The output saved before the subprocess is put back into the
 * context on success or user cancel. The result is SUCESS, USERCANCEL, ERRO, or UNECESSARY when
 * the flag is absent or the plan is not an installment plan.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessConsultaFinanciamentoCredito;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.TaxaJuroParcela;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicConsultaFinanciamento {
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	public static final String SUCESS = "SUCESS"; 
	public static final String USERCANCEL = "USERCANCEL"; 
	public static final String ERRO = "ERRO"; 
	public static final String UNECESSARY = "UNECESSARY"; 
	
	public MicConsultaFinanciamento(){}

	public String execute(Process process){
		// Keeps a reference to the current output because the subprocess can replace the context's
		// output. This reference is what gets restored afterwards.
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		
		// verifica se a resposta da API indica consulta de financiamento
		
		boolean contemConsultaFinanc = saidaApiTefC!= null && saidaApiTefC.isConsultaFinanciamento();
		if(contemConsultaFinanc){
			
			// A flagged inquiry on a non-installment plan is skipped as UNECESSARY, not as an
			// error.
			if(!isPlanoValido()){
				logger.warn("consulta disponivel apenas para plano a prazo");
				return UNECESSARY;
			}
			
			ProcessManager processManager = ProcessManager.getInstance();
			ProcessConsultaFinanciamentoCredito financiar = new ProcessConsultaFinanciamentoCredito();
			
			try {
				processManager.subProcess(process.getIdProcess(), financiar);
				
				// Processing state is accepted like success, but the output the subprocess left in
				// the context must be non-null with return 0.
				if((financiar.getState() == Process.STATE_SUCESS || financiar.getState() == Process.STATE_PROCESSING) && 
						Contexto.getContexto().getSaidaApiTefC()!= null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0){
					
					List<TaxaJuroParcela> parcelas = Contexto.getContexto().getParcelas();
					// With a null or empty installment list nothing is shown, and the result is
					// still SUCESS.
					if(parcelas!=null && parcelas.size() > 0){
						// Only the first installment is shown.
						TaxaJuroParcela parcela =parcelas.iterator().next(); 
						
						// Grouping and decimal separators follow the default locale, so 1234.5
						// appears as 1,234.50 in an English locale.
						DecimalFormat numberFormat = new DecimalFormat("#,##0.00");
						// The installment count is padded with '0' to two characters.
						String qtdeParcelas = StringUtil.completaString(parcela.getNumero()+"",2, '0', 3);
						String valorParcela = numberFormat.format(parcela.getValor());
						String valorTotal = numberFormat.format(parcela.getValorTotal());
						String taxaJuros = numberFormat.format(parcela.getTaxaJuros());
						
						LayoutDisplay layoutMsg = new LayoutDisplay();
						Linha linha = new Linha("CONFIRME OS DADOS DO FINANCIAMENTO");
						layoutMsg.addLinha(linha);
						linha = new Linha("QTDE PARCELAS: "+qtdeParcelas, 0, 1);
						layoutMsg.addLinha(linha);
						linha = new Linha("VALOR PARCELA: "+valorParcela);
						layoutMsg.addLinha(linha);
						linha = new Linha("TAXA JUROS: "+taxaJuros);
						layoutMsg.addLinha(linha);
						linha = new Linha("VALOR TOTAL: "+valorTotal);
						layoutMsg.addLinha(linha);
						
						process.getPerifericos().confirmaDado(layoutMsg);
						
						
					}
					
					Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

					return SUCESS;
				} else {
					// Only user cancel restores the saved output. Other failures leave in the
					// context whatever output the subprocess set.
					if(financiar.getState() == Process.STATE_USER_CANCEL){
						Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

						return USERCANCEL;
					}
					return ERRO;
				}

			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				// The generic retry error is set only when no earlier step recorded one.
				if(Contexto.getContexto().getErroIntegracao() == null){
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE, "TENTE NOVAMENTE"));
				}
				return ERRO;
			}
		}

		return UNECESSARY;
	}
	
	/**
	 * Valid means the context's plan is an installment plan, as decided by Plano.isPlanoParcelado.
	 */
	public boolean isPlanoValido(){
		return Plano.isPlanoParcelado(Contexto.getContexto().getPlano());
	}

}

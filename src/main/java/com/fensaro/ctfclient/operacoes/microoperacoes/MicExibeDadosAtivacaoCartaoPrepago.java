/*
 * Shows the operator a prepaid-card activation summary taken from the TEF output in Contexto and
 * asks for confirmation. The summary has the credit, an optional bonus, activation fee and
 * discount, and the amount paid. The screen is skipped (UNECESSARY) for the activation
 * pre-authorization operation outside the consult subflow, or when the integration both supplies
 * and sets the flag to ignore it. The key that closes the screen decides the result: VOLTA gives
 * USER_CANCEL, and ENTRA or any other key gives SUCCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicExibeDadosAtivacaoCartaoPrepago {
	
    /**
     * Logs under the CTFClientCore category, so these messages appear with that class's log
     * output.
     */
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String UNECESSARY = "UNECESSARY";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
		EntradaCTFClientCtrl entradaCTFClientCtrl = Contexto.getContexto().getEntradaIntegracao();
		// The integration input must be present here; the operation code is compared with the enum
		// key as an int.
		if(entradaCTFClientCtrl.getOperacao() == OperationEnum.OP_ATIVACAO_PRE_AUTORIZACAO_CARTAO_PREPAGO.getKey().intValue()
				&& !Contexto.getContexto().isSubFluxoConsulta())
			return UNECESSARY;
		// The Ctrl flag marks that the ignore value was supplied, so both must be true to skip the
		// screen.
		if(entradaCTFClientCtrl.isIgnorarExibirDadosAtivacaoCartaoPrepagoCtrl() && 
				entradaCTFClientCtrl.isIgnorarExibirDadosAtivacaoCartaoPrepago()){
			logger.info("Ignorando a exibição dos dados do cartão pré-pago");
			return UNECESSARY;
		}

		
		InternacionalizacaoUtil n11n = InternacionalizacaoUtil.getInstance();
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        ControladorPerifericos processosPerifericos = process.getPerifericos();

        // The pattern gives two decimals with grouping, e.g. 1234.5 becomes 1,234.50, with
        // separators taken from the default locale.
        DecimalFormat formatadorDecimal = new DecimalFormat("#,##0.00");
        
        // Credit and transaction values are formatted with no null check, so both must be set;
        // bonus, fee and discount lines appear only when non-null.
        BigDecimal valorCredito = saidaApiTefC.getValorCartaoPrepago();
        BigDecimal valorBonus = saidaApiTefC.getValorBonus();
        BigDecimal valorTaxaAtivacao = saidaApiTefC.getValorAcrescimo();
        BigDecimal valorDesconto = saidaApiTefC.getValorDesconto();
        BigDecimal valorTransacao = saidaApiTefC.getValorTransacao();
        
        
        LayoutDisplay dadosOperacao = new LayoutDisplay(2);
                            
        // TITULO 
        dadosOperacao.addLinha(new Linha(n11n.getMessage("EXIDADATIVCARPRE")));
        // An empty line separates the title from the value lines.
        dadosOperacao.addLinha(new Linha(""));
        // Each label is exactly 15 characters and each value is padded with spaces to 15, so the
        // amounts line up in 30 columns.
        dadosOperacao.addLinha(new Linha("CREDITO CARTAO:" +
        									StringUtil.completaString(formatadorDecimal.format(valorCredito.doubleValue()),15, ' ', 3) 	));
        
        if(valorBonus!=null)
        	dadosOperacao.addLinha(new Linha("BONUS:         " +
        									StringUtil.completaString(formatadorDecimal.format(valorBonus.doubleValue()), 15, ' ', 3) 	));
        
        if(valorTaxaAtivacao!=null)
        	dadosOperacao.addLinha(new Linha("TAXA ATIVACAO: " +
        									StringUtil.completaString(formatadorDecimal.format(valorTaxaAtivacao.doubleValue()), 15, ' ', 3) 	));
        
        if(valorDesconto!=null)
        	dadosOperacao.addLinha(new Linha("DESCONTO:      " +
        									StringUtil.completaString(formatadorDecimal.format(valorDesconto.doubleValue()), 15, ' ', 3) 	));
        
        dadosOperacao.addLinha(new Linha("VALOR PAGO:    " +
				StringUtil.completaString(formatadorDecimal.format(valorTransacao.doubleValue()), 15, ' ', 3) 	));

		
		// The returned event is cast to EventoTeclado, so confirmaDado is expected to return a
		// keyboard event here.
		EventoTeclado eventoRetornoTecla = (EventoTeclado) processosPerifericos.confirmaDado(dadosOperacao);

		if (eventoRetornoTecla.getTeclaFinalizadora().equals("ENTRA")) {
			return SUCCESS;
		} else if (eventoRetornoTecla.getTeclaFinalizadora().equals("VOLTA")) {
			return USER_CANCEL;
		}

		// A closing key other than ENTRA or VOLTA is treated as confirmation.
		return SUCCESS;
	}
	
}

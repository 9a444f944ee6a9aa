/*
 * Releases a fuel pump for a TEF fuel-card sale. It derives the preset quantity from the context's
 * request and response, then asks the Fusion pump controller for a preset using the first
 * agreement product and the SHA-256 hash of the card number. A preset result of 0 shows a
 * three-line confirmation display and returns SUCCESS. A null or nonzero result records a Fusion
 * connection integration error in the context and returns ERROR. Supply types other than 1 and 2
 * end the method with IllegalArgumentException before any preset is attempted.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.fusion.ControladorFusion;
import com.fensaro.ctfclient.tools.devices.fusion.ProdutoBombaCombustivel;
import com.fensaro.ctfclient.tools.devices.fusion.StatusFusion;
import com.fensaro.ctfclient.tools.util.CriptografiaUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.DecimalFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicLiberaBombaCombustivel {
	/**
	 * Logs under the CTFClientCore category rather than this class, so its messages follow that
	 * logger's settings.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);


	/**
	 * Outcome strings that execute returns to the calling process.
	 */
	public static String SUCCESS = "SUCCESS";
	public static String ERROR = "ERROR";


	public String execute(Process process) throws ExcecaoNaoLocal {
		InternacionalizacaoUtil intern = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = process.getPerifericos();
		LayoutDisplay layout = new LayoutDisplay(intern.getMessage("ENVIO1F_TITLE"));
		perifericos.imprimeDisplay(layout);

		
		//obtem informacoes do contexto
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		ControladorFusion controladorFusion = ControladorFusion.getInstancia();
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();

		// Supply type 2 presets a volume from the approved maximum litres; type 1 presets from the
		// requested transaction value, scaled by the pump's decimal places.
		int volume = 0; 
		if (saidaApiTefC.getTipoAbastecimento() == 2){
			// Two decimal shifts plus the appended "0" scale litres by 1000: 40.5 L gives 4050,
			// then the string "40500", parsed as 40500.
			volume = Integer.parseInt(saidaApiTefC.getMaxLitrosAbastecimento().movePointRight(2).intValue() + "0");
		}else if (saidaApiTefC.getTipoAbastecimento() == 1){
			// With a pump of 2 decimal places, a value of 50.00 becomes 5000.
			volume = entradaApiTefC.getValorTransacao().movePointRight(entradaApiTefC.getBombaCombustivel().getCasasDecimais()).intValue();
			
			volume = entradaApiTefC.getValorTransacao().movePointRight(entradaApiTefC.getBombaCombustivel().getCasasDecimais()).intValue();
		}else{
			logger.error("Tipo de abastecimento não suportado: " + saidaApiTefC.getTipoAbastecimento());
			throw new IllegalArgumentException();
		}
		
		String PAN = entradaApiTefC.getPAN();
		String PAN_SHA256 = CriptografiaUtil.gerarHash(PAN, CriptografiaUtil.SHA_256);
		
		//Declarado fora pois será usado no layout caso a liberação da bomba ok
		ProdutoConvenioCombustivel produto = null;
		
		//create preset
		StatusFusion retPresset = null;
		// Any exception here, including an empty product list at get(0), is only printed and
		// leaves retPresset null, which the check below treats as failure.
		try {
			ProdutoBombaCombustivel produtoBombaCombustivel = new ProdutoBombaCombustivel(null);
			produto = entradaApiTefC.getListProdutoConvenioCombustivel().get(0);
			produtoBombaCombustivel.setId(ControladorFusion.converteCodigoProdutoFusion(produto.getCodigo()));

			retPresset = controladorFusion.preset(produtoBombaCombustivel,
					entradaApiTefC.getBombaCombustivel(),
					saidaApiTefC.getTipoAbastecimento(),
					volume ,
					PAN_SHA256);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		/********************************retorno preset *****************************/
		if (retPresset != null && retPresset.getResultado() == 0){
			DecimalFormat valor = new DecimalFormat("#,##0.00");
			DecimalFormat litros = new DecimalFormat("#,##0.00");
			
			LayoutDisplay layoutDispLiberada = new LayoutDisplay();

			//primeira linha
			layoutDispLiberada.addLinha(new Linha("BOMBA LIBERADA"));

			//segunda linha
			String totalVendaStr = "";
			// The amount line shows the approved litre limit for type 2, and for type 1 it shows
			// the value from the response rather than the request.
			if (saidaApiTefC.getTipoAbastecimento() == 2){
				totalVendaStr = litros.format(saidaApiTefC.getMaxLitrosAbastecimento()) + " L";
			}else if (saidaApiTefC.getTipoAbastecimento() == 1){
				totalVendaStr = "R$ " + valor.format(saidaApiTefC.getValorTransacao().doubleValue()); 
			}
			layoutDispLiberada.addLinha(new Linha("BOMBA " + entradaApiTefC.getBombaCombustivel().getId() + " - " + totalVendaStr));

			//terceira linha
			layoutDispLiberada.addLinha(new Linha("PRODUTO " + 
					produto.getCodigo() + 
					" - " + produto.getDescricao()));

			perifericos.confirmaDado(layoutDispLiberada);

			return MicLiberaBombaCombustivel.SUCCESS;
		}else{
			
			// A null result means the preset call threw and was already printed, so only a
			// returned nonzero code is logged.
			if(retPresset != null) 
				logger.error ("Erro ao tentar efetuar o preset, código: " + retPresset.getResultado());
			
			//Atualiza erro de integração
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.ERRO_CONEXAO_FUSION, "ERRO CONEXAO FUSION"));
			return MicLiberaBombaCombustivel.ERROR;
		}
	}

}

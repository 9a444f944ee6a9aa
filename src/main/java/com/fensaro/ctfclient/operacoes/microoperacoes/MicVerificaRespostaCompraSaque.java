package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.DecimalFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Micro-Operação para verificar a resposta do CTF na Compra com Saque.
 * Após o envio de uma transação de compra com saque, a mensagem de resposta do CTF pode
 * conter um campo indicando que o usuário deve confirmar se o mesmo gostaria de
 * prosseguir com a compra sem saque.
 *
 */
public class MicVerificaRespostaCompraSaque {
	
	public static final String SUCCESS = "SUCCESS";
	public static final String DENIED = "DENIED";
	public static final String COMPRA_SEM_SAQUE = "COMPRA_SEM_SAQUE";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	private static final String RESP_CTF_COMPRA_SAQUE = "02";
	
	/** The logger. */
	private static final Logger logger = LogManager
			.getLogger(CTFClientCore.class);
	
		public MicVerificaRespostaCompraSaque(){}

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoNaoLocal {
		
		InternacionalizacaoUtil bundleManager = InternacionalizacaoUtil.getInstance();
		//Recuperando o controlador de periféricos.
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		
		//Recuperando a entrada Api Tef.
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		//Recuperando a saída Api Tef.
		SaidaApiTefC saidaApiTef = Contexto.getContexto().getSaidaApiTefC();
		
		//Recuperando o retorno da saida API Tef
		int retorno = saidaApiTef.getRetorno();
		//Recuperando o código de resposta do CTF.
		String codigoRespostaCTF = saidaApiTef.getCodigoRespostaCTF();
		
		logger.debug("Código de retorno: " + retorno);
		logger.debug("Código de resposta do CTF: " + codigoRespostaCTF);
		
		//Em casos de operação de compra com saque em que a opção de compra sem saque seja oferecida
		//ao portador indicará qual será seu direcionamento e retorno será positivo, porem 
		//o código de resposta será '02', 'compra sem saque, confirma?'.
		//Se esta for a situação, deverá ser solicitado ao portador se o mesmo deseja realizar a 
		//transação de compra sem saque ou se deseja não prosseguir com a transação.
		if(retorno == 0 && codigoRespostaCTF!=null &&
				codigoRespostaCTF.equals(RESP_CTF_COMPRA_SAQUE)){
			
			// The value is grouped by thousands with two decimals, so 1234.5 shows as 1,234.50,
			// with the separators taken from the default locale.
			String valor = (new DecimalFormat("#,##0.00")).format(saidaApiTef.getValorTransacao());

			int opcao = 0;

			//Montando o layout para exibir o valor da compra e as opções ao portador.
			LayoutDisplay layoutDisplay = new LayoutDisplay();
			
			layoutDisplay.addLinha(new Linha("COMPRA APROVADA SEM SAQUE"));
			
			layoutDisplay.addLinha(new Linha("VALOR COMPRA:  " + valor ,0, 1));
			
			layoutDisplay.addLinha(new Linha(bundleManager.getMessage("COMPRASAQUE_TITLE"),
					0, 2));
			
			layoutDisplay.addLinha(new Linha(bundleManager.getMessage("COMPRASAQUE_PERMITE")));
			layoutDisplay.addLinha(new Linha(bundleManager.getMessage("COMPRASAQUE_NEGA")));
			
			EventoTeclado eventoTeclado = null;
							
			// The loop repeats until the holder picks 1 or 2. The VOLTA key leaves at once with
			// USER_CANCEL.
			do {
				
				eventoTeclado = (EventoTeclado) controladorPerifericos
						.capturaDado(layoutDisplay,true, ConstantesApiAc.CAP_DECISAO_COMPRA_SAQUE);
					
				if (eventoTeclado.getTeclaFinalizadora().equals(
							"VOLTA")) {

					return USER_CANCEL;
				}
				
				// Only the characters typed in this capture are taken from the end of the read
				// string. For example, "ab1" with one typed character gives "1".
				int tamanho = (eventoTeclado.getStringLida().length() - eventoTeclado
							.getNumCaracteresDigitados());
					
				String teclaDigitada = eventoTeclado.getStringLida()
							.substring(tamanho);

				// Empty input keeps the previous option, so the loop asks again.
				if (teclaDigitada.length() > 0) {
					opcao = Integer.parseInt(teclaDigitada);
				}
							
			} while ((opcao != 1 && opcao != 2));

			switch (opcao) {
			case 1: {
				//COMPRA SEM SAQUE
				return COMPRA_SEM_SAQUE;
				
			}
			case 2: {
				//NAO AUTORIZADA
				Contexto.getContexto().setErroIntegracao(
						new CodigoErroIntegracao(
					CodigoErroIntegracaoEnum.COMPRA_SEM_SAQUE_NAO_AUTORIZADA,"COMPRA SEM SAQUE NAO AUTORIZADA"));

				// Undo reason 4 is recorded on the API TEF input alongside the integration error.
				entradaApiTefC.setMotivoDesfazimento(4);
				return DENIED;
			}
			default:{
				//NAO AUTORIZADA
				return DENIED;
			}
			
			}
		}
		
		//Retornando sucesso.
		return SUCCESS;
	}
}

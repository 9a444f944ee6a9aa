/*
 * Captures how many units of the selected prize the user wants to redeem, reading the prize from
 * the shared context's EntradaApiTefC and writing the chosen count back to it. With no prize it
 * logs and returns ERROR. A prize quantity of exactly 1 is stored without prompting. Otherwise the
 * prize and its available quantity go to the PIN device and the keyboard prompt repeats until a
 * nonzero value not above the available quantity is entered. VOLTA clears the selected prize and
 * returns USER_CANCEL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.Premio;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.DecimalFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaNumeroPremios {
	/**
	 * Logs under the CTFClientCore category, as the operator capture classes in this package also
	 * do.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc{
		InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		if(entrada.getPremio() == null){
			logger.error("Nenhum prêmio selecionado.");
			return ERROR;
		}
		Premio premio = entrada.getPremio();
		if(premio.getQuantidade() != 1){
			ControladorPerifericos perifericos = process.getPerifericos();		
			perifericos.limpaDisplay();
			// A null or empty description becomes "", so the later length check and substring
			// cannot fail on null.
			String nomePremio = (premio.getDescricao() != null && premio.getDescricao().length() > 0)?premio.getDescricao():"";
			// Keeps at most the first 16 characters, so a 20-character description loses its last
			// 4.
			nomePremio = (nomePremio.length() > 16)?nomePremio.substring(0, 16):nomePremio;
			// Groups thousands, so a quantity of 1500 is shown as 1,500 or 1.500 depending on the
			// default locale.
			DecimalFormat formatoNumero = new DecimalFormat("#,##0");
			String formatarString = StringUtil.completaString(nomePremio, 16, ' ', 4) + internacionalizacao.getMessage("CAPNUMPRE_QUANTIDADE") + " " + StringUtil.completaString(formatoNumero.format(premio.getQuantidade()), 4, ' ', 3);
			// The message is only pushed when a PIN device is present; the capture loop below runs
			// either way.
			if(perifericos.getPin() != null)
				perifericos.getPin().setMsgDisplay(formatarString);	
	
			int quantidade = 0;
			// Repeats while nothing valid has been accepted: 0 is the start value and the result
			// of an empty entry, and values above the stock are rejected. Any finishing key other
			// than ENTRA or VOLTA leaves quantidade unchanged and prompts again.
			while(quantidade == 0 || quantidade > premio.getQuantidade()){
				LayoutDisplay layout = new LayoutDisplay();
				if (premio.getDescricao() != null && premio.getDescricao().length() > 0)
					layout.addLinha(new Linha(premio.getDescricao()));
				String numPremios = internacionalizacao.getMessage("CAPNUMPRE_QUANTIDADE"); 
				numPremios += " " + StringUtil.completaString(formatoNumero.format(premio.getQuantidade()), 2, '0', 3);						
				layout.addLinha(new Linha(numPremios, 0, 1));
				layout.addLinha(new Linha(internacionalizacao.getMessage("CAPNUMPRE_RESGATAR")));	
				
				EventoTeclado evento = (EventoTeclado)perifericos.capturaDado(layout, ConstantesApiAc.CAP_NUMERO_PREMIOS, false, 12, true);
				if (evento.getTeclaFinalizadora().equals("ENTRA")){
					// Keeps only the typed tail of the read string; with "000012" read and 2
					// characters typed, numero is "12".
					String numero = evento.getStringLida().substring(evento.getStringLida().length() - evento.getNumCaracteresDigitados());
					// An empty entry becomes "00" so parseInt yields 0 and the zero-value message
					// runs instead of a parse failure.
					if (numero.equals("")) numero = "00";
					quantidade = Integer.parseInt(numero);
					// Zero shows a two-line message for 5 seconds, then clears the display so the
					// next prompt starts clean.
					if (quantidade == 0){
						LayoutDisplay layoutErro = new LayoutDisplay();
						layoutErro.addLinha(new Linha(internacionalizacao.getMessage("CAPNUMPRE_VALOR_ZERO1")));	
						layoutErro.addLinha(new Linha(internacionalizacao.getMessage("CAPNUMPRE_VALOR_ZERO2")));	
						perifericos.imprimeDisplay(layoutErro);
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						perifericos.limpaDisplay();
					} else if(quantidade > premio.getQuantidade()){
						LayoutDisplay layoutErro = new LayoutDisplay();
						layoutErro.addLinha(new Linha(internacionalizacao.getMessage("CAPNUMPRE_VALOR_EXCEDE1")));
						layoutErro.addLinha(new Linha(internacionalizacao.getMessage("CAPNUMPRE_VALOR_EXCEDE2")));
						layoutErro.addLinha(new Linha(internacionalizacao.getMessage("CAPNUMPRE_VALOR_EXCEDE3")));
						layoutErro.addLinha(new Linha(internacionalizacao.getMessage("CAPNUMPRE_VALOR_EXCEDE4")));
						perifericos.imprimeDisplay(layoutErro);	
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						perifericos.limpaDisplay();
					}
				} else if (evento.getTeclaFinalizadora().equals("VOLTA")){
					// Clearing the prize makes a later run of this step return ERROR until a prize
					// is chosen again.
					entrada.setPremio(null);
					return USER_CANCEL;
				}
			}
			entrada.setQuantidadePremios(quantidade);
		} else {
			entrada.setQuantidadePremios(1);
		}
		return SUCCESS;
	}
}

/*
 * Captures the top-up amount for a digital-credit sale and stores it as the transaction value on
 * the shared API input. An amount already on the input, or one supplied by the integration, is
 * used without showing anything. Otherwise a menu is built from the values returned by the earlier
 * query in the context's output. When configuration allows variable values, the operator types an
 * amount that validaValorCompra checks against the fixed values and the min–max range. When it
 * does not, the operator picks one of the fixed non-zero values by its number key.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.ConsultaValoresCreditoDigital;
import com.fensaro.ctfclient.apitef.model.ValorRecargaTelefone;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaValorCreditoDigital{
	
	/**
	 * Outcome codes of execute: USER_CANCEL on the back key, ERROR_AC after recording an
	 * integration error in the context, SUCESS when a value was set here and FILLED when one was
	 * already present.
	 */
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String ERROR_AC = "ERROR_AC";
	public static final String SUCESS = "SUCESS";
	public static final String FILLED = "FILLED";
	
	/**
	 * Text stored with the integration error when only fixed values may be shown and none of them
	 * is non-zero.
	 */
	private final static String MSG_ERRO_FALTAM_VALORES_FIXOS = "NÃO EXISTEM VALORES DE RECARGA A SEREM EXIBIDOS";
	
	/**
	 * Logs go to the core service class's logger, not to one named after this class.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	public MicCapturaValorCreditoDigital() {
	}
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		EntradaCTFClientCtrl entradaAC = Contexto.getContexto().getEntradaIntegracao();
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		
		// A value already on the input wins, so running this step again does not ask a second
		// time.
		if(entrada.getValorTransacao() != null){
			return FILLED;
		}
		if(entradaAC != null){
			// When the integration controls the amount, its value is copied as is. In
			// multi-terminal mode without that control, no menu is shown and the step fails
			// instead.
			if(entradaAC.isValorTransacaoCtrl()){
				entrada.setValorTransacao(entradaAC.getValorTransacao());
				return SUCESS;
			}else if (entradaAC.isMultiTerminal()) {
				Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.VALOR_NAO_INFORMADO, "VALOR NAO INFORMADO"));
				return ERROR_AC;
			}
		}
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		InternacionalizacaoUtil iu = InternacionalizacaoUtil.getInstance();
		
		ControladorPerifericos controladorPerifericos = process.getPerifericos();
		
		ConsultaValoresCreditoDigital valoresRecarga = Contexto.getContexto().getSaidaApiTefC().getValoresRecarga();
		
		String[] titulo = {iu.getMessage("CAPVALCREDIG_OPERADORA")+" "+entrada.getNomeOperadora()+ " "+iu.getMessage("CAPVALCREDIG_VALORES")};
		
		List<ValorRecargaTelefone> listValores = valoresRecarga.getValores();
		
		boolean existemValoresFixos = false;
		if(listValores!=null && listValores.size()>0){
			existemValoresFixos = true;
		}
		
		LayoutMenu layoutMenu = null;
		String prefixoMenu = "";
		// With variable values allowed, the menu is built with false, and items get a two-space
		// indent and the fixed code 2, because the amount is typed. Otherwise, items are keyed
		// "1", "2", ... for selection.
		if(config.isPermiteValoresVariaveis()){
			layoutMenu = new LayoutMenu(titulo, false);
			prefixoMenu = "  ";
		}else{
			layoutMenu = new LayoutMenu(titulo, true);
		}
		
		int indice = 1;
		DecimalFormat df = new DecimalFormat("#,##0.00");
		// The iterator is null only when the list is null, and then existemValoresFixos is false,
		// so the loop never touches it.
		Iterator<ValorRecargaTelefone> iValores = listValores!=null?listValores.iterator():null;
		while(existemValoresFixos && iValores.hasNext()){
			ValorRecargaTelefone valorRecargaTelefone = iValores.next();
			// Zero-valued entries are hidden. The selection loop further down skips them the same
			// way, so the keys stay aligned with the shown items.
			if(valorRecargaTelefone.getValor().compareTo(new BigDecimal(0)) == 0){
				continue;
			}
			String itemTexto = prefixoMenu + iu.getMessage("CAPVALCREDIG_VALOR") + df.format(valorRecargaTelefone.getValor())+" " + iu.getMessage("CAPVALCREDIG_BONUS") + df.format(valorRecargaTelefone.getBonus());
			
			if(config.isPermiteValoresVariaveis()){
				ItemMenu itemMenu = new ItemMenu(itemTexto, 2);
				layoutMenu.addItem(itemMenu);
			}else{
				ItemMenu itemMenu = new ItemMenu(itemTexto, String.valueOf(indice));
				layoutMenu.addItem(itemMenu);
				indice++;
			}
		}
		
		//Monta layout  cabeçalho dos valores variaveis caso permita
		List<String> listString = new ArrayList<String>();
		if(config.isPermiteValoresVariaveis()){
			BigDecimal valorVariMin = valoresRecarga.getValorVariavelMinimo();
			BigDecimal valorVariMax = valoresRecarga.getValorVariavelMaximo();
			
			//monta layout valores variaveis
			if(valorVariMin.compareTo(new BigDecimal(0)) != 0 || valorVariMax.compareTo(new BigDecimal(0)) != 0){
				if(existemValoresFixos){
					listString.add(iu.getMessage("CAPVALCREDIG_VALORES_VARIAVEIS"));
				}
				listString.add("  "+iu.getMessage("CAPVALCREDIG_VALOR") + df.format(valorVariMin) + " "+iu.getMessage("CAPVALCREDIG_ATE") + df.format(valorVariMax));
				if(!existemValoresFixos){
					listString.add(" ");
				}
			}
		}
		
		// The purchase-value prompt is always the last line.
		listString.add(iu.getMessage("CAPVALCREDIG_VALOR_COMPRA"));
		
		boolean valida = false;
		BigDecimal valorSelecionado = null;
		// Repeats until a value is accepted. In the variable branch, a value failing
		// validaValorCompra, or any finishing key other than ENTRA or VOLTA, shows the menu again.
		while(!valida){
			if(config.isPermiteValoresVariaveis()){
				EventoTeclado eventoTeclado = controladorPerifericos.imprimeMenu(layoutMenu, converteArrayString(listString.toArray()), ConstantesApiAc.CAP_CREDITO_DIGITAL);
				
				if(eventoTeclado.getTeclaFinalizadora().equals("ENTRA")){
					valida = true;
					// Only the last getNumCaracteresDigitados characters of the read string are
					// the typed digits, and they are read as cents. So "1500" becomes 15.00, and
					// an empty entry becomes 0.00.
					int indexStringValorEscolhido = eventoTeclado.getStringLida().length() - eventoTeclado.getNumCaracteresDigitados();
					String valorEscolhido = eventoTeclado.getStringLida().substring(indexStringValorEscolhido);
					if(valorEscolhido.equals("")){
						valorEscolhido = "000";
					}
					valorSelecionado = new BigDecimal(valorEscolhido).movePointLeft(2);
					//valida o valor digitado com os dados retornados
					if(!validaValorCompra(valorSelecionado, valoresRecarga))
						valida = false;
				}else if(eventoTeclado.getTeclaFinalizadora().equals("VOLTA")){
					return USER_CANCEL;
				}
			}else{
				if(layoutMenu.getItens().size() <= 0){
					logger.error("A integração com a automação permite apenas exibição de valores de recarga fixos e não foi retornado nenhum pela autorizadora.");
					Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.MSG_ERRO_FALTAM_VALORES_FIXOS, MSG_ERRO_FALTAM_VALORES_FIXOS));
					return ERROR_AC;
				}
				int valorSelecionadoMenu = controladorPerifericos.imprimeMenu(layoutMenu);
				// A result of -1 is handled as cancel. Any other result is a 1-based key and is
				// matched against the non-zero entries, in the order they were shown.
				if(valorSelecionadoMenu == -1){
					return USER_CANCEL;
				}else{
					// Worked example: key 2 with values 0, 10, 20 gives 1 here. The zero is
					// skipped, 10 fails the test and the counter drops to 0, then 20 matches and
					// is selected.
					valorSelecionadoMenu -= 1;
					for(ValorRecargaTelefone valorRecargaTelefone : listValores){
						if(valorRecargaTelefone.getValor().compareTo(new BigDecimal(0)) == 0){
							continue;
						}
						if(valorSelecionadoMenu-- == 0){
							valorSelecionado = valorRecargaTelefone.getValor();
							break;
						}
					}
					valida = true;
				}
			}
		}
		
		entrada.setValorTransacao(valorSelecionado);

		return SUCESS;
	}

	/**
	 * Validação usada para valores digitados para recarga de telefone com valores variaveis
	 * @param valorDigitado Valor digitado pelo usuário e a ser validado
	 * @param valoresRecarga Valores de recarga retornados pela autorizadora
	 * @return Verdadeiro ou falso
	 */
	private boolean validaValorCompra(BigDecimal valorDigitado, ConsultaValoresCreditoDigital valoresRecarga){
		
		// First accepts the amount when it equals any fixed value by compareTo, so 10.0 and 10.00
		// match.
		Iterator<ValorRecargaTelefone> iValores = valoresRecarga.getValores()!=null?valoresRecarga.getValores().iterator():null;
		BigDecimal valorMin = valoresRecarga.getValorVariavelMinimo();
		BigDecimal valorMax = valoresRecarga.getValorVariavelMaximo();
		
		// Testa o valor tabelado para ver se a autorizadora aceita o valor digitado
		boolean valorEncontrado = false;
		
		while(iValores!=null && iValores.hasNext()){
			ValorRecargaTelefone valorRecargaTelefone = iValores.next();
			
			if(valorRecargaTelefone.getValor().compareTo(valorDigitado) == 0){
				valorEncontrado = true;
				break;
			}
		}

		// Otherwise, it accepts when the range is set (at least one bound non-zero) and min <=
		// value <= max, bounds included. With min 10.00 and max 100.00, 50.00 passes and 5.00
		// fails.
		if(!valorEncontrado
			&& (valorMin.compareTo(new BigDecimal(0)) != 0 || valorMax.compareTo(new BigDecimal(0)) != 0)
			&& ((valorMin.compareTo(valorDigitado) == -1 && valorMax.compareTo(valorDigitado) == 1) || (valorMin.compareTo(valorDigitado) == 0 || valorMax.compareTo(valorDigitado) == 0))){
			valorEncontrado = true;
		}
		
		return valorEncontrado;
	}
	
	/**
	 * Turns the Object[] from List.toArray into the String[] that imprimeMenu takes, by calling
	 * toString on each element.
	 */
	private String[] converteArrayString(Object elements[]){
		String[] retorno = new String[elements.length];
		
		for (int i = 0; i < elements.length; i++) {
			retorno[i] = elements[i].toString();
		}
		
		return retorno;
	}
}

/*
 * Prompts the operator for each additional-information item in the host's response, using a yes/no
 * menu, a selection menu, a pinpad PIN subprocess or masked keyboard entry, and writes the
 * captured values back into the request (entrada) context. execute reads the output list through
 * an overridable accessor and filters it by the capture order held in Contexto. It skips items
 * already present in the input list and calls capturaDadoAdicional for each remaining item, which
 * dispatches on getTipoCaptura. Rejected entries come back as IllegalArgumentException messages or
 * InformacaoInvalidaException, and execute turns these into a per-item retry loop. The three
 * protected list accessors are the only place that touches the context lists, so a subclass can
 * redirect the whole flow to another pair of lists.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.model.InformacoesAdicionais;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.operacoes.model.PinInfo;
import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;
import com.fensaro.ctfclient.tools.util.CpfUtil;
import com.fensaro.ctfclient.tools.util.CriptografiaUtil;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicCapturaInformacoesAdicionais 
{
	/**
	 * These two values are used as exception messages, not return codes; execute's
	 * IllegalArgumentException catch compares against them to tell the back key apart from an
	 * empty entry.
	 */
	private static final String TECLA_VOLTA = "TECLA_VOLTA";
	private static final String ZERO_LENGTH = "ZERO_LENGTH";
	/**
	 * Result codes returned by execute and, internally, by capturaDadoAdicional; callers compare
	 * them with equals.
	 */
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	public static final String ERROR = "ERROR";
	public static final String SUCESS = "SUCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";
	
	/**
	 * The logger is obtained with CTFClientCore's class, so these messages go to that logger's
	 * category rather than this class's.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	/**
	 * Resolves display message keys such as CAPINFADI_INVALID_DATA into the text shown on the
	 * terminal.
	 */
	private InternacionalizacaoUtil inter;

	public MicCapturaInformacoesAdicionais()
	{
		inter = InternacionalizacaoUtil.getInstance();
	}
	
	/**
	 * Executa a captura de informações adicionais.
	 * @param process
	 * @return 
	 * 		<li>SUCESS: Captura concluída</li> 
	 * 		<li>NOT_REQUIRED: Não foram informadas informações adicionais</li> 
	 * 		<li>USER_CANCEL: Cancelado pelo usuário</li> 
	 * 		<li>USER_CANCEL_INTERNAL: Cancelado pelo usuário na captura via pinpad</li> 
	 * @throws ExcecaoApiAc 
	 */
	public String execute( Process process ) throws ExcecaoApiAc
	{
		ControladorPerifericos perifericos = process.getPerifericos();
		// When the capture order is 0 the filter returns this same list object; otherwise it
		// returns a new list holding only the items with a matching getOrdemCaptura.
		List<InformacoesAdicionais> listaInformacoesAdicionais = getListInformacoesAdicionaisSaida();
		listaInformacoesAdicionais = filtrarListPorOrdemCaptura(listaInformacoesAdicionais, Contexto.getContexto().getOrdemCapturaInformacaoAdicional());


		//Realiza captura de informações adicionais retornadas pelo Host
		for( InformacoesAdicionais informacoesAdicionais : listaInformacoesAdicionais )
		{
			// List.contains decides via InformacoesAdicionais.equals, so an item the input list
			// already holds is not prompted for again.
			if(getListInformacoesAdicionaisEntrada() !=null && getListInformacoesAdicionaisEntrada().size()>0 && getListInformacoesAdicionaisEntrada().contains(informacoesAdicionais)){
				logger.info("Informação já capturada: Tabela: " + informacoesAdicionais.getCodigoTabela() + ", grupo: " + informacoesAdicionais.getCodigoGrupo() + ", Informação: " + informacoesAdicionais.getCodigoInformacao() + ", Descrição: " + informacoesAdicionais.getMensagemDisplay());
				continue;
			}
			
			boolean fazNovamente = false;
			// The same item is captured again while fazNovamente is true, after a mismatch, a
			// validation failure, an unrecognised exception message or a skipped mandatory field.
			do
			{
				
				try
				{
					String resposta = capturaDadoAdicional( perifericos, informacoesAdicionais, process );
					// Any cancel or error aborts the whole capture at once; later items are not
					// prompted for, and the input list is not updated.
					if( resposta.equals(USER_CANCEL))
						return USER_CANCEL;
					if( resposta.equals(USER_CANCEL_INTERNAL))
						return USER_CANCEL_INTERNAL;
					if( resposta.equals(ERROR))
						return ERROR;

					fazNovamente = false;

					// Caso a informação adicional seja do tipo duplaDigitacao
					if ( informacoesAdicionais.isDuplaDigitacao() )
					{
						// Compara a nova informação capturada com a informação capturada anteriormente
						if (!resposta.equals(capturaDadoAdicional( perifericos, informacoesAdicionais, process )))
						{
							perifericos.imprimeDisplay(new LayoutDisplay(inter.getMessage("CAPINFADI_INVALID_DATA"), 1500L));
							fazNovamente = true;
							// Inside a do-while, continue jumps to the loop condition, which is
							// true here, so both entries are requested again from scratch.
							continue;
						}
					}

					// The value is stored on the item object itself; the merge below then places
					// that object into the input list.
					informacoesAdicionais.setTamanhoInformacaoAdicional( resposta.length() );
					informacoesAdicionais.setMensagemInformacaoAdicional( resposta );
				   
				}
				catch ( InformacaoInvalidaException e) {
					// This catch has to come before the IllegalArgumentException catch, because
					// InformacaoInvalidaException is its subclass; the validator's message is
					// shown and the item is retried.
					perifericos.imprimeDisplay(new LayoutDisplay(e.getMensagemDisplay(), 1500L));
					fazNovamente = true;
				}
				catch( IllegalArgumentException iae )
				{
					// The back key cancels the whole capture; any other non-empty message simply
					// retries the same item.
					if( !iae.getMessage().equals(ZERO_LENGTH))
					{
						if( iae.getMessage().equals(TECLA_VOLTA))
							return USER_CANCEL;
						fazNovamente = true;
						continue;
					}
					
					// Verifica se a informação adicional foi pulada corretamente
					if( informacoesAdicionais.getTamanhoMinimo() != 0 )
					{
						fazNovamente = true;
						continue;
					}
					
					// A skipped optional item is recorded with length 0 and an empty string, so it
					// still counts as captured in the merge below.
					informacoesAdicionais.setTamanhoInformacaoAdicional( 0 );
					informacoesAdicionais.setMensagemInformacaoAdicional( "" );
					fazNovamente = false;
				}	

			} while( fazNovamente );

		}
		
		// If the input list already has entries, missing items are appended to it; otherwise the
		// filtered list itself becomes the input list. For example, with input [A] and filtered
		// list [A, B], the result is [A, B].
		if(getListInformacoesAdicionaisEntrada()!=null && getListInformacoesAdicionaisEntrada().size()>0)
		{
			for( InformacoesAdicionais informacoesAdicionais : listaInformacoesAdicionais )
				if( !getListInformacoesAdicionaisEntrada().contains(informacoesAdicionais) )
					getListInformacoesAdicionaisEntrada().add(informacoesAdicionais);
		}
		else
			setListInformacoesAdicionaisEntrada(listaInformacoesAdicionais);

		// SUCESS depends only on the filtered list being non-empty, even when every item in it had
		// already been captured and was skipped.
		if( listaInformacoesAdicionais.size() > 0 )
			return SUCESS;
		return NOT_REQUIRED;
	}

	/**
	 * Returns the captured text, or one of the USER_CANCEL, USER_CANCEL_INTERNAL or ERROR codes
	 * for the menu and pinpad types; keyboard types report back and empty entry by throwing.
	 */
	private String capturaDadoAdicional( ControladorPerifericos perifericos,
										 InformacoesAdicionais informacoesAdicionais,
										 Process process ) 
					  throws IllegalArgumentException, ExcecaoNaoLocal
	{
		if( informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_BOOLEANO ) )
		{
			LayoutMenu menu = new LayoutMenu( informacoesAdicionais.getMensagemDisplay(), true );
			menu.addItem( new ItemMenu("SIM","1") );
			menu.addItem( new ItemMenu("NAO","2") );

			// A menu result of -1 means cancel; option 1 yields "1" and option 2 yields "0", and
			// any other value yields ERROR.
			int resposta = perifericos.imprimeMenu( menu );

			switch( resposta ) 
			{
				case -1:
					return USER_CANCEL;
				case 1:
					return "1";
				case 2:
					return "0";
				default:
					return ERROR;
			}
		}
		else if( informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_MENU_SELECAO ))
		{
			try
			{
				return capturaDadoAdicionalMenuSelecao( perifericos, informacoesAdicionais );
			}
			catch(UserCancelException e)
			{
				return USER_CANCEL ;
			}
		}
		else if( informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_PINPAD ))
		{
			try
			{
				// A pinpad cancel becomes USER_CANCEL_INTERNAL, so the caller can tell it apart
				// from a cancel on the terminal; any other failure has already been logged or
				// printed and becomes ERROR.
				return capturaDadoAdicionalPinpad( perifericos, informacoesAdicionais, process );
			}
			catch(UserCancelException e)
			{
				return USER_CANCEL_INTERNAL;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return ERROR;
			}
		}else{

			EventoTeclado evento = null;
			LayoutDisplay layout = null;
			boolean esconderDado = false;
			// A '#' after the first character splits the message into one display line per
			// segment; a '#' at position 0, or no '#' at all, leaves the message as a single line.
			int indice = informacoesAdicionais.getMensagemDisplay().indexOf("#");

			if(indice>0){
				List<Linha> linhas = new ArrayList<Linha>();
				for (String linha: informacoesAdicionais.getMensagemDisplay().split("#")){
					linhas.add(new Linha(linha));
				}
				layout = new LayoutDisplay(linhas);
			}
			else{
				layout = new LayoutDisplay(informacoesAdicionais.getMensagemDisplay());
			}

			ConstantesApiAc.TipoCampo tipoCampo = null;
			ConstantesApiAc.TipoCampo captura = ConstantesApiAc.CAP_INFORMACOES_ADICIONAIS;
			// When both size limits are 0, the field type switches to
			// CAP_INFORMACOES_ADICIONAIS_VAZIA, and the mask branches below are built from that
			// type's code and description.
			if(informacoesAdicionais.getTamanhoMinimo() == 0 && informacoesAdicionais.getTamanhoMaximo()==0){
				captura = ConstantesApiAc.CAP_INFORMACOES_ADICIONAIS_VAZIA;
			}
			
			if(informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_NUMERICO )){
				// The mask is built by getMascaraNumerico with two decimals; for example,
				// tamanhoMaximo 5 gives "ZZ9,99".
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),getMascaraNumerico(informacoesAdicionais.getTamanhoMaximo()));
			}
			else if(informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_INTEIRO ) || informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_KEYBOARD_POS)){
				String mascara = "";
				// With tamanhoMaximo 0 or less the mask stays empty.
				if(informacoesAdicionais.getTamanhoMaximo()>0)
					mascara = StringUtil.completaString("Z", informacoesAdicionais.getTamanhoMaximo(), 'Z', 4);
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),mascara);
			}
			else if(informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_DATA )){
				// The typed digits for each date mask are later parsed with ddMMyyyy, ddMMyy, ddMM
				// or MMyy in validaInformacoesAdicionais, so a mask and its parse pattern have to
				// be changed together.
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),"99//99//9999");
			}
			else if(informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_DATA_DD_MM_AA)){
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),"#D9#D9//#M9#M9//#A9#A9");
			}
			else if(informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_DATA_DD_MM)){
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),"#D9#D9//#M9#M9");
			}
			else if(informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_DATA_MM_AA)){
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),"#M9#M9//#A9#A9");
			}
			else if(informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_ALFA_NUMERICO	)){
				String mascara = "";
				if(informacoesAdicionais.getTamanhoMaximo()>0)
					mascara = StringUtil.completaString("@", informacoesAdicionais.getTamanhoMaximo(), '@', 4); 
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),mascara);
			}
			else if(informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_ALFA_NUMERICO_SIMBOLO)){
				String mascara = "";
				if(informacoesAdicionais.getTamanhoMaximo()>0)
					mascara = StringUtil.completaString("&", informacoesAdicionais.getTamanhoMaximo(), '&', 4); 
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),mascara);
			}
			else if(informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_NUMERICO_TRES_CASAS_DECIMAIS	)){
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),getMascaraNumerico(informacoesAdicionais.getTamanhoMaximo(),3));
			}else if(informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_CPF)){
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),"ZZZ.ZZZ.ZZZ-ZZ");
			}
			else if(informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_TELEFONE)){
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),"(ZZ)ZZZZ-ZZZZZ");
			}else if(informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_INTEIRO_MASCARADO)){
				// esconderDado is passed to capturaDado only for this type; for every other type
				// it stays false.
				esconderDado = true;
				String mascara = "";
				if(informacoesAdicionais.getTamanhoMaximo()>0)
					mascara = StringUtil.completaString("Z", informacoesAdicionais.getTamanhoMaximo(), 'Z', 4);
				tipoCampo = new ConstantesApiAc.TipoCampo(captura.getCodigo(),captura.getDescricao(),mascara);
			}

			// Capture types that match none of the branches above leave tipoCampo null and use the
			// overload that takes the base field type and tamanhoMaximo.
			if(tipoCampo != null)
				evento = (EventoTeclado) perifericos.capturaDado( layout, tipoCampo, true, esconderDado);
			else
				evento = (EventoTeclado) perifericos.capturaDado(layout, captura, informacoesAdicionais.getTamanhoMaximo() );
			
			// The back key is signalled through an exception, which execute converts into
			// USER_CANCEL.
			if( "VOLTA".equals(evento.getTeclaFinalizadora()))
				throw new IllegalArgumentException(TECLA_VOLTA);
			
			// Only the trailing getNumCaracteresDigitados characters of the read string are kept;
			// for example, with "12345" read and 3 typed, posInicial is 2 and the answer is "345".
			int posInicial = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
			String resposta = evento.getStringLida().substring(posInicial );
			validaInformacoesAdicionais( informacoesAdicionais, resposta );
			return resposta;
		}
	}

	/**
	 * An empty answer throws ZERO_LENGTH, which the caller reads as a skip; any rule failure
	 * throws InformacaoInvalidaException carrying the message to display. Date, CPF and telephone
	 * types are not checked against tamanhoMinimo.
	 */
	private void validaInformacoesAdicionais( InformacoesAdicionais informacoesAdicionais , final String resposta )
	{
		if( resposta.equals("") )    // Volta não foi pressionado
			throw new IllegalArgumentException(ZERO_LENGTH);

		//Valida Data
		if(informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_DATA ) || informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_DATA_DD_MM_AA) || informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_DATA_DD_MM)
				||informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_DATA_MM_AA)){
			SimpleDateFormat sdf = null;
			boolean dataInvalida = false;

			if(informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_DATA_DD_MM_AA )){
				sdf = new SimpleDateFormat("ddMMyy");
			}
			else if(informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_DATA_DD_MM )){
				sdf = new SimpleDateFormat("ddMM");
			}
			else if(informacoesAdicionais.getTipoCaptura().equals( InformacoesAdicionais.TIPO_DATA_MM_AA )){
				sdf = new SimpleDateFormat("MMyy");
			}
			else{
				sdf = new SimpleDateFormat("ddMMyyyy");
			}

			// Non-lenient parsing rejects impossible dates, so "31022024" fails under ddMMyyyy
			// instead of rolling over into March; parse(String) reads from the start of the text
			// and does not require all of it to be used.
			sdf.setLenient(false);   
			try {   
				sdf.parse(resposta);   

			} catch (ParseException e) {   

				dataInvalida = true;   
			} 

			if(dataInvalida){
				InformacaoInvalidaException expEx = new InformacaoInvalidaException();
				expEx.setMensagemDisplay(inter.getMessage("CAPINFADI_INVALID_DATE"));
				throw expEx;
			}
		}
		//Validação CPF
		else if(informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_CPF)){
			if(!CpfUtil.validaCpf(resposta)){
				InformacaoInvalidaException expEx = new InformacaoInvalidaException();
				expEx.setMensagemDisplay(inter.getMessage("CAPINFADI_INVALID_CPF"));
				throw expEx;
			}
		}
		//Validação Telefone
		else if(informacoesAdicionais.getTipoCaptura().equals(InformacoesAdicionais.TIPO_TELEFONE)){
			// The telephone type accepts only 10 or 11 characters, regardless of the item's own
			// size limits.
			if(resposta.length() < 10 || resposta.length() > 11){
			InformacaoInvalidaException expEx = new InformacaoInvalidaException();
				expEx.setMensagemDisplay(inter.getMessage("CAPINFADI_INVALID_TELEPHONE"));
				throw expEx;
			}
		}else{
			//Valida tamanho mínimo
			if( resposta.length() < informacoesAdicionais.getTamanhoMinimo())
			{
				InformacaoInvalidaException expEx = new InformacaoInvalidaException();
				expEx.setMensagemDisplay(inter.getMessage("CAPINFADI_INVALID_SIZE"));
				throw expEx;
			}
		}
	}
	
	/**
	 * Builds the mask from the right: dec '9' digits, then a comma, then one more '9', then 'Z'
	 * characters with a '.' before every third one. The comma and dots make the mask longer than
	 * tamanho; for example, tamanho 6 with 2 decimals gives "Z.ZZ9,99". A tamanho of 0 returns a
	 * fixed mask, and numeroDecimais 0 is treated as 2.
	 */
	private String getMascaraNumerico(int tamanho, int numeroDecimais){
		if(tamanho == 0)
			return "Z.ZZZ.ZZZ.ZZ9,99";
		int dec = numeroDecimais != 0 ? numeroDecimais : 2;
		String mascara = "";
		for(int indice=0; indice < tamanho; indice++){
			if(indice < (dec + 1)){
				if(indice==dec)
					mascara = "," + mascara;
				mascara = "9" + mascara;
			}
			else{
				// The dot test counts from the decimal point; with dec 2, index 5 gives (5-2)%3 ==
				// 0, so a '.' is added before that 'Z'.
				if((indice-dec)%3==0)
					mascara = "." + mascara;
				mascara = "Z" + mascara;
			}
				
		}
		return mascara.toString();
	}
	
	private String getMascaraNumerico(int tamanho){
		return getMascaraNumerico(tamanho, 2);
	}

	/**
	 * Raised by validaInformacoesAdicionais so that execute can show mensagemDisplay before
	 * retrying; it extends IllegalArgumentException and therefore needs no throws declaration.
	 */
	private class InformacaoInvalidaException extends IllegalArgumentException {
		private static final long serialVersionUID = 1L;
		
		private String mensagemDisplay;

		public String getMensagemDisplay() {
			return mensagemDisplay;
		}

		public void setMensagemDisplay(String mensagemDisplay) {
			this.mensagemDisplay = mensagemDisplay;
		}
		
	}
	
	/**
	 * Filtra a lista informações adicionais pela ordem de captura informada.
	 * 
	 * @param listaInformacoesAdicionais Lista de informações adicionais recebidas pela resposta.
	 * @param ordemCaptura Ordem de captura definida (0 - Todos).
	 * @return Lista de informações adicionais filtrada.
	 */
	private List<InformacoesAdicionais> filtrarListPorOrdemCaptura(List<InformacoesAdicionais> listaInformacoesAdicionais, int ordemCaptura) {
		// An order of 0 means every item is captured in this pass.
		if(ordemCaptura == 0)
			return listaInformacoesAdicionais;
		List<InformacoesAdicionais> listFiltrada = new ArrayList<InformacoesAdicionais>();
		for(InformacoesAdicionais informacoesAdicionais : listaInformacoesAdicionais){
			if(informacoesAdicionais.getOrdemCaptura() == ordemCaptura)
				listFiltrada.add(informacoesAdicionais);
		}
		return listFiltrada;
	}

	/**
	 * The Previas subclass overrides these three accessors to read and write the prior-information
	 * lists instead.
	 */
	protected List<InformacoesAdicionais> getListInformacoesAdicionaisSaida(){
		return Contexto.getContexto().getSaidaApiTefC().getInformacoesAdicionais();
	}
	
	protected List<InformacoesAdicionais> getListInformacoesAdicionaisEntrada(){
		return Contexto.getContexto().getEntradaApiTefC().getInformacoesAdicionais();
	}
	
	protected void setListInformacoesAdicionaisEntrada(List<InformacoesAdicionais> listInformacoesAdicionais){
		Contexto.getContexto().getEntradaApiTefC().setInformacoesAdicionais(listInformacoesAdicionais);
	}
	
	/**
	 * Captura e retorna o dado inserido de um menu de seleção.
	 * 
	 * @param perifericos controlador de perifericos.
	 * @param info informacoes adicionais.
	 * @return Código inserido.
	 * @throws ExcecaoNaoLocal
	 * @throws UserCancelException Cancelado pelo usuário.
	 */
	private String capturaDadoAdicionalMenuSelecao( ControladorPerifericos perifericos, InformacoesAdicionais info )
	  throws ExcecaoNaoLocal, UserCancelException
	{
		int indice = 0;
		String displayMessage = "";
		String []listaOpcoesMenu = null;
		// The expected message format is a title, then options separated by '@', each option
		// starting with a two-character code; for example, "Titulo@01Opcao A@02Opcao B" shows the
		// items "Opcao A" and "Opcao B".
		int index = info.getMensagemDisplay().indexOf( "@");
		
		if ( index > 0 )
		{
			displayMessage = info.getMensagemDisplay().substring( 0, index ).trim();
			listaOpcoesMenu = info.getMensagemDisplay().substring( index + 1 ).split( "@");
		}
		
		// With no '@' the index is -1 and listaOpcoesMenu stays null; with '@' first there is no
		// title. Both cases return ERROR, which makes execute return ERROR.
		if ( index == 0 || listaOpcoesMenu == null || listaOpcoesMenu.length == 0)
		{
			logger.error( "Erro ao capturar o menu de seleção nas informações adicionais pois o menu é inválido ou vazio.");
			return ERROR;
		}

		LayoutMenu menu = new LayoutMenu(displayMessage, true);
		while (indice < listaOpcoesMenu.length )
		{
			// The pre-increment numbers the items from 1, which matches the resposta - 1 array
			// lookup below.
			menu.addItem(new ItemMenu(listaOpcoesMenu[indice].substring(2).trim(), String.valueOf(++indice)));
		}
		
		int resposta = perifericos.imprimeMenu( menu );
		
		if(resposta == -1)
		{
			throw new UserCancelException();
		}
		
		// The first two characters of the chosen option are the answer; in the example above,
		// choosing item 2 returns "02".
		return listaOpcoesMenu[ resposta - 1 ].substring( 0, 2 );
	}

	/**
	 * Captura e retorna o dado inserido via digitação pinpad
	 * @param perifericos
	 * @param informacoesAdicionais
	 * @param process
	 * @return
	 * @throws UserCancelException
	 * @throws ExcecaoNaoLocal
	 */
	private String capturaDadoAdicionalPinpad( ControladorPerifericos perifericos, InformacoesAdicionais informacoesAdicionais, Process process )
	  throws Exception
	{
		
		DadoSolicitaPin [] dados = new DadoSolicitaPin[1];
		dados[0] = new DadoSolicitaPin( informacoesAdicionais.getTamanhoMinimo(), informacoesAdicionais.getTamanhoMaximo(), informacoesAdicionais.getMensagemDisplay());

		TabelaCriptografia tabelaCriptografia = ControladorCriptografia.getTabelaCriptografia();
		RegistroCriptografia dadosSenhaPrincipal = tabelaCriptografia.getCriptografiaSenhaPrincipal();

		int algoritmo = dadosSenhaPrincipal.getAlgoritmo();
		// The working key is trimmed and passed through StringUtil.completaString with length 32
		// and '0' before the Criptografia object is built.
		String workingKey = StringUtil.completaString( dadosSenhaPrincipal.getWorkingKey().trim(), 32, '0', false );
		// A stored master key index of 42 becomes 0; any other value keeps only its low four bits,
		// so 0x13 becomes 3.
		int indiceMasterKey = (dadosSenhaPrincipal.getIndiceMasterKey() == 42) ? 0 : (dadosSenhaPrincipal.getIndiceMasterKey() & 0x0F);
		Criptografia criptografia = new Criptografia( algoritmo, indiceMasterKey, workingKey, dadosSenhaPrincipal.isIndiceMinonia() );

		ProcessManager processManager = ProcessManager.getInstance();

		boolean possuiChaveDeContingencia = CriptografiaUtil.possuiChaveContingencia( dadosSenhaPrincipal, tabelaCriptografia.getCriptografiaSenhaContingencia() );
		// The PIN subprocess leaves its result in the context's PinInfo, so the earlier value is
		// saved here and put back after the new one is read on the success path.
		PinInfo pinInfoAnterior = Contexto.getContexto().getPinInfo();

		//Cria o processo que tratará da captura do pinpad
		DadoSolicitaPin dado = dados[ 0 ];
		DadoSolicitaPin[] dadosSolicitaPin = { dado };
		ProcessLeituraPin processoPin = new ProcessLeituraPin( criptografia, dadosSolicitaPin, false, possuiChaveDeContingencia );
		processoPin.setActiveDialogUserCancel(false);
		processoPin.setTituloAguardaPin( dado.getMensagemSolicitacao().trim());
		//Efetua a criação do subprocesso
		try
		{
			// The subprocess state is checked as soon as subProcess returns; both cancel states
			// raise UserCancelException, which the caller maps to USER_CANCEL_INTERNAL.
			processManager.subProcess( process.getIdProcess(), processoPin );

			if( processoPin.getState() == Process.STATE_USER_CANCEL )
				throw new UserCancelException();

			if( processoPin.getState() == Process.STATE_USER_CANCEL_INTERNAL )
				throw new UserCancelException();

			// State 1 sets return code 20 in the output and yields ERROR.
			if( processoPin.getState() == Process.STATE_ERROR )
			{
				Contexto.getContexto().getSaidaApiTefC().setRetorno( 20 );
				return ERROR;
			}
			//Se o processo não terminar por nenhum motivo acima o PIN retornado será válido
			PinInfo pinInfo = Contexto.getContexto().getPinInfo();
			//Restaura no contexto o PIN anterior após a utilização
			Contexto.getContexto().setPinInfo( pinInfoAnterior );

			return pinInfo.getPinCriptografado();
		}
		catch( UserCancelException userCancelExcep )
		{
			// Rethrown on its own so that a cancel is not logged as an error by the generic catch
			// below.
			throw userCancelExcep;
		}
		catch( Exception excep )
		{
			logger.error( excep.getMessage(), excep);
			throw excep;
		}
	}

	//excecao interna do fluxo de captura
	class UserCancelException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}

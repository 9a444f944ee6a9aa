/*
 * Checks whether pending transactions are stored for the terminal and, if so, makes the operator
 * confirm or undo one before the current operation goes on. execute returns SUCCESS at once in
 * three cases: confirmation/undo is switched off in configuration, nothing is stored, or the
 * current operation is exempt from the check. Otherwise it shows the first stored record and runs
 * ProcessConfirmacao or ProcessDesfazimento as a sub-process. It judges the outcome by the API
 * return code held in Contexto. On success it removes the stored record keyed by the input's
 * transaction number and returns CONFIRMED or NOT_CONFIRMED.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessConfirmacao;
import com.fensaro.ctfclient.operacoes.action.ProcessDesfazimento;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.DadosConfirmacaoDesfazimento;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.PersistService;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicTefIPVerificaPendencia {
	public static final String CONFIRMED = "CONFIRMED";
	public static final String NOT_CONFIRMED = "NOT_CONFIRMED";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String ERROR = "ERROR";
	public static final String SUCCESS = "SUCCESS";

    private static final Logger logger = LogManager.getLogger( CTFClientCore.class );
 
	public MicTefIPVerificaPendencia() {
		
	}
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws Exception {	
		ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig( );		
		if(!conf.isConfirmarDesfazimento( )) {
			return SUCCESS;
		}

		EntradaCTFClientCtrl entrada = Contexto.getContexto( ).getEntradaIntegracao( );

		int op;
		// In multi-terminal or multi-establishment mode, the operation and terminal identity come
		// from the integration input. Otherwise the operation comes from the context, and the
		// identity is built from the configured establishment, store and terminal. Without an
		// input, the configured path is always taken.
		boolean multiTerminal = (entrada != null) && (entrada.isMultiTerminal( ));
		boolean multiEc = conf.isMultiEC( );
		IdentTerminal ident = null;

		if((entrada != null) && (multiTerminal || multiEc)) {
			op = entrada.getOperacao( );
			ident = Contexto.getContexto( ).getEntradaIntegracao( ).getIdentTerminal( );
        } else {
        	op = Contexto.getContexto( ).getOperacao( );		
        	ident = new IdentTerminal(conf.getEstabelecimento( ), conf.getLoja( ), conf.getTerminal( )); 
        }

		Collection dadosColletion = null;
	
		// A load failure is only logged, so dadosColletion stays null and the next check returns
		// SUCCESS as though nothing were pending.
		try{
			dadosColletion = PersistService.getInstance( ).loadAll(ident);
		} catch(Exception e){
			logger.warn("nao foi possivel carregar os arquivos de pendencias. Operacao executada: " + op);
		}

		// The check is skipped when the input's transaction number is above 1, when the input is a
		// query, or for the listed confirmation, undo, start-of-day, statistics, reprint,
		// configuration and pinpad-capture operations; with no input it always proceeds.
		if(( dadosColletion == null ) || dadosColletion.isEmpty( )){
			return SUCCESS;
		} else if(( entrada != null ) && 
			      ( (entrada.getNumeroTransacao( ) > 1) || 
			    	(entrada.getOperacao( ) == OperationEnum.OP_CONFIRMACAO.getKey( )) ||
			    	(entrada.getOperacao( ) == OperationEnum.OP_CONFIRMACAO_PRE_VENDA.getKey( )) ||
			    	(entrada.getOperacao( ) == OperationEnum.OP_CONFIRMACAO_NSU_CTF.getKey( )) ||
			    	(entrada.getOperacao( ) == OperationEnum.OP_DESFAZIMENTO.getKey( )) ||
			    	(entrada.getOperacao( ) == OperationEnum.OP_DESFAZIMENTO_TODAS_TRANS.getKey( )) ||
			    	(entrada.getOperacao( ) == OperationEnum.OP_DESFAZIMENTO_NSU_CTF.getKey( )) ||
			    	(entrada.getOperacao( ) == OperationEnum.OP_INICIO_DIA.getKey( )) ||
			    	(entrada.getOperacao( ) == OperationEnum.OP_ESTATISTICA_MANUAL.getKey( )) ||
			    	(entrada.getOperacao( ) == OperationEnum.OP_REIMPRESSAO_ULTIMO_COMPROVANTE.getKey( )) ||
			    	(entrada.getOperacao( ) == OperationEnum.OP_CONFIGURACAO_TERMINAL.getKey( )) ||
			    	(entrada.getOperacao( ) == OperationEnum.OP_CAPTURA_DADO_PINPAD.getKey( )) ||
			        (entrada.isConsulta( )) 
			      )
	    ){
		  logger.warn("verificação de pendencias desabilitada. transações pendentes = " + dadosColletion.size( ));
		  return SUCCESS;// nao verifica pendencias para esse tipo de operacao.
		} else {
			Iterator itPendencias = dadosColletion.iterator( );
			// Only the first record is presented even when several are pending, so which one is
			// shown depends on the order loadAll returns.
			DadosConfirmacaoDesfazimento dados = (DadosConfirmacaoDesfazimento)itPendencias.next( );

			ControladorPerifericos perifericos = process.getPerifericos( );
			LayoutDisplay layout = new LayoutDisplay("TRANSACAO PENDENTE DE CONFIRMACAO");

			layout.addLinha(new Linha(""));
			// completaString pads the NSU to six characters with '0' before it is shown.
			layout.addLinha(new Linha("NSU: " + StringUtil.completaString(""+dados.getNsu( ), 6, '0', 3), 0));
			
			SimpleDateFormat dataFormato = new SimpleDateFormat("dd/MM/yy");
			layout.addLinha(new Linha("DATA DA VENDA: " + dataFormato.format(dados.getDataCliente( )), 0));

			// The amount line is left out when the record has no value; with pattern #,##0.00, a
			// value of 1234.5 prints as 1,234.50 in an English locale.
			if(dados.getValorTransacao( ) != null) {
				DecimalFormat decimal = new DecimalFormat("#,##0.00");
				layout.addLinha(new Linha("VALOR DA VENDA: " + decimal.format(dados.getValorTransacao( )), 0));
			}
			
			layout.addLinha(new Linha("DESEJA CONFIRMAR?", 0, 2));	
			layout.addLinha(new Linha("[1] - SIM"));
			layout.addLinha(new Linha("[2] - NAO"));
			
			EventoTeclado evento;
			String tecla;
			
			// The question repeats until the operator presses 1 or 2 or leaves with VOLTA; any
			// other input shows it again.
			while(true){
				evento = (EventoTeclado) perifericos.capturaDado(layout, true, ConstantesApiAc.CAP_QUESTIONAMENTO_TRANS_PENDENTE);
							  
				if(evento.getTeclaFinalizadora( ).equals("VOLTA")){
					return USER_CANCEL;
				}
				
				tecla = evento.getStringLida( );

				if(tecla.equals("1")){
					ProcessManager pm = ProcessManager.getInstance( );
					ProcessConfirmacao cf = new ProcessConfirmacao(entrada);									 
					cf.setParent(process);
					pm.subProcess(process.getIdProcess( ), cf);

					// Return codes 0 and 13 on the shared API output both count as success; any
					// other code copies the child's error to the parent and returns ERROR.
					if(Contexto.getContexto( ).getSaidaApiTefC( ).getRetorno( ) == 0 ||
			           Contexto.getContexto( ).getSaidaApiTefC( ).getRetorno( ) == 13){

					    // The pending record is removed only when an input with a positive
					    // transaction number exists, keyed by that number as a decimal string
					    // together with the terminal identity.
					    if(entrada != null && entrada.getNumeroTransacao( ) > 0){
							PersistService.getInstance( ).remove(String.valueOf(entrada.getNumeroTransacao( )), ident);
						}
						layout = new LayoutDisplay("TRANSACAO CONFIRMADA", 1500L);
						perifericos.imprimeDisplay(layout);
						return CONFIRMED;
					} else {
						process.setErro(cf.getErro( ));
						return ERROR; 
					}

				} else if(tecla.equals("2")){
					break; 			
				}
			}
			
			// Choosing 2 leads to a second warning that undoing cancels the transaction at the
			// authorizer; this prompt is asked once, and any answer other than 1 returns
			// USER_CANCEL.
			layout = new LayoutDisplay( );
			layout.addLinha(new Linha("ESSA DECISAO IRA DESFAZER"));
			layout.addLinha(new Linha("A TRANSACAO NA AUTORIZADORA"));
			layout.addLinha(new Linha("E O CLIENTE NAO SERA COBRADO."));							
			layout.addLinha(new Linha("CONFIRMAR DECISAO?", 0, 2));
			layout.addLinha(new Linha("[1] - SIM"));
			layout.addLinha(new Linha("[2] - NAO"));
							
			
			evento = (EventoTeclado)perifericos.capturaDado(layout, true, ConstantesApiAc.CAP_QUESTIONAMENTO_TRANS_PENDENTE);
			
			if(evento.getTeclaFinalizadora( ).equals("VOLTA")){
				return USER_CANCEL;
			}
																			 
			tecla = evento.getStringLida( );
			
			if(tecla.equals("1")){
				ProcessManager pm = ProcessManager.getInstance( );
				// Without an input, the undo is requested for transaction number 0.
				ProcessDesfazimento df = new ProcessDesfazimento(entrada, entrada != null ? entrada.getNumeroTransacao( ) : 0);
				df.setParent(process);
				pm.subProcess(process.getIdProcess( ), df);

//				 Um erro 13(pedido de desfazimento) no retorno do desfazimento deve ser tratado como SUCESSO,
//				 pois o servidor ja enviou um segundo negocio para o CTFClient (envio do comprovante),
//				 referente a esse desfazimento. Dessa forma, deve ser enviada uma confirmacao desse desfazimento.

				if(Contexto.getContexto( ).getSaidaApiTefC( ).getRetorno( ) == 0 ||
				   Contexto.getContexto( ).getSaidaApiTefC( ).getRetorno( ) == 13){
									
					// As on the confirm path, removal needs an input with a positive transaction
					// number; the operator then sees a 1500 ms notice before NOT_CONFIRMED is
					// returned.
					if(entrada != null && entrada.getNumeroTransacao( ) > 0){
						PersistService.getInstance( ).remove(String.valueOf(entrada.getNumeroTransacao( )), ident);
					}	
					layout = new LayoutDisplay("TRANSACAO DESFEITA", 1500L);
					perifericos.imprimeDisplay(layout);												
					return NOT_CONFIRMED;	
				} else {
					process.setErro(df.getErro( ));
					return ERROR; 
				}
			} else {
				return USER_CANCEL;
			}
		}
    }
}

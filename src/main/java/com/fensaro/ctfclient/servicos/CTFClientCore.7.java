package com.fensaro.ctfclient.servicos;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorApitefC;

import java.math.BigDecimal;
import java.util.Calendar;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class CTFClientCore {

	private static CTFClientCore instance;

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	private static ControladorPerifericos controladorPerifericos = null;

	/**
	 * Executa o processo pelo ProcessManager, com a ApiTefC e os perifericos
	 * @param process
	 * @return o proprio processo
	 */
	private com.fensaro.ctfclient.operacoes.Process executeProcess(com.fensaro.ctfclient.operacoes.Process process) {
		// Each call gets a new ApiTefC controller, while the peripherals controller is the one
		// shared static field.
		process.setApitef(ControladorApitefC.newInstancia());
		process.setPerifericos(controladorPerifericos);
		ProcessManager.getInstance().process(process);
		// Returns the same object that was passed in, so callers read results from the process
		// after ProcessManager has handled it.
		return process;
	}
	
	/**
	 * Returns true only when the secondary operation belongs to the primary's group. A primary
	 * that matches no branch returns false, and a primary in a group with no matching secondary
	 * also returns false.
	 */
	private boolean validaGrupoTransacao(int opPrincipal, int opSecundario){
		 if (opPrincipal == OperationEnum.OP_DEBITO.getKey().intValue()){
		    	if(
		    	 opSecundario == OperationEnum.OP_DEBITO.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_DEB_PRE_DATADO.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_DEB_PARCELADO_COM_PARC_AVISTA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_DEB_PARCELADO_SEM_PARC_AVISTA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_DEB_CDC_COM_PARC_AVISTA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_DEB_CDC_SEM_PARC_AVISTA.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_CREDITO.getKey().intValue() ||
		    		opPrincipal == OperationEnum.OP_CRED_DIGITADO.getKey().intValue()){
		    	if(
		    	 opSecundario == OperationEnum.OP_CREDITO.getKey().intValue() ||	
		    	 opSecundario == OperationEnum.OP_CRED_PARC_COM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_PARC_SEM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO.getKey().intValue() ||	
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO_PARC_COM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO_PARC_SEM_JUROS.getKey().intValue() ||	
		    	 opSecundario == OperationEnum.OP_CREDITO_CELULAR_AVISTA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CREDITO_CELULAR_PARC_ADMINISTRADORA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CREDITO_CELULAR_PARC_LOJISTA.getKey().intValue()
		    	 ){
		    		return true;
		    	}
		    }else if(opPrincipal == OperationEnum.OP_CRED_IATA.getKey().intValue()){
		    	if(
		    	 opSecundario == OperationEnum.OP_CRED_IATA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_IATA_COM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_IATA_SEM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO_IATA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO_IATA_COM_JUROS.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CRED_DIGITADO_IATA_SEM_JUROS.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_CRED_PRIVATE_LABEL.getKey().intValue()){
		    	if(
		    	opSecundario == OperationEnum.OP_CRED_PRIVATE_LABEL.getKey().intValue() ||
		    	opSecundario == OperationEnum.OP_CRED_PRIVATE_LABEL_DIGITADO.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_DEB_VOUCHER.getKey().intValue()){
		    	if(
		    	  opSecundario == OperationEnum.OP_DEB_VOUCHER.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_CONSULTA_CDC_GENERICO.getKey().intValue()){
		    	if(
		    	 opSecundario == OperationEnum.OP_CONSULTA_CDC_GENERICO.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CONSULTA_CDC_SEM_PARC_AVISTA.getKey().intValue() ||
		    	 opSecundario == OperationEnum.OP_CONSULTA_CDC_COM_PARC_AVISTA.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_CONSULTA_CARTAO.getKey().intValue())
		    		return true;
			else if (opPrincipal == OperationEnum.OP_CREDITO_CELULAR_AVISTA.getKey().intValue() ||
					opPrincipal == OperationEnum.OP_CREDITO_CELULAR_PARC_ADMINISTRADORA.getKey().intValue() ||
					opPrincipal == OperationEnum.OP_CREDITO_CELULAR_PARC_LOJISTA.getKey().intValue()){
	    		if (opSecundario == OperationEnum.OP_CREDITO.getKey().intValue() ||
	    				opSecundario == OperationEnum.OP_CRED_PARC_COM_JUROS.getKey().intValue() ||
	    				opSecundario == OperationEnum.OP_CRED_PARC_SEM_JUROS.getKey().intValue())
	    		return true;
			}else if(opPrincipal == OperationEnum.OP_CONSULTA_DROGAO_COM_CARTAO.getKey().intValue()){
		    	if(opSecundario == OperationEnum.OP_CONSULTA_DROGAO_COM_CARTAO.getKey().intValue())
		    		return true;
		    }else if(opPrincipal == OperationEnum.OP_CONSULTA_DROGAO_COM_CPF.getKey().intValue()){
		    	if(opSecundario == OperationEnum.OP_CONSULTA_DROGAO_COM_CPF.getKey().intValue())
		    		return true;
		    }else if (opPrincipal == OperationEnum.OP_ATIVACAO_CARTAO_PREPAGO.getKey().intValue()){
		    	if(opSecundario == OperationEnum.OP_ATIVACAO_CARTAO_PREPAGO.getKey().intValue())
		    		return true;
		    }
		return false;
	}
	
	/**
	 * Retorna data da consulta em milissegundos (0 se nao recuperada);
	 * para outras operacoes retorna o hash do contexto
	 */
	private long getIdentConsulta(ContextoCTFClient contexto) {
		//ENTRADA -> Consulta
		if (contexto.getEntradaIntegracao() != null && 
				contexto.getEntradaIntegracao().getOperacao() == OperationEnum.OP_CONSULTA_CARTAO.getKey().intValue()){
			//SAIDA -> Data
			if(contexto.getSaidaApiTefC() != null && contexto.getSaidaApiTefC().getDataAutorizadora()!= null){
				Calendar dt = Calendar.getInstance();
				dt.setTime(contexto.getSaidaApiTefC().getDataAutorizadora());
				
				return dt.getTimeInMillis();
			} else {
				logger.warn("Consulta não efetuada ou data não recuperada, a captura do timestamp não pôde ser realizada");
			}
			// Returns 0 when the operation is a card query but no authorizer date is available, so
			// 0 means the timestamp could not be captured.
			return 0;
		}
		// For non-query operations the int hash is widened to long, so the result may be negative
		// and is not a timestamp.
		return contexto.hashCode();
	}
	
	/**
	 * metodo principal
	 * @param args
	 */
	public static void main(String[] args) {
		if (args == null || args.length == 0) {
			System.out.println("opções deste programa:");
			System.out.println("  -versao\t  versão do CTFClient");
			System.out.println("  -fabricante   fabricante da solução CTFClient");
		} else if (args[0].equalsIgnoreCase("-versao")) {
			System.out.println("versão: C0214");
		} else if (args[0].equalsIgnoreCase("-fabricante")) {
			System.out.println("fabricante: FORNECEDOR EXEMPLO LTDA");
		}
		// The program always exits with status 0, including for an unrecognised argument, which
		// prints nothing.
		System.exit(0);
	}
	
	/**
	 * Retorna a saida de erro de forma padronizada usando a mensagem de erro padrão
	 * @return
	 */
	private SaidaCTFClient getSaidaCTFClientErro(
			IdentTerminal identTerminal,
			EntradaCTFClient entrada,
			boolean tratarMultitransacao, boolean gerarCodigoMultitransacao){
		// These are the defaults when no specific error applies: return code 20, message code
		// "5331" and the text "TENTE NOVAMENTE".
		return getSaidaCTFClientErro(20, 
					"5331", 
					"TENTE NOVAMENTE", identTerminal, entrada, tratarMultitransacao,
					gerarCodigoMultitransacao);
	}
	
	/**
	 * Retorna a saida de erro de forma padronizada com uma unica linha de mensagem
	 */
	private SaidaCTFClient getSaidaCTFClientErro(
			int codigoRetorno, 
			String codigoMsgErro, String textoMsgErro, 
			IdentTerminal identTerminal,
			EntradaCTFClient entrada,
			boolean tratarMultitransacao, boolean gerarCodigoMultitransacao){
		// A single message line is wrapped in a one-element array for the array overload.
		return getSaidaCTFClientErro(codigoRetorno, codigoMsgErro, new String[]{textoMsgErro}, identTerminal, entrada, tratarMultitransacao, gerarCodigoMultitransacao);
	}
	
	/**
	 * Retorna a saida de erro de forma padronizada
	 * @param identTerminal
	 * @return
	 */
	private SaidaCTFClient getSaidaCTFClientErro(
			int codigoRetorno, 
			String codigoMsgErro, String[] textoMsgErro, 
			IdentTerminal identTerminal,
			EntradaCTFClient entrada,
			boolean tratarMultitransacao, boolean gerarCodigoMultitransacao){
		
		SaidaCTFClient saida = new SaidaCTFClient(
				codigoRetorno, 
				codigoMsgErro, textoMsgErro);
		
		//Log cliente
		logger.info("transação recusada: "+identTerminal+" retorno="+codigoRetorno+" erro="+codigoMsgErro);

		// With a null entrada, the operation and document are left unset.
		if (entrada !=null) {
			saida.setOperacao(entrada.getOperacao());
			saida.setDocumento(entrada.getNumeroCupom());
		}
		
		if (identTerminal !=null){
			saida.setEstabelecimento(identTerminal.getEstabelecimento());
			saida.setLoja(identTerminal.getLoja());
			saida.setTerminal(identTerminal.getTerminal());
		}
		
		// A multitransaction code is set only when both flags are true; gerarCodigoMultitransacao
		// alone has no effect.
		if (tratarMultitransacao){
			if (gerarCodigoMultitransacao){
				saida.setCodigoMultitransacao(IdentTerminal.parseCodigoMultitransacao(identTerminal));
			}
		}
		
		//
		//Valor da transação: da transacao TEF ou, na falta, da entrada do CTF
		//
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		// The TEF entry value takes precedence over the CTF entry value. If neither is present,
		// validaSaidaCTFClient sets the value to zero.
		if (entradaApiTefC != null && entradaApiTefC. getValorTransacao() != null)
			saida.setValorTransacao(entradaApiTefC. getValorTransacao());
		else
			if(entrada != null && entrada.getValorTransacao() != null)
			saida.setValorTransacao(entrada.getValorTransacao());
			
		// This runs last so that fields still null after the copies above are filled with
		// defaults.
		validaSaidaCTFClient(saida);
		
		return saida;
	}
	/**
	 * Atualiza saídas para que todos os campos sejam inicializados
	 * @param saidaCTFClient
	 * 	A saída do CTFClient
	 */
	private void validaSaidaCTFClient(SaidaCTFClient saidaCTFClient){
		if (saidaCTFClient.getTaxaJuros() == null){
			saidaCTFClient.setTaxaJuros(new BigDecimal(0));
		}
		if (saidaCTFClient.getValorParcela() == null){
			saidaCTFClient.setValorParcela(new BigDecimal(0));
		}
		if (saidaCTFClient.getValorTransacao() == null){
			saidaCTFClient.setValorTransacao(new BigDecimal(0));
		}
		if (saidaCTFClient.getValorTotal() == null){
			saidaCTFClient.setValorTotal(new BigDecimal(0));
		}
		if (saidaCTFClient.getNomeVan() == null){
			saidaCTFClient.setNomeVan("");
		}
		if (saidaCTFClient.getNomeCliente() == null){
			saidaCTFClient.setNomeCliente("");
		}
		if (saidaCTFClient.getNomeOperacao() == null){
			saidaCTFClient.setNomeOperacao("");
		}
		if (saidaCTFClient.getCodigoAprovacao() == null){
			saidaCTFClient.setCodigoAprovacao("");
		}
		if (saidaCTFClient.getMensagemCTF() == null){ 
			// The message becomes a one-element array holding an empty string, not an empty array,
			// so index 0 is always readable.
			saidaCTFClient.setMensagemCTF(new String[]{""});
		}
	}
	
	/**
	 * This is an inner, non-static class, so creating one needs an enclosing CTFClientCore
	 * instance. Its fields match the return code, error code and message lines taken by
	 * getSaidaCTFClientErro.
	 */
	class ExcecaoEntradaCTFClient extends Exception{

		private static final long serialVersionUID = 1L;

		private int retorno;
		private String erro;
		private String[] mensagem;

		public ExcecaoEntradaCTFClient(int retorno, String erro, String[] mensagem) {
			this.retorno = retorno;
			this.erro = erro;
			this.mensagem = mensagem;
		}

		public String getErro() {
			return erro;
		}
		public void setErro(String erro) {
			this.erro = erro;
		}
		public String[] getMensagem() {
			return mensagem;
		}
		public void setMensagem(String[] mensagem) {
			this.mensagem = mensagem;
		}
		public int getRetorno() {
			return retorno;
		}
		public void setRetorno(int retorno) {
			this.retorno = retorno;
		}
		
	}

}

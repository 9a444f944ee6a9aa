package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.DadosEstabelecimentosMultiEC;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorMultiEC;
import com.fensaro.ctfclient.operacoes.model.controller.IdentificadorMultiECNaoEncontradoException;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * MicroOperação resposável por verificar se a transacao precisa ser efetuada em um terminal Multi-EC
 */
public class MicVerificaTerminalMultiEC {

    
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class); 
	
    /**
     * Token de retorno : Consulta Multi-EC respondida com os estabelecimentos já conhecidos
     */
    public static final String SUCCESS_CONSULTA_MULTIEC = "SUCCESS_CONSULTA_MULTIEC";
    
    /**
     * Token de retorno : Vai efetuar a transação com um EC específico
     */
    public static final String TERMINAL_DETERMINED = "TERMINAL_DETERMINED";
    
    /**
     * Token de retorno : Erro e volta para automação
     */
    public static final String ERROR_AC = "ERROR_AC";
    
    
    /**
     * Token de retorno : Não necessário verificar Multi-EC
     */
    public static final String NOT_REQUIRED = "NOT_REQUIRED";
    
    
    /**
     * Token de retorno : Necessário consultar os estabelecimentos Multi-EC
     */
    public static final String CONSULTAR_ESTABELECIMENTOS = "CONSULTAR_ESTABELECIMENTOS";
    
    /**
     * Token de retorno : EC já foi determinado
     */
    public static final String TERMINAL_ALREADY_DETERMINED = "TERMINAL_ALREADY_DETERMINED";
    
    /**
     * Execute
     * @param _process _process
     * @return um dos tokens definidos na classe
     * @throws ExcecaoApiAc ExcecaoApiAc
     */
    public String execute(Process _process) throws ExcecaoApiAc {

    	/**
         * Somente na configuracao está habilitado
         */
        ConfCTFClient confCTF = ControladorConfCTFClient.getInstance().getConfig();
        // Multi-EC handling applies only when enabled in the configuration; every later check
        // assumes it is on.
        if(!confCTF.isMultiEC()) {
        	return NOT_REQUIRED;
        }
        
        //
        // Obtendo a entrada na integracao do contexto
        //
        EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
        
        // Terminal configuration and pinpad data capture never go through Multi-EC. A null
        // integration input does not stop here and goes on to the stored-data checks.
        if (entradaIntegracao != null &&  
				(entradaIntegracao.getOperacao() == OperationEnum.OP_CONFIGURACAO_TERMINAL.getKey().intValue() ||
				 entradaIntegracao.getOperacao() == OperationEnum.OP_CAPTURA_DADO_PINPAD.getKey().intValue())
        ) {
        	return NOT_REQUIRED;
        }
        
        
        
        ControladorMultiEC controladorMultiEC = ControladorMultiEC.getInstance();
        DadosEstabelecimentosMultiEC dadosEstabelecimentosMultiEC = controladorMultiEC.getDadosEstabelecimentosMultiEC();

        //
		// Estabelecimentos Multi-EC ainda nao consultados, vai efetuar consulta
		//
		if(dadosEstabelecimentosMultiEC == null
				|| (dadosEstabelecimentosMultiEC.getCodigoGrupo() == null)
                || (dadosEstabelecimentosMultiEC.getListEstabelecimentoMultiECs() == null)) {
			// Stored data with no group code or no establishment list counts as never queried.
			logger.info("Os estabelecimentos Multi-EC ainda não foram consultados, a consulta será efetuada");
			return CONSULTAR_ESTABELECIMENTOS;
		}

		// An empty establishment list is treated like missing data and also triggers a new query.
		if(dadosEstabelecimentosMultiEC.getListEstabelecimentoMultiECs().size() == 0) {
			logger.info("O Multi-EC não possui nenhum terminal, a consulta será efetuada");
			return CONSULTAR_ESTABELECIMENTOS;
		}

		//
		// Vai verificar se o grupo foi alterado
		//
		if(!dadosEstabelecimentosMultiEC.getCodigoGrupo().equals(confCTF.getCodigoGrupoMultiEC())) {
			// When the stored group differs from the configured one, the stored establishments are
			// stale and must be queried again.
			logger.info("O grupo persistido (" + dadosEstabelecimentosMultiEC.getCodigoGrupo() +
					") difere do grupo configurado ()" );
			return CONSULTAR_ESTABELECIMENTOS;
		}
		
		

     	//
        // Já possui os EC's vai verificar se determinamos o terminal
        //
        if(OperationEnum.OP_CONSULTA_ESTABELECIMENTOS_MULTI_EC.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
        	//
        	//Não tendo erro, copia Consulta para ser respondido a automação
        	//
        	SaidaApiTefC saidaConsulta = new SaidaApiTefC();
        	// The establishment query itself is answered from the stored list, with response code
        	// "00" and return 0, without resolving any terminal.
        	saidaConsulta.setListEstabelecimentosMultiEC(dadosEstabelecimentosMultiEC.getListEstabelecimentoMultiECs());
        	saidaConsulta.setCodigoRespostaCTF("00");
        	saidaConsulta.setRetorno(0);
        	
        	Contexto.getContexto().setSaidaApiTefC(saidaConsulta);
        	return SUCCESS_CONSULTA_MULTIEC;
		}
        
     
        // Only the common Multi-EC terminal needs resolving. Any other identification was already
        // chosen and is kept as sent.
        if(!ControladorMultiEC.isTerminalComumMultiEC(entradaIntegracao.getIdentTerminal())) {
        	return TERMINAL_ALREADY_DETERMINED;
        }
        
        
    	IdentTerminal identTerminal = null;
    	
		// The automation must send the Multi-EC identifier. A false flag, a null value or an empty
		// value all end in ERROR_AC with the "not sent" integration error.
		if(entradaIntegracao == null || !entradaIntegracao.isIdentificadorMultiECCtrl()
				|| entradaIntegracao.getIdentificadorMultiEC() == null || entradaIntegracao.getIdentificadorMultiEC().length() == 0 ) {
			logger.error("Identificador do terminal Multi-EC não enviado, enviar o campo 102");
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.IDENTIFICADOR_TERMINAL_MULTI_EC_NAO_ENVIADO, "IDENTIFICADOR DO TERMINAL MULTI-EC NAO ENVIADO PELA AUTOMACAO"));
			return ERROR_AC;
		}
		
		// An identifier the controller does not know ends in ERROR_AC, and the sent value goes
		// into the error text.
		try {
			 identTerminal = controladorMultiEC.determinarTerminal(entradaIntegracao.getIdentificadorMultiEC());
			 
		} catch (IdentificadorMultiECNaoEncontradoException exceptionMultiEC) {
			Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(CodigoErroIntegracaoEnum.IDENTIFICADOR_TERMINAL_MULTI_EC_NAO_ENCONTRADO, "IDENTIFICADOR DO TERMINAL MULTI-EC NAO ENCONTRADO, EC ENVIADO PELA AUTOMACAO: " +
					entradaIntegracao.getIdentificadorMultiEC()));
        	return ERROR_AC;
		}
		
        // The resolved terminal replaces the one in the integration input and is copied into the
        // API identification. Later steps then use the establishment, store and PDV of the chosen
        // EC.
        entradaIntegracao.setIdentTerminal(identTerminal);
		
	    IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC(); 
		identApiTefC.setNumeroEstabelecimento(identTerminal.getEstabelecimento());
		identApiTefC.setNumeroLoja(identTerminal.getLoja());
		identApiTefC.setNumeroPdv(identTerminal.getTerminal());

        	
        return TERMINAL_DETERMINED;
    }
}

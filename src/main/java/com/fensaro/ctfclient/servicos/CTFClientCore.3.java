package com.fensaro.ctfclient.servicos;
import br.com.minonia.model.constants.OperationEnum;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorMultiEC;
import com.fensaro.ctfclient.operacoes.model.controller.IdentificadorMultiECNaoEncontradoException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class CTFClientCore {

    private static CTFClientCore instance = null;
    private final static Logger logger = LogManager.getLogger(CTFClientCore.class);

    /**
     * Non-static inner class, so each instance needs an enclosing CTFClientCore. It carries the
     * return code, error code and display lines; the Exception message stays empty.
     */
    class ExcecaoEntradaCTFClient extends Exception {

        private static final long serialVersionUID = 1L;
        private String erro;
        private String[] mensagem;
        private int retorno;

        public ExcecaoEntradaCTFClient(int retorno, String erro, String[] mensagem) {
            super();
            this.retorno = retorno;
            this.erro = erro;
            this.mensagem = mensagem;
        }

        /**
         * @return the erro
         */
        public String getErro() {
            return erro;
        }

        /**
         * @param erro
         *            the erro to set
         */
        public void setErro(String erro) {
            this.erro = erro;
        }

        /**
         * @return the mensagem
         */
        public String[] getMensagem() {
            return mensagem;
        }

        /**
         * @param mensagem
         *            the mensagem to set
         */
        public void setMensagem(String[] mensagem) {
            this.mensagem = mensagem;
        }

        /**
         * @return the retorno
         */
        public int getRetorno() {
            return retorno;
        }

        /**
         * @param retorno
         *            the retorno to set
         */
        public void setRetorno(int retorno) {
            this.retorno = retorno;
        }

    }

    /*
     * Monta um identificador de terminal com os valores correspondentes
     * à configuração
     */
    private IdentTerminal configuraTerminalMultiEC(ConfCTFClient conf)
    {
        return ControladorMultiEC.criarTerminalComumMultiEC(conf.getCodigoGrupoMultiEC());
    }    
    


    /**
     * Retorna o terminal de acordo com o identificador Multi-EC enviado pela
     * automação ou, na falta deste ou se não for encontrado, registra o erro
     * de integração e retorna null.
     */
    private IdentTerminal determinarTerminalMultiECConfirmacao(EntradaCTFClientCtrl entrada_ctrl)
    {
        // An empty identifier counts the same as one never sent. Both cases fall through to the
        // "not sent" error below.
        if ((entrada_ctrl != null) &&
            (entrada_ctrl.isIdentificadorMultiECCtrl()) &&
            (entrada_ctrl.getIdentificadorMultiEC() != null) &&
            (entrada_ctrl.getIdentificadorMultiEC().length() != 0))
        {
            ControladorMultiEC controlador = ControladorMultiEC.getInstance();
            IdentTerminal terminal_encontrado = null;
            
            try
            {
                terminal_encontrado = controlador.determinarTerminal(entrada_ctrl.getIdentificadorMultiEC());
            }
            catch (IdentificadorMultiECNaoEncontradoException ex)
            {
                // The error is stored in the Contexto rather than thrown. Callers must treat a
                // null return as failure and read the reason from there.
                Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
                                                             CodigoErroIntegracaoEnum.IDENTIFICADOR_TERMINAL_MULTI_EC_NAO_ENCONTRADO,
                                                             "IDENTIFICADOR DO TERMINAL MULTI-EC NAO ENCONTRADO, EC ENVIADO PELA AUTOMACAO: " + entrada_ctrl.getIdentificadorMultiEC()));
                
                return null;
            }
            
            return terminal_encontrado;
        }
        
        
        // Reached when the control flag is off, the value is null, or the value is empty.
        logger.error("Identificador do terminal Multi-EC não enviado, enviar o campo 102");
        Contexto.getContexto().setErroIntegracao(new CodigoErroIntegracao(
                                                     CodigoErroIntegracaoEnum.IDENTIFICADOR_TERMINAL_MULTI_EC_NAO_ENVIADO,
                                                     "IDENTIFICADOR DO TERMINAL MULTI-EC NAO ENVIADO PELA AUTOMACAO"));
                
        return null;        
    }

    /**
     * Método responsável por verificar se a identificação do terminal coincide
     * com a do CTFCliente.
     */
    private boolean validaIdentTerminal(IdentTerminal identTerminal) {
        // Checks run in order and stop at the first mismatch, so only one warning is logged. Any
        // exception returns false without logging, including a null identTerminal or a null
        // establishment.
        try {
            ControladorConfCTFClient controlador = ControladorConfCTFClient.getInstance();
            ConfCTFClient conf = controlador.getConfig();
            // The terminal's establishment must be non-null here, because equals is called on it.
            if (!identTerminal.getEstabelecimento().equals(conf.getEstabelecimento())) {
                logger.warn("Estabelecimento difere da configuração. CTFClient -> " + conf.getEstabelecimento() + " / PDV -> " + identTerminal.getEstabelecimento());
                return false;
            } else if (!conf.validaLoja(identTerminal.getLoja())) {
                logger.warn("Loja difere da configuração. CTFClient -> " + conf.getLoja() + " / PDV -> " + identTerminal.getLoja());
                return false;
            } else if (!conf.validaTerminal(identTerminal.getTerminal())) {
                logger.warn("Terminal (PDV) difere da configuração. CTFClient -> " + conf.getTerminal() + " / PDV -> " + identTerminal.getTerminal());
                return false;
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Accepts only an exact, case-sensitive match with the configured AC version. Null fails, and
     * any exception while reading the configuration also fails.
     */
    private boolean validaVersaoAc(String versao) {
        try {
            ControladorConfCTFClient controlador = ControladorConfCTFClient.getInstance();
            ConfCTFClient conf = controlador.getConfig();
            if ((versao == null)) {
                logger.warn("Versão difere da configuração. Versão não informada pela AC");
                return false;
            } else if (!versao.equals(conf.getVersaoAC())) {
                logger.warn("Versão difere da configuração. CTFClient -> " + conf.getVersaoAC() + " / PDV -> " + versao);
                return false;
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @throws ExcecaoEntradaCTFClient Excecao com o erro de entrada encontrado
     */
    private void validaEntrada(EntradaCTFClientCtrl entrada_ctrl, ConfCTFClient conf) throws ExcecaoEntradaCTFClient
    {
        // Checks run in order and only the first failure is thrown. Every failure uses return code
        // 20, with error codes 5323, 5324 and 5325.
        int operacao = entrada_ctrl.getOperacao();

        // -- Verifica se o número de transação foi informado.
        if (!entrada_ctrl.isNumeroTransacaoCtrl() && (operacao != OperationEnum.OP_DESFAZIMENTO_TODAS_TRANS.getKey()))
        {
            throw (new ExcecaoEntradaCTFClient(20, "5323", new String[] {"NUMERO TRANS INVALIDO"}));
        }
        // -- Verifica se a data-hora da abertura da Administradora foi
        // informada.
        else if (!entrada_ctrl.isDataAberturaCtrl())
        {
            throw (new ExcecaoEntradaCTFClient(20, "5324", new String[] {"DATA AC INVALIDA"}));
        }
        // -- Verifica se a versão da AC foi informada. Verificação ocorre
        // somente para AC stand-alone.
        else if (conf.isIntegracaoStandAlone() && (operacao != OperationEnum.OP_CONFIGURACAO_TERMINAL.getKey())
                && !entrada_ctrl.isVersaoAcCtrl())
        {
            throw (new ExcecaoEntradaCTFClient(20, "5325", new String[] {"VERSAO AC INVALIDA"}));
        }
    }

}

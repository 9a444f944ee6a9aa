/*
 * Sends a bill payment, either a utility payment (type 1) or a banking-correspondent payment (type
 * 4), using the shared context request. The transaction code is chosen from the payment and
 * account types. The barcode is encoded by CorrespondenteBancario.montaEntrada and placed in the
 * info field or the correspondent field. Identification is built fresh from the configuration
 * rather than taken from Contexto. When the previous response marks a resend after a host denial,
 * the display and the response handling are both skipped.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorBaixaTecnica;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe responsável em gerenciar a operação de pagamento de contas.
 */
public class MicSolicitacaoPagamentoContas {

    public static final String ERROR = "ERROR";
    public static final String SUCESS = "SUCESS";
    public static final String ERRO_TRANS_JA_EFETUADA = "ERRO_TRANS_JA_EFETUADA";

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {

        IdentApiTefC identificacao;
        final InternacionalizacaoUtil strings = InternacionalizacaoUtil.getInstance();
        final EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        final SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        final ControladorPerifericos perifericos = process.getPerifericos();
        final ControladorBaixaTecnica controladorBaixaTecnica = ControladorBaixaTecnica.getInstance();
        
        // The code is resolved before anything else, so unsupported payment or account types throw
        // IllegalStateException before the request is modified.
        String codigoTransacao = getCodigoTransacao(process);
        
        // The barcode field is built from the entry mode, the raw barcode and the payment type.
        // The same string serves both payment types.
        String campoCBarrasNumerico = CorrespondenteBancario.montaEntrada(entradaApiTefC.getModoEntradaCodigoBarras(), entradaApiTefC.getCodigoBarras(), Contexto.getContexto().getTipoPagamento() );

        // 1 = concessionarias, 4 = correspondente bancario
        if ( (Contexto.getContexto().getTipoPagamento() == 1) ) {
            entradaApiTefC.setInfo(campoCBarrasNumerico);
            entradaApiTefC.setTimeoutCtf(saidaApiTefC.getTimeOutCTF());
        } else if (Contexto.getContexto().getTipoPagamento() == 4) {

            entradaApiTefC.setDadosCorrespondenteBancario(campoCBarrasNumerico);
            entradaApiTefC.setTimeoutCtf(saidaApiTefC.getTimeOutCTF());

            // A cash plan forces the installment count to 1. Other plans keep the installments
            // already in the request.
            if( Contexto.getContexto().getPlano() == Plano.AVISTA ){
            	entradaApiTefC.setNumeroParcelas( 1 );
            }
            
            // A technical write-off is attached only when a pin exists and one was requested. It
            // sets flag '1', the pin data and the AC version, and it is persisted before the
            // request is sent.
            if ( perifericos.getPin() != null && controladorBaixaTecnica.isBaixaTecnicaSolicitada() ) {
                entradaApiTefC.setFlagBaixaTecnicaVisanet('1');
                entradaApiTefC.setDadosGeraisPin(controladorBaixaTecnica.montaDadosGeraisPin());
                entradaApiTefC.setVersaoAc(ControladorConfCTFClient.getInstance().getConfig().getVersaoAC());
                controladorBaixaTecnica.persisteBaixaTecnica();
            }
            
        } else {
            return ERROR;
        }
        
        entradaApiTefC.setOperacao(codigoTransacao);

        CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());

        // The transaction amount is set equal to the document amount, replacing any earlier value
        // in the shared request.
        entradaApiTefC.setValorTransacao(entradaApiTefC.getValorDocumento());

        // This reads the response stored in Contexto, so a resend after a host denial skips the
        // "sending" screen.
        if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {

            final LayoutDisplay layout = new LayoutDisplay();
            layout.addLinha(new Linha(strings.getMessage("ENVTRA_SOLICITACAO1")));
            layout.addLinha(new Linha(strings.getMessage("ENVTRA_SOLICITACAO2")));
            layout.addLinha(new Linha(strings.getMessage("ENVTRA_SOLICITACAO3")));
            perifericos.imprimeDisplay(layout);

        }

        // The identification is rebuilt from the configured establishment, store, terminal, site
        // count and copy count, instead of using the context identification as the other requests
        // do.
        final ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
        identificacao = new IdentApiTefC();
        identificacao.setNumeroEstabelecimento(config.getEstabelecimento());
        identificacao.setNumeroLoja(config.getLoja());
        identificacao.setNumeroPdv(config.getTerminal());
        identificacao.setNumeroSites(String.valueOf(config.getNumeroSites()));
        identificacao.setQuantidadeVias(config.getQuantidadeVias());

        final SaidaApiTefC saidaApiTefCNovo = process.getApitef().solicitacao(identificacao, entradaApiTefC);
        // On a resend after a host denial, the new response is neither stored nor checked, and the
        // method returns SUCESS.
        if (!Contexto.getContexto().getSaidaApiTefC().isReenvioNegadaHost()) {
            Contexto.getContexto().setSaidaApiTefC(saidaApiTefCNovo);

            if (saidaApiTefCNovo.getRetorno() != 0) {
                logger.info("Resposta autorizadora: " + saidaApiTefCNovo.getCodigoRespostaAutorizadora());

                // transacao ja efetuada
                if (saidaApiTefCNovo.getCodigoRespostaAutorizadora().equals("0ER")) {
                    // Authorizer code "0ER" is reported separately. Every other nonzero return
                    // gives ERROR.
                    return ERRO_TRANS_JA_EFETUADA;
                }
                
                return ERROR;
            } else {
                VerifyContentUtil.preencheDadosSaida(saidaApiTefCNovo);
            }
        }

        return SUCESS;
    }
    
    /**
     * The mapping works like this: payment type 1 with account type 2 gives "E7", and with account
     * type 1 gives "E6". Payment type 4 gives "2P" whatever the account type. Any other
     * combination, such as type 1 with account 3, throws IllegalStateException.
     */
    protected String getCodigoTransacao(final com.fensaro.ctfclient.operacoes.Process process) throws IllegalStateException {
        String codigoTransacao = "";
        if ( Contexto.getContexto().getTipoPagamento() == 1 ) {
            if ( Contexto.getContexto().getTipoConta() == 2 ) {
                codigoTransacao = "E7";
            } else if ( Contexto.getContexto().getTipoConta() == 1 ) {
                codigoTransacao = "E6";
            } else {
                throw new IllegalStateException("Codigo da transação não encotrada");
            }
        } else if (Contexto.getContexto().getTipoPagamento() == 4){
            codigoTransacao = "2P";
        } else {
            throw new IllegalStateException("Codigo da transação não encotrada");
        }
        return codigoTransacao;
    }
}

/*
 * Sends the 1F request through the TEF API and turns the reply into one of the outcome strings
 * declared below. genericExecute fills the request object held by the shared Contexto. In
 * multi-terminal mode it skips the pin pad; otherwise it queries the attached pin pad first. It
 * then stores the reply in the context and branches to one of three paths: table-load or card
 * re-read requests for chip cards, an approval path that copies network, authorizer and encryption
 * data, or an error path that decides whether the card data is discarded. State is shared through
 * the Contexto and ControladorBaixaTecnica singletons. The confCTFClient field is loaded at the
 * start of genericExecute, so helpers that read it depend on that call order. Subclasses supply
 * the queried transaction code and can override the factory methods and the card-reset policy.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.CartaoSeguro;
import com.fensaro.ctfclient.apitef.model.Produto;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorBaixaTecnica;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.GetInfo;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaCartaoEnvio1F;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.DadosGetInfoRedeEMV;
import com.fensaro.ctfclient.tools.devices.emv.LeitorCartaoEMV;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoRedecardEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.KeyFactory;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Representa o comportamento padrao dos algoritmos fluxo da 1F
 */
public abstract class MicAbstractEnvio1F {

    /**
     * Outcome strings. genericExecute and its helpers return SUCESS, ERRO, ERRO_AC,
     * ERRO_TRANSGENERICA, REFAZER_LEITURA_CARTAO, SOLICITA_CARGA_TABELA or LEITURA_MINONIA_EMV.
     */
    public static final String SUCESS = "SUCESS";
    public static final String ERRO = "ERRO";
    public static final String REFAZER_LEITURA_CARTAO = "REFAZER_LEITURA_CARTAO";
    public static final String ERRO_AC = "ERROR_AC";
    public static final String ERRO_TRANSGENERICA = "ERRO_TRANSGENERICA";
    public static final String UNECESSARY = "UNECESSARY";
    public static final String SOLICITA_CARGA_TABELA = "SOLICITA_CARGA_TABELA";
    public static final String LEITURA_MINONIA_EMV = "LEITURA_MINONIA_EMV";
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    /**
     * Transaction code taken from the reply, set only when the reply asks for the card to be read
     * again, and exposed to subclasses through getCodigoTransacaoRetorno.
     */
    private String codigoTransacaoRetorno;
    /**
     * Assigned at the start of genericExecute. setIdentificacaoTransacao dereferences it on its
     * else branch, so that helper must run after this field is set; getTimeout1F and
     * preparaDadosMultiEC check it for null.
     */
    protected ConfCTFClient confCTFClient;

    /**
     * Each concrete 1F step implements this; genericExecute holds the shared flow it can build on.
     */
    public abstract String execute(Process process) throws ExcecaoApiAc;

    /**
     * The returned code is sent as operacaoConsultada in the 1F request.
     */
    protected abstract String getCodigoTransacao(Process process);

    public String genericExecute(Process process) throws ExcecaoApiAc {

        ControladorPerifericos perifericos = process.getPerifericos();

        // This is the context's own request object, so every setter below changes state that
        // outlives this call; that is why the baixa tecnica flag is put back to '0' after the
        // request.
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();

        // Must come before setIdentificacaoTransacao, which reads confCTFClient when the
        // integration input does not control the origin code.
        confCTFClient = ControladorConfCTFClient.getInstance().getConfig();

        // Stays false on the multi-terminal branch, which then skips every pin-pad step after the
        // request.
        boolean temPin = false;

        setIdentificacaoTransacao(entrada);
        //tratar envio via ws da rede adq no multi terminal
        if (Contexto.getContexto().getEntradaIntegracao() != null
        && Contexto.getContexto().getEntradaIntegracao().isMultiTerminal()) {
            // Multi-terminal requests carry no pin-pad data: pin type "**", identification 2 and
            // the acquirer network from the integration input.
            preparaDadosMultiTerminal(entrada);

        } else {
            perifericos.imprimeDisplay(createLayoutDisplay());
            // temPin is true whenever a PinEMV object is attached, and it gates all the chip
            // handling after the reply.
            temPin = (perifericos.getPin() != null);
            try {
                if (temPin) {
                    PinEMV pin = perifericos.getPin();
                    // EMV-library pins send full device information; other pins send only the
                    // PPVISA pin type; with no pin the type is "**".
                    if (pin.isBibliotecaEMV()) {
                        setDadosBibliotecaEMV(entrada, perifericos);
                    } else {
                        entrada.setTipoPin(ControladorConfCTFClient.PIN_PPVISA);
                    }
                } else {
                    entrada.setTipoPin("**");
                }
            } catch (ExcecaoPerifericos e) {
                // Any pin-pad failure while collecting device data releases the pin and card
                // resources, records CONECTE_PIN_PAD and aborts with ERRO_AC before the request is
                // sent.
                logger.error("Erro ao habilitar o leitor cartão", e);
                perifericos.liberarRecursosPinCartao();
                Contexto.getContexto().setErroIntegracao(
                        new CodigoErroIntegracao(CodigoErroIntegracaoEnum.CONECTE_PIN_PAD,
                                "999 - ERRO CONECTE PINPAD"));
                return ERRO_AC;
            }
            //caso a analise do controle de baixa solicite a baixa a tipo de leitura tem que ser chip
            if (temPin && ControladorBaixaTecnica.getInstance().verificaNecessidadeBaixaTecnica(process)) {
                // Flag '2' is sent only on this request, because it is reset to '0' as soon as the
                // reply arrives.
                entrada.setFlagBaixaTecnicaVisanet('2');
            }
        }
        // Default or configured timeout; on approval it is replaced by the timeout the host
        // returns.
        entrada.setTimeoutCtf(getTimeout1F());
        entrada.setOperacao("1F");
        entrada.setOperacaoConsultada(getCodigoTransacao(process));
        preparaDadosMultiEC(entrada);

        // The reply is stored in the context before any branch, so helpers such as
        // checkProdutosSaida read it from there; the re-read and table-load branches clear it
        // again.
        SaidaApiTefC saida = process.getApitef().solicitacao(
                Contexto.getContexto().getIdentApiTefC(), entrada);
        Contexto.getContexto().setSaidaApiTefC(saida);
        // Clears the '2' set above, so later requests built from the same object do not repeat it.
        entrada.setFlagBaixaTecnicaVisanet('0');

        // True only for an approved reply (retorno 0) with flag '1' or '2'.
        boolean baixaTecnica = isBaixaTecnicaSolicitada(saida);
        ControladorBaixaTecnica.getInstance().setBaixaTecnicaSolicitada(baixaTecnica);

        if (temPin) {
            // Runs before the checks below, so the card reader already has the chip network and
            // AID index when a re-read or a library switch follows.
            preparaDadosRedeChip(perifericos, saida);

            // A table load is requested only for chip or contactless EMV cards. If preparing it
            // throws ExcecaoApiAc, the error is logged and the flow continues with the checks
            // below as if no load had been asked for.
            if (saida.getFlagCargaTabela() == '1'
                    && (Contexto.getContexto().getCartao() == Cartao.CHIP || Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_EMV)) {
                try {
                    return preparaDadosParaSolicitarCargaTabela(perifericos, saida);
                } catch (ExcecaoApiAc ex) {
                    logger.error("Erro ao preparar dados para solicitar realizacao de carga de tabela.", ex);
                }
            }
            // Library type 2 switches the shared library setting and returns LEITURA_MINONIA_EMV
            // without looking at retorno.
            if (saida.getTipoBibliotecaPinpad() == 2) {
                ProtocoloBibliotecaCompartilhada.setTipoBibliotecaPinpad(2);
                return LEITURA_MINONIA_EMV;
            }
            if (saida.isRefazerLeituraCartao()) {
                return preparaDadosParaRefazerLeituraCartao(saida);
            }
        }

        // Retorno 0 is treated as approval. The steps below copy the reply into the context before
        // the encryption steps use the pin.
        if (saida.getRetorno() == 0) {
            logger.info("1F APROVADA");
            preparaDadosRedecardEmv(entrada, temPin, perifericos, saida);

            preparaDadosVan(saida);

            preparaDadosAutorizadora(saida);

            preparaDadosInstituicaoFinanceira(saida);

            Contexto.getContexto().setDataVencimento(saida.getDataVencimento());
            Contexto.getContexto().setNomeCliente(saida.getNomeCliente());

            // Host-supplied timeout and master key index overwrite the values sent, for any later
            // request built from this object.
            entrada.setTimeoutCtf(saida.getTimeOutCTF());
            entrada.setIndiceMasterKey(saida.getIndiceMasterKey());
            if (temPin && perifericos.getPin().isBibliotecaEMV()) {
                ControladorBaixaTecnica controlador = ControladorBaixaTecnica.getInstance();
                // Technical write-off pin data is built even when no write-off was requested;
                // persisteBaixaTecnica decides whether it is stored.
                entrada.setDadosVisanetPin(controlador.montaDadosVisaNetPin());
                // Logica para criptografar os dados obtidos atraves da leitura do cartao
                PinEMV pin = perifericos.getPin();
                // Picks the encryption table from the pin and the reply and applies it. The
                // card-data encryption and both KSN captures below rely on it already being
                // applied.
                TabelaCriptografia tabelaCriptografia = ControladorCriptografia.getTabelaCriptografia(pin, saida);
                CriptografiaOperacoesUtil.atualizaEntradaCriptografia(perifericos.getPin(), tabelaCriptografia);

                // Card data is encrypted only when the reply sets its encryption flag.
                if (saida.isCriptografiaCartao()) {
                    logger.debug("Criptografar os dados do cartão");
                    CriptografiaCartaoEnvio1F criptografia = createCriptografiaCartaoEnvio1F();
                    criptografia.montaCriptografiaDados(process);
                }
                // Each KSN is captured only if the reply asks for it; a capture failure leaves the
                // request field unchanged.
                setKsnDukptDes(entrada, saida, pin, tabelaCriptografia);
                setKsnDukpt3Des(entrada, saida, pin, tabelaCriptografia);
                // Persiste a baixa tecnica quando solicitada
                persisteBaixaTecnica(entrada, controlador);
            }
            return SUCESS;

        } else {
            if (temPin) {
                // A context error code of -1 is reset to 0 only when the card is chip or
                // contactless EMV.
                if (Contexto.getContexto().getErrorCode() == -1 && (Contexto.getContexto().getCartao() == Cartao.CHIP
                        || Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_EMV)) {
                    Contexto.getContexto().setErrorCode(0);
                }
                // Any write-off state is cleared for rejected pin-pad transactions.
                ControladorBaixaTecnica.getInstance().setBaixaTecnicaSolicitada(false);
            }
            // The return value here depends on the authorizer response code and the card entry
            // mode.
            return preparaRespostaErro(entrada, saida, perifericos);
        }
    }

    /**
     * An integration input flagged codigoOrigemTransacaoCtrl supplies its own origin code.
     * Otherwise web integration forces 2; otherwise the request keeps whatever identification it
     * already had.
     */
    protected void setIdentificacaoTransacao(EntradaApiTefC entrada) {
        if (Contexto.getContexto().getEntradaIntegracao() != null
                && Contexto.getContexto().getEntradaIntegracao().isCodigoOrigemTransacaoCtrl()) {
            entrada.setIdentificacaoTransacao(
                    Contexto.getContexto().getEntradaIntegracao().getCodigoOrigemTransacao());
        } else {
            if (confCTFClient.isIntegracaoWeb()) {
                entrada.setIdentificacaoTransacao(2);
            }
        }
    }


    /**
     * Called only in multi-terminal mode, where getEntradaIntegracao is known to be non-null.
     */
    protected void preparaDadosMultiTerminal(EntradaApiTefC entrada) {
        entrada.setTipoPin("**");
        entrada.setIdentificacaoTransacao(2);
        entrada.setCodigoAdquirenteWeb(Contexto.getContexto().getEntradaIntegracao().getRedeAdquirente());
    }

    /**
     * Any ExcecaoPerifericos thrown here reaches genericExecute, which turns it into ERRO_AC. The
     * GetInfo model built here ends up in the context.
     */
    protected void setDadosBibliotecaEMV(EntradaApiTefC entrada, ControladorPerifericos perifericos) throws ExcecaoPerifericos {
        entrada.setTipoPin(ControladorConfCTFClient.PIN_EMV);
        entrada.setTipoBibliotecaPinpad(ProtocoloBibliotecaCompartilhada.getTipoBibliotecaPinpad());
        // Sem chave local: envia a WK PAN no cartao seguro
        if (!KeyFactory.isChaveLocal()) {
            CartaoSeguro cartaoSeguro;
            if (entrada.getCartaoSeguro() == null) {
                cartaoSeguro = new CartaoSeguro();
                entrada.setCartaoSeguro(cartaoSeguro);
            }
            entrada.getCartaoSeguro().setWkPAN(ProtocoloBibliotecaCompartilhada.wkpan);
        }
        GetInfo getInfo = createGetInfo();
        // Network info for index 4 may be null. In that case the three network fields and
        // versaoBibRede4 stay unset, but the general getInfo below still runs.
        DadosGetInfoRedeEMV dadosGetInfoRedeEMV = perifericos.getPin().getInfoRedeEMV(4);
        if (dadosGetInfoRedeEMV != null) {
            entrada.setDadosGetInfoRede4(dadosGetInfoRedeEMV.getRespostaDLL());
            entrada.setVersaoBibliotecaRedeEMV(dadosGetInfoRedeEMV.getVersaoAplicacao());
            entrada.setVersaoEspecificacaoRedeEMV(dadosGetInfoRedeEMV.getInformacoesProprietarias());
            getInfo.setVersaoBibRede4(dadosGetInfoRedeEMV.getVersaoAplicacao());
        }

        // Each getInfo value is copied twice: into the request sent to the host, and into the
        // GetInfo model stored in the context.
        SaidaGetInfoEMV saidaGetInfo = perifericos.getPin().getInfo();
        entrada.setNumeroSeriePin(saidaGetInfo.getNumSeriePinpad());
        entrada.setRetornoGetInfo(saidaGetInfo.getRetorno());
        entrada.setFabricantePinpad(saidaGetInfo.getFabricante());
        entrada.setModeloHardware(saidaGetInfo.getModeloHardware());
        entrada.setVersaoEspecificacao(saidaGetInfo.getVersaoEspecificacao());
        entrada.setVersaoFirmwarePinpad(saidaGetInfo.getVersaoFirmware());
        entrada.setVersaoAplicacaoBasica(saidaGetInfo.getVersaoAplBasica());
        getInfo.setCodigoRetorno(saidaGetInfo.getRetorno());
        getInfo.setFabricante(saidaGetInfo.getFabricante());
        getInfo.setModeloHardware(saidaGetInfo.getModeloHardware());
        getInfo.setNumeroSerie(saidaGetInfo.getNumSeriePinpad());
        getInfo.setVersaoEspecificao(saidaGetInfo.getVersaoEspecificacao());
        getInfo.setVersaoAplicacao(saidaGetInfo.getVersaoAplBasica());
        getInfo.setVersaoFirmware(saidaGetInfo.getVersaoFirmware());
        getInfo.setSuportaContactless(saidaGetInfo.isSuportaContactless());
        Contexto.getContexto().setDadosGetInfo(getInfo);
    }

    /**
     * Only sets fields when the configuration is loaded and multi-EC is on; otherwise the request
     * is left unchanged rather than set to false.
     */
    protected void preparaDadosMultiEC(EntradaApiTefC entrada) {
        if (confCTFClient != null && confCTFClient.isMultiEC()) {
            entrada.setMultiEC(true);
            entrada.setCodigoGrupoMultiEC(confCTFClient.getCodigoGrupoMultiEC());
        }
    }

    /**
     * Only approved replies can request a write-off. For example, retorno 0 with flag '2' gives
     * true, while retorno 5 with flag '1' gives false.
     */
    protected boolean isBaixaTecnicaSolicitada(SaidaApiTefC saida) {
        if (saida.getRetorno() == 0 && (saida.getFlagBaixaTecnica() == '1' || saida.getFlagBaixaTecnica() == '2')) {
            return true;
        }
        return false;
    }


    /**
     * The network is set only for library type 2 or a re-read request, with a chip or contactless
     * card and a reader. Example: network 3, type 1, re-read on a chip card sets network 3 and, if
     * present, the AID index. With type 2 only the network is set.
     */
    protected void preparaDadosRedeChip(ControladorPerifericos perifericos, SaidaApiTefC saida) throws ExcecaoPerifericos {
        //caso exista rede chip
        if (saida.getRedeChip() > 0
          && (saida.getTipoBibliotecaPinpad() == 2 || saida.isRefazerLeituraCartao())
          && isCartaoChipOrContactLess(perifericos)) {
            perifericos.getLeitorCartao().setRedeAdquirente(saida.getRedeChip());
            //caso exista AID
            if (saida.getTipoBibliotecaPinpad() == 1
              && saida.getIndiceAID() != null) {
                perifericos.getLeitorCartao().setIndiceAID(saida.getIndiceAID());
            }
        }
    }

    /**
     * A reader must exist as well as the card mode; ExcecaoPerifericos is declared because
     * getLeitorCartao can throw it.
     */
    private boolean isCartaoChipOrContactLess(ControladorPerifericos perifericos) throws ExcecaoPerifericos {
        return perifericos.getLeitorCartao() != null && (
          Contexto.getContexto().getCartao() == Cartao.CHIP
            || Contexto.getContexto().getCartao() == Cartao.CONTACTLESS_EMV);
    }

    /**
     * Library type 2 passes the chip network to CMOSPinPad, while other types pass 0. The return
     * value tells the caller whether to switch to the type 2 reading or to wait for the table
     * load.
     */
    protected String preparaDadosParaSolicitarCargaTabela(ControladorPerifericos perifericos, SaidaApiTefC saida) throws ExcecaoApiAc {
        logger.info("NECESSITA REALIZAR CARGA DE TABELA");
        if (saida.getTipoBibliotecaPinpad() == 2) {
            CMOSPinPad.getInstance().solicitarCargaTabelas(saida.getRedeChip());
        } else {
            CMOSPinPad.getInstance().solicitarCargaTabelas(0);
        }

        // Without a reader, the stored reply and the card data are kept. With one, both are
        // cleared, so the card is read afresh after the load.
        if (perifericos.getLeitorCartao() != null) {
            perifericos.getLeitorCartao().setSolicitaCargaTabelas(
              LeitorCartaoEMV.CARGA_TABELA_SOLICITADA);
            Contexto.getContexto().setSaidaApiTefC(null);
            Contexto.getContexto().resetCartao();
        }
        if (saida.getTipoBibliotecaPinpad() == 2) {
            ProtocoloBibliotecaCompartilhada.setTipoBibliotecaPinpad(2);
            return LEITURA_MINONIA_EMV;
        } else {
            return SOLICITA_CARGA_TABELA;
        }
    }

    /**
     * Keeps the reply's transaction code, marks a new card read, and clears the stored reply and
     * card so the next pass starts from a fresh reading.
     */
    protected String preparaDadosParaRefazerLeituraCartao(SaidaApiTefC saida) {
        setCodigoTransacaoRetorno(saida.getCodigoTransacao());
        Contexto.getContexto().setNovaLeituraCartao(true);
        Contexto.getContexto().setSaidaApiTefC(null);
        Contexto.getContexto().resetCartao();
        return REFAZER_LEITURA_CARTAO;
    }

    /**
     * Redecard library versions are queried only with a pin and VAN code 68, 90 or 37 or alpha
     * code "AA"; otherwise these request fields stay unset.
     */
    protected void preparaDadosRedecardEmv(EntradaApiTefC entrada, boolean temPin, ControladorPerifericos perifericos,
                                           SaidaApiTefC saida) throws ExcecaoPerifericos {
        if (temPin && (saida.getCodigoVan() == 68 || saida.getCodigoVan() == 90 || saida.getCodigoVan() == 37
                || "AA".equals(saida.getCodigoVanAlfa()))) {
            SaidaGetInfoRedecardEMV infoRedecard = perifericos.getPin().getInfoRedecard();
            entrada.setVersaoBibliotecaCompartilhada(infoRedecard.getInformacaoProprietaria());
            entrada.setVersaoRedeAdquirente(infoRedecard.getVersaoRedeAdquirente());
            entrada.setVersaoKernelEMV(infoRedecard.getVersaoKernelEMV());
        }
    }

    /**
     * Approval-only copy of the VAN identity into the context.
     */
    protected void preparaDadosVan(SaidaApiTefC saida) {
        Contexto.getContexto().setCodigoVan(saida.getCodigoVan());
        Contexto.getContexto().setCodigoVanAlfa(saida.getCodigoVanAlfa());
        Contexto.getContexto().setNomeVan(saida.getNomeVan());
    }

    /**
     * Approval-only copy of the authorizer data into the context.
     */
    protected void preparaDadosAutorizadora(SaidaApiTefC saida) {
        Contexto.getContexto().setDataAutorizadora(saida.getDataAutorizadora());
        Contexto.getContexto().setCodigoAutorizadora(saida.getCodigoAutorizadora());
        Contexto.getContexto().setNomeAutorizadora(saida.getNomeAutorizadora());
    }

    /**
     * Approval-only copy of the financial institution into the context.
     */
    protected void preparaDadosInstituicaoFinanceira(SaidaApiTefC saida) {
        Contexto.getContexto().setCodigoInstituicaoFinanceira(saida.getCodigoInstituicaoFinanceira());
        Contexto.getContexto().setNomeInstituicaoFinanceira(saida.getNomeInstituicaoFinanceira());
    }

    /**
     * Passes 2 here and 3 in setKsnDukpt3Des to capturaKsnDukpt, both with the master key index of
     * the table's main PIN encryption entry.
     */
    protected void setKsnDukptDes(EntradaApiTefC entrada, SaidaApiTefC saida, PinEMV pin,
                                  TabelaCriptografia tabelaCriptografia) {
        if (saida.isCapturaKsnDukptDes()) {
            String ksn = capturaKsnDukpt(2, tabelaCriptografia.getCriptografiaSenhaPrincipal().getIndiceMasterKey(), pin);
            if (ksn != null) {
                entrada.setKsnDukptDes(ksn);
            }
        }
    }

    /**
     * Same as the DES variant but with algorithm 3 and its own reply flag.
     */
    protected void setKsnDukpt3Des(EntradaApiTefC entrada, SaidaApiTefC saida, PinEMV pin,
                                   TabelaCriptografia tabelaCriptografia) {
        if (saida.isCapturaKsnDukpt3Des()) {
            String ksn = capturaKsnDukpt(3, tabelaCriptografia.getCriptografiaSenhaPrincipal().getIndiceMasterKey(), pin);
            if (ksn != null) {
                entrada.setKsnDukpt3Des(ksn);
            }
        }
    }

    /**
     * Returns null after logging a warning on ExcecaoPerifericos, so a KSN failure never turns an
     * approval into an error.
     */
    protected String capturaKsnDukpt(int algoritmo, int indiceMasterKey, PinEMV pin) {
        try {
            return pin.getDUKPT(algoritmo, indiceMasterKey);
        } catch (ExcecaoPerifericos e) {
            logger.warn("Erro ao tentar capturar o KSN DUKPT DES/3DES, algoritmo "
                    + algoritmo + ", índice: " + indiceMasterKey + ". Desc: " + e.getMessage());
        }
        return null;
    }

    /**
     * Runs only when the controller flag, set from the reply in genericExecute, is true. The
     * request gets flag '1', the general pin data and the AC version before the controller
     * persists the write-off.
     */
    protected void persisteBaixaTecnica(EntradaApiTefC entrada, ControladorBaixaTecnica controlador) throws ExcecaoApiAc {
        if (controlador.isBaixaTecnicaSolicitada()) {
            entrada.setFlagBaixaTecnicaVisanet('1');
            entrada.setDadosGeraisPin(controlador.montaDadosGeraisPin());
            entrada.setVersaoAc(ControladorConfCTFClient.getInstance().getConfig().getVersaoAC());
            controlador.persisteBaixaTecnica();
        }
    }

    /**
     * Checks run in order: a generic transaction returns first whatever the code is; then ZY, EB
     * and the rest. Each code is matched both with and without a leading "0".
     */
    protected String preparaRespostaErro(EntradaApiTefC entrada, SaidaApiTefC saida, ControladorPerifericos perifericos) throws ExcecaoPerifericos {
        logger.info("1F NÃO APROVADA RETORNO: " + saida.getRetorno() + " CODIGO DETALHE: "
                + saida.getCodigoErro() + " RESPOSTA AUTORIZADORA: " + saida.getCodigoRespostaAutorizadora());
        //caso a transacao seja generica retorna sem tentativa de releitura
        String codigoRespostaAutorizadora = saida.getCodigoRespostaAutorizadora();
        if (Contexto.getContexto().isTransacaoGenerica()) {
            return ERRO_TRANSGENERICA;

        } else if ("0ZY".equals(codigoRespostaAutorizadora)
                || "ZY".equals(codigoRespostaAutorizadora)) {
            // ZY also resets KeyFactory and disables the reader, so the card must be presented
            // again.
            return preparaDadosRefazerLeitura(perifericos);

        } else if ("0EB".equals(codigoRespostaAutorizadora) || "EB".equals(codigoRespostaAutorizadora)) {
            // EB discards magnetic or typed card data, but for chip cards it only flags a new
            // reading.
            resetaCartaoOuSetParaNovaLeitura();
            return ERRO;
        } else {
            // Typed cards follow separate rules that can keep the card and clear only the expiry
            // date.
            if (Contexto.getContexto().getCartao() != Cartao.DIGITADO) {
                resetarCartaoDiferenteDigitado(codigoRespostaAutorizadora);
            } else {
                resetarDataVencimentoEOuCartao(entrada, codigoRespostaAutorizadora);
            }
            return ERRO;
        }
    }

    /**
     * The card handling happens before the reader is disabled; a missing reader is skipped without
     * error.
     */
    private String preparaDadosRefazerLeitura(ControladorPerifericos perifericos) throws ExcecaoPerifericos {
        resetaCartaoOuSetParaNovaLeitura();
        KeyFactory.reset();
        if (perifericos.getLeitorCartao() != null) {
            perifericos.getLeitorCartao().desabilita();
        }
        return REFAZER_LEITURA_CARTAO;
    }


    /**
     * Code F0 keeps the card data in every case. Any other code resets a magnetic card, or flags a
     * new reading for chip cards, unless isResetCartaoAposErroRetornoCTF returns false.
     */
    private void resetarCartaoDiferenteDigitado(String unscapedCodigoResposta) {
        if (!"0F0".equals(unscapedCodigoResposta) && !"F0".equals(unscapedCodigoResposta)) {
            if (isResetCartaoAposErroRetornoCTF()) {
                resetaCartaoOuSetParaNovaLeitura();
            } else {
                logger.info("Os dados do cartão serão preservados após o retorno com erro");
            }
        }
    }

    /**
     * Typed cards only. EM or EH clears just the request's expiry date and keeps the card. F0
     * keeps everything. Any other code calls resetCartao directly when the reset policy allows it.
     */
    private void resetarDataVencimentoEOuCartao(EntradaApiTefC entrada, String unscapedCodigoResposta) {
        if (!"0EM".equals(unscapedCodigoResposta) && !"EM".equals(unscapedCodigoResposta)
                && !"0EH".equals(unscapedCodigoResposta) && !"EH".equals(unscapedCodigoResposta)) {
            //caso o codigo nao seja F0, descarta o cartao digitado
            if (!"0F0".equals(unscapedCodigoResposta) && !"F0".equals(unscapedCodigoResposta)
                    && isResetCartaoAposErroRetornoCTF()) {
                Contexto.getContexto().resetCartao();
            }
        } else {
            entrada.setDataVencimento(null);
        }
    }

    /**
     * Chip and contactless EMV data is not discarded; the context is flagged for a new reading
     * instead. Every other mode, including typed, is reset.
     */
    protected void resetaCartaoOuSetParaNovaLeitura() {
        if (Contexto.getContexto().getCartao() != Cartao.CHIP
                && Contexto.getContexto().getCartao() != Cartao.CONTACTLESS_EMV) {
            Contexto.getContexto().resetCartao();
        } else {
            Contexto.getContexto().setNovaLeituraCartao(true);
        }
    }

    /**
     * The title comes from the ENVIO1F_TITLE message key and is shown before the pin pad is
     * queried.
     */
    protected LayoutDisplay createLayoutDisplay() {
        return new LayoutDisplay(InternacionalizacaoUtil.getInstance().getMessage("ENVIO1F_TITLE"));
    }

    /**
     * Factory so subclasses can supply their own encryption helper for the approval path.
     */
    protected CriptografiaCartaoEnvio1F createCriptografiaCartaoEnvio1F() {
        return new CriptografiaCartaoEnvio1F();
    }

    /**
     * Factory for the model that setDadosBibliotecaEMV fills and stores in the context.
     */
    protected GetInfo createGetInfo() {
        return new GetInfo();
    }

    /**
     * Defaults to 15 unless the configuration is loaded with a positive default. For example, a
     * configured 0 gives 15 and a configured 40 gives 40.
     */
    protected int getTimeout1F() {
        int timeOut1F = 15;
        //usa o timeout padrao da configuracao, se definido
        if (confCTFClient != null && confCTFClient.getTimeOutDefault() > 0) {
            timeOut1F = confCTFClient.getTimeOutDefault();
        }
        return timeOut1F;
    }

    /**
     * Set only from preparaDadosParaRefazerLeituraCartao in the code shown.
     */
    protected void setCodigoTransacaoRetorno(String codigoTransacaoRetorno) {
        this.codigoTransacaoRetorno = codigoTransacaoRetorno;
    }

    protected String getCodigoTransacaoRetorno() {
        return codigoTransacaoRetorno;
    }

    /**
     * For typed cards, sets the context request's expiry to now plus one day, and Calendar.add
     * rolls over month and year (31 Dec gives 1 Jan). It returns whether the date was set; other
     * card modes change nothing.
     */
    protected boolean setDataVencimentoQuandoCartaoDigitadoPara1DiaNoFuturo() {
        //definir data vencimento em 1 dia a frente para nao barrar cartao digitado de venc anterior
        if (Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
            Calendar calendar = GregorianCalendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);
            calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
            Contexto.getContexto().getEntradaApiTefC().setDataVencimento(calendar.getTime());
            return true;
        }
        return false;
    }

    /**
     * Tratar identificacao de produto na 1F
     *
     * @param retorno - retorno padrao para sucesso
     * @return - retorno manipulado conforme analise
     */
    protected String checkProdutosSaida(String retorno) {
        // Reads the reply from the context, so it depends on genericExecute having stored it and
        // on no branch having cleared it. A null or empty product list returns retorno unchanged.
        // Two or more products record OPERACAO_NAO_PERMITIDA and give ERRO. Exactly one product
        // copies its code, flow key and brand into the request.
        Produto[] produtos;
        if (Contexto.getContexto().getSaidaApiTefC() != null
                && (produtos = Contexto.getContexto().getSaidaApiTefC().getProdutos()) != null
                && produtos.length != 0) {
            if (produtos.length > 1) {
                logger.info("número de produtos inválido. não é possível processar a transação");
                CodigoErroIntegracao erro = new CodigoErroIntegracao(CodigoErroIntegracaoEnum.OPERACAO_NAO_PERMITIDA, "OPERACAO  NAO PERMITIDA");
                Contexto.getContexto().setErroIntegracao(erro);
                retorno = ERRO;
            } else {
                Contexto.getContexto().getEntradaApiTefC().setCodigoProduto(produtos[0].getCodigo());
                Contexto.getContexto().getEntradaApiTefC().setFluxoTef(produtos[0].getKeyFluxo());
                Contexto.getContexto().getEntradaApiTefC().setCodigoBandeira(produtos[0].getCodigoBandeira());
            }
        }
        return retorno;
    }

    // Subclasses podem sobrescrever para preservar os dados do cartao apos erro
    protected boolean isResetCartaoAposErroRetornoCTF() {
        // Both error paths for other response codes consult this. Returning false keeps card data,
        // while EM or EH still clear the typed expiry date.
        return true;
    }
}

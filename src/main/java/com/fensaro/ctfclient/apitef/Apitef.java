/*
 * Base for TEF clients: holds terminal-wide settings and lets a subclass perform each operation.
 * Each public operation except getTransactionNumber first runs prepararEntrada, which merges these
 * settings into the caller's EntradaApiTefC. It then logs the request, calls the matching abstract
 * *TEF method and logs the reply. The ident, request and reply of the latest call are kept in
 * fields, and getCupom later passes them to getCupomTEF, so getCupom is meaningful only after an
 * operation has run.
 */
package com.fensaro.ctfclient.apitef;

import com.fensaro.ctfclient.apitef.model.ContingenciaConexao;

import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class Apitef {

    public static final String ARQ_DLL_TEF = "apiwebctf";
    private static Logger logger = LogManager.getLogger(Apitef.class);
    /**
     * Confirmation uses this code only when the request carries no operation; an undo always
     * overwrites the request's operation with OPER_DESFAZIMENTO.
     */
    private static final String OPER_CONFIRMACAO = "80";
    private static final String OPER_DESFAZIMENTO = "C1";
    private String[] comunicacaoCTF;
    private String versoesCTFClient;
    /**
     * The last call's ident, request and reply are overwritten by each public operation and read
     * by getCupom and the protected getters; all three are null before the first call.
     */
    private IdentApiTefC identApiTefC;
    private EntradaApiTefC entradaApiTefC;
    private SaidaApiTefC saidaApiTefC;
    /**
     * Zero means no default: prepararEntrada then forces a 30 timeout on requests that have none.
     */
    private int timeOutDefault = 0;
    private boolean habilitaLog = false;
    private int diasLog = 0;
    private boolean pingUDP = false;
    /**
     * Copied into a request only when that request holds -1.
     */
    private int identificacaoTransacao = 0;
    private String versaoCielo = "";
    private String versaoEspecificacaoRedecard = "";
    private String versaoClientRedecard = "";
    private String tokenTerminal;
    private ContingenciaConexao contingenciaConexao;
    /**
     * Copied into a request only when greater than zero.
     */
    private int versaoPathTerminal;
    private boolean multiEC;
    /**
     * Applied, together with multiEC, only when greater than zero and the request's own group code
     * is -1.
     */
    private int codigoGrupoMultiEC;
    private String path;
    private String certificadoHttps;

    /**
     * Every other setting keeps its field default (null, 0, false or empty string) until its
     * setter is called.
     */
    public Apitef(String versoesCTFClient, int timeOutDefault, boolean habilitaLog, int diasLog, String path) {

        this.versoesCTFClient = versoesCTFClient;
        this.timeOutDefault = timeOutDefault;
        this.habilitaLog = habilitaLog;
        this.diasLog = diasLog;
        this.path = path;
    }

    /**
     * Returns the ident of the last operation, or null before any.
     */
    protected IdentApiTefC getIdentApiTefC() {

        return identApiTefC;
    }

    protected EntradaApiTefC getEntradaApiTefC() {

        return this.entradaApiTefC;
    }

    protected SaidaApiTefC getSaidaApiTefC() {

        return this.saidaApiTefC;
    }

    public int getTimeOutDefault() {

        return timeOutDefault;
    }

    protected void setTimeOutDefault(int timeOutDefault) {

        this.timeOutDefault = timeOutDefault;
    }

    public boolean isHabilitaLog() {

        return habilitaLog;
    }

    protected void setHabilitaLog(boolean habilitaLog) {

        this.habilitaLog = habilitaLog;
    }

    public int getDiasLog() {

        return diasLog;
    }

    protected void setDiasLog(int diasLog) {

        this.diasLog = diasLog;
    }

    public boolean isPingUDP() {

        return pingUDP;
    }

    public void setPingUDP(boolean valor) {

        this.pingUDP = valor;
    }

    public String getVersaoCielo() {

        return versaoCielo;
    }

    public void setVersaoCielo(String versaoCielo) {

        this.versaoCielo = versaoCielo;
    }

    public String getVersaoEspecificacaoRedecard() {

        return this.versaoEspecificacaoRedecard;
    }

    public String getVersaoClientRedecard() {

        return this.versaoClientRedecard;
    }

    public void setVersaoClientRedecard(String versaoClientRedecard) {

        this.versaoClientRedecard = versaoClientRedecard;
    }

    public void setVersaoEspecificacaoRedecard(String versaoEspecificacaoRedecard) {

        this.versaoEspecificacaoRedecard = versaoEspecificacaoRedecard;
    }

    public int getIdentificacaoTransacao() {

        return this.identificacaoTransacao;
    }

    public void setIdentificacaoTransacao(int identificacaoTransacao) {

        this.identificacaoTransacao = identificacaoTransacao;
    }

    public String getPath() {

        return path;
    }

    public String[] getComunicacaoCTF() {

        return comunicacaoCTF;
    }

    /**
     * Stores the given array reference as is; later changes to that array show up in requests
     * prepared afterwards.
     */
    public void setComunicacaoCTF(String[] comunicacaoCTF) {

        this.comunicacaoCTF = comunicacaoCTF;
    }

    public String getCertificadoHttps() {

        return certificadoHttps;
    }

    public void setCertificadoHttps(String certificadoHttps) {

        this.certificadoHttps = certificadoHttps;
    }

    public String getTokenTerminal() {

        return tokenTerminal;
    }

    public void setTokenTerminal(String tokenTerminal) {

        this.tokenTerminal = tokenTerminal;
    }

    public ContingenciaConexao getContingenciaConexao() {

        return contingenciaConexao;
    }

    public void setContingenciaConexao(ContingenciaConexao contingenciaConexao) {

        this.contingenciaConexao = contingenciaConexao;
    }

    public int getVersaoPathTerminal() {

        return this.versaoPathTerminal;
    }

    public void setVersaoPathTerminal(int versaoPathTerminal) {

        this.versaoPathTerminal = versaoPathTerminal;
    }

    public int getCodigoGrupoMultiEC() {

        return codigoGrupoMultiEC;
    }

    public void setCodigoGrupoMultiEC(int codigoGrupoMultiEC) {

        this.codigoGrupoMultiEC = codigoGrupoMultiEC;
    }

    public boolean isMultiEC() {

        return multiEC;
    }

    public void setMultiEC(boolean multiEC) {

        this.multiEC = multiEC;
    }

    /**
     * Mutates and returns the same request. Setting values fill request fields left at their
     * sentinels (-1, 0, null or empty), and anything the caller set is kept. Timestamp, version
     * fields and the UDP ping flag are the exception: they are always overwritten.
     */
    private EntradaApiTefC prepararEntrada(IdentApiTefC identApiTefC,
                                           EntradaApiTefC entradaApiTefC) {

        entradaApiTefC.setTimestamp(new Date());

        // Splits the version string at seven characters: "1234567AB" gives DadosCTFClient
        // "1234567" and draft "AB". A string of seven characters or fewer goes whole into
        // DadosCTFClient and leaves the draft untouched.
        if (versoesCTFClient != null) {
            if (versoesCTFClient.length() > 7) {
                entradaApiTefC.setDadosCTFClient(versoesCTFClient.substring(0, 7));
                entradaApiTefC.setDadosCTFClientDraft(versoesCTFClient.substring(7));
            } else {
                entradaApiTefC.setDadosCTFClient(versoesCTFClient);
            }
        }
        entradaApiTefC.setVersaoClient(getVersaoCielo());
        entradaApiTefC.setVersaoEspecificacaoRedecard(getVersaoEspecificacaoRedecard());
        entradaApiTefC.setVersaoClientRedecard(getVersaoClientRedecard());
        entradaApiTefC.setFlagPingUDP(isPingUDP());

        // -1 marks an unset transaction id; any other value, including 0, is kept.
        if (entradaApiTefC.getIdentificacaoTransacao() == -1) {
            entradaApiTefC.setIdentificacaoTransacao(getIdentificacaoTransacao());
        }

        if (entradaApiTefC.getCertificadoHttps() == null && getCertificadoHttps() != null) {
            entradaApiTefC.setCertificadoHttps(getCertificadoHttps());
        }
        // An empty array counts as unset here, unlike the null-only checks on the certificate and
        // token.
        if ((entradaApiTefC.getComunicacaoCTF() == null || entradaApiTefC.getComunicacaoCTF().length == 0)
                && getComunicacaoCTF() != null) {
            entradaApiTefC.setComunicacaoCTF(getComunicacaoCTF());
        }
        if (entradaApiTefC.getTokenTerminal() == null && getTokenTerminal() != null) {
            entradaApiTefC.setTokenTerminal(getTokenTerminal());
        }

        // The multiEC flag travels only with a positive group code, so setMultiEC alone has no
        // effect while the group code is zero or negative.
        if (entradaApiTefC.getCodigoGrupoMultiEC() == -1 && getCodigoGrupoMultiEC() > 0) {
            entradaApiTefC.setMultiEC(isMultiEC());
            entradaApiTefC.setCodigoGrupoMultiEC(getCodigoGrupoMultiEC());
        }

        // Only a zero timeout is replaced: with default 45 the request gets 45, with default 0 it
        // gets 30. Any nonzero request value, negative included, is left as set.
        if (entradaApiTefC.getTimeoutCtf() == 0) {
            if (getTimeOutDefault() > 0) {
                entradaApiTefC.setTimeoutCtf(getTimeOutDefault());
                logger.warn("CTFClient - utilizando timeout default = " + getTimeOutDefault());
            } else {
                logger.warn("CTFClient - utilizando timeout forçado = " + 30);
                entradaApiTefC.setTimeoutCtf(30);
            }
        }

        // Trace is only switched on here, never off, so a request that already asks for tracing
        // keeps it when logging is disabled.
        if (habilitaLog) {
            entradaApiTefC.setFlagTrace(true);
            entradaApiTefC.setQtdDiasTrace(diasLog);
        }

        // Contingency is set on the ident, not the request, and only when one is configured.
        if (getContingenciaConexao() != null) {
            identApiTefC.setContingenciaConexao(getContingenciaConexao());
        }

        if (getVersaoPathTerminal() > 0)
            entradaApiTefC.setVersaoPathTerminal(getVersaoPathTerminal());


        return entradaApiTefC;
    }

    /**
     * Sends a new transaction: prepares the request, sets the password length and logs the
     * request. It then stores state, calls solicitacaoTEF and logs the reply.
     */
    public SaidaApiTefC solicitacao(IdentApiTefC identApiTefC, EntradaApiTefC entradaApiTefC) {

        entradaApiTefC = prepararEntrada(identApiTefC, entradaApiTefC);
        // Runs after prepararEntrada and always overwrites the password length: index 0x2a gives
        // "08", 0x30 gives "00", any other index gives "#8".
        if (entradaApiTefC.getIndiceMasterKey() == 0x2a)
            entradaApiTefC.setTamanhoSenha("08");
        else if (entradaApiTefC.getIndiceMasterKey() == 0x30)
            entradaApiTefC.setTamanhoSenha("00");
        else entradaApiTefC.setTamanhoSenha("#8");

        String operacao = entradaApiTefC.getOperacao();
        // For "1F" the log shows the consulted operation too, e.g. "1F (XX)"; the request itself
        // is not changed.
        if (operacao.equals("1F")) {
            operacao = operacao + " (" + entradaApiTefC.getOperacaoConsultada() + ")";
        }
        // Establishment and store are joined with no separator, then "." and PDV: "00000", "0003",
        // "121" gives "terminal=000000003.121".
        String log = operacao + " terminal="
                + identApiTefC.getNumeroEstabelecimento()
                + identApiTefC.getNumeroLoja() + "."
                + identApiTefC.getNumeroPdv() + " valor="
                + entradaApiTefC.getValorTransacao();
        logger.info("solicita operação " + log);

        // Stored before the subclass call, so if solicitacaoTEF throws, these fields hold the new
        // request while saidaApiTefC still holds the previous reply.
        this.identApiTefC = identApiTefC;
        this.entradaApiTefC = entradaApiTefC;
        SaidaApiTefC saidaApiTefC = solicitacaoTEF(identApiTefC, entradaApiTefC);
        // this.entradaApiTefC is the same object just sent, so the caller's request also receives
        // the '0' flag.
        if (saidaApiTefC.getFlagBaixaTecnica() == '0') {
            this.entradaApiTefC.setFlagBaixaTecnicaVisanet('0');
        }
        this.saidaApiTefC = saidaApiTefC;
        // Reply logging is wrapped so a failure here, such as a null display array, is logged as
        // an error and the reply is still returned.
        try {
            StringBuffer displayCTF = new StringBuffer();
            for (int i = 0; i < saidaApiTefC.getDisplayCTF().length; i++)
                displayCTF.append(" " + saidaApiTefC.getDisplayCTF()[i]);
            // cod_van shows the alphanumeric VAN code when it is non-null, otherwise the numeric
            // one.
            logger.info("resposta operação " + log +
                    " retorno=" + saidaApiTefC.getRetorno() +
                    " cod_erro=" + saidaApiTefC.getCodigoErro() +
                    " nsu_ctf=" + saidaApiTefC.getNsuCTF() +
                    " cod_van=" + ((saidaApiTefC.getCodigoVanAlfa() != null) ? saidaApiTefC.getCodigoVanAlfa() : saidaApiTefC.getCodigoVan()) +
                    " cod_aut=" + saidaApiTefC.getCodigoAutorizadora() +
                    " display_ctf=" + displayCTF.toString()
            );
        } catch (Exception e) {
            logger.error(e);
        }

        return saidaApiTefC;
    }

    /**
     * Confirms a transaction through confirmacaoTEF. The operation defaults to OPER_CONFIRMACAO
     * only when it is null or blank. Unlike solicitacao, it sets no password length and logs only
     * return and error codes.
     */
    public SaidaApiTefC confirmacao(IdentApiTefC identApiTefC, EntradaApiTefC entradaApiTefC) {
        entradaApiTefC = prepararEntrada(identApiTefC, entradaApiTefC);
        if (entradaApiTefC.getOperacao() == null || entradaApiTefC.getOperacao().trim().length() == 0)
            entradaApiTefC.setOperacao(OPER_CONFIRMACAO);

        String log = entradaApiTefC.getOperacao()
                + " terminal="
                + identApiTefC.getNumeroEstabelecimento()
                + identApiTefC.getNumeroLoja() + "."
                + identApiTefC.getNumeroPdv() + " valor="
                + entradaApiTefC.getValorTransacao();
        logger.info("solicita operação " + log);

        this.identApiTefC = identApiTefC;
        this.entradaApiTefC = entradaApiTefC;
        SaidaApiTefC saidaApiTefC = confirmacaoTEF(identApiTefC, entradaApiTefC);
        this.saidaApiTefC = saidaApiTefC;
        logger.info("resposta operação " + log +
                " retorno=" + saidaApiTefC.getRetorno() +
                " cod_erro=" + saidaApiTefC.getCodigoErro());

        return saidaApiTefC;
    }

    /**
     * Undoes a transaction through desfazimentoTEF. The operation is forced to OPER_DESFAZIMENTO
     * whatever the caller set.
     */
    public SaidaApiTefC desfazimento(IdentApiTefC identApiTefC, EntradaApiTefC entradaApiTefC) {
        entradaApiTefC = prepararEntrada(identApiTefC, entradaApiTefC);
        entradaApiTefC.setOperacao(OPER_DESFAZIMENTO);

        String log = entradaApiTefC.getOperacao()
                + " terminal="
                + identApiTefC.getNumeroEstabelecimento()
                + identApiTefC.getNumeroLoja() + "."
                + identApiTefC.getNumeroPdv() + " valor="
                + entradaApiTefC.getValorTransacao();
        logger.info("solicita operação " + log);

        this.identApiTefC = identApiTefC;
        this.entradaApiTefC = entradaApiTefC;
        SaidaApiTefC saidaApiTefC = desfazimentoTEF(identApiTefC, entradaApiTefC);
        this.saidaApiTefC = saidaApiTefC;
        logger.info("resposta operação " + log +
                " retorno=" + saidaApiTefC.getRetorno() +
                " cod_erro=" + saidaApiTefC.getCodigoErro());

        return saidaApiTefC;
    }

    /**
     * Skips prepararEntrada and sends the request as given. It also leaves this.entradaApiTefC
     * unchanged, so a later getCupom pairs this reply with the request of the earlier operation.
     */
    public SaidaApiTefC getTransactionNumber(IdentApiTefC identApiTefC,
                                             EntradaApiTefC entradaApiTefC) {

        String log = "terminal="
                + identApiTefC.getNumeroEstabelecimento()
                + identApiTefC.getNumeroLoja() + "."
                + identApiTefC.getNumeroPdv();
        logger.info("solicita número da última transação " + log);

        this.identApiTefC = identApiTefC;
        SaidaApiTefC saidaApiTefC = getTransactionNumberTEF(identApiTefC,
                entradaApiTefC);
        this.saidaApiTefC = saidaApiTefC;
        logger.info("resposta operação " + log +
                " retorno=" + saidaApiTefC.getRetorno() +
                " cod_erro=" + saidaApiTefC.getCodigoErro());

        return saidaApiTefC;
    }

    /**
     * Delegates with the stored state of the latest operation, which is null for each of the three
     * before any call.
     */
    public int getCupom() {

        return getCupomTEF(identApiTefC, entradaApiTefC, saidaApiTefC);
    }

    /**
     * Each *TEF method performs the operation for the subclass's transport and must return a
     * non-null reply, because the callers read it without checking.
     */
    protected abstract SaidaApiTefC solicitacaoTEF(IdentApiTefC identApiTefC,
                                                   EntradaApiTefC entradaApiTefC);

    protected abstract SaidaApiTefC confirmacaoTEF(IdentApiTefC identApiTefC,
                                                   EntradaApiTefC entradaApiTefC);

    protected abstract SaidaApiTefC desfazimentoTEF(IdentApiTefC identApiTefC,
                                                    EntradaApiTefC entradaApiTefC);

    protected abstract SaidaApiTefC getTransactionNumberTEF(
            IdentApiTefC identApiTefC, EntradaApiTefC entradaApiTefC);

    protected abstract int getCupomTEF(IdentApiTefC identApiTefC,
                                       EntradaApiTefC entradaApiTefC, SaidaApiTefC saidaApiTefC);

    /**
     * Declared for subclasses; no method in this class calls it.
     */
    public abstract void insereSubcampoSaida(int grupo, String subcampo);

}

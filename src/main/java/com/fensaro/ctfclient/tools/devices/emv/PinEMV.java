/*
 * Keeps the state a pin pad driver needs between calls. This covers the kind of leitura to run
 * next, the prompt, key and encryption settings, card data, the queued pin requests, transaction
 * values, and a set of risk and tag parameters. Callers set these parameters and then call
 * habilita(int). The concrete driver implements the abstract device methods and reports each
 * result through one of the lanca methods, which wrap it in an EventoMensagem or an EventoPinEMV
 * and pass it to eventoOcorrido for the listeners.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.EventoMensagem;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Pin;

import java.util.Vector;

/**
 * Pin pad EMV: guarda os parametros da leitura seguinte (senha, GoOnChip, GetKey ou comando
 * generico) e entrega o resultado aos ouvintes como um {@link EventoPinEMV}. A leitura em si fica
 * com o driver.
 */
public abstract class PinEMV extends Pin {

    /** Leitura feita pelo proximo habilita: 1 GoOnChip, 3 GetKey, 4 comando generico, senao a senha. */
    protected int cmdLeitura;

    /**
     * msgPrompt, workingKey, bufferGenericCommand, authRespCode and campo55 start as empty
     * strings. numeroCartao, dadosRestantes, tags and the other String parameters start as null,
     * so code that reads them must allow for both.
     */
    private String msgPrompt = "";
    private String workingKey = "";
    /**
     * This field is what lancaEventoKey and lancaEventoGenericCommand put into their events. The
     * other lanca methods take the value as an argument instead.
     */
    private int tipoCriptografia;
    private int indiceMasterKey;
    private String numeroCartao;
    private String numeroCartaoCripto;
    /**
     * Pin requests pile up here through addDadoSolicitaPin until resetParms replaces the Vector
     * with a new, empty one.
     */
    private Vector<DadoSolicitaPin> parmsPedido = new Vector<DadoSolicitaPin>();
    private String bufferGenericCommand = "";
    private String dadosRestantes;
    /**
     * novoValorTransacao and parcelaValorTransacao are longs that read 0 until set.
     */
    private long novoValorTransacao;
    private long parcelaValorTransacao;
    private boolean constaListaNegra;
    private boolean obrigaTransacaoOnline;
    private boolean reqPINTabelasServTEF;
    private boolean gerencRisco;
    private String termFloorLimit;
    private int targetPercBiasedRandomSelection;
    private String thresholdValueBiasedRandomSelection;
    private int maxTargetPerc;
    private String tags;
    private String tagsOpt;
    private int comunicacaoHost;
    private int tipoEmissor;
    private String authRespCode = "";
    private String campo55 = "";

    /**
     * The abstract methods are the driver's part: each concrete pin pad implements them, and those
     * that declare ExcecaoPerifericos may throw it.
     */
    public abstract boolean isBibliotecaEMV();

    public abstract boolean isLeitura();

    public abstract void setMsgDisplay(String msg) throws ExcecaoPerifericos;

    public abstract String getKey();

    public abstract String getDUKPT(int tipoDaCriptografia, int indiceChaveMestra) throws ExcecaoPerifericos;

    public abstract String getTimeStampTabelas(int tabela) throws ExcecaoPerifericos;

    public abstract void removeCard(String msg) throws ExcecaoPerifericos;

    public abstract SaidaFinishChipEMV finishChip() throws ExcecaoPerifericos;

    public abstract SaidaGetInfoEMV getInfo() throws ExcecaoPerifericos;

    public abstract SaidaGetInfoVisanetEMV getInfoVisanet() throws ExcecaoPerifericos;

    public abstract SaidaGetInfoRedecardEMV getInfoRedecard() throws ExcecaoPerifericos;

    public abstract DadosGetInfoRedeEMV getInfoRedeEMV(int selectRede) throws ExcecaoPerifericos;

    public abstract int changeParameter(String parm) throws ExcecaoPerifericos;

    /**
     * Habilita o pin pad para a leitura indicada (ver {@link #cmdLeitura}).
     */
    public void habilita(int cmd) throws ExcecaoPerifericos {
        // cmdLeitura is stored before habilita() runs, so anything habilita() reads sees the new
        // mode. Calling habilita() directly leaves whatever value the previous call set.
        cmdLeitura = cmd;
        habilita();
    }

    public void addDadoSolicitaPin(DadoSolicitaPin dado) {
        // Appends to the current Vector. Insertion order is kept and duplicates are not filtered
        // out.
        parmsPedido.add(dado);
    }

    public Vector<DadoSolicitaPin> getParmsPedido() {
        // Returns the live Vector, not a copy, so a caller adding to it changes the pending
        // requests.
        return parmsPedido;
    }

    /** Descarta os pedidos de senha ja montados. */
    public void resetParms() {
        // Assigns a new Vector instead of clearing the old one, so a Vector obtained earlier from
        // getParmsPedido keeps its old entries.
        parmsPedido = new Vector<DadoSolicitaPin>();
    }

    public void lancaEventoMensagem(PinEMV referencia, String mensagem) {
        // The event source is referencia, which need not be this instance.
        eventoOcorrido(new EventoMensagem(referencia, mensagem));
    }

    public void lancaEventoPin(PinEMV referencia, boolean cancelado, boolean erro, int retorno,
            int tipoCriptografia, SaidaGetPinEMV saida) {
        // With no SaidaGetPinEMV, the event carries only the status values. With one, it also
        // carries the encrypted pin and the key serial number read from it.
        if (saida == null) {
            eventoOcorrido(new EventoPinEMV(referencia, cancelado, erro, retorno, tipoCriptografia));
        } else {
            eventoOcorrido(new EventoPinEMV(referencia, cancelado, erro, retorno, tipoCriptografia,
                    saida.getPinCriptografado(), saida.getKeySerialNumber()));
        }
    }

    public void lancaEventoKey(PinEMV referencia, boolean cancelado, boolean erro, int retorno) {
        // Uses the tipoCriptografia field rather than a parameter, so setTipoCriptografia must run
        // first for the event to carry the intended value; otherwise it carries 0.
        eventoOcorrido(new EventoPinEMV(referencia, cancelado, erro, retorno, tipoCriptografia));
    }

    public void lancaEventoGenericCommand(PinEMV referencia, boolean cancelado, boolean erro, int retorno,
            SaidaGenericCmdEMV saida) {
        // saida must not be null, because its response buffer is read directly. The pin slot of
        // the event gets an empty string and the key serial number gets null.
        eventoOcorrido(new EventoPinEMV(referencia, cancelado, erro, retorno, tipoCriptografia, "", null,
                saida.getBufferResposta()));
    }

    public void lancaEventoLeituraChip(PinEMV referencia, boolean cancelado, boolean erro, int retorno,
            int tipoCriptografia, SaidaGoOnChipEMV saida) {
        // A null SaidaGoOnChipEMV gives an event with status only. Otherwise every chip result,
        // from the approval status through campo55 and dadosRestantes, is copied in the positional
        // order of the EventoPinEMV constructor, so the two must be kept in step.
        if (saida == null) {
            eventoOcorrido(new EventoPinEMV(referencia, cancelado, erro, retorno, tipoCriptografia));
        } else {
            eventoOcorrido(new EventoPinEMV(referencia, cancelado, erro, retorno, tipoCriptografia,
                    saida.getStatusAprovacaoTransacao(), saida.getRequerAssinaturaPapel(),
                    saida.getPinVerificadoOffline(), saida.getNumApresentacoesInvalidasPinOff(),
                    saida.getPinOfflineBloqueado(), saida.getPinCapturadoVerificacaoOnline(),
                    saida.getPinCapturado(), saida.getKeySerialNumberKeyCounter(), saida.getCampo55(),
                    saida.getDadosRestantes()));
        }
    }

    /**
     * Plain accessors for the parameters that callers set before a leitura. None of them validates
     * or copies its value.
     */
    public String getMsgPrompt() { return msgPrompt; }
    public void setMsgPrompt(String msgPrompt) { this.msgPrompt = msgPrompt; }
    public String getWorkingKey() { return workingKey; }
    public void setWorkingKey(String workingKey) { this.workingKey = workingKey; }
    public int getTipoCriptografia() { return tipoCriptografia; }
    public void setTipoCriptografia(int tipoCriptografia) { this.tipoCriptografia = tipoCriptografia; }
    public int getIndiceMasterKey() { return indiceMasterKey; }
    public void setIndiceMasterKey(int indiceMasterKey) { this.indiceMasterKey = indiceMasterKey; }
    public String getNumeroCartao() { return numeroCartao; }
    public void setNumeroCartao(String numeroCartao) { this.numeroCartao = numeroCartao; }
    public String getNumeroCartaoCripto() { return numeroCartaoCripto; }
    public void setNumeroCartaoCripto(String numeroCartaoCripto) { this.numeroCartaoCripto = numeroCartaoCripto; }
    public String getBufferGenericCommand() { return bufferGenericCommand; }
    public void setBufferGenericCommand(String bufferGenericCommand) { this.bufferGenericCommand = bufferGenericCommand; }
    public String getDadosRestantes() { return dadosRestantes; }
    public void setDadosRestantes(String dadosRestantes) { this.dadosRestantes = dadosRestantes; }
    public long getNovoValorTransacao() { return novoValorTransacao; }
    public void setNovoValorTransacao(long novoValorTransacao) { this.novoValorTransacao = novoValorTransacao; }
    public long getParcelaValorTransacao() { return parcelaValorTransacao; }
    public void setParcelaValorTransacao(long parcelaValorTransacao) { this.parcelaValorTransacao = parcelaValorTransacao; }
    public boolean getConstaListaNegra() { return constaListaNegra; }
    public void setConstaListaNegra(boolean constaListaNegra) { this.constaListaNegra = constaListaNegra; }
    public boolean getObrigaTransacaoOnline() { return obrigaTransacaoOnline; }
    public void setObrigaTransacaoOnline(boolean obrigaTransacaoOnline) { this.obrigaTransacaoOnline = obrigaTransacaoOnline; }
    public boolean getReqPINTabelasServTEF() { return reqPINTabelasServTEF; }
    public void setReqPINTabelasServTEF(boolean reqPINTabelasServTEF) { this.reqPINTabelasServTEF = reqPINTabelasServTEF; }
    public boolean getGerencRisco() { return gerencRisco; }
    public void setGerencRisco(boolean gerencRisco) { this.gerencRisco = gerencRisco; }
    public String getTermFloorLimit() { return termFloorLimit; }
    public void setTermFloorLimit(String termFloorLimit) { this.termFloorLimit = termFloorLimit; }
    public int getTargetPercBiasedRandomSelection() { return targetPercBiasedRandomSelection; }
    public void setTargetPercBiasedRandomSelection(int v) { this.targetPercBiasedRandomSelection = v; }
    public String getThresholdValueBiasedRandomSelection() { return thresholdValueBiasedRandomSelection; }
    public void setThresholdValueBiasedRandomSelection(String v) { this.thresholdValueBiasedRandomSelection = v; }
    public int getMaxTargetPerc() { return maxTargetPerc; }
    public void setMaxTargetPerc(int maxTargetPerc) { this.maxTargetPerc = maxTargetPerc; }
    public String getTags() { return tags; }
    public void setTags(String tags) { this.tags = tags; }
    public String getTagsOpt() { return tagsOpt; }
    public void setTagsOpt(String tagsOpt) { this.tagsOpt = tagsOpt; }
    public int getComunicacaoHost() { return comunicacaoHost; }
    public void setComunicacaoHost(int comunicacaoHost) { this.comunicacaoHost = comunicacaoHost; }
    public int getTipoEmissor() { return tipoEmissor; }
    public void setTipoEmissor(int tipoEmissor) { this.tipoEmissor = tipoEmissor; }
    public String getAuthRespCode() { return authRespCode; }
    public void setAuthRespCode(String authRespCode) { this.authRespCode = authRespCode; }
    public String getCampo55() { return campo55; }
    public void setCampo55(String campo55) { this.campo55 = campo55; }
}

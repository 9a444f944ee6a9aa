/*
 * Reads a PIN in three steps: habilitaPin enables PIN entry, leituraPin reads it, and a
 * MicDesabilitaPIN action chosen by the outcome disables entry and sets the final state.
 * USERCANCEL_RETRY loops back to habilitaPin for another attempt. A cancel ends in
 * STATE_USER_CANCEL_INTERNAL and a read error in STATE_ERROR. Encryption settings, per-PIN request
 * data and the capture flag come from the constructor. The title, read type, pressed function key
 * and contingency choice are mutable fields exposed through ILeituraPin.
 */
package com.fensaro.ctfclient.operacoes.action.processleituracartao;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.entrada.ILeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesabilitaPIN;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicHabilitaPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraPin;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ProcessLeituraPin extends Process implements
        ILeituraPin {

    private static final Logger logger = LogManager
            .getLogger(CTFClientCore.class);

    /**
     * Defaults to 0 until setTeclaFuncaoPressionada records a key.
     */
    private int teclaFuncaoPressionada;

    /**
     * Starts false and can be changed through setUtilizarChaveContingencia, unlike
     * possuiChaveContingencia, which is fixed at construction.
     */
    private boolean utilizarChaveContingencia;

    /**
     * Holds an empty title until setTituloAguardaPin is called.
     */
    private String tituloAguardaPin = "";

    /**
     * The read type defaults to 2 until setTipoLeituraPin replaces it.
     */
    private int tipoLeituraPin = 2;

    /**
     * Set by the constructor argument, and no setter changes it after construction.
     */
    private boolean capturaSenha = false;

    private Criptografia criptografia;

    /**
     * Stores the caller's array reference, and getDadosSolicitaPin returns that same array.
     */
    private DadoSolicitaPin[] dadoSolicitaPins;
    
    private boolean possuiChaveContingencia;

    /**
     * criptografia may be null here, because the constructor checks it before logging and writes
     * <null> placeholders instead of calling its getters.
     */
    public ProcessLeituraPin(Criptografia criptografia,
            DadoSolicitaPin[] dadoSolicitaPins, boolean capturaSenha,
            boolean possuiChaveContingencia) {
        this.criptografia = criptografia;
        this.dadoSolicitaPins = dadoSolicitaPins;
        this.capturaSenha = capturaSenha;
        this.possuiChaveContingencia = possuiChaveContingencia;
        if (criptografia != null) {
            logger.info("Criptografia: Modo: " + criptografia.getModoCriptografia()
                + ", Índice: " + criptografia.getIndiceMasterKey());
        } else {
            logger.info("Criptografia: Modo: <null>, Índice: <null>");
        }
    }

    @Override
    public void initialize() {
        setKey("100");
        setDescription("Leitura do PIN");

        Action habilitaPinPadAction = new Action("habilitaPin",
                MicHabilitaPin.class);
        habilitaPinPadAction.addActionForward(new ActionForward("SUCESS",
                "leituraPin"));
        habilitaPinPadAction.addActionForward(new ActionForward("ERRO",
                STATE_ERROR));

        addAction(habilitaPinPadAction);

        Action leituraPinAction = new Action("leituraPin", MicLeituraPin.class);
        leituraPinAction.addActionForward(new ActionForward("SUCESS",
                "desabilitaPin"));
        leituraPinAction.addActionForward(new ActionForward("USERCANCEL",
                "desabilitaPinUserCancel"));
        // USERCANCEL_RETRY skips disabling and restarts from habilitaPin, so entry is enabled
        // again for a new attempt.
        leituraPinAction.addActionForward(new ActionForward("USERCANCEL_RETRY",
                "habilitaPin"));
        leituraPinAction.addActionForward(new ActionForward("ERRO",
                "desabilitaErroPin"));

        addAction(leituraPinAction);

        // Both results of the disable lead to STATE_ERROR because the read has already failed.
        Action desabilitaErroPin = new Action("desabilitaErroPin",
                MicDesabilitaPIN.class);
        desabilitaErroPin.addActionForward(new ActionForward("SUCESS",
                STATE_ERROR));
        desabilitaErroPin.addActionForward(new ActionForward("ERRO",
                STATE_ERROR));

        addAction(desabilitaErroPin);

        // A read that succeeded still ends in STATE_ERROR if disabling PIN entry reports ERRO.
        Action desabilitaPinPadAction = new Action("desabilitaPin",
                MicDesabilitaPIN.class);
        desabilitaPinPadAction.addActionForward(new ActionForward("SUCESS",
                STATE_SUCESS));
        desabilitaPinPadAction.addActionForward(new ActionForward("ERRO",
                STATE_ERROR));

        addAction(desabilitaPinPadAction);

        // A user cancel during entry is reported as STATE_USER_CANCEL_INTERNAL rather than
        // STATE_USER_CANCEL.
        Action desabilitaPinUserCancel = new Action("desabilitaPinUserCancel",
                MicDesabilitaPIN.class);
        desabilitaPinUserCancel.addActionForward(new ActionForward("SUCESS",
                STATE_USER_CANCEL_INTERNAL));

        addAction(desabilitaPinUserCancel);

        setStartKeyAction("habilitaPin");
    }

    @Override
    public Criptografia getCriptografia() {
        return criptografia;
    }

    @Override
    public DadoSolicitaPin[] getDadosSolicitaPin() {
        return dadoSolicitaPins;
    }

    @Override
    public void setCriptografia(Criptografia criptografia) {
        this.criptografia = criptografia;
    }

    @Override
    public void setTituloAguardaPin(String tituloAguardaPin) {
        this.tituloAguardaPin = tituloAguardaPin;
    }

    @Override
    public String getTituloAguardaPin() {
        return tituloAguardaPin;
    }

    @Override
    public void setTipoLeituraPin(int tipoLeituraPin) {
        this.tipoLeituraPin = tipoLeituraPin;
    }

    @Override
    public int getTipoLeituraPin() {
        return tipoLeituraPin;
    }

    @Override
    public int getTeclaFuncaoPressionada() {
        return teclaFuncaoPressionada;
    }

    @Override
    public void setTeclaFuncaoPressionada(int teclaFuncaoPressionada) {
        this.teclaFuncaoPressionada = teclaFuncaoPressionada;
    }

    @Override
    public boolean isCapturaSenha() {
        return capturaSenha;
    }

    @Override
    public boolean isPossuiChaveContingencia() {
        return possuiChaveContingencia;
    }
    
    @Override
    public void setUtilizarChaveContingencia(boolean utilizarChaveContingencia) {
        this.utilizarChaveContingencia = utilizarChaveContingencia;
    }
    
    @Override
    public boolean isUtilizarChaveContingencia() {
        return utilizarChaveContingencia;
    }

    public boolean isCartaoTransacaoGenerica() {
        return false;
    }
}

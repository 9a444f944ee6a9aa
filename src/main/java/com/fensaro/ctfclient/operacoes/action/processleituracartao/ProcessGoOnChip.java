/*
 * Drives a Go On Chip card read in three phases: habilitaGoOnChip enables the reader,
 * leituraGoOnChip reads, and one of four MicDesabilitaGoOnChip actions disables it again. The read
 * result picks which disable action runs, and that action sets the final state. Success, user
 * cancel, internal cancel and error therefore each pass through a disable step, and only
 * ERROR_FALLBACK ends straight in STATE_ERROR. Encryption settings, the two amounts and the
 * contingency-key flag are given at construction and exposed through IleituraGoOnChip, along with
 * a last PIN error code that can be recorded and read back.
 */
package com.fensaro.ctfclient.operacoes.action.processleituracartao;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.entrada.IleituraGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesabilitaGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicHabilitaGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraGoOnChip;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import java.math.BigDecimal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ProcessGoOnChip extends Process implements
        IleituraGoOnChip {

    /**
     * Kept as a public constant so the key set in initialize can be referenced from outside the
     * class.
     */
    public static final String KEY = "101";

    private static final Logger logger = LogManager
            .getLogger(CTFClientCore.class);

    /**
     * Starts at 0 and changes only through setLastErrorCode.
     */
    private int ultimoCodigoErroPin = 0;
    private Criptografia criptografia;
    private BigDecimal valorTotal;
    private BigDecimal valorSaque;

    private boolean possuiChaveContingencia;

    /**
     * criptografia must not be null, because the log line below calls its getters, and a null
     * argument throws NullPointerException during construction. valorTotal and valorSaque are
     * stored as given, without checks.
     */
    public ProcessGoOnChip(Criptografia criptografia,
                           BigDecimal valorTotal, BigDecimal valorSaque,
                           boolean possuiChaveContingencia) {
        this.criptografia = criptografia;
        this.valorTotal = valorTotal;
        this.valorSaque = valorSaque;
        this.possuiChaveContingencia = possuiChaveContingencia;
        logger.info("Criptografia: Modo: " + criptografia.getModoCriptografia()
                + ", Índice: " + criptografia.getIndiceMasterKey());
    }

    @Override
    public void initialize() {

        setKey(KEY);

        Action habilitaGoOnChipAction = new Action("habilitaGoOnChip",
                MicHabilitaGoOnChip.class);
        habilitaGoOnChipAction.addActionForward(new ActionForward("SUCESS",
                "leituraGoOnChip"));
        habilitaGoOnChipAction.addActionForward(new ActionForward("ERRO",
                STATE_ERROR));

        addAction(habilitaGoOnChipAction);

        Action leituraGoOnChipAction = new Action("leituraGoOnChip",
                MicLeituraGoOnChip.class);
        leituraGoOnChipAction.addActionForward(new ActionForward("SUCESS",
                "desabilitaGoOnChipSucess"));
        leituraGoOnChipAction.addActionForward(new ActionForward("USERCANCEL",
                "desabilitaGoOnChipUserCancel"));
        leituraGoOnChipAction.addActionForward(new ActionForward("USERCANCEL_INTERNAL",
                "desabilitaGoOnChipUserCancelInternal"));
        leituraGoOnChipAction.addActionForward(new ActionForward("ERRO",
                "desabilitaGoOnChipErro"));
        // ERROR_FALLBACK is the one read result that skips the disable step and goes directly to
        // STATE_ERROR.
        leituraGoOnChipAction.addActionForward(new ActionForward("ERROR_FALLBACK",
                STATE_ERROR));

        addAction(leituraGoOnChipAction);

        Action desabilitaGoOnChipSucess = new Action("desabilitaGoOnChipSucess",
                MicDesabilitaGoOnChip.class);
        desabilitaGoOnChipSucess.addActionForward(new ActionForward("SUCESS",
                STATE_SUCESS));
        desabilitaGoOnChipSucess.addActionForward(new ActionForward("ERRO",
                STATE_ERROR));

        addAction(desabilitaGoOnChipSucess);

        // The same class is registered under separate names because the state reached after
        // disabling depends on why the read stopped. Here both results of the disable end as
        // STATE_USER_CANCEL, so a failed disable does not turn a cancel into an error.
        Action desabilitaGoOnChipUserCancel = new Action("desabilitaGoOnChipUserCancel",
                MicDesabilitaGoOnChip.class);
        desabilitaGoOnChipUserCancel.addActionForward(new ActionForward("SUCESS",
                STATE_USER_CANCEL));
        desabilitaGoOnChipUserCancel.addActionForward(new ActionForward("ERRO",
                STATE_USER_CANCEL));

        addAction(desabilitaGoOnChipUserCancel);

        // An internal cancel keeps its own final state, STATE_USER_CANCEL_INTERNAL, separate from
        // a user cancel.
        Action desabilitaGoOnChipUserCancelInternal = new Action("desabilitaGoOnChipUserCancelInternal",
                MicDesabilitaGoOnChip.class);
        desabilitaGoOnChipUserCancelInternal.addActionForward(new ActionForward("SUCESS",
                STATE_USER_CANCEL_INTERNAL));

        addAction(desabilitaGoOnChipUserCancelInternal);

        // Both outcomes give STATE_ERROR because the read has already failed, so the disable
        // result does not change the outcome.
        Action desabilitaGoOnChipErro = new Action("desabilitaGoOnChipErro",
                MicDesabilitaGoOnChip.class);
        desabilitaGoOnChipErro.addActionForward(new ActionForward("SUCESS",
                STATE_ERROR));
        desabilitaGoOnChipErro.addActionForward(new ActionForward("ERRO",
                STATE_ERROR));

        addAction(desabilitaGoOnChipErro);

        setStartKeyAction("habilitaGoOnChip");
    }

    @Override
    public Criptografia getCriptografia() {
        return criptografia;
    }

    @Override
    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    @Override
    public BigDecimal getValorSaque() {
        return valorSaque;
    }

    @Override
    public void setCriptografia(Criptografia criptografia) {
        this.criptografia = criptografia;
    }

    @Override
    public int getLastErrorCode() {
        return ultimoCodigoErroPin;
    }

    @Override
    public void setLastErrorCode(int ultimoCodigoErroPin) {
        this.ultimoCodigoErroPin = ultimoCodigoErroPin;
    }

    @Override
    public boolean isPossuiChaveContingencia() {
        return possuiChaveContingencia;
    }
}

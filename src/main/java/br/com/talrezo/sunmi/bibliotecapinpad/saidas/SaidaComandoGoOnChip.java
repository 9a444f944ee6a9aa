/*
 * Carries the outcome of EMV chip processing: the operation return code, the EMV decision, how the
 * PIN was captured, the signature and on-device cardholder verification flags, and the encrypted
 * PIN, KSN and EMV data bytes. Each field is written by its informa setter and read by its obtem
 * getter. Nothing ties the fields together, so the caller must set values that agree with each
 * other.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

public class SaidaComandoGoOnChip {
    public enum ResultadoProcessamentoEMV{
        TRANSACAO_APROVADA_OFFLINE,
        TRANSACAO_NEGADA_OFFLINE,
        TRANSACAO_REQUER_APROVACAO_ONLINE
    }

    public enum ModoCapturaPIN{
        PIN_NAO_CAPTURADO,
        PIN_VERIFICADO_OFFLINE,
        PIN_DEVE_SER_VERIFICADO_ONLINE
    }

    private CodigosRetorno resultadoOperacao;

    private ResultadoProcessamentoEMV resultadoProcessamentoEMV;

    /**
     * Both booleans default to false until their setters run, so an unset flag reads as no paper
     * signature and no on-device verification.
     */
    private boolean deveColetarAssinatura;

    private ModoCapturaPIN modoCapturaPIN;

    private boolean verificacaoEfetuadaDispositivo;

    private byte []pinCriptografado;

    private byte[] ksn;

    private byte[] dadosEMV;

    @NonNull
    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    @NonNull
    public ResultadoProcessamentoEMV obtemResultadoProcessamentoEMV() {
        return resultadoProcessamentoEMV;
    }

    public boolean deveColetarAssinaturaPapel(){
        return this.deveColetarAssinatura;
    }

    @NonNull
    public ModoCapturaPIN obtemModoCapturaPIN() {
        return modoCapturaPIN;
    }

    public boolean verificacaoPortadorDispositivo(){
        return verificacaoEfetuadaDispositivo;
    }

    /**
     * The three byte arrays are nullable and stay null unless their setters are called.
     */
    @Nullable
    public byte[] obtemPinCriptografado() {
        return pinCriptografado;
    }

    @Nullable
    public byte[] obtemKsn() {
        return ksn;
    }

    @Nullable
    public byte[] obtemDadosEMV() {
        return dadosEMV;
    }

    public void informaResultadoOperacao(@NonNull CodigosRetorno resultadoOperacao){
        this.resultadoOperacao = resultadoOperacao;
    }

    public void informaResultadoProcessamentoEMV(@NonNull ResultadoProcessamentoEMV resultadoProcessamentoEMV){
        this.resultadoProcessamentoEMV = resultadoProcessamentoEMV;
    }

    public void informaDeveColetarAssinatura(boolean deveColetarAssinatura){
        this.deveColetarAssinatura = deveColetarAssinatura;
    }

    public void informaModoCapturaPIN(@NonNull ModoCapturaPIN modoCapturaPIN){
        this.modoCapturaPIN = modoCapturaPIN;
    }

    public void informaPinCriptografado(@NonNull byte[] pinCriptografado){
        this.pinCriptografado = pinCriptografado;
    }

    public void informaKsn(@NonNull byte[] ksn){
        this.ksn = ksn;
    }

    public void informaDadosEMV(@NonNull byte[] dadosEMV){
        this.dadosEMV = dadosEMV;
    }

    /**
     * This setter writes the field verificacaoEfetuadaDispositivo, which
     * verificacaoPortadorDispositivo reads back.
     */
    public void informaVerificacaoPortadorDispositivo(boolean verificacaoPortadorDispositivo){
        this.verificacaoEfetuadaDispositivo = verificacaoPortadorDispositivo;
    }
}

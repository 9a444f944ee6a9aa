/*
 * PIN-entry event for an EMV PIN pad. To the base EventoPin it adds chip verification results
 * (approval status, signature and offline PIN flags, invalid attempt count), the DUKPT key serial
 * number, campo55, remaining data and a generic command response. The constructors chain: the
 * five-argument one passes an empty password, the six-argument one calls the superclass with the
 * password and its length, and the seven- and eight-argument ones add the DUKPT serial and then
 * the generic response. Only the fifteen-argument constructor sets the verification fields,
 * campo55 and dadosRestantes; events built by the others leave them false, 0, the null character
 * or null.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.EventoPin;

public class EventoPinEMV extends EventoPin
{
    private static final long serialVersionUID = 1L;
    private char statusAprovacaoTransacao;
    private boolean requerAssinaturaPapel;
    private boolean pinVerificadoOffline;
    private int numApresentacoesInvalidasPinOff;
    private boolean pinOfflineBloqueado;
    private boolean pinCapturadoVerificacaoOnline;
    private String keySerialNumberKeyCounter;
    private String numSerieChaveDUKPT;
    private String campo55;
    private String dadosRestantes;
    private String bufferRespostaGenericCommand;
    
    public EventoPinEMV(final PinEMV periferico, final boolean isCanceled, final boolean isProcessed, final int returnCode, final int errorCode,
            final char statusAprovacaoTransacao, final boolean requerAssinaturaPapel, final boolean pinVerificadoOffline,
            final int numApresentacoesInvalidasPinOff, final boolean pinOfflineBloqueado, final boolean pinCapturadoVerificacaoOnline,
            final String transactionPassword, final String numSerieChaveDUKPT, final String campo55, String dadosRestantes)
    {
        // A null password is accepted here and passed with length 0; a four-digit PIN would pass
        // length 4.
        super(periferico, transactionPassword, transactionPassword == null ? 0 : transactionPassword.length(), isCanceled, isProcessed,
                returnCode, errorCode);

        this.statusAprovacaoTransacao = statusAprovacaoTransacao;
        this.requerAssinaturaPapel = requerAssinaturaPapel;
        this.pinVerificadoOffline = pinVerificadoOffline;
        this.numApresentacoesInvalidasPinOff = numApresentacoesInvalidasPinOff;
        this.pinOfflineBloqueado = pinOfflineBloqueado;
        this.pinCapturadoVerificacaoOnline = pinCapturadoVerificacaoOnline;

        this.numSerieChaveDUKPT = numSerieChaveDUKPT;

        this.campo55 = campo55;
        this.dadosRestantes = dadosRestantes;

    }

    /*
     * EventoPinEMV - Evento de senha com a resposta de um comando generico
     * 
     * @isCanceled - Verifica se o evento cancelado
     * 
     * @isProcessed - Verifica se o evento processado
     * 
     * @transactionPassword - senha do pin
     * 
     * @bufferRespostaGenericCommand - String com o resultado do comando generico
     */
    public EventoPinEMV(final PinEMV periferico, final boolean isCanceled, final boolean isProcessed, final int returnCode, final int errorCode,
            final String transactionPassword, final String numSerieChaveDUKPT, final String bufferRespostaGenericCommand)
    {
        // Runs the seven-argument constructor first, so the DUKPT serial is set before the generic
        // response buffer is stored.
        this(periferico, isCanceled, isProcessed, returnCode, errorCode, transactionPassword, numSerieChaveDUKPT);

        this.bufferRespostaGenericCommand = bufferRespostaGenericCommand;

    }

    /*
     * EventoPinEMV - Evento de senha com o numero serial da chave DUKPT
     * 
     * @isCanceled - Verifica se o evento cancelado
     * 
     * @isProcessed - Verifica se o evento processado
     * 
     * @transactionPassword - senha do pin
     * 
     * @numSerieChaveDUKPT - Numero serial da chave DUKPT
     */
    public EventoPinEMV(final PinEMV periferico, final boolean isCanceled, final boolean isProcessed, final int returnCode, final int errorCode,
            final String transactionPassword, final String numSerieChaveDUKPT)
    {
        // Chains into the six-argument constructor, then records the DUKPT serial; the EMV
        // verification fields stay at their defaults.
        this(periferico, isCanceled, isProcessed, returnCode, errorCode, transactionPassword);

        this.numSerieChaveDUKPT = numSerieChaveDUKPT;

    }

    public EventoPinEMV(final PinEMV periferico, final boolean isCanceled, final boolean isProcessed, final int returnCode, final int errorCode,
            final String transactionPassword)
    {
        // Reads the password length directly, so unlike the fifteen-argument constructor this path
        // needs a non-null password. The five-argument constructor passes "" to get length 0.
        super(periferico, transactionPassword, transactionPassword.length(), isCanceled, isProcessed, returnCode, errorCode);
    }

    public EventoPinEMV(final PinEMV periferico, final boolean isCanceled, final boolean isProcessed, final int returnCode, final int errorCode)
    {
        this(periferico, isCanceled, isProcessed, returnCode, errorCode, "");
    }

    public String getNumeroSerieChaveDUKPT()
    {
        return this.numSerieChaveDUKPT;
    }

    public char getStatusAprovacaoTransacao()
    {
        return statusAprovacaoTransacao;
    }

    public boolean getRequerAssinaturaPapel()
    {
        return requerAssinaturaPapel;
    }

    public boolean getPinVerificadoOffline()
    {
        return pinVerificadoOffline;
    }

    public int getNumApresentacoesInvalidasPinOff()
    {
        return numApresentacoesInvalidasPinOff;
    }

    public boolean getPinOfflineBloqueado()
    {
        return pinOfflineBloqueado;
    }

    public boolean getPinCapturadoVerificacaoOnline()
    {
        return pinCapturadoVerificacaoOnline;
    }

    public String getKeySerialNumberKeyCounter()
    {
        return this.keySerialNumberKeyCounter;
    }

    public String getCampo55()
    {
        return campo55;
    }

    public String getDadosRestantes()
    {
        return dadosRestantes;
    }

    public String getBufferRespostaGenericCommand()
    {
        return this.bufferRespostaGenericCommand;
    }

    /**
     * This is the only setter: the generic command response can be replaced after construction,
     * while every other field is fixed by the constructor.
     */
    public void setBufferRespostaGenericCommand(String bufferRespostaGenericCommand)
    {
        this.bufferRespostaGenericCommand = bufferRespostaGenericCommand;
    }

}

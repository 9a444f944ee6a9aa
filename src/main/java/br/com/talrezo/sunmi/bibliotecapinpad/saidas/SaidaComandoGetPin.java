/*
 * Holds the result of a PIN capture: an operation return code, the encrypted PIN block and an
 * optional KSN. Each field is filled through its informa setter and read back through its obtem
 * getter.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

public class SaidaComandoGetPin {

    private CodigosRetorno resultadoOperacao;

    private byte []pinCriptografado;

    private byte[] KSN;

    @NonNull
    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    @NonNull
    public byte[] obtemPinCriptografado() {
        return pinCriptografado;
    }

    /**
     * The KSN stays null until informaKSN is called.
     */
    @Nullable
    public byte[] obtemKSN() {
        return KSN;
    }

    public void informaResultadoOperacao(@NonNull CodigosRetorno resultadoOperacao){
        this.resultadoOperacao = resultadoOperacao;
    }

    public void informaPinCriptografado(@NonNull byte[] pinCriptografado){
        this.pinCriptografado = pinCriptografado;
    }

    public void informaKSN(@NonNull byte[] KSN){
        this.KSN = KSN;
    }
}

package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetPin;

/**
 * Classe utilizada para a configuração do comando GetPin.
 */
public class EntradaComandoGetPin {

    /**
     * All fields are set once in the constructor and have no setters.
     */
    private ModoCriptografia modoCriptografia;
    private int indiceChave;
    private byte[] workingKey;
    private String pan;
    private String mensagemPin;

    /**
     * Inicializa o construtor do objeto EntradaComandoGetPin.
     *
     * @param modoCriptografia Indica o modo de criptografia a ser utilizado.
     * @param indiceChave      Representa o índice da chave a ser utilizada na criptografia, se o modo criptografia não for Triple DES Working Key.
     * @param workingKey       Representa a chave usada na criptografia, se o modo de criptografia for Triple DES Working Key.
     * @param pan              Representa os números do cartão (PAN).
     * @param mensagemPin      Representa a mensagem para solicitar o PIN.
     * @see ModoCriptografia
     */
    public EntradaComandoGetPin(@NonNull ModoCriptografia modoCriptografia, int indiceChave, @Nullable byte[] workingKey, @NonNull String pan, @NonNull String mensagemPin) {
        // Both indiceChave and workingKey are always passed. Per the docs, only one of them
        // applies, chosen by modoCriptografia, and nothing here checks that pairing. workingKey
        // may be null.
        this.modoCriptografia = modoCriptografia;
        this.indiceChave = indiceChave;
        // The array is kept by reference, not copied, so changes the caller makes afterwards are
        // seen through obtemWorkingKey.
        this.workingKey = workingKey;
        // Stored as given, with no check on its format or length.
        this.pan = pan;
        this.mensagemPin = mensagemPin;
    }

    /**
     * Obtém o modo de criptografia a ser utilizado.
     *
     * @return Retorna o modo de criptografia a ser utilizado.
     */
    @NonNull
    public ModoCriptografia obtemModoCriptografia() {
        return modoCriptografia;
    }

    /**
     * Obtém o índice da chave a ser utilizada na criptografia, se o modo criptografia não for
     * Triple DES Working Key.
     *
     * @return Retorna o índice da chave a ser utilizada na criptografia, se o modo criptografia não
     * for Triple DES Working Key.
     */
    public int obtemIndiceChave() {
        return indiceChave;
    }

    /**
     * Obtém a chave usada na criptografia, se o modo de criptografia for Triple DES Working Key.
     *
     * @return Retorna a chave usada na criptografia, se o modo de criptografia for Triple DES
     * Working Key.
     */
    @Nullable
    public byte[] obtemWorkingKey() {
        return workingKey;
    }

    /**
     * Obtém os números do cartão (PAN).
     *
     * @return Retorna os números do cartão (PAN).
     */
    @NonNull
    public String obtemPan() {
        return pan;
    }

    /**
     * Obtém a mensagem para solicitar o PIN.
     *
     * @return Retorna a mensagem para solicitar o PIN.
     */
    @NonNull
    public String obtemMensagemPin() {
        return mensagemPin;
    }

    /**
     * Interface para callback do comando GetPin.
     */
    public interface GetPinCallback {

        /**
         * Método de retorno do encerramento do comando GetPin ao utilizador da biblioteca.
         *
         * @param saida Instância da classe {@link SaidaComandoGetPin}.
         * @see SaidaComandoGetPin
         */
        void comandoGetPinEncerrado(SaidaComandoGetPin saida);
    }
}

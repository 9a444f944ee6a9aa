package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoEncryptBuffer;

/**
 * Classe utilizada para a configuração do comando EncryptBuffer.
 */
public class EntradaComandoEncryptBuffer {

    /**
     * These fields mirror the Builder's and are assigned only in the private constructor. With no
     * setters, an instance does not change after build, but its arrays are shared with the Builder
     * and the caller.
     */
    private byte[] blocoDados;
    private ModoCriptografia modoCriptografia;
    /**
     * This initializer is always overwritten by the constructor; the effective default comes from
     * the Builder field.
     */
    private boolean modoBlocoCBC = false;
    private VarianteDUKPT varianteDUKPT;
    private int indiceChave;
    private byte[] workingKey;
    private byte[] vetorInicializacaoCBC;

    /* Construtor privado utilizado pela classe interna Builder. */
    private EntradaComandoEncryptBuffer(@NonNull Builder builder) {
        // Each value is copied from the Builder when build runs. Later Builder calls do not reach
        // an already built instance, except through the arrays, which are shared by reference.
        this.blocoDados = builder.blocoDados;
        this.modoCriptografia = builder.modoCriptografia;
        this.modoBlocoCBC = builder.modoBlocoCBC;
        this.varianteDUKPT = builder.varianteDUKPT;
        this.indiceChave = builder.indiceChave;
        this.workingKey = builder.workingKey;
        this.vetorInicializacaoCBC = builder.vetorInicializacaoCBC;
    }

    /**
     * Obtem o conteúdo que será criptografado (bloco de dados).
     *
     * @return Retorna o conteúdo que será criptografado (bloco de dados).
     */
    @NonNull
    public byte[] obtemBlocoDados() {
        return blocoDados;
    }

    /**
     * Obtem o modo de criptografia a ser utilizado.
     *
     * @return Retorna o modo de criptografia a ser utilizado.
     */
    @NonNull
    public ModoCriptografia obtemModoCriptografia() {
        return modoCriptografia;
    }

    /**
     * Verifica se o modo de criptografia do tipo Bloco CBC está habilitado ou não.
     *
     * @return Retorna verdadeiro se o modo de criptografia do tipo Bloco CBC estiver habilitado e
     * falso caso contrário.
     */
    @Nullable
    public boolean modoBlocoCBC() {
        return modoBlocoCBC;
    }

    /**
     * Obtem a variante DUKPT a ser utilizada na criptografia.
     *
     * @return Retorna a variante DUKPT a ser utilizada na criptografia.
     */
    @Nullable
    public VarianteDUKPT obtemVarianteDUKPT() {
        return varianteDUKPT;
    }

    /**
     * Obtem o índice da chave a ser utilizada na criptografia, se o modo criptografia não for
     * Triple DES Working Key.
     *
     * @return Retorna o índice da chave a ser utilizada na criptografia, se o modo criptografia não
     * for Triple DES Working Key.
     */
    public int obtemIndiceChave() {
        return indiceChave;
    }

    /**
     * Obtem a chave usada na criptografia, se o modo de criptografia for Triple DES Working Key.
     *
     * @return Retorna a chave usada na criptografia, se o modo de criptografia for Triple DES
     * Working Key.
     */
    @Nullable
    public byte[] obtemWorkingKey() {
        return workingKey;
    }

    /**
     * Obtem a inicialização do vetor na primeira iteração, se o modo Bloco CBC estiver habilitado.
     *
     * @return Retorna a inicialização do vetor na primeira iteração, se o modo Bloco CBC estiver
     * habilitado.
     */
    @Nullable
    public byte[] obtemVetorInicializacaoCBC() {
        return vetorInicializacaoCBC;
    }

    /**
     * Enumerado das opções de variantes DUKPT a serem utilizadas na criptografia.
     */
    public enum VarianteDUKPT {
        /**
         * DAT3 is declared last, so ordinals do not follow the number in the name. VARIANTE_DAT4
         * has ordinal 2 and VARIANTE_DAT3 has ordinal 4.
         */
        VARIANTE_DAT1,
        VARIANTE_DAT2,
        VARIANTE_DAT4,
        VARIANTE_DAT5,
        VARIANTE_DAT3,
    }

    /**
     * Interface para callback do comando EncryptBuffer.
     */
    public interface EncryptBufferCallback {

        /**
         * Método de retorno do encerramento do comando EncryptBuffer ao utilizador da biblioteca.
         *
         * @param saida Instância da classe {@link SaidaComandoEncryptBuffer}.
         * @see SaidaComandoEncryptBuffer
         */
        void comandoEncryptBufferEncerrado(SaidaComandoEncryptBuffer saida);
    }

    /**
     * Classe interna utilizada para a configuração da classe {@link EntradaComandoEncryptBuffer}.
     *
     * <p>
     * Por padrão, o Modo Bloco CBC começa desabilitado, para habilitá-lo o utilizador deve invocar
     * o método informaModoBlocoCBC passando verdadeiro como parâmetro.
     *
     * <p>
     * Se o Modo Bloco CBC estiver habilitado, o utilizador deve informar o vetor que será utilizado
     * como base para a inicialização da primeira iteração do bloco de dados.
     *
     * @see EntradaComandoEncryptBuffer
     */
    public static class Builder {
        /**
         * Only blocoDados, modoCriptografia and indiceChave are set by the constructor. The other
         * fields keep null, false or 0 unless their informa methods are called.
         */
        private byte[] blocoDados;
        private ModoCriptografia modoCriptografia;
        private boolean modoBlocoCBC = false;
        private VarianteDUKPT varianteDUKPT;
        private int indiceChave;
        private byte[] workingKey;
        private byte[] vetorInicializacaoCBC;

        /**
         * Inicializa o construtor do objeto EntradaComandoEncryptBuffer.
         *
         * @param blocoDados          Representa o conteúdo que será criptografado (bloco de dados).
         * @param modoCriptografia    Indica o modo de criptografia a ser utilizado.
         * @param indiceChave         Representa o índice da chave a ser utilizada na criptografia,
         *                            se o modo criptografia não for Triple DES Working Key.
         * @see EntradaComandoEncryptBuffer
         * @see ModoCriptografia
         */
        public Builder(@NonNull byte[] blocoDados, @NonNull ModoCriptografia modoCriptografia,
                       int indiceChave) {
            this.blocoDados = blocoDados;
            this.modoCriptografia = modoCriptografia;
            // indiceChave is required even when the mode uses a working key. Per the docs it is
            // then not the key that applies, but it is still carried into the built object.
            this.indiceChave = indiceChave;
        }

        /**
         * Define se o modo de criptografia do tipo Bloco CBC está habilitado ou não.
         * <p>
         * Default: Desabilitado.
         *
         * @param modoBlocoCBC Indica se o modo de criptografia do tipo Bloco CBC está habilitado ou
         *                     não.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaModoBlocoCBC(boolean modoBlocoCBC) {
            // Only stores the flag. Enabling CBC neither requires nor checks
            // vetorInicializacaoCBC.
            this.modoBlocoCBC = modoBlocoCBC;
            return this;
        }

        /**
         * Define a variante DUKPT a ser utilizada na criptografia.
         *
         * @param varianteDUKPT Representa a variante DUKPT a ser utilizada na criptografia.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaVarianteDUKPT(VarianteDUKPT varianteDUKPT) {
            this.varianteDUKPT = varianteDUKPT;
            return this;
        }

        /**
         * Define a chave a ser utilizada na criptografia, se o modo de criptografia for
         * Triple DES Working Key.
         *
         * @param workingKey Representa a chave a ser utilizada na criptografia.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaWorkingKey(byte[] workingKey) {
            this.workingKey = workingKey;
            return this;
        }

        /**
         * Define a inicialização do vetor na primeira iteração, se o modo Bloco CBC estiver
         * habilitado.
         *
         * @param vetorInicializacaoCBC Representa a inicialização do vetor na primeira iteração, se
         *                              o modo Bloco CBC estiver habilitado.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaVetorInicializacaoCBC(byte[] vetorInicializacaoCBC) {
            this.vetorInicializacaoCBC = vetorInicializacaoCBC;
            return this;
        }

        /**
         * Gerar o objeto EntradaComandoEncryptBuffer já configurado através da classe interna
         * Builder.
         * <p>
         * Nota: Método necessário após a configuração do objeto por meio da classe interna Builder.
         *
         * @return Retorna uma nova instância da classe {@link EntradaComandoEncryptBuffer}.
         * @see EntradaComandoEncryptBuffer
         */
        public EntradaComandoEncryptBuffer build() {
            // No validation happens here, so combinations such as CBC enabled without a vector are
            // built as given. Each call returns a new instance that shares the same arrays.
            return new EntradaComandoEncryptBuffer(this);
        }
    }
}

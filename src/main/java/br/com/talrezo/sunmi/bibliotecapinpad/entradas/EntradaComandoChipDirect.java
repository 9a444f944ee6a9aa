package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoChipDirect;

/**
 * Classe utilizada para a configuração do comando ChipDirect.
 */
public class EntradaComandoChipDirect {

    /**
     * Only the slot and the operation are set by the constructor. The command, PIN block format
     * and PIN message stay null until their informa methods are called, which is why their getters
     * are nullable.
     */
    private IdentificadorSlotCartao identificadorSlotCartao;
    private Operacao operacao;
    private byte[] comandoCartao;
    private FormatoPinBlock formatoPinBlock;
    private String mensagemPin;

    /**
     * Inicializa o construtor do objeto EntradaComandoChipDirect.
     *
     * @param identificadorSlotCartao Representa o identificador do slot do smart card que será utilizado.
     * @param operacao                Indica o tipo de operação a ser executada.
     * @see IdentificadorSlotCartao
     * @see Operacao
     */
    public EntradaComandoChipDirect(@NonNull IdentificadorSlotCartao identificadorSlotCartao,
                                    @NonNull Operacao operacao) {
        this.identificadorSlotCartao = identificadorSlotCartao;
        this.operacao = operacao;
    }

    /**
     * Define o comando ISO 7816 a ser enviado ao smart card.
     *
     * @param comandoCartao Representa o comando ISO 7816 a ser enviado.
     */
    public void informaComandoCartao(@NonNull byte[] comandoCartao) {
        // The array is kept by reference, so changes the caller makes to it afterwards alter what
        // obtemComandoCartao returns.
        this.comandoCartao = comandoCartao;
    }

    /**
     * Define o formato para o PIN Block.
     *
     * @param formatoPinBlock Representa o formato para o PIN Block.
     */
    public void informaFormatoPinBlock(@NonNull FormatoPinBlock formatoPinBlock) {
        this.formatoPinBlock = formatoPinBlock;
    }

    /**
     * Define a mensagem que será apresentada ao usuário do pinpad quando solicitado a captura do PIN
     * do smart card.
     *
     * @param mensagemPin Representa a mensagem que será apresentada ao usuário do pinpad.
     */
    public void informaMensagemPin(@NonNull String mensagemPin) {
        this.mensagemPin = mensagemPin;
    }

    /**
     * Obtém o identificador do slot do smart card que será utilizado.
     *
     * @return Retorna o identificador do slot do smart card que será utilizado.
     */
    @NonNull
    public IdentificadorSlotCartao obtemIdentificadorSlotCartao() {
        return identificadorSlotCartao;
    }

    /**
     * Obtém o tipo de operação a ser executada.
     *
     * @return Retorna o tipo de operação a ser executada.
     */
    @NonNull
    public Operacao obtemOperacao() {
        return operacao;
    }

    /**
     * Obtém o comando ISO 7816 a ser enviado ao smart card.
     *
     * @return Retorna o comando ISO 7816 a ser enviado.
     */
    @Nullable
    public byte[] obtemComandoCartao() {
        return comandoCartao;
    }

    /**
     * Obtém o formato para o PIN Block.
     *
     * @return Retorna o formato para o PIN Block.
     */
    @Nullable
    public FormatoPinBlock obtemFormatoPinBlock() {
        return formatoPinBlock;
    }

    /**
     * Obtém a mensagem que será apresentada ao usuário do pinpad quando solicitado a captura do PIN
     * do smart card.
     *
     * @return Retorna a mensagem que será apresentada ao usuário do pinpad.
     */
    @Nullable
    public String obtemMensagemPin() {
        return mensagemPin;
    }

    /**
     * Enumerado das opções de slot do smart card.
     */
    public enum IdentificadorSlotCartao {
        /**
         * Declaration order fixes ordinal(): ICC_ACOPLADOR_PRINCIPAL is 0, SAM_SLOT_1 to
         * SAM_SLOT_8 are 1 to 8, and CONTACTLESS is 9. Reordering changes those values.
         */
        ICC_ACOPLADOR_PRINCIPAL,
        SAM_SLOT_1,
        SAM_SLOT_2,
        SAM_SLOT_3,
        SAM_SLOT_4,
        SAM_SLOT_5,
        SAM_SLOT_6,
        SAM_SLOT_7,
        SAM_SLOT_8,
        CONTACTLESS,
    }

    /**
     * Enumerado das opções de operações para o pinpad.
     */
    public enum Operacao {
        /**
         * Ordinals run 0 to 3 in this order. New operations belong at the end so existing ordinals
         * stay the same.
         */
        DESLIGAR_CARTAO,
        LIGAR_CARTAO,
        TROCAR_COMANDO,
        VERIFICAR_PIN,
    }

    /**
     * Enumerado das opções de formatos para o PIN Block.
     */
    public enum FormatoPinBlock {
        /**
         * The number in each name is not its ordinal; FORMATO_9 has ordinal 3.
         */
        FORMATO_0,
        FORMATO_1,
        FORMATO_2,
        FORMATO_9,
    }

    /**
     * Interface para callback do comando ChipDirect.
     */
    public interface ChipDirectCallback {

        /**
         * Método de retorno do encerramento do comando ChipDirect ao utilizador da biblioteca.
         *
         * @param saida Instância da classe {@link SaidaComandoChipDirect}.
         * @see SaidaComandoChipDirect
         */
        void comandoChipDirectEncerrado(SaidaComandoChipDirect saida);
    }
}

package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Classe utilizada para a configuração do comando GetCard.
 */
public class EntradaComandoGetCard {

    /**
     * These fields mirror the Builder's and are set once in the private constructor. There are no
     * setters.
     */
    private byte tipoTransacao;
    private int indiceAdquirente;
    private List<Integer> tipoAplicacao;
    private ListaRegistrosAID listaRegistrosAID;
    /**
     * Amounts are kept as long exactly as given. Both default to 0, and nothing relates valorSaque
     * to valorTotal.
     */
    private long valorTotal;
    private long valorSaque;
    private int codigoMoeda;
    /**
     * Date is mutable and is kept by reference, so changing it after build changes the date and
     * time seen through obtemDataHoraTransacao.
     */
    private Date dataHoraTransacao;
    private boolean permiteCtls;
    private byte[] dadosEMV;
    private byte[] listaTagsEMV;
    private int timeoutOperacao;
    private String mensagemCapturaCartao;
    private String timestamp;

    /* Construtor privado utilizado pela classe interna Builder. */
    private EntradaComandoGetCard(Builder builder) {
        // Copies every Builder field when build runs. Later Builder calls do not affect this
        // instance, but the list, the arrays, the Date and the ListaRegistrosAID are shared by
        // reference.
        this.tipoTransacao = builder.tipoTransacao;
        this.indiceAdquirente = builder.indiceAdquirente;
        this.tipoAplicacao = builder.tipoAplicacao;
        this.listaRegistrosAID = builder.listaRegistrosAID;
        this.valorTotal = builder.valorTotal;
        this.valorSaque = builder.valorSaque;
        this.codigoMoeda = builder.codigoMoeda;
        this.dataHoraTransacao = builder.dataHoraTransacao;
        this.permiteCtls = builder.permiteCtls;
        this.dadosEMV = builder.dadosEMV;
        this.listaTagsEMV = builder.listaTagsEMV;
        this.timeoutOperacao = builder.timeoutOperacao;
        this.mensagemCapturaCartao = builder.mensagemCapturaCartao;
        this.timestamp = builder.timestamp;
    }

    /**
     * Obtem o índice do adquirente.
     *
     * @return Retorna o índice do adquirente.
     */
    public int obtemIndiceAdquirente() {
        return indiceAdquirente;
    }

    /**
     * Obtem a lista de índices dos tipos de aplicação.
     *
     * @return Retorna a lista de índices dos tipos de aplicação.
     */
    @Nullable
    public List<Integer> obtemTipoAplicacao() {
        return tipoAplicacao;
    }

    /**
     * Obtem a lista de registros de AID.
     *
     * @return Retorna a lista de registros de AID.
     */
    @Nullable
    public ListaRegistrosAID obtemListaRegistrosAID() {
        return listaRegistrosAID;
    }

    /**
     * Obtem o valor total da aquisição.
     *
     * @return Retorna o valor total da aquisição.
     */
    public long obtemValorTotal() {
        return valorTotal;
    }

    /**
     * Obtem o valor do saque em dinheiro.
     *
     * @return Retorna o valor do saque em dinheiro.
     */
    public long obtemValorSaque() {
        return valorSaque;
    }

    /**
     * Obtem a data e hora da transação.
     *
     * @return Retorna a data e hora da transação.
     */
    @NonNull
    public Date obtemDataHoraTransacao() {
        return dataHoraTransacao;
    }

    /**
     * Verifica se a identificação de cartão por aproximação (contactless) está permitida.
     *
     * @return Retorna verdadeiro se a aproximação está permitida.
     */
    public boolean permiteCtls() {
        return permiteCtls;
    }

    /**
     * Obtem os dados EMV do adquirente.
     *
     * @return Retorna os dados EMV do adquirente.
     */
    @Nullable
    public byte[] obtemDadosEMV() {
        return dadosEMV;
    }

    /**
     * Obtem a lista de tags EMV a serem lidas do cartão.
     *
     * @return Retorna a lista de tags EMV a serem lidas do cartão.
     */
    @Nullable
    public byte[] obtemListaTagsEMV() {
        return listaTagsEMV;
    }

    /**
     * Obtem o tempo limite para o início da transação com cartão e entre as operações.
     *
     * @return Retorna o tempo limite para o início da transação com cartão e entre as operações.
     */
    public int obtemTimeoutOperacao() {
        return timeoutOperacao;
    }

    /**
     * Obtem a mensagem para solicitar a captura do cartão (exibida na tela de captura).
     *
     * @return Retorna a mensagem para solicitar a captura do cartão (exibida na tela de captura).
     */
    @Nullable
    public String obtemMensagemCapturaCartao() {
        return mensagemCapturaCartao;
    }

    /**
     * Obtem o valor de timestamp informado.
     *
     * @return Retorna o valor de timestamp informado.
     */
    @Nullable
    public String obtemTimestamp() {
        return timestamp;
    }

    /**
     * Obtem o tipo de transação.
     *
     * @return Retorna o tipo de transação.
     */
    public byte obtemTipoTransacao() {
        return tipoTransacao;
    }

    /**
     * Obtem o código da moeda utilizada na transação.
     *
     * @return Retorna o código da moeda utilizada na transação.
     */
    public int obtemCodigoMoeda() {
        return codigoMoeda;
    }

    /**
     * Classe interna utilizada para a configuração dos elementos da classe {@link EntradaComandoGetCard}.
     */
    public static class Builder {
        /**
         * Defaults when an informa method is never called: 0 for the numeric fields and
         * tipoTransacao, false for permiteCtls, and null for lists, arrays and strings.
         */
        private byte tipoTransacao;
        private int indiceAdquirente;
        private List<Integer> tipoAplicacao;
        private ListaRegistrosAID listaRegistrosAID;
        private long valorTotal;
        private long valorSaque;
        private int codigoMoeda;
        private Date dataHoraTransacao;
        private boolean permiteCtls;
        private byte[] dadosEMV;
        private byte[] listaTagsEMV;
        private int timeoutOperacao;
        private String mensagemCapturaCartao;
        public String timestamp;

        /**
         * Inicializa o construtor do objeto EntradaComandoGetCard.
         *
         * @param dataHoraTransacao Representa a data e hora da transação.
         */
        public Builder(@NonNull Date dataHoraTransacao) {
            // The date is the only value the constructor requires; every other field is optional.
            this.dataHoraTransacao = dataHoraTransacao;
        }

        /**
         * Define o tipo de transação.
         *
         * @param tipoTransacao Representa o tipo de transação.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaTipoTransacao(byte tipoTransacao) {
            this.tipoTransacao = tipoTransacao;
            return this;
        }

        /**
         * Define o índice do adquirente.
         *
         * @param indiceAdquirente Representa o índice do adquirente.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaIndiceAdquirente(int indiceAdquirente) {
            this.indiceAdquirente = indiceAdquirente;
            return this;
        }

        /**
         * Define lista de índices dos tipos de aplicação.
         *
         * @param tipoAplicacao Representa lista de índices dos tipos de aplicação.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaTipoAplicacao(@NonNull List<Integer> tipoAplicacao) {
            // Stored by reference, so the caller's later changes to this list show through
            // obtemTipoAplicacao.
            this.tipoAplicacao = tipoAplicacao;
            return this;
        }

        /**
         * Define a lista de registros de AID.
         *
         * @param listaRegistrosAID Representa a lista de registros de AID.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaListaRegistrosAID(@NonNull ListaRegistrosAID listaRegistrosAID) {
            this.listaRegistrosAID = listaRegistrosAID;
            return this;
        }

        /**
         * Define o valor total da aquisição.
         *
         * @param valorTotal Representa o valor total da aquisição.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaValorTotal(long valorTotal) {
            this.valorTotal = valorTotal;
            return this;
        }

        /**
         * Define o valor do saque em dinheiro.
         *
         * @param valorSaque Representa o valor do saque em dinheiro.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaValorSaque(long valorSaque) {
            this.valorSaque = valorSaque;
            return this;
        }

        /**
         * Define o código da moeda utilizada na transação.
         *
         * @param codigoMoeda Representa o código da moeda utilizada na transação.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaCodigoMoeda(int codigoMoeda) {
            this.codigoMoeda = codigoMoeda;
            return this;
        }

        /**
         * Define se a identificação de cartão por aproximação (contactless) está permitida.
         *
         * @param permiteCtls Indica se a identificação de cartão por aproximação (contactless) está
         *                    permitida.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaPermiteCtls(boolean permiteCtls) {
            // Stays false unless this is called, so contactless must be enabled explicitly.
            this.permiteCtls = permiteCtls;
            return this;
        }

        /**
         * Define os dados EMV do adquirente.
         *
         * @param dadosEMV Representa os dados EMV do adquirente.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaDadosEMV(@NonNull byte[] dadosEMV) {
            this.dadosEMV = dadosEMV;
            return this;
        }

        /**
         * Define a lista de tags EMV a serem lidas do cartão.
         *
         * @param listaTagsEMV Representa a lista de tags EMV a serem lidas do cartão.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaListaTagsEMV(@NonNull byte[] listaTagsEMV) {
            this.listaTagsEMV = listaTagsEMV;
            return this;
        }

        /**
         * Define o tempo limite para o início da transação com cartão e entre as operações.
         *
         * @param timeoutOperacao Representa o tempo limite para o início da transação com cartão e
         *                        entre as operações.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaTimeoutOperacao(int timeoutOperacao) {
            this.timeoutOperacao = timeoutOperacao;
            return this;
        }

        /**
         * Define a mensagem para solicitar a captura do cartão (exibida na tela de captura).
         *
         * @param mensagemCapturaCartao Representa a mensagem para solicitar a captura do cartão
         *                              (exibida na tela de captura).
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaMensagemCapturaCartao(@NonNull String mensagemCapturaCartao) {
            this.mensagemCapturaCartao = mensagemCapturaCartao;
            return this;
        }

        /**
         * Define o valor de timestamp.
         *
         * @param timestamp Representa o valor de timestamp.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public Builder informaTimestamp(@NonNull String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Gerar o objeto {@link EntradaComandoGetCard} já configurado através da classe interna Builder.
         *
         * <p>
         * Nota: Método necessário após a configuração do objeto por meio da classe interna Builder.
         * </p>
         *
         * @return Retorna uma nova instância da classe {@link EntradaComandoGetCard}.
         * @see EntradaComandoGetCard
         */
        public EntradaComandoGetCard build() {
            // No validation happens here. Each call returns a new instance holding the Builder's
            // current references.
            return new EntradaComandoGetCard(this);
        }
    }

    /**
     * Classe interna utilizada para a configuração da lista de registros de AID.
     */
    public static class ListaRegistrosAID {
        /**
         * These are three parallel lists: position i in each refers to the same entry added by
         * adicionaEntrada. Only that method keeps them in step.
         */
        private List<Integer> listaindiceAdquirente = new ArrayList<>();
        private List<Integer> listaIndiceRegistro = new ArrayList<>();
        private List<String> registrosAID = new ArrayList<>();

        /**
         * Adiciona elementos na lista de registros de AID.
         *
         * @param indiceAdquirente Representa o índice do adquirente.
         * @param indiceRecord     Representa o índice do registro.
         * @return Retorna ele mesmo (this) para configuração do objeto.
         */
        public ListaRegistrosAID adicionaEntrada(int indiceAdquirente, int indiceRecord) {
            this.listaindiceAdquirente.add(indiceAdquirente);
            this.listaIndiceRegistro.add(indiceRecord);
            // Each index is zero-padded to at least two digits, so (1, 5) gives "0105" and (12, 3)
            // gives "1203". Values of 100 or more widen the text: (100, 5) gives "10005", so
            // entries are no longer always four characters.
            this.registrosAID.add(String.format("%02d%02d", indiceAdquirente, indiceRecord));

            return this;
        }

        /**
         * Obtem a lista de indices do adquirente.
         *
         * @return Retorna a lista de indices do adquirente.
         */
        public List<Integer> getListaIndiceAdquirente() {
            // Returns the live internal list. Adding or removing through it breaks the alignment
            // with the other two lists.
            return listaindiceAdquirente;
        }

        /**
         * Obtem a lista de indices dos registros de descrição da aplicação.
         *
         * @return Retorna a lista de indices dos registros de descrição da aplicação.
         */
        public List<Integer> getListaIndiceRegistro() {
            // Also the live internal list; changing its size desynchronizes it from the adquirente
            // list.
            return listaIndiceRegistro;
        }
    }

    /**
     * Interface para callback do comando GetCard.
     */
    public interface GetCardCallback {

        /**
         * Método de retorno do encerramento do comando GetCard ao utilizador da biblioteca.
         *
         * @param saida Instância da classe {@link SaidaComandoGetCard}.
         * @see SaidaComandoGetCard
         */
        void comandoGetCardEncerrado(SaidaComandoGetCard saida);
    }
}

/*
 * Mutable result of GetCard: the command fills it through the informa setters and the caller reads
 * it through the obtem getters. It nests two holders. The static InformacaoTabelaAID holds one
 * application type with its AID records. The inner DadosCartao holds the card data, and
 * SaidaComandoCheckEvent reuses it for its own card data. Every object field is null until set,
 * and lists and dates are kept by reference.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;

import java.util.Date;
import java.util.List;

/**
 * Resultado do comando GetCard: o tipo do cartão lido, a situação da última leitura do chip, as
 * aplicações da tabela de AIDs que o atendem e os dados do cartão.
 */
public class SaidaComandoGetCard {

    /**
     * Null until informaTipoCartaoLido runs; nothing in this class ties it to which DadosCartao
     * fields get filled.
     */
    public enum TipoCartaoLido { MAGNETICO, EMV_COM_CONTATO, TARJA_SEM_CONTATO, EMV_SEM_CONTATO }

    public enum StatusUltimaLeituraChip { BEM_SUCEDIDA, ERRO_PASSIVEL_FALLBACK, APLICACAO_NAO_SUPORTADA }

    private CodigosRetorno resultadoOperacao;
    private TipoCartaoLido tipoCartaoLido;
    private StatusUltimaLeituraChip statusUltimaLeituraChip;
    /**
     * The list passed to informaInformacaoTabelaAIDs is stored as is, so later changes to it show
     * through the getter. The getter returns null if nothing was set.
     */
    private List<InformacaoTabelaAID> informacaoTabelaAIDs;
    private DadosCartao dadosCartao;

    public CodigosRetorno obtemResultadoOperacao() { return resultadoOperacao; }
    public TipoCartaoLido obtemTipoCartaoLido() { return tipoCartaoLido; }
    public StatusUltimaLeituraChip obtemStatusUltimaLeituraChip() { return statusUltimaLeituraChip; }
    public List<InformacaoTabelaAID> obtemInformacaoTabelaAIDs() { return informacaoTabelaAIDs; }
    public DadosCartao obtemDadosCartao() { return dadosCartao; }

    public void informaResultadoOperacao(CodigosRetorno resultadoOperacao) { this.resultadoOperacao = resultadoOperacao; }
    public void informaTipoCartaoLido(TipoCartaoLido tipoCartaoLido) { this.tipoCartaoLido = tipoCartaoLido; }
    public void informaStatusUltimaLeituraChip(StatusUltimaLeituraChip status) { this.statusUltimaLeituraChip = status; }
    public void informaInformacaoTabelaAIDs(List<InformacaoTabelaAID> informacaoTabelaAIDs) { this.informacaoTabelaAIDs = informacaoTabelaAIDs; }
    public void informaDadosCartao(DadosCartao dadosCartao) { this.dadosCartao = dadosCartao; }

    /** Tipo de aplicação e registros da tabela de AIDs que atendem o cartão. */
    public static class InformacaoTabelaAID {
        /**
         * Reads 0 until informaTipoAplicacao runs.
         */
        private int tipoAplicacao;
        /**
         * The type comes from EntradaComandoGetCard, so the same record list type serves both the
         * input and the output side.
         */
        private EntradaComandoGetCard.ListaRegistrosAID listaRegistrosAID;

        public int obtemTipoAplicacao() { return tipoAplicacao; }
        public EntradaComandoGetCard.ListaRegistrosAID obtemListaRegistrosAID() { return listaRegistrosAID; }
        public void informaTipoAplicacao(int tipoAplicacao) { this.tipoAplicacao = tipoAplicacao; }
        public void informaListaRegistrosAID(EntradaComandoGetCard.ListaRegistrosAID lista) { this.listaRegistrosAID = lista; }
    }

    /** Trilhas, PAN, nomes e validade do cartão lido. */
    public class DadosCartao {
        /**
         * DadosCartao is not static: each instance is tied to an enclosing SaidaComandoGetCard and
         * is created with saida.new DadosCartao(). SaidaComandoCheckEvent gets its instance the
         * same way.
         */
        private String trilha1, trilha2, trilha3, pan, nomeAplicacao, nomePortador;
        /**
         * Both ints read 0 until their setters run, so 0 also stands for not informed.
         */
        private int panSequenceNumber, issuerCountryCode;
        /**
         * The Date is kept by reference, so changing it afterwards alters what obtemDataVencimento
         * returns.
         */
        private Date dataVencimento;

        public String obtemTrilha1() { return trilha1; }
        public String obtemTrilha2() { return trilha2; }
        public String obtemTrilha3() { return trilha3; }
        public String obtemPan() { return pan; }
        public String obtemNomeAplicacao() { return nomeAplicacao; }
        public String obtemNomePortador() { return nomePortador; }
        public int obtemPanSequenceNumber() { return panSequenceNumber; }
        public int obtemIssuerCountryCode() { return issuerCountryCode; }
        public Date obtemDataVencimento() { return dataVencimento; }

        public void informaTrilha1(String trilha1) { this.trilha1 = trilha1; }
        public void informaTrilha2(String trilha2) { this.trilha2 = trilha2; }
        public void informaTrilha3(String trilha3) { this.trilha3 = trilha3; }
        public void informaPan(String pan) { this.pan = pan; }
        public void informaNomeAplicacao(String nomeAplicacao) { this.nomeAplicacao = nomeAplicacao; }
        public void informaNomePortador(String nomePortador) { this.nomePortador = nomePortador; }
        public void informaPanSequenceNumber(int panSequenceNumber) { this.panSequenceNumber = panSequenceNumber; }
        public void informaIssuerCountryCode(int issuerCountryCode) { this.issuerCountryCode = issuerCountryCode; }
        public void informaDataVencimento(Date dataVencimento) { this.dataVencimento = dataVencimento; }
    }
}

/*
 * Collects the seller, the order and the product lines of a split payment and serializes them into
 * one length-prefixed text stream. Callers set sellerId and orderId, add each product through
 * addProdutos, may check isEntradaSplitValida, and then call streamSplitCompleta. That method
 * prefixes the seller and order ids with two-digit lengths and appends the output of
 * serializaProdutos. The product list is the state these methods share, and limpaListaProdutos
 * empties it so the object can be reused.
 */
package br.com.minonia.mobile.libctfclient.sdk.control;

import com.fensaro.ctfclient.apitef.model.ProdutoSplitPagamento;

import com.fensaro.ctfclient.tools.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SplitPagamentoIntegracao {
    private String orderId;
    private String sellerId;
    private List<ProdutoSplitPagamento> produtosSplitPagamento = new ArrayList<ProdutoSplitPagamento>();

    /**
     * Writes an amount as digits without the decimal point, so 12.50 becomes "1250" but 12.5
     * becomes "125". The BigDecimal's scale therefore decides the implied cents. A null amount
     * becomes "0", and StringUtil.completaString fills the result with preencher up to
     * tamanhoCampo as direcao sets.
     */
    private String getValorFormatado(BigDecimal valor, int tamanhoCampo, char preencher, int direcao) {

        String numeroStr = "0";
        if (valor != null) {
            numeroStr = valor.toString().replaceAll("\\.", "");
        }
        return StringUtil.completaString(numeroStr, tamanhoCampo, preencher, direcao);
    }

    /**
     * Builds one product and appends it. The id, name and subseller are trimmed first, so a null
     * in any of them throws NullPointerException, and a blank name or subseller throws from the
     * checks below. A null interest or fee amount is stored as -1, which serializaProdutos writes
     * as an empty field.
     */
    public void addProdutos(String idProduto, Integer qtdProdutos, BigDecimal valorUnit, String nome, String idSubseller,
            BigDecimal valorJurosProduto, BigDecimal taxaServico, BigDecimal valorTaxa) throws Exception {

        ProdutoSplitPagamento produtoSplitPagamento = new ProdutoSplitPagamento();
        produtoSplitPagamento.setTipoIdentificacao(4);
        produtoSplitPagamento.setCodigo(idProduto.trim());
        produtoSplitPagamento.setQuantidade(qtdProdutos);
        produtoSplitPagamento.setValorUnitario(valorUnit);
        produtoSplitPagamento.setNome(getDescricaoProduto(nome.trim()));
        produtoSplitPagamento.setIdSubseller(getIdSubseller(idSubseller.trim()));

        if (valorJurosProduto == null) {
            produtoSplitPagamento.setValorJuros(new BigDecimal(-1));
        } else {
            produtoSplitPagamento.setValorJuros(valorJurosProduto);
        }

        produtoSplitPagamento.setPorcentagemTaxa(taxaServico);

        if (valorTaxa == null) {
            produtoSplitPagamento.setValorTaxa(new BigDecimal(-1));
        } else {
            produtoSplitPagamento.setValorTaxa(valorTaxa);
        }

        produtosSplitPagamento.add(produtoSplitPagamento);
    }

    protected String getDescricaoProduto(String nome) throws Exception {
        if (nome == null || nome.length() == 0) {
            throw new Exception("Nome do produto inválido");
        } else
            return nome;
    }

    protected String getIdSubseller(String idSubseller) throws Exception {
        if (idSubseller == null || idSubseller.length() == 0) {
            throw new Exception("Campo ID Subseller é obrigatório");
        } else
            return idSubseller;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public int getTamanhoListaProdutos() {
        if (produtosSplitPagamento != null) {
            return produtosSplitPagamento.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns true only when sellerId and orderId are both non-empty and the list holds at least
     * one non-null product. An empty list gives false.
     */
    public Boolean isEntradaSplitValida() {
        int errorCode = 0;
        Boolean isValid = false;

        if (sellerId == null || sellerId.length() == 0) {
            errorCode = 1;
        } else if (orderId == null || orderId.length() == 0) {
            errorCode = 2;
        }

        for (int i = 0; i < produtosSplitPagamento.size(); i++)
            if (produtosSplitPagamento.get(i) != null) {
                isValid = true;
                break;
            }

        if (!isValid)
            errorCode = 3;
        if (errorCode > 0) {
            return false;
        } else {
            return true;
        }
    }

    public void limpaListaProdutos() {
        if (produtosSplitPagamento != null) {
            produtosSplitPagamento.clear();
        }
    }

    public String mensagemSplitInvalido(int codSplitInvalido) {
        switch (codSplitInvalido) {
        case 1:
            return "Para avançar é necessário informar o Seller Id!";
        case 2:
            return "Para avançar é necessário informar o Order Id!";
        case 3:
            return "Para avançar é necessário informar os produtos do split!";
        default:
            return null;
        }
    }

    /**
     * Each product becomes a pipe-terminated record: type, code, quantity, unit price as 12 digits
     * without the point, name, subseller, interest, fee percentage and fee amount. A value of -1
     * leaves its field empty. Each record is preceded by its own length in three digits, so a
     * 40-character record is written as "040" followed by the record.
     */
    public String serializaProdutos() {
        StringBuffer sb = new StringBuffer();
        String formatString = "000";
        DecimalFormat df = new DecimalFormat(formatString);

        if (produtosSplitPagamento == null) {
            return null;
        }
        for (ProdutoSplitPagamento produto : produtosSplitPagamento) {
            String produtoString = "";
            produtoString += produto.getTipoIdentificacao() + "|";
            produtoString += produto.getCodigo() + "|";
            produtoString += produto.getQuantidade() + "|";
            produtoString += StringUtil.completaString(produto.getValorUnitario().toString().replaceAll("\\.", ""), 12,
                    '0', 3) + "|";
            produtoString += produto.getNome() + "|";
            produtoString += produto.getIdSubseller() + "|";

            if (produto.getValorJuros().compareTo(new BigDecimal(-1)) == 0) {
                produtoString += "|";
            } else {
                produtoString += getValorFormatado(produto.getValorJuros(), 12, '0', 3) + "|";
            }

            if (produto.getPorcentagemTaxa().compareTo((new BigDecimal(-1))) == 0) {
                produtoString += "|";
            } else {
                produtoString += produto.getPorcentagemTaxa() + "|";
            }

            if (produto.getValorTaxa().compareTo(new BigDecimal(-1)) == 0) {
                produtoString += "|";
            } else {
                produtoString += getValorFormatado(produto.getValorTaxa(), 12, '0', 3) + "|";
            }

            sb.append(df.format(produtoString.length()) + produtoString);
        }

        return sb.toString();
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    /**
     * For sellerId "S1" and orderId "ORD9" the prefix is "02S1" followed by "04ORD9", and the
     * product records come after it. A null id throws NullPointerException.
     */
    public String streamSplitCompleta() {
        DecimalFormat df = new DecimalFormat("00");
        String fullSplit = df.format(sellerId.length()) + sellerId + df.format(orderId.length()) + orderId;
        return fullSplit += serializaProdutos();
    }
}

// Stand-in for the SiTef client library (br.com.softwareexpress.sitef.android.CliSiTefI), the
// vendor's interactive TEF session. It runs in-process: no SiTef server is reached, the address
// given to configuraIntSiTefInterativoEx is only a parameter. A debit (function 2) or credit (3)
// sale shows its amount (command 3), asks for the typed card (command 30, field 512), then hands
// back one field a continue call (command 0): the response code (2010), the NSU (133), the
// authorization (135), the card's first six and last four digits (136, 1190), the brand (107) and
// the customer's and the store's receipts (121, 122), computed from the amount and the card. The
// sale then waits until finalizaTransacaoSiTefInterativoEx confirms or undoes it by its coupon,
// date and time. A navigation other than 0 ends the session cancelled (-2); another function, a
// bad amount or card end it with 11 after showing why (command 22).
package br.com.softwareexpress.sitef.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CliSiTefI {

    /** The interactive session asks for another continue call while it returns this. */
    private static final int CONTINUA = 10000;
    private static final int CANCELADA = -2;
    private static final int ERRO = 11;
    private static final int CAMPO_CARTAO_DIGITADO = 512;

    /** The sales made, as the server keeps them: coupon, date, time and state (P pending, C confirmed, D undone). */
    private static final List<String[]> vendas = new ArrayList<>();
    private static int ultimoNsu;

    /** Commands still to hand out: command, field type, minimum and maximum size, buffer. */
    private final ArrayDeque<Object[]> comandos = new ArrayDeque<>();
    private String buffer = "";
    private int navegacao;
    private int comando = -1;
    private int tipoCampo = -1;
    private short minimo;
    private short maximo;
    private int fim;
    private String nome;
    private long valor;
    private String[] venda;

    public CliSiTefI(Context context) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setActivity(Activity activity) {
    }

    /**
     * Returns 0 whatever it is given, and none of the arguments is used, where the real library
     * can reject a bad configuration.
     */
    public int configuraIntSiTefInterativoEx(String ipPorta, String empresa, String terminal, String parametros) {
        return 0;
    }

    /**
     * The operator and parameters are ignored, and only these two functions run, where the real
     * library offers other functions too.
     */
    public int iniciaFuncaoSiTefInterativo(int funcao, String valor, String cupom, String data, String hora, String operador, String parametros) {
        inicia();
        nome = funcao == 2 ? "DEBITO" : funcao == 3 ? "CREDITO" : null;
        this.valor = valor != null && valor.matches("\\d{1,12}") ? Long.parseLong(valor) : 0;
        if (nome == null) return erro("FUNCAO NAO DISPONIVEL");
        if (this.valor <= 0) return erro("VALOR INVALIDO");
        venda = new String[]{cupom, data, hora, "P"};
        comandos.add(new Object[]{3, -1, 0, 0, String.format(Locale.ROOT, "%s R$ %d,%02d", nome, this.valor / 100, this.valor % 100)});
        comandos.add(new Object[]{30, CAMPO_CARTAO_DIGITADO, 13, 19, "DIGITE O NUMERO DO CARTAO"});
        return CONTINUA;
    }

    /**
     * Every call ends with an error here, where the real library runs banking-correspondent
     * operations.
     */
    public int correspondenteBancarioSiTefInterativo(String cupom, String data, String hora, String operador, String parametros) {
        inicia();
        return erro("FUNCAO NAO DISPONIVEL");
    }

    private void inicia() {
        comandos.clear();
        navegacao = 0;
        fim = 0;
        venda = null;
    }

    /** Shows why the session fails (command 22), then ends it with ERRO. */
    private int erro(String mensagem) {
        comandos.clear();
        comandos.add(new Object[]{22, -1, 0, 0, mensagem});
        fim = ERRO;
        venda = null;
        return CONTINUA;
    }

    public void setContinuaNavegacao(int navegacao) {
        this.navegacao = navegacao;
    }

    public int continuaFuncaoSiTefInterativo() {
        if (navegacao != 0) {
            comandos.clear();
            venda = null;
            return CANCELADA;
        }
        if (tipoCampo == CAMPO_CARTAO_DIGITADO) autoriza(buffer);
        Object[] c = comandos.poll();
        if (c == null) {
            comando = -1;
            tipoCampo = -1;
            buffer = "";
            if (venda != null) synchronized (vendas) { vendas.add(venda); }
            venda = null;
            return fim;
        }
        comando = (Integer) c[0];
        tipoCampo = (Integer) c[1];
        minimo = ((Integer) c[2]).shortValue();
        maximo = ((Integer) c[3]).shortValue();
        buffer = (String) c[4];
        return CONTINUA;
    }

    /** The sale's answer for the card typed, handed back field by field. */
    private void autoriza(String cartao) {
        int n = cartao.length();
        if (n < 13 || n > 19 || !cartao.matches("\\d+")) {
            erro("CARTAO INVALIDO");
            return;
        }
        int nsu;
        synchronized (vendas) { nsu = ++ultimoNsu; }
        long aut = Math.floorMod(cartao.hashCode() + valor * 7 + nsu * 131L, 1000000L);
        String bandeira = switch (cartao.charAt(0)) {
            case '4' -> "VISA";
            case '5' -> "MASTERCARD";
            case '3' -> "AMEX";
            case '6' -> "ELO";
            default -> "OUTROS";
        };
        String comprovante = String.format(Locale.ROOT, "%s %s\nCARTAO: %s%s%s\nVALOR: R$ %d,%02d\nNSU: %06d AUT: %06d\n%s %s\n",
                bandeira, nome, cartao.substring(0, 6), "*********".substring(0, n - 10), cartao.substring(n - 4),
                valor / 100, valor % 100, nsu, aut, venda[1], venda[2]);
        // Every card that passes the checks above is approved with response code 00, where a real
        // authorizer can decline the sale.
        campo(2010, "00");
        campo(133, String.format(Locale.ROOT, "%06d", nsu));
        campo(135, String.format(Locale.ROOT, "%06d", aut));
        campo(136, cartao.substring(0, 6));
        campo(1190, cartao.substring(n - 4));
        campo(107, bandeira);
        campo(121, "VIA CLIENTE\n" + comprovante);
        campo(122, "VIA ESTABELECIMENTO\n" + comprovante);
    }

    private void campo(int tipo, String valor) {
        comandos.add(new Object[]{0, tipo, 0, 0, valor});
    }

    public int getProximoComando() {
        return comando;
    }

    public int getTipoCampo() {
        return tipoCampo;
    }

    public short getTamanhoMinimo() {
        return minimo;
    }

    public short getTamanhoMaximo() {
        return maximo;
    }

    public String getBuffer() {
        return buffer;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    /** Confirms (1) or undoes (0) the latest pending sale of the coupon and date (and time, when given); 11 when none waits. */
    public int finalizaTransacaoSiTefInterativoEx(int confirma, String cupom, String data, String hora, String parametros) {
        synchronized (vendas) {
            for (int i = vendas.size() - 1; i >= 0; i--) {
                String[] v = vendas.get(i);
                if (v[3].equals("P") && v[0].equals(cupom) && v[1].equals(data) && (hora.isEmpty() || v[2].equals(hora))) {
                    v[3] = confirma == 1 ? "C" : "D";
                    return 0;
                }
            }
        }
        return ERRO;
    }

    /**
     * The message is ignored and 0 is returned, where the real library writes it on the pinpad
     * display.
     */
    public int escreveMensagemPermanentePinPad(String mensagem) {
        return 0;
    }
}

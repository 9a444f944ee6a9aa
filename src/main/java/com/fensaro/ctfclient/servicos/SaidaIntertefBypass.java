/*
 * Holds the many result fields of a bypass transaction exchange as private state, reached through
 * overloaded accessor pairs. Calling a name with no argument reads the field, and calling it with
 * one argument writes it; no setter returns a value. Setters store values exactly as given, while
 * most String readers trim on each read and return null for null, so padding stays in the field
 * but not in what callers see. Nothing enforces relations between fields such as parcel counts and
 * amounts, and every field starts at null, 0 or false until set.
 */
package com.fensaro.ctfclient.servicos;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

public class SaidaIntertefBypass {
    
    /**
     * A long, unlike the other numeric codes here, which are int or String.
     */
    private long      cod_erro;
    private String cod_if;
    private String nome_if;
    private String cod_orig;
    private String cod_van;
    private String cod_van_alfa;
    private String nome_van;
    private String cod_autorizadora;
    private String nome_autorizadora;
    private String nsu_ctf;
    private String cod_aprov;
    /**
     * Money fields are BigDecimal and are stored as given, with no rounding or scale change on
     * read or write.
     */
    private BigDecimal   saldo_cli;
    private BigDecimal   valor_tx_embarque;
    private BigDecimal   val_trans;
    private BigDecimal   valor_tx_servico;
    private String cod_resp;
    private int num_trans;
    private String nsu_aut;
    private BigDecimal valor_parcela;
    private BigDecimal valor_total;
    private int numero_parcelas;
    private BigDecimal tx_juros;
    private String logomarca;
    private String bit62;
    
    private String mac;
    private int tipo_aprov;
    
    private String header_datasus;
    private int qt_produtos;
    /**
     * Vector fields are kept by reference: the getter returns the same collection the setter
     * received, so adding to it later changes this object's state.
     */
    private Vector<String> produto_datasus;
    private Vector<String> lista_lotes;
    
    private int retorno;
    private String cod_proc;
    /**
     * Kept by reference like the Vector fields; msg_display() returns the caller's array itself,
     * and returns null until set.
     */
    private String[] msg_display;
    private Date data_autorizadora;
    private int CDC_PRE_habilitado;
    private String wkey;
    private String cod_erro_autorizadora;
    private Vector<String> produto_fp;
    private boolean sol_senha;
    private boolean captura4UltimosDigitos;
    private boolean capturaCodigoSeguranca;
    private boolean capturaCodigoSegurancaObrigatorio;
    /**
     * Only the char overload sets this, so its value is either null or a one-character String.
     */
    private String indiceMasterKey;
    private int tipo_cartao;
    private int max_parc_cj;
    private int min_parc_cj;
    private int max_parc_sj;
    private int min_parc_sj;
    private BigDecimal valor_min_parcela;
    
    public String bit62(){ return bit62; }
    public void bit62(String x){ bit62 = x; }

    /**
     * Trimming happens on every read, not on write: after cod_aprov(" 123 ") the field holds " 123
     * " and cod_aprov() returns "123"; a null field returns null instead of throwing.
     */
    public String cod_aprov(){ return cod_aprov != null ? cod_aprov.trim() : null; }
    public void cod_aprov(String x){ cod_aprov = x;}

    public String cod_autorizadora(){ return cod_autorizadora != null ? cod_autorizadora.trim() : null; }
    public void cod_autorizadora(String x){ cod_autorizadora = x;}
    
    public long cod_erro(){ return cod_erro; }
    public void cod_erro(long x){ cod_erro = x;}

    public String cod_if(){ return cod_if != null ? cod_if.trim() : null; }
    public void cod_if(String x){ cod_if = x;}    

    public String cod_resp() { return cod_resp != null ? cod_resp.trim():null; }
    public void cod_resp(String x){ cod_resp = x; }
    
    public String cod_van(){ return cod_van != null ? cod_van.trim() : null; }
    public void cod_van(String x){ cod_van = x;}

    /**
     * Unlike cod_van, this reader returns the stored value untrimmed, so surrounding spaces reach
     * the caller.
     */
    public String cod_van_alfa() { return cod_van_alfa; }
    public void cod_van_alfa(String x) { cod_van_alfa = x;  }

    public String[] msg_display(){ return msg_display; }
    public void msg_display(String[] x){ msg_display = x;}
    
    public String nome_autorizadora() { return nome_autorizadora != null ? nome_autorizadora.trim() : null; }
    public void nome_autorizadora(String x) { nome_autorizadora = x;  }

    public String nome_if(){ return nome_if != null ? nome_if.trim() : null; }
    public void nome_if(String x){ nome_if = x;    }
        
    public String nome_van(){ return nome_van != null ? nome_van.trim() : null; }
    public void nome_van(String x){ nome_van = x;}

    public String nsu_aut(){ return nsu_aut != null ? nsu_aut.trim() : null; }
    public void nsu_aut(String x){ nsu_aut = x;}
     
    public String nsu_ctf(){ return nsu_ctf != null ? nsu_ctf.trim() : null; }
    public void nsu_ctf(String x){ nsu_ctf = x;}
    
    public int num_trans(){ return num_trans;}
    public void num_trans(int x){ num_trans = x;}
    
    public int numero_parcelas(){ return numero_parcelas; }
    public void numero_parcelas(int x){ numero_parcelas = x; }
    	    	
    public int retorno(){ return retorno;}
    public void retorno(int x){ retorno = x;}
   	    	    
    public BigDecimal tx_juros(){ return tx_juros; }
    public void tx_juros(BigDecimal x){ tx_juros = x;}
    
    public BigDecimal valor_parcela() { return valor_parcela; }
    public void valor_parcela(BigDecimal x){ valor_parcela = x;}    
    
    public BigDecimal       valor_total(){ return valor_total; }
    public void valor_total(BigDecimal      x){ valor_total = x;}
    
    /**
     * cod_orig, like bit62, cod_proc, mac, wkey and cod_erro_autorizadora, is returned exactly as
     * stored, without the trim applied to the other String codes.
     */
    public String cod_orig() {  return cod_orig;  }
    public void cod_orig(String x){ cod_orig = x;}

    /**
     * Copying into a new String before trim does not change the result, which equals
     * logomarca.trim(); a null field gives null.
     */
    public String logomarca() {  return logomarca != null ? new String(logomarca).trim() : null;  }
    public void logomarca(String x){ logomarca = x;}

    public BigDecimal saldo_cli() { return saldo_cli; }
    public void saldo_cli(BigDecimal x) { saldo_cli = x; }
    
    public BigDecimal val_trans() { return val_trans; }
    public void val_trans(BigDecimal x) { val_trans = x; }

    public BigDecimal valor_tx_embarque() { return valor_tx_embarque; }
    public void valor_tx_embarque(BigDecimal x) { valor_tx_embarque = x; }

    public BigDecimal valor_tx_servico() { return valor_tx_servico; }
    public void valor_tx_servico(BigDecimal x) { valor_tx_servico = x; }
    
    /**
     * Stores the caller's Date by reference, so later changes to that Date show up through
     * data_autorizadora().
     */
    public void data_autorizadora(Date d) { data_autorizadora = d; }
    public Date data_autorizadora() { return data_autorizadora; }
    
    public int CDC_PRE_habilitado(){ return CDC_PRE_habilitado; }
    public void CDC_PRE_habilitado(int x) { CDC_PRE_habilitado = x; }

    public String cod_proc(){ return cod_proc; }
    public void cod_proc(String x) { cod_proc = x; }

    public String mac(){ return mac; }
    public void mac(String x) { mac  = x; }

    public int tipo_aprov() { return tipo_aprov; }
    public void tipo_aprov(int x) { tipo_aprov = x; }
	
    public int tipo_cartao() { return tipo_cartao; }
    public void tipo_cartao(int x) { tipo_cartao = x; }
    
    public String wkey(){ return wkey; }
    public void wkey(String x) { wkey = x;}
    
    public void cod_erro_autorizadora(String x) { cod_erro_autorizadora = x; }
    public String cod_erro_autorizadora() { return cod_erro_autorizadora; }
    
    public void produto_fp(Vector<String> s) { produto_fp = s; }
    public Vector<String> produto_fp() { return produto_fp; }
    
    /**
     * Primitive flags such as sol_senha and the capture flags read false until their setter is
     * called, so false can also mean the flag was never set.
     */
    public boolean sol_senha() { return sol_senha; }
    public void sol_senha(boolean x) { sol_senha = x; }
    	
	public String indiceMasterKey(){ return indiceMasterKey; }
    /**
     * Takes a char and stores String.valueOf(x): indiceMasterKey('3') makes indiceMasterKey()
     * return "3". No setter accepts a String.
     */
    public void indiceMasterKey(char x) { indiceMasterKey = String.valueOf(x); }
    public boolean captura4UltimosDigitos(){ return captura4UltimosDigitos; }
    public void captura4UltimosDigitos(boolean x) { captura4UltimosDigitos = x; }
    public boolean capturaCodigoSeguranca(){ return capturaCodigoSeguranca; }
    public void capturaCodigoSeguranca(boolean x) { capturaCodigoSeguranca = x; }
    
    public boolean capturaCodigoSegurancaObrigatorio(){ return capturaCodigoSegurancaObrigatorio; }
    public void capturaCodigoSegurancaObrigatorio(boolean x) { capturaCodigoSegurancaObrigatorio = x; }
    
    public String header_datasus() { return header_datasus; }
    public void header_datasus(String x) { header_datasus = x; }
    
    /**
     * qt_produtos is stored separately from produto_datasus; nothing here keeps it equal to that
     * Vector's size.
     */
    public int qt_produtos() { return qt_produtos; }
    public void qt_produtos(int x) { qt_produtos = x; }
    
    public Vector<String> produto_datasus() { return produto_datasus; }
    public void produto_datasus(Vector<String> x) { produto_datasus = x; }

    public Vector<String> lista_lotes() { return lista_lotes; }
    public void lista_lotes(Vector<String> x) { lista_lotes = x; }
    
    /**
     * The four parcel limits and valor_min_parcela are independent plain values; the setters do
     * not check that a minimum stays at or below its maximum.
     */
    public int max_parc_cj() { return max_parc_cj; }
    public void max_parc_cj(int x) { max_parc_cj = x; }
    
    public int max_parc_sj() { return max_parc_sj; }
    public void max_parc_sj(int x) { max_parc_sj = x; }
    
    public int min_parc_cj() { return min_parc_cj; }
    public void min_parc_cj(int x) { min_parc_cj = x; }
    
    public int min_parc_sj() { return min_parc_sj; }
    public void min_parc_sj(int x) { min_parc_sj = x; }
    
    
    public BigDecimal valor_min_parcela() { return valor_min_parcela; }
    public void valor_min_parcela(BigDecimal x) { valor_min_parcela = x; }
    
}

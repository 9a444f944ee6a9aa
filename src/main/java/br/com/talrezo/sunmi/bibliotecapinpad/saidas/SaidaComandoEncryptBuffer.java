/*
 * Mutable result of EncryptBuffer, filled through the informa setters and read through the obtem
 * getters. Every field is null until its setter runs.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do comando EncryptBuffer: os dados criptografados e, em DUKPT, o KSN usado.
 */
public class SaidaComandoEncryptBuffer {
    private CodigosRetorno resultadoOperacao;
    private byte[] dadosCriptografados;
    /**
     * Stays null unless informaKsn is called, so readers must allow for a null KSN.
     */
    private byte[] ksn;

    public CodigosRetorno obtemResultadoOperacao() { return resultadoOperacao; }
    public byte[] obtemDadosCriptografados() { return dadosCriptografados; }
    public byte[] obtemKsn() { return ksn; }

    public void informaResultadoOperacao(CodigosRetorno resultadoOperacao) { this.resultadoOperacao = resultadoOperacao; }
    public void informaDadosCriptografados(byte[] dadosCriptografados) { this.dadosCriptografados = dadosCriptografados; }
    public void informaKsn(byte[] ksn) { this.ksn = ksn; }
}

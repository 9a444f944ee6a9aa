/*
 * Supplies numeric flow codes for transaction types through one cached instance chosen by a
 * dynamic-menu network number. getInstance rebuilds that instance when the number differs from the
 * last one, and the constructor then adjusts the codes for that network.
 */
package com.fensaro.ctfclient.tools.util;

public class TransacoesGenericas {

    private static TransacoesGenericas instance;
    /**
     * Network of the cached instance; it starts at 0, but the null check in getInstance still
     * forces the first build.
     */
    private static int redeMenuDinamico;
    public int KEY_FLUXO_CREDITO = 0x01;
    public int KEY_FLUXO_DEBITO = 0x03;
    public int KEY_FLUXO_CONSULTA_CDC = 0x04;
    public int KEY_FLUXO_PRE_AUTORIZACAO = 0x05;
    public int KEY_FLUXO_PGTO_CONTAS = 0x0F;
    public int KEY_FLUXO_VOUCHER = 0x12;
    public int KEY_FLUXO_AVS = 0x18;
    public int KEY_FLUXO_PLATAFORMA_PROMOCIONAL      = 0x1E;
    public int KEY_FLUXO_CREDIARIO      = 0x1F;
    public int KEY_FLUXO_AUTO           = 0x20;
    public int KEY_FLUXO_AUTO_CONSULTA_SALDO = 0x21;
    public int KEY_FLUXO_CREDITO_PRIVATE_LABEL = 0x5B;
    public int KEY_FLUXO_ATUALIZACAO_CHIP = 0x63;
    public int KEY_FLUXO_VOUCHER_FROTA = 0x00;
    public int KEY_FLUXO_SIMULACAO_CREDIARIO = 0x00;

    public static TransacoesGenericas getInstance(int redeMenuDinamicoNew) {

        // Recreates the cached instance whenever the dynamic menu network changes
        if (instance == null || redeMenuDinamicoNew != redeMenuDinamico) {
            instance = new TransacoesGenericas(redeMenuDinamicoNew);
            redeMenuDinamico = redeMenuDinamicoNew;
        }

        return instance;
    }

    private TransacoesGenericas(int redeMenuDinamicoNew) {
        // Only network 2 changes a code: the fleet voucher flow becomes 0x15, while every other
        // network leaves it at 0x00.
        if (redeMenuDinamicoNew == 2) {
            KEY_FLUXO_VOUCHER_FROTA = 0x15;
        }
    }
}

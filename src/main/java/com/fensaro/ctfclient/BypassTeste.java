/*
 * Exercises IntertefBypass from the command line. It fills one EntradaIntertefBypass with fixed
 * test values, sends it 1000 times in a row, and prints each iteration number with the returned
 * code and display message.
 */
package com.fensaro.ctfclient;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.servicos.EntradaIntertefBypass;
import com.fensaro.ctfclient.servicos.IntertefBypass;
import com.fensaro.ctfclient.servicos.SaidaIntertefBypass;

import java.math.BigDecimal;

public class BypassTeste {

    public static void main(String[] args) {

        IntertefBypass instancia = IntertefBypass.getInstancia();

        EntradaIntertefBypass entrada = new EntradaIntertefBypass();

        entrada.operacao("12");
        entrada.num_trans(1);
        entrada.info("12345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123");
        entrada.num_cupom("1234567890");
        // BigDecimal(1000) is an exact integer amount with scale zero.
        entrada.valor(new BigDecimal(1000));
        entrada.num_estab("00000");
        entrada.num_loja("0003");
        entrada.num_pdv("121");

        int i = 0;

        try {

            // The same input object is reused on every pass. The first ExcecaoApiAc leaves the
            // loop, prints its stack trace and skips the remaining iterations.
            while (i < 1000) {

                System.out.println("Transação " + i + "...");
                SaidaIntertefBypass saida = instancia.intertefBypass(entrada);
                System.out.println("Saida retorno: " + saida.retorno() + ", display " + saida.msg_display());

                i++;
            }

        } catch (ExcecaoApiAc dpg) {

            dpg.printStackTrace();
        }
    }

}

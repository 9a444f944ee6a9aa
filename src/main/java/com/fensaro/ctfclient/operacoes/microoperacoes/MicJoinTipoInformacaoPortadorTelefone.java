/*
 * Picks whether the phone cardholder step allows CPF entry or asks for a phone number, based on
 * the CPF capture flag of the API output in the shared context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicJoinTipoInformacaoPortadorTelefone {

    public static final String SUCCESS_PERMITE_CPF = "SUCCESS_PERMITE_CPF";
    public static final String SUCCESS_TELEFONE = "SUCCESS_TELEFONE";

    public String execute(Process process) {
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();

        // A missing output is an error here, and there is no ERROR route, so the flag alone
        // decides between the two results.
        if (saidaApiTefC == null) {
            throw new IllegalArgumentException("Saida nula, o join da informação do portador do telefone não pôde ser feito");
        }

        if (saidaApiTefC.isCapturaCPF()) {
            return SUCCESS_PERMITE_CPF;
        } else {
            return SUCCESS_TELEFONE;
        }
    }
}

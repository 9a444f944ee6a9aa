/*
 * Fills the disable-PIN step of the flow: execute ignores its devices argument and returns SUCESS
 * on every call.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.entrada.IDevices;

/**
 * Micro-operacao que apenas retorna sucesso.
 */
public class MicDeshabilitaPIN {

    public static final String SUCESS = "SUCESS";
    public static final String ERRO = "ERRO";

    public String execute(IDevices devices) throws ExcecaoApiAc {

        return SUCESS;
    }
}

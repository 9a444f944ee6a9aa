/*
 * Checks values for emptiness and copies authorizer, network, institution, due-date and customer
 * details from a TEF API output into the shared Contexto, filling only fields the context does not
 * have yet. A value already set in the context is therefore never overwritten by a later output.
 */
package com.fensaro.ctfclient.tools.util;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class VerifyContentUtil {
    private VerifyContentUtil() {

    }

    /**
     * Null, empty and whitespace-only strings all count as empty; "  " trims to length 0 and
     * returns true.
     */
    public static boolean verificaConteudoVazio(String conteudo){
        if (conteudo == null){
            return true;
        }else{
            return conteudo.trim().length() == 0;
        }
    }

    /**
     * Same test as verificaConteudoVazio, except that the code "00" also counts as empty, so " 00
     * " trims to "00" and returns true.
     */
    public static boolean verificaConteudoVazioCodigoAutorizadora(String conteudo){
        if (conteudo == null){
            return true;
        }else if (conteudo.trim().length() == 0) {
            return true;
        }else return conteudo.trim().equals("00");
    }

    public static void preencheDadosSaida(SaidaApiTefC saida){
        // Dates are tested only for null, unlike the string fields, which are also refilled when
        // blank.
        if (Contexto.getContexto().getDataAutorizadora() == null){
            Contexto.getContexto().setDataAutorizadora(saida.getDataAutorizadora());
        }

        if (verificaConteudoVazio(Contexto.getContexto().getCodigoVan())){
            Contexto.getContexto().setCodigoVan(saida.getCodigoVan());
        }

        if (verificaConteudoVazio(Contexto.getContexto().getNomeVan())){
            Contexto.getContexto().setNomeVan(saida.getNomeVan());
        }

        // An authorizer code of "00" is treated as missing and replaced by the output's code.
        if (verificaConteudoVazioCodigoAutorizadora(Contexto.getContexto().getCodigoAutorizadora())){
            Contexto.getContexto().setCodigoAutorizadora(saida.getCodigoAutorizadora());
        }

        if (verificaConteudoVazio(Contexto.getContexto().getNomeAutorizadora())){
            Contexto.getContexto().setNomeAutorizadora(saida.getNomeAutorizadora());
        }

        if (verificaConteudoVazio(Contexto.getContexto().getCodigoInstituicaoFinanceira())){
            Contexto.getContexto().setCodigoInstituicaoFinanceira(saida.getCodigoInstituicaoFinanceira());
        }
        if (verificaConteudoVazio(Contexto.getContexto().getNomeInstituicaoFinanceira())){
            Contexto.getContexto().setNomeInstituicaoFinanceira(saida.getNomeInstituicaoFinanceira());
        }

        if (verificaConteudoVazio(Contexto.getContexto().getCodigoVanAlfa())) {
            Contexto.getContexto().setCodigoVanAlfa(saida.getCodigoVanAlfa());
        }

        if (Contexto.getContexto().getDataVencimento() == null) {
            Contexto.getContexto().setDataVencimento(saida.getDataVencimento());
        }

        if (verificaConteudoVazio(Contexto.getContexto().getNomeCliente())) {
            Contexto.getContexto().setNomeCliente(saida.getNomeCliente());
        }

    }

    /**
     * Int overload: zero is the empty value.
     */
    public static boolean verificaConteudoVazio(int intNumero){
        return intNumero == 0;
    }

}

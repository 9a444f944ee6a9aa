/*
 * Asks the operator whether to run another credit simulation and returns NOVA_SIMULACAO on yes. On
 * no, it asks whether to cancel the operation, returning OPERACAO_CANCELADA on yes and VOLTA_MENU
 * on no.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.Language;

public class MicPerguntaNovaSimulacaoCrediario {

        public static final String OPERACAO_CANCELADA = "OPERACAO_CANCELADA"; 
        public static final String NOVA_SIMULACAO = "NOVA_SIMULACAO"; 
        public static final String VOLTA_MENU = "VOLTA_MENU";

        public String execute(Process process) throws ExcecaoNaoLocal {
                String mensagem;
                String mensagem2;
                // Both prompts are read from the current language before any question is shown.
                Language language = InternacionalizacaoUtil.getInstance().getLanguage();
                mensagem = language.getMessage("SIMULACAO_CREDIARIO_PERGUNTA_NOVA_SIMULACAO");       
                mensagem2 = language.getMessage("PERGUNTA_OPERACAO_CANCELADA");
                
                EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
                
                // Done before either question, so every outcome leaves the installment count at
                // -1.
                entradaApiTefC.setNumeroParcelas(-1);

                if (process.getPerifericos().perguntaSimNao(process, mensagem)) {
                        return NOVA_SIMULACAO;
                } else if (process.getPerifericos().perguntaSimNao(process, mensagem2)) {
                        return OPERACAO_CANCELADA;
                } else {
                        return VOLTA_MENU;
                }

        }

}

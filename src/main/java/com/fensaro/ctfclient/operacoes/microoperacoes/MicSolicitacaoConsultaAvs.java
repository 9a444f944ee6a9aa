/*
 * Sends an AVS query. Unless web integration is on, it shows a two-line message first. It then
 * concatenates address and CPF fields from the shared context entry into one fixed-width string,
 * and sets the operation and that string on the entry. Next it calls solicitacao, stores the
 * response in the context and fills output data from it. The method returns SUCESS when the return
 * code is zero and ERROR otherwise.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.StringUtil;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicSolicitacaoConsultaAvs
{
    public static final String SUCESS = "SUCESS";
    
    public static final String ERROR = "ERROR";
    
    private static final String OPERACAO = "D6";
    
    public String execute(Process process) throws ExcecaoApiAc
    {
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos perifericos = process.getPerifericos();
        
        ConfCTFClient confCTFClient = ControladorConfCTFClient.getInstance().getConfig();
        if (!confCTFClient.isIntegracaoWeb())
        {
            LayoutDisplay layoutDisplay = new LayoutDisplay();
            layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("SOLCONAVS_SOLICITACAO1")));
            layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("SOLCONAVS_SOLICITACAO2")));
            perifericos.imprimeDisplay(layoutDisplay);
        }
            
        // The widths passed to completeStringCHAR are 9, 40, 6, 5, 2, 20 and 11, for a total of
        // 93. The order of the appends fixes each field's offset; for example, the CPF comes after
        // 82 characters of preceding widths.
        String dadosConsultaAvs;
        
        // Campos de tamanho fixo: CEP, endereco, numero, complemento, bloco, bairro e CPF
        dadosConsultaAvs = StringUtil.completeStringCHAR(entrada.getCep(), 9);
        dadosConsultaAvs += StringUtil.completeStringCHAR(entrada.getEndereco(), 40);
        dadosConsultaAvs += StringUtil.completeStringCHAR(entrada.getNumeroEndereco(), 6);
        dadosConsultaAvs += StringUtil.completeStringCHAR(entrada.getComplemento(), 5);
        dadosConsultaAvs += StringUtil.completeStringCHAR(entrada.getBloco(), 2);
        dadosConsultaAvs += StringUtil.completeStringCHAR(entrada.getBairro(), 20);
        dadosConsultaAvs += StringUtil.completeStringCHAR(entrada.getCpf(), 11);
        
        SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
        
        // Operation and payload are written onto the shared entry only after the display step,
        // right before the request is sent.
        entrada.setOperacao(OPERACAO);
        entrada.setDadosConsultaAvs(dadosConsultaAvs);
        
        IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();
        saida = process.getApitef().solicitacao(identApiTefC, entrada);
        // The response becomes the context output whatever its return code.
        Contexto.getContexto().setSaidaApiTefC(saida);
        
        // Output data is filled before the return code is checked, so this runs on failing
        // responses too.
        VerifyContentUtil.preencheDadosSaida(saida);

        if (saida.getRetorno() != 0)
        {
            return ERROR;
        }
        
        return SUCESS;
    }
}

package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorBaixaTecnica;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

/**
 * Esta microoperacao envia a solicitacao de uma transacao de crediario
 * e processa os dados de entrada/saida.
 * Quando a transacao e um reenvio apos negacao do host, a saida do contexto
 * nao e substituida.
 *
 */
public class MicSolicitacaoCrediario {
    /**
     * Outcome names returned by execute; each ties the request result to one route.
     */
    public static final String SUCESS                     = "SUCESS";
    public static final String ERRO_REJEITADO_AUTORIZADORA = "ERRO_REJEITADO_AUTORIZADORA";
    public static final String ERRO_NAO_AUT_CARTAO         = "ERRO_NAO_AUT_CARTAO";
    public static final String ERRO                        = "ERRO";






    /**
     * Metodo responsavel pela solicitacao de transacao a Api AutorizaCtf
     *
     * @param process Contexto da transacao {@link com.fensaro.ctfclient.operacoes.Process}
     * @throws ExcecaoApiAc toda exceçao proveniente de qualquer camada a API AutorizaCTF gerar uma
     *                      {@link ExcecaoApiAc}
     * @return String com o valor do desvio
     */
    public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {


        InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos controladorPerifericos = process.getPerifericos();
        ControladorBaixaTecnica controladorBaixaTecnica = ControladorBaixaTecnica.getInstance();
        EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
        // The code is resolved first, so an unknown operation throws before the input is modified.
        String codigoTransacao = getCodigoTransacao(process);
        entrada.setOperacao(codigoTransacao);

        /**
         * Atualiza os dados de criptografia da entrada
         *
         */
        CriptografiaOperacoesUtil.atualizaEntradaCriptografia(controladorPerifericos.getPin(), ControladorCriptografia.getTabelaCriptografia());
        LayoutDisplay layoutEnvTran;
        /**
         * Quando efetuado o Reenvio de transacao devido a Negacao Host,
         * nao exibe a mensagem de solicitacao
         */
        if (!Contexto.getContexto().getSaidaApiTefC()
                        .isReenvioNegadaHost()) {
            layoutEnvTran = new LayoutDisplay(internacionalizacao.getMessage("SOLCONCDC_SOLICITACAO"));
            controladorPerifericos.imprimeDisplay(layoutEnvTran);
        }
        // The request is sent both on a normal send and on a resend after host denial.
        SaidaApiTefC saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);
        // The flag is read from the output still in the context, which is the previous one. On a
        // resend the new output is neither stored nor checked, and SUCESS is returned.
        if (!Contexto.getContexto().getSaidaApiTefC()
                        .isReenvioNegadaHost())
        {
            Contexto.getContexto().setSaidaApiTefC(saida);

            if (saida.getRetorno() != 0) {
                if (saida.getCodigoRespostaAutorizadora().equals("0F5")) {
                    return ERRO_NAO_AUT_CARTAO;
                } else {
                    return ERRO;
                }

            }

            /** Carrega dados do proprio SaidaApiTefC*/
            VerifyContentUtil.preencheDadosSaida(saida);

            // Technical write-off is persisted only for flags '1' or '2', and only after a zero
            // return.
            if (saida.getFlagBaixaTecnica() == '1' || saida.getFlagBaixaTecnica() == '2') {
                controladorBaixaTecnica.persisteBaixaTecnica();
            }


        }

        return SUCESS;
    }



    /**
     * Método com mapeamento de negócio para retornar o código da transacao
     * a partir do tipo de operação:
     * <ul>
     * <li>OP_CREDIARIO_DE_DEBITO</li>
     * <li>OP_CREDIARIO_DE_CREDITO ou OP_CREDITO</li>
     * </ul>
     *
     * @param process {@link com.fensaro.ctfclient.operacoes.Process}
     * @return Codigo da Transacao
     * @throws IllegalStateException Para tipos de operação não identificados
     */
    protected String getCodigoTransacao(com.fensaro.ctfclient.operacoes.Process process) throws IllegalStateException {
        if (OperationEnum.OP_CREDIARIO_DE_DEBITO.getDescription()
                        .equals(Contexto.getContexto().getTipoOperacao())) {
                return "GB";
        } else if (OperationEnum.OP_CREDIARIO_DE_CREDITO.getDescription()
                        .equals(Contexto.getContexto().getTipoOperacao()) || 
                        OperationEnum.OP_CREDITO.getDescription()
                        .equals(Contexto.getContexto().getTipoOperacao())) {
                    return "1S";
        }
        throw new IllegalStateException("Codigo da transação não encotrada");
    }


}

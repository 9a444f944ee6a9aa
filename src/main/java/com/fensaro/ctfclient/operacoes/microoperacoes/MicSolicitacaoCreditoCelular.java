package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.DadosTelefone;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.util.VerifyContentUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Esta classe realiza a chamada a API para solicitar
 * trasacoes como Venda Credito Celular
 */
public class MicSolicitacaoCreditoCelular {

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public static final String SUCESS = "SUCESS";

    public static final String ERROR = "ERROR";


    /**
     * Metodo responsavel pela solicitacao ao servidor autorizador
     *
     * @param process - Processo em execucao do CTFClient
     * @throws ExcecaoApiAc
     */
   public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc{

       InternacionalizacaoUtil internacionalizacao = InternacionalizacaoUtil.getInstance();
       ConfCTFClient confCTFClient = ControladorConfCTFClient.getInstance().getConfig();
       ControladorPerifericos perifericos = process.getPerifericos();
       // Credito Digital... iniciar dados de credito celular
       EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();

        //DadosCreditoCelular
        DadosTelefone dadosTelefone = new DadosTelefone();


        // The authorizer code is copied only when the input has one.
        if (entrada.getCodigoAutorizadora() != null) {
            dadosTelefone.setCodigoAutorizadora(entrada.getCodigoAutorizadora());
        }
        dadosTelefone.setDdd(entrada.getDdd());
        dadosTelefone.setTelefone(entrada.getTelefone());

        // Digito Verificador do Telefone
        if (entrada.isCapturaDigito()) {
            // The phone check digit is sent only when digit capture is enabled.
            dadosTelefone.setDigitoVerificadortelefone(entrada.getDigitoVerificadortelefone());
        }

        // Codigo de Usuario do PDV
        dadosTelefone.setCodigoUsuarioPdv(entrada.getCodigoUsuarioPdv());

        // Tipo de Credito/Compra
        dadosTelefone.setTipoCreditoCompra(entrada.getTipoCreditoCompra());
        // Versao Layout de Credito Digital
        dadosTelefone.setVersaoLayout(confCTFClient.getVersaoLayoutCD());

        entrada.setDadosCreditoDigital(dadosTelefone);



        // The plan is resolved after the phone data is already on the input, so an unknown plan
        // throws with that change in place.
        String codigoTransacao  = this.getCodigoTransacao(process);
        entrada.setOperacao(codigoTransacao);


        // Pin type is "16" for a pinpad using the EMV library, "14" for any other pinpad and "**"
        // when there is no pinpad.
        if (perifericos.getPin() != null) {
            if (perifericos.getPin().isBibliotecaEMV()) {
                  //processPIN 16
                SaidaGetInfoEMV saidaGetInfoEMV = perifericos.getPin().getInfo();
                // Serial number and getInfo return are sent only when getInfo returns something;
                // the pin type is "16" either way.
                if (saidaGetInfoEMV != null) {
                    entrada.setNumeroSeriePin(saidaGetInfoEMV.getNumSeriePinpad());
                    entrada.setRetornoGetInfo(saidaGetInfoEMV.getRetorno());
                }

                entrada.setTipoPin(ControladorConfCTFClient.PIN_EMV);
            } else {
                /** ProcessPin 14 */
                entrada.setTipoPin(ControladorConfCTFClient.PIN_PPVISA);
            }
        } else {
            entrada.setTipoPin("**");
        }

        // Plano a vista usa uma parcela; numero de parcelas negativo vira zero
        if (Contexto.getContexto().getPlano() == Plano.AVISTA) {
            // AVISTA always sends 1 installment whatever the input holds. Other plans keep their
            // count, except that negatives become 0, so -3 is sent as 0.
            entrada.setNumeroParcelas(1);
        } else {
            if (entrada.getNumeroParcelas() < 0) {
                entrada.setNumeroParcelas(0);
            }
        }
        // The timeout is fixed here, unlike correspondent requests, which reuse the previous
        // output's timeout.
        entrada.setTimeoutCtf(200);

        LayoutDisplay layoutEnvTran;
        layoutEnvTran = new LayoutDisplay();
        layoutEnvTran.addLinha(new Linha(internacionalizacao
                        .getMessage("ENVTRA_SOLICITACAO1")));
        layoutEnvTran.addLinha(new Linha(internacionalizacao
                .getMessage("ENVTRA_SOLICITACAO2")));
        layoutEnvTran.addLinha(new Linha(internacionalizacao
                .getMessage("ENVTRA_SOLICITACAO3")));
        perifericos.imprimeDisplay(layoutEnvTran);


        SaidaApiTefC saida = process.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entrada);
        // The output goes into the context before the return check, so later steps see it on
        // failure as well.
        Contexto.getContexto().setSaidaApiTefC(saida);
        // DDD and telephone are echoed from the input into the output, on failure as well.
        saida.setDDD(entrada.getDdd());
        saida.setTelefone(entrada.getTelefone());


        if (saida.getRetorno() != 0) {
            /**Verifica Mensagem especifica da AUTORIZADORA***/
            logger.info("Resposta autorizadora: " + saida.getCodigoRespostaAutorizadora());

            // Every nonzero return maps to ERROR; there is no route by response code here.
            return ERROR;
        }

        /** Carrega dados do proprio SaidaApiTefC*/
        VerifyContentUtil.preencheDadosSaida(saida);
        return SUCESS;
    }


    /**
     * Método com mapeamento de negócio para retornar o código da transacao
     * a partir do plano do contexto: AVISTA, LOJISTA ou ADMINISTRADORA.
     *
     * @param process {@link com.fensaro.ctfclient.operacoes.Process}
     * @return Codigo da Transacao
     * @throws IllegalStateException Para planos não identificados
     */
    private String getCodigoTransacao(com.fensaro.ctfclient.operacoes.Process process) {
            // Each of the three plans has its own code; any other plan throws.
            if (Contexto.getContexto()
                        .getPlano() == Plano.AVISTA) {
                    return "4J";
                 } else if (Contexto.getContexto()
                                .getPlano() == Plano.LOJISTA) {
                            return "4K";
                     }else if(Contexto.getContexto()
                             .getPlano() == Plano.ADMINISTRADORA){
                         return "4L";
                     }else {
                            throw new IllegalStateException("Codigo da transação não encotrada");
                        }
    }
}

/*
 * Confirms an already approved transaction with the API. It reloads the data persisted for that
 * transaction, keyed by the integration transaction number and the terminal identity, and copies
 * it into the shared request before sending operation "80" through the process's confirmacao call.
 * The output is stored in the context and mapped to SUCESS or FAIL. Return codes 0, 10 and 13
 * count as success, and 10 is rewritten to 0. When the persisted data shows a remote POSTef pinpad
 * in integration mode 2 or 3, no call is made and a synthetic zero-return output is placed in the
 * context instead.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.InformacoesAdicionais;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.DadosConfirmacaoDesfazimento;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.util.PersistService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicConfirmaOperacao {

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    public static final String SUCESS = "SUCESS";
    public static final String FAIL = "FAIL";

    /**
     * Reads the request, the integration input and the API identity from the context, so earlier
     * steps must have filled all three.
     */
    public String execute(Process process) throws ExcecaoApiAc {

        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        String numTransICTFClient = String.valueOf(Contexto.getContexto().getEntradaIntegracao().getNumeroTransacao());

        IdentApiTefC identApiTefC = Contexto.getContexto().getIdentApiTefC();
        // The terminal key is built from the API identity's establishment, store and PDV. It must
        // match the key the data was persisted under, or the load finds a different record.
        IdentTerminal identTerminal = new IdentTerminal(identApiTefC.getNumeroEstabelecimento(), identApiTefC.getNumeroLoja(), identApiTefC.getNumeroPdv());

        // Declared outside the try so the success log can report its transaction number. It stays
        // null if the load throws.
        DadosConfirmacaoDesfazimento desfazimento = null;

        try {
            desfazimento = (DadosConfirmacaoDesfazimento) PersistService.getInstance().load(numTransICTFClient, identTerminal);

            // se a transacao executou em modo POSTef com confirmacao habilitada no POS, a confirmacao nao e enviada a apitef:
            if (desfazimento.isPinpadPOSTefRemoto() && (desfazimento.getModoIntegracaoPOSTef() == 2 || desfazimento.getModoIntegracaoPOSTef() == 3)) {
                logger.info("transacao executa em modo POSTef com confirmacao no POS habilitada.");
                // Synthetic output with return and error code 0, so later steps that read the
                // context treat the skipped confirmation as a success.
                SaidaApiTefC ret = new SaidaApiTefC();
                ret.setRetorno(0);
                ret.setCodigoErro(0);
                Contexto.getContexto().setSaidaApiTefC(ret);
                return SUCESS;
            }

            entradaApiTefC.setOperacao("80");
            entradaApiTefC.setNumeroTransacao(desfazimento.getNumeroTransacao());
            entradaApiTefC.setDataCliente(desfazimento.getDataCliente());
            entradaApiTefC.setNumeroSeriePin(desfazimento.getNumeroSeriePin());
            entradaApiTefC.setTimeoutCtf(desfazimento.getTimeout());
            entradaApiTefC.setTimestamp(desfazimento.getTimestamp());
            entradaApiTefC.setDadosFinaisChip(desfazimento.getDadosFinaisChip());
            entradaApiTefC.setIssuerScriptResult(desfazimento.getIssuerScriptResult());
        } catch (ExcecaoApiAc e1) {
            // A failed load is only logged. The confirmation is still sent, using whatever fields
            // the shared request already holds.
            logger.error("não foi possível recuperar os dados da transação para realizar a confirmação no terminal " + identTerminal, e1);
        }

        // MAD data is attached only when the integration input exists and has MAD control enabled.
        // It replaces the request's additional-information list.
        if (Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isMadCtrl()) {
            entradaApiTefC.setInformacoesAdicionais(formataInformacoesAdicionaisMad(Contexto.getContexto().getEntradaIntegracao().getMad()));
        }

        SaidaApiTefC saidaApiTefC = process.getApitef().confirmacao(identApiTefC, entradaApiTefC);
        Contexto.getContexto().setSaidaApiTefC(saidaApiTefC);

        // Return codes 0, 10 and 13 are all accepted as a confirmed transaction.
        if (saidaApiTefC.getRetorno() == 0 || saidaApiTefC.getRetorno() == 10 || saidaApiTefC.getRetorno() == 13) {
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder().append("confirmação da transação ")
                        .append(desfazimento != null ? String.valueOf(desfazimento.getNumeroTransacao()) : "<null>")
                        .append(" para o terminal ").append(identTerminal)
                        .append(" realizada com sucesso.").toString());
            }
            
            // Return 10 is rewritten on the same output object already stored in the context, so
            // callers see return 0 and error code 0.
            if (saidaApiTefC.getRetorno() == 10) {
                logger.warn("apitef retornou erro de comunicacao, porem, a transacao esta confirmada no ctfclient e sera sincronizada na proxima transacao.");
                logger.warn("retorno: 10, cod_erro: " + saidaApiTefC.getCodigoErro() + ", alterado para retorno: 0, cod_erro: 0000");
                saidaApiTefC.setRetorno(0);
                saidaApiTefC.setCodigoErro(0);
            }
            
            return SUCESS;

        } else {
            logger.error(new StringBuilder().append("não foi possível confirmar a transação ").append(numTransICTFClient)
                    .append(" para o terminal ").append(identTerminal)
                    .append(". verifique os arquivos de controle da Apiwebctf.").toString());
            return FAIL;
        }
    }

    /**
     * Wraps the typed MAD in a single-entry list. madDigitada must be non-null because its length
     * is read.
     */
    private List<InformacoesAdicionais> formataInformacoesAdicionaisMad(String madDigitada){

        List<InformacoesAdicionais> infoAdic = new ArrayList<>();

        // The length argument comes from the MAD itself; a 10-character MAD passes 10.
        InformacoesAdicionais info = new InformacoesAdicionais("01", "01", "01", 1, 39, true, false, 0, null, madDigitada.length(), madDigitada, "1", 0);
        infoAdic.add(info);

        return infoAdic;
    }
}

/*
 * Routes the operation to its next step by comparing the operation type text in the shared context
 * with OperationEnum descriptions. The mandatory-consultation flag can turn a plain payment into a
 * consult-then-pay route. Branch order matters because the first match returns, and nothing in the
 * context is changed.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicJoinOperacaoCorrespondenteBancario {

    public static final String SUCESS_PGTO_CONVENIO = "SUCESS_PGTO_CONVENIO";
    public static final String SUCESS_CONSULTA_PGTO_CONVENIO = "SUCESS_CONSULTA_PGTO_CONVENIO";
    public static final String SUCESS_PGTO_TITULO = "SUCESS_PGTO_TITULO";
    public static final String SUCESS_CONSULTA_PGTO_TITULO = "SUCESS_CONSULTA_PGTO_TITULO";
    public static final String SUCESS_CONSULTA_CONVENIO = "SUCESS_CONSULTA_CONVENIO";
    public static final String SUCESS_CONSULTA_TITULO = "SUCESS_CONSULTA_TITULO";
    public static final String ERROR = "ERROR";

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public String execute(Process process) {

        // The flag is read once and reused by the log line and by the two flag-dependent branches
        // below.
        boolean consultaObrigatoria = Contexto.getContexto().isConsultaObrigatoria();

        if (consultaObrigatoria) {
            logger.info("Execução da Consulta obrigatória");
        }

        // getTipoOperacao() is the receiver of equals in every branch, so a null operation type
        // throws NullPointerException here instead of reaching ERROR.
        if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_FICHA_COMPENSACAO.getDescription())) {
            return SUCESS_CONSULTA_TITULO;
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONSULTA_CONVENIO.getDescription())) {
            return SUCESS_CONSULTA_CONVENIO;
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_FICHA_COMPENSACAO_COM_CONSULTA.getDescription())) {
            return SUCESS_CONSULTA_PGTO_TITULO;
        } else if ((Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getDescription())) && consultaObrigatoria) {
            return SUCESS_CONSULTA_PGTO_TITULO;
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_CONVENIO_COM_CONSULTA.getDescription())) {
            return SUCESS_CONSULTA_PGTO_CONVENIO;
        } else if ((Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_CONVENIO.getDescription())) && consultaObrigatoria) {
            return SUCESS_CONSULTA_PGTO_CONVENIO;
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_FICHA_COMPENSACAO.getDescription())) {
            return SUCESS_PGTO_TITULO;
        } else if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PGTO_CONVENIO.getDescription())) {
            return SUCESS_PGTO_CONVENIO;
        }

        // Any type other than the six descriptions tested above ends here.
        return ERROR;
    }

}

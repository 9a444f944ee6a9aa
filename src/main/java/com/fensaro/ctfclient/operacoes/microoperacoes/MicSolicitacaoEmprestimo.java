/*
 * Sends a loan or loan simulation request through the inherited TEF card request flow. execute
 * only delegates to genericExecute. getCodigoTransacao overrides the parent's hook: it refreshes
 * encryption input from the PIN device and then chooses the code from the context's numeric
 * operation key.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.operacoes.util.CriptografiaOperacoesUtil;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSolicitacaoEmprestimo extends MicAbstractSolicitacaoCartaoTEF {

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    @Override
    public String execute(Process process) throws ExcecaoApiAc {
        return genericExecute(process);
    }


    @Override
    protected String getCodigoTransacao(Process process) {
        // This runs on every call, ahead of the operation check, so even an unmatched operation
        // refreshes the encryption input before the IllegalStateException.
        atualizaEntradaCriptografia(process);
        if (OperationEnum.OP_EMPRESTIMO.getKey() == Contexto.getContexto().getOperacao()) {
            return "GP";
        } else if (OperationEnum.OP_SIMULACAO_EMPRESTIMO.getKey() == Contexto.getContexto().getOperacao()) {
            return "GO";
        } else {
            throw new IllegalStateException("Código da transação não encontrada");
        }
    }

    
    
    protected void atualizaEntradaCriptografia(Process process) {
        PinEMV pin = null;
        // A device error is only logged; pin stays null and is still passed to the encryption
        // update.
        try {
            pin = process.getPerifericos().getPin();
        } catch (ExcecaoPerifericos e) {
            logger.error(e);
        }
        CriptografiaOperacoesUtil.atualizaEntradaCriptografia(pin, ControladorCriptografia.getTabelaCriptografia() );

    }

}

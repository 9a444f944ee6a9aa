/*
 * Runs the subprocess stored in the shared Contexto as a child of the given process and turns its
 * final state into an outcome string.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicSubProcessMenu
{
    public static final String PRINTJOB = "PRINTJOB";
    public static final String USERCANCEL = "USERCANCEL";
    public static final String ERRO = "ERRO";
    public static final String SUCESS = "SUCESS";
    
    public String execute(Process process) throws Exception
    {
    	Process processo = (Process) Contexto.getContexto().getSubProcess();
    	ProcessManager processFather = ProcessManager.getInstance();
        processFather.subProcess(process.getIdProcess(), processo);
        
        // State 0 and any unlisted state give SUCESS, and state 1 gives ERRO. State 3 also sets
        // the parent process to STATE_USER_CANCEL before returning USERCANCEL.
        switch (processo.getState())
        {
            case 0:
                return SUCESS;
            case 3:
                process.setState(Process.STATE_USER_CANCEL);
                return USERCANCEL;
            case 1:
                return ERRO;
            default :
                return SUCESS;
        }
    }
}

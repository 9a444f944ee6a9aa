/*
 * Collects the cardholder PIN on the pinpad when the authorizer reply asks for one, then copies
 * the encrypted result into the outgoing authorizer request. It reads the reply and the request
 * from the shared Contexto and picks the encryption setup from the main PIN entry of the
 * encryption table. It builds the amount shown on the pinpad and runs the PIN-read subprocess
 * through the ProcessManager singleton. One specific error, when a contingency key is available,
 * switches the table to that key and asks for a rerun; other states map to outcome strings, and
 * exceptions are logged and reported as ERRO.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.pinpad.gui.MessageFormatter;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.processleituracartao.ProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.operacoes.model.ControladorModeloPinPad;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.operacoes.model.PinInfo;
import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorCriptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;
import com.fensaro.ctfclient.tools.util.CriptografiaUtil;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.math.BigDecimal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicSubProcessLeituraPin
{
    private static final String CVV2_ALREADY_READ = "CVV2_ALREADY_READ";
    public static final String USERCANCEL_INTERNAL = "USERCANCEL_INTERNAL";
    public static final String NOTREQUIRED = "NOTREQUIRED";
    public static final String USERCANCEL = "USERCANCEL";
    public static final String ERRO = "ERRO";
    public static final String SUCESS = "SUCESS";
    
    /**
     * Logger para a classe.
     */
    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
    
    public String execute(Process process) throws ExcecaoApiAc
    {
        // With no PIN device, or when the reply does not request a PIN, the step ends with
        // NOTREQUIRED before the encryption table is read.
        if (process.getPerifericos().getPin() == null)
            return NOTREQUIRED;
        
        SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
        if (!saidaApiTefC.isPedeSenha())
            return NOTREQUIRED;
        
        EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
        
        TabelaCriptografia tabelaCriptografia = ControladorCriptografia.getTabelaCriptografia();
        
        // dados da autorizadora
        RegistroCriptografia registroCriptografiaSenhaAutorizadora = tabelaCriptografia.getCriptografiaSenhaPrincipal();
        
        //Senha Opcional: nao pede senha se o CVV2 ja foi informado
        if (saidaApiTefC.isPedeSenhaOpcional())
        	if (entradaApiTefC.getCvv2() != null && entradaApiTefC.getMotivoCVV2() != '9' && entradaApiTefC.getMotivoCVV2() != '2')
                return CVV2_ALREADY_READ;
        
        int metodoCriptografiaSenha = registroCriptografiaSenhaAutorizadora.getAlgoritmo();
        // The working key is trimmed and then completed to 32 characters with '0' through
        // StringUtil before it is handed to Criptografia.
        String wkAutorizadora = StringUtil.completaString(registroCriptografiaSenhaAutorizadora.getWorkingKey().trim(), 32, '0', false);
        // For example, a table entry with index 42 yields 0 and, unless the reply flags the key
        // set, selects the pinpad's own cryptography below. An entry with index 3 stays 3 and
        // builds a Criptografia from the table.
        int indiceMasterKey = registroCriptografiaSenhaAutorizadora.getIndiceMasterKey() == 42 ? 0 : registroCriptografiaSenhaAutorizadora.getIndiceMasterKey();
        
        //Master key index 42 (tratado como 0) usa a chave default do pinpad
        Criptografia criptografia = null;
        // The pinpad's own cryptography is used only for master key index 0 when
        // isChaveMinoniaWkAutorizadora is false. Any other combination builds a Criptografia from
        // the table entry.
        if (indiceMasterKey == 0 && !saidaApiTefC.isChaveMinoniaWkAutorizadora())
        {
        	criptografia = ControladorModeloPinPad.getInstance().getCriptografia(process.getPerifericos().getPin());
        }
        else
        {
        	criptografia = new Criptografia(metodoCriptografiaSenha, indiceMasterKey, wkAutorizadora, saidaApiTefC.isChaveMinoniaWkAutorizadora());
        }
        
        // The amount starts at the transaction value and adds the boarding and service fees when
        // they are present. Cashback is added only when the plan is Plano.AVISTA. For example,
        // 100.00 plus a 5.00 service fee and 10.00 cashback on AVISTA gives 115.00.
        BigDecimal valorEncriptacao = entradaApiTefC.getValorTransacao();
        
        if (entradaApiTefC.getValorTaxaEmbarque() != null)
        	valorEncriptacao = valorEncriptacao.add(entradaApiTefC.getValorTaxaEmbarque());
        
        if (entradaApiTefC.getValorTaxaServico() != null)
        	valorEncriptacao = valorEncriptacao.add(entradaApiTefC.getValorTaxaServico());
        
        if (Contexto.getContexto().getPlano() != null && Contexto.getContexto().getPlano() == Plano.AVISTA && entradaApiTefC.getValorCashBack() != null)
            valorEncriptacao = valorEncriptacao.add(entradaApiTefC.getValorCashBack());
        
        //formatacao da mensagem a ser exibida no pinpad para leitura de senha
        MessageFormatter formatadorMensagens = new MessageFormatter();
        String mensagemPinpad = formatadorMensagens.passwordMessage(valorEncriptacao, saidaApiTefC.getMensagemSenhaPinpad(), Contexto.getContexto().getTrnAmountType());
        
        DadoSolicitaPin[] dadosSolicitaPin = new DadoSolicitaPin[1];
        // One prompt entry is built that carries the formatted message; its two numeric arguments
        // are passed as they stand.
        dadosSolicitaPin[0] = new DadoSolicitaPin(4, 12, mensagemPinpad);
        
        ProcessManager processFather = ProcessManager.getInstance();
        // Whether a contingency key exists is computed once. The result is passed to the PIN read
        // and reused on error to decide whether to switch keys.
        boolean utilizaContingencia = CriptografiaUtil.possuiChaveContingencia(registroCriptografiaSenhaAutorizadora, tabelaCriptografia.getCriptografiaSenhaContingencia());
		ProcessLeituraPin processLeituraPin = new ProcessLeituraPin(criptografia, dadosSolicitaPin, true, utilizaContingencia);
        processLeituraPin.setActiveDialogUserCancel(false);
        try{
            processFather.subProcess(process.getIdProcess(), processLeituraPin);
			if (processLeituraPin.getState() == Process.STATE_USER_CANCEL) return USERCANCEL;
			else if (processLeituraPin.getState() == Process.STATE_ERROR)
			{
				// When the context error code is 42 and a contingency key exists, the table
				// switches to the contingency key and is marked for restricted use. The recorded
				// integration error and the error code are reset, so the rerun starts without a
				// leftover failure. Any other error returns ERRO.
				if (Contexto.getContexto().getErrorCode() == 42 && utilizaContingencia)
				{
					// utiliza a chave de contingencia e executa novamente
					CriptografiaUtil.utilizaCriptografiaContingenciaSenha(tabelaCriptografia, logger);
					CriptografiaUtil.atualizarUsoRestritoCriptografia(tabelaCriptografia, logger);
					Contexto.getContexto().setErroIntegracao(null);
	        		Contexto.getContexto().setErrorCode(-1); 
					return "RERUN";
				}
				return ERRO;
			} 
			else if (processLeituraPin.getState() == Process.STATE_USER_CANCEL_INTERNAL)
				return USERCANCEL_INTERNAL;
			else
			{
				// On success, the PIN subprocess has left its result in Contexto. Its encrypted
				// block, key serial number, and the chip offline-PIN and signature flags are
				// copied into the request.
				PinInfo pinInfo = Contexto.getContexto().getPinInfo();
				entradaApiTefC.setSenha(pinInfo.getPinCriptografado());
				entradaApiTefC.setNumeroSerieChaveSenha(pinInfo.getNumeroSerieChaveDUKPT());
				entradaApiTefC.setSenhaOfflineChip(pinInfo.isVerificadoOffline());
				entradaApiTefC.setAssinaturaChip(pinInfo.isRequerAssinatura());
				
				// The key indexes and PIN algorithm sent come from the table's main PIN entry,
				// read after any contingency switch. The data algorithm is set only when a main
				// data entry exists.
				if(tabelaCriptografia != null)
				{
					entradaApiTefC.setMasterKeyIndex(tabelaCriptografia.getCriptografiaSenhaPrincipal().getIndiceMasterKey());
					entradaApiTefC.setIndiceWorkingKey(tabelaCriptografia.getCriptografiaSenhaPrincipal().getIndiceWorkingKey());
					entradaApiTefC.setMetodoCriptografiaSenha(tabelaCriptografia.getCriptografiaSenhaPrincipal().getAlgoritmo());
					if(tabelaCriptografia.getCriptografiaDadosPrincipal() != null)
						entradaApiTefC.setMetodoCriptografiaDados(tabelaCriptografia.getCriptografiaDadosPrincipal().getAlgoritmo());
				}

		        return SUCESS;
			}
        }catch(Exception e){
        	logger.error(e.getMessage(), e);
            // An integration error already recorded is kept; only when none exists is a retry
            // error stored before returning ERRO.
            if(Contexto.getContexto().getErroIntegracao() == null)
            {
		        CodigoErroIntegracao cod = new CodigoErroIntegracao(CodigoErroIntegracaoEnum.TENTE_NOVAMENTE ,"TENTE NOVAMENTE");
		        Contexto.getContexto().setErroIntegracao(cod);
            }
        }
        return ERRO;
    }
}

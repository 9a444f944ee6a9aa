/*
 * Builds and sends the 1F reprint request itself instead of using the shared 1F flow. It fills
 * EntradaApiTefC with the pinpad type, date, timeout, queried operation and transaction number,
 * shows a message on the display and sends. It stores the response in the Contexto, updates the
 * technical write-off flag, and may request a pinpad table load. The result is one of the two
 * constants declared here.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorBaixaTecnica;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.CMOSPinPad;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.Date;

public class MicEnvio1FReimpressao 
{

	/**
	 * The only values execute returns; callers compare against these strings.
	 */
	public static final String SUCESS = "SUCESS";
	public static final String FAIL = "FAIL";
	

	public String execute(Process p) throws ExcecaoApiAc, Exception
	{
		InternacionalizacaoUtil iNUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos ctrlPerifericos = p.getPerifericos();
		ControladorBaixaTecnica ctrlBaixaTecnica = ControladorBaixaTecnica.getInstance();

		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		entradaApiTefC.setOperacao("1F");

		// True only when the identification value is exactly 1. Any other value takes the pinpad
		// path below, as long as a pinpad exists.
		boolean seIdentTransacao = entradaApiTefC.getIdentificacaoTransacao() == 1? true : false;
		// Without a pinpad, or when the transaction is identified, the pin type is set to "**" and
		// no serial number or write-off flag is set.
		if (!seIdentTransacao &&  ctrlPerifericos.getPin() != null) 
		{     
			if (ctrlPerifericos.getPin().isBibliotecaEMV()) 
			{
				entradaApiTefC.setNumeroSeriePin(ctrlPerifericos.getPin().getInfo().getNumSeriePinpad());
				entradaApiTefC.setTipoPin(ControladorConfCTFClient.PIN_EMV);
			} else 
			{
				entradaApiTefC.setTipoPin(ControladorConfCTFClient.PIN_PPVISA);
			}
			
			// The write-off flag '2' is set only on the pinpad path, and only when the write-off
			// controller reports it is needed for this process.
			if( ctrlBaixaTecnica.verificaNecessidadeBaixaTecnica(p) )
			{
				entradaApiTefC.setFlagBaixaTecnicaVisanet('2');
			}
		} else 
		{
			entradaApiTefC.setTipoPin("**");
		}
		entradaApiTefC.setDataCliente(new Date());
		// Fixed request values: a timeout of 15, queried operation "F7" and transaction number 1.
		entradaApiTefC.setTimeoutCtf(15);	
		entradaApiTefC.setOperacaoConsultada("F7");
		entradaApiTefC.setNumeroTransacao(1);

		ctrlPerifericos.imprimeDisplay(new LayoutDisplay(iNUtil.getMessage("ENV1FREI_REQUEST")));

		// The response replaces the one in the Contexto before it is checked, so later steps see
		// this reply even when it failed.
		SaidaApiTefC saTC = p.getApitef().solicitacao(Contexto.getContexto().getIdentApiTefC(), entradaApiTefC);
		Contexto.getContexto().setSaidaApiTefC(saTC);
		
		// The requested-write-off flag is rewritten on every call. It is true only for a
		// successful return with flag '1' or '2', so a failed reply clears it.
		if ( saTC.getRetorno() == 0 && 
				( saTC.getFlagBaixaTecnica() == '1' || 
				  saTC.getFlagBaixaTecnica() == '2' ) )
		{
			ControladorBaixaTecnica.getInstance().setBaixaTecnicaSolicitada(true);
		}else
		{
			ControladorBaixaTecnica.getInstance().setBaixaTecnicaSolicitada(false);
		}
		
		if (saTC.getRetorno() == 0) 
		{
			// On success, a table-load flag of '1' asks the pinpad to load the tables for the chip
			// network in the response.
			if (saTC.getFlagCargaTabela() == '1') 
			{
				CMOSPinPad.getInstance().solicitarCargaTabelas(saTC.getRedeChip());
			}
			return SUCESS;
		} else 
		{
			// On failure, the CTF NSU is reset to 0 and the transaction date cleared, so later
			// requests do not carry this attempt's values.
			entradaApiTefC.setNsuCtf(0);
			entradaApiTefC.setDataTransacao(null);			
			return FAIL;
		}
	}
}

/*
 * Calls the native TEF library through JNA for request, confirmation, undo, receipt and
 * transaction-number operations. Each operation builds oper8 and the serialized subfields through
 * inherited helpers and stores them, with a fresh output buffer, in inherited fields. It then
 * passes caller-allocated byte arrays to the native function and turns the first two bytes of ret
 * and the first four of erro into a SaidaApiTefC through preparaSaidaApiteC. getCupomTEF builds
 * nothing itself and ignores its arguments: it resends the oper8, subcampos and output left by the
 * previous call, so one of the other operations must run first.
 */
package com.fensaro.ctfclient.apitef;

import com.sun.jna.Native;

import java.util.Arrays;

public class ApitefJNA extends ApitefDefault {

	private LibApitefC libApitefC;

	public ApitefJNA(String path, int versaoPathTerminal, boolean capturaMenus, int splitPrinterLines, String captureSystem) {

		super(path, versaoPathTerminal, capturaMenus, splitPrinterLines, captureSystem);
		// Binds the library named by ARQ_DLL_TEF to LibApitefC; if the library cannot be found,
		// the constructor fails with an UnsatisfiedLinkError.
		libApitefC = Native.loadLibrary(ARQ_DLL_TEF, LibApitefC.class);
	}

	@Override
	protected int getCupomTEF(IdentApiTefC i, EntradaApiTefC e, SaidaApiTefC s) {

		byte[] ret = new byte[3];
		byte[] erro = new byte[5];

		libApitefC.getCupomTEF(new byte[256], oper8, ret, erro, subcampos, output);

		// Only the first two bytes hold the return code, so a ret of "07" followed by another byte
		// parses to 7.
		byte[] retorno = Arrays.copyOfRange(ret, 0, 2);

		return Integer.parseInt(new String(retorno));
	}

	@Override
	protected SaidaApiTefC solicitacaoTEF(IdentApiTefC identApiTef, EntradaApiTefC entradaApiTefC) {

		byte[] ret = new byte[3];
		byte[] erro = new byte[5];
		byte[] buffer;

		oper8 = prepararOper8(identApiTef, entradaApiTefC);
		subcampos = serializadorEntradaApitef.prepararSubCampo(entradaApiTefC);
		output = new byte[MAX_OUTPUT_BUFFER];
		buffer = new byte[256];

		libApitefC.solicitacaoTEF(buffer, oper8, ret, erro,  subcampos, output);

		byte[] retorno = Arrays.copyOfRange(ret, 0, 2);
		byte[] retornoErro = Arrays.copyOfRange(erro, 0, 4);
		SaidaApiTefC saida = preparaSaidaApiteC(entradaApiTefC.getOperacao(), retorno, retornoErro, output);

		// The input object is changed in place, and only a '0' flag is copied over; any other
		// value leaves it as it was.
		if(saida.getFlagBaixaTecnica() == '0') {
			entradaApiTefC.setFlagBaixaTecnicaVisanet('0');
		}

		return saida;
	}

	@Override
	protected SaidaApiTefC confirmacaoTEF(IdentApiTefC identApiTef, EntradaApiTefC entradaApiTefC) {

		byte[] ret = new byte[3];
		byte[] erro = new byte[5];
		byte[] buffer;

		// The identity comes from getIdentApiTefC(), not from the identApiTef argument.
		oper8 = prepararOper8(getIdentApiTefC(), entradaApiTefC);
		subcampos = serializadorEntradaApitef.prepararSubCampo(entradaApiTefC);
		output = new byte[MAX_OUTPUT_BUFFER];
		buffer = new byte[256];

		libApitefC.confirmacaoTEF(buffer, oper8, ret, erro, subcampos, output);

		byte[] retorno = Arrays.copyOfRange(ret, 0, 2);
		byte[] retornoErro = Arrays.copyOfRange(erro, 0, 4);
		return preparaSaidaApiteC(entradaApiTefC.getOperacao(), retorno, retornoErro, output);
	}

	@Override
	protected SaidaApiTefC desfazimentoTEF(IdentApiTefC identApiTef, EntradaApiTefC entradaApiTefC) {

		byte[] ret = new byte[3];
		byte[] erro = new byte[5];
		byte[] buffer;

		oper8 = prepararOper8(identApiTef, entradaApiTefC);
		subcampos = serializadorEntradaApitef.prepararSubCampo(entradaApiTefC);
		output = new byte[MAX_OUTPUT_BUFFER];
		buffer = new byte[256];

		libApitefC.desfazimentoTEF(buffer, oper8, ret, erro, subcampos, output);

		byte[] retorno = Arrays.copyOfRange(ret, 0, 2);
		byte[] retornoErro = Arrays.copyOfRange(erro, 0, 4);
		return preparaSaidaApiteC(entradaApiTefC.getOperacao(), retorno, retornoErro, output);
	}

	@Override
	protected SaidaApiTefC getTransactionNumberTEF(IdentApiTefC identApiTef, EntradaApiTefC entradaApiTefC) {

		int transaction_number = 0;
		oper8 = prepararOper8(identApiTef, entradaApiTefC);
		subcampos = serializadorEntradaApitef.prepararSubCampo(entradaApiTefC);
		byte[] erro = new byte[5];

		transaction_number = libApitefC.getTransactionNumberTEF(new byte[256], oper8, erro, subcampos);

		SaidaApiTefC saidaApiTefC = new SaidaApiTefC();
		saidaApiTefC.num_trans(transaction_number);
		// Retorno becomes 1 whenever the code read back differs from "0000", and 0 otherwise.
		saidaApiTefC.setCodigoErro(Integer.parseInt(new String(Arrays.copyOfRange(erro, 0, 4))));

		if(!saidaApiTefC.getCodigoErro().equals("0000")) {
			saidaApiTefC.setRetorno(1);
		} else {
			saidaApiTefC.setRetorno(0);
		}

		return saidaApiTefC;
	}
}

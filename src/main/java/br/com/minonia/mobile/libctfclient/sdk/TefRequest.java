/*
 * Builds an Android Intent for a TEF operation by writing each setting as an extra on one Intent
 * created with the action CTFCLIENT_MAIN. build() returns that same Intent, so a setter called
 * afterwards still changes it. from(operation) is the usual entry point and fills in defaults:
 * transaction number 1, automatic confirmation on, remote confirmation off and SDK version 2.
 * Setters return this so calls can be chained. Once ignoreConfigConfirmation is set, the two
 * confirmation setters do nothing, which lets nextTransaction copy the previous confirmation
 * settings and then lock them.
 */
package br.com.minonia.mobile.libctfclient.sdk;

import android.content.Intent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TefRequest implements Constants {

	/**
	 * When true, setAutomaticConfirmation and setRemoteConfirmation leave their extras unchanged;
	 * the flag lives only in this object, not in the Intent.
	 */
	private boolean ignoreConfigConfirmation;
	private Intent intent;

	public TefRequest() {

		intent = new Intent(CTFCLIENT_MAIN);
	}

	public static TefRequest from(int operation) {

		TefRequest tefRequest = new TefRequest();
		tefRequest.setOperation(operation);
		tefRequest.setTransactionNumber(1);
		tefRequest.setAutomaticConfirmation(true);
		tefRequest.setRemoteConfirmation(false);
		tefRequest.setSDKVersion(2);
		return tefRequest;
	}

	/**
	 * Overrides the default of true set by from(); this works because ignoreConfigConfirmation is
	 * still false on a new request.
	 */
	public static TefRequest from(int operation, boolean automaticConfirmation) {

		TefRequest tefRequest = TefRequest.from(operation);
		tefRequest.setAutomaticConfirmation(automaticConfirmation);
		return tefRequest;
	}

	/**
	 * The number goes up by one unless remote confirmation is on, so 1 becomes 2, or stays 1 with
	 * remote confirmation. Both confirmation values are copied before
	 * setIgnoreConfigConfirmation(true) is called; in the reverse order those copies would be
	 * ignored and the defaults would stay.
	 */
	private TefRequest nextTransaction(int operation) {

		int transationNumber = getTransactionNumber();

		if (!isRemoteConfirmation())
			transationNumber += 1;

		TefRequest tefRequest = TefRequest.from(operation).setTransactionNumber(transationNumber)
				.setAutomaticConfirmation(isAutomaticConfirmation()).setRemoteConfirmation(isRemoteConfirmation())
				.setIgnoreConfigConfirmation(true);

		return tefRequest;
	}

	private TefRequest setOperation(int operacao) {

		intent.putExtra(COD_TRANSACAO, operacao);
		return this;
	}

	protected Intent build() {

		return intent;
	}

	protected int getTransactionNumber() {

		// Returns 0 when the extra is missing; requests made with from() start at 1.
		return intent.getIntExtra(NUM_TRANS, 0);
	}

	protected boolean isAutomaticConfirmation() {

		return intent.getBooleanExtra(CONFIRMACAO_AUTOMATICA, Boolean.TRUE);
	}

	protected boolean isIgnoreConfigConfirmation() {

		return ignoreConfigConfirmation;
	}

	protected boolean isRemoteConfirmation() {

		return intent.getBooleanExtra(CONFIRMACAO_REMOTA, Boolean.FALSE);
	}

	public TefRequest setAmount(BigDecimal value) {

		// Rounds half up to two decimals, then shifts the point so the extra holds whole cents as
		// a string: 12.345 becomes 12.35 and then "1235", and 10 becomes "1000". A null value
		// throws.
		value = value.setScale(2, RoundingMode.HALF_UP);
		intent.putExtra(VALOR, value.movePointRight(2).toString());
		return this;
	}

	public TefRequest setAutomaticConfirmation(boolean confirmacaoAutomatica) {

		if (!ignoreConfigConfirmation)
			intent.putExtra(CONFIRMACAO_AUTOMATICA, confirmacaoAutomatica);
		return this;
	}

	/**
	 * Número de ciclos para o libCTF
	 *
	 * @param value
	 * @return
	 */
	public TefRequest setCycles(int value) {

		intent.putExtra(NUMERO_CICLOS, value);
		return this;
	}

	public TefRequest setDateOfOriginalTransation(Date dateOfOriginalTransation) {

		// Writes two-digit day, month and year with no separators, using the default time zone and
		// locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy");
		intent.putExtra(DATA_REFERENCIA, dateFormat.format(dateOfOriginalTransation));
		return this;
	}

	protected TefRequest setIgnoreConfigConfirmation(boolean ignoreConfigConfirmation) {

		this.ignoreConfigConfirmation = ignoreConfigConfirmation;
		return this;
	}

	public TefRequest setInstallments(int parcelas) {

		intent.putExtra(PARCELAS, parcelas);
		return this;
	}

	public TefRequest setNsuCTF(int nsu) {

		intent.putExtra(NSU_CTF, nsu);
		return this;
	}

	public TefRequest setRemoteConfirmation(boolean confirmacaoRemota) {

		if (!ignoreConfigConfirmation)
			intent.putExtra(CONFIRMACAO_REMOTA, confirmacaoRemota);
		return this;
	}

	protected TefRequest setSDKVersion(int versao) {

		intent.putExtra(VERSAO_SDK, versao);
		return this;
	}

	protected TefRequest setSearchTransaction(boolean searchTransaction) {

		intent.putExtra(FLAG_CONSULTA, searchTransaction);
		return this;
	}

	/**
	 * Define a tabela a ser utilizada.
	 *
	 * @param table
	 * @return
	 */
	public TefRequest setTableCode(int table) {

		intent.putExtra(CODIGO_TABELA, table);
		return this;
	}

	/**
	 * Token de autorização de qualquer operação do LibCTF.
	 *
	 * @param token
	 * @return
	 */
	public TefRequest setToken(String token) {

		intent.putExtra(TOKEN, token);
		return this;
	}

	/**
	 * ID que identifica a transação.
	 *
	 * @param transactionID
	 * @return
	 */
	protected TefRequest setTransactionID(long transactionID) {

		intent.putExtra(ID, transactionID);
		return this;
	}

	/**
	 * Número sequencial da transação. Começa em 1 e é incrementado na próxima
	 * transação quando não há confirmação remota.
	 *
	 * @param transactionNumber
	 * @return
	 */
	protected TefRequest setTransactionNumber(int transactionNumber) {

		intent.putExtra(NUM_TRANS, transactionNumber);
		return this;
	}

}

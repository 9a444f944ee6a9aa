/*
 * Holds the outcome of a TEF operation: the raw Intent given to the constructor, plus codes,
 * receipts, card data and confirmation flags filled in through the protected setters. Because the
 * class is Parcelable, writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with matching types. getMinoniaAuthorizationCode derives a code from returnCode,
 * terminal, nsuCTF and transactionDateTime the first time it can and keeps it. nextTransaction
 * turns a successful result into a builder for a follow-up operation, using the same numbering and
 * confirmation rules as TefRequest.
 */
package br.com.minonia.mobile.libctfclient.sdk;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class TefResult implements Parcelable {

	/**
	 * Lets Android rebuild instances through the Parcel constructor; newArray only allocates an
	 * array whose slots are null.
	 */
	public static final Parcelable.Creator<TefResult> CREATOR = new Parcelable.Creator<TefResult>() {

		public TefResult createFromParcel(Parcel source) {
			return new TefResult(source);
		}

		public TefResult[] newArray(int size) {
			return new TefResult[size];
		}

	};

	private String[] abbreviatedReceipt;
	private String acquirer;
	private List<MinoniaMerchantMultiEC> minoniaMerchantMultiECS;
	private List<MinoniaReceipt> reprints;
	private String additionalData;
	private BigDecimal amount;
	private String approvalCode;
	private String authorizerCode;
	private Long authorizerNsu;
	private boolean automaticConfirmation;
	/**
	 * Cache for getMinoniaAuthorizationCode. It is also written to and read from the parcel, so a
	 * rebuilt object keeps a code that was already computed.
	 */
	private String minoniaAuthorizationCode;
	private MinoniaPhone minoniaPhone;
	private String brand;
	private String cardNumber;
	private String[] customerSalesReceipt;
	private String[] display;
	private String errorCode;
	private String identifierMultiEC;
	/**
	 * Boxed, so it stays null until setInstallments is called or a parcel restores a null.
	 */
	private Integer installments;
	private Intent intent;
	private Integer nsuCTF;
	/**
	 * A nested TefResult, written and read as a Parcelable, so one result can carry another inside
	 * it.
	 */
	private TefResult paymentResult;
	private boolean remoteConfirmation;
	private String responseCode;
	/**
	 * Defaults to -1 because only 0 counts as success in nextTransaction and
	 * getMinoniaAuthorizationCode. A result that was never filled therefore fails both checks.
	 */
	private int returnCode = -1;
	private boolean searchTransaction;
	private Long searchTransactionID;
	private int sdkVersion;
	private String status;
	private String[] storeSalesReceipt;
	private String terminal;
	private String token;
	private String transactionDateTime;
	private long transactionID;
	private int transactionNumber;
	private String splitPagamentoMktTransactionID;
	private String splitPagamentoPaymentID;
	private int statusParticipantePromocao;

	/**
	 * Keeps only the Intent; every other field holds its default until a setter runs, so
	 * returnCode stays -1.
	 */
	protected TefResult(Intent intent) {

		this.intent = intent;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
	 * moving, adding or removing a read without the same change in writeToParcel shifts every
	 * later value.
	 */
	protected TefResult(Parcel in) {
		this.intent = in.readParcelable(Intent.class.getClassLoader());
		this.status = in.readString();
		this.transactionID = in.readLong();
		this.sdkVersion = in.readInt();
		// Booleans travel as one byte each, and any non-zero byte reads back as true.
		this.searchTransaction = in.readByte() != 0;
		// readValue pairs with writeValue, which stores a type tag, so a null Long comes back as
		// null instead of 0.
		this.searchTransactionID = (Long) in.readValue(Long.class.getClassLoader());
		this.token = in.readString();
		this.terminal = in.readString();
		this.transactionNumber = in.readInt();
		this.returnCode = in.readInt();
		// The amount travels as a Serializable BigDecimal, which keeps its scale and allows null.
		this.amount = (BigDecimal) in.readSerializable();
		this.display = in.createStringArray();
		this.authorizerNsu = (Long) in.readValue(Long.class.getClassLoader());
		this.responseCode = in.readString();
		this.errorCode = in.readString();
		this.cardNumber = in.readString();
		this.nsuCTF = (Integer) in.readValue(Integer.class.getClassLoader());
		this.approvalCode = in.readString();
		this.installments = (Integer) in.readValue(Integer.class.getClassLoader());
		this.brand = in.readString();
		this.abbreviatedReceipt = in.createStringArray();
		this.customerSalesReceipt = in.createStringArray();
		this.storeSalesReceipt = in.createStringArray();
		this.transactionDateTime = in.readString();
		this.acquirer = in.readString();
		this.authorizerCode = in.readString();
		this.additionalData = in.readString();
		this.paymentResult = in.readParcelable(TefResult.class.getClassLoader());
		this.minoniaPhone = in.readParcelable(MinoniaPhone.class.getClassLoader());
		this.automaticConfirmation = in.readByte() != 0;
		this.remoteConfirmation = in.readByte() != 0;
		this.minoniaAuthorizationCode = in.readString();
		// Uses each element class's CREATOR. A null list written by writeTypedList reads back as
		// null, not as an empty list.
		this.minoniaMerchantMultiECS = in.createTypedArrayList(MinoniaMerchantMultiEC.CREATOR);
		this.reprints = in.createTypedArrayList(MinoniaReceipt.CREATOR);
		this.identifierMultiEC = in.readString();
		this.splitPagamentoMktTransactionID = in.readString();
		this.splitPagamentoPaymentID = in.readString();
		this.statusParticipantePromocao = in.readInt();
	}

	/**
	 * Returns null for any result whose returnCode is not 0. Otherwise the number goes up by one
	 * unless remote confirmation is on, so 3 gives 4, or stays 3 with remote confirmation. The
	 * confirmation flags are copied to the builder before setIgnoreConfigConfirmation(true), the
	 * same order TefRequest.nextTransaction uses.
	 */
	private LibCTFClient.IntentBuilder nextTransaction(int operation) {

		if (getReturnCode() != 0)
			return null;

		int transationNumber = getTransactionNumber();

		if (!isRemoteConfirmation())
			transationNumber += 1;

		LibCTFClient.IntentBuilder intentBuilder = LibCTFClient.IntentBuilder.from(operation).setTransactionNumber(transationNumber)
				.setAutomaticConfirmation(isAutomaticConfirmation()).setRemoteConfirmation(isRemoteConfirmation())
				.setIgnoreConfigConfirmation(true);

		return intentBuilder;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the stored array itself, so a caller who writes into it changes this result.
	 */
	public String[] getAbbreviatedReceipt() {

		return abbreviatedReceipt;
	}

	/**
	 * Adquirente da transação realizada.
	 * 
	 * @return
	 */
	public String getAcquirer() {

		return acquirer;
	}

	public String getAdditionalData() {

		return additionalData;
	}

	/**
	 * Valor da transação realizada.
	 * 
	 * @return
	 */
	public BigDecimal getAmount() {

		return amount;
	}

	/**
	 * Código de autorização gerado pela financeira.
	 * 
	 * @return
	 */
	public String getApprovalCode() {

		return approvalCode;
	}

	/**
	 * Cod. de autorizador.
	 * 
	 * @return
	 */
	public String getAuthorizerCode() {

		return authorizerCode;
	}

	/**
	 * NSU de autorizador.
	 * 
	 * @return
	 */
	public Long getAuthorizerNsu() {

		return authorizerNsu;
	}

	/**
	 * Código de autorização da Minonia, no formato terminal-NSU-data (ddMMyy).
	 * 
	 * @return
	 */
	public String getMinoniaAuthorizationCode() {

		// Computed at most once: after a code is stored, later changes to the terminal, NSU or
		// date are not reflected. While the code is null, each call tries again.
		if (minoniaAuthorizationCode == null) {

			// All four inputs must be present and the operation must have returned 0; otherwise
			// null is returned and nothing is cached.
			if (getReturnCode() == 0 && getTerminal() != null && getNsuCTF() != null && getTransactionDateTime() != null) {

				// Any exception, such as a date string that does not parse, is swallowed and
				// leaves the code null, so the next call retries.
				try {

					// transactionDateTime is read as day, month, year, hour, minute and second,
					// and only the date part is kept. For terminal "T1" and NSU 42 the result is
					// "T1-000042-" followed by the six-digit date.
					SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyHHmmss");
					Date transactionDate = dateFormat.parse(getTransactionDateTime());
					dateFormat.applyPattern("ddMMyy");
					String date = dateFormat.format(transactionDate);
					// %06d pads the NSU with zeros to at least six digits, so 42 becomes 000042;
					// longer numbers are not cut.
					minoniaAuthorizationCode = getTerminal() + "-" + String.format("%06d", getNsuCTF()) + "-" + date;
				} catch (Exception e) {
				}
			}
		}

		return minoniaAuthorizationCode;
	}

	public List<MinoniaMerchantMultiEC> getMinoniaMerchantMultiECS() {

		return minoniaMerchantMultiECS;
	}

	/**
	 * Bandeira da transação realizada.
	 * 
	 * @return
	 */
	public String getBrand() {

		return brand;
	}

	/**
	 * Número do cartão de débito ou crédito.
	 * 
	 * @return
	 */
	public String getCardNumber() {

		return cardNumber;
	}

	public String[] getCustomerSalesReceipt() {

		return customerSalesReceipt;
	}

	/**
	 * Linhas exibidas no display.
	 * 
	 * @return
	 */
	public String[] getDisplay() {

		return display;
	}

	/**
	 * Código de erro da API do LibCTF.
	 * 
	 * @return
	 */
	public String getErrorCode() {

		return errorCode;
	}

	public String getIdentifierMultiEC() {

		return identifierMultiEC;
	}

	/**
	 * Total de parcelas da transação realizada.
	 * 
	 * @return
	 */
	public Integer getInstallments() {

		return installments;
	}

	/**
	 * objeto bruto com o retorno da aplicação efetuada.
	 * 
	 * @return
	 */
	public Intent getIntent() {

		return intent;
	}

	/**
	 * NSU do LibCTF.
	 * 
	 * @return
	 */
	public Integer getNsuCTF() {

		return nsuCTF;
	}

	/**
	 * Objeto da resposta da operação.
	 * 
	 * @return
	 */
	public TefResult getPaymentResult() {

		return paymentResult;
	}

	/**
	 * Lista dos recibos da transação para reimpressão posteriormente.
	 * 
	 * @return
	 */
	public List<MinoniaReceipt> getReprints() {

		return reprints;
	}

	/**
	 * Código de resposta do processador.
	 * 
	 * @return
	 */
	public String getResponseCode() {

		return responseCode;
	}

	/**
	 * Código de resposta da API do LibCTF.
	 * 
	 * @return
	 */
	public int getReturnCode() {

		return returnCode;
	}

	protected int getSdkVersion() {

		return sdkVersion;
	}

	/**
	 * ID da transação procurada.
	 * 
	 * @return
	 */
	public Long getSearchTransactionID() {

		return searchTransactionID;
	}

	public String getSplitPagamentoMktTransactionID() {

		return splitPagamentoMktTransactionID;
	}

	public String getSplitPagamentoPaymentID() {

		return splitPagamentoPaymentID;
	}

	/**
	 * Texto das mensagens exibidas pela SDK durante a execução da transação.
	 * 
	 * @return
	 */
	public String getStatus() {

		return status;
	}

	/**
	 * Status do participante da promoção da transação realizada.
	 * 
	 * @return
	 */
	public int getStatusParticipantePromocao() {

		return statusParticipantePromocao;
	}

	/**
	 * Mensagens (recibo) destinadas para o lojista.
	 * 
	 * @return
	 */
	public String[] getStoreSalesReceipt() {

		return storeSalesReceipt;
	}

	/**
	 * Informação do celular associado a venda junto as promoções da Minonia.
	 * 
	 * @return
	 */
	public MinoniaPhone getTelephone() {

		return minoniaPhone;
	}

	/**
	 * Identificar único do terminal (PinPad).
	 * 
	 * @return
	 */
	public String getTerminal() {

		return terminal;
	}

	/**
	 * Token de autorização de qualquer operação do LibCTF.
	 * 
	 * @return
	 */
	protected String getToken() {

		return token;
	}

	/**
	 * Data e hora da transação realizada.
	 * 
	 * @return
	 */
	public String getTransactionDateTime() {

		return transactionDateTime;
	}

	public long getTransactionID() {

		return transactionID;
	}

	/**
	 * Número da transação.
	 * 
	 * @return
	 */
	public int getTransactionNumber() {

		return transactionNumber;
	}

	public boolean isAutomaticConfirmation() {

		return automaticConfirmation;
	}

	public boolean isRemoteConfirmation() {

		return remoteConfirmation;
	}

	public boolean isSearchTransaction() {

		return searchTransaction;
	}

	protected void setAbbreviatedReceipt(String[] abbreviatedReceipt) {

		this.abbreviatedReceipt = abbreviatedReceipt;
	}

	protected void setAcquirer(String acquirer) {

		this.acquirer = acquirer;
	}

	protected void setAdditionalData(String additionalData) {

		this.additionalData = additionalData;
	}

	/**
	 * Public, unlike most setters here, so code outside the package can replace the amount;
	 * getAmount returns the BigDecimal as stored.
	 */
	public void setAmount(BigDecimal amount) {

		this.amount = amount;
	}

	protected void setApprovalCode(String approvalCode) {

		this.approvalCode = approvalCode;
	}

	protected void setAuthorizerCode(String authorizerCode) {

		this.authorizerCode = authorizerCode;
	}

	protected void setAuthorizerNsu(Long authorizerNsu) {

		this.authorizerNsu = authorizerNsu;
	}

	protected void setAutomaticConfirmation(boolean automaticConfirmation) {

		this.automaticConfirmation = automaticConfirmation;
	}

	protected void setMinoniaMerchantMultiECS(List<MinoniaMerchantMultiEC> minoniaMerchantMultiECS) {

		this.minoniaMerchantMultiECS = minoniaMerchantMultiECS;
	}

	protected void setBrand(String brand) {

		this.brand = brand;
	}

	protected void setCardNumber(String cardNumber) {

		this.cardNumber = cardNumber;
	}

	protected void setCustomerSalesReceipt(String[] customerSalesReceipt) {

		this.customerSalesReceipt = customerSalesReceipt;
	}

	protected void setDisplay(String[] display) {

		this.display = display;
	}

	protected void setErrorCode(String errorCode) {

		this.errorCode = errorCode;
	}

	protected void setIdentifierMultiEC(String identifierMultiEC) {

		this.identifierMultiEC = identifierMultiEC;
	}

	/**
	 * Boxes the int, so installments is not null after this call.
	 */
	protected void setInstallments(int installments) {

		this.installments = installments;
	}

	protected void setNsuCTF(Integer nsuCTF) {

		this.nsuCTF = nsuCTF;
	}

	protected void setPaymentResult(TefResult paymentResult) {

		this.paymentResult = paymentResult;
	}

	protected void setRemoteConfirmation(boolean remoteConfirmation) {

		this.remoteConfirmation = remoteConfirmation;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getReprints.
	 */
	protected void setReprints(List<MinoniaReceipt> reprints) {

		this.reprints = reprints;
	}

	protected void setResponseCode(String responseCode) {

		this.responseCode = responseCode;
	}

	protected void setReturnCode(int returnCode) {

		this.returnCode = returnCode;
	}

	protected void setSdkVersion(int sdkVersion) {

		this.sdkVersion = sdkVersion;
	}

	protected void setSearchTransaction(boolean searchTransaction) {

		this.searchTransaction = searchTransaction;
	}

	protected void setSearchTransactionID(Long searchTransactionID) {

		this.searchTransactionID = searchTransactionID;
	}

	public void setSplitPagamentoMktTransactionID(String splitPagamentoMktTransactionID) {

		this.splitPagamentoMktTransactionID = splitPagamentoMktTransactionID;
	}

	public void setSplitPagamentoPaymentID(String splitPagamentoPaymentID) {

		this.splitPagamentoPaymentID = splitPagamentoPaymentID;
	}

	protected void setStatus(String status) {

		this.status = status;
	}

	public void setStatusParticipantePromocao(int statusParticipantePromocao) {

		this.statusParticipantePromocao = statusParticipantePromocao;
	}

	protected void setStoreSalesReceipt(String[] storeSalesReceipt) {

		this.storeSalesReceipt = storeSalesReceipt;
	}

	public void setTelephone(MinoniaPhone minoniaPhone) {

		this.minoniaPhone = minoniaPhone;
	}

	protected void setTerminal(String terminal) {

		this.terminal = terminal;
	}

	protected void setToken(String token) {

		this.token = token;
	}

	protected void setTransactionDateTime(String transactionDateTime) {

		this.transactionDateTime = transactionDateTime;
	}

	protected void setTransactionID(long transactionID) {

		this.transactionID = transactionID;
	}

	protected void setTransactionNumber(int transactionNumber) {

		this.transactionNumber = transactionNumber;
	}

	/**
	 * The order of these writes defines the layout the Parcel constructor reads. Booleans go out
	 * as one byte (1 or 0), nullable boxed numbers go through writeValue, and the Intent,
	 * paymentResult and minoniaPhone go as Parcelables with the same flags.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.intent, flags);
		dest.writeString(this.status);
		dest.writeLong(this.transactionID);
		dest.writeInt(this.sdkVersion);
		dest.writeByte(this.searchTransaction ? (byte) 1 : (byte) 0);
		dest.writeValue(this.searchTransactionID);
		dest.writeString(this.token);
		dest.writeString(this.terminal);
		dest.writeInt(this.transactionNumber);
		dest.writeInt(this.returnCode);
		dest.writeSerializable(this.amount);
		dest.writeStringArray(this.display);
		dest.writeValue(this.authorizerNsu);
		dest.writeString(this.responseCode);
		dest.writeString(this.errorCode);
		dest.writeString(this.cardNumber);
		dest.writeValue(this.nsuCTF);
		dest.writeString(this.approvalCode);
		dest.writeValue(this.installments);
		dest.writeString(this.brand);
		dest.writeStringArray(this.abbreviatedReceipt);
		dest.writeStringArray(this.customerSalesReceipt);
		dest.writeStringArray(this.storeSalesReceipt);
		dest.writeString(this.transactionDateTime);
		dest.writeString(this.acquirer);
		dest.writeString(this.authorizerCode);
		dest.writeString(this.additionalData);
		// A non-null paymentResult is written through its own writeToParcel, so a chain of nested
		// results is written in full.
		dest.writeParcelable(this.paymentResult, flags);
		dest.writeParcelable(this.minoniaPhone, flags);
		dest.writeByte(this.automaticConfirmation ? (byte) 1 : (byte) 0);
		dest.writeByte(this.remoteConfirmation ? (byte) 1 : (byte) 0);
		// Only the cached value is written. A code not yet derived goes out as null and can be
		// derived on the next getter call after reading.
		dest.writeString(this.minoniaAuthorizationCode);
		dest.writeTypedList(this.minoniaMerchantMultiECS);
		dest.writeTypedList(this.reprints);
		dest.writeString(this.identifierMultiEC);
		dest.writeString(this.splitPagamentoMktTransactionID);
		dest.writeString(this.splitPagamentoPaymentID);
		// Must stay paired with the final readInt in the Parcel constructor; a field added after
		// it has to be added after that read too.
		dest.writeInt(this.statusParticipantePromocao);
	}

}

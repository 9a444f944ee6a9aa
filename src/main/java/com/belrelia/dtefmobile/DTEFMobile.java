/*
 * Connects a Cordova JavaScript app to TEF payment transactions. execute dispatches on the action
 * name. When TipoServidorTEF is "3", it configures the Minonia SDK terminal and hosts, then
 * starts, confirms or undoes transactions, and the SDK results come back through onActivityResult.
 * Otherwise it runs CDTEFMobile on a worker thread (TipoInterface "1") or launches the
 * CDPOSDRVTELA screen activity, and comandoPOS launches CPOS. While CDTEFMobile runs, each prompt
 * method sends an InputCallback result on the kept-open callbackContext, then polls until a
 * sendCallbackResponse action stores the answer and sets bRespostaRecebida. Approved Minonia
 * results stay in a static set until they are finalized.
 */
package com.belrelia.dtefmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import br.com.minonia.mobile.libctfclient.sdk.MinoniaConfiguration;
import br.com.minonia.mobile.libctfclient.sdk.MinoniaHost;
import br.com.minonia.mobile.libctfclient.sdk.MinoniaPermissionType;
import br.com.minonia.mobile.libctfclient.sdk.MinoniaPhone;
import br.com.minonia.mobile.libctfclient.sdk.MinoniaSDK;
import br.com.minonia.mobile.libctfclient.sdk.MinoniaTerminal;
import br.com.minonia.mobile.libctfclient.sdk.LibCTFClient;
import br.com.minonia.mobile.libctfclient.sdk.TefResult;

import com.belrelia.dposandroid.CDPOSDRVTELA;
import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.pinpad.PinpadBluetoothService;
import com.belrelia.dposandroid.CPOS;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that runs TEF transactions through either the Minonia SDK or CDTEFMobile. As
 * CDTEFMobilePromptX, it relays each CDTEFMobile prompt to JavaScript and blocks until the answer
 * returns.
 */
public class DTEFMobile extends CordovaPlugin implements CDTEFMobilePromptX
{
	/**
	 * Request codes for Minonia activity results; the screen activities use 0.
	 */
	private static final int MINONIA_TRANSACTION = 1997;
	private static final int MINONIA_TRANSACTION_END = 1998;
	private static final int MINONIA_CONFIG = 1996;
	/**
	 * Minonia transaction types handed to ctfBuilder.
	 */
	private static final int MINONIA_DEBIT = 101;
	private static final int MINONIA_CREDIT = 112;
	private static final int MINONIA_CREDIT_INSTALMENTS_NOCHARGE = 113;
	private static final int MINONIA_CREDIT_INSTALMENTS_CHARGE = 114;
	private static final int MINONIA_CANCELLATION = 128;
	private static final int MINONIA_MOBILE_RECHARGE = 174;
	private static final int MINONIA_CHECK_PHONE_NUMBER = 283;

	public static String TAG = "DTEFMobile";

	/**
	 * Static, so approved Minonia results outlive a plugin instance until confirmTransaction or
	 * undoTransaction finalizes and clears them. Insertion order matters because ctfBuilder chains
	 * onto the last element.
	 */
	private static LinkedHashSet<TefResult> minoniaTefResults = new LinkedHashSet<>();

	/**
	 * Replaced with a new instance by selectPinpad, executaTransacao and executaTransacaoEspecial.
	 * sendCallbackResponse calls setRespostaRecebida on it, so one of those must have run before
	 * that action arrives.
	 */
	private CDTEFMobile oDTEFMobile;
	/**
	 * Holds the first argument object of the latest execute call; only execute reads it.
	 */
	private JSONObject params;
	/**
	 * Raw JSON text of the latest sendCallbackResponse answer.
	 */
	private String resposta;
	/**
	 * Context of the latest transaction action. onActivityResult, both checkParameter overloads
	 * and every prompt method report through this field rather than through a parameter.
	 */
	private CallbackContext callbackContext;
	/**
	 * Set to this before the worker thread starts and handed to CDTEFMobile as its prompt handler.
	 */
	private CDTEFMobilePromptX promptX;
	/**
	 * Rebuilt by each sendCallbackResponse; aguardaRecebeResposta copies its three fields once
	 * bRespostaRecebida turns true.
	 */
	private CRetorno oRetornoRespostaRecebida;
	/**
	 * Handshake flag between threads: sendResult clears it before a prompt goes out,
	 * sendCallbackResponse sets it, and aguardaRecebeResposta polls it.
	 */
	private boolean bRespostaRecebida;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		String parameters;
		// args.getJSONObject(0) throws JSONException when the array is empty or its first element
		// is not an object. A missing "parameters" key becomes "", which makes every
		// ValorParametro lookup return "".
		params = args.getJSONObject(0);
		parameters = params.has("parameters") ? params.getString("parameters") : "";
		Log.v(TAG, "DTEFMobile versão 1.22.0 action = " + action);

		if (action.equals("executeTransaction") || action.equals("confirmTransaction") || action.equals("undoTransaction") || action.equals("finalizeTransaction")) {
			// A missing TipoServidorTEF yields "", so such calls take the CDTEFMobile or screen
			// branch below.
			String tipoServidor = ValorParametro(parameters, "TipoServidorTEF");
			// TipoServidorTEF "3" selects the Minonia SDK. Any other value goes through CDTEFMobile
			// or the screen activity.
			if (tipoServidor.equals("3")) {
				// SDK Minonia
				MinoniaSDK minoniaSDK = new MinoniaSDK(cordova.getActivity());
				// These settings allow cancellation and mobile recharge. The recharge phone number
				// is neither asked on the pinpad nor confirmed.
				MinoniaConfiguration config = minoniaSDK.getConfiguration();
				config.setCancellationPermissionType(MinoniaPermissionType.permited);
				config.setMobileRechargePurchasePermissionType(MinoniaPermissionType.permited);
				config.setRechargePhoneNumberAskedOnPinpad(false);
				config.setConfirmPhoneNumber(false);
				config.setMobileRechargePurchaseWithPayment(false, false, false);

				// NUMESTABTEF takes precedence; NUMESTAB is read only when NUMESTABTEF is absent
				// or empty.
				String numEstab = ValorParametro(parameters, "NUMESTABTEF");
				if (StringUtils.isEmpty(numEstab)) {
					numEstab = ValorParametro(parameters, "NUMESTAB");
				}
				String numLoja = ValorParametro(parameters, "NUMLOJA");
				String numPDV = ValorParametro(parameters, "NUMPDV");

				// Stored before the checks because checkParameter sends its error through this
				// field, not through the local parameter.
				this.callbackContext = callbackContext;
				// A failed check has already sent its error, so returning ends the action with no
				// further result.
				if (!checkParameter(numEstab, "NUMESTAB"))
					return true;
				if (!checkParameter(numLoja, "NUMLOJA"))
					return true;
				if (!checkParameter(numPDV, "NUMPDV"))
					return true;

				config.configureTerminal(new MinoniaTerminal(
					numEstab,
					numLoja,
					numPDV
				));
				// The primary host is added before the secondary one. A host whose IP is empty, or
				// whose port is empty or not all digits, is skipped, and the call fails only when
				// both are skipped.
				List<MinoniaHost> minoniaHostList = new ArrayList<>();
				addMinoniaHost(minoniaHostList, parameters, "IPServidor", "PortaServidor");
				addMinoniaHost(minoniaHostList, parameters, "IPServidorSecundario", "PortaServidorSecundario");
				if (minoniaHostList.isEmpty()) {
					callbackContext.error(new JSONObject()
						.put("action", "")
						.put("MensagemErro", "Nenhum servidor TEF informado")
					);
					return true;
				}
				config.configureHostCTF(minoniaHostList);

				this.callbackContext = callbackContext;

				LibCTFClient libCTFClient = new LibCTFClient(cordova.getActivity());

				// executeTransaction is the only Minonia action that builds a new transaction; the
				// others finalize pending results or succeed at once.
				if (action.equals("executeTransaction")) {
					// The transaction is started on Cordova's thread pool, and its outcome arrives
					// later in onActivityResult under MINONIA_TRANSACTION.
					cordova.getThreadPool().submit(new Runnable() {
						@Override
						public void run() {
							// selectPinpad creates CDTEFMobile, an Activity, whose Handler needs a looper.
							if (Looper.myLooper() == null) Looper.prepare();
							try {
								executeMinoniaTransaction(parameters, libCTFClient, config);
							} catch (JSONException e) {
								callbackContext.error("{ \"action\": \"\", \"MensagemErro\": \"Erro ao converter JSON\"");
							} catch (RuntimeException e) {
								Log.v(TAG, "executeMinoniaTransaction exception = " + e);
								callbackContext.error("{ \"action\": \"\", \"MensagemErro\": \"Erro ao executar transacao\" }");
							}
						}
					});
				} else if (action.equals("confirmTransaction") || action.equals("undoTransaction")) {
					// With no pending approved results, confirm and undo answer success at once
					// with an empty action and message.
					if (minoniaTefResults.size() > 0) {
						// Routes the Minonia activity results (MINONIA_TRANSACTION, MINONIA_TRANSACTION_END)
						// to this plugin's onActivityResult; set only when an activity starts, as a
						// later registration cancels this one into the then current callback.
						cordova.setActivityResultCallback(this);
						// Results are finalized in insertion order. Each finalization answers
						// through onActivityResult's MINONIA_TRANSACTION_END case, which sends a
						// plain success.
						for(TefResult tefResult : minoniaTefResults) {
							System.out.println("Confirmando transacao " + tefResult.getNsuCTF());
							// Every pending result is finalized: true confirms and false undoes.
							// Each finalization reports back under MINONIA_TRANSACTION_END.
							libCTFClient.finalizeTransaction(tefResult, action.equals("confirmTransaction"), MINONIA_TRANSACTION_END);
						}
						// The set is emptied as soon as the requests are issued, whatever their
						// outcome. A later executeTransaction therefore starts a fresh chain in
						// ctfBuilder.
						minoniaTefResults.clear();
					} else {
						callbackContext.success(new JSONObject()
							.put("action", "")
							.put("message", "")
						);
					}
				} else {
					// With Minonia, finalizeTransaction makes no SDK call and simply succeeds.
					callbackContext.success(new JSONObject()
						.put("action", "")
						.put("message", "")
					);
				}

				return true;
			} else {
				// TipoInterface "1" runs CDTEFMobile directly, with its prompts relayed to
				// JavaScript. Any other value opens the CDPOSDRVTELA activity, which handles the
				// screens itself.
				boolean bTelasPersonalizadas = ValorParametro(parameters, "TipoInterface").equals("1");
				String sCodigoTransacao = ValorParametro(parameters, "CodigoTransacao");
				int codigoTransacao = 0;
				// An empty code stays 0. A non-numeric code makes Integer.parseInt throw
				// NumberFormatException out of execute.
				if (sCodigoTransacao != null && !sCodigoTransacao.equals(""))
					codigoTransacao = Integer.parseInt(sCodigoTransacao);
				// The action overrides CodigoTransacao with a negative code: -2 confirm, -3 undo,
				// -4 finalize. executaTransacao branches on exactly these values.
				if (action.equals("confirmTransaction"))
					codigoTransacao = -2;
				else if (action.equals("undoTransaction"))
					codigoTransacao = -3;
				else if (action.equals("finalizeTransaction"))
					codigoTransacao = -4;
				
				this.callbackContext = callbackContext;
	            if (bTelasPersonalizadas) {
	            	Log.v(TAG,"executaTransacao antes parameters="+parameters);
					// Returns almost at once; the transaction runs on its own thread and reports
					// through callbackContext.
					executaTransacao(callbackContext, codigoTransacao, parameters);
					Log.v(TAG,"executaTransacao depois");
	            } else {
					// Request code 0 sends the result past onActivityResult's Minonia switch into
					// the generic handling, which reads the "Parameters" extra.
					Intent intent = new Intent(cordova.getActivity(), CDPOSDRVTELA.class);
					Log.v(TAG, "action = "+action+" parameters = "+parameters);
					intent.putExtra("parameters", parameters);
					intent.putExtra("action", action);
					if (cordova != null) {
						cordova.startActivityForResult(this, intent, 0);
					}
	            }
				return true;
			}
		} else if (action.equals("executeTransactionSpecial")) {
			// Same dispatch as the non-Minonia branch above, but without the negative action codes
			// and with no Minonia path.
			boolean bTelasPersonalizadas = ValorParametro(parameters, "TipoInterface").equals("1");
			String sCodigoTransacao = ValorParametro(parameters, "CodigoTransacao");
			int codigoTransacao = 0;
			if (sCodigoTransacao != null && !sCodigoTransacao.equals(""))
				codigoTransacao = Integer.parseInt(sCodigoTransacao);
			
            Log.v(TAG,"executeTransactionSpecial antes telas personalizadas="+parameters);
			this.callbackContext = callbackContext;
			if (bTelasPersonalizadas) {
				Log.v(TAG,"executaTransacaoEspecial antes parameters="+parameters);
				executaTransacaoEspecial(callbackContext, codigoTransacao, parameters);
				Log.v(TAG,"executaTransacaoEspecial depois");
			} else {
				Intent intent = new Intent(cordova.getActivity(), CDPOSDRVTELA.class);
				Log.v(TAG, "action = "+action+" parameters = "+parameters);
				intent.putExtra("parameters", parameters);
				intent.putExtra("action", action);
				if (cordova != null) {
					cordova.startActivityForResult(this, intent, 0);
				}
            }
			return true;
		} else if (action.equals("comandoPOS")) {
			// This branch does not store callbackContext. onActivityResult reports through
			// whichever context an earlier transaction action left in the field.
			Intent intent = new Intent(cordova.getActivity(), CPOS.class);
			Log.v(TAG, "action = "+action+" parameters = "+parameters);
			intent.putExtra("parameters", parameters);
			intent.putExtra("action", action);
			if (cordova != null) {
				cordova.startActivityForResult(this, intent, 0);
			}
			return true;
		} else if (action.equals("continueTransaction")) {
			// Only logs; no result is sent.
			Log.v(TAG, "action = "+action);
		} else if (action.equals("sendCallbackResponse")) {
			Log.v(TAG, "action = "+action +"  setRespostaRecebida ");
			Log.v(TAG, "parameters = "+parameters);
			// Carries JavaScript's answer to the pending prompt as a JSON text with resultado,
			// intRetorno and stringRetorno.
			resposta = parameters;
			JSONObject oJSONRespostaRecebida = new JSONObject(resposta);
			int resultado = 0;
			int intRetorno = 0;
			String stringRetorno;
			oRetornoRespostaRecebida = new CRetorno();
			// resultado and intRetorno stay 0 when missing or not integers; for example,
			// {"resultado":"abc"} gives 0. stringRetorno is required, because getString throws
			// JSONException when the key is absent.
			try {
				resultado = Integer.parseInt(oJSONRespostaRecebida.getString("resultado"));
			} catch (Exception e) {			
			}
			try {
				intRetorno = Integer.parseInt(oJSONRespostaRecebida.getString("intRetorno"));
			} catch (Exception e) {			
			}
			stringRetorno = oJSONRespostaRecebida.getString("stringRetorno");
			oRetornoRespostaRecebida.setResultado(resultado);
			oRetornoRespostaRecebida.setIntRetorno(intRetorno);
			oRetornoRespostaRecebida.setStringRetorno(stringRetorno);

			// The answer fields are filled before the flag flips, since aguardaRecebeResposta
			// copies them as soon as it sees true.
			setRespostaRecebida(true);
			oDTEFMobile.setRespostaRecebida(true);
		}
		return true;
	}

	private void addMinoniaHost(List<MinoniaHost> minoniaHostList, String parameters, String ipTag, String portTag) {
		final MinoniaHost host = parseMinoniaHost(parameters, ipTag, portTag);
		if (host != null) {
			minoniaHostList.add(host);
		}
	}

	/**
	 * Both values must be non-empty and the port all digits; for example, "PortaServidor=abc"
	 * gives null. A digit string too large for int still makes Integer.parseInt throw.
	 */
	private MinoniaHost parseMinoniaHost(String parameters, String ipTag, String portTag) {
		String ip = ValorParametro(parameters, ipTag);
		String port = ValorParametro(parameters, portTag);
		if (!ip.isEmpty() && !port.isEmpty() && StringUtils.isNumeric(port)) {
			return new MinoniaHost(ip, Integer.parseInt(port));
		}
		return null;
	}

	/**
	 * Saves the PinPadAtivo flag ("1" means true) into CConfig, creates a fresh CDTEFMobile that
	 * prompts through this plugin, and asks PinpadBluetoothService for a pinpad from that config.
	 * A null return leaves the Minonia pinpad setting untouched.
	 */
	private String selectPinpad(String parameters) {
		CConfig oConfig = new CConfig(cordova.getActivity());
		oConfig.putBoolean("PinPadAtivoConfig", ValorParametro(parameters, "PinPadAtivo").equals("1"));
		oDTEFMobile = new CDTEFMobile();
		oDTEFMobile.setContext(cordova.getActivity());
		oDTEFMobile.setPromptX(this);

		return PinpadBluetoothService.getPinpad(oConfig);
	}

	/**
	 * Runs on a Cordova pool thread. Every validation failure sends its own error and returns
	 * true, as does a started transaction. The success or failure of a started transaction arrives
	 * later in onActivityResult.
	 */
	private boolean executeMinoniaTransaction(String parameters, LibCTFClient libCTFClient, MinoniaConfiguration config) throws JSONException {
		String orderNumber = ValorParametro(parameters, "CupomFiscal");
		String sCodigoTransacao = ValorParametro(parameters, "CodigoTransacao");
		// ValorTransacao is in cents: "1050" becomes 10.50. An empty or non-numeric value throws
		// NumberFormatException, which the submitting Runnable catches as a RuntimeException.
		BigDecimal amount = new BigDecimal(ValorParametro(parameters, "ValorTransacao")).movePointLeft(2);
		boolean bSelecionaPinpad = true;
		LibCTFClient.IntentBuilder builder = null;

		// CodigoTransacao maps to Minonia types: 1 credit, 2 debit, 3 cancellation, 13 mobile
		// recharge, 131 phone number check.
		if (sCodigoTransacao.equals("1")) {
			// TipoFinanciamento 0 maps to plain credit, 1 to instalments with charge, and 2 to
			// instalments without. Any other number leaves the type at 0, and a non-numeric value
			// throws.
			int tipoFinanciamento = 0;
			switch (Integer.parseInt(ValorParametro(parameters, "TipoFinanciamento"))) {
				case 0:
					tipoFinanciamento = MINONIA_CREDIT;
					break;
				case 1:
					tipoFinanciamento = MINONIA_CREDIT_INSTALMENTS_CHARGE;
					break;
				case 2:
					tipoFinanciamento = MINONIA_CREDIT_INSTALMENTS_NOCHARGE;
			}

			builder = ctfBuilder(tipoFinanciamento, libCTFClient);
			String installments = ValorParametro(parameters, "NumeroParcelas");
			// Instalments are set only when NumeroParcelas is given; debit below always uses 1.
			if (!StringUtils.isEmpty(installments))
				builder.setInstallments(Integer.parseInt(installments));
		} else if (sCodigoTransacao.equals("2")) {
			builder = ctfBuilder(MINONIA_DEBIT, libCTFClient);
			builder.setInstallments(1);
		} else if (sCodigoTransacao.equals("3")) {
			// A cancellation identifies the original transaction by its date and NSU, and both are
			// required.
			String dataTransacao = ValorParametro(parameters, "DataTransacao");
			String nsuTransacao = ValorParametro(parameters, "NSUTransacao");

			if (!checkParameter(dataTransacao, "DataTransacao", sCodigoTransacao))
				return true;
			if (!checkParameter(nsuTransacao, "NSUTransacao", sCodigoTransacao))
				return true;

			try {
				// The pattern needs milliseconds and an offset, which XXX accepts as "Z" or
				// "+hh:mm". Any other layout lands in the ParseException branch.
				final Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").parse(dataTransacao);
				builder = ctfBuilder(MINONIA_CANCELLATION, libCTFClient);
				builder.setDateOfOriginalTransation(date);
				// A non-numeric NSUTransacao throws NumberFormatException here; the ParseException
				// handler does not catch it.
				builder.setNsuCTF(Integer.parseInt(nsuTransacao));
			} catch (ParseException e) {
				JSONObject errorJson = new JSONObject();
				errorJson.put("action", "");
				errorJson.put("MensagemErro", "DataTransacao deve estar no formato yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
				callbackContext.error(errorJson);
				return true;
			}
		} else if (sCodigoTransacao.equals("13") || sCodigoTransacao.equals("131")) {
			// Recharge (13) and phone check (131) both need area code, number and operator before
			// the type is chosen.
			String ddd = ValorParametro(parameters, "DDDTelefone");
			String numTelefone = ValorParametro(parameters, "NumeroTelefone");
			String codOperadora = ValorParametro(parameters, "CodigoOperadora");

			if (!checkParameter(ddd, "DDDTelefone", sCodigoTransacao))
				return true;
			if (!checkParameter(numTelefone, "NumeroTelefone", sCodigoTransacao))
				return true;
			if (!checkParameter(codOperadora, "CodigoOperadora", sCodigoTransacao))
				return true;

			MinoniaPhone minoniaPhone = new MinoniaPhone();
			minoniaPhone.setDdd(ddd);
			minoniaPhone.setNumber(numTelefone);
			minoniaPhone.setOperator(codOperadora);

			int minoniaCodTransacao;
			switch (Integer.parseInt(sCodigoTransacao)) {
			case 13:
				minoniaCodTransacao = MINONIA_MOBILE_RECHARGE;
				break;
			case 131:
				minoniaCodTransacao = MINONIA_CHECK_PHONE_NUMBER;
				break;
			default:
				JSONObject errorJson = new JSONObject();
				errorJson.put("action", "");
				errorJson.put("MensagemErro", "CodigoTransacao "+sCodigoTransacao+"não suportado");
				callbackContext.error(errorJson);
				return true;
			}

			builder = ctfBuilder(minoniaCodTransacao, libCTFClient);
			builder.setPhone(minoniaPhone);
			// Recarga de celular não usa o pinpad
			bSelecionaPinpad = false;
		} else {
			JSONObject errorJson = new JSONObject();
			errorJson.put("action", "");
			errorJson.put("MensagemErro", "CodigoTransacao "+sCodigoTransacao+" não suportado");
			callbackContext.error(errorJson);
			return true;
		}

		// Pinpad lookup happens after the builder is made, so a rejected transaction code never
		// creates CDTEFMobile.
		if (bSelecionaPinpad) {
			String pinpad = selectPinpad(parameters);
			if (pinpad != null) {
				config.setPinpadBluetooth(pinpad);
			}
		} else {
			config.setPinpadBluetooth("");
		}

		builder.setAmount(amount);
		// Automatic confirmation is off, which is why approved results are kept in
		// minoniaTefResults until confirmTransaction or undoTransaction.
		builder.setAutomaticConfirmation(false);
		builder.setOrderNumber(orderNumber);
		// Registered just before starting, so the MINONIA_TRANSACTION result reaches this plugin's
		// onActivityResult.
		cordova.setActivityResultCallback(this);
		libCTFClient.executeTransaction(builder, MINONIA_TRANSACTION);
		return true;
	}

	/**
	 * Null or empty fails with "<name> não pode ser vazio ou nulo", sent through the
	 * callbackContext field.
	 */
	private boolean checkParameter(String param, String message) throws JSONException {
		if (param == null || param.isEmpty()) {
			JSONObject errorJson = new JSONObject();
			errorJson.put("action", "");
			errorJson.put("MensagemErro", message+" não pode ser vazio ou nulo");
			callbackContext.error(errorJson);
			return false;
		}
		return true;
	}

	/**
	 * Same check; the message also names the transaction code.
	 */
	private boolean checkParameter(String param, String message, String codigoTransacao) throws JSONException {
		if (param == null || param.isEmpty()) {
			JSONObject errorJson = new JSONObject();
			errorJson.put("action", "");
			errorJson.put("MensagemErro", message+" não pode ser vazio ou nulo para codigoTransacao = "+codigoTransacao);
			callbackContext.error(errorJson);
			return false;
		}
		return true;
	}

	/**
	 * With no pending results, a new builder is created for the type. Otherwise the SDK chains the
	 * new transaction onto the most recently added result, which is the last element in
	 * LinkedHashSet iteration order. For example, after two approvals it chains onto the second.
	 */
	private LibCTFClient.IntentBuilder ctfBuilder(int transactionType, LibCTFClient libCTFClient) {
		return minoniaTefResults.isEmpty() ? LibCTFClient.IntentBuilder.from(transactionType)
				: libCTFClient.nextTransaction(transactionType,
						(TefResult) minoniaTefResults.toArray()[minoniaTefResults.size() - 1]);
	}
    /**
     * Synchronized writer for the prompt handshake flag; aguardaRecebeResposta is the reader.
     */
    public synchronized void setRespostaRecebida(boolean resposta)
    {
		System.out.println("setRespostaRecebida = "+resposta);
		bRespostaRecebida = resposta;
	}

	/**
	 * Minonia request codes are answered from the SDK data. Request code 0 comes from CDPOSDRVTELA
	 * and CPOS, whose outcome is read from the result code and the "Parameters" JSON extra.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
		String parametros;
		String resultadoMsgErro;
		Log.v(TAG,"onActivityResult  resultCode = "+resultCode);
		System.out.println("MINONIA: onActivity: requestCode " + requestCode + " resultCode " + resultCode);

    	// Minonia request codes are handled in this switch and return. Everything after it handles
    	// request code 0 from CDPOSDRVTELA and CPOS.
    	switch (requestCode) {
			// Configuration and finalization results carry nothing the plugin reports; both answer
			// an empty success and ignore data.
			case MINONIA_CONFIG:
			case MINONIA_TRANSACTION_END:
				try {
					JSONObject retorno = new JSONObject();
					retorno.put("action", "");
					retorno.put("message", "");
					callbackContext.success(retorno);
				} catch (Exception ex) {
		            Log.v(TAG,"executaTransacao MINONIA_TRANSACTION_END = "+ex.getMessage());
				}
				return;
			case MINONIA_TRANSACTION:
				try {
					final TefResult tefResult = LibCTFClient.createTefResult(data);
					// Return code 0 means approval. The result is kept for a later
					// confirmTransaction or undoTransaction, because automatic confirmation was
					// turned off.
					if (tefResult.getReturnCode() == 0) {
						//Final da Transacao
						System.out.println("Adicionando transacao: " + tefResult.getNsuCTF());
						minoniaTefResults.add(tefResult);
						JSONObject retorno = new JSONObject();
						retorno.put("action","");
						// JSONObject.put with a null value removes the key, so a missing NSU
						// leaves NSU and NSURede out of the reply. Both keys, like CodigoRede and
						// CodigoAutorizadora, come from the same getter.
						retorno.put("NSU",tefResult.getNsuCTF() != null ? tefResult.getNsuCTF().toString() : null);
						retorno.put("CodigoRede", tefResult.getAuthorizerCode());
						retorno.put("CodigoAutorizadora", tefResult.getAuthorizerCode());
						// The SDK result gives no indices here, so both are reported as fixed "0".
						retorno.put("IndiceCodigoBandeira", "0");
						retorno.put("IndiceCodigoRede", "0");
						retorno.put("ComprovanteCliente", preparaCupom(tefResult.getCustomerSalesReceipt()));
						retorno.put("ComprovanteEstabelecimento", preparaCupom(tefResult.getStoreSalesReceipt()));
						retorno.put("ComprovanteReduzido", preparaCupom(tefResult.getAbbreviatedReceipt()));
						retorno.put("NSURede", tefResult.getNsuCTF() != null ? tefResult.getNsuCTF().toString() : null);
						retorno.put("CodigoResposta", tefResult.getResponseCode());
						retorno.put("CodigoAutorizacao", tefResult.getApprovalCode());
						Integer installments = tefResult.getInstallments();
						if (installments != null) {
							retorno.put("NumeroParcelas", Integer.toString(installments));
						}
						retorno.put("NomeBandeiraCartao", tefResult.getBrand());
						retorno.put("NumeroCartao", tefResult.getCardNumber());

						callbackContext.success(retorno);
					} else {
						String resultado;
						// Codes 1 and 30 both report time-out. Any code not listed gets the
						// generic SDK integration message.
						switch (tefResult.getReturnCode()) {
							case 1:
								resultado = "Time-out";
								break;
							case 5:
								resultado = "Transac\u0327a\u0303o na\u0303o autorizada pela Rede Autorizadora";
								break;
							case 10:
								resultado = "Erro na Camada Internet";
								break;
							case 11:
								resultado = "Transac\u0327a\u0303o na\u0303o autorizada pelo CTF";
								break;
							case 12:
								resultado = "Erro na Camada Intertef";
								break;
							case 20:
								resultado = "Opera\u00e7\u00e3o cancelada";
								break;
							case 30:
								resultado = "Time-out";
								break;
							default:
								resultado = "Erro na camada de integrac\u0327a\u0303o da SDK";
								break;
						}
						try {
							JSONObject resultadoErro = new JSONObject();
							resultadoErro.put("action", "");
							resultadoErro.put("MensagemErro", resultado);
							callbackContext.error(resultadoErro);
						} catch (Exception ex) {
						}
					}
				} catch(Exception ex) {
					try {
						JSONObject resultadoErro = new JSONObject();
						resultadoErro.put("action", "");
						resultadoErro.put("message", ex.getMessage());
						callbackContext.error(resultadoErro);
					} catch (Exception ex2) {
					}
				    Log.v(TAG,"executaTransacao exception = "+ex.getMessage());
				}
				return;
		}

		// A Parameters extra that is missing or not JSON still answers success, with an empty
		// object from the catch block.
		if (resultCode == Activity.RESULT_OK) {
			Log.v(TAG,"onActivityResult Activity.RESULT_OK");
			if (data != null) {
			    try {
			        Log.v(TAG,"onActivityResult Activity.RESULT_OK data !=  null 1");
			        parametros = data.getStringExtra("Parameters");
			        JSONObject resultado = new JSONObject(parametros);
			        Log.v(TAG,"onActivityResult Activity.RESULT_OK data !=  null 2");
			        String resposta = data.getStringExtra("Parameters");
                    Log.v(TAG,"onActivityResult resposta = "+resposta);
			        callbackContext.success(resultado);
			        Log.v(TAG,"onActivityResult Activity.RESULT_OK data !=  null 6");
			    } catch (Exception e) {
			        Log.v(TAG,"onActivityResult Activity.RESULT_OK data !=  null 3");
			        Log.v(TAG,"excecao = " + e + " parameters = "+data.getStringExtra("Parameters"));
			        Log.v(TAG,"onActivityResult Activity.RESULT_OK data !=  null 4");
			        JSONObject resultado = new JSONObject();
			        Log.v(TAG,"onActivityResult Activity.RESULT_OK data !=  null 5");
                    String resposta = data.getStringExtra("Parameters");
                    Log.v(TAG,"onActivityResult resposta = "+resposta);
			        callbackContext.success(resultado);
			        Log.v(TAG,"onActivityResult Activity.RESULT_OK data !=  null 6");
			    }
			} else {
			        Log.v(TAG,"onActivityResult Activity.RESULT_OK data is null");
                    JSONObject resultado = new JSONObject();
                    callbackContext.success(resultado);
			}
		} else if(resultCode == Activity.RESULT_CANCELED && data != null) {
			Log.v(TAG,"onActivityResult Activity.RESULT_CANCELED 1");
			resultadoMsgErro = data.getStringExtra("ERRORMESSAGE");
            JSONObject resultado;
		    try {
		        Log.v(TAG,"onActivityResult Activity.RESULT_CANCELED data !=  null 1");
		        parametros = data.getStringExtra("Parameters");
		        resultado = new JSONObject(parametros);
		        Log.v(TAG,"onActivityResult Activity.RESULT_CANCELED data !=  null 2");
		    } catch (Exception e) {
		        Log.v(TAG,"onActivityResult Activity.RESULT_CANCELED data !=  null 3");
		        Log.v(TAG,"excecao = " + e + " parameters = "+data.getStringExtra("Parameters"));
		        Log.v(TAG,"onActivityResult Activity.RESULT_CANCELED data !=  null 4");
		        resultado = new JSONObject();
		        Log.v(TAG,"onActivityResult Activity.RESULT_CANCELED data !=  null 5");
		    }
			callbackContext.error(resultado);
			
		} else {
		    Log.v(TAG,"onActivityResult Erro genérico");
			callbackContext.error("Erro generico");
		}
	}

	/**
	 * Appends a newline after each line, so ["A","B"] gives "A\nB\n". A null or empty array gives
	 * null, and the put call then leaves that receipt key out.
	 */
	private String preparaCupom(final String[] salesReceipt) {
		if (salesReceipt == null || salesReceipt.length == 0) {
			return null;
		}
		String out = "";
		for (int i = 0; i < salesReceipt.length; i++) {
			out += salesReceipt[i] + "\n";
		}
		return out;
	}


    /**
     * Parameters are "key=value" pairs separated by ';'. For example, "NUMLOJA=12;NUMPDV=3" gives
     * "3" for NUMPDV. The first matching key wins, and an absent key or empty value yields "". A
     * value that contains '=' is cut at it.
     */
    public String ValorParametro(String sParametros,String sParametro)
    {
        Log.v(TAG,"ValorParametro parameters="+sParametros+" - parameter = "+sParametro);
        // An empty sParametros splits into one empty pair, which matches no key except an empty
        // parameter name.
        String[] pares = sParametros.split(";");
        for (int x = 0; x < pares.length; x++) {
            String par = pares[x];
            Log.v(TAG,"ValorParametro par="+par);
            String[] elementos = par.split("=");
            String key = elementos[0];
            String value = elementos.length > 1 ? elementos[1] : "";
            Log.v(TAG,"ValorParametro key="+key+" - value="+value);
            if (key.equals(sParametro))
                return value;
        }
        return "";
    }
    
	/**
	 * Every pair is handed to CDTEFMobile in order, duplicates included, and parsed as in
	 * ValorParametro. A pair without '=' sets "", and a value is cut at its first '='.
	 */
	public void DefineParametrosDTEFMobile(CDTEFMobile oDTEFMobile,String sParametros)
    {
        String[] pares = sParametros.split(";");
        for (int x = 0; x < pares.length; x++) {
            String par = pares[x];
            Log.v(TAG,"DefineParametrosDTEFMobile par="+par);
            String[] elementos = par.split("=");
            String key = elementos[0];
            String value = elementos.length > 1 ? elementos[1] : "";
            Log.v(TAG,"DefineParametrosDTEFMobile key="+key+" - value="+value);

            oDTEFMobile.setParameter(key,value);
        }
    }

    /**
     * Builds a fresh CDTEFMobile and, on smart POS platforms, gives it the activity. Code -1
     * resumes synchronously and sends no result. Every other code runs on a new thread, so execute
     * returns while the worker blocks in prompt methods and later execute calls deliver the
     * answers.
     */
    public void executaTransacao(final CallbackContext callbackContext,final int iCodigoTransacao,final String sParametros)
	{
        oDTEFMobile = new CDTEFMobile();
        if (Platform.isSmartPOS()) {
            oDTEFMobile.setActivity(cordova.getActivity());
		}
		oDTEFMobile.setContext(cordova.getActivity().getApplicationContext());
		promptX = this;

        Log.v(TAG,"executaTransacao 1 parametros="+sParametros+" codigoTransacao="+iCodigoTransacao);
        
		if (iCodigoTransacao == -1)
		{
			oDTEFMobile.resumeTransaction("");
			return;
		}
		
		new Thread() {
	         public void run() {

				 // Set before the caller's pairs are applied.
				 oDTEFMobile.setParameter("NomeAplicacao","DPOSAndroid");
		    	
		    	int iRet = 0;
		        Log.v(TAG,"executaTransacao 2 iCodigoTransacao="+iCodigoTransacao+" parametros="+sParametros);
		        // Without parameters, the transaction runs with fixed defaults for amount, coupon
		        // and server type.
		        if (!sParametros.equals(""))
		        {
		        	DefineParametrosDTEFMobile(oDTEFMobile,sParametros);
		        }
		        else
		        {
					oDTEFMobile.setParameter("ValorTransacao", "0000");
					oDTEFMobile.setParameter("CupomFiscal", "00001");
					oDTEFMobile.setParameter("TipoServidorTEF", "0");
		        }

		        
				// Confirm and undo need a numeric NSUTransacao. Otherwise Integer.parseInt throws
				// on this worker thread before any result is sent.
				if (iCodigoTransacao == -2)
				{
        			Log.v(TAG,"executaTransacao Vai chamar confirmTransaction");
					String nsuTransacao = ValorParametro(sParametros,"NSUTransacao");
					oDTEFMobile.setPromptX(promptX);
					iRet = oDTEFMobile.confirmTransaction(Integer.parseInt(nsuTransacao));
				}
				else if (iCodigoTransacao == -3)
				{
           			Log.v(TAG,"executaTransacao Vai chamar undoTransaction");
					String nsuTransacao = ValorParametro(sParametros,"NSUTransacao");
					String cupomFiscal = ValorParametro(sParametros,"CupomFiscal");
					oDTEFMobile.setPromptX(promptX);
					iRet = oDTEFMobile.undoTransaction(Integer.parseInt(nsuTransacao));
				}
				else if (iCodigoTransacao == -4)
				{
           			Log.v(TAG,"executaTransacao Vai chamar finalizeTransaction");
					oDTEFMobile.setPromptX(promptX);
					iRet = oDTEFMobile.finalizeTransaction();
				}
				else
				{
           			Log.v(TAG,"executaTransacao vai chamar oDTEFMobile.executeTransactionX");
					// Every non-negative code, including 0, is executed with this plugin as the
					// prompt handler.
					iRet = oDTEFMobile.executeTransactionX(iCodigoTransacao,promptX);
				}

		    	Log.v(TAG,"executaTransacao resultado = "+iRet);
				// Zero means success, and the fields are read back from CDTEFMobile after the
				// call. A field whose getParameter value is null is omitted by JSONObject.put.
				if (iRet == 0)
				{
					try {
						JSONObject resultado = new JSONObject();
						resultado.put("action","");
						resultado.put("Comprovante",oDTEFMobile.getParameter("Comprovante"));
						resultado.put("NSU",oDTEFMobile.getParameter("NSU"));
						resultado.put("CodigoRede",oDTEFMobile.getParameter("CodigoRede"));
						resultado.put("CodigoBandeira",oDTEFMobile.getParameter("CodigoBandeira"));
						resultado.put("IndiceCodigoBandeira",oDTEFMobile.getParameter("IndiceCodigoBandeira"));
						resultado.put("IndiceCodigoRede",oDTEFMobile.getParameter("IndiceCodigoRede"));
						resultado.put("TipoOperacao",oDTEFMobile.getParameter("TipoOperacao"));
						resultado.put("ComprovanteCliente",oDTEFMobile.getParameter("ComprovanteCliente"));
						resultado.put("ComprovanteEstabelecimento",oDTEFMobile.getParameter("ComprovanteEstabelecimento"));
						resultado.put("ComprovanteReduzido",oDTEFMobile.getParameter("ComprovanteReduzido"));
						resultado.put("NSURede",oDTEFMobile.getParameter("NSURede"));
						resultado.put("CodigoResposta",oDTEFMobile.getParameter("CodigoResposta"));
						resultado.put("CodigoAutorizacao",oDTEFMobile.getParameter("CodigoAutorizacao"));
						resultado.put("NumeroParcelas",oDTEFMobile.getParameter("NumeroParcelas"));
						resultado.put("NomeBandeira",oDTEFMobile.getParameter("NomeBandeira"));
						resultado.put("NomeBandeiraCartao",oDTEFMobile.getParameter("NomeBandeiraCartao"));
						resultado.put("NumeroCartao",oDTEFMobile.getParameter("NumeroCartao"));
						resultado.put("TipoFinanciamento",oDTEFMobile.getParameter("TipoFinanciamento"));
						resultado.put("DataFiscal",oDTEFMobile.getParameter("DataFiscal"));
						resultado.put("HoraFiscal",oDTEFMobile.getParameter("HoraFiscal"));
						resultado.put("CNPJRede",oDTEFMobile.getParameter("CNPJRede"));
						resultado.put("ValorDesconto",oDTEFMobile.getParameter("ValorDesconto"));
						resultado.put("ValorPago",oDTEFMobile.getParameter("ValorPago"));
						resultado.put("NUMPDV",oDTEFMobile.getParameter("NUMPDV"));
						resultado.put("NUMLOJA",oDTEFMobile.getParameter("NUMLOJA"));
						resultado.put("NUMESTAB",oDTEFMobile.getParameter("NUMESTAB"));
						resultado.put("NumeroPDV",oDTEFMobile.getParameter("NumeroPDV"));
						resultado.put("NumeroLoja",oDTEFMobile.getParameter("NumeroLoja"));
						resultado.put("NumeroEmpresa",oDTEFMobile.getParameter("NumeroEmpresa"));
						resultado.put("TipoProduto",oDTEFMobile.getParameter("TipoProduto"));
						resultado.put("TipoProdutoVoucher",oDTEFMobile.getParameter("TipoProdutoVoucher"));
						resultado.put("IdCarteiraDigital",oDTEFMobile.getParameter("IdCarteiraDigital"));
						resultado.put("NomeCarteiraDigital",oDTEFMobile.getParameter("NomeCarteiraDigital"));
						resultado.put("Trilha2",oDTEFMobile.getParameter("Trilha2"));
						resultado.put("UltimosDigitosCartao",oDTEFMobile.getParameter("UltimosDigitosCartao"));
						resultado.put("DataValidadeCartao",oDTEFMobile.getParameter("DataValidadeCartao"));
                    	callbackContext.success(resultado);
                	} catch (Exception e) {
                		Log.v(TAG,"executaTransacao exception = "+e.getMessage());
                	}
				}
				else
				{
		            // Any non-zero result fails with CDTEFMobile's MensagemErro in a JSON object.
		            Log.v(TAG,"onActivityResult Activity.RESULT_CANCELED 2");
					Log.v(TAG,"onActivityResult Activity.RESULT_CANCELED 2 MensagemErro");
		            Log.v(TAG,"onActivityResult Activity.RESULT_CANCELED 2 MensagemErro = "+oDTEFMobile.getParameter("MensagemErro"));
		        	try {
						JSONObject resultado = new JSONObject();
	                	resultado.put("action","");
	                	resultado.put("MensagemErro",oDTEFMobile.getParameter("MensagemErro"));
	                	callbackContext.error(resultado);			        		
		        	} catch (Exception e) {
		        	}
				}
	         }
	    }.start();


	}

    /**
     * Like executaTransacao, but it does not set an activity or NomeAplicacao, and it has no
     * defaults for empty parameters. Code -1 resumes synchronously with no result. The fixed
     * TransacaoEspecialDadosEntrada is set after the caller's pairs.
     */
    public void executaTransacaoEspecial(final CallbackContext callbackContext,final int iCodigoTransacao,final String sParametros)
	{
        oDTEFMobile = new CDTEFMobile();
		oDTEFMobile.setContext(cordova.getActivity().getApplicationContext());
		promptX = this;

        Log.v(TAG,"executaTransacaoEspecial 1 parametros="+sParametros+" codigoTransacao="+iCodigoTransacao);
        
		if (iCodigoTransacao == -1)
		{
			oDTEFMobile.resumeTransaction("");
			return;
		}
		
		new Thread() {
	         public void run() {
		    	int iRet = 0;
		        Log.v(TAG,"executaTransacaoEspecial 2 iCodigoTransacao="+iCodigoTransacao+" parametros="+sParametros);
		        if (!sParametros.equals(""))
					DefineParametrosDTEFMobile(oDTEFMobile,sParametros);
		            
				oDTEFMobile.setParameter("TransacaoEspecialDadosEntrada","111101");
		    	Log.v(TAG,"executaTransacaoEspecial vai chamar oDTEFMobile.executeTransactionSpecial");
				iRet = oDTEFMobile.executeTransactionSpecial(iCodigoTransacao,promptX);		    	

		    	Log.v(TAG,"executaTransacaoEspecial resultado = "+iRet);


				// Success reports only TransacaoEspecialDadosSaida. Failure sends MensagemErro as
				// a plain string, not in a JSON object.
				if (iRet == 0)
				{
					try {
						JSONObject resultado = new JSONObject();
						resultado.put("action","");
						resultado.put("TransacaoEspecialDadosSaida",oDTEFMobile.getParameter("TransacaoEspecialDadosSaida"));
                    	callbackContext.success(resultado);
                	} catch (Exception e) {
                	}
				}
				else
				{
		            Log.v(TAG,"onActivityResult Activity.RESULT_CANCELED 3");
		        	callbackContext.error(oDTEFMobile.getParameter("MensagemErro"));
				}
	         }
	    }.start();


	}

	/**
	 * Builds {"action":"InputCallback","function":name}; the function field tells the receiver
	 * which prompt to show.
	 */
	public JSONObject criaJSONFuncao(String sNomeFuncao) {
		System.out.println("DTEFMobile.java - "+sNomeFuncao);
		JSONObject oInputCallback = new JSONObject();
		try {
		   oInputCallback.put("action", "InputCallback");
		   oInputCallback.put("function", sNomeFuncao);
		} catch(JSONException ex) { 
		}
		return oInputCallback;
	} 

	/**
	 * keepCallback leaves the same callbackContext open for further prompts and for the final
	 * transaction result. The flag is cleared before sending, because clearing it afterwards could
	 * erase an answer that arrives quickly and leave the waiter polling forever.
	 */
	public void sendResult(String sNomeFuncao, JSONObject oInputCallback)
	{
		PluginResult result = new PluginResult(PluginResult.Status.OK, oInputCallback);
   		result.setKeepCallback(true); 
		setRespostaRecebida(false);
    	callbackContext.sendPluginResult(result);
		System.out.println("DTEFMobile.java - enviou: "+sNomeFuncao);
	}

	/**
	 * Polls every 20 ms until sendCallbackResponse sets the flag, with no timeout, and ignores
	 * interrupts. It returns a new CRetorno holding the three answer fields. sNomeFuncao is used
	 * only in log output.
	 */
	public CRetorno aguardaRecebeResposta(String sNomeFuncao)
	{
		System.out.println("aguardaRecebeResposta - "+sNomeFuncao+" inicio bRespostaRecebida = "+bRespostaRecebida);
		while (!bRespostaRecebida)
		{
			try 
			{
				Thread.sleep(20);
			}
			catch (Exception e)
			{
				
			}
		}
		CRetorno oRetornoRecebidoCopia = new CRetorno();
		oRetornoRecebidoCopia.setResultado(oRetornoRespostaRecebida.getResultado());
		oRetornoRecebidoCopia.setStringRetorno(oRetornoRespostaRecebida.getStringRetorno());
		oRetornoRecebidoCopia.setIntRetorno(oRetornoRespostaRecebida.getIntRetorno());
		System.out.println("aguardaRecebeResposta = resultado = "+oRetornoRecebidoCopia.getResultado());														
		System.out.println("aguardaRecebeResposta = stringRetorno = "+oRetornoRecebidoCopia.getStringRetorno());														
		System.out.println("aguardaRecebeResposta = intRetorno = "+oRetornoRecebidoCopia.getIntRetorno());														
		return oRetornoRecebidoCopia;
	}

	/**
	 * The answer only releases the wait, and its content is discarded, as in the other void
	 * prompts.
	 */
	public void beep()
	{
		sendResult("beep",criaJSONFuncao("beep"));
		aguardaRecebeResposta("beep");
	}

	public void limpaDisplayTerminal()
	{
		sendResult("limpaDisplayTerminal",criaJSONFuncao("limpaDisplayTerminal"));
		aguardaRecebeResposta("limpaDisplayTerminal");
	}

	public void displayTerminal(String mensagem)
	{
		JSONObject oJSON = criaJSONFuncao("displayTerminal");
		try {
			oJSON.put("mensagem", mensagem);
		} catch(JSONException ex) { 

		}
		sendResult("displayTerminal",oJSON);
		aguardaRecebeResposta("displayTerminal");
	}

	public void displayErro(String mensagem)
	{
		JSONObject oJSON = criaJSONFuncao("displayErro");
		try {
			oJSON.put("mensagem", mensagem);
		} catch(JSONException ex) { 

		}
		sendResult("displayErro",oJSON);
		aguardaRecebeResposta("displayErro");
	}


	public void mensagem(String mensagem)
	{
		JSONObject oJSON = criaJSONFuncao("mensagem");
		try {
			oJSON.put("mensagem", mensagem);
		} catch(JSONException ex) { 

		}
		sendResult("mensagem",oJSON);
		aguardaRecebeResposta("mensagem");
	}

	public void exibirQRCode(String qrCode)
	{
		JSONObject oJSON = criaJSONFuncao("exibirQRCode");
		try {
			oJSON.put("qrCode", qrCode);
		} catch(JSONException ex) { 

		}
		sendResult("exibirQRCode",oJSON);
		aguardaRecebeResposta("exibirQRCode");
	}

	public void removerQRCode()
	{
		sendResult("removerQRCode",criaJSONFuncao("removerQRCode"));
		aguardaRecebeResposta("removerQRCode");
	}


	/**
	 * Returns only the answer's resultado field to CDTEFMobile.
	 */
	public int solicitaConfirmacao(String mensagem)
	{
		JSONObject oJSON = criaJSONFuncao("solicitaConfirmacao");
		try {
			oJSON.put("mensagem", mensagem);
		} catch(JSONException ex) { 

		}
		sendResult("solicitaConfirmacao",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("solicitaConfirmacao");
		return oRetorno.getResultado();		
	}

	public void mensagemAlerta(String mensagem)
	{
		JSONObject oJSON = criaJSONFuncao("mensagemAlerta");
		try {
			oJSON.put("mensagem", mensagem);
		} catch(JSONException ex) { 

		}
		sendResult("mensagemAlerta",oJSON);
		aguardaRecebeResposta("mensagemAlerta");
	}

	/**
	 * Returns the whole answer, so CDTEFMobile can read resultado, intRetorno and stringRetorno.
	 */
	public CRetorno entraCartao(String label, String numeroCartao)
	{
		JSONObject oJSON = criaJSONFuncao("entraCartao");
		try {
			oJSON.put("label", label);
			oJSON.put("numeroCartao", numeroCartao);
		} catch(JSONException ex) { 
		}
		sendResult("entraCartao",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("entraCartao");
		return oRetorno;
	}

	public CRetorno entraDataValidade(String label, String dataValidade)
	{
		JSONObject oJSON = criaJSONFuncao("entraDataValidade");
		try {
			oJSON.put("label", label);
			oJSON.put("dataValidade", dataValidade);
		} catch(JSONException ex) { 
		}
		sendResult("entraDataValidade",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("entraDataValidade");
		return oRetorno;
	}

	public CRetorno entraData(String label, String data)
	{
		JSONObject oJSON = criaJSONFuncao("entraData");
		try {
			oJSON.put("label", label);
			oJSON.put("data", data);
		} catch(JSONException ex) { 
		}
		sendResult("entraData",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("entraData");
		return oRetorno;
	}

	public CRetorno entraCodigoSeguranca(String label, String codigoSeguranca, int length)
	{
		JSONObject oJSON = criaJSONFuncao("entraCodigoSeguranca");
		try {
			oJSON.put("label", label);
			oJSON.put("codigoSeguranca", codigoSeguranca);
			// The length goes out as a string, like most numeric prompt fields; entraNumero below
			// sends ints instead.
			oJSON.put("tamanhoMax", Integer.toString(length));
		} catch(JSONException ex) { 
		}
		sendResult("entraCodigoSeguranca",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("entraCodigoSeguranca");
		return oRetorno;
	}

	public CRetorno selecionaOpcao(String label, String opcoes, int selection)
	{
		JSONObject oJSON = criaJSONFuncao("selecionaOpcao");
		try {
			oJSON.put("label", label);
			oJSON.put("opcoes", opcoes);
			// The current selection index is sent as a string under "opcao".
			oJSON.put("opcao", Integer.toString(selection));
		} catch(JSONException ex) { 
		}
		sendResult("selecionaOpcao",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("selecionaOpcao");
		return oRetorno;
	}

	public CRetorno selecionaOpcaoEx(String label, String opcoes, int rowSelected, String option)
	{
		JSONObject oJSON = criaJSONFuncao("selecionaOpcaoEx");
		try {
			oJSON.put("label", label);
			oJSON.put("opcoes", opcoes);
			oJSON.put("opcaoSelecionada", Integer.toString(rowSelected));
			oJSON.put("identificador", option);
		} catch(JSONException ex) { 
		}
		sendResult("selecionaOpcaoEx",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("selecionaOpcaoEx");
		return oRetorno;
	}

	public CRetorno entraValor(String label, String data, String minAmount, String maxAmount)
	{
		JSONObject oJSON = criaJSONFuncao("entraValor");
		try {
			oJSON.put("label", label);
			oJSON.put("valor", data);
			oJSON.put("valorMinimo", minAmount);
			oJSON.put("valorMaximo", maxAmount);
		} catch(JSONException ex) { 
		}
		sendResult("entraValor",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("entraValor");
		return oRetorno;
	}

	/**
	 * valorDefault is not forwarded, and JavaScript receives the prompt as "entraValor".
	 */
	public CRetorno entraValorEx(String label, String data, String minAmount, String maxAmount, String valorDefault)
	{
		return entraValor(label, data, minAmount, maxAmount);
	}

	/**
	 * The length limits are dropped; JavaScript receives a plain "entraCartao" prompt.
	 */
	public CRetorno entraCartao(String label, String numeroCartao, int tamMin, int tamMax)
	{
		return entraCartao(label, numeroCartao);
	}

	public CRetorno entraNumero(String label, String data, String min, String max, int nDigitsMin, int nDigits, int exactlyDigits)
	{
		JSONObject oJSON = criaJSONFuncao("entraNumero");
		try {
			oJSON.put("label", label);
			oJSON.put("numero", data);
			oJSON.put("numeroMinimo", min);
			oJSON.put("numeroMaximo", max);
			// These three digit limits are sent as JSON numbers, not strings.
			oJSON.put("iMinimoDigitos", nDigitsMin);
			oJSON.put("iMaximoDigitos", nDigits);
			oJSON.put("iDigitosExatos", exactlyDigits);
		} catch(JSONException ex) { 
		}
		sendResult("entraNumero",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("entraNumero");
		return oRetorno;
	}

    public CRetorno entraString(String label, int limpaBuffer,String stringEntrada,int minimoDigitos,int maximoDigitos,int coletaSecreta) {
		JSONObject oJSON = criaJSONFuncao("entraString");
		try {
			oJSON.put("label", label);
			oJSON.put("limpaBuffer", Integer.toString(limpaBuffer));
			oJSON.put("stringEntrada", stringEntrada);
			oJSON.put("minimoDigitos", Integer.toString(minimoDigitos));
			oJSON.put("maximoDigitos", Integer.toString(maximoDigitos));
			oJSON.put("coletaSecreta", Integer.toString(coletaSecreta));
		} catch(JSONException ex) { 
		}
		sendResult("entraString",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("entraString");
		return oRetorno;
	}
 
	public CRetorno entraMascara(boolean bLimpaTela, int colLabel, int linLabel, int linColeta, boolean limpaBuffer, String label, String mascara,String stringEntrada,boolean permiteEntra) {
		JSONObject oJSON = criaJSONFuncao("entraMascara");
		try {
			// Booleans are sent as the strings "true" or "false".
			oJSON.put("bLimpaTela", Boolean.toString(bLimpaTela));
			oJSON.put("colLabel", Integer.toString(colLabel));
			oJSON.put("linLabel", Integer.toString(linLabel));
			oJSON.put("linColeta", Integer.toString(linColeta));
			oJSON.put("limpaBuffer", Boolean.toString(limpaBuffer));
			oJSON.put("label", label);
			oJSON.put("mascara", mascara);
			oJSON.put("stringEntrada", stringEntrada);
			oJSON.put("permiteEntra", Boolean.toString(permiteEntra));
		} catch(JSONException ex) { 
		}
		sendResult("entraMascara",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("entraMascara");
		return oRetorno;
	}
	/**
	 * Asks JavaScript whether the operation was cancelled and returns the answer's resultado.
	 */
	public int operacaoCancelada()
	{
		sendResult("operacaoCancelada",criaJSONFuncao("operacaoCancelada"));
		CRetorno oRetorno = aguardaRecebeResposta("operacaoCancelada");
		return oRetorno.getResultado();		
	}

	/**
	 * Uses the same "operacaoCancelada" function name as the query above; only the added
	 * "cancelada" field, "true" or "false", tells them apart.
	 */
	public int setaOperacaoCancelada(boolean bCancelada)
	{
		JSONObject oJSON = criaJSONFuncao("operacaoCancelada");
		try {
			oJSON.put("cancelada", Boolean.toString(bCancelada));
		} catch(JSONException ex) { 
		}
		sendResult("operacaoCancelada",oJSON);
		CRetorno oRetorno = aguardaRecebeResposta("operacaoCancelada");
		return oRetorno.getResultado();		
	}


}

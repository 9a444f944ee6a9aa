/*
 * Authenticates the terminal against a remote authenticator over HTTPS, but only when the
 * configuration supports HTTPS and no authorization token exists yet. capturaDadosAutenticacao
 * prompts on the display for one missing field per loop pass and then builds a JSON request; the
 * first processaResposta posts it and the second interprets the reply. The instance fields keep
 * captured values across passes and across the recursive re-entry triggered by a 409 reply with
 * code 8. They are cleared on any other non-200 reply. Results are the strings SUCCESS, ERROR,
 * USER_CANCEL or RERUN.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.minonia.atualizador.service.ServicoDeAtualizacao;
import com.fensaro.ctfclient.autenticacao.AutenticacaoUtil;
import com.fensaro.ctfclient.autenticacao.DadosAutenticacao;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoParametroInvalido;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.model.controller.ControladorApitefC;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.communication.Host;
import com.fensaro.ctfclient.tools.communication.ServicoCTF;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.ByteUtil;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MicAutenticacao {

	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String ERROR_AC = "ERROR_AC";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String USER_CANCEL_INTERNAL = "USER_CANCEL_INTERNAL";

	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	/**
	 * Captured values live in fields rather than locals, so a re-entry into
	 * capturaDadosAutenticacao prompts only for what is still null; limpaDadosAutenticacao resets
	 * them all.
	 */
	private String login = null;
	private String password = null;
	private String cnpj = null;
	private String codigoAtivacaoMultiEC = null;
	private String codigoLoja = null;

	/**
	 * Efetua a autenticacao do terminal.
	 * 
	 * @return sucesso ou erro
	 */
	public String execute(Process process) throws Exception {
		// execute starts without asking for the store code; it is requested only after the server
		// answers 409 with code 8.
		return capturaDadosAutenticacao(process, false);
	}

	/**
	 * Called only after a non-200 reply other than the 409/8 case, which returns earlier, so every
	 * field must be typed again on the next attempt.
	 */
	private void limpaDadosAutenticacao() {
		this.login = null;
		this.password = null;
		this.cnpj = null;
		this.codigoAtivacaoMultiEC = null;
		this.codigoLoja = null;
	}

	/**
	 * isComEnvioCodigoLoja makes the store code both a required field before sending and a member
	 * of the JSON body. Returns SUCCESS at once when HTTPS is unsupported or a token already
	 * exists, USER_CANCEL when a prompt ends with VOLTA, and otherwise whatever the HTTP exchange
	 * returns.
	 */
	private String capturaDadosAutenticacao(Process process, boolean isComEnvioCodigoLoja) throws Exception {
		ConfCTFClient confCTFClient = ControladorConfCTFClient.getInstance().getConfig();
		boolean isHomologacao = confCTFClient.isHomologacao();

		// sem suporte a https, pula a captura de dados
		if (!confCTFClient.isSuporteHttps()) {
			return SUCCESS;
		}

		// sem token de autorizacao, captura os dados de autenticacao
		if (!AutenticacaoUtil.getInstance().isTokenAutorizacao()) {

			InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
			ControladorPerifericos perifericos = process.getPerifericos();
			Linha linha = null;
			LayoutDisplay layoutDisplay = null;
			EventoTeclado eventoTecladoLogin = null;
			EventoTeclado eventoTecladoPassword = null;
			EventoTeclado eventoTecladoCnpj = null;
			EventoTeclado eventoTecladoCodigoLoja = null;

			// tecla finalizadora da ultima captura
			String confirmarAutenticacao = "";

			boolean isMultiEC = confCTFClient.isMultiEC();

			do {
				// Each pass fills only the first missing field, in the order login, password, CNPJ
				// or activation code, then store code. Once nothing is missing, the else branch
				// sends the request and returns, so the loop ends either there or on VOLTA.
				if ((login == null) || (password == null) || (!isMultiEC && cnpj == null)
						|| (isMultiEC && codigoAtivacaoMultiEC == null) || (codigoLoja == null && isComEnvioCodigoLoja)) {

					// login
					if (login == null) {
						layoutDisplay = new LayoutDisplay();

						linha = new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_TITLE"));
						layoutDisplay.addLinha(linha);

						linha = new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_LOGIN"), 0, 1);
						layoutDisplay.addLinha(linha);
						eventoTecladoLogin = (EventoTeclado) perifericos.capturaDado(layoutDisplay,
								ConstantesApiAc.CAP_AUT_LOGIN, 0, true, 0, true);
						// The read buffer can hold more than was typed, so it is cut to the typed
						// count; a 6-character login keeps just those 6 characters.
						login = eventoTecladoLogin.getStringLida().substring(0,
								eventoTecladoLogin.getNumCaracteresDigitados());
						// The finalizing key of the latest prompt decides whether the loop
						// repeats; VOLTA leaves with USER_CANCEL and the captured fields stay set.
						confirmarAutenticacao = eventoTecladoLogin.getTeclaFinalizadora();

						// senha
					} else if (password == null) {
						layoutDisplay = new LayoutDisplay();

						linha = new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_TITLE"));
						layoutDisplay.addLinha(linha);

						linha = new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_PASSWORD"), 0, 1);
						layoutDisplay.addLinha(linha);
						eventoTecladoPassword = (EventoTeclado) perifericos.capturaDado(layoutDisplay,
								ConstantesApiAc.CAP_AUT_PASSWORD, 0, true, true);
						password = eventoTecladoPassword.getStringLida().substring(0,
								eventoTecladoPassword.getNumCaracteresDigitados());
						confirmarAutenticacao = eventoTecladoPassword.getTeclaFinalizadora();

						// cnpj ou codigo de ativacao multiEC
					} else if ((!isMultiEC && cnpj == null) || (isMultiEC && codigoAtivacaoMultiEC == null)) {
						if (isMultiEC) {
							layoutDisplay = new LayoutDisplay();

							linha = new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_TITLE"));
							layoutDisplay.addLinha(linha);

							linha = new Linha(
									internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_ATIVACAO_MULTIEC"), 0,
									1);
							layoutDisplay.addLinha(linha);
							eventoTecladoCnpj = (EventoTeclado) perifericos.capturaDado(layoutDisplay,
									ConstantesApiAc.CAP_AUT_ATIVACAO_MULTIEC, 0, true, 0, true);

							codigoAtivacaoMultiEC = eventoTecladoCnpj.getStringLida().substring(0,
									eventoTecladoCnpj.getNumCaracteresDigitados());

						} else {
							layoutDisplay = new LayoutDisplay();

							linha = new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_TITLE"));
							layoutDisplay.addLinha(linha);

							linha = new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_CNPJ"), 0, 1);
							layoutDisplay.addLinha(linha);
							eventoTecladoCnpj = (EventoTeclado) perifericos.capturaDado(layoutDisplay,
									ConstantesApiAc.CAP_AUT_CNPJ, 0, true, 0, true);

							cnpj = eventoTecladoCnpj.getStringLida().substring(0,
									eventoTecladoCnpj.getNumCaracteresDigitados());
						}
						// Both branches store their event in eventoTecladoCnpj, so this reads the
						// finalizing key of whichever prompt ran.
						confirmarAutenticacao = eventoTecladoCnpj.getTeclaFinalizadora();
					} else if (codigoLoja == null && isComEnvioCodigoLoja) {
						layoutDisplay = new LayoutDisplay();

						linha = new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_TITLE"));
						layoutDisplay.addLinha(linha);

						linha = new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_LOJA"), 0, 1);
						layoutDisplay.addLinha(linha);
						eventoTecladoCodigoLoja = (EventoTeclado) perifericos.capturaDado(layoutDisplay,
								ConstantesApiAc.CAP_CODIGO_LOJA, 0, true, 0, true);

						codigoLoja = eventoTecladoCodigoLoja.getStringLida().substring(0,
								eventoTecladoCodigoLoja.getNumCaracteresDigitados());
						confirmarAutenticacao = eventoTecladoCodigoLoja.getTeclaFinalizadora();
					}
				} else {
					JsonObject jsonInput = new JsonObject();

					// Login, password and store code are sent lower-cased, while CNPJ and the
					// activation code go as typed.
					jsonInput.addProperty("login", login.toLowerCase());
					jsonInput.addProperty("senha", password.toLowerCase());

					if (isMultiEC) {
						jsonInput.addProperty("codigoAtivacao", codigoAtivacaoMultiEC);
						// The group code is concatenated with an empty string so it is sent as a
						// JSON string.
						jsonInput.addProperty("codigoMultiEC", confCTFClient.getCodigoGrupoMultiEC() + "");
					} else {
						jsonInput.addProperty("cnpj", cnpj);
					}

					if (isComEnvioCodigoLoja) {
						jsonInput.addProperty("codigoLoja", codigoLoja.toLowerCase());
					}

					// The tipo value depends only on whether the lower-cased os.name property
					// contains win.
					if (isWin()) {
						jsonInput.addProperty("tipo", "5");
					} else {
						jsonInput.addProperty("tipo", "6");
					}

					// dados de identificacao do terminal
					jsonInput.addProperty("suporteHttps", "true");
					jsonInput.addProperty("tipoIdentificacao", "3");
					// Terminal identification comes from AutenticacaoUtil, while fabricante and
					// modelo carry the Java system properties for OS name and for version with
					// architecture.
					jsonInput.addProperty("identificacao", AutenticacaoUtil.getIdentificao());
					jsonInput.addProperty("fabricante", getOSName());
					jsonInput.addProperty("modelo", getOSVersion());

					// The waiting message stays on the display while the blocking HTTP call runs.
					layoutDisplay = new LayoutDisplay("AGUARDE...");
					perifericos.imprimeDisplay(layoutDisplay);
					return processaResposta(process, cnpj, jsonInput, isHomologacao, isMultiEC);
				}

			} while (!"VOLTA".equals(confirmarAutenticacao));

			return USER_CANCEL;
		} else {
			return SUCCESS;
		}

	}

	/**
	 * Matches any lower-cased os.name containing win, such as windows 10.
	 */
	private boolean isWin() {
		return getOSName().indexOf("win") >= 0;
	}

	private String getOSName() {
		return System.getProperty("os.name").toLowerCase();
	}

	private String getOSVersion() {
		// Produces text like 10.0 - amd64 from os.version and os.arch.
		return System.getProperty("os.version") + " - " + System.getProperty("os.arch");
	}

	/**
	 * Picks the production or homologation endpoint, and within it the standard or multi-EC path.
	 * It posts the JSON body and hands the status and body to the overloaded processaResposta. The
	 * response is closed in the inner finally and the client in the outer one, so both are
	 * released even when reading or processing throws.
	 */
	public String processaResposta(Process process, String cnpjInformado, JsonObject jsonInput, boolean isHomologacao,
			boolean isMultiEC) throws Exception {
		CloseableHttpClient httpsClient = null;
		String retorno;

		try {
			String URL = "https://autenticador.example/resources/v2/registro";
			String URL_MULTIEC = "https://autenticador.example/resources/registro/multiec";

			if (isHomologacao) {
				logger.info("autenticacao em ambiente de homologacao");
				URL = "https://homologacao.example/autenticador/resources/v2/registro";
				URL_MULTIEC = "https://homologacao.example/autenticador/resources/registro/multiec";
			}

			HttpPost httpPost = null;

			if (isMultiEC) {
				logger.info("autenticacao de terminal multiEC");
				httpPost = new HttpPost(URL_MULTIEC);
			} else {
				httpPost = new HttpPost(URL);
			}

			Gson gson = new Gson();
			httpPost.setEntity(new StringEntity(gson.toJson(jsonInput)));
			httpPost.addHeader("content-type", "application/json");

			// Both endpoints set above use https, so the client is built with a TLS socket factory
			// limited to TLSv1, TLSv1.1 and TLSv1.2 with the default hostname verifier.
			if (URL.contains("https")) {
				SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(SSLContexts.createDefault(),
						new String[] { "TLSv1", "TLSv1.1", "TLSv1.2" }, null,
						SSLConnectionSocketFactory.getDefaultHostnameVerifier());

				httpsClient = HttpClientBuilder.create().setSSLSocketFactory(sslsf).build();
			} else {
				httpsClient = HttpClients.createDefault();
			}

			CloseableHttpResponse response = null;
			response = httpsClient.execute(httpPost);

			try {
				System.out.println("----------------------------------------");
				System.out.println(response.getStatusLine());
				HttpEntity entity = response.getEntity();
				// The body is read fully into a string before the response is closed.
				retorno = processaResposta(response.getStatusLine().getStatusCode(), process,
						EntityUtils.toString(entity), cnpjInformado, isMultiEC);
			} finally {
				response.close();
			}
		} finally {
			httpsClient.close();
		}
		return retorno;
	}

	/**
	 * Interprets the authenticator reply and, on success, persists terminal, host and certificate
	 * data. Returns RERUN when the reply cannot be parsed or reports an error the user can retry,
	 * and SUCCESS after the configuration and update setup finish. Returns ERROR on any exception
	 * or on an empty parameter list.
	 */
	public String processaResposta(int status, Process process, String body, String cnpjInformado, boolean isMultiEC)
			throws Exception {
		String mensagemAc = null;
		String tokenAutorizacao = null;
		// Starts at a non-zero value so a 200 reply without a retorno member still takes the error
		// path: respostaInt stays 20, and 20 is not 0.
		int respostaInt = 20;

		InternacionalizacaoUtil internacionalizacaoUtil = InternacionalizacaoUtil.getInstance();
		ControladorPerifericos perifericos = process.getPerifericos();
		LayoutDisplay layoutDisplay = null;
		String codigoTerminal = null;
		ControladorConfCTFClient confCTFClientCore = ControladorConfCTFClient.getInstance();
		// A fresh configuration object collects only the values set below, and it is the one that
		// gets saved; the current configuration is read separately through confCTFClientCore.
		ConfCTFClient confCTFClient = new ConfCTFClient();
		AutenticacaoUtil autenticacaoUtil = AutenticacaoUtil.getInstance();
		// Authentication data is wiped before parsing, so every outcome short of a completed
		// success leaves no token behind.
		autenticacaoUtil.clean();
		JsonObject jsonObject = null;

		try {
			jsonObject = new JsonParser().parse(body).getAsJsonObject();
		} catch (JsonParseException e) {
			layoutDisplay = new LayoutDisplay();
			layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_TITLE")));
			layoutDisplay.addLinha(new Linha("ERRO NO PROCESSAMENTO", 0, 1));
			perifericos.confirmaDado(layoutDisplay);
			return "RERUN";
		}

		try {
			// Code 8 on a 409 asks for the store code: capture restarts with the store code
			// required and keeps login, password and CNPJ, because limpaDadosAutenticacao has not
			// run yet.
			if (status == 409) {
				if (jsonObject.has("code")) {
					respostaInt = jsonObject.get("code").getAsInt();

					if (respostaInt == 8) {
						// codigo 8 indica falta de envio do codigoLoja
						return capturaDadosAutenticacao(process, true);
					}
				}
			}

			if (status != 200) {
				// Error replies carry code and message, whereas 200 replies carry retorno and
				// mensagem.
				respostaInt = jsonObject.get("code").getAsInt();

				if (jsonObject.has("message")) {
					mensagemAc = jsonObject.get("message").getAsString();
				}

				this.limpaDadosAutenticacao();

				// messagem vinda do autenticador apenas para fins de visualizacao na tela
				// nao sera processada
				// o resultado da autenticacao vem no retorno
			} else {
				if (jsonObject.has("retorno")) {
					respostaInt = jsonObject.get("retorno").getAsInt();

				}

				if (jsonObject.has("mensagem")) {
					mensagemAc = jsonObject.get("mensagem").getAsString();
				}

			}

			// The token is read from either kind of reply, but it is stored only on the success
			// path.
			if (jsonObject.has("token")) {
				tokenAutorizacao = jsonObject.get("token").getAsString();
			}

			if (respostaInt == 0) {
				confCTFClient.setCnpj(cnpjInformado);

				// processamento da resposta
				if (jsonObject.has("codigoterminal")) {
					// Both spellings, codigoterminal and codigoTerminal, are accepted, with the
					// lower-case one checked first.
					codigoTerminal = jsonObject.get("codigoterminal").getAsString();
				} else if (jsonObject.has("codigoTerminal")) {
					codigoTerminal = jsonObject.get("codigoTerminal").getAsString();
				}

				if (codigoTerminal != null) {
					// The code is split by position: characters 0-4 are the establishment, 5-8 the
					// store and the rest the terminal, so 123456789012 gives 12345, 6789 and 012.
					confCTFClient.setEstabelecimento(codigoTerminal.substring(0, 5));
					confCTFClient.setLoja(codigoTerminal.substring(5, 9));
					confCTFClient.setTerminal(codigoTerminal.substring(9));
				}

				JsonArray parametros = null;

				// parametros arrives either as an array or as an object wrapping an array named
				// parametro.
				if (jsonObject.get("parametros").isJsonArray()) {
					parametros = jsonObject.getAsJsonArray("parametros");
				} else {
					parametros = jsonObject.getAsJsonObject("parametros").getAsJsonArray("parametro");
				}

				JsonObject parametro = null;
				String certificado = null;
				String certificadoCalculado = null;
				String certificadoEnviado = null;
				String clienteServicoHost = null;
				File arquivo = null;
				FileOutputStream arquivoEscrita = null;

				if (parametros != null && parametros.size() > 0) {

					for (int d = 0; d < parametros.size(); d++) {
						parametro = parametros.get(d).getAsJsonObject();

						// Parameter ids are matched ignoring case, and ids not listed here are
						// skipped.
						if ((parametro.get("id").getAsString()).equalsIgnoreCase("hostctf")) {
							// hostctf holds semicolon-separated entries. Every entry containing
							// http becomes an HTTPS service on port 443, and the LinkedHashSet
							// keeps these services in the order they were listed.
							String[] ips = parametro.get("valor").getAsString().split(";");

							if (ips.length > 0) {
								String host = "";
								Host hostCTF = null;
								ServicoCTF servicoCTF = null;
								Set<ServicoCTF> servicosCtf = new LinkedHashSet<ServicoCTF>();

								for (int i = 0; i < ips.length; i++) {
									// The whole split array is stored as the raw CTF communication
									// list, whether or not each entry contains http.
									confCTFClient.setComunicacaoCTF(ips);

									if (ips[i].toLowerCase().contains("http")) {
										host = ips[i];
										hostCTF = new Host(host);

										try {
											servicoCTF = new ServicoCTF(hostCTF, "443", "HTTPS");
										} catch (ExcecaoParametroInvalido epi) {
											logger.error(
													"valor de parametro invalido ==> ips = protocolo, usar TCP, UDP ou UDP2, HTTPS");

											// A rejected host aborts the whole authentication with
											// ERROR before anything has been saved.
											return ERROR;
										}

										servicosCtf.add(servicoCTF);
									}
								}

								confCTFClient.setIps(servicosCtf);
							}
						} else if ((parametro.get("id").getAsString()).equalsIgnoreCase("ambiente")) {
							parametro.get("valor").getAsString();

						} else if ((parametro.get("id").getAsString()).equalsIgnoreCase("certificado-md5")) {
							certificadoEnviado = parametro.get("valor").getAsString();

						} else if ((parametro.get("id").getAsString()).equalsIgnoreCase("certificado")) {
							MessageDigest md = null;

							try {
								certificado = parametro.get("valor").getAsString();
								byte[] data = certificado.getBytes();
								// The certificate text is hashed with MD5 over its default-charset
								// bytes and hex-encoded. The comparison with certificado-md5
								// happens after the loop, so the order of the two parameters does
								// not matter.
								md = java.security.MessageDigest.getInstance("MD5");
								md.reset();
								md.update(data);
								certificadoCalculado = ByteUtil.byteArrayToHex(md.digest());
							} catch (Exception e) {
								logger.error("erro: ", e);

								layoutDisplay = new LayoutDisplay();
								layoutDisplay
										.addLinha(new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_TITLE")));
								layoutDisplay.addLinha(new Linha("CERTIFICADO INVALIDO", 0, 1));
								perifericos.confirmaDado(layoutDisplay);
								return "RERUN";
							}
						} else if ((parametro.get("id").getAsString()).equalsIgnoreCase("clienteservico-host")) {
							clienteServicoHost = parametro.get("valor").getAsString();
						}
					}

					if (certificado != null && certificadoCalculado != null) {
						// The certificate is written to ca-bundle.crt in the working directory
						// only when the hashes match, compared ignoring case; a mismatch or a
						// missing digest skips the write without any message.
						if (certificadoCalculado.equalsIgnoreCase(certificadoEnviado)) {

							try {
								arquivo = new File("ca-bundle.crt");
								arquivoEscrita = new FileOutputStream(arquivo);

								arquivoEscrita.write(certificado.getBytes());
								arquivoEscrita.flush();
								arquivoEscrita.close();
							} catch (Exception e) {
								logger.error("erro: ", e);
								layoutDisplay = new LayoutDisplay();

								layoutDisplay.addLinha(
										new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_TITLE"),
												0, 1));
								layoutDisplay.addLinha(new Linha("ERRO AO GRAVAR CERTIFICADO."));
								perifericos.confirmaDado(layoutDisplay);
								return "RERUN";
							}
						}
					}

					// Token, terminal code, client services host, CTF hosts and identification go
					// to AutenticacaoUtil only when the current configuration supports HTTPS. If
					// saving the new configuration then fails, that authentication data is cleared
					// again.
					if (confCTFClientCore.getConfig().isSuporteHttps()) {
						DadosAutenticacao dadosAutenticacao = new DadosAutenticacao();

						dadosAutenticacao.setToken(tokenAutorizacao);
						dadosAutenticacao.setTerminal(codigoTerminal);

						dadosAutenticacao.setClientServicesHost(clienteServicoHost);

						if (confCTFClient.getComunicacaoCTF() != null && confCTFClient.getComunicacaoCTF().length > 0) {
							dadosAutenticacao.setCtfHosts(confCTFClient.getComunicacaoCTF());
						}

						dadosAutenticacao.setIdentificacao(AutenticacaoUtil.getIdentificao());

						autenticacaoUtil.configDadosAutenticacao(dadosAutenticacao);

						try {
							confCTFClientCore.save(confCTFClient, true);
						} catch (ExcecaoApiAc e) {
							autenticacaoUtil.clean();
						}
					}

					try {
						// The product string joins the client version and draft constants. An
						// update setup failure resets the stored authentication data and returns
						// ERROR, even though the configuration may already be saved.
						String produto = ControladorConfCTFClient.VERSAO_CLIENT
								+ ControladorConfCTFClient.VERSAO_CLIENT_DRAFT;

						ServicoDeAtualizacao updateSetup = new ServicoDeAtualizacao();
						updateSetup.manager(codigoTerminal, produto);
					} catch (Exception e) {
						logger.error(e.getMessage());

						logger.error("erro ao escrever arquivos de versao: ", e);

						layoutDisplay = new LayoutDisplay();

						layoutDisplay.addLinha(new Linha("FALHA NO SETUP DE ATUALIZACAO", 0, 1));
						perifericos.confirmaDado(layoutDisplay);

						ControladorConfCTFClient.getInstance().resetDadosAutenticacao();
						return ERROR;
					}

					layoutDisplay = new LayoutDisplay();
					// The server message is shown in upper case and must be confirmed before the
					// APITEF controller is replaced with a new instance.
					layoutDisplay.addLinha(new Linha(mensagemAc.toUpperCase()));
					perifericos.confirmaDado(layoutDisplay);
					process.setApitef(ControladorApitefC.newInstancia());
					return SUCCESS;
				} else {
					// A successful reply with no parameters is treated as a failure.
					return ERROR;
				}
			} else {
				// On a non-zero result the server message is shown for confirmation and RERUN is
				// returned; for non-200 replies the fields were already cleared above.
				logger.error("erro: " + mensagemAc);
				layoutDisplay = new LayoutDisplay();

				layoutDisplay.addLinha(new Linha(internacionalizacaoUtil.getMessage("CAPAUTENTICADOR_TITLE")));
				layoutDisplay.addLinha(new Linha(mensagemAc.toUpperCase(), 0, 1));
				perifericos.confirmaDado(layoutDisplay);
				return "RERUN";
			}
		} catch (Exception e) {
			// Any exception while reading members, splitting the terminal code or saving ends here
			// as ERROR.
			logger.error("erro", e);
			return ERROR;
		}
	}
}

/*
 * Runs an interactive configuration menu on the terminal's display and keyboard. From it the
 * operator can run startup and set the store and terminal identifiers. The operator can also
 * manage the CTF-Server endpoints, set the pinpad port, force a pinpad table load, and switch
 * POS-movel and cliente servico on or off. execute rebuilds the main menu on every pass and
 * dispatches on the chosen item's text to a private handler. Each handler reads the shared config
 * from the ControladorConfCTFClient singleton, changes it in memory and then calls save. Startup
 * and table load run as child processes through ProcessManager, and their handler reads the
 * outcome from the shared Contexto afterwards.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ConfClienteServico;
import com.fensaro.ctfclient.config.ConfPOSTef;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.ProcessManager;
import com.fensaro.ctfclient.operacoes.action.ProcessCargaTabelaForcadaTest;
import com.fensaro.ctfclient.operacoes.action.ProcessInicioDia;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.CodigoErroIntegracao;
import com.fensaro.ctfclient.tools.communication.Host;
import com.fensaro.ctfclient.tools.communication.ServicoCTF;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emvfull.ControladorDetectaPinpad;
import com.fensaro.ctfclient.tools.devices.postef.POSTef;
import com.fensaro.ctfclient.tools.devices.postef.servico.POSTefServico;
import com.fensaro.ctfclient.tools.util.CnpjUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Set;

public class MicConfigurarTerminal {

	/**
	 * Public, non-final result strings; execute returns OK on every normal exit, and exceptions
	 * thrown by the handlers propagate to the caller instead.
	 */
	public static String ERRO = "ERRO";
	public static String OK = "OK";
	public static String CANCELADO_USUARIO = "CANCELADO_USUARIO";

	/**
	 * Loops until SAIR is chosen or a cancel is confirmed, then resets the shared context to a
	 * successful exit whatever the handlers left behind.
	 */
	public String execute(Process process) throws Exception {

		ControladorPerifericos perifericos = process.getPerifericos();
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
		// Read once before the loop, so the POS-MOVEL and CLIENTE SERVICO check below tests this
		// same reference on every pass.
		ConfClienteServico confClienteServico =  config.getConfClienteServico();

		boolean fim = false;
		while (!fim) {

			// idx numbers only the items actually added, so hidden items leave no gaps; with
			// multiEC true and HTTPS false, TERMINAL=1, CTF-SERVER=2, PINPAD=3, SAIR=4.
			int opcao = 0, idx = 1;
			LayoutMenu menu = new LayoutMenu("CONFIGURACAO", true);
			if(!config.isMultiEC()){
				menu.addItem(new ItemMenu("INICIALIZACAO", String.valueOf(idx++)));
			}
			if(!config.isSuporteHttps()){
				menu.addItem(new ItemMenu("TERMINAL", String.valueOf(idx++)));
				menu.addItem(new ItemMenu("CTF-SERVER", String.valueOf(idx++)));
			}
			menu.addItem(new ItemMenu("PINPAD", String.valueOf(idx++)));
			if(!config.isMultiEC()){
				menu.addItem(new ItemMenu("CARGA DE TABELAS", String.valueOf(idx++)));
			}
			// Se estiver preenchido o host cliente servico
			if(confClienteServico != null && confClienteServico.getHost() != null){
				menu.addItem(new ItemMenu("POS-MOVEL", String.valueOf(idx++)));
				menu.addItem(new ItemMenu("CLIENTE SERVICO", String.valueOf(idx++)));
			}
			
			menu.addItem(new ItemMenu("SAIR", String.valueOf(idx)));

			// -1 means the menu was cancelled; any other value is used below as a 1-based position
			// in the menu's item list.
			opcao = perifericos.imprimeMenu(menu);

			if (opcao == -1) {
				// Only a result of 1 from the cancellation prompt ends the loop; any other answer
				// redraws the main menu.
				int cancelar = perifericos.exibeMenuCancelamento();
				if (cancelar == 1) {
					fim = true;
				}
			} else {
				// Dispatch compares item text, not the number, because the numbering shifts with
				// the multiEC, HTTPS and cliente servico settings.
				ItemMenu itemEscolhido = menu.getItens().get(opcao-1);

				if (itemEscolhido.getTexto().equals("INICIALIZACAO")) {
					inicioDia(process);
				} else if (itemEscolhido.getTexto().equals("TERMINAL")) {
					configurarTerminal(process);
				} else if (itemEscolhido.getTexto().equals("CTF-SERVER")) {
					configurarCTFServer(process);
				} else if (itemEscolhido.getTexto().equals("PINPAD")) {
					configurarPinpad(process);
				} else if (itemEscolhido.getTexto().equals("CARGA DE TABELAS")) {
					cargaTabelasPinpad(process);
				} else if (itemEscolhido.getTexto().equals("POS-MOVEL")) {
					configurarPOSMovel(process);
				} else if (itemEscolhido.getTexto().equals("CLIENTE SERVICO")) {
					configurarClientService(process);
				} else if (itemEscolhido.getTexto().equals("SAIR")) {
					fim = true;
				}
			}
		}
		
		// Replaces any SaidaApiTefC left by a startup or table-load run with retorno 0 and clears
		// the integration error, so the caller sees success after configuration.
		SaidaApiTefC c = new SaidaApiTefC();
		c.setRetorno(0);
		Contexto.getContexto().setSaidaApiTefC(c);
		Contexto.getContexto().setErroIntegracao(null);
		process.setErro(null);
		return OK; 
	}

	/**
	 * Prompts for four fields in a fixed order, each pre-filled with its current config value;
	 * VOLTA at any prompt abandons all four without saving.
	 */
	private void configurarTerminal(Process process) throws Exception {
		ControladorPerifericos perifericos = process.getPerifericos();
		ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();

		String estabelecimento = "", loja = "", terminal = "", cnpj = "";

		boolean fim = false;
		// Le os dados do estabelecimento do usuario
		while (!fim && estabelecimento.length() < 5) {

			LayoutDisplay display = new LayoutDisplay("CONFIGURACAO -> TERMINAL");
			display.addLinha(new Linha("EMPRESA:"));

			EventoTeclado evento = (EventoTeclado) perifericos.capturaDado(display, ConstantesApiAc.CAP_CODIGO_EMPRESA, config.getEstabelecimento());

			if (evento.getTeclaFinalizadora().equals("VOLTA")) {
				fim = true;
			} else {
				estabelecimento = (evento.getStringLida()).trim();
			}
		}
		// Le o codigo da loja do usuario
		while (!fim && loja.length() < 4) {

			LayoutDisplay display = new LayoutDisplay("CONFIGURACAO -> TERMINAL");
			display.addLinha(new Linha("LOJA:"));

			EventoTeclado evento = (EventoTeclado) perifericos.capturaDado(display, ConstantesApiAc.CAP_CODIGO_LOJA, config.getLoja());

			if (evento.getTeclaFinalizadora().equals("VOLTA")) {
				fim = true;
			} else {
				loja = (evento.getStringLida()).trim();
			}
		}
		// Le o codigo do PDV do usuario
		while (!fim && terminal.length() < 3) {

			LayoutDisplay display = new LayoutDisplay("CONFIGURACAO -> TERMINAL");
			display.addLinha(new Linha("PDV:"));

			EventoTeclado evento = (EventoTeclado) perifericos.capturaDado(display, ConstantesApiAc.CAP_CODIGO_PDV, config.getTerminal());

			if (evento.getTeclaFinalizadora().equals("VOLTA")) {
				fim = true;
			} else {
				terminal = (evento.getStringLida()).trim();
			}
		}
		// Le o CNPJ do usuario
		while (!fim && cnpj.length() < 14) {

			LayoutDisplay display = new LayoutDisplay("CONFIGURACAO -> TERMINAL");
			display.addLinha(new Linha("CNPJ:"));

			EventoTeclado evento = (EventoTeclado) perifericos.capturaDado(display, ConstantesApiAc.CAP_CNPJ,
					(config.getCnpj() != null) ? config.getCnpj() : "");

			if (evento.getTeclaFinalizadora().equals("VOLTA")) {
				fim = true;
			} else {
				cnpj = evento.getStringLida().trim();

				// A CNPJ of 14 or more characters is still rejected when validaCnpj fails;
				// clearing it to "" keeps the loop going.
				if (!CnpjUtil.validaCnpj(cnpj)) {
					perifericos.confirmaDado(new LayoutDisplay("CNPJ INVALIDO"));
					cnpj = "";
				}
			}
		}

		// All four values are set in memory together and persisted by a single save, only after
		// every prompt was accepted.
		if (!fim) {
			config.setEstabelecimento(estabelecimento);
			config.setLoja(loja);
			config.setTerminal(terminal);
			config.setCnpj(cnpj);
			ControladorConfCTFClient.getInstance().save(config);

			LayoutDisplay display = new LayoutDisplay();
			display.addLinha(new Linha("TERMINAL CONFIGURADO"));
			perifericos.confirmaDado(display);
		}
	}

	// Menu para configurar, listar ou remover CTF-Servers
	private void configurarCTFServer(Process process) throws Exception {
		ControladorPerifericos perifericos = process.getPerifericos();
		LayoutMenu menu;
		boolean fim = false;
		// The numbering here is fixed at 1 to 4; -1 or VOLTAR (4) returns to the main menu.
		while (!fim) {

			int opcao = 0, idx = 1;
			menu = new LayoutMenu("CONFIGURACAO -> CTF-SERVER", true);
			menu.addItem(new ItemMenu("LISTAR", String.valueOf(idx++)));
			menu.addItem(new ItemMenu("ADICIONAR", String.valueOf(idx++)));
			menu.addItem(new ItemMenu("REMOVER", String.valueOf(idx++)));
			menu.addItem(new ItemMenu("VOLTAR", String.valueOf(idx)));
			opcao = perifericos.imprimeMenu(menu);

			if (opcao == -1) {
				fim = true;

				// listagem dos ctf-servers cadastrados no cliente
			} else if (opcao == 1) {
				// Builds a view-only list in Set iteration order, each entry as
				// endereco:identificador:protocolo; the selection returned by imprimeMenu is
				// discarded.
				int i = 1;
				Set<ServicoCTF> ips = ControladorConfCTFClient.getInstance().getConfig().getIps();
				menu = new LayoutMenu("CTF-SERVER -> LISTAR", true);
				for (ServicoCTF ctf : ips) {
					String hostProtocolo = ctf.getHost().getEndereco() + ":" + ctf.getIdentificadorServico();
					String aux = hostProtocolo + ":" + ctf.getProtocolo();
					menu.addItem(new ItemMenu(aux, i + ""));
					i++;
				}

				perifericos.imprimeMenu(menu);

				// adicionando CTF-Server
			} else if (opcao == 2) {

				String host = "";
				int porta = 0;
				String protocolo = "";
				EventoTeclado evento = null;
				LayoutDisplay display;
				boolean cancelamento = false;

				// Blank input re-prompts; non-blank input is checked with InetAddress.getByName,
				// which may perform a DNS lookup and block while "AGUARDE" is shown.
				while (!cancelamento && (host.length() == 0)) {

					display = new LayoutDisplay("CTF-SERVER -> ADICIONAR");
					display.addLinha(new Linha("HOST:"));

					evento = (EventoTeclado) perifericos.capturaDado(display, ConstantesApiAc.CAP_CTF_HOST);

					if (evento.getTeclaFinalizadora().equals("VOLTA")) {
						cancelamento = true;
					} else {
						host = evento.getStringLida().trim();

						if (host.length() != 0) {
							display = new LayoutDisplay();
							display.addLinha(new Linha("VALIDANDO HOST"));
							display.addLinha(new Linha("AGUARDE..."));
							perifericos.imprimeDisplay(display);

							try {
								InetAddress.getByName(host);
							} catch (UnknownHostException exception) {

								// A name that does not resolve is cleared so the loop asks again
								// after the user confirms the message.
								host = "";
								display = new LayoutDisplay();
								
								display.addLinha(new Linha("HOST INVALIDO"));
								perifericos.confirmaDado(display);
							}
						}
					}
				}

				// Non-numeric input parses to 0 and zero or negative values re-prompt, e.g. "abc"
				// → 0 → asked again; "8080" ends the loop.
				while (!cancelamento && (porta <= 0) ) {
					display = new LayoutDisplay("CTF-SERVER -> ADICIONAR");
					display.addLinha(new Linha("PORTA:"));

					evento = (EventoTeclado) perifericos.capturaDado(display, ConstantesApiAc.CAP_CTF_PORTA);

					if (evento.getTeclaFinalizadora().equals("VOLTA")) {
						cancelamento = true;
					} else {
						try {
							porta = Integer.parseInt(evento.getStringLida().trim());
						} catch (NumberFormatException e) {
							porta = 0;
						}
					}
				}

				// opcao is reused for the protocol menu; the outer if-chain already chose this
				// branch, so changing it here does not send control to another branch.
				opcao = 0;

				// -1 cancels the whole addition, 1 selects TCP and 2 selects UDP; the loop repeats
				// only while opcao stays 0.
				while (!cancelamento && (opcao == 0)) {

					LayoutMenu menuProtocolo = new LayoutMenu(new String[] { "CTF-SERVER > ADICIONAR", "PROTOCOLO:" },true);
					menuProtocolo.addItem(new ItemMenu("TCP", "1"));
					menuProtocolo.addItem(new ItemMenu("UDP", "2"));

					opcao = perifericos.imprimeMenu(menuProtocolo);

					if (opcao == -1) {
						cancelamento = true;
					} else if (opcao == 1) {
						protocolo = "TCP";
					} else if (opcao == 2) {
						protocolo = "UDP";
					}

				}

				if (!cancelamento) {
					ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();

					Host hostCTF = new Host(host);
					// The port is stored as a String identifier; the contains check uses
					// ServicoCTF equality, so a duplicate is not added or saved, yet the
					// "ADICIONADO" message is shown anyway.
					ServicoCTF ctf = new ServicoCTF(hostCTF,String.valueOf(porta), protocolo);
					if (!config.getIps().contains(ctf)) {
						config.getIps().add(ctf);
						ControladorConfCTFClient.getInstance().save(config);
					}

					display = new LayoutDisplay();
					display.addLinha(new Linha("CTF-SERVER ADICIONADO"));
					perifericos.confirmaDado(display);
				}

			} else if (opcao == 3) {

				// Removal numbers the entries by Set iteration order; the loop below walks the
				// same set again to find the opcao-th entry, so both passes must see the same
				// order.
				ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
				Set<ServicoCTF> ips = config.getIps();

				menu = new LayoutMenu("CTF-SERVER -> REMOVER", true);
				int i = 1;
				for (ServicoCTF ctf : ips) {
					String hostProtocolo = ctf.getHost().getEndereco() + ":" + ctf.getIdentificadorServico();
					String aux = hostProtocolo + ":" + ctf.getProtocolo();
					menu.addItem(new ItemMenu(aux, i + ""));
					i++;
				}

				opcao = perifericos.imprimeMenu(menu);

				if (opcao != -1) {
					// This check runs after a server was chosen: with only one server configured,
					// removal is refused because at least one must remain.
					if (ips.size() == 1) {
						LayoutDisplay display = new LayoutDisplay();
						display.addLinha(new Linha("NAO FOI POSSIVEL REMOVER"));
						display.addLinha(new Linha("O CTF-SERVER SELECIONADO"));
						display.addLinha(new Linha("DETALHE:", 0, 1));
						display.addLinha(new Linha("DEVE EXISTIR PELO MENOS"));
						display.addLinha(new Linha("UM CTF-SERVER CONFIGURADO"));
						perifericos.confirmaDado(display);

					} else {
						// From here opcao still holds the chosen server's position, while escolha
						// holds the SIM/NAO answer.
						int escolha = 0;
						i = 1;
						menu = new LayoutMenu("REMOVER CTF-SERVER?", true);
						menu.addItem(new ItemMenu("SIM", "1"));
						menu.addItem(new ItemMenu("NAO", "2"));

						escolha = perifericos.imprimeMenu(menu);

						if (escolha == 1) {

							for (Object ctf : ips) {

								if (i == opcao) {
									// getIps() returns the set being iterated; the break right
									// after remove stops the iteration, which for standard
									// collections would otherwise throw
									// ConcurrentModificationException.
									config.getIps().remove(ctf);
									ControladorConfCTFClient.getInstance().save(config);

									LayoutDisplay display = new LayoutDisplay();
									display.addLinha(new Linha("CTF-SERVER REMOVIDO"));
									perifericos.confirmaDado(display);

									break;
								}
								i++;
							}
						}

					}
				}
			} else if (opcao == 4) {
				fim = true;
			}
		}
	}

	/**
	 * Deletes CSICFG and SERCFG from the working directory first, even if the user then cancels,
	 * and then finds the port either manually or by detection.
	 */
	private void configurarPinpad(Process process) throws Exception {

		ControladorPerifericos perifericos = process.getPerifericos();
		boolean portaDetectada = false;
		String porta = "";

		// removendo o arquivo CSICFG
		File csiCfg = new File("CSICFG");
		// The boolean result of delete is ignored, so a file that cannot be deleted is not
		// reported.
		if (csiCfg.exists()) {
			csiCfg.delete();
		}
		// removendo o arquivo SERCFG
		File serCfg = new File("SERCFG");
		if (serCfg.exists()) {
			serCfg.delete();
		}

		String portaSerial = "";
		String os = System.getProperty("os.name");
		// Any OS name containing "WIN" (case-insensitive) uses the COM prefix; every other system
		// uses /dev/ttyS.
		if ((os.toUpperCase()).indexOf("WIN") != -1) {
			portaSerial = "COM";
		} else {
			portaSerial = "/dev/ttyS";
		}

		LayoutMenu menu = new LayoutMenu("CONFIGURACAO -> PINPAD", true);
		menu.addItem(new ItemMenu("MANUAL", "1"));
		menu.addItem(new ItemMenu("AUTOMATICA", "2"));
		int opcao = perifericos.imprimeMenu(menu);

		if (opcao == -1) {
			return;

		} else if (opcao == 1) {

			// deteccao manual de Pinpad
			boolean fim = false;
			while (!fim) {
				LayoutDisplay display = new LayoutDisplay();
				display.addLinha(new Linha("CONFIGURACAO -> PINPAD"));
				display.addLinha(new Linha("PORTA " + portaSerial + ":"));
				EventoTeclado evento = (EventoTeclado) perifericos.capturaDado(display, ConstantesApiAc.CAP_PINPAD_PORTA);
				if (evento.getTeclaFinalizadora().equals("VOLTA")) {
					return;
				}
				// Keeps only the last getNumCaracteresDigitados characters of the read string,
				// e.g. a reading of "0012" with 2 typed gives inicio=2 and porta "12".
				int inicio = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
				porta = (evento.getStringLida()).substring(inicio);
				
				// Rejects "0", "00" and empty input and re-prompts; any other value gets the
				// prefix, e.g. "3" becomes "COM3" or "/dev/ttyS3".
				if (porta.equals("0") || porta.equals("00") || porta.equals("")) {
					perifericos.confirmaDado(new LayoutDisplay("PORTA SERIAL INVALIDA"));
				} else {
					porta = portaSerial + porta;
					portaDetectada = true;
					fim = true;
				}
			}

		} else {
			// detecta a porta em que esta o Pinpad
			porta = ControladorDetectaPinpad.getInstancia().detectaPinpad(perifericos);
			// A null result from detection means no pinpad was found, which leads to the "NAO
			// DETECTADO" message.
			if (porta != null) {
				portaDetectada = true;
			}
		}
		// configurando o Pinpad
		if (portaDetectada) {

			LayoutDisplay display = new LayoutDisplay();
			display.addLinha(new Linha("CONFIGURANDO PINPAD"));
			display.addLinha(new Linha("AGUARDE..."));
			perifericos.imprimeDisplay(display);

			// The port string, prefixed on the manual path or as returned by detection, is passed
			// to the config controller.
			ControladorConfCTFClient.getInstance().configuraPinpad(porta);

			display = new LayoutDisplay();
			display.addLinha(new Linha("PINPAD CONFIGURADO"));
			display.addLinha(new Linha("NA PORTA: " + porta));
			perifericos.confirmaDado(display);

		} else {
			LayoutDisplay display = new LayoutDisplay();
			display.addLinha(new Linha("PINPAD NAO DETECTADO"));
			perifericos.confirmaDado(display);
		}
	}

	/**
	 * Runs ProcessInicioDia as a child of this process, then reads the result it left in Contexto;
	 * if that result is null, nothing is displayed.
	 */
	private void inicioDia(Process process) throws Exception {

		ControladorPerifericos perifericos = process.getPerifericos();
		LayoutDisplay display;

		ProcessInicioDia inicioDia = new ProcessInicioDia(null);
		inicioDia.setParent(process);

		ProcessManager.getInstance().subProcess(inicioDia.getIdProcess(), inicioDia);

		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		if (saidaApiTefC != null) {
			// inicializacao realizada com sucesso
			if (saidaApiTefC.getRetorno() == 0) {
				display = new LayoutDisplay();
				display.addLinha(new Linha("CTFCLIENT INICIALIZADO"));
				display.addLinha(new Linha("COM SUCESSO"));
				perifericos.confirmaDado(display);

			} else {
				display = new LayoutDisplay();
				display.addLinha(new Linha("NAO FOI POSSIVEL REALIZAR"));
				display.addLinha(new Linha("A INICIALIZACAO DO CTFCLIENT"));
				display.addLinha(new Linha("DETALHE:", 0, 2));
				display.addLinha(new Linha("RETORNO: " + saidaApiTefC.getRetorno()));
				if (saidaApiTefC.getCodigoErro() != null) {
					display.addLinha(new Linha("ERRO: " + saidaApiTefC.getCodigoErro()));
				}
				perifericos.confirmaDado(display);
			}
		}
	}

	/**
	 * Checks in order: a non-zero retorno first, then an integration error, and otherwise reports
	 * success, including when both are null.
	 */
	private void cargaTabelasPinpad(Process process) throws Exception {

		ControladorPerifericos perifericos = process.getPerifericos();
		LayoutDisplay display;

		ProcessCargaTabelaForcadaTest cargaTabealas = new ProcessCargaTabelaForcadaTest(process.getProcessConstructorArguments());
		cargaTabealas.setParent(process);
		ProcessManager.getInstance().subProcess(cargaTabealas.getIdProcess(), cargaTabealas);

		// Both values are read from the shared Contexto after subProcess returns, so they reflect
		// what the table-load run stored.
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();
		CodigoErroIntegracao erro = Contexto.getContexto().getErroIntegracao();
		if (saida != null && saida.getRetorno() != 0) {
			display = new LayoutDisplay();
			display.addLinha(new Linha("NAO FOI POSSIVEL REALIZAR"));
			display.addLinha(new Linha("A CARGA DE TABELAS DO PINPAD"));
			display.addLinha(new Linha("DETALHE:", 0, 2));
			display.addLinha(new Linha("RETORNO: " + saida.getRetorno()));
			if (saida.getCodigoErro() != null) {
				display.addLinha(new Linha("ERRO: " + saida.getCodigoErro()));
			}
			perifericos.confirmaDado(display);

		} else if (erro != null) {
			display = new LayoutDisplay();
			display.addLinha(new Linha("NAO FOI POSSIVEL REALIZAR"));
			display.addLinha(new Linha("A CARGA DE TABELAS DO PINPAD"));
			display.addLinha(new Linha("DETALHE:", 0, 2));
			// This branch shows the integration error's code and suggests checking the pinpad
			// connection and configuration.
			display.addLinha(new Linha("RETORNO: " + erro.getCodigo().getCode()));
			display.addLinha(new Linha("VERIFIQUE SE O PINPAD ESTA"));
			display.addLinha(new Linha("CONECTADO E REALIZE A CONFIGURACAO"));
			perifericos.confirmaDado(display);

		} else {
			display = new LayoutDisplay();
			display.addLinha(new Linha("CARGA DE TABELAS DO PINPAD"));
			display.addLinha(new Linha("REALIZADA COM SUCESSO"));
			perifericos.confirmaDado(display);
		}
	}

	/**
	 * Reachable only from the main menu when confClienteServico and its host are set; the config
	 * is read again on every pass so the toggle label matches the current state.
	 */
	private void configurarClientService(Process process) throws Exception {
		ControladorPerifericos perifericos = process.getPerifericos();

		boolean fim = false;
		while (!fim) {
			ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
			ConfClienteServico confClienteServico = config.getConfClienteServico();

			String textHabilitado;
			if (confClienteServico.isHabilitado()) {
				textHabilitado = "DESABILITAR";
			} else {
				textHabilitado = "HABILITAR";
			}
			int idx = 1;
			LayoutMenu menu = new LayoutMenu("CONFIGURACAO -> CLIENTE SERVICO", true);
			menu.addItem(new ItemMenu(textHabilitado, String.valueOf(idx++)));
			menu.addItem(new ItemMenu("CODIGO DO PDV", String.valueOf(idx++)));

			int opcao = perifericos.imprimeMenu(menu);

			if (opcao == -1) {
				fim = true;

			} else {
				// POSTef is initialised with the POSTefServico class before getInstance, on every
				// non-cancel selection.
				POSTef.init(POSTefServico.class);
				POSTef<?> pos = POSTef.getInstance();

				if (opcao == 1) {

					// null means no decision yet; it stays null when the confirmation is
					// cancelled, so nothing is applied or saved.
					Boolean habilitarClienteServico = null;

					boolean concluido = false;
					while (!concluido) {

						LayoutMenu menuConfirmarOperacao = new LayoutMenu(
								textHabilitado + " CLIENTE SERVICO?", true);

						menuConfirmarOperacao.addItem(new ItemMenu("SIM", "1"));
						menuConfirmarOperacao.addItem(new ItemMenu("NAO", "2"));

						int opcao2 = perifericos.imprimeMenu(menuConfirmarOperacao);

						// Cancelling ends the loop with habilitarClienteServico still null, which
						// skips the block that connects, disconnects and saves.
						if (opcao2 == -1) {
							concluido = true;
							
						} else if (opcao2 == 1) {
							// se o cliente servico ja esta habilitado,
							// altera para false e devera desconectar o CTFClient do host
							if (confClienteServico.isHabilitado()) {
								habilitarClienteServico = false;
							} else {
								// se nao alterar para true e devera conectar o CTFClient ao host
								habilitarClienteServico = true;
							}
							
						} else if (opcao2 == 2) {

							if (confClienteServico.isHabilitado()) {
								habilitarClienteServico = true;
							} else {
								habilitarClienteServico = false;
							}
						}

						if (confClienteServico != null && habilitarClienteServico != null) {
							// The flag is changed only in the in-memory config; it is persisted by
							// the save below.
							confClienteServico.setHabilitado(habilitarClienteServico);
							concluido = true;
						}
					}

					if (concluido && habilitarClienteServico != null) {

						LayoutDisplay displa;

						displa = new LayoutDisplay();

						displa = new LayoutDisplay();
						displa.addLinha(new Linha("CLIENTE SERVICO"));

						if (habilitarClienteServico) {

							// conecta or desconecta runs before save, so if it throws, the
							// in-memory flag is already changed but not persisted.
							pos.conecta();

							displa.addLinha(new Linha("HABILITADO"));

						} else {

							displa.addLinha(new Linha("DESABILITADO"));

							pos.desconecta();
						}

						ControladorConfCTFClient.getInstance().save(config);

						perifericos.confirmaDado(displa);
					}

				} else if (opcao == 2) {
					boolean concluido = false;

					while (!concluido) {
						LayoutDisplay display = new LayoutDisplay();

						display.addLinha(new Linha(
								"CONFIGURACAO -> CLIENTE SERVICO"));
						display.addLinha(new Linha("CODIGO PDV:"));

						// Pre-filled with the stored PDV code.
						EventoTeclado evento = (EventoTeclado) perifericos
								.capturaDado(display, ConstantesApiAc.CAP_CODIGO_PDV, 0, true,
										12, true,
										confClienteServico.getCodigoPdv());

						if (evento.getTeclaFinalizadora().equals(
								"VOLTA")) {
							// VOLTA returns from the whole method, closing the cliente servico
							// menu instead of going back to it.
							return;
						} else {
							String codigoPdv = evento.getStringLida().trim();
							// A blank entry re-prompts; the code is stored trimmed.
							if (codigoPdv == null || "".equals(codigoPdv)) {
								perifericos.confirmaDado(new LayoutDisplay(
										"CODIGO DO PDV INVALIDO"));
							} else {

								if (confClienteServico != null) {
									confClienteServico.setCodigoPdv(codigoPdv);
								}
								concluido = true;
							}
						}
					}

					if (concluido) {
						ControladorConfCTFClient.getInstance().save(config);

						LayoutDisplay display = new LayoutDisplay();
						display.addLinha(new Linha("CODIGO DO PDV"));
						display.addLinha(new Linha("CONFIGURADO"));
						// After the code is saved, the message tells the user to restart cliente
						// servico when POSTef is already initialised, or to start it otherwise.
						if (pos.isInicializado()) {
							display.addLinha(new Linha("NECESSARIO REINICIAR", 0, 1));
							display.addLinha(new Linha("CLIENTE SERVICO"));
						} else {
							display.addLinha(new Linha("NECESSARIO INICIAR", 0, 1));
							display.addLinha(new Linha("CLIENTE SERVICO"));
						}
						perifericos.confirmaDado(display);
					}
				}
			}
		}
	}

	/**
	 * Same flow as cliente servico, but the flag and terminal code live in ConfPOSTef, and
	 * switching the flag does not connect or disconnect.
	 */
	private void configurarPOSMovel(Process process) throws Exception {

		ControladorPerifericos perifericos = process.getPerifericos();

		boolean fim = false;
		while (!fim) {
			ConfCTFClient config = ControladorConfCTFClient
					.getInstance().getConfig();
			ConfPOSTef confPOSTef = config.getConfPOSTef();

			String textHabilitado;
			// The label reflects the flag as read again from config on this pass.
			if (config.getConfPOSTef().isHabilitado()) {
				textHabilitado = "DESABILITAR";
			} else {
				textHabilitado = "HABILITAR";
			}
			int idx = 1;
			LayoutMenu menu = new LayoutMenu(
					"CONFIGURACAO -> POS-MOVEL", true);
			menu.addItem(new ItemMenu(textHabilitado, String.valueOf(idx++)));
			menu.addItem(new ItemMenu("COD. TERMINAL", String.valueOf(idx++)));

			int opcao = perifericos.imprimeMenu(menu);

			if (opcao == -1) {
				fim = true;

			} else {
				POSTef.init(POSTefServico.class);
				POSTef<?> pos = POSTef.getInstance();

				if (opcao == 1) {

					/*
					 * Alterar o habilitar de acordo com o valor atual.
					 * True -> EC usara o ClienteServico
					 * False -> EC nao usara ClienteServico
					 */
					Boolean habilitarPOSMovel = null;

					boolean concluido = false;
					while (!concluido) {

						LayoutMenu menuConfirmarOperacao = new LayoutMenu(
								textHabilitado + " POS-MOVEL?", true);
						menuConfirmarOperacao.addItem(new ItemMenu("SIM", "1"));
						menuConfirmarOperacao.addItem(new ItemMenu("NAO", "2"));

						int opcao2 = perifericos
								.imprimeMenu(menuConfirmarOperacao);

						// Cancelling leaves habilitarPOSMovel null, so nothing is changed or
						// saved.
						if (opcao2 == -1) {
							concluido = true;
							
						} else if (opcao2 == 1) {

							if (confPOSTef.isHabilitado()) {
								// EC usava, agora nao irá usar
								habilitarPOSMovel = false;
							} else {
								// EC não usava ClienteServico, agora vai usar.
								habilitarPOSMovel = true;
							}
							
						} else if (opcao2 == 2) {
							
							// NAO keeps the current value but still goes on to save and show the
							// restart message.
							if (confPOSTef.isHabilitado()) {
								// EC usava, entao continua usando
								habilitarPOSMovel = true;
							} else {
								// EC nao usara ClienteServico
								habilitarPOSMovel = false;
							}
						}

						if (confPOSTef != null && habilitarPOSMovel != null) {
							confPOSTef.setHabilitado(habilitarPOSMovel);
							concluido = true;
						}
					}

					if (concluido && habilitarPOSMovel != null) {

						LayoutDisplay display;

						display = new LayoutDisplay();

						display = new LayoutDisplay();
						display.addLinha(new Linha("POS-MOVEL"));

						if (habilitarPOSMovel) {

							display.addLinha(new Linha("HABILITADO"));

						} else {

							display.addLinha(new Linha("DESABILITADO"));

						}

						// Only advises starting or restarting cliente servico; the new flag takes
						// effect through that restart, not through a call here.
						if (pos.isInicializado()) {
							display.addLinha(new Linha("NECESSARIO REINICIAR", 0, 1));
							display.addLinha(new Linha("CLIENTE SERVICO"));
						} else {
							display.addLinha(new Linha("NECESSARIO INICIAR", 0, 1));
							display.addLinha(new Linha("CLIENTE SERVICO"));
						}
						ControladorConfCTFClient.getInstance().save(config);

						perifericos.confirmaDado(display);
					}

				} else if (opcao == 2) {
					boolean concluido = false;

					while (!concluido) {
						
						// The prompt label joins estabelecimento and loja, e.g. "12345" + "0001"
						// shows "TERMINAL 123450001:".
						String estabeEloja = config.getEstabelecimento()
								+ config.getLoja();
						
						LayoutDisplay display = new LayoutDisplay();
						display.addLinha(new Linha("CONFIGURACAO -> POS-MOVEL"));
						display.addLinha(new Linha("TERMINAL " + estabeEloja + ":"));
						EventoTeclado evento = (EventoTeclado) perifericos
								.capturaDado(display, ConstantesApiAc.CAP_CODIGO_PDV, 0, true,
										19, true,
										confPOSTef.getTerminalPosMovel());

						if (evento.getTeclaFinalizadora().equals(
								"VOLTA")) {
							// VOLTA leaves the whole method, not just this prompt.
							return;
							
						} else {
							// As with the pinpad port, only the characters typed this time are
							// kept; fewer than 3 after trimming, e.g. "AB", re-prompts.
							int inicio = evento.getStringLida().length() - evento.getNumCaracteresDigitados();
				            String terminalPos = (evento.getStringLida()).substring(inicio);

							if (terminalPos == null || "".equals(terminalPos)|| terminalPos.trim().length() < 3) {
							
								perifericos.confirmaDado(new LayoutDisplay("CODIGO DO TERMINAL INVALIDO"));
							
							} else {
							
								if (confPOSTef != null) {
									// The stored value is the untrimmed extract; the trim above is
									// used only for the length check.
									confPOSTef.setTerminalPosMovel(terminalPos);
								}
								
								concluido = true;
							}
						}
					}

					if (concluido) {
						// Saves first, then the message depends on the flag: when enabled, start
						// or restart cliente servico; otherwise POS-MOVEL must be enabled.
						ControladorConfCTFClient.getInstance().save(config);

						LayoutDisplay display;
						
						display = new LayoutDisplay();

						display = new LayoutDisplay();
						display.addLinha(new Linha("COD. TERMINAL POS-MOVEL"));
						display.addLinha(new Linha("CONFIGURADO"));
						
						if(confPOSTef.isHabilitado()){
							
							if (pos.isInicializado()) {
								
								display.addLinha(new Linha("NECESSARIO REINICIAR", 0, 1));
								display.addLinha(new Linha("CLIENTE SERVICO"));
							} else {
								
								display.addLinha(new Linha("NECESSARIO INICIAR", 0, 1));
								display.addLinha(new Linha("CLIENTE SERVICO"));
							}
						}else{
							display.addLinha(new Linha("NECESSARIO HABILITAR", 0, 1));
							display.addLinha(new Linha("POS-MOVEL"));
						}
						perifericos.confirmaDado(display);
					}
				}
			}
		}
	}
}

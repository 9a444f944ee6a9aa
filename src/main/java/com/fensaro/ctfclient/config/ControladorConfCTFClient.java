package com.fensaro.ctfclient.config;

import br.com.minonia.ctfclient.Version;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.tools.devices.ConfiguracaoPerifericos;
import com.fensaro.ctfclient.tools.devices.config.ConfPeriferico;

import java.text.SimpleDateFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Singleton facade over a ConfCTFClientHandler loaded by class name. Instance methods delegate to
 * that static handler.
 */
public class ControladorConfCTFClient {

	public static final String CTFCLIENT_HOME = "CTFCLIENT_HOME";

	private static final String DEFAULT_HANDLER = "com.fensaro.ctfclient.config.ConfCTFClientAutenticacaoHandler";

	public static final String INTEGRACAO_ANDROID = "android";
	public static final String INTEGRACAO_DLL = "dll";
	public static final String INTEGRACAO_POSTEF = "postef";
	public static final String INTEGRACAO_STANDALONE = "standalone";
	public static final String INTEGRACAO_TEF_IP = "tef_ip";
	public static final String INTEGRACAO_TEF_DISC = "tef_disc";
	public static final String INTEGRACAO_WEB = "web";
	public static final String INTEGRACAO_WEB_SOCKET = "websocket";

	/**
	 * modo de cyptografia PIN EMV
	 */
	public static final String PIN_EMV = "16";

	/**
	 * modo de cryptografia PPVisa
	 */
	public static final String PIN_PPVISA = "14";

	/**
	 * Definicao de tempo limite
	 */
	public final static long TIME_OUT_DELAY = 1500;
	
	/**
	 * Definicao de tempo limite na integracao com a plataforma promocional.
	 */
	public final static long TIME_OUT_DELAY_PLATAFORMA_PROMOCIONAL = 5000;

	public static final String VERSAO_CIELO = "C0214";
	public static final String VERSAO_REDECARD = "C0138";
	public static final String FABRICANTE_TEF = "MINONIA PROCESSAMENTO DE DADOS";

	/**
	 * Definicao de versao do client.
	 */
	public static final String VERSAO_CLIENT = String.format("C%02d%02d%02d", Version.getMajor(),
			Version.getMinor(), Version.getPatch());

	/**
	 * Definicao de versao draft do client.
	 */
	public static final String VERSAO_CLIENT_DRAFT = String.format("D%02d", Version.getDraft());

	/**
	 * Definicao de data de build do client.
	 */
	public static final String DATA_VERSAO = new SimpleDateFormat("dd/MM/yyyy").format(Version.getBuildDate());

	/**
	 * Definicao de versao da especificacao Redecard
	 */
	public static final String VERSAO_ESPECIFICACAO_REDECARD = "L0602";

	/**
	 * Definicao de objeto de logs
	 */
	private static Logger logger = LogManager.getLogger(ControladorConfCTFClient.class);

	/**
	 * Read only by getInstance. setHandler must run before the first successful getInstance,
	 * because later changes are never picked up.
	 */
	private static String HANDLER = null;

	/**
	 * Definicao do objeto responsavel pela leitura das configuracoes
	 */
	private static ControladorConfCTFClient readerConfClientCTF = null;

	/**
	 * Definicao do handler de configuracoes
	 */
	private static ConfCTFClientHandler configCTFClintHandler = null;

	/**
	 * Metodo privado de construcao de instancia do objeto
	 */
	private ControladorConfCTFClient() {
	}

	/**
	 * Metodo de obtencao de instancia do objeto de configuracoes
	 * 
	 * @return <code>ControladorConfCTFClient</code>, ou null se o handler nao
	 *         puder ser instanciado
	 * 
	 * @throws ExcecaoApiAc
	 */
	public static synchronized ControladorConfCTFClient getInstance() throws ExcecaoApiAc {
		// A failed handler load returns null and leaves the instance unset, so the next call tries
		// again.
		if (readerConfClientCTF == null) {
			logger.info("Inicializando controlador de configuracoes...");

			if (HANDLER == null) {
				HANDLER = DEFAULT_HANDLER;
			}

			try {
				// The class must implement ConfCTFClientHandler and have an accessible no-arg
				// constructor. Otherwise the error is logged and null is returned instead of an
				// exception.
				configCTFClintHandler = (ConfCTFClientHandler) Class.forName(HANDLER).newInstance();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				return null;
			}

			// Assigned only after reader() succeeds. If reading throws, the next call reads
			// again.
			ControladorConfCTFClient controlador = new ControladorConfCTFClient();

			// iniciando leitura das configuracoes
			controlador.reader();
			readerConfClientCTF = controlador;
		}

		return readerConfClientCTF;
	}

	/**
	 * Retorna o objeto com todas as configuracoes carregadas pelo leitor
	 * 
	 * @return configuracoes carregadas
	 */
	public ConfCTFClient getConfig() {
		return configCTFClintHandler.getConfCTFClient();
	}

	/**
	 * @param handler
	 *            the handler to set
	 */
	public static void setHandler(String handler) {
		HANDLER = handler;
	}

	public ConfCTFClientHandler getHandler() {
		return configCTFClintHandler;
	}

	/**
	 * Apenas obtem o diretorio de trabalho caso tenha sido especificado !
	 * 
	 * @return diretorio de trabalho
	 */
	public static String getDiretorioTrabalho() {
		// Static, but it dereferences the handler created in getInstance, so getInstance must have
		// succeeded first.
		return configCTFClintHandler.getDiretorioTrabalho();
	}

	public void resetDadosAutenticacao() throws ExcecaoApiAc {
		configCTFClintHandler.resetDadosAutenticacao();
	}

	/**
	 * Metodo de controle para obtencao de dados do arquivo de configuracao
	 * 
	 * @throws ExcecaoApiAc
	 */
	private void reader() throws ExcecaoApiAc {
		logger.info("inicializando carga dos parametros de configuracao...");
		try {
			logger.info("inicializando leitura do arquivo de configuracoes");
			// Depends on the handler assigned in getInstance just before reader() is called.
			logger.info("CTFCLIENT_HOME = " + getDiretorioTrabalho());
			logger.info("SO = " + System.getProperty("os.name").toLowerCase());

			configCTFClintHandler.reader();

			logger.info("Finalizando atualizacao do arquivo de configuracoes...");
		} catch (Exception e) {
			logger.fatal(e.getMessage());
			// Any failure, checked or runtime, is rethrown as ExcecaoApiAc with only the message.
			// The stack trace is not logged here.
			throw new ExcecaoApiAc(e.getMessage());
		}
	}

	/**
	 * Salva as configuracoes; o segundo parametro e o inverso do suporte a HTTPS.
	 * 
	 * @param config
	 * @throws ExcecaoApiAc
	 */
	public void save(ConfCTFClient config) throws ExcecaoApiAc {
		// force is true exactly when the currently loaded config lacks HTTPS support. The
		// argument's own setting is not consulted.
		save(config, !getConfig().isSuporteHttps());
	}

	/**
	 * Salva as configuracoes atraves do handler.
	 * 
	 * @param config
	 * @param force
	 * @throws ExcecaoApiAc
	 */
	public void save(ConfCTFClient config, boolean force) throws ExcecaoApiAc {

		logger.info("Inicializando atualizacao do arquivo de configuracoes...");

		try {
			configCTFClintHandler.save(config, force);
		} catch (Exception e) {
			logger.fatal(e.getMessage());
			throw new ExcecaoApiAc(e.getMessage());
		}
	}

	/**
	 * M\u00E9todo utilizado para validar o estabelecimento.
	 */
	public boolean isEstabelecimentoValido() {
		return configCTFClintHandler.isEstabelecimentoValido();
	}

	/**
	 * M\u00E9todo utilizado para validar o campo da loja.
	 */
	public boolean isLojaValida() {

		return configCTFClintHandler.isLojaValida();
	}

	/**
	 * M\u00E9todo utilizado para validar o terminal se o mesmo e valido.
	 */
	public boolean isTerminalValido() {
		return configCTFClintHandler.isTerminalValido();
	}

	/**
	 * M\u00E9todo utilizado para validar lista de IP Autorizada.
	 */
	public boolean isListaIPValida() {

		return configCTFClintHandler.isListaIPValida();
	}

	public void configuraPinpad(String porta) throws ExcecaoApiAc {
		ConfCTFClient confCTFClient = getConfig();
		ConfPeriferico leitorCartao = confCTFClient.getLeitorCartao();
		if (leitorCartao != null) {
			// Writes the port into slot 0 of the existing array. The array must have at least
			// three entries, since slot 2 is read next.
			leitorCartao.getParametros()[0] = porta;

			// An empty slot 2 gets the default name, while a non-empty one is kept.
			if (leitorCartao.getParametros()[2].length() == 0) {
				leitorCartao.getParametros()[2] = "Minonia";
			}
		} else {
			// With no card reader configured, both the reader and the pinpad are created on the
			// same port. Only this branch replaces the pin entry.
			leitorCartao = new ConfPeriferico(ConfiguracaoPerifericos.PARAMS_LEITOR_CARTAO);
			leitorCartao.setNomeClasse(ConfiguracaoPerifericos.DRIVER_LEITOR_CARTAO);
			leitorCartao.setParametros(new String[] { porta, "PASSE O CARTAO", "Minonia" });
			confCTFClient.setLeitorCartao(leitorCartao);

			ConfPeriferico pin = new ConfPeriferico(ConfiguracaoPerifericos.PARAMS_PINPAD);
			pin.setNomeClasse(ConfiguracaoPerifericos.DRIVER_PINPAD);
			pin.setParametros(new String[] { porta, "Minonia", "DIGITE A SENHA", "PROCESSANDO..." });

			confCTFClient.setPin(pin);
		}

		// Goes through save(config), so the force flag follows the HTTPS setting.
		save(confCTFClient);
	}
}

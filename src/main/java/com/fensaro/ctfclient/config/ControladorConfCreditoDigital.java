package com.fensaro.ctfclient.config;

import com.fensaro.ctfclient.apitef.model.OperadoraTelefonia;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.tools.util.xml.Config;
import com.fensaro.ctfclient.tools.util.xml.MultipleNamesFoundException;
import com.fensaro.ctfclient.tools.util.xml.NoSuchParameterException;
import com.fensaro.ctfclient.tools.util.xml.ParameterSet;
import com.fensaro.ctfclient.tools.util.xml.ParseConfigException;
import com.fensaro.ctfclient.tools.util.xml.StructureConfigException;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Controlador de configuracoes do creditoDigital, onde sera carregado todos as
 * configuracoes referentes ao xml configCreditoDigital. Utiliza padrao de
 * projetos singleton para ser instanciado apenas uma vez durante o processo.
 * O controlador le as informacoes e se nao estiver dentro do padrao
 * esperado uma execao sera lancada.
 * 
 *
 */
public class ControladorConfCreditoDigital {

	/**
	 * Configuracoes carregadas do xml configCreditoDigital.
	 */
	private static ConfCreditoDigital confCreditoDigital;

	/**
	 * Instancia unica deste objeto !.
	 */
	private static ControladorConfCreditoDigital readerConfCreditoDigital;

	/**
	 * Definicao do Logger para log da classe.
	 */
	private static Logger logger = LogManager.getLogger(ControladorConfCreditoDigital.class);

	/**
	 * Nome do arquivo de configura\u00E7\u00E3o.
	 */
	private final String FILE_CONFIG = "configCreditoDigital.xml";

	/**
	 * Aviso de parametro invalido.
	 */
	private final String INVALID_PARAMETER = "valor de parametro invalido";

	/**
	 * Exce\u00E7\u00E3o ao n\u00E3o encontrar o arquivo
	 * {@value ControladorConfCreditoDigital#FILE_CONFIG}.
	 */
	private final String FILE_CONFIG_NOT_EXIST = "Arquivo " + FILE_CONFIG + " nao existe!";

	/**
	 * Construtor privado responsavel por obter o objeto da classe !.
	 */
	private ControladorConfCreditoDigital() {
	}

	/**
	 * Obtem a instancia Singleton do objeto de configuracoes !.
	 * 
	 * @return instancia do controlador
	 * @throws ExcecaoApiAc
	 */
	public static synchronized ControladorConfCreditoDigital getInstance() throws ExcecaoApiAc {
		// The instance is assigned only after read() returns, so a failed read is retried on
		// the next call.
		if (readerConfCreditoDigital == null) {
			logger.info("Inicializando controlador de configura\u00e7\u00f5es de cr\u00e9dito digital...");
			ControladorConfCreditoDigital controlador = new ControladorConfCreditoDigital();
			confCreditoDigital = controlador.read();
			readerConfCreditoDigital = controlador;
		}

		return readerConfCreditoDigital;
	}

	/**
	 * Obtem as informacoes carregadas a partir do xml configCreditoDigital.
	 * 
	 * @return O objeto publico com as informacoes.
	 */
	public ConfCreditoDigital getConfig() {
		// Set by getInstance once a read succeeds.
		return confCreditoDigital;
	}

	/**
	 * Metodo de controle para obtencao de dados do arquivo de configuracao.
	 * 
	 * @throws ExcecaoApiAc
	 */
	private ConfCreditoDigital read() throws ExcecaoApiAc {

		logger.info("Inicializando carga dos parametros de configura\u00e7\u00e3o...");

		Config config;
		ParameterSet params;
		ParameterSet selectParams;

		String selectId = "configCreditoDigital";
		ConfCreditoDigital confCreditoDigital = new ConfCreditoDigital();
		try {
			logger.info("Inicializando leitura do arquivo de configura\u00e7\u00f5es");
			// sem diretorio de trabalho definido, le o arquivo pelo nome
			if (ControladorConfCTFClient.getDiretorioTrabalho() != null) {
				// The work directory is joined to the file name directly, so it must end with a
				// separator. For example, "dir/" gives "dir/configCreditoDigital.xml". Needs
				// ControladorConfCTFClient initialized first.
				if (!new File(ControladorConfCTFClient.getDiretorioTrabalho() + FILE_CONFIG).exists()) {
					logger.info("Arquivo " + ControladorConfCTFClient.getDiretorioTrabalho() + FILE_CONFIG
							+ " nao existe !");
					// The log shows the full path, but the thrown message names only the file.
					throw new ExcecaoApiAc(FILE_CONFIG_NOT_EXIST);
				}

				config = Config.getConfig(ControladorConfCTFClient.getDiretorioTrabalho() + FILE_CONFIG);

			} else {
				// Without a work directory, the bare file name goes to Config with no existence
				// check here.
				config = Config.getConfig(FILE_CONFIG);
			}

			logger.info("Arquivo de configura\u00e7\u00e3o carregado...");

			params = config.getParameterSet(selectId);

			// Obtencao dos dados das operadoras de telefonia.

			selectParams = params.getParameterSet("operadoras");

			// At least one operadora entry is required; an absent or empty list fails the whole
			// load.
			if (selectParams == null || selectParams.getParameterSets("operadora") == null
					|| selectParams.getParameterSets("operadora").size() <= 0) {
				logger.info("lista de operadoras n\u00e3o configurada ==> operadoras");
				throw new ExcecaoApiAc(INVALID_PARAMETER);
			}

			// Keeps file order. Whether two entries collapse into one depends on
			// OperadoraTelefonia's equals and hashCode.
			Set<OperadoraTelefonia> operadoras = new LinkedHashSet<>();
			for (ParameterSet operadoraParams : selectParams.getParameterSets("operadora")) {
				// codigo da operadora
				String codigo = operadoraParams.getParameter("codigo").getContent();
				// One invalid entry aborts the whole load, and no partial list is returned.
				if (codigo == null || codigo.equals("")) {
					logger.info("valor de parametro invalido ==> operadora = codigo");
					throw new ExcecaoApiAc(INVALID_PARAMETER);
				}

				// nome da operadora
				String nome = operadoraParams.getParameter("nome").getContent();
				if (nome == null || nome.equals("")) {
					logger.info("valor de parametro invalido ==> operadora = nome");
					throw new ExcecaoApiAc(INVALID_PARAMETER);
				}

				// indicador de digito da operadora (1 = sim)
				String digito = operadoraParams.getParameter("digito").getContent();
				if (digito == null || digito.equals("")) {
					logger.info("valor de parametro invalido ==> operadora = digito");
					throw new ExcecaoApiAc(INVALID_PARAMETER);
				}
				int infoDigito;
				try {
					// Must parse as an int. Only 1 sets the digit flag, so 0, 2 or -1 all mean
					// false.
					infoDigito = Integer.parseInt(digito);
				} catch (NumberFormatException e) {
					logger.info("valor de parametro invalido ==> operadora = digito");
					throw new ExcecaoApiAc(INVALID_PARAMETER);
				}

				OperadoraTelefonia operadoraTelefonia = new OperadoraTelefonia();
				operadoraTelefonia.setAutorizadora(codigo);
				operadoraTelefonia.setNome(nome);
				operadoraTelefonia.setDigito(infoDigito == 1 ? true : false);

				operadoras.add(operadoraTelefonia);
			}
			confCreditoDigital.setOperadorasTelefonia(operadoras);

			return confCreditoDigital;

		} catch (SecurityException e) {
			// Each parsing failure is rewrapped as ExcecaoApiAc carrying the original message.
			logger.error(e.getMessage());
			throw new ExcecaoApiAc(e.getMessage());
		} catch (ParseConfigException e) {
			logger.error(e.getMessage());
			throw new ExcecaoApiAc(e.getMessage());
		} catch (StructureConfigException e) {
			logger.error(e.getMessage());
			throw new ExcecaoApiAc(e.getMessage());
		} catch (MultipleNamesFoundException e) {
			logger.error(e.getMessage());
			throw new ExcecaoApiAc(e.getMessage());
		} catch (NoSuchParameterException e) {
			logger.error(e.getMessage());
			throw new ExcecaoApiAc(e.getMessage());
		} catch (IOException e) {
			// For I/O errors the message is replaced with one naming the file, and the original
			// cause is not kept.
			logger.error(e.getMessage());
			throw new ExcecaoApiAc("Erro ao ler o arquivo " + FILE_CONFIG);
		}
	}
}

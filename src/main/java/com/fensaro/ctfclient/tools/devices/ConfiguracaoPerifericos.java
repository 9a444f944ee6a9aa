/*
 * Creates peripheral drivers on demand and caches each instance in a map so later calls reuse it.
 * Each getter checks the map under its own key; on a miss it reads that peripheral's settings from
 * the shared client configuration, builds the named class by reflection with String parameters,
 * caches and returns it. The client display is the exception: its settings come from initialize,
 * not the configuration. liberaPeriferico drops an entry so the next getter call builds a fresh
 * instance, and getInstancia() returns one lazily created shared object.
 */
package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.tools.devices.config.ConfPeriferico;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe responsavel por carregar configuracoes de perifericos.
 *
 */
public class ConfiguracaoPerifericos {

	/**
	 * These two are class names forced onto the PIN pad and card reader settings, and also serve
	 * as those drivers' cache keys.
	 */
	public static final String DRIVER_PINPAD = "com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad";
	public static final String DRIVER_LEITOR_CARTAO = "com.fensaro.ctfclient.tools.devices.LeitorCartaoHandler";
	public static final String TIPO_PINPAD_BIB_COMPARTILHADA = "PINPAD_BIB_COMPARTILHADA";
	public static final String TIPO_LEITOR_CARTAO_BIB_COMPARTILHADA = "LEITOR_CARTAO_BIB_COMPARTILHADA";
	public static final String TIPO_LEITOR_DOCUMENTO_CHRONOS = "LEITOR_DOCUMENTO_CHRONOS";
	public static final String TIPO_LEITOR_DOCUMENTO_TECPOINTTL840 = "LEITOR_DOCUMENTO_TECPOINTTL840";
	public static final String TIPO_LEITOR_DOCUMENTO_LOGGER2 = "LEITOR_DOCUMENTO_LOGGER2";
	public static final String DRIVER_LEITOR_DOCUMENTO = "DRIVER_LEITOR_DOCUMENTO";
	
	private static final String MSG_ERRO_TECLADO = "Não foi encontrado nenhum tecladoconfigurado, teclado obrigatório";
	/**
	 * TIPO_* values are compared with a peripheral's logical name, as getPerifericoTeclado and
	 * isDisplayExterno do.
	 */
	public static final String TIPO_TECLADO_PC = "TECLADO_PC";
	public static final String TIPO_TECLADO_TOUCH = "TECLADO_TOUCH";
	public static final String TIPO_TECLADO_JAVAPOS = "TECLADO_JAVAPOS";
	public static final String TIPO_TECLADO_TOUCH_LINX = "TECLADO_TOUCH_LINX";
	public static final String TIPO_SCANNER_JAVAPOS = "SCANNER_JAVAPOS";
	public static final String TIPO_SCANNER_SERIAL = "SCANNER_SERIAL";
	public static final String TIPO_DISPLAY_CTFCLIENT = "DISPLAY_CTFCLIENT"; 
	public static final String TIPO_DISPLAY_CSI = "DISPLAY_CSI";
	public static final String TIPO_DISPLAY_JAVAPOS = "DISPLAY_JAVAPOS"; 
	public static final String TIPO_DISPLAY_MINONIA = "DISPLAY_MINONIA";
	public static final String TIPO_DISPLAY_OPERADOR = "DISPLAY_OPERADOR";
	
	/**
	 * Cache keys in confPerifericos for the remaining drivers; passing one to perifericoCarregado
	 * or liberaPeriferico targets that driver.
	 */
	public static final String DRIVER_TECLADO = "DRIVER_TECLADO";
	public static final String DRIVER_SCANNER = "DRIVER_SCANNER";
	public static final String DRIVER_DISPLAY_CLIENTE = "DRIVER_DISPLAY_CLIENTE";
	public static final String DRIVER_DISPLAY_OPERADOR = "DRIVER_DISPLAY_OPERADOR";
	public static final String PARAMS_PINPAD = "PARAMS_PINPAD";
	public static final String PARAMS_LEITOR_CARTAO = "PARAMS_LEITOR_CARTAO";
	public static final String CONFIG_PINPAD = "CONFIG_PINPAD";
	
	/**
	 * Perifericos já carregados, indexados pelo nome do driver.
	 */
	private HashMap<String, Object> confPerifericos;
	
	/**
	 * Configuração do display padrão do CTFClient.
	 */
	private ConfPeriferico displayCliente;
	
	/**
	 * Created on the first getInstancia() call; the public constructor can still make independent
	 * objects, each with its own cache.
	 */
	private static ConfiguracaoPerifericos instancia;
	
	public ConfiguracaoPerifericos(boolean displayCtf) {
		initialize(displayCtf);
	}

	private static Logger logger = LogManager.getLogger(Periferico.class);

	public static ConfiguracaoPerifericos getInstancia() {
		
		if (instancia == null) {
			instancia = new ConfiguracaoPerifericos(true);
		}
		
		return instancia;
	}

	/**
	 * Retorna a configuração do ctfclient.
	 * @throws ExcecaoPerifericos
	 */
	private ConfCTFClient getConfigCTFClient() throws ExcecaoPerifericos {

		try {
			return ControladorConfCTFClient.getInstance().getConfig();
		} catch (ExcecaoApiAc e) {
			// Configuration failures surface as ExcecaoPerifericos with code PER00, passing the
			// original exception along.
			throw new ExcecaoPerifericos(null, "PER00", e);
		}
	}
	
	/**
	 * @param displayCtf - Define se o displayCliente será preenchido com a configuração 
	 * do Display do CTFCLient.
	 * 
	 */
	private void initialize(boolean displayCtf) {
		logger.info("Inicializando mapa de perifericos...");
			
		confPerifericos = new HashMap<String, Object>();
		
		if(displayCtf)
		{
			// Filled only when displayCtf is true; getPerifericoDisplayCliente reads its class and
			// parameters from here.
			displayCliente = new ConfPeriferico("DRIVE_DISPLAY_CLIENTE");
			displayCliente.setNomeClasse("com.fensaro.ctfclient.tools.devices.generic.JPanelDisplay");
			// The two values become two String constructor arguments for the display class.
			displayCliente.setParametros("40,35".split(","));
		}
		
		logger.info("Mapa de perifericos inicializado...");
		
		carregarDrives();
	}

	
	
	/**
	 * Looks up a public constructor with one String parameter per entry and calls it with those
	 * values, e.g. {"40","35"} needs a (String, String) constructor. Reflection failures become
	 * ExcecaoPerifericos with code PER00.
	 */
	@SuppressWarnings("rawtypes")
	private static Object getInstancia(String nomeClasse, String[] parametros)
			throws ExcecaoPerifericos {

		StringBuilder builder = new StringBuilder();

		builder.append("Carregando instância '");
		builder.append(nomeClasse);
		builder.append("' ");

		for (String valor : parametros) {

			builder.append("'");
			builder.append(valor);
			builder.append("' ");
		}

		logger.info(builder.toString());

		try {
			Class classe = Class.forName(nomeClasse);
			// Every parameter is typed as String, so a constructor taking other types is not found
			// and ends in NoSuchMethodException.
			Class[] tipos = new Class[parametros.length];
			for (int i = 0; i < parametros.length; i++) {
				tipos[i] = String.class;
			}

			Constructor construtor = classe.getConstructor(tipos);
			
			// Casting to Object[] passes the array as the argument list itself, one argument per
			// element.
			Object ret = construtor.newInstance((Object[]) parametros);
			
			logger.info(nomeClasse + ", carregado...");
			
			return ret;
		} catch (ClassNotFoundException e) {
			logger.error("Erro: " + e);
			throw new ExcecaoPerifericos(null, "PER00", e);
		} catch (NoSuchMethodException e) {
			logger.error("Erro: " + e);
			throw new ExcecaoPerifericos(null, "PER00", e);
		} catch (IllegalAccessException e) {
			logger.error("Erro: " + e);
			throw new ExcecaoPerifericos(null, "PER00", e);
		} catch (InstantiationException e) {
			logger.error("Erro: " + e);
			throw new ExcecaoPerifericos(null, "PER00", e);
		} catch (InvocationTargetException e) {
			// An ExcecaoPerifericos thrown by the constructor is rethrown unchanged after logging
			// its original stack trace; any other constructor exception is wrapped with code
			// PER00.
			Throwable causa = e.getTargetException();
			if (causa instanceof ExcecaoPerifericos) {
				logger.error("Erro: " + causa);
				ExcecaoPerifericos ep = (ExcecaoPerifericos)causa;
				logger.error("Erro original: " + Arrays.toString(ep.getExcecaoOriginal().getStackTrace()));
				throw ep;
			} else {
				logger.error("Erro: " + e);
				throw new ExcecaoPerifericos(null, "PER00", e);
			}
		} 
	}

	private void carregarDrives() {
		try {

			logger.info("Inicializando drivers...");

		} catch (Exception e) {
			logger.error("Erro ao carregar as configurações dos drivers", e);
		}
	}

	public Display getPerifericoDisplayCliente() throws ExcecaoPerifericos {

		// Loads on the first call, or after liberaPeriferico removed the entry, using the settings
		// from initialize.
		if (confPerifericos.get(DRIVER_DISPLAY_CLIENTE) == null) {

			Display display = carregaDriveDisplay(displayCliente);

			confPerifericos.put(DRIVER_DISPLAY_CLIENTE, display);

			return display;
		}

		return (Display) confPerifericos.get(DRIVER_DISPLAY_CLIENTE);
	}

	public Display getPerifericoDisplayOperador() throws ExcecaoPerifericos {

		if (confPerifericos.get(DRIVER_DISPLAY_OPERADOR) == null) {

			// No operator display configured gives null; nothing is cached then, so the
			// configuration is read again on every call.
			if ( getConfigCTFClient().getDisplayOperador() != null) {
				Display display = carregaDriveDisplay(getConfigCTFClient().getDisplayOperador());
				confPerifericos.put(DRIVER_DISPLAY_OPERADOR, display);
				return display;
			}

			return null;
		}

		return (Display) confPerifericos.get(DRIVER_DISPLAY_OPERADOR);
	}
	
	public boolean isDisplayExterno() {
		try {
			// True only for an operator display whose logical name is TIPO_DISPLAY_MINONIA; a
			// failure reading the configuration is swallowed and yields false.
			if (getConfigCTFClient().getDisplayOperador() != null) {
				if (ConfiguracaoPerifericos.TIPO_DISPLAY_MINONIA.equals(getConfigCTFClient().getDisplayOperador().getNomeLogico())) {
					return true;
				}
			}
		} catch (ExcecaoPerifericos e) {
		}
		
		return false;
	}

	public Teclado getPerifericoTeclado() throws ExcecaoPerifericos {
		
		if (confPerifericos.get(DRIVER_TECLADO) == null) {

			// The keyboard is required: a missing setting throws rather than returning null as the
			// optional peripherals do.
			if (getConfigCTFClient().getTeclado() == null) {
				logger.error(MSG_ERRO_TECLADO);
				throw new ExcecaoPerifericos(null, MSG_ERRO_TECLADO);
			}
			
			// The keymap path property is set before the driver is constructed, so it is present
			// when the constructor runs; an explicit keymap setting takes precedence over the
			// JavaPOS default file.
			if (getConfigCTFClient().getMapaTeclado() != null) {
				logger.info("mapaTeclado configurado para -> " + getConfigCTFClient().getMapaTeclado());
				System.setProperty("com.fensaro.mapateclado.path", getConfigCTFClient().getMapaTeclado());
			} else {
				if (getConfigCTFClient().getTeclado().getNomeLogico().equals(TIPO_TECLADO_JAVAPOS)) {
					logger.info("mapaTeclado configurado para -> mapatecladoCTFClientJPOS.xml");
					System.setProperty("com.fensaro.mapateclado.path", "mapatecladoCTFClientJPOS.xml");
				}
			}

			Periferico retorno = carregaDriverPeriferico(getConfigCTFClient().getTeclado());
			
			confPerifericos.put(DRIVER_TECLADO, retorno);

			return (Teclado) retorno;
		}

		return (Teclado) confPerifericos.get(DRIVER_TECLADO);
	}
	
	public Scanner getPerifericoScanner() throws ExcecaoPerifericos {
		
		if (confPerifericos.get(DRIVER_SCANNER) == null) {

			// Optional: null is returned and not cached.
			if (getConfigCTFClient().getScanner() == null) return null;
			
			Periferico retorno = carregaDriverPeriferico(getConfigCTFClient().getScanner());
			
			confPerifericos.put(DRIVER_SCANNER, retorno);

			return (Scanner) retorno;
		}

		return (Scanner) confPerifericos.get(DRIVER_SCANNER);
	}

	public PinEMV getPerifericoPin() throws ExcecaoPerifericos {
		if (confPerifericos.get(DRIVER_PINPAD) == null) {
			if (getConfigCTFClient().getPin() != null) {

				// Força a classe do driver do pinpad
				getConfigCTFClient().getPin().setNomeClasse(DRIVER_PINPAD);
				// Whatever class the configuration named, DRIVER_PINPAD was set just above, so
				// only the configured parameters vary; the result is cached under that same name.
				Periferico retorno = carregaDriverPeriferico(getConfigCTFClient().getPin());
				confPerifericos.put(DRIVER_PINPAD, retorno);

				return (PinEMV) retorno;
			} else {

				return null;
			}
		}
		return (PinEMV) confPerifericos.get(DRIVER_PINPAD);
	}
	
	public ILeitorCartaoHandler getPerifericoLeitorCartao() throws ExcecaoPerifericos {
		if (confPerifericos.get(DRIVER_LEITOR_CARTAO) == null) {
			if (getConfigCTFClient().getLeitorCartao() != null) {

				// Força a classe do driver do leitor de cartão
				getConfigCTFClient().getLeitorCartao().setNomeClasse(DRIVER_LEITOR_CARTAO);
				// Same pattern as the PIN pad: DRIVER_LEITOR_CARTAO replaces the configured class
				// and is the cache key.
				Periferico retorno = carregaDriverPeriferico(getConfigCTFClient().getLeitorCartao());
				confPerifericos.put(DRIVER_LEITOR_CARTAO, retorno);

				return (ILeitorCartaoHandler) retorno;
			} else {

				return null;
			}
		}
		return (ILeitorCartaoHandler) confPerifericos.get(DRIVER_LEITOR_CARTAO);
	}
	public LeitorDocumento getPerifericoLeitorDocumento() throws ExcecaoPerifericos {
		if (confPerifericos.get(DRIVER_LEITOR_DOCUMENTO) == null) {
			if (getConfigCTFClient().getLeitorDocumento() != null) {

				// Unlike the PIN pad and card reader, the document reader uses the class named in
				// its configuration.
				Periferico retorno = carregaDriverPeriferico(getConfigCTFClient().getLeitorDocumento());
				confPerifericos.put(DRIVER_LEITOR_DOCUMENTO, retorno);

				return (LeitorDocumento) retorno;
			} else {

				return null;
			}
		}
		return (LeitorDocumento) confPerifericos.get(DRIVER_LEITOR_DOCUMENTO);
	}
	
	public boolean perifericoCarregado(String tag) {
		// Expects the key the getter uses, e.g. DRIVER_TECLADO or, for the PIN pad, the
		// DRIVER_PINPAD class name.
		return  (confPerifericos.get(tag) != null);
	}
	
	public void liberaPeriferico(String tag) {
		// Only forgets the cached instance; the next getter call creates a new one.
		confPerifericos.remove(tag);
	}

	private Display carregaDriveDisplay(ConfPeriferico display)	throws ExcecaoPerifericos{
		try {
			// Any failure, including an ExcecaoPerifericos from getInstancia or a
			// ClassCastException when the class is not a Display, is rethrown as a new
			// ExcecaoPerifericos built only from the caught message.
			return (Display) getInstancia(display.getNomeClasse(), display.getParametros());
		} catch (Exception e) {
			logger.error("Erro ao carregar o driver " + display.getNomeLogico());
			throw new ExcecaoPerifericos(null, e.getMessage());
		}
	}

	private Periferico carregaDriverPeriferico(ConfPeriferico periferico) throws ExcecaoPerifericos {
		try {						
			// Same rewrapping as carregaDriveDisplay, with the cast to Periferico also inside the
			// try.
			return (Periferico) getInstancia(periferico.getNomeClasse(), periferico.getParametros());
		} catch (Exception e) {
			logger.error("Erro ao carregar o driver " + periferico.getNomeLogico());
			throw new ExcecaoPerifericos(null, e.getMessage());
		}
	}
}

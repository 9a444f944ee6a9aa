/*
 * Fronts the terminal's peripherals (display, keypad, menus, card, document and PIN readers,
 * scanner) by passing each call to a handler object. The handler class is chosen by name through
 * the static HANDLER and built by reflection in the two-argument constructor. Most methods forward
 * straight to that handler. The helpers at the end build yes/no, text-input and single-choice
 * prompts through the controller returned by processo.getPerifericos(), not through this instance.
 * The unexpected-event fields are plain holders for callers to set and read.
 */
package com.fensaro.ctfclient.operacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesControladorPeriferico;
import com.fensaro.ctfclient.tools.devices.ConfiguracaoPerifericos;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.ILeitorCartaoHandler;
import com.fensaro.ctfclient.tools.devices.LeitorDocumento;
import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.PerifericoEntradaDadosListener;
import com.fensaro.ctfclient.tools.devices.Scanner;
import com.fensaro.ctfclient.tools.devices.Teclado;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControladorPerifericos implements ConstantesControladorPeriferico {

	public static final int WRITE_LEFT_TO_RIGHT = 0;
	public static final int WRITE_RIGTH_TO_LEFT = 1;

	/**
	 * Fully qualified class loaded when no other handler name was set before construction.
	 */
	public static final String DEFAULT_HANDLER = "com.fensaro.ctfclient.operacoes.ControladorPerifericosDefault";
	/**
	 * Static and shared by every instance; it must be set, through setHandler, before the
	 * constructor runs to have any effect on that instance.
	 */
	public static String HANDLER = null;

	/**
	 * Logs under Periferico's logger name.
	 */
	private final static Logger logger = LogManager.getLogger(Periferico.class);

	private EventoDispositivoEntrada eventoNaoEsperado;
	private PerifericoEntradaDadosListener eventoNaoEsperadoListener;
	/**
	 * Stays null with the no-argument constructor or when reflective creation fails; the
	 * forwarding methods other than configTerminalInterno then throw NullPointerException.
	 */
	private ControladorPerifericosHandler perifericosHandler = null;
	private ConfiguracaoPerifericos configuracaoPerifericos;

	public ControladorPerifericos() {
	}

	/**
	 * Builds the handler from HANDLER; failures in class lookup, the constructor or its body are
	 * logged and not rethrown.
	 */
	public ControladorPerifericos(ConfiguracaoPerifericos config, boolean enableListener) throws ExcecaoNaoLocal {

		logger.info("Instanciando controlador de perifericos...");

		configuracaoPerifericos = config;
		if (HANDLER == null) {
			HANDLER = DEFAULT_HANDLER;
		}
		try {
			// The handler class needs a public constructor taking exactly (ControladorPerifericos,
			// ConfiguracaoPerifericos, boolean); this instance is passed in so the handler can
			// call back into it.
			Class[] args = new Class[] { ControladorPerifericos.class, ConfiguracaoPerifericos.class, boolean.class };

			perifericosHandler = (ControladorPerifericosHandler) Class.forName(HANDLER).getConstructor(args)
					.newInstance(this, config, enableListener);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Affects only controllers created afterwards; existing instances keep their handler.
	 */
	public static void setHandler(String handler) {

		HANDLER = handler;
	}

	public ControladorPerifericosHandler getHandeler() {
		return perifericosHandler;
	}

	/**
	 * The only forwarding method that tolerates a missing handler; it then does nothing.
	 */
	public void configTerminalInterno(boolean isInterno) {

		if (perifericosHandler != null)
			perifericosHandler.configTerminalInterno(isInterno);
	}

	/**
	 * The device getters return what the handler supplies and pass on its ExcecaoPerifericos.
	 */
	public ILeitorCartaoHandler getLeitorCartao() throws ExcecaoPerifericos {
		return perifericosHandler.getLeitorCartao();
	}

	public LeitorDocumento getLeitorDocumento() throws ExcecaoPerifericos {
		return perifericosHandler.getLeitorDocumento();
	}

	public Scanner getScanner() throws ExcecaoPerifericos {
		return perifericosHandler.getScanner();
	}

	public PinEMV getPin() throws ExcecaoPerifericos {
		return perifericosHandler.getPin();
	}

	public Teclado getTeclado() throws ExcecaoPerifericos {
		return perifericosHandler.getTeclado();
	}

	/**
	 * Returns the handler's record of the last layout shown; no device call is made here.
	 */
	public LayoutDisplay getUltimoDisplay() {

		return perifericosHandler.getUltimoDisplay();
	}

	public int imprimeDisplay(LayoutDisplay layout) throws ExcecaoNaoLocal {

		return perifericosHandler.imprimeDisplay(layout);
	}

	public void imprimeComDelayNaoBlocante(LayoutDisplay layout) throws ExcecaoNaoLocal {

		perifericosHandler.imprimeComDelayNaoBlocante(layout);
	}

	/**
	 * The capture methods are synchronized on this controller, so only one confirmation or capture
	 * runs at a time per instance; a second caller waits until the first returns.
	 */
	public synchronized EventoDispositivoEntrada confirmaDado(LayoutDisplay layout) throws ExcecaoNaoLocal {

		return perifericosHandler.confirmaDado(layout);
	}

	public synchronized EventoDispositivoEntrada capturaPOSTef(LayoutDisplay layout) throws ExcecaoNaoLocal {

		return perifericosHandler.capturaPOSTef(layout);
	}

	/**
	 * Each capturaDado overload forwards its arguments unchanged to the handler overload with the
	 * same parameter list; which one runs is decided at compile time by argument types.
	 */
	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaDado) throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaDado);
	}

	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaDado, String msgToast) throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaDado, msgToast);
	}

	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout, boolean numeroDeCartao,
			ConstantesApiAc.TipoCampo tipoFinalizacao) throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, numeroDeCartao, tipoFinalizacao);
	}

	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaDado, int tamanhoDado) throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaDado, tamanhoDado);
	}

	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaGenerica, String msgToast, boolean mascara) throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaGenerica, msgToast, mascara);
	}

	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaGenerica, boolean ehMascara) throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaGenerica, ehMascara);
	}

	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaEspecifica, boolean ehMascara, boolean editavel)
			throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaEspecifica, ehMascara, editavel);
	}

	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaEspecifica, int tamanhoDado, boolean ehMascara, boolean editavel)
			throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaEspecifica, tamanhoDado, ehMascara, editavel);
	}

	/**
	 * tamanhoDado comes before editavel here; in the overload two below there is no size, so the
	 * same boolean-int-boolean tail means editavel, delay, mostrarValor.
	 */
	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaEspecifica, int tamanhoDado, boolean editavel, int delay,
			boolean mostrarValor) throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaEspecifica, tamanhoDado, editavel, delay, mostrarValor);
	}

	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaEspecifica, int tamanhoDado, boolean editavel, int delay,
			boolean mostrarValor, String msgToast) throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaEspecifica, tamanhoDado, editavel, delay, mostrarValor,
				msgToast);
	}

	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaEspecifica, boolean editavel, int delay, boolean mostrarValor)
			throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaEspecifica, editavel, delay, mostrarValor);
	}

	/**
	 * tiposFinalizacao is passed as given; this class does not check its contents or treat null
	 * specially.
	 */
	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaEspecifica, boolean editavel, long[] tiposFinalizacao)
			throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaEspecifica, editavel, tiposFinalizacao);
	}

	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaEspecifica, boolean editavel, String msgToast,
			long[] tiposFinalizacao) throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaEspecifica, editavel, msgToast, tiposFinalizacao);
	}

	public synchronized EventoDispositivoEntrada capturaDado(LayoutDisplay layout,
			ConstantesApiAc.TipoCampo tipoCapturaEspecifica, boolean editavel, int delay, boolean mostrarValor,
			String msgToast) throws ExcecaoNaoLocal {

		return perifericosHandler.capturaDado(layout, tipoCapturaEspecifica, editavel, delay, mostrarValor,
				msgToast);
	}

	/**
	 * Returns the handler's int result for the menu; the helpers below treat 1 as the first item
	 * and -1 as no choice.
	 */
	public int imprimeMenu(LayoutMenu menu) throws ExcecaoNaoLocal {

		return perifericosHandler.imprimeMenu(menu);
	}

	public EventoTeclado imprimeMenu(LayoutMenu menu, String[] mascara, ConstantesApiAc.TipoCampo tipoCapture)
			throws ExcecaoNaoLocal {

		return perifericosHandler.imprimeMenu(menu, mascara, tipoCapture);
	}

	public int exibeMenuCancelamento() throws ExcecaoNaoLocal {

		return perifericosHandler.exibeMenuCancelamento();
	}

	public void limpaDisplay() throws ExcecaoNaoLocal {

		perifericosHandler.limpaDisplay();
	}

	/**
	 * The release variants forward to different handler methods; the boolean one lets the caller
	 * say whether the scanner address is also released.
	 */
	public void liberarRecursos() throws ExcecaoPerifericos {

		perifericosHandler.liberarRecursos();
	}

	public void liberarRecursos(boolean liberaEnderecoScanner) throws ExcecaoPerifericos {

		perifericosHandler.liberarRecursos(liberaEnderecoScanner);
	}

	public void liberarRecursosPinCartao() throws ExcecaoPerifericos {

		perifericosHandler.liberarRecursosPinCartao();
	}

	/**
	 * Asks the configuration, not the handler; it throws NullPointerException on an instance made
	 * with the no-argument constructor.
	 */
	public boolean perifericoCarregado(String device) {

		return configuracaoPerifericos.perifericoCarregado(device);
	}

	/**
	 * Passes an input event from the POS/TEF side on to the handler.
	 */
	public void eventoPOSTef(EventoDispositivoEntrada eventoDispositivoEntrada) {

		perifericosHandler.eventoPOSTef(eventoDispositivoEntrada);
	}

	public void desabilitaIntegracaoTranslator() {

	}

	/**
	 * Holder for a listener; this class only stores and returns it.
	 */
	public PerifericoEntradaDadosListener getEventoNaoEsperadoListener() {

		return eventoNaoEsperadoListener;
	}

	public void setEventoNaoEsperadoListener(PerifericoEntradaDadosListener eventoNaoEsperadoListener) {

		this.eventoNaoEsperadoListener = eventoNaoEsperadoListener;
	}

	public EventoDispositivoEntrada getEventoNaoEsperado() {

		return eventoNaoEsperado;
	}

	public void setEventoNaoEsperado(EventoDispositivoEntrada eventoNaoEsperado) {

		this.eventoNaoEsperado = eventoNaoEsperado;
	}

	/**
	 * Uses the controller of the given process, not this one; the answer is yes only when the menu
	 * returns 1, so "NAO", -1 or any other value gives false.
	 */
	public boolean perguntaSimNao(Process processo, String texto) throws ExcecaoNaoLocal {
		LayoutMenu menu = new LayoutMenu(texto, true);
		menu.addItem(new ItemMenu("SIM", "1"));
		menu.addItem(new ItemMenu("NAO", "2"));

		return (processo.getPerifericos().imprimeMenu(menu) == 1);
	}

	/**
	 * Title text is looked up as a translation key before it is shown; the capture runs editable,
	 * with delay 14 and the value shown, via the (boolean, int, boolean) overload.
	 */
	public EventoTeclado getUserInput(Process processo, ConstantesApiAc.TipoCampo tipoCampo, String messageTitle)
			throws ExcecaoApiAc {
		LayoutDisplay display = new LayoutDisplay(InternacionalizacaoUtil.getInstance().getMessage(messageTitle));
		// The cast assumes the handler returns an EventoTeclado for this capture; any other event
		// type throws ClassCastException.
		EventoTeclado evento = (EventoTeclado) processo.getPerifericos().capturaDado(display, tipoCampo, true, 14,
				true);
		return evento;
	}

	/**
	 * Items get codes "1", "2", ... in list order; an empty list yields a menu with no items.
	 */
	public int showSingleChoiceMenu(Process processo, String title, List<String> items) throws ExcecaoNaoLocal {
		int index = 1;

		LayoutMenu menu = new LayoutMenu(title, true);
		for (String item : items) {
			menu.addItem(new ItemMenu(item, String.valueOf(index)));
			index++;
		}
		int esc = processo.getPerifericos().imprimeMenu(menu);

		// Turns the 1-based result into a list index and passes -1 through: for items A, B, C, a
		// menu result of 2 returns 1 (B), while -1 stays -1.
		return esc != -1 ? esc - 1 : esc;
	}
}

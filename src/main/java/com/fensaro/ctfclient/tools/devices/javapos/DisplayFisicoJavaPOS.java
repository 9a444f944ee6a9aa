package com.fensaro.ctfclient.tools.devices.javapos;

import com.fensaro.ctfclient.tools.devices.DisplayFisico;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;

import javax.swing.JFrame;

import jpos.JposException;
import jpos.LineDisplay;

/**
 * Implementa&ccedil;&atilde;o da interface com o dispositivo Visor de Caixa utilizando
 * JavaPOS.
 *
 */
public class DisplayFisicoJavaPOS extends DisplayFisico {

	/**
	 * Device handle opened and claimed in the constructor; every method below assumes it is
	 * non-null.
	 */
	private LineDisplay display;
	/**
	 * True only while the screen is known blank since the last clearText; lets limpa() and blank
	 * writes skip device calls.
	 */
	private boolean displayLimpo = false;

	/** Desabilita o perif&eacute;rico */
	public void desabilita() throws ExcecaoPerifericos {
		try {
			display.setDeviceEnabled(false);
			setHabilitado(false);
		} catch (JposException e) {
			throw new ExcecaoPerifericos(this, "PER02", e);
		}
	}

	/** Habilita o perif&eacute;rico */
	public void habilita() throws ExcecaoPerifericos {
		try {
			display.setDeviceEnabled(true);
			setHabilitado(true);
			// After re-enabling, the screen contents are unknown, so the next limpa() must really
			// clear it.
			displayLimpo = false;
		} catch (JposException e) {
			throw new ExcecaoPerifericos(this, "PER01", e);
		}
	}

	/**
	 * Imprime um texto no dispositivo a partir da posi&ccedil;&atilde;o atual do
	 * cursor
	 * 
	 * @param sTexto
	 *            Texto a ser impresso no display
	 * @throws ExcecaoPerifericos
	 *             Exce&ccedil;&atilde;o do tipo ExcecaoPerifericos
	 */
	public void imprime(String sTexto) throws ExcecaoPerifericos {
		imprimeEm(linhaAtual, colunaAtual, sTexto);
	}

	/**
	 * Imprime um texto no dispositivo em uma determinada coluna e linha
	 * 
	 * @param linha
	 * @param coluna
	 * @param sTexto
	 * @throws ExcecaoPerifericos
	 */
	public void imprimeEm(int linha, int coluna, String sTexto)
			throws ExcecaoPerifericos {
		// A null text throws NullPointerException; an empty text does nothing and leaves the
		// tracked cursor where it was.
		int length = sTexto.length();

		if (length > 0) {
			// Corta o texto se for muito grande
			int maximo = ((numLinhas - linha - 1) * numColunas)
					+ (numColunas - coluna);
			if (length > maximo) {
				sTexto = sTexto.substring(0, maximo);
			}
			// Imprime o texto
			try {
				boolean vazio = sTexto.trim().equals("");
				// A blank text on a screen already cleared is not sent, but the cursor position is
				// still recorded below.
				if (!displayLimpo || !vazio) {
					display.displayTextAt(linha, coluna, sTexto, 0);
				}
				// The position is recorded as the start of the text before reposiciona is given
				// the text.
				linhaAtual = linha;
				colunaAtual = coluna;

				reposiciona(sTexto);
				// Only non-blank text marks the screen as dirty, so blank writes keep later
				// limpa() calls cheap.
				if (!vazio) {
					displayLimpo = false;
				}
			} catch (JposException e) {
				throw new ExcecaoPerifericos(this, "PER24", e);
			}
		}
	}

	/**
	 * Libera a conex&atilde;o com o dispositivo.
	 */
	public void liberaRecursos() throws ExcecaoPerifericos {
		try {
			display.setDeviceEnabled(false);
			display.release();
			display.close();
		} catch (JposException e) {
			throw new ExcecaoPerifericos(this, "PER03", e);
		}
	}

	/**
	 * Limpa o conte&uacute;do exibido no display, retornando a posi&ccedil;&atilde;o
	 * do cursor no in&iacute;cio, ou seja, primeira linha, primeira coluna do
	 * dispositivo
	 * 
	 */
	public void limpa() throws ExcecaoPerifericos {
		if (!displayLimpo) {
			try {
				display.clearText();
				// The tracked cursor goes back to the origin together with the device.
				colunaAtual = linhaAtual = 0;
				limpaTexto();
				displayLimpo = true;
			} catch (JposException e) {
				throw new ExcecaoPerifericos(this, "PER22", e);
			}
		}
	}

	/**
	 * Coloca o cursor do display em uma posi&ccedil;&atilde;o especificada.
	 * 
	 * @param linha
	 *            Linha onde ser&aacute; colocado o cursor
	 * @param coluna
	 *            Coluna onde ser&aacute; colocado o cursor
	 */
	public void posicionaCursor(int linha, int coluna)
			throws ExcecaoPerifericos {
		// Device calls are skipped when the tracked position already matches, so linhaAtual and
		// colunaAtual must stay in step with the device.
		if (linha != linhaAtual || coluna != colunaAtual) {
			try {
				display.setCursorRow(linha);
				display.setCursorColumn(coluna);
				linhaAtual = linha;
				colunaAtual = coluna;
			} catch (JposException e) {
				throw new ExcecaoPerifericos(this, "PER23", e);
			}
		}
	}

	/**
	 * Construtor da classe que abre o dispositivo com o nome logico
	 * "defaultDisplay", listado no termo jpos.xml.
	 * 
	 * @param frame Janela principal da aplica&ccedil;&atilde;o
	 */
	public DisplayFisicoJavaPOS(JFrame frame) throws ExcecaoPerifericos {
		this(frame, "defaultDisplay");
	}

	/**
	 * Construtor que abre o dispositivo conforme o nome L&oacute;gico especificado.
	 * 
	 * @param sNomeLogico
	 *            Nome L&oacute;gico na configura&ccedil;&atilde;o.
	 * 
	 */
	public DisplayFisicoJavaPOS(JFrame frame, String sNomeLogico)
			throws ExcecaoPerifericos {
		if (frame != null) {
			// A null frame is allowed; a given frame is disposed before the device is opened.
			frame.dispose();
		}
		try {
			display = new LineDisplay();
			display.open(sNomeLogico);
			display.claim(100);
			// ignora erro se a class lib nao aceitar
			// qualquer um destes comandos.
			try {
				display.setMarqueeType(0);
			} catch (Exception e) {
			}
			try {
				display.setCursorUpdate(true);
			} catch (Exception e) {
			}
			try {
				display.setInterCharacterWait(0);
			} catch (Exception e) {
			}
			try {
				display.setFreezeEvents(true);
			} catch (Exception e) {
			}
			display.setDeviceEnabled(true);
			linhaAtual = 0;
			colunaAtual = 0;
			// The line count is fixed at 2 while the column count is read from the device;
			// truncation in imprimeEm relies on both.
			numLinhas = 2;
			numColunas = display.getColumns();
			// displayLimpo is still false here, so construction always issues a real clearText.
			limpa();
		} catch (JposException e) {
			e.printStackTrace();
			throw new ExcecaoPerifericos(this, "PER21", e);
		}
	}
}

package com.fensaro.ctfclient.tools.devices.generic;

import com.fensaro.ctfclient.tools.devices.DisplayFisico;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.JFrame;

/**
 * Esta classe gerencia o uso do display do teclado CSI, acess&iacute;vel tanto
 * pela escrita dos dados em um arquivo de dispositivo
 * {@link #DisplayFisicoCSI(String, String, String, String)}, quanto por uma
 * biblioteca nativa (nome do dispositivo iniciado por <B>LIBRARY:</B>).
 * 
 */
public class DisplayFisicoCSI extends DisplayFisico {

	/**
	 * Lengths reach the native library as a signed byte, so any count above 127 arrives as a
	 * negative value.
	 */
	protected native void read(byte[] buf, byte len) throws IOException;

	protected native void shutdown() throws IOException;

	protected native void start() throws IOException;

	protected native void write(byte[] buf, byte len) throws IOException;

	/**
	 * Shared scratch area for every command sent and for the SIZE reply read back. Each command is
	 * copied in, followed by a 0 byte.
	 */
	private byte[] buffer = new byte[100];

	private boolean acessoDriver = false;

	/**
	 * Shared by all instances, so System.loadLibrary runs at most once. The flag is set before the
	 * call, so later instances skip loading even if that call threw.
	 */
	private static boolean libCarregada;

	private String nomeDev;

	private RandomAccessFile display;

	/**
	 * Construtor insere uma instancia de DisplayFisicoCSI.
	 * 
	 * @param parent
	 *            nome da tela pai
	 * @param nomeDev
	 *            nome do Dispositivo
	 * @param tipoDisplay
	 *            tipo de display de acordo com o protocolo definido
	 * @param inicio
	 *            indica a coluna inicial v&aacute;lida no display
	 * @param fim
	 *            indica a coluna final v&aacute;lida no display
	 * @throws ExcecaoPerifericos
	 */
	public DisplayFisicoCSI(JFrame parent, String nomeDev, String tipoDisplay, String inicio, String fim)
			throws ExcecaoPerifericos {

		this.nomeDev = nomeDev;

		linhaAtual = 0;

		colunaAtual = 0;

		// The native path is chosen when "LIBRARY:" appears anywhere in the name. substring(8)
		// then drops the first 8 characters, the length of that prefix, so the prefix is expected
		// at the start: "LIBRARY:disp" loads "disp".
		acessoDriver = this.nomeDev.indexOf("LIBRARY:") != -1;

		try {
			if (!acessoDriver) {
				display = new RandomAccessFile(this.nomeDev, "rw");
			} else {
				if (!libCarregada) {
					libCarregada = true;
					System.loadLibrary(this.nomeDev.substring(8));
				}
				start();
			}
		} catch (IOException e) {
			// Open failures and load failures (SecurityException) both surface as PER21.
			throw new ExcecaoPerifericos(this, "PER21", e);
		} catch (SecurityException e) {
			throw new ExcecaoPerifericos(this, "PER21", e);
		}

		// Setup order is ID, then HAB, then the SIZE query. numLinhas and numColunas must be known
		// before any imprime computes its free space. A missing SIZE reply aborts with PER21
		// before the first CLS is sent.
		setTipoDisplay(tipoDisplay);

		setStringInicioFim(inicio, fim);

		if (!getNumLinhasColunas()) {
			throw new ExcecaoPerifericos(this, "PER21", null);
		}

		limpa();

	}

	/**
	 * Same sequence as the constructor above, without the parent frame.
	 */
	public DisplayFisicoCSI(String nomeDev, String tipoDisplay, String inicio, String fim) throws ExcecaoPerifericos {

		this.nomeDev = nomeDev;

		linhaAtual = 0;

		colunaAtual = 0;

		acessoDriver = this.nomeDev.indexOf("LIBRARY:") != -1;

		try {
			if (!acessoDriver) {
				display = new RandomAccessFile(this.nomeDev, "rw");
			} else {
				if (!libCarregada) {
					libCarregada = true;
					System.loadLibrary(this.nomeDev.substring(8));
				}
				start();
			}
		} catch (IOException e) {
			throw new ExcecaoPerifericos(this, "PER21", e);
		} catch (SecurityException e) {
			throw new ExcecaoPerifericos(this, "PER21", e);
		}

		setTipoDisplay(tipoDisplay);

		setStringInicioFim(inicio, fim);

		if (!getNumLinhasColunas()) {
			throw new ExcecaoPerifericos(this, "PER21", null);
		}

		limpa();

	}

	/**
	 * Desabilita o uso do display pela aplica&ccedil;&atilde;o. O display
	 * somente poder&aacute; ser utilizado novamente pela aplica&ccedil;
	 * &atilde;o ap&oacute;s ser habilitado novamente o uso.
	 * 
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio
	 *                caso seja detectada alguma anormalidade.
	 */
	public void desabilita() throws ExcecaoPerifericos {

		// While this flag is false, imprime, imprimeEm, limpa and posicionaCursor send nothing.
		// The ID and HAB commands do not check it.
		super.setHabilitado(false);

	}

	/**
	 * M&eacute;todo para pegar o n&uacute;mero de linhas e colunas do display
	 * para setar as respectivas propriedades.
	 * 
	 * @return <code>true</code> para indicar que o n&uacute;mero de linhas e
	 *         colunas foi indicado, ou <code>false</code> caso n&atilde;o
	 *         consiga obter o num de linhas e colunas.
	 */
	private boolean getNumLinhasColunas() {

		// Expects a reply holding the space-separated tokens "SIZE <colunas> <linhas>", columns
		// first: "SIZE 20 2" gives 20 columns and 2 lines. A read failure or a reply with no SIZE
		// token returns false. A non-numeric size throws NumberFormatException, which is not
		// caught here.
		Arrays.fill(buffer, (byte) 0);
		try {
			if (!acessoDriver) {
				display.read(buffer, 0, 100);
			} else {
				read(buffer, (byte) 10);
			}

		} catch (IOException e) {
			return false;
		}

		int len = 0;
		while (len < buffer.length && buffer[len] != 0) {
			len++;
		}

		String texto = new String(buffer, 0, len);

		StringTokenizer tokenizer = new StringTokenizer(texto, " ");

		while (tokenizer.hasMoreTokens()) {
			if (tokenizer.nextToken().equals("SIZE")) {
				numColunas = Integer.parseInt(tokenizer.nextToken());
				numLinhas = Integer.parseInt(tokenizer.nextToken());
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the end index of the next piece of texto, starting at ini, whose "MSG " command
	 * fits in the buffer with its trailing 0.
	 */
	private int fimTrecho(String texto, int ini) {

		int fim = Math.min(texto.length(), ini + buffer.length - 5);

		while (fim > ini + 1 && ("MSG " + texto.substring(ini, fim)).getBytes().length >= buffer.length) {
			fim--;
		}

		return fim;
	}

	/**
	 * Habilita o uso do display pela aplica&ccedil;&atilde;o, ap&oacute;s ele
	 * ter sido desabilitado, usando o m&eacute;todo <b>desabilita()</b>.
	 * 
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void habilita() throws ExcecaoPerifericos {

		super.setHabilitado(true);

	}

	/**
	 * M&eacute;todo utilit&aacute;rio para imprimir mensagens no display. A
	 * referida mensagem vai ser impressa na posi&ccedil;&atilde;o atual do
	 * cursor. Se o final da linha for atingido durante a impress&atilde;o de
	 * todo o texto passado, a impress&atilde;o continuar&aacute; na linha
	 * seguinte.
	 * 
	 * @param texto
	 *            <code>String</code> que ser&aacute; impressa no display na
	 *            posi&ccedil;&atilde;o atual do cursor, que informa onde
	 *            dever&aacute; ser impresso o texto.
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void imprime(String texto) throws ExcecaoPerifericos {

		if (getHabilitado()) {

			int disponivel = (numLinhas - linhaAtual - 1) * numColunas + (numColunas - colunaAtual);

			// trunca a string se nao couber na area disponivel para impressao
			if (texto.length() > disponivel) {
				texto = texto.substring(0, disponivel);
			}

			// Empty text, or text cut to nothing, sends no command and leaves the cursor alone.
			if (!texto.equals("")) {

				// The 4-byte "MSG " prefix is counted in tamanhoComando. The trailing 0 placed after it is
				// not written. Text too long for one command goes out in several.
				for (int ini = 0, fim; ini < texto.length(); ini = fim) {

					fim = fimTrecho(texto, ini);

					byte[] comando = ("MSG " + texto.substring(ini, fim)).getBytes();

					int tamanhoComando = comando.length;

					int i;

					for (i = 0; i < tamanhoComando; i++) {
						buffer[i] = comando[i];
					}

					buffer[i] = 0;

					try {
						if (!acessoDriver) {
							display.write(buffer, 0, tamanhoComando);
						} else {
							write(buffer, (byte) tamanhoComando);
						}
					} catch (IOException e) {
						throw new ExcecaoPerifericos(this, "PER24", e);
					}

				}

				// Skipped when the write throws, so a failed print does not move the cursor
				// fields.
				reposiciona(texto);

			}

		}

	}

	/**
	 * M&eacute;todo utilit&aacute;rio para imprimir mensagens no display. A
	 * referida mensagem vai ser impressa na posi&ccedil;&atilde;o especificada
	 * pelo primeiro e segundo par&acirc;metros.
	 * 
	 * @param linhaAtual
	 *            n&uacute;mero da linha onde o texto dever&aacute; ser
	 *            impresso.
	 * @param colunaAtual
	 *            n&uacute;mero da coluna onde o texto dever&aacute; ser
	 *            impresso.
	 * @param texto
	 *            <code>String</code> que ser&aacute; impressa no display.
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void imprimeEm(int linhaAtual, int colunaAtual, String texto) throws ExcecaoPerifericos {

		if (getHabilitado()) {

			// Uses the parameters, which shadow the fields, so the free space is measured from the
			// requested position and not from the old cursor.
			int disponivel = (numLinhas - linhaAtual - 1) * numColunas + (numColunas - colunaAtual);

			// trunca a string se nao couber na area disponivel para impressao
			if (texto.length() > disponivel) {
				texto = texto.substring(0, disponivel);
			}

			// posicionaCursor sets these fields too, but only when enabled.
			this.linhaAtual = linhaAtual;

			this.colunaAtual = colunaAtual;

			posicionaCursor(linhaAtual, colunaAtual);

			if (!texto.equals("")) {

				for (int ini = 0, fim; ini < texto.length(); ini = fim) {

					fim = fimTrecho(texto, ini);

					byte[] comando = ("MSG " + texto.substring(ini, fim)).getBytes();

					int tamanhoComando = comando.length;

					int i;

					for (i = 0; i < tamanhoComando; i++) {
						buffer[i] = comando[i];
					}

					buffer[i] = 0;

					try {
						if (!acessoDriver) {
							display.write(buffer, 0, tamanhoComando);
						} else {
							write(buffer, (byte) tamanhoComando);
						}
					} catch (IOException e) {
						throw new ExcecaoPerifericos(this, "PER24", e);
					}

				}

				reposiciona(texto);

			}

		}

	}

	/**
	 * Libera todos os recursos alocados durante a vida do objeto.
	 * 
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void liberaRecursos() throws ExcecaoPerifericos {

		// Disabling first makes any later print or clear call a no-op before the channel is
		// closed.
		desabilita();

		try {
			if (!acessoDriver) {
				display.close();
			} else {
				shutdown();
			}
		} catch (IOException e) {
			throw new ExcecaoPerifericos(this, "PER03", e);
		}

	}

	/**
	 * Limpa o display, se o display estiver habilitado.
	 * 
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void limpa() throws ExcecaoPerifericos {

		if (getHabilitado()) {

			// The cursor goes to 0,0 and the superclass text is cleared before CLS is sent, so the
			// local state matches the blank screen.
			posicionaCursor(0, 0);

			limpaTexto();

			byte[] comando = "CLS".getBytes();

			int tamanhoComando = comando.length;

			int i;

			for (i = 0; i < tamanhoComando; i++) {
				buffer[i] = comando[i];
			}

			buffer[i] = 0;

			try {
				if (!acessoDriver) {
					display.write(buffer, 0, tamanhoComando);
				} else {
					write(buffer, (byte) tamanhoComando);
				}
			} catch (IOException e) {
				throw new ExcecaoPerifericos(this, "PER22", e);
			}

		}

	}

	/**
	 * M&eacute;todo utilit&aacute;rio para posicionar o cursor na linha e
	 * coluna especificadas.
	 * 
	 * @param linhaAtual
	 *            n&uacute;mero da linha especificada para o posicionamento.
	 * @param colunaAtual
	 *            n&uacute;mero da coluna especificada para o posicionamento.
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void posicionaCursor(int linhaAtual, int colunaAtual) throws ExcecaoPerifericos {

		if (getHabilitado()) {

			this.linhaAtual = linhaAtual;

			this.colunaAtual = colunaAtual;

			byte[] comando = ("POS " + (colunaAtual + 1) + " " + (linhaAtual + 1)).getBytes();

			int tamanhoComando = comando.length;

			int i;

			for (i = 0; i < tamanhoComando; i++) {
				buffer[i] = comando[i];
			}

			buffer[i] = 0;

			try {
				if (!acessoDriver) {
					display.write(buffer, 0, tamanhoComando);
				} else {
					write(buffer, (byte) tamanhoComando);
				}
			} catch (IOException e) {
				throw new ExcecaoPerifericos(this, "PER23", e);
			}

		}

	}

	/**
	 * Envia ao display a string inicio e a string fim (comando HAB).
	 * 
	 * @param inicio
	 *            <code>String</code> de in&iacute;cio.
	 * @param fim
	 *            <code>String</code> de fim.
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	private void setStringInicioFim(String inicio, String fim) throws ExcecaoPerifericos {

		// Errors here share PER23 with posicionaCursor.
		byte[] comando = ("HAB " + inicio + " " + fim).getBytes();

		int tamanhoComando = comando.length;

		int i;

		for (i = 0; i < tamanhoComando; i++) {
			buffer[i] = comando[i];
		}

		buffer[i] = 0;

		try {
			if (!acessoDriver) {
				display.write(buffer, 0, tamanhoComando);
			} else {
				write(buffer, (byte) tamanhoComando);
			}
		} catch (IOException e) {
			throw new ExcecaoPerifericos(this, "PER23", e);
		}

	}

	/**
	 * Envia ao display o tipo de display (comando ID).
	 * 
	 * @param tipoDisplay
	 *            <code>String</code> que indica o tipo de display.
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	private void setTipoDisplay(String tipoDisplay) throws ExcecaoPerifericos {

		// This command has a colon after its keyword, unlike MSG, POS, HAB and CLS.
		byte[] comando = ("ID: " + tipoDisplay).getBytes();

		int tamanhoComando = comando.length;

		int i;

		for (i = 0; i < tamanhoComando; i++) {
			buffer[i] = comando[i];
		}

		buffer[i] = 0;

		try {
			if (!acessoDriver) {
				display.write(buffer, 0, tamanhoComando);
			} else {
				write(buffer, (byte) tamanhoComando);
			}
		} catch (IOException e) {
			throw new ExcecaoPerifericos(this, "PER23", e);
		}

	}

}

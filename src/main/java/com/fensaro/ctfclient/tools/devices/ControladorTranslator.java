/*
 * Builds binary display commands and sends them to a remote peer over the streams given to
 * bindSocketTranslator: clear screen, show a layout, show a menu title, show a menu, confirm a
 * value, and capture a field. One shared instance is created by getInstancia, and
 * bindSocketTranslator must run before any command, since executaComando writes to and reads from
 * those streams. Every request frame starts with a length header whose width depends on the static
 * versaoBibliotecaIntegracao: 2 bytes at 100, 3 bytes at 200 and above. Replies are always read
 * with a 2-byte length. Each command is retried up to MAX_RETRY times until byte 2 of the reply
 * holds the expected type. For typed-card and PIN capture, a VerificaAbort thread polls the peer
 * for an abort while EntradaDeDados reads the value locally.
 */
package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc;
import com.fensaro.ctfclient.tools.devices.display.ItemMenu;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.util.ByteUtil;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControladorTranslator {
	private static final Logger logger = LogManager.getLogger(ControladorTranslator.class);
	/**
	 * Created on the first getInstancia call and returned by every later call.
	 */
	private static ControladorTranslator controladorTranslator = null;
	private InputStream is;
	private OutputStream os;
	/**
	 * True between bindSocketTranslator and clearSocketTranslator. The read loop in executaComando
	 * runs only while this is true, and it sets the flag to false itself when a read fails or hits
	 * end of stream.
	 */
	private boolean started = false;
	private static final int MAX_RETRY = 3;
	public static final int VERSAO_BIBLIOTECA_LEGADO = 100;
	/**
	 * Static, so it is shared by every frame builder, by montaPossaida and by VerificaAbort. Every
	 * header branch tests == 100 or >= 200.
	 */
	private static int versaoBibliotecaIntegracao = VERSAO_BIBLIOTECA_LEGADO;
	public static final int VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES = 200;
	/**
	 * Defaults of 2 lines by 20 columns. The constructor may replace them from configuration, and
	 * exibeDisplay uses them to decide line merging and the device type.
	 */
	int colunasDisplayOpe = 20, linhasDisplayOpe = 2;

	/**
	 * parametros[0] is read as the line count and parametros[1] as the column count. Any exception
	 * is swallowed, so a missing or non-numeric value keeps the default; if only the second parse
	 * fails, the line count is already updated while the columns stay at 20.
	 */
	private ControladorTranslator() {
		try {
			String[] parametros = ControladorConfCTFClient.getInstance().getConfig().getDisplayOperador().getParametros();
			this.linhasDisplayOpe = Integer.parseInt(parametros[0]);
			this.colunasDisplayOpe = Integer.parseInt(parametros[1]);
		} catch (Exception e) {
		}
	}

	public static ControladorTranslator getInstancia() {
		if (controladorTranslator == null)
			controladorTranslator = new ControladorTranslator();
		return controladorTranslator;
	}

	/**
	 * Takes effect on the next frame built, because every builder reads this static value when it
	 * runs.
	 */
	public static void setVersaoBibliotecaIntegracao(int value) {
		versaoBibliotecaIntegracao = value;
	}

	/**
	 * Must be called before any display command; otherwise executaComando has no stream to write
	 * to.
	 */
	public void bindSocketTranslator(InputStream is, OutputStream os) {
		this.os = os;
		this.is = is;
		started = true;
	}

	public void clearSocketTranslator() {
		// Only stops the read loop in executaComando. The streams stay referenced and are replaced
		// on the next bind.
		started = false;
	}

	/*-------------- Funcoes de Interface ----------------*/
	public static String[] recuperaPosentra(ByteArrayInputStream buffer) {
		// Reads a 2-byte length, skips two more bytes, then reads length-2 bytes of text. For a
		// header of 10, it skips 2 bytes and reads 8 text bytes, then splits them on CRLF. It
		// returns null when the length is zero or negative, or when an exception occurs.
		logger.debug("recupera posentra");
		byte[] header = new byte[2];
		byte[] pl = new byte[2];
		String[] ret = null;
		try {
			buffer.read(header, 0, header.length);
			short leng = ByteUtil.byteArrayToShort(header);
			if (leng > 0) {
				buffer.read(pl, 0, pl.length);
				// The length counts the two skipped bytes, so they are subtracted to get the text
				// size.
				int length = leng - 2;
				byte[] posentra = new byte[length];
				buffer.read(posentra, 0, posentra.length);
				System.out.println(new String(posentra));
				ret = new String(posentra).split("\r\n");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	public static void montaPossaida(OutputStream mstream, StringBuffer saida) {
		// Writes the header, then the bytes 1 and 4, then the text. The header value counts those
		// two bytes plus the text but not itself. For "ABC" in the legacy mode it writes 00 05 01
		// 04 followed by the three text bytes. In the 3-byte mode the header value is also text+2,
		// that is 5 for "ABC".
		logger.debug("monta possaida");
		try {
			String out = saida.toString();
			
			if (versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO) {
				// The array is never filled; only its length is used to derive the header value.
				byte[] header = new byte[out.getBytes().length + 4];
				mstream.write(ByteUtil.shortToByteArray(header.length - 2));
			} else if (versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES) {
				byte[] header = new byte[out.getBytes().length + 5];
				mstream.write(ByteUtil.intTo3BytesArray(header.length - 3));
			}
			mstream.write(1);
			mstream.write(4);
			mstream.write(out.getBytes());                        
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Limpa o display do dispositivo.
	 */
	public void limpaDisplay() throws ExcecaoNaoLocal {
		// Media type 3 is the value used whenever the display is cleared without a layout.
		this.limpaDisplay((byte)3);
	}
	
	/**
	 * The payload is always 4 bytes (message type, subtype, command 3, media), so the header value
	 * is the constant 4. The legacy frame is 0,4,1,2,3 followed by the media byte.
	 */
	private void limpaDisplay(byte tipoMidia) throws ExcecaoNaoLocal {
		byte[] input = null;
		int offset = 0;

		// tamanho da mensagem no cabecalho
		if (versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO) {
			input = new byte[6];
			input[0] = 0;
			input[1] = 4;
			offset = 2;
		} else if (versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES) {
			input = new byte[7];
			input[0] = 0;
			input[1] = 0;
			input[2] = 4;
			offset = 3;
		}

		input[offset++] = 0x01; // TipoMensagem MSG_ENTRADA_DISPLAY
		input[offset++] = 0x02; // SubTipoMensagem SUBMSG_COMANDO_DISPLAY
		input[offset++] = 0x03; // TipoComando == COMANDO_DISPLAY_LIMPA
		input[offset++] = tipoMidia; // tipo de midia

		// Success needs a reply of exactly 3 bytes with 3 at index 2. When all MAX_RETRY attempts
		// fail, the method returns quietly with no exception; only an ExcecaoNaoLocal from
		// executaComando propagates.
		boolean do_while = true;
		for (int i = 0; do_while && i < MAX_RETRY; i++) {
			logger.debug("executa comando limpa display");
			byte[] ret = this.executaComando(input);
			if (ret.length != 3) {
				continue;
			}

			if (ret[2] != 3) { // TipoRetorno == Retorno
				logger.debug("erro na execucao do comando limpa display");
				continue;
			}
			do_while = false;
			logger.debug("executa comando limpa display executado com sucesso");
		}
	}

	/**
	 * Permite exibir um conteudo no display do dispositivo.
	 */
	public int exibeDisplay(LayoutDisplay layout) throws ExcecaoNaoLocal {		

		// Header width plus the four command bytes; the text starts at this index.
		int offset = 0;
		if (versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO)
			offset = 6;
		else if (versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES)
			offset = 7;

		int tipoMidia = layout.getTipo();
		// The screen is cleared with the same media type before the new text is shown.
		this.limpaDisplay((byte)tipoMidia);
		logger.debug("executa comando exibeDisplay");
		/*
		 * Monta o texto do layout, separando as linhas com ';'
		 */
		List<Linha> linhas = layout.getLinhas();
		String outPut = "";
		// Joins the lines with ';' as the separator, with no separator after the last line.
		// getColuna() widens a line through completaString with ' ' and mode 3, and
		// getPularLinha() adds that many ';' characters, which the peer and the split below treat
		// as extra line breaks.
		for (int i = 1; i <= linhas.size(); i++) {
			Linha lin = linhas.get(i - 1);

			String textoLinha = lin.getTexto();
			if (lin.getColuna() > 0) {
				textoLinha = StringUtil.completaString(textoLinha, textoLinha.length() + lin.getColuna(), ' ', 3);
			}

			if (lin.getPularLinha() > 0) {
				textoLinha = StringUtil.completaString(textoLinha, textoLinha.length() + lin.getPularLinha(), ';', 4);
			}

			outPut += textoLinha;

			if (i != linhas.size()) {
				outPut += ";";
			}
		}

		String[] output = null;
		byte tipoDispositivo = (byte) tipoMidia;

		// The line fitting below applies only to layouts of type 1; other types are sent as
		// joined.
		if (layout.getTipo() == 1) {
			if (layout.getLinhas().size() == 1) {
				// Uses the raw trimmed text, so the column and line-break padding added above is
				// dropped when this branch replaces outPut.
				String fullText = layout.getLinhas().get(0).getTexto().trim();
				if (fullText.length() > colunasDisplayOpe) {
					int len = fullText.length();
					StringBuffer buffer = new StringBuffer();

					// A space is skipped whenever the next character is also a space, so "A   B"
					// becomes "A B", keeping only the last space of each run.
					for (int i = 0; i < len; i++) {
						char caracter = fullText.charAt(i);
						// verifica se encontrou espaço repetido
						if (caracter == ' ') {
							int iProximo = i + 1;
							if (iProximo != len) {
								if (fullText.charAt(iProximo) == ' ') {
									continue;
								}
							}
						}
						buffer.append(caracter);
					}
					// seta tpo do display para terminal
					if (outPut.length() > colunasDisplayOpe)
						tipoDispositivo = (byte) 0x02;
					// The length test above is made on the joined text before it is replaced here,
					// so padding counts toward switching to device type 2.
					outPut = buffer.toString();
				}
			} else {
				// Se houver mais de uma linha
				output = outPut.split(";");
				// Verifica se o output possui uma linha excedente, possivelmente com '...'
				// Concatena essa linha com a anterior desde que não seja
				// maior que colunasDisplayOpe
				if (output.length == linhasDisplayOpe + 1) {
					// Example with 2 lines and 20 columns: the lines "Saldo", "R$ 10,00" and
					// "mais..." give 3 entries. The last entry has 7 characters, fewer than 20,
					// and becomes "mais" once "..." is removed. Since 8+4 <= 20, it is merged into
					// "R$ 10,00 mais" and outPut becomes "Saldo;R$ 10,00 mais".
					if (output[output.length - 1].length() < colunasDisplayOpe) {
						// remove '...'
						String rest = output[output.length - 1];
						if (rest.endsWith("...")) {
							rest = rest.substring(0, rest.length() - 3);
						}
						// Fim - remove '...'

						// Verifica se a linha anterior + rest nao eh maior que o tamanho da linha
						if (output[output.length - 2].length() + rest.length() <= colunasDisplayOpe) {
							// Modifica o conteudo da string anterior a 'rest' adicionando 'rest';
							output[output.length - 2] = output[output.length - 2] + " " + rest;

							// Remove a ultima linha
							String[] linhasSemUltima = new String[output.length - 1];
							outPut = "";
							for (int j = 0; j < output.length - 1; j++) {
								linhasSemUltima[j] = output[j];

								outPut += output[j];
								if (j != output.length - 2)
									outPut += ";";
							}
							output = linhasSemUltima;
						}
					}
				}
				// If there are still more lines than the operator display holds, the frame is sent
				// to device type 2.
				if (output.length > linhasDisplayOpe)
					tipoDispositivo = (byte) 0x02;
			}
		}

		byte[] input = new byte[offset + (outPut == null ? 0 : outPut.getBytes().length)];

		// The header value is the frame size minus the header width, that is the four command
		// bytes plus the text.
		if (versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO) {
			byte[] header = ByteUtil.shortToByteArray(input.length - 2);
			input[0] = header[0];
			input[1] = header[1];
			input[2] = 1; // TipoMensagem MSG_ENTRADA_DISPLAY
			input[3] = 2; // SubTipoMensagem SUBMSG_COMANDO_DISPLAY
			input[4] = 1; // TipoComando COMANDO_DISPLAY_EXIBE
			input[5] = tipoDispositivo; // 1 - display operador; 2 - display terminal
		} else if (versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES) {
			byte[] header = ByteUtil.intTo3BytesArray(input.length - 3);
			input[0] = header[0];
			input[1] = header[1];
			input[2] = header[2];
			input[3] = 1; // TipoMensagem MSG_ENTRADA_DISPLAY
			input[4] = 2; // SubTipoMensagem SUBMSG_COMANDO_DISPLAY
			input[5] = 1; // TipoComando COMANDO_DISPLAY_EXIBE
			input[6] = tipoDispositivo; // 1 - display operador; 2 - display terminal
		}
		

		if (outPut != null) {
			byte[] bytes = outPut.getBytes();
			// TODO - Verificar qual a melhor maneira de fazer isto
			for (int i = offset, j = 0; i < input.length; i++, j++) {
				input[i] = bytes[j];
			}
		}

		boolean do_while = true;
		// Success needs a 3-byte reply with 1 at index 2. The layout delay, in milliseconds, runs
		// only after a success, and an interrupt only cuts the sleep short. The method returns 0
		// whether or not any attempt succeeded.
		for (int i = 0; do_while && i < MAX_RETRY; i++) {
			logger.debug("executa comando exibe display");
			byte[] ret = this.executaComando(input);
			if (ret.length != 3) {
				continue;
			}

			if (ret[2] != 1) { // TipoRetorno == Retorno
				logger.debug("erro na execucao do comando exibe display");
				continue;
			}
			do_while = false;
			logger.debug("executa comando exibe display executado com sucesso");
			if (layout.getDelay() > 0)
				try {
					Thread.sleep(layout.getDelay());
				} catch (InterruptedException e) {
				}
		}
		return 0;
	}

	/**
	 * Exibe texto no topo do displlay do dispositivo.
	 */
	protected void exibeTextoMenu(LayoutMenu menu) throws ExcecaoNaoLocal {
		// Sends the title lines joined by ';' as command 2 with media 3, and accepts a 3-byte
		// reply with type 2. If all retries fail, it returns quietly.
		logger.debug("executa comando exibeTextoMenu");
		byte[] input = null;
		int offset = 0;
		boolean retornoOK = false;

		if (versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO)
			offset = 6;
		else if (versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES)
			offset = 7;

		String[] text = menu.getTitulo();
		String outPut = "";
		for (int i = 0; i < text.length; i++) {
			outPut += text[i];
			if (i != text.length - 1) {
				outPut += ";";
			}
		}

		input = new byte[offset + (outPut == null ? 0 : outPut.getBytes().length)];

		if (versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO) {
			byte[] header = ByteUtil.shortToByteArray(input.length - 2);
			input[0] = header[0];
			input[1] = header[1];
			input[2] = 1; // TipoMensagem MSG_ENTRADA_DISPLAY
			input[3] = 2; // SubTipoMensagem SUBMSG_COMANDO_DISPLAY
			input[4] = 2; // TipoComando COMANDO_DISPLAY_EXIBE_TITULO
			input[5] = 3; // 3 - display operador; 4 - display terminal
		} else if (versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES) {
			byte[] header = ByteUtil.intTo3BytesArray(input.length - 3);
			input[0] = header[0];
			input[1] = header[1];
			input[2] = header[2];
			input[3] = 1; // TipoMensagem MSG_ENTRADA_DISPLAY
			input[4] = 2; // SubTipoMensagem SUBMSG_COMANDO_DISPLAY
			input[5] = 2; // TipoComando COMANDO_DISPLAY_EXIBE_TITULO
			input[6] = 3; // 3 - display operador; 4 - display terminal
		}
		

		if (outPut != null) {
			byte[] output = outPut.getBytes();
			// TODO - Verificar qual a melhor maneira de fazer isto
			for (int i = offset, j = 0; i < input.length; i++, j++) {
				input[i] = output[j];
			}
		}

		for (int i = 0; !retornoOK && i < MAX_RETRY; i++) {
			byte[] ret = this.executaComando(input);
			if (ret.length != 3) {
				continue;
			}

			if (ret[2] != 2) { // TipoRetorno == RetornoConfirmacao
				continue;
			}

			retornoOK = true;
		}
	}

	/**
	 * Requisita um menu, exibindo-o para o operador com suas respectivas teclas finalizadoras.
	 */
	public EventoTeclado exibeMenu(LayoutMenu menu) throws ExcecaoNaoLocal {
		// Clears the screen and sends the title first, because the menu command itself carries
		// only the items.
		this.limpaDisplay();
		this.exibeTextoMenu(menu);
		logger.debug("executa comando exibeMenu");

		byte[] input = null;
		int offset = 0;
		boolean retornoOK = false;

		// No media byte in this command, so the header is followed by just three command bytes.
		if (versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO)
			offset = 5;
		else if (versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES)
			offset = 6;

		Collection teclasFinalizadorValidas = new ArrayList();
		List itens = menu.getItens();
		String outPut = "";
		// Each item is sent as key:text, joined by ';'. For example, keys "1" and "2" with texts
		// "Saque" and "Saldo" produce "1:Saque;2:Saldo". The keys are collected so the reply can
		// be checked against them.
		for (int i = 0; i < itens.size(); i++) {
			ItemMenu item = (ItemMenu) itens.get(i);
			teclasFinalizadorValidas.add(item.getTeclaFinalizadora());
			outPut += item.getTeclaFinalizadora() + ":" + item.getTexto();
			if (i != itens.size() - 1)
				outPut += ";";
		}

		input = new byte[offset + (outPut == null ? 0 : outPut.getBytes().length)];

		if (versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO) {
			byte[] header = ByteUtil.shortToByteArray(input.length - 2);
			input[0] = header[0];
			input[1] = header[1];
			input[2] = 1; // TipoMensagem MSG_ENTRADA_DISPLAY
			input[3] = 2; // SubTipoMensagem SUBMSG_COMANDO_DISPLAY
			input[4] = 5; // TipoComando exibe menu
		} else if (versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES) {
			byte[] header = ByteUtil.intTo3BytesArray(input.length - 3);
			input[0] = header[0];
			input[1] = header[1];
			input[2] = header[2];
			input[3] = 1; // TipoMensagem MSG_ENTRADA_DISPLAY
			input[4] = 2; // SubTipoMensagem SUBMSG_COMANDO_DISPLAY
			input[5] = 5; // TipoComando exibe menu
		}

		if (outPut != null) {
			byte[] output = outPut.getBytes();
			// TODO - Verificar qual a melhor maneira de fazer isto
			for (int i = offset, j = 0; i < input.length; i++, j++) {
				input[i] = output[j];
			}
		}

		byte[] resposta = new byte[3];
		// Accepts reply type 8 (back) or type 5. For type 5, the bytes from index 3 on must decode
		// to one of the collected keys. An unknown key does not use up an attempt, so the loop
		// keeps asking for as long as unknown keys arrive.
		for (int i = 0; !retornoOK && i < MAX_RETRY; i++) {
			resposta = this.executaComando(input);
			if (resposta.length < 3) {
				continue;
			}
			if ((resposta[2] == 8) && (resposta.length != 3)) {
				if ((resposta[2] == 5) && (resposta.length != 4)) {
					continue;
				}
			}
			if ((resposta[2] != 5) && (resposta[2] != 8)) {
				continue;
			} else if ((resposta[2] == 5) && !teclasFinalizadorValidas.contains(new String(ByteUtil.copyOfRange(resposta, 3, resposta.length)))) {
				// tecla finalizadora invalida nao conta como tentativa
				i--;
				continue;
			}
			retornoOK = true;
		}

		// When every attempt fails, an ExcecaoNaoLocal with an empty message is thrown. Type 8
		// becomes a VOLTA event; otherwise the key is returned raw, trimmed, and by length.
		if (!retornoOK) {
			throw new ExcecaoNaoLocal(null, "");
		}
		else if (resposta[2] == 8)
			return new EventoTeclado("", "VOLTA", 0);
		else {
			resposta = ByteUtil.copyOfRange(resposta, 3, resposta.length);
			String teclaFinalizadora = new String(resposta);
			return new EventoTeclado(teclaFinalizadora, teclaFinalizadora.trim(), teclaFinalizadora.length());
		}
	}

	/**
	 * Requisita a confirmacao de um dado, exibindo-o no display do dispositivo.
	 */
	public EventoDispositivoEntrada confirmaDado(LayoutDisplay layout) throws ExcecaoNaoLocal {
		// Shows the layout, then sends the bare command 6. A 3-byte reply of type 6 maps to ENTRA
		// and type 8 maps to VOLTA; anything else is retried, and exhaustion throws.
		this.exibeDisplay(layout);
		logger.debug("executa comando confirmaDado");

		byte[] input = null;
		int offset = 0;
		boolean retornoOx = false;

		// tamanho da mensagem no cabecalho
		if (versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO) {
			input = new byte[5];
			input[0] = 0;
			input[1] = 3;
			offset = 2;
		} else if (versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES) {
			input = new byte[6];
			input[0] = 0;
			input[1] = 0;
			input[2] = 3;
			offset = 3;
		}

		input[offset++] = 0x01; // TipoMensagem MSG_ENTRADA_DISPLAY
		input[offset++] = 0x02; // SubTipoMensagem SUBMSG_COMANDO_DISPLAY
		input[offset++] = 6; // TipoComando COMANDO_DISPLAY_CONFIRMA_DADO

		byte[] resposta = new byte[3];
		for (int i = 0; !retornoOx && i < MAX_RETRY; i++) {
			resposta = this.executaComando(input);

			if (resposta.length != 3) {
				continue;
			}

			if (resposta[2] == 6 || resposta[2] == 8) {
				retornoOx = true;
			}
		}

		if (!retornoOx) {
			throw new ExcecaoNaoLocal(null, "");
		} else if (resposta[2] == 8) {
			return new EventoTeclado("", "VOLTA", 0);
		}

		return new EventoTeclado("", "ENTRA", 0);
	}

	/*-------------- Funcoes de Input ----------------*/

	/**
	 * Captura um dado pelo dispositivo, exibindo antes o layout informado.
	 */
	public EventoDispositivoEntrada capturaDado(LayoutDisplay layout, ConstantesApiAc.TipoCampo tipoCampo,
			boolean calcularDV, long[] tipoCaptura, EntradaDeDados entradaDeDados, EventoNaoEsperadoHandler tratamentoEspecial)
			throws ExcecaoNaoLocal {

		// Both BL1 barcode field types are sent to the peer as the plain barcode type.
		ConstantesApiAc.TipoCampo alternativeType = tipoCampo;

		if (layout != null) {
			this.exibeDisplay(layout);
		}

		logger.debug("executa comando capturaDado");

		byte[] input = null, resposta = null;
		int offset = 0;

		boolean retornoOk = false;
		long tipoCapturaMask = 0;

		// Concatena os tipos de captura
		boolean hasICC2 = false;
		// The capture types are ORed into a mask, so {1, 8} gives 9. A value of 8 also marks chip
		// capture as allowed for the typed-card check.
		for (int i = 0; i < tipoCaptura.length; i++) {
			if (!(tipoCaptura[i] == 1L))
				if (!(tipoCaptura[i] == 2L))
					if (!(tipoCaptura[i] == 8L))
						if (!(tipoCaptura[i] == 16L)) {
						}
			tipoCapturaMask |= tipoCaptura[i];
			if (tipoCaptura[i] == 8L)
				hasICC2 = true;
		}
		// Fim - Concatena os tipos de captura

		if (tipoCampo.equals(ConstantesApiAc.CAP_CODIGO_BARRAS_CONVENIO_BL1)
				|| tipoCampo.equals(ConstantesApiAc.CAP_CODIGO_BARRAS_TITULO_BL1)) {
			alternativeType = ConstantesApiAc.CAP_CODIGO_BARRAS;
		}

		// A typed card with a card reader and capture type 8 available, and PIN entry, are both
		// read locally through EntradaDeDados. Every other field type is captured by the remote
		// peer.
		boolean isCartaoDigitado = (alternativeType.equals(ConstantesApiAc.CAP_CARTAO_DIGITADO) && (entradaDeDados.getLeitorCartao() != null) && hasICC2);
		if (!isCartaoDigitado && !alternativeType.equals(ConstantesApiAc.CAP_LEITURA_PIN)) {
			// Payload of 10 bytes: three command bytes, four field-code bytes, two mask-length
			// bytes and one check-digit flag.
			if (versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO)
				input = new byte[12];
			else if (versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES)
				input = new byte[13];

			if (versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO) {
				byte[] header = ByteUtil.shortToByteArray(input.length - 2);
				input[0] = header[0];
				input[1] = header[1];
				offset = 2;
			} else if (versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES) {
				byte[] header = ByteUtil.intTo3BytesArray(input.length - 3);
				input[0] = header[0];
				input[1] = header[1];
				input[2] = header[2];
				offset = 3;
			}

			// Only the first four bytes of the field code are sent, so the code must encode to at
			// least four bytes.
			byte[] type = alternativeType.getCodigo().getBytes();

			// Sends the length of the edit mask as a 2-byte value, not the mask itself.
			byte[] mask = ByteUtil.shortToByteArray((alternativeType.getMascaraEdicao().length()));

			input[offset++] = 0x01; // TipoMensagem MSG_ENTRADA_DISPLAY
			input[offset++] = 0x02; // SubTipoMensagem SUBMSG_COMANDO_DISPLAY
			input[offset++] = 7; // TipoComando COMANDO_DISPLAY_CAPTURA_DADO
			input[offset++] = type[0];
			input[offset++] = type[1];
			input[offset++] = type[2];
			input[offset++] = type[3];
			input[offset++] = mask[0];
			input[offset++] = mask[1];
			if (calcularDV) {
				input[offset++] = (byte) 1;
			} else {
				input[offset++] = (byte) 2;
			}

			resposta = new byte[3];
			// Accepts a reply of at least 3 bytes with type 7 (data) or 8 (back).
			for (int i = 0; !retornoOk && i < MAX_RETRY; i++) {
				resposta = this.executaComando(input);

				if (resposta.length < 3) {
					continue;
				}
				if ((resposta[2] == 8) && (resposta.length != 3)) {
					if (resposta[2] == 7) {
						continue;
					}
				}
				if ((resposta[2] != 7) && (resposta[2] != 8)) {
					continue;
				}
				retornoOk = true;
			}

			if (!retornoOk) {
				throw new ExcecaoNaoLocal(null, "");
			} else if (resposta[2] == 8)
				return new EventoTeclado("", "VOLTA", 0);
			else {
				// The captured value is everything after the 3-byte reply head.
				byte[] saida = ByteUtil.copyOfRange(resposta, 3, resposta.length);
				String retorno = new String(saida);

				// For CMC7 and barcode fields, the first data byte is an origin flag that is
				// stripped here. A flag of '1' yields a document-reader event, with 0 for CMC7 and
				// 1 for barcode; any other flag yields a keyboard event. For example, the data
				// "1ABC" gives "ABC" from the document reader.
				if (alternativeType.equals(ConstantesApiAc.CAP_CMC7) && saida.length > 0) {
					retorno = retorno.substring(1);
					// primeiro caractere '1' indica leitura pelo leitor de documento
					if (resposta[3] == '1') {
						return new EventoLeitorDocumento(retorno, 0, false, false, "");
					} else {
						return new EventoTeclado(retorno, "", retorno.length());
					}
				}
				else if (alternativeType.equals(ConstantesApiAc.CAP_CODIGO_BARRAS) && saida.length > 0) {
					retorno = retorno.substring(1);
					if (resposta[3] == '1') {
						return new EventoLeitorDocumento(retorno, 1, false, false, "");
					} else {
						return new EventoTeclado(retorno, "", retorno.length());
					}
				}

				// Other field types return the whole text as an ENTRA keyboard event.
				return new EventoTeclado(retorno, "ENTRA", retorno.length());
			}
		} else {
			logger.debug("vou inicializar thread de abort");
			// The abort poller runs in parallel with the local read. It shares executaComando,
			// which is synchronized, so its requests never interleave with those of another thread
			// on the streams.
			VerificaAbort verificarCancelamento = new VerificaAbort(this, entradaDeDados);
			verificarCancelamento.start();
			logger.debug("thread de abort iniciada");

			logger.debug("inicializa espera evento");
			EventoDispositivoEntrada evento = null;

			// An event already supplied by tratamentoEspecial takes the place of the local read,
			// so leValor is never called.
			if (tratamentoEspecial != null && tratamentoEspecial.getEvento() != null) {
				logger.debug("evento externo identificado...");
				evento = tratamentoEspecial.getEvento();
			} else {
				try {
					evento = entradaDeDados.leValor(tipoCapturaMask);
				} finally {
					if (evento == null)
						verificarCancelamento.cancelaVerificacao();
				}
			}
			logger.debug("evento lido...");
			if (evento != null) {
				verificarCancelamento.cancelaVerificacao();
				logger.debug("abort da verificacao de cancelamento.");
			}

			return evento;
		}
	}

	/**
	 * Writes the whole frame and then waits for a reply with a 2-byte length, whatever the header
	 * mode. A zero length means nothing yet, so it sleeps 500 ms and reads again. End of stream or
	 * an IOException clears started and returns the 2-byte length buffer. Callers treat that as a
	 * failed attempt, and their later retries return at once because started is false.
	 */
	protected final synchronized byte[] executaComando(byte[] input) throws ExcecaoNaoLocal {
		byte[] bufferLegth = new byte[2];

		try {
			os.write(input);
			os.flush();
		} catch (IOException e) {
			logger.error("nao foi possivel enviar o comando", e);
			// A failed write is raised as ExcecaoNaoLocal with the message "Socket Close". A
			// failed read is not raised; it only ends the loop.
			throw new ExcecaoNaoLocal(null, "Socket Close");
		}

		while (started) {
			try {
				if (is.read(bufferLegth, 0, bufferLegth.length) < 0)
					throw new IOException("Socket Close");
				short leng = ByteUtil.byteArrayToShort(bufferLegth);
				if (leng > 0) {
					byte[] posentra = new byte[leng];
					is.read(posentra, 0, posentra.length);
					return posentra;
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				started = false;
			}
		}
		return bufferLegth;
	}

	/**
	 * Repeatedly sends command 8 to the peer while a value is read locally. When it learns of an
	 * abort, it sends a VOLTA event into EntradaDeDados.
	 */
	class VerificaAbort extends Thread {

		private EntradaDeDados entradaDeDados;
		private ControladorTranslator controlador;
		/**
		 * Set by cancelaVerificacao from the capturing thread and checked once per polling cycle,
		 * so the thread ends within about one second plus any command in progress.
		 */
		private boolean abort;

		public VerificaAbort(ControladorTranslator controlador, EntradaDeDados entradaDeDados) {
			this.abort = false;
			this.entradaDeDados = entradaDeDados;
			this.controlador = controlador;
		}

		public boolean isAbort() {
			return this.abort;
		}

		public void cancelaVerificacao() {
			this.abort = true;
		}

		public void run() {
			byte[] input = null;
			int offset = 0;

			// tamanho da mensagem no cabecalho
			if (controlador.versaoBibliotecaIntegracao == VERSAO_BIBLIOTECA_LEGADO) {
				input = new byte[5];
				input[0] = 0;
				input[1] = 3;
				offset = 2;
			} else if (controlador.versaoBibliotecaIntegracao >= VERSAO_BIBLIOTECA_HEADER_RETORNO_3_BYTES) {
				input = new byte[6];
				input[0] = 0;
				input[1] = 0;
				input[2] = 3;
				offset = 3;
			}

			input[offset++] = 0x01; // TipoMensagem MSG_ENTRADA_DISPLAY
			input[offset++] = 0x02; // SubTipoMensagem SUBMSG_COMANDO_DISPLAY
			input[offset++] = 0x08; // TipoComando COMANDO_DISPLAY_VERIFICA_ABORT

			// Each cycle makes up to MAX_RETRY attempts and accepts a 3-byte reply of type 0 (no
			// abort) or 8 (abort). After a type 8 it sends VOLTA and stops; otherwise it waits one
			// second and polls again.
			while (!this.abort) {
				byte[] ret = new byte[3];
				boolean do_while = true;
				for (int i = 0; do_while && i < MAX_RETRY; i++) {
					try {
						ret = controlador.executaComando(input);
					} catch (ExcecaoNaoLocal e1) {
						// On a communication failure it also sends VOLTA. ret keeps its
						// zero-filled value, so ret[2] is 0 and the attempt loop ends without
						// sending a second VOLTA.
						abort = true;
						EventoTeclado evento = new EventoTeclado("", "VOLTA", 0);
						entradaDeDados.eventoOcorrido(evento);
					}

					if (ret.length != 3) {
						continue;
					}

					if (ret[2] != 0 && ret[2] != 8) { // tipoCampo == NaoPossuiAbort
						continue;
					}
					do_while = false;
				}

				/* Encerra o tratamento de acordo com as regras */
				if (!do_while && ret[2] == 8) {
					abort = true;
					EventoTeclado evento = new EventoTeclado("", "VOLTA", 0);
					entradaDeDados.eventoOcorrido(evento);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	interface ComunicacaoHandler {
		public void send(byte[] data);

		public void read(byte data[]);
	}

	/**
	 * Lets capturaDado take an event that is already available in place of reading one from
	 * EntradaDeDados. A null result from getEvento falls back to the normal read.
	 */
	public static interface EventoNaoEsperadoHandler {
		public EventoDispositivoEntrada getEvento();
	}
}

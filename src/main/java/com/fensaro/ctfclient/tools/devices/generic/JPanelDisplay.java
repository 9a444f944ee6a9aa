package com.fensaro.ctfclient.tools.devices.generic;

import com.fensaro.ctfclient.tools.devices.Display;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Esta classe gerencia o uso do display emulado. Implementa todos os m&eacute;todos
 * da interface {@link Display}.
 * 
 */
public class JPanelDisplay extends JPanel implements Display {


	private static final long serialVersionUID = 1L;

	private JTextArea textArea;

    /** N&uacute;mero de Linhas do Display.  Default:0 */
	private int numLinhas = 0;

	/** N&uacute;mero de Colunas do Display. */
	private int numColunas;

	/** Posi&ccedil;&atilde;o atual do cursor, em 1 dimens&atilde;o. */
	private int posAtual = 0;

	/**
	 * One byte per cell, row-major: cell (linha, coluna) is at linha*numColunas + coluna. posAtual
	 * runs from 0 to numLinhas*numColunas, and the top value means past the last cell.
	 */
	private byte[] bufferedText;

	/**
	 * M&eacute;todo main utilizado para testar a classe.
	 */
	public static void main(String[] args) {

		JFrame frame = new JFrame();

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		Container content = frame.getContentPane();

		// The demo uses 15 lines by 25 columns. The texts below are sized against those 25
		// columns.
		final JPanelDisplay d = new JPanelDisplay(15, 25, new Color(193, 193, 193));

		JPanel panelAux = new JPanel();

		panelAux.setBackground(new Color(153, 153, 153));

		panelAux.add(d);

		content.add(panelAux);

		// Colocando uma imagem abaixo do display
		content.setBackground(new Color(153, 153, 153));

		ImageIcon icon = new ImageIcon("imagens/status.png");

		JLabel l = new JLabel(icon);

		l.setOpaque(false);

		content.add(l, BorderLayout.SOUTH);

		frame.pack();
		frame.setVisible(true);

		// The demo steps run on their own thread with 2-second pauses between them. Any exception
		// silently ends the demo.
		new Thread() {
			public void run() {
				try {
					System.out.println("Limpando display...");
					d.limpa();

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Escrevendo em 1,1...");
					d.imprimeEm(1, 1, "Mensagem...");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Escrevendo na posicao atual...");
					d.imprime("continuada");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("ImprimeBackspace...");
					d.imprimeBackSpace();

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("ImprimeBackspace...");
					d.imprimeBackSpace();

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Posicao setada para 0,0...");
					d.posicionaCursor(0, 0);

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Escrevendo na posicao atual...");
					d.imprime("Outra Mensagem...");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Limpando display...");
					d.limpa();

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Wrapping da primeira para a segunda linha");
					d.imprime("1234567890123456789012345");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Escrevendo outra coisa...");
					d.imprime("outra coisa");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Limpando display...");
					d.limpa();

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Wrapping no final");
					d.imprimeEm(1, 10, "123456789012345");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Escrevendo outra coisa...");
					d.imprimeEm(0, 0, "outra coisa");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Limpando display...");
					d.limpa();

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Wrapping na linha e no final");
					d.imprimeEm(0, 0, "1234567890123456789012345678901234567890pulou");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Escrevendo outra coisa...");
					d.imprimeEm(0, 0, "outra coisa");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Limpando display...");
					d.limpa();

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Mais um teste");
					d.posicionaCursor(0, 18);
					d.imprime("1234567890123456789012345");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Escrevendo outra coisa...");
					d.imprime("outra coisa");

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					System.out.println("Limpando display...");
					d.limpa();

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					d.liberaRecursos();
				} catch (Exception e) {

				}
			}
		}.start();
	}

	/**
	 * Construtor para um display emulado, a partir de strings com o
	 * n&uacute;mero de linhas e de colunas.
	 * 
	 * @param linhas
	 *            numero de linhas do display (ex: 2)
	 * @param colunas
	 *            numero de colunas do display (ex: 20)
	 */
	public JPanelDisplay(String linhas, String colunas) {
		// Surrounding blanks are trimmed. A non-numeric value throws NumberFormatException.
		this(Integer.parseInt(linhas.trim()), Integer.parseInt(colunas.trim()));
	}

	/**
	 * Construtor para um display emulado com background default cinza.
	 * 
	 * @param numLinhas
	 *            numero de linhas do display (ex: 2)
	 * @param numColunas
	 *            numero de colunas do display (ex: 20)
	 */
	public JPanelDisplay(int numLinhas, int numColunas) {
		this(numLinhas, numColunas, new Color(153, 153, 153));
	}

	/**
	 * Construtor para um display emulado com background colorido.
	 * 
	 * @param numLinhas
	 *            numero de linhas do display (ex: 2)
	 * @param numColunas
	 *            numero de colunas do display
	 * @param aColor
	 *            cor do display
	 */
	public JPanelDisplay(int numLinhas, int numColunas, Color aColor) {

		this.numLinhas = numLinhas;

		this.numColunas = numColunas;

		// Every cell starts as a space, so blank cells still take up width in the rendered text.
		bufferedText = new byte[this.numLinhas * this.numColunas];

		Arrays.fill(bufferedText, (byte) ' ');

		setBackground(aColor);
		setOpaque(false);

		setLayout(new BorderLayout());
		add(builtEditorPanel(numLinhas, numColunas));

		// textArea exists only after builtEditorPanel ran in the line above.
		textArea.setOpaque(false);

		FontMetrics fontMetrics = textArea.getFontMetrics(textArea.getFont());

		// Width allows one extra character beyond numColunas, using the width of 'Ç' per
		// character. With 20 columns and 7-pixel characters, that is 21*7 = 147 pixels. Height is
		// the font line height times numLinhas.
		int largura = (this.numColunas + 1) * fontMetrics.charWidth('\u00c7');
		textArea.setPreferredSize(new Dimension(largura, fontMetrics.getHeight() * this.numLinhas));

		atualizaDisplay();
	}

	/**
	 * Atualiza o display com o novo texto
	 */
	private void atualizaDisplay() {

		StringBuffer texto = new StringBuffer();
		// Varre as linhas
		for (int l = 0; l < numLinhas; l++) {
			// Each row is the slice of numColunas bytes starting at numColunas*l, followed by a
			// newline.
			texto.append(new String(bufferedText, numColunas * l, numColunas) + '\n');
		}
		textArea.setText(texto.toString());
	}

	/**
	 * Cria a &aacute;rea de texto do display.
	 * 
	 * @return a &aacute;rea de texto do display.
	 */
	private JTextArea builtEditorPanel(int aRow, int aCol) {
		// Builds the text area only once. Later calls return the same instance.
		if (textArea == null) {
			textArea = new JTextArea(aRow, aCol);
			textArea.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			textArea.setFocusable(false);
			textArea.setEditable(false);
			textArea.setFont(new Font("Courier new", Font.PLAIN, 12));
		}
		return textArea;
	}

	/**
	 * 
	 * Desabilita o display, ocultando a &aacute;rea de texto.
	 * 
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio
	 *                caso seja detectada alguma anormalidade.
	 */

	public void desabilita() throws ExcecaoPerifericos {
		// Only hides the text area. The buffer and cursor are kept.
		textArea.setVisible(false);
	}

	/**
	 * M&eacute;todo utilit&aacute;rio. Retorna a coluna atual do cursor.
	 * 
	 * @return a coluna atual do cursor.
	 */
	public int getColunaAtual() {
		// With 25 columns, posAtual 27 is column 2. Line and column are both derived from the
		// single position.
		return posAtual % numColunas;
	}

	/**
	 * M&eacute;todo utilit&aacute;rio. Retorna a linha atual do cursor.
	 * 
	 * @return a linha atual do cursor.
	 */
	public int getLinhaAtual() {
		return posAtual / numColunas;
	}

	/**
	 * M&eacute;todo utilit&aacute;rio. Retorna o n&uacute;mero de colunas do
	 * display.
	 * 
	 * @return o n&uacute;mero de colunas do display.
	 */
	public int getNumColunas() {
		return numColunas;
	}

	/**
	 * M&eacute;todo utilit&aacute;rio. Retorna o n&uacute;mero de linhas do
	 * display.
	 * 
	 * @return o n&uacute;mero de linhas do display.
	 */
	public int getNumLinhas() {
		return numLinhas;
	}

	/**
	 * M&eacute;todo utilit&aacute;rio para retornar a string que representa o
	 * texto impresso no display, montada a partir do buffer interno, sem
	 * quebras de linha.
	 * 
	 * @return uma string que representa o texto impresso no display.
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public String getTexto() throws ExcecaoPerifericos {
		// Returns numLinhas*numColunas characters with no line breaks, blank cells as spaces.
		return new String(bufferedText);
	}

	/**
	 * Habilita o uso do display pela aplica&ccedil;&atilde;o, limpando o
	 * display.
	 * 
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */

	public void habilita() throws ExcecaoPerifericos {
		// Enabling also clears the text and resets the cursor to 0,0.
		textArea.setVisible(true);
		limpa();
	}

	/**
	 * M&eacute;todo utilit&aacute;rio para imprimir mensagens no display. A
	 * referida mensagem vai ser impressa na posi&ccedil;&atilde;o atual do
	 * cursor. Se o final da linha for atingido durante a impress&atilde;o de
	 * todo o texto passado, a impress&atilde;o continuar&aacute; na linha
	 * seguinte.
	 * 
	 * @param aText
	 *            <code>String</code> que ser&aacute; impressa no display na
	 *            posi&ccedil;&atilde;o atual do cursor, que informa onde
	 *            dever&aacute; ser impresso o texto.
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void imprime(String aText) throws ExcecaoPerifericos {

		int length = aText.length();
		int total = numColunas * numLinhas;

		if (posAtual > total) {
			return;
		}

		// No scrolling: text past the last cell is dropped. On 2 lines by 20 columns with posAtual
		// 35, a 10-character text writes 5 and leaves posAtual at 40. At posAtual equal to the
		// total, length becomes 0 and nothing is written.
		if (posAtual + length > total) {
			length = total - posAtual;
			aText = aText.substring(0, length);
		}
		// length counts the characters of aText and is used as the number of bytes copied.
		System.arraycopy(StringUtil.asciiToByteArray(aText), 0, bufferedText, posAtual, length);
		posAtual += length;

		atualizaDisplay();
	}

	/**
	 * M&eacute;todo utilit&aacute;rio para simular o comportamento de um
	 * backspace no display, quando este &eacute; solicitado.
	 * 
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void imprimeBackSpace() throws ExcecaoPerifericos {

		if (posAtual > 0) {
			// Because the position is one-dimensional, a backspace at the start of a line moves to
			// the last cell of the line above. At 0 nothing changes, but the display is still
			// redrawn.
			bufferedText[--posAtual] = (byte) ' ';
		}

		atualizaDisplay();

	}

	/**
	 * M&eacute;todo utilit&aacute;rio para imprimir mensagens no display. A
	 * referida mensagem vai ser impressa na posi&ccedil;&atilde;o especificada
	 * pelo primeiro e segundo par&acirc;metros.
	 * 
	 * @param linha
	 *            n&uacute;mero da linha onde o texto dever&aacute; ser
	 *            impresso.
	 * @param coluna
	 *            n&uacute;mero da coluna onde o texto dever&aacute; ser
	 *            impresso.
	 * @param texto
	 *            <code>String</code> que ser&aacute; impressa no display.
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void imprimeEm(int linha, int coluna, String texto) throws ExcecaoPerifericos {

		// An invalid position leaves the cursor where it was, and the text is printed there.
		posicionaCursor(linha, coluna);

		imprime(texto);

	}

	/**
	 * Libera todos os recursos alocados durante a vida do objeto.
	 * 
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void liberaRecursos() throws ExcecaoPerifericos {
		// Nao possui recurso para liberar
	}

	/**
	 * Limpa o display e posiciona o cursor no in&iacute;cio.
	 * 
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void limpa() throws ExcecaoPerifericos {

		posAtual = 0;
		// Resets every cell, not only those written, and the cursor goes back to 0.
		for (int i = 0; i < numLinhas * numColunas; i++) {
			bufferedText[i] = (byte) ' ';
		}
		atualizaDisplay();
	}

	/**
	 * M&eacute;todo utilit&aacute;rio para limpar o display e imprimir
	 * mensagens. A referida mensagem vai ser impressa na
	 * posi&ccedil;&atilde;o atual do cursor. Se o final da linha for atingido
	 * durante a impress&atilde;o de todo o texto passado, a impress&atilde;o
	 * continuar&aacute; na linha seguinte.
	 * 
	 * @param texto
	 *            <code>String</code> que ser&aacute; impressa no display na
	 *            posi&ccedil;&atilde;o atual do cursor, que informa onde
	 *            dever&aacute; ser impresso o texto.
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void limpaEImprime(String texto) throws ExcecaoPerifericos {

		limpa();
		imprime(texto);

	}

	/**
	 * M&eacute;todo utilit&aacute;rio para limpar o display e imprimir
	 * mensagens. A referida mensagem vai ser impressa na posi&ccedil;&atilde;o
	 * especificada pelo primeiro e segundo par&acirc;metros.
	 * 
	 * @param linha
	 *            n&uacute;mero da linha onde o texto dever&aacute; ser
	 *            impresso.
	 * @param coluna
	 *            n&uacute;mero da coluna onde o texto dever&aacute; ser
	 *            impresso.
	 * @param texto
	 *            <code>String</code> que ser&aacute; impressa no display.
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void limpaEImprimeEm(int linha, int coluna, String texto) throws ExcecaoPerifericos {

		limpa();
		// After limpa the cursor is at 0,0, so invalid coordinates print from the top-left corner.
		imprimeEm(linha, coluna, texto);

	}

	/**
	 * M&eacute;todo utilit&aacute;rio para posicionar o cursor na linha e
	 * coluna especificadas. Se a linha ou coluna n&atilde;o forem v&aacute;lidas,
	 * este m&eacute;todo n&atilde;o vai modificar o posicionamento.
	 * 
	 * @param linha
	 *            n&uacute;mero da linha especificada para o posicionamento.
	 * @param coluna
	 *            n&uacute;mero da coluna especificada para o posicionamento.
	 * @exception ExcecaoPerifericos
	 *                exce&ccedil;&atilde;o levantada pelo utilit&aacute;rio em
	 *                caso de erro.
	 */
	public void posicionaCursor(int linha, int coluna) throws ExcecaoPerifericos {

		if (linha >= 0 && linha < numLinhas && coluna >= 0 && coluna < numColunas) {
			this.posAtual = linha * this.numColunas + coluna;
		}

	}

}

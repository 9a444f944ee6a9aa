package com.fensaro.ctfclient.tools.services.exceptions;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;

import java.io.PrintStream;
import java.io.PrintWriter;

/**Sobrecarga de excecoes. */
public class ExcecaoLocal extends ExcecaoApiAc {

	/**
	 * Permite serialização desta ou dos objetos que a contêm como
	 * atributos.
	 */
	private static final long serialVersionUID = 1L;

	/** Exceção original causadora desta. */
	private Throwable excecaoOriginal;

	/**
	 * Cria uma exceção com o código de mensagem.
	 *
	 * @param codigoMensagem
	 *            String
	 */
	public ExcecaoLocal(String codigoMensagem) {
		super(codigoMensagem);
		this.getInformacoesDetalhe();
	}

	/**
	 * Cria uma exceção com o código de mensagem, com parâmetros e com detalhes.
	 *
	 * @param codigoMensagem
	 *            String
	 * @param complemento
	 *            String
	 * @param detalhe
	 *            String
	 */
	public ExcecaoLocal(String codigoMensagem, String complemento, String detalhe) {
		super(codigoMensagem, complemento, detalhe);
		this.getInformacoesDetalhe();
	}

	/**
	 * Cria uma exceção com o código de mensagem, com parâmetros, com detalhes e
	 * com a exceção que iniciou a falha.
	 *
	 * @param codigoMensagem
	 *            String
	 * @param complemento
	 *            String
	 * @param detalhe
	 *            String
	 * @param erro
	 *            Throwable
	 */
	public ExcecaoLocal(String codigoMensagem, String complemento, String detalhe, Throwable erro) {
		super(codigoMensagem, complemento, detalhe);
		// The cause is kept in its own field, not passed to the superclass. printStackTrace prints
		// it after this exception's trace.
		this.setExcecaoOriginal(erro);
		this.getInformacoesDetalhe();
	}

	/**
	 * Cria uma exceção com o código de mensagem e com a exceção que iniciou a
	 * falha.
	 *
	 * @param codigoMensagem
	 *            String
	 * @param t
	 *            Throwable
	 */
	public ExcecaoLocal(String codigoMensagem, Throwable t) {
		super(codigoMensagem);
		this.setExcecaoOriginal(t);
		this.getInformacoesDetalhe();
	}

	/** Retorna o código da mensagem. */
	public String getCodigoMensagem() {
		// Same value as getCodigo.
		return super.getCodigo();
	}

	/** Retorna exceção original causadora da exceção atual. */
	public Throwable getExcecaoOriginal() {
		return excecaoOriginal;
	}

	/** Método principal para efetuar testes de saídas dos dados. */
	public static void main(String[] args) {
		// Prints both traces and then the detail lines, to check the output by hand.
		Throwable t = new Throwable("Any Trowable Exception");
		ExcecaoLocal ex = new ExcecaoLocal("codigo", "complemento", "detalhe", t);
		System.out.println("------------------");
		ex.printStackTrace();
		t.printStackTrace();
		System.out.println("------------------");
		String detalhe[] = ex.getInformacoesDetalhe();
		for (int i = 0; i < detalhe.length; i++) {
			System.out.println(detalhe[i]);
		}
	}

	/**
	 * Imprime detalhe, complemento, a StackTrace desta exceção e a da exceção
	 * original.
	 */
	public void printStackTrace() {
		// Header line: detalhe, then ":" and complemento, each only when non-empty. "d" and "c"
		// give "d:c", and complemento alone gives ":c". The newline is printed even when both are
		// empty.
		if ((this.getDetalhe() != null) && !this.getDetalhe().equals(""))
			System.err.print(this.getDetalhe());
		if ((this.getComplemento() != null) && !this.getComplemento().equals(""))
			System.err.print(":" + this.getComplemento());
		System.err.println();
		super.printStackTrace();
		if (this.getExcecaoOriginal() != null) {
			// The original exception appears as a second, separate trace.
			this.getExcecaoOriginal().printStackTrace();
		}
	}

	/**
	 * Imprime detalhe, complemento, a StackTrace desta exceção e a da exceção
	 * original.
	 *
	 * @param printStream
	 *            java.io.PrintStream
	 */
	public void printStackTrace(PrintStream printStream) {
		// Same layout as printStackTrace(), written to the given stream.
		if ((this.getDetalhe() != null) && !this.getDetalhe().equals(""))
			printStream.print(this.getDetalhe());
		if ((this.getComplemento() != null) && !this.getComplemento().equals(""))
			printStream.print(":" + this.getComplemento());
		printStream.println();
		super.printStackTrace(printStream);
		if (this.getExcecaoOriginal() != null) {
			this.getExcecaoOriginal().printStackTrace(printStream);
		}
	}

	/**
	 * Imprime detalhe, complemento, a StackTrace desta exceção e a da exceção
	 * original.
	 *
	 * @param printWriter
	 *            java.io.PrintWriter
	 */
	public void printStackTrace(PrintWriter printWriter) {
		// Same layout as printStackTrace(), written to the given writer.
		if ((this.getDetalhe() != null) && !this.getDetalhe().equals(""))
			printWriter.print(this.getDetalhe());
		if ((this.getComplemento() != null) && !this.getComplemento().equals(""))
			printWriter.print(":" + this.getComplemento());
		printWriter.println();
		super.printStackTrace(printWriter);
		if (this.getExcecaoOriginal() != null) {
			this.getExcecaoOriginal().printStackTrace(printWriter);
		}
	}

	/**
	 * Adiciona uma exceção original.
	 *
	 * @param ex
	 *            java.lang.Throwable
	 */
	private void setExcecaoOriginal(Throwable ex) {
		excecaoOriginal = ex;
	}
}

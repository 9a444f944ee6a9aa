package com.fensaro.ctfclient.excecoes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Classe que reflete as informacoes de uma execao da <br>
 * API do acquirer. Ela possui algumas informacoes <br>
 * diferentes das Exceptions e Errors tais como: <br><br>
 * - Detalhar melhor o erro; <br>
 * - Armazenar uma pilha separada do erro; <br>
 * - Guardar a excecao que a causou; <br>
 * 
 */
public class ExcecaoApiAc extends Exception {
	//Atributos Tecnicos
	private static final long serialVersionUID = 1L;
	/**
	 * Cached trace lines, filled by the first call to getInformacoesDetalhe and reused afterwards,
	 * so later calls return the trace as first rendered.
	 */
	private String[] stack;
	
	/**
	 * complemento and detalhe start empty so the append methods add to text. If a constructor sets
	 * them to null, appending adds after the text "null".
	 */
	private String complemento = "";
	//Atributos Funcionais
	private String detalhe = "";
	
	/**
	 * Kept apart from the standard Throwable cause, since only msg reaches super. The inherited
	 * printStackTrace therefore does not show it.
	 */
	private Throwable excecao;
	
	/**
	 * Construtor padrao de uma excecao do acquirer
	 * @param msg - codigo interno - mensagem  equivale ao codigo 
	 */
	public ExcecaoApiAc(String msg){
		super(msg);
	}
	/**
	 * excecao _mensagem__complemento_[detalhe]
	 * @param msg
	 * @param complemento
	 * @param detalhe
	 */
	public ExcecaoApiAc(String msg, String complemento, String detalhe) {
		super(msg);
		this.complemento = complemento;
		this.detalhe = detalhe;
	}
	/**
	 * excecao _mensagem__complemento_[detalhe] com o objeto excecao que a causou(Throwable Pai)
	 * @param msg - Codigo do erro interno
	 * @param complemento - Complemento do erro interno
	 * @param detalhe - Detalhe da execao
	 * @param excecaoPai - Outra excecao que a gerou
	 */
	public ExcecaoApiAc(String msg, String complemento, String detalhe, Throwable excecaoPai) {
		super(msg);
		this.complemento = complemento;
		this.detalhe = detalhe;
		this.excecao = excecaoPai;
	}

	/**
	 * Construtor padrao de uma excecao do acquirer<br>
	 * Usa o codigo interno EX01<br>
	 */
	public ExcecaoApiAc(){
		// EX01 becomes the message, and so the code returned by getCodigo.
		this("EX01");
	}
	
	/**
	 * Concatena o conteudo adicional no atributo complemento
	 * @param complemento - mensagem de complemento
	 */
	public void appendComplemento(String complemento) {
		this.complemento += complemento;
	}
	/**
	 * Concatena o conteudo adicional no atributo detalhe
	 * @param detalhe - mensagem de detalhe
	 */
	public void appendDetalhe(String detalhe) {
		this.detalhe += detalhe;
	}
	
	/**
	 * Compara a ExcecaoApi com outro objeto.
	 * Se o o objeto for ExcecaoApi ele verifica tem os mesmos codigos.  
	 * Se for qualquer outro objeto ele retorna false.
	 * @param outro
	 * @return boolean 
	 * @see ExcecaoApiAc#getCodigo() 
	 */
	public boolean equals(Object outro){
		// Equality uses only the code. complemento, detalhe, cause and stack play no part.
		if ( outro instanceof ExcecaoApiAc) {
			ExcecaoApiAc outraExcecao = (ExcecaoApiAc) outro;
			return this.getCodigo().equals(outraExcecao.getCodigo());
		} else {
			return false;
		}
	}

	/**
	 * Retorna o codigo interno da excecao
	 * @return String
	 */
	public String getCodigo() {
		// The code is the plain Throwable message. getMessage is not overridden here, so no detail
		// is appended to it.
		return getMessage();
	}

	/**
	 * Retorna o complemento da mensagem de erro
	 * @return String
	 */
	public String getComplemento() {
		return complemento;
	}

	/**
	 * Retorna o detalhe da mensagem de erro
	 * @return String
	 */
	public String getDetalhe() {
		return detalhe;
	}

	/**
	 * Retorna a pilha completa que gerou o erro
	 * @see ExcecaoApiAc#getStackTraceComoString(Throwable)
	 * @return String[] - Um array de strigs com o conteudo de cada linha da pilha 
	 */
	public String[] getInformacoesDetalhe() {
		// Rendered once and then cached. A subclass that calls this in its constructor fixes the
		// trace at that point.
		if (getStack() == null) {
			setStack( getStackTraceComoString(this) );
		}
		return getStack();
	}
	protected final String[] getStack() {
		return stack;
	}
	
	/**
	 * Devolve a pilha de uma excecao(throwable)
	 * Dividindo cada linha em uma posicao de um array de Strings 
	 * @return String[] - Um array de strigs com o conteudo de cada linha da pilha 
	 */
	public static final String[] getStackTraceComoString(Throwable e){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter printWriter = new PrintWriter(baos);
		e.printStackTrace(printWriter);
		printWriter.close();
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		InputStreamReader reader = new InputStreamReader(bais);
		LineNumberReader numberReader = new LineNumberReader(reader);
		ArrayList strings = new ArrayList();
		try {
			String line;
			line = numberReader.readLine();
			while (line != null) {
				strings.add(line);
				line = numberReader.readLine();
			}
		} catch (IOException olhaAhi) {

		}
		return (String[]) strings.toArray(new String[strings.size()]);
	}
	/**
	 * Retorna a excecao (throwable) que foi a causa desta excecao
	 * @return Throwable - excecao que foi a causa deste erro
	 */
	public Throwable getExcecao() {
		return excecao;
	}

	protected final void setStack(String[] stack) {
		this.stack = stack;
	}

	/**
	 * Programa de teste da excecao 
	 * @param args - parametros de execucao do programa
	 */
	public static void main(String[] args) {

	}
	

}

package com.fensaro.ctfclient.excecoes;

import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Wraps an ExcecaoLocal, keeping it for printing alongside this exception's own code and trace.
 */
public class ExcecaoNaoLocal extends ExcecaoApiAc {
	/**
	 * Identificador padrao da classe
	 */
	private static final long serialVersionUID = 1L;
	
	private ExcecaoLocal excecaoOriginal;
	
	/**
	 * Construtor pela ExcecaoLocal que a causou, usando o codigo dela
	 * @param local - excecao original que vai fazer parte da identidade desta excecao 
	 */
	public ExcecaoNaoLocal(ExcecaoLocal local){
		// Reuses the wrapped exception's code, so getCodigo returns the same value as
		// local.getCodigo(). A null local fails here.
		super(local.getCodigo());
		
		//guarda a excecao original
		excecaoOriginal = local;
		//getInformacoesDetalhe fixa a pilha desta excecao
		getInformacoesDetalhe();
	}

	/**
	 * Construtor pela ExcecaoLocal que a causou com um codigo interno
	 * @param local - excecao original que vai fazer parte da identidade desta excecao 
	 * @param codigoInterno - codigo interno
	 */
	public ExcecaoNaoLocal(ExcecaoLocal local,String codigoInterno){
		// Here the code comes from the argument. local is only stored, and the print methods skip
		// it when null.
		super(codigoInterno);
		excecaoOriginal = local;
		getInformacoesDetalhe();
	}
	
	/**
	 * Construtor pela ExcecaoLocal que a causou com _mensagem__complemento_[detalhe]
	 * @param local - excecao original que vai fazer parte da identidade desta excecao
	 * @param codigoInterno - codigo interno
	 * @param complemento - Complemento do erro interno
	 * @param detalhe - Detalhe da execao
	 */
	public ExcecaoNaoLocal(ExcecaoLocal local,String codigoInterno,String complemento,String detalhe){
		super(codigoInterno,complemento,detalhe);
		excecaoOriginal = local;
		getInformacoesDetalhe();
	}
	
	
	/**
	 * Get do codigoInterno
	 * @return {String}
	 */
	public String getCodigoInterno(){
		// Same value as getCodigo, since both return the message.
		return getMessage();
	}
	/**
	 * Retorna a exceco original
	 * @return {ExcecaoLocal}
	 */
	public ExcecaoLocal getExcecaoOriginal(){
		return excecaoOriginal;
	}
	
	
	/**
	 * Metodo principal para teste da classe
	 * @param args - parametros
	 */
	public static void main(String[] args){
		String[] conteudo;
		Throwable any = new Throwable("Any Trowable Exception");
		ExcecaoLocal excLocal = new ExcecaoLocal("LocalException", any);
		ExcecaoNaoLocal exc = new ExcecaoNaoLocal(excLocal,"codigoInterno","complemento","detalhe");
		conteudo = exc.getInformacoesDetalhe();
		
		System.out.println("-----------------");
		exc.printStackTrace();
		excLocal.printStackTrace();
		any.printStackTrace();
		System.out.println("-----------------");
		//imprime o conteudo na tela.
		for(int i =0; i < conteudo.length; i++){
			System.out.println(conteudo[i]);
		}
	}
	
	/**
	 * Sobreescrita do metodo originario para atender as necessidades de impressao padronizadas da excecao.
	 * Imprime a excecao no padrao detalhe:complemento,depois a pilha de execucao da excecao atual e depois a pilha
	 * da excecao que a causou
	 */
	public void printStackTrace(){
		// The header is the detail, then ":" and the complement, each only when non-empty. For
		// example "detalhe:complemento", or ":complemento" when the detail is empty. With both
		// empty, only a line break is printed.
		if(getDetalhe() != null && !getDetalhe().equals(""))
			System.err.print(getDetalhe());
		if(getComplemento() != null && !getComplemento().equals(""))
			System.err.print(":" + getComplemento());
		System.err.println("");
		super.printStackTrace();
		if(getExcecaoOriginal() != null)
			getExcecaoOriginal().printStackTrace();
	}
	
	/**
	 * Sobreescrita do metodo originario para atender as necessidades de impressao padronizadas da excecao.
	 * Imprime a excecao no padrao detalhe:complemento,depois a pilha de execucao da excecao atual e depois a pilha
	 * da excecao que a causou
	 */
	public void printStackTrace(PrintStream s){
		// Same header rule as the no-argument form, written to the given stream.
		if(getDetalhe() != null && !getDetalhe().equals(""))
			s.print(getDetalhe());
		if(getComplemento() != null && !getComplemento().equals(""))
			s.print(":" + getComplemento());
		s.println("");
		// This exception's trace follows the header, then the wrapped exception's output on the
		// same stream.
		super.printStackTrace(s);
		if(getExcecaoOriginal() != null)
			getExcecaoOriginal().printStackTrace(s);
	}
	
	/**
	 * Sobreescrita do metodo originario para atender as necessidades de impressao padronizadas da excecao.
	 * Imprime a excecao no padrao detalhe:complemento,depois a pilha de execucao da excecao atual e depois a pilha
	 * da excecao que a causou
	 */
	public void printStackTrace(PrintWriter s){
		// Same header rule as the no-argument form, written to the given writer.
		if(getDetalhe() != null && !getDetalhe().equals(""))
			s.print(getDetalhe());
		if(getComplemento() != null && !getComplemento().equals(""))
			s.print(":" + getComplemento());
		s.println("");
		super.printStackTrace(s);
		if(getExcecaoOriginal() != null)
			getExcecaoOriginal().printStackTrace(s);
	}
}

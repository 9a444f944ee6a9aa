package com.fensaro.ctfclient.excecoes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Classe que reflete as informacoes de um erro da API do TEF
 * 
 */
public class ErroApiTef extends Error {
	private static final long serialVersionUID = 1L;
	private String detalhe;
	/**
	 * @param msg
	 */
	public ErroApiTef(String msg) {
		super(msg);
		// The one-argument form leaves the detail empty rather than null. getMessage still appends
		// the separator, and getInformacoesDetalhe returns only the trace.
		detalhe = "";
	}

	public ErroApiTef(String msg, String detalhe) {
		super(msg);
		this.detalhe = detalhe;
	}

	/**
	 * Retorna o detalhe que gerou o erro 
	 * @return String
	 */
	public String getDetalheErro(){
		return detalhe;
	}
	/**
	 * Retorna as informacoes detalhadas do erro
	 * @return String[] Array de strigs com as informacoes
	 */
	public String[] getInformacoesDetalhe(){
		// A null or empty detail gives just the trace lines. Otherwise the detail goes first, so a
		// 12-line trace becomes a 13-element array with the detail at index 0.
		if (detalhe == null || detalhe.equals("")){
			return getStackTraceComoString(this);
		} else {
			String[] trace = getStackTraceComoString(this);
			String[] novoRetorno = new String[ trace.length + 1 ]; // aumenta uma posicao
			novoRetorno[0] = detalhe;
			System.arraycopy(trace, 0, novoRetorno, 1, trace.length);
			return novoRetorno;
		}
	}

	/**
	 * Retorna a mensagem de erro montada com a mensagem do detalhe e o codigo do erro
	 * @return String
	 */
	public String getMessage() {
		// The first printed trace line is built from getMessage, so it also shows the detail after
		// the separator.
		return super.getMessage() + " -  " + detalhe;
	}
	
	/**
	 * Splits the printStackTrace output into lines. Closing the writer flushes it, so the byte
	 * array is complete before it is read. An IOException from the in-memory read keeps the lines
	 * read so far.
	 */
	final String[] getStackTraceComoString(Throwable throwable) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter printWriter = new PrintWriter(baos);
		throwable.printStackTrace(printWriter);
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
		} catch (IOException e) {

		}
		return (String[]) strings.toArray(new String[strings.size()]);
	}
	/**
	 * Metodo de testes
	 * @param args
	 */
	public static void main(String[] args) {
		ErroApiTef e = new ErroApiTef("texto do erro");
		String[] msg = e.getInformacoesDetalhe();
		for (int i = 0; i < msg.length; i++) {
			System.out.println(msg[i]);
		}
	}
}

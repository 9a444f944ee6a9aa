package com.fensaro.ctfclient.apitef.model;

/**
 * One prompt for positive confirmation, with accepted input length limits and a masking flag.
 */
public class ConfirmacaoPositiva{

	private String idPrompt;

	private String prompt;

	/**
	 * Quantidade minimo de caracteres que ele aceita
	 */
	private int tamanhoMinimo;

	/**
	 * Quantidade maximo de caracteres que ele aceita
	 */
	private int tamanhoMaximo;

	/**
	 * Indicar se o digitado devera ser mascarado ou exibido
	 */
	private boolean mascarado;

	/**
	 * Leaves both lengths at 0 and mascarado false.
	 */
	public ConfirmacaoPositiva() {}

	/**
	 * Construtor para apenas um total de caracteres
	 *
	 * tamanho usado como minimo e maximo
	 *
	 * @param idPrompt
	 * @param prompt
	 * @param tamanho
	 * @param mascarado
	 */
	public ConfirmacaoPositiva (String idPrompt, String prompt, int tamanho, boolean mascarado){
		this.idPrompt = idPrompt;
		this.prompt = prompt;
		// A single size makes the input fixed-length, because minimum and maximum are equal.
		this.tamanhoMinimo = tamanho;
		this.tamanhoMaximo = tamanho;
		this.mascarado = mascarado;
	}

	/**
	 * Sizes are stored as given. Nothing checks that the minimum does not exceed the maximum.
	 */
	public ConfirmacaoPositiva (String idPrompt, String prompt, int tamanhoMinimo, int tamanhoMaximo, boolean mascarado){
		this.idPrompt = idPrompt;
		this.prompt = prompt;
		this.tamanhoMinimo = tamanhoMinimo;
		this.tamanhoMaximo = tamanhoMaximo;
		this.mascarado = mascarado;
	}

	public String getIdPrompt() {
		return idPrompt;
	}

	public void setIdPrompt(String idPrompt) {
		this.idPrompt = idPrompt;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public int getTamanhoMinimo() {
		return tamanhoMinimo;
	}

	public void setTamanhoMinimo(int tamanhoMinimo) {
		this.tamanhoMinimo = tamanhoMinimo;
	}

	public int getTamanhoMaximo() {
		return tamanhoMaximo;
	}

	public void setTamanhoMaximo(int tamanhoMaximo) {
		this.tamanhoMaximo = tamanhoMaximo;
	}

	public boolean isMascarado() {
		return mascarado;
	}

	public void setMascarado(boolean mascarado) {
		this.mascarado = mascarado;
	}
}

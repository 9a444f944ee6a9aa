package com.fensaro.ctfclient.tools.devices;

/**
 * Fornece métodos específicos para manipulação de displays.
 * 
 * 
 */
public interface Display {

	/**
	 * Obtém o texto atual do display.
	 * 
	 * @return Texto atual do display, representado simplesmente como um String,
	 *         sem caracteres de controle.
	 * @throws ExcecaoPerifericos
	 *             Caso ocorra uma falha na leitura do texto do display, ou o
	 *             dispositivo esteja desabilitado.
	 */
	String getTexto() throws ExcecaoPerifericos;

	/**
	 * Obtém o número de colunas do display.
	 * 
	 * @return Número de colunas.
	 */
	int getNumColunas();

	/**
	 * Obtém número de linhas do display.
	 * 
	 * @return Número de linhas.
	 */
	int getNumLinhas();

	/**
	 * Obtém a linha atual (aquela onde está o cursor).
	 * 
	 * @return Linha atual no display.
	 */
	int getLinhaAtual();

	/**
	 * Obtém a coluna atual (aquela onde as mensagens serão impressas caso o
	 * método {@link #imprime(String)} seja executado).
	 * 
	 * @return Coluna atual de impressão no display.
	 */
	int getColunaAtual();

	/**
	 * Posiciona o cursor de mensagens no display.
	 * 
	 * @param linha
	 *            Linha da posição do cursor.
	 * @param coluna
	 *            Coluna da posição do cursor.
	 * @throws ExcecaoPerifericos
	 */
	void posicionaCursor(int linha, int coluna) throws ExcecaoPerifericos;

	/**
	 * Imprime uma mensagem na linha e coluna atuais do display (obtidas por
	 * {@link #getColunaAtual()} e {@link #getLinhaAtual()}).
	 * 
	 * @param mensagem
	 *            Mensagem a ser impressa na linha e coluna atuais.
	 * 
	 * @throws ExcecaoPerifericos
	 *             Caso ocorra uma erro na escrita da mensagem no display.
	 */
	void imprime(String mensagem) throws ExcecaoPerifericos;

	/**
	 * Imprime a mensagem especificada exatamente na linha e coluna indicadas do
	 * display.
	 * 
	 * @param linha
	 *            Linha onde a mensagem deve ser impressa.
	 * @param coluna
	 *            Coluna onde a mensagem deve ser impressa.
	 * @param mensagem
	 *            Mensagem a ser impressa.
	 * 
	 * @throws ExcecaoPerifericos
	 *             Caso ocorra algum erro na escrita da mensagem no display.
	 */
	void imprimeEm(int linha, int coluna, String mensagem) throws ExcecaoPerifericos;

	/**
	 * Imprime um backspace na linha e coluna atuais do display. Este método
	 * desloca a coluna atual para esquerda e imprime um caractere espaço em
	 * branco para simular o efeito backspace.
	 * 
	 * @throws ExcecaoPerifericos
	 *             Caso ocorra uma erro na escrita.
	 */
	void imprimeBackSpace() throws ExcecaoPerifericos;

	/**
	 * Limpa todo o conteúdo do display e imprime a mensagem especificada a
	 * partir da posição [0,0].
	 * 
	 * @param mensagem
	 *            Mensagem a ser impressa.
	 * @throws ExcecaoPerifericos
	 *             Caso ocorra uma erro na escrita da mensagem no display.
	 */
	void limpaEImprime(String mensagem) throws ExcecaoPerifericos;

	/**
	 * Limpa todo o conteúdo do display e imprime a mensagem especificada na
	 * linha e coluna especificadas.
	 * 
	 * @param linha
	 *            Linha onde a mensagem deve ser impressa.
	 * @param coluna
	 *            Coluna onde a mensagem deve ser impressa.
	 * @param mensagem
	 *            Mensagem a ser escrita no display.
	 * @throws ExcecaoPerifericos
	 *             Caso ocorra uma erro na escrita da mensagem no display.
	 */
	void limpaEImprimeEm(int linha, int coluna, String mensagem) throws ExcecaoPerifericos;

	/**
	 * Limpa todo o conteúdo do display.
	 * 
	 * @throws ExcecaoPerifericos
	 *             Caso o dispositivo esteja desabilitado ou ocorrar algum erro
	 *             na limpeza do vídeo.
	 */
	void limpa() throws ExcecaoPerifericos;

	/**
	 * Desabilita o display
	 * 
	 * @throws ExcecaoPerifericos
	 */
	void desabilita() throws ExcecaoPerifericos;

	/**
	 * Libera recursos do display
	 * 
	 * @throws ExcecaoPerifericos
	 */
	void liberaRecursos() throws ExcecaoPerifericos;

	/**
	 * Habilita o display
	 * 
	 * @throws ExcecaoPerifericos
	 */
	void habilita() throws ExcecaoPerifericos;

}

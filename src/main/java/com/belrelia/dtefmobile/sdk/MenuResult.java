package com.belrelia.dtefmobile.sdk;

/**
 * Interface para execução de transações que envolvam menu de opções
 */
public interface MenuResult {

    /**
     * Método de retorno quando o usuário selecionar um dos itens contidos no menu exibido
     * @param item item selecionado no menu
     */
    void success(MenuItem item);

    /**
     * Método de retorno quando o usuário realizar a ação de voltar pra última etapa no menu
     */
    void returnLastStep();

    /**
     * Método de retorno quando o usuário realizar a ação de cancelar o menu
     */
    void canceled();
}

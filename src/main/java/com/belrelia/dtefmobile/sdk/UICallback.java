package com.belrelia.dtefmobile.sdk;

import java.util.List;

/**
 * Implemented by the host app to show screens and gather operator input. Each answer goes back
 * through the given callback.
 */
public interface UICallback {
    
    /**
     * @param labelTop Mensagem de cabeçalho.
     * @param options  Opções disponíveis.
     * @param timeout  Tempo máximo.
     * @param callback Recebe a opção escolhida.
     */
    void onShowMenu(String labelTop, List<MenuItem> options, int timeout, MenuResult callback);
    
    /**
     * Método chamado para realizar um beep na aplicação.
     */
    void onBeep();
    
    /**
     * @param locaInputModel Dados do campo de entrada.
     * @param callback       Recebe o resultado.
     */
    void onInput(InputModel locaInputModel, Result callback);
    
    /**
     * @param showInput     Se a entrada deve aparecer na tela.
     * @param labelInput    Label do campo de entrada.
     * @param maskInput     Mascara do campo de entrada.
     * @param contentInput  Conteúdo a ser exibido
     * @param stopOnlyEnter Se a operação terminará pressionando ENTER ou qualquer tecla.
     * @param callback      Recebe o resultado.
     */
    void onMaskInput(boolean showInput, String labelInput, String maskInput, String contentInput, boolean stopOnlyEnter, Result callback);
    
    /**
     * Método para mostrar informação ao operador.
     *
     * @param message Mensagem a ser exibida.
     */
    void onShowMessage(String message);
    
    /**
     * Método utilizado para solicitar uma confirmação do operador.
     *
     * @param question Pergunta a ser exibida.
     * @param callback Recebe a resposta do operador.
     */
    void requestConfirmation(String question, Result callback);
    
    /**
     * Método utilizado para apresentar um erro ao operador.
     *
     * @param message Mensagem de erro.
     */
    void onShowError(String message);
    
    /**
     * Método utilizado para apresentar um alerta ao operador.
     *
     * @param message Mensagem a ser exibida.
     */
    void onShowAlert(String message);
    
    /**
     * Método utilizado para resetar os dados de uma mensagem visual apresentada ao operador.
     */
    void onClean();
    
    /**
     * Informa se a operação foi cancelada.
     *
     * @return Status de cancelamento.
     */
    int getCanceledStatus();
    
    /**
     * Atualiza a indicação de que a operação foi cancelada.
     *
     * @param out true se o operador cancelou.
     * @return Status de cancelamento.
     */
    int setCanceled(boolean out);
    
    /**
     * Método para o dev atualizar a informação da página do autoatendimento.
     * <p>
     * Página atual que está consumindo.
     *
     * @param pageCode Código da página.
     * @param page     Página.
     */
    default void setCurrentTransactionInfo(int pageCode, String page) {
    
    }
    
    /**
     * @return Caso o app não utilize, deverá retornar false.
     */
    default boolean initRenvaFenService() {
        // The default false tells the caller the app does not use this service.
        return false;
    }
    
    /**
     * Mostrar tela de consumidor.
     *
     * @param cpfConsumer Cpf do consumidor
     */
    default void onShowConsumer(String cpfConsumer) {
    
    }
    
    /**
     * Exibe tela pra leitura de QRCode.
     *
     * @param message mensagem a ser exibida.
     */
    default void onShowQRCode(String message, String urlTransaction, List<Tag> tags) {
    
    }
    
    /**
     * Função recupera dados de entrada necessário para operação.
     *
     * @param containerID ID do container para qual esta função está sendo chamada.
     */
    default String onDataEntry(int containerID) {
        // The default supplies an empty string when the app has no input for the container.
        return "";
    }
    
    /**
     * Verifica se as mensagens de erro serão apresentadas em View ou Dialog.
     *
     * @return <b>true</b> - Será exibida uma View. <br>
     * <b>false</b> - Será exibido um Dialog. <br>
     */
    default boolean isMessageErrorView() {
        // The default true shows errors in a View rather than a Dialog.
        return true;
    }
}

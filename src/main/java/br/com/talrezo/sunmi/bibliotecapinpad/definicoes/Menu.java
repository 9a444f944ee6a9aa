package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Classe utilizada para a configuração do menu de opções.
 */
public class Menu {

    /**
     * Nothing is set at construction. Each field keeps its default until its informa method is
     * called, and no setter validates its argument.
     */
    private String tituloMenu;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list afterwards show
     * through obtemOpcoesMenu.
     */
    private List<String> opcoesMenu;
    /**
     * Seconds, per the accessor docs. No range check is applied, so zero or a negative value is
     * stored as given.
     */
    private int timeout;
    private MenuCallback menuCallback;

    /**
     * Obtém o título do menu.
     *
     * @return Retorna o título do menu.
     */
    @Nullable
    public String obtemTituloMenu() {
        return tituloMenu;
    }

    /**
     * Define o título do menu.
     *
     * @param tituloMenu Representa o título do menu.
     */
    public void informaTituloMenu(String tituloMenu) {
        this.tituloMenu = tituloMenu;
    }

    /**
     * Obtém as opções do menu.
     *
     * @return Retorna as opções do menu.
     */
    @NonNull
    public List<String> obtemOpcoesMenu() {
        return opcoesMenu;
    }

    /**
     * Define as opções do menu.
     *
     * @param opcoesMenu Representa as opções do menu a serem exibidas.
     */
    public void informaOpcoesMenu(List<String> opcoesMenu) {
        this.opcoesMenu = opcoesMenu;
    }

    /**
     * Obtém o tempo hábil em segundos para a exibição do menu.
     *
     * @return Retorna o tempo hábil em segundos para a exibição do menu.
     */
    public int obtemTimeout() {
        return timeout;
    }

    /**
     * Define o tempo hábil em segundos para a exibição do menu.
     *
     * @param timeout Representa o tempo hábil em segundos para a exibição do menu.
     */
    public void informaTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Obtém a interface de callback para o retorno de erros ou eventos do comando ao utilizador da
     * biblioteca.
     *
     * @return Retorna a interface de callback para o retorno de erros ou eventos do comando ao
     * utilizador da biblioteca.
     */
    @NonNull
    public MenuCallback obtemMenuCallback() {
        return menuCallback;
    }

    /**
     * Define a interface de callback para o retorno de erros ou eventos do comando ao utilizador da
     * biblioteca.
     *
     * @param menuCallback Representa a interface de callback para o retorno de erros ou eventos do
     *                     comando ao utilizador da biblioteca.
     */
    public void informaMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    /**
     * Interface para callback do menu.
     */
    public interface MenuCallback {

        /**
         * Método de retorno da opção de menu selecionada ao utilizador da biblioteca.
         *
         * @param opcaoSelecionada Representa a opção do menu exibido selecionada.
         */
        void informaOpcaoSelecionada(int opcaoSelecionada);

    }
}

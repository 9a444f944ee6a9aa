package com.fensaro.ctfclient.operacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc.TipoCampo;
import com.fensaro.ctfclient.tools.devices.ConfiguracaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Display;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.ILeitorCartaoHandler;
import com.fensaro.ctfclient.tools.devices.LeitorDocumento;
import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.Scanner;
import com.fensaro.ctfclient.tools.devices.Teclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Abstract base for peripheral input. Every public capturaDado overload is synchronized and only
 * fills in defaults before calling the single protected twelve-argument capturaDado, so subclasses
 * implement that one method.
 */
public abstract class ControladorPerifericosHandler {
    
    /**
     * The logger is created under the Periferico class rather than this one, so these messages
     * appear in Periferico's log category.
     */
    private static final Logger logger = LogManager.getLogger(Periferico.class);

    public ControladorPerifericosHandler(){
        
    }
    
    /**
     * The arguments are only received here and never stored. A subclass that needs them must keep
     * them itself.
     */
    public ControladorPerifericosHandler(ControladorPerifericos ctfPerifericos, ConfiguracaoPerifericos configPerifericos, boolean terminalInterno) throws ExcecaoNaoLocal{
        logger.info("Instanciando controlador de perifericos...");
    }

    /**
     * Realiza a entrada de dados no periferico
     * 
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     * @return retorno podendo ser a tecla pressiona, o dado digitado ou um
     *         erro, caso ocorra
     * @throws excecaoNaoLocal 
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo) throws ExcecaoNaoLocal {
        // These are the defaults shared by most overloads: tam -1, numErros 1, tags ENTRA/VOLTA,
        // posicao 0, validaTecla true, obrigatorio true, valor "", not masked, valoresPermitidos
        // {1} and echo on.
        return this.capturaDado(layoutAtual, tipoCampo, -1, 1, new String[] {
                "ENTRA", "VOLTA" }, 0, true, true, "", false, new long[] { 1 },false);
    }

    /**
     * Realiza a entrada de dados no periferico
     * 
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     * @param valor
     *            Valor inicial sugerido ao usuário
     * @return retorno podendo ser a tecla pressiona, o dado digitado ou um
     *         erro, caso ocorra
     * @throws excecaoNaoLocal 
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, String valor) throws ExcecaoNaoLocal {
        // This is the same as the two-argument form, except that valor is passed through as the
        // initial value.
        return this.capturaDado(layoutAtual, tipoCampo, -1, 1, new String[] {
                "ENTRA", "VOLTA" }, 0, true, true, valor, false, new long[] { 1 },false);
    }

    /**
     * Realiza a entrada de dados no periferico.
     * 
     * @param layoutAtual
     *            interface visual personalizada do periferico.
     * @param modoMascarado
     *            Modo de entrada de leitura (SIM - Mascarado, NAO - Aberto).
     * @return EventoPerifericoEntrada
     * @throws excecaoNaoLocal 
     * 
     * @see EventoDispositivoEntrada
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, boolean modoMascarado, TipoCampo tipoCampo) throws ExcecaoNaoLocal {
        // The order of the parameters matters here. (layout, boolean, tipoCampo) sets
        // modoMascarado, while (layout, tipoCampo, boolean) sets obrigatorio, so swapping the
        // arguments silently changes their meaning.
        return this.capturaDado(layoutAtual, tipoCampo, -1, 1, new String[] {
                "ENTRA", "VOLTA" }, 0, true, true, "", modoMascarado, new long[] { 1 },false);
    }
    
    /**
     * Realiza a entrada de dados no periferico
     * 
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     * @param tamanho
     *            tamanho exato do campo a ser digitado
     * @return retorno podendo ser a tecla pressiona, o dado digitado ou um
     *         erro, caso ocorra
     * @throws excecaoNaoLocal 
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, int tamanho) throws ExcecaoNaoLocal {
        // This is the only overload that passes a size other than -1 in the tam slot.
        return this.capturaDado(layoutAtual, tipoCampo, tamanho, 1, new String[] {
                "ENTRA", "VOLTA" }, 0, true, true, "", false, new long[] { 1 },false);
    }

    /**
     * Realiza a entrada de dados no periferico
     * 
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     * @param valor
     *            Valor inicial sugerido ao usuário
     * @param obrigatorio
     *            se o campo é obrigatório ou não
     * @return retorno podendo ser a tecla pressiona, o dado digitado ou um
     *         erro, caso ocorra
     * @throws excecaoNaoLocal 
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, String valor, boolean obrigatorio) throws ExcecaoNaoLocal {
        // Both obrigatorio and the initial valor come from the caller. Everything else uses the
        // defaults.
        return this.capturaDado(layoutAtual, tipoCampo, -1, 1, new String[] {
                "ENTRA", "VOLTA" }, 0, true, obrigatorio, valor, false, new long[] { 1 },false);
    }

    /**
     * Realiza a entrada de dados no periferico
     * 
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     * @param obrigatorio
     *            Define se o dado é obrigatório ou não
     * @return retorno podendo ser a tecla pressiona, o dado digitado ou um
     *         erro, caso ocorra
     * @throws excecaoNaoLocal 
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, boolean obrigatorio)
            throws ExcecaoNaoLocal {
        return this.capturaDado(layoutAtual, tipoCampo, -1, 1, new String[] {
                "ENTRA", "VOLTA" }, 0, true, obrigatorio, "", false, new long[] { 1 },false);
    }

    /**
     * Realiza a entrada de dados no periferico
     * 
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     * @param obrigatorio
     *            Define se o dado é obrigatório ou não
     * @param semEco
     *            Define se ecoará ou nao caracteres digitados no display
     * @return retorno podendo ser a tecla pressiona, o dado digitado ou um
     *         erro, caso ocorra
     * @throws excecaoNaoLocal 
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, boolean obrigatorio, boolean semEco)
            throws ExcecaoNaoLocal {
        // semEco is passed in the last slot. The other overloads always pass false there.
        return this.capturaDado(layoutAtual, tipoCampo, -1, 1, new String[] {
                "ENTRA", "VOLTA" }, 0, true, obrigatorio, "", false, new long[] { 1 },semEco);
    }

    /**
     * Realiza a entrada de dados no periferico
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, int numErros,
            boolean obrigatorio, boolean semEco) throws ExcecaoNaoLocal {
        // The caller's numErros replaces the default of 1.
        return this.capturaDado(layoutAtual, tipoCampo, -1, numErros, new String[] {
                "ENTRA", "VOLTA" }, 0, true, obrigatorio, "", false, new long[] { 1 },semEco);
    }

    /**
     * Realiza a entrada de dados no periferico
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     * @return retorno podendo ser a tecla pressiona, o dado digitado ou um
     *         erro, caso ocorra
     * @throws excecaoNaoLocal 
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, int numErros,
            boolean validaTecla, int mascara, boolean escuta)
            throws ExcecaoNaoLocal {
        // mascara is passed as posicao, and escuta is passed as obrigatorio. Here escuta fills a
        // different slot than in the overload at the end of this group.
        return this.capturaDado(layoutAtual, tipoCampo, -1, numErros, new String[] {
                "ENTRA", "VOLTA" }, mascara, validaTecla, escuta, "", false, new long[] { 1 },false);
    }
    /**
     * Realization the data input in peripheral
     * 
     * @param layoutAtual
     *            layoutDisplay of device.
     * @param tipoCampo
     *             TipoCaso Campo what will be typing.
     * @return EventoDispositivoEntrada
     * @throws excecaoNaoLocal 
     * 
     * @see EventoDispositivoEntrada
     */   
    
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, int numErros,
            boolean validaTecla, int mascara, boolean escuta, String valor) throws ExcecaoNaoLocal {        
        // This uses the same slot mapping as the overload above, with valor added as the initial
        // value.
        return this.capturaDado(layoutAtual, tipoCampo, -1, numErros, new String[] {
                "ENTRA", "VOLTA" }, mascara, validaTecla, escuta, valor, false, new long[] { 1 },false);
    }

    /**
     * Realiza a entrada de dados no periferico
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     * @return retorno podendo ser a tecla pressiona, o dado digitado ou um
     *         erro, caso ocorra
     * @throws excecaoNaoLocal 
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo,
            boolean validaTecla, int mascara, boolean escuta) throws ExcecaoNaoLocal {
        // This uses the same mapping as the numErros overloads, with numErros fixed at 1.
        return this.capturaDado(layoutAtual, tipoCampo, -1, 1, new String[] {
                "ENTRA", "VOLTA" }, mascara, validaTecla, escuta, "", false, new long[] { 1 },false);
    }

    /**
     * Realiza a entrada de dados no periferico
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     * @param obrigatorio
     *            nao permite ficar o campo em branco
     * @param tam
     *            valores permitidos para o campo digitado
     * @return retorno podendo ser a tecla pressiona, o dado digitado ou um
     *         erro, caso ocorra
     * @throws excecaoNaoLocal 
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, boolean obrigatorio, long[] tam) throws ExcecaoNaoLocal {
        // The caller's tam array is passed as valoresPermitidos, not as the size, which stays -1.
        // The array is passed on as given.
        return this.capturaDado(layoutAtual, tipoCampo, -1, 1, new String[] {
                "ENTRA", "VOLTA" }, 0, true, obrigatorio, "", false, tam,false);
    }

    /**
     * Realiza a entrada de dados no periferico
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     * @param valor
     *            valor a ser preenchido automaticamente no campo digitado
     * @param tam
     *            sempre 3 posicoes um array para cada tipo de valor, [0] =
     *            TAG1 [1]TAG2 [2] TAG3
     * @return retorno podendo ser a tecla pressiona, o dado digitado ou um
     *         erro, caso ocorra
     * @throws excecaoNaoLocal 
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, boolean obrigatorio, String valor, long[] tam) throws ExcecaoNaoLocal {
        // The caller's tam array goes into valoresPermitidos as given, and valor is the prefilled
        // value.
        return this.capturaDado(layoutAtual, tipoCampo, -1, 1, new String[] {
                "ENTRA", "VOLTA" }, 0, true, obrigatorio, valor, false, tam,false);
    }

    /**
     * Realiza a entrada de dados no periferico
     * 
     * @param layoutAtual
     *            interface visual personalizada do display
     * @param tipoCampo
     *            tipo do campo a ser digitado, pois dependendo do tipo a forma
     *            de digitar o dado e diferente (texto, numero, data, valor...)
     * @param obrigatorio
     *            nao permite ficar o campo em branco
     * @param valor
     *            valor a ser colocado inicialmente no campo digitado
     * @param posicao
     *            usado para colocar marcas no valor inserido, por exemplo, caso
     *            queira inserir mais pontos no final do valor, para
     *            representar outra moeda, ex: 1,00 seria 1.000.000,00. o
     *            representara quantos digitos serao necessarios antes de
     *            iniciar a colocacao das casas decimais.
     * @return retorno podendo ser a tecla pressiona, o dado digitado ou um
     *         erro, caso ocorra
     * @throws excecaoNaoLocal 
     */
    public synchronized EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, boolean obrigatorio, int posicao, boolean escuta, String valor) throws ExcecaoNaoLocal {
        // posicao goes into the posicao slot and escuta goes into the validaTecla slot. Compare
        // the mascara/escuta overloads, where escuta fills obrigatorio.
        return this.capturaDado(layoutAtual, tipoCampo, -1, 1, new String[] {
                "ENTRA", "VOLTA" }, posicao, escuta, obrigatorio, valor, false, new long[] { 1 },false);
    }

    /* Metodos abstratos */
    public abstract EventoDispositivoEntrada confirmaDado(
            LayoutDisplay layoutAtual) throws ExcecaoNaoLocal;

    /**
     * This is the core that every public overload calls, and its declaration is not synchronized.
     * The lock is held only when it is reached through a public overload; direct calls from a
     * subclass run without it.
     */
    protected abstract EventoDispositivoEntrada capturaDado(
            LayoutDisplay layoutAtual, TipoCampo tipoCampo, int tam,
            int numErros, String[] tag, int posicao, boolean validaTecla,
            boolean obrigatorio, String valor, boolean modoMascarado,
            long[] valoresPermitidos, boolean semEco) throws ExcecaoNaoLocal;

    public abstract EventoDispositivoEntrada capturaPOSTef(
            LayoutDisplay layoutPOSTef) throws ExcecaoNaoLocal;

    public abstract Scanner getScanner() throws ExcecaoPerifericos;

    public abstract int imprimeDisplay(LayoutDisplay layoutAtual)
            throws ExcecaoNaoLocal;

    public abstract void imprimeComDelayNaoBlocante(LayoutDisplay layout)
            throws ExcecaoNaoLocal;

    public abstract LayoutDisplay getUltimoDisplay();

    public abstract int exibeMenuCancelamento() throws ExcecaoNaoLocal;

    public abstract EventoTeclado imprimeMenu(LayoutMenu layoutAtual,
            String[] tags, TipoCampo tipoCampo) throws ExcecaoNaoLocal;

    public abstract ILeitorCartaoHandler getLeitorCartao()
            throws ExcecaoPerifericos;

    public abstract PinEMV getPin() throws ExcecaoPerifericos;

    public abstract void liberarRecursos() throws ExcecaoPerifericos;

    public abstract void liberarRecursosPinCartao() throws ExcecaoPerifericos;

    public abstract boolean perifericoCarregado(String dispositivo);

    public abstract LeitorDocumento getLeitorDocumento()
            throws ExcecaoPerifericos;

    protected abstract Display getDisplay() throws ExcecaoPerifericos;

    protected abstract Teclado getTeclado() throws ExcecaoPerifericos;

    public abstract void eventoPOSTef(EventoDispositivoEntrada eventoAux);

    public abstract void configTerminalInterno(boolean val);

    /**
     * This overload takes a flag as well as the no-argument liberarRecursos. Both must be
     * implemented.
     */
    public abstract void liberarRecursos(boolean confirmaChip)
            throws ExcecaoPerifericos;

    public abstract int imprimeMenu(LayoutMenu layout) throws ExcecaoNaoLocal;

    public abstract void limpaDisplay() throws ExcecaoNaoLocal;

}

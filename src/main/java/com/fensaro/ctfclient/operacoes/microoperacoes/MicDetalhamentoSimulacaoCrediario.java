/*
 * Shows the selected credit simulation receipt on the display and asks the operator to confirm it.
 * execute checks the shared Contexto first: it returns LEGACY when the API output has no
 * simulation data and ERROR when no product is selected. Otherwise mostraCupomDisplay fills a
 * LayoutDisplay, and confirmaCupom hands that layout to the peripherals and reads the finishing
 * key.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.model.ProdutoSimulacaoCrediario;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;

public class MicDetalhamentoSimulacaoCrediario {

    public static final String CONFIRMED = "CONFIRMED";
    public static final String USER_CANCEL = "USER_CANCEL";
    public static final String ERROR = "ERROR";
    public static final String LEGACY = "LEGACY";

    public String execute(Process process) throws ExcecaoNaoLocal {

        if (Contexto.getContexto()
                .getSaidaApiTefC()
                .getDadosSimulacaoCrediario() == null) {
            return LEGACY;
        }

        ProdutoSimulacaoCrediario produtoSimulacaoCrediario = Contexto.getContexto()
                .getProdutoSimulacaoCrediarioSelecionado();

        if (produtoSimulacaoCrediario == null) {
            return ERROR;
        }

        LayoutDisplay layoutDisplay = new LayoutDisplay();

        mostraCupomDisplay(layoutDisplay, produtoSimulacaoCrediario);

        if (!confirmaCupom(layoutDisplay, process)) {
            return USER_CANCEL;
        }

        return CONFIRMED;
    }

    private boolean confirmaCupom(LayoutDisplay layoutDisplay, Process process) throws ExcecaoNaoLocal {
        // The cast requires confirmaDado to return an EventoTeclado; any other event type raises
        // ClassCastException.
        EventoTeclado eventoTeclado = (EventoTeclado) process.getPerifericos()
                .confirmaDado(layoutDisplay);

        String tecla = eventoTeclado.getTeclaFinalizadora();
        // Only the VOLTA finishing key cancels. Any other key confirms, including null, because
        // equals is called on the literal.
        return !"VOLTA".equals(tecla);
    }

    private void mostraCupomDisplay(LayoutDisplay layoutDisplay, ProdutoSimulacaoCrediario produtoSimulacaoCrediario) {

        int margem = 32;

        String cupomFinal = produtoSimulacaoCrediario.getCupom(margem);

        // Each '#'-separated piece becomes one display line. For example "A#B" gives two lines,
        // and trailing '#' characters add no empty lines because split drops trailing empty
        // strings.
        String[] composicao = cupomFinal.split("#");

        for (String linha : composicao) {
            layoutDisplay.addLinha(new Linha(linha));
        }
    }
}

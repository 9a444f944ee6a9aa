/*
 * Shows a group of messages on the peripherals' display for a DUKPT key injection step and always
 * returns SUCCESS. For a manual DUKPT injection the text comes from the API output's display
 * messages; for any other operation, two localized title messages are used. Each message is split
 * into lines, printed as one layout and held for 1.5 seconds. The pinpad display is then set back
 * to its prompt before the next message is shown.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaPinpad;
import com.fensaro.ctfclient.tools.util.internacionalizacao.DisplayFisicoCSILanguage;
import com.fensaro.ctfclient.tools.util.internacionalizacao.Formatter;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

public class MicExibeMensagemInjecaoDUKPT {

    public static final String SUCCESS = "SUCCESS";

    /**
     * Used by exibeGrupoMensagens to check the active language; execute fetches its own local
     * reference with the same getInstance call.
     */
    private InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();

    /**
     * Exibe mensagem do display da api ou exibe mensagens padroes para injecao
     * de chaves DUKPT.
     *
     * @param processo
     * @return SUCCESS
     * @throws ExcecaoApiAc
     */
    public String execute(Process processo) throws ExcecaoApiAc {
        InternacionalizacaoUtil inter = InternacionalizacaoUtil.getInstance();
        ControladorPerifericos controladorPerifericos = processo
                .getPerifericos();

        String[] msgsDisplay;

        // The operation type in the context is compared with the enum's description string, not
        // its key.
        if (Contexto.getContexto().getTipoOperacao()
                .equals(OperationEnum.OP_INJECAO_MANUAL_CHAVE_DUKPT.getDescription())) {
            // If this array is null or empty, nothing is shown, but execute still returns SUCCESS.
            msgsDisplay = Contexto.getContexto().getSaidaApiTefC()
                    .getDisplayCTF();
        } else {
            msgsDisplay = new String[]{
                    inter.getMessage("EXIMENINJDUK_TITLE1"),
                    inter.getMessage("EXIMENINJDUK_TITLE2")};
        }

        exibeGrupoMensagens(controladorPerifericos, msgsDisplay);
        return SUCCESS;
    }

    /**
     * Exibe cada mensagem do grupo, uma apos a outra.
     *
     * @param controladorPerifericos
     * @param mensagens
     * @return true se alguma mensagem foi exibida
     * @throws ExcecaoApiAc
     */
    private boolean exibeGrupoMensagens(ControladorPerifericos controladorPerifericos, String[] mensagens)
            throws ExcecaoApiAc {

        boolean executed = false;

        // A null or empty group shows nothing and returns false. Every message costs a 1.5 second
        // pause, so three messages block for about 4.5 seconds.
        if (mensagens != null && mensagens.length > 0) {
            for (int i = 0; i < mensagens.length; i++) {
                // Under the physical CSI display language the formatter builds the lines.
                // Otherwise the message is split at '#', so "LINE1#LINE2" becomes two display
                // lines.
                exibeMensagemComDelay(
                        controladorPerifericos,
                        (inter.getLanguage() instanceof DisplayFisicoCSILanguage ? Formatter.formatMsgDisplayFisico(mensagens[i])
                                : mensagens[i].split("#")));
            }

            executed = true;
        }

        return executed;
    }

    /**
     * Exibe a mensagem no display, espera 1500 milissegundos e restaura o
     * prompt do pinpad.
     *
     * @param controladorPerifericos
     * @param mensagens
     */
    private void exibeMensagemComDelay(ControladorPerifericos controladorPerifericos, String[] mensagens)
            throws ExcecaoApiAc {
        // The cast throws ClassCastException if the controller's pin is of another type.
        BibliotecaPinpad pin = (BibliotecaPinpad) controladorPerifericos
                .getPin();
        LayoutDisplay ld = new LayoutDisplay();

        for (int iLinha = 0; iLinha < mensagens.length; iLinha++) {
            Linha linha = new Linha(mensagens[iLinha]);
            ld.addLinha(linha);
        }

        controladorPerifericos.imprimeDisplay(ld);
        try {
            // Blocks the calling thread so the message can be read. An interruption only ends the
            // wait early; the prompt is still restored afterwards.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        pin.setMsgDisplay(pin.getMsgPrompt());
    }
}

/*
 * Connects a pinpad library to the BCProtocol command layer and to the host CDTEFMobile.
 * initialize obtains the library's direct-access instance and registers this object as its
 * user-interface listener. After that, sendMessage and receiveMessage pass raw command buffers
 * straight through it. The library's display notifications, PIN-entry prompts and menus come back
 * through the listener methods and become mensagem and selecionaOpcao calls on the owning
 * CDTEFMobile. The beep flag records that a PIN prompt has been seen.
 */
package com.belrelia.dtefmobile.smartpos.sunmi;

import br.com.talrezo.sunmi.bibliotecapinpad.AcessoDiretoPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.GestaoBibliotecaPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.BibliotecaPinpadNaoEncontradaExcecao;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.LedsContactless;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.Menu;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CRetorno;
import com.belrelia.dtefmobile.smartpos.BCProtocol;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CDTEFMobilePinpadSunmi extends BCProtocol implements InterfaceUsuarioPinpad {
    private static final Logger LOGGER = Log.getLogger(CDTEFMobilePinpadSunmi.class);

    public static final String KEYMAP_DEFAULT = "keymap-sunmi-default.dat";
    public static final String KEYMAP_BC      = "keymap.dat";
    public static final String KEYMAP_STONE_HML = "keymap-sunmi-stone-hml.dat";
    public static final String KEYMAP_STONE_PRD = "keymap-sunmi-stone-prd.dat";
    public static final String KEYMAP_STONE_PARCEIROS_HML = "keymap-sunmi-stone-parceiros-hml.dat";
    public static final String KEYMAP_STONE_PARCEIROS_PRD = "keymap-sunmi-stone-parceiros-prd.dat";
    public static final String KEYMAP_GETNET = "keymap-sunmi-getnet.dat";

    /**
     * Starts false and is set true by notificacaoCapturaPin; nothing in this class sets it back to
     * false.
     */
    private boolean  beep = false;

    /**
     * Stays null until initialize succeeds, and sendMessage and receiveMessage dereference it, so
     * initialize must run first.
     */
    private AcessoDiretoPinpad pinpad;

    public boolean isBeep() {
        return beep;
    }

    /**
     * Logs the bytes from index 1 up to iBufferLen, so the first byte is skipped and the platform
     * default charset is used. An iBufferLen below 1 makes copyOfRange throw, and a value past the
     * array end pads with zero bytes.
     */
    private void logDebugPP(String tag, byte[] sBuffer, int iBufferLen) {
        String sData = new String(Arrays.copyOfRange(sBuffer, 1, iBufferLen));
        LOGGER.info(String.format("%s, sBuffer=[%s]", tag, sData));
    }

    @Override
    protected int sendMessage(byte[] sBuffer) {
        // The whole array length is sent, and the library's return code goes back to the protocol
        // layer unchanged.
        return pinpad.enviaComando(sBuffer, sBuffer.length);
    }

    @Override
    protected int receiveMessage(byte[] sBuffer, int timeout) {
        int iSize = pinpad.recebeResposta(sBuffer, timeout);
        LOGGER.info("receiveMessage: " + iSize);

        // A zero-length read becomes SERIAL_NO_DATA so the protocol layer can tell "nothing
        // arrived" from data. Negative library codes pass through as they are.
        if (iSize == 0) {
            iSize = SERIAL_NO_DATA; // Nenhuma informacao recebida
        }

        return iSize;
    }

    public CDTEFMobilePinpadSunmi (CDTEFMobile pDTEFMobile){
        super(pDTEFMobile);
    }

    @Override
    public void mensagemNotificacao(String sMensagem, TipoNotificacao tipoNotificacao) {
        LOGGER.info(String.format("mensagemNotificacao: %s = [%s]", tipoNotificacao.name(), sMensagem));

        // Mensagens de alerta permanecem visiveis por um instante
        boolean bAguarda = false;

        // DSP_2X16 text is cut to 32 characters, which is two 16-character lines, so a
        // 40-character message keeps its first 32. Fixed prompt types replace the library text.
        // PIN start and end become empty, so nothing is shown. The alert types keep their text and
        // only turn on the one-second pause. Unlisted types pass through unchanged.
        switch (tipoNotificacao) {
            case DSP_2X16:
                sMensagem = sMensagem.substring(0, Math.min(sMensagem.length(), 32));
                break;
            case DSP_INSIRA_PASSE_CARTAO:
                sMensagem = "INSIRA OU PASSE O CARTAO";
                break;
            case DSP_APROXIME_INSIRA_PASSE_CARTAO:
                sMensagem = "APROXIME, INSIRA OU PASSE O CARTAO";
                break;
            case DSP_ATUALIZANDO_TABELAS:
                sMensagem = "ATUALIZANDO TABELAS";
                break;
            case DSP_INICIA_PIN:
            case DSP_ENCERRA_PIN:
                sMensagem = "";
                break;
            case DSP_APP_INVALIDA:
            case DSP_CARTAO_BLOQUEADO:
            case DSP_SELECIONADO:
            case DSP_REAPRESENTE_CARTAO:
            case DSP_SENHA_BLOQUEADA:
            case DSP_SENHA_INVALIDA:
            case DSP_SENHA_ULTIMA_TENTATIVA:
                bAguarda = true;
                break;
        }

        // Caso a primeira posicao tenha itens nao visiveis
        if (sMensagem != null && sMensagem.length() > 0 && (sMensagem.charAt(0) == '\n' || sMensagem.charAt(0) == '\r')) {
            sMensagem = sMensagem.substring(1);
        }

        if (sMensagem != null && sMensagem.length() > 0) {

            //replace pra evitar a quebre de linha
            String message = sMensagem.replaceAll("\r", " ").replaceAll("\n", " ");
            getDTEFMobile().mensagem(message);
        }

        // The pause runs after the alert reaches the host, so it holds the library's calling
        // thread for 1000 ms and keeps the alert on screen. An interruption is only logged.
        if (bAguarda) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage());
            }
        }
    }

    @Override
    public void notificacaoCapturaPin(NotificacaoCapturaPin notificacaoCapturaPin) {
        LOGGER.info(String.format("notificacaoCapturaPin: %s", notificacaoCapturaPin));

        // Any PIN prompt that contains both "VALOR" and "SENHA" is replaced by the fixed "AGUARDE
        // A SENHA". Every other prompt is shown as the library sent it.
        beep = true;
        if (notificacaoCapturaPin.obtemMensagemCapturaPin().contains("VALOR") && notificacaoCapturaPin.obtemMensagemCapturaPin().contains("SENHA")) {
            getDTEFMobile().mensagem("AGUARDE A SENHA");
        } else {
            getDTEFMobile().mensagem(notificacaoCapturaPin.obtemMensagemCapturaPin());
        }
    }

    @Override
    public void menu(Menu menu) {
        LOGGER.debug(" onShowMenutitle=[" + menu.obtemTituloMenu() + "], items=" + String.valueOf(menu.obtemOpcoesMenu()));

        // Options are numbered from 1 and joined with '#', with no '#' after the last one. For
        // example, ["CREDITO","DEBITO"] gives (1,"CREDITO")#(2,"DEBITO").
        List<String> menus = menu.obtemOpcoesMenu();
        String items = "";
        for (int i = 1; i <= menus.size(); i++) {
            if (i == menus.size()) {
                items += (String.format(Locale.getDefault(), "(%d,\"%s\")", i, menus.get(i - 1)));
            } else {
                items += (String.format(Locale.getDefault(), "(%d,\"%s\")#", i, menus.get(i - 1)));
            }
        }

        //se for 1 menu apenas, não precisa selecioar e só enviar o callback com sucesso
        if (menus.size() == 1 ) {
            menu.obtemMenuCallback().informaOpcaoSelecionada(1);
        } else {
            CRetorno retorno = getDTEFMobile().selecionaOpcao("SELECIONE: ", items, 0);
            // A result of 0 passes the host's chosen number to the library, and -1 passes 0. Any
            // other result leaves the callback unanswered.
            if (retorno.getResultado() == 0) {
                menu.obtemMenuCallback().informaOpcaoSelecionada(retorno.getIntRetorno());
            } else if (retorno.getResultado() == -1) {
                menu.obtemMenuCallback().informaOpcaoSelecionada(0);
            }
        }
    }

    @Override
    public void ledsProcessamentoContactless(LedsContactless ledsContactless) {
        // Contactless LED states are only logged and are not shown to the user.
        LOGGER.info(String.format("ledsProcessamentoContactless: %s", ledsContactless));
    }

    @Override
    public boolean initialize() {
        try {
            // Registers this object as the library's UI listener. If the library is missing, the
            // error is logged and false is returned with pinpad still null.
            pinpad = GestaoBibliotecaPinpad.obtemInstanciaAcessoDiretoPinpad(this);
        } catch (BibliotecaPinpadNaoEncontradaExcecao bibliotecaPinpadNaoEncontradaExcecao) {
            LOGGER.error(bibliotecaPinpadNaoEncontradaExcecao.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public void finalizeComm() {
        //Sunmi nao precisa finalizar
    }

    @Override
    public void reinitialize() {
        //Sunmi nao precisa reinicializar
    }
}

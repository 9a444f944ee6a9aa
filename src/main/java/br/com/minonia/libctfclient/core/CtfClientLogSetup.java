/*
 * Serves CTFClient's peripheral calls. Display layouts, confirmations, data capture and menus are
 * passed to whatever CTFClientBaseActivity.atual returns, and the values that come back are turned
 * into EventoTeclado results marked ENTRA or VOLTA. Pinpad, card reader, scanner and document
 * reader come from the ConfiguracaoPerifericos; each one gets the repassa listener once, so its
 * input events reach the screen during a capture. ultimoDisplay holds the last layout shown, and
 * the release methods unload the pinpad and card reader drivers.
 */
package br.com.minonia.libctfclient.core;

import br.com.minonia.libctfclient.ui.CTFClientBaseActivity;
import br.com.minonia.libctfclient.ui.CTFClientViewListener.TransactionStatus;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.info.constantes.ConstantesApiAc.TipoCampo;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.ControladorPerifericosHandler;
import com.fensaro.ctfclient.tools.devices.ConfiguracaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Display;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoLeitorCartao;
import com.fensaro.ctfclient.tools.devices.EventoLeitorDocumento;
import com.fensaro.ctfclient.tools.devices.EventoMensagem;
import com.fensaro.ctfclient.tools.devices.EventoPin;
import com.fensaro.ctfclient.tools.devices.EventoScanner;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.ILeitorCartaoHandler;
import com.fensaro.ctfclient.tools.devices.LeitorDocumento;
import com.fensaro.ctfclient.tools.devices.PerifericoEntradaDados;
import com.fensaro.ctfclient.tools.devices.PerifericoEntradaDadosListener;
import com.fensaro.ctfclient.tools.devices.Scanner;
import com.fensaro.ctfclient.tools.devices.Teclado;
import com.fensaro.ctfclient.tools.devices.constants.TiposPerifericos;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.display.LayoutMenu;
import com.fensaro.ctfclient.tools.devices.display.Linha;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.internacionalizacao.IMessages;
import com.fensaro.ctfclient.tools.util.internacionalizacao.InternacionalizacaoUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Perifericos do CTFClient no aparelho: display, teclado e menus sao a tela de transacao
 * (CTFClientBaseActivity); pinpad e leitor de cartao sao os da configuracao de perifericos.
 */
public class CtfClientLogSetup extends ControladorPerifericosHandler {

    private final ConfiguracaoPerifericos config;
    /**
     * Last layout passed to a display, confirmation or capture; menus do not update it.
     */
    private LayoutDisplay ultimoDisplay;

    public CtfClientLogSetup(ControladorPerifericos ctfPerifericos, ConfiguracaoPerifericos config,
            boolean terminalInterno) throws ExcecaoNaoLocal {
        super(ctfPerifericos, config, terminalInterno);
        this.config = config;
    }

    /**
     * Looks up the current screen on every call, so each step goes to whichever activity is
     * current at that moment; only repassa checks for null.
     */
    private static CTFClientBaseActivity tela() {
        return CTFClientBaseActivity.atual();
    }

    /**
     * Joins the layout's lines with newlines, so lines A and B give A, a newline, then B; a layout
     * with no lines gives an empty string.
     */
    private static String texto(LayoutDisplay layout) {
        StringBuilder s = new StringBuilder();
        for (Linha linha : layout.getLinhas()) {
            if (s.length() > 0) {
                s.append('\n');
            }
            s.append(linha.getTexto());
        }
        return s.toString();
    }

    /**
     * Maps the layout's image to the screen status; no image, or an image not listed here, gives
     * none.
     */
    private static TransactionStatus estado(LayoutDisplay layout) {
        if (layout.getImagem() == null) {
            return TransactionStatus.none;
        }
        switch (layout.getImagem()) {
            case aguarde_pinpad: return TransactionStatus.initializing_pinpad;
            case leitura_cartao: case inserir_cartao: return TransactionStatus.insert_card;
            case remover_cartao: return TransactionStatus.remove_card;
            case aguarde_senha: return TransactionStatus.wait_for_password;
            case erro_pinpad: return TransactionStatus.pinpad_error;
            case aguarde_autorizacao: return TransactionStatus.requesting_authorization;
            case autorizacao_aprovada: return TransactionStatus.success_authorization;
            default: return TransactionStatus.none;
        }
    }

    /**
     * Shows the layout, then blocks the caller for the layout's delay in milliseconds; an
     * interrupt ends the wait early and clears the thread's interrupt flag. Always returns 0.
     */
    public int imprimeDisplay(LayoutDisplay layout) throws ExcecaoNaoLocal {
        imprimeComDelayNaoBlocante(layout);
        if (layout.getDelay() > 0) {
            try {
                Thread.sleep(layout.getDelay());
            } catch (InterruptedException e) {
                // segue
            }
        }
        return 0;
    }

    public void imprimeComDelayNaoBlocante(LayoutDisplay layout) throws ExcecaoNaoLocal {
        ultimoDisplay = layout;
        tela().exibe(texto(layout), estado(layout));
    }

    public LayoutDisplay getUltimoDisplay() {
        return ultimoDisplay;
    }

    public void limpaDisplay() throws ExcecaoNaoLocal {
        tela().limpa();
    }

    public EventoDispositivoEntrada confirmaDado(LayoutDisplay layout) throws ExcecaoNaoLocal {
        ultimoDisplay = layout;
        // A true answer becomes the ENTRA key and false becomes VOLTA, with empty data and size 0.
        return new EventoTeclado("", tela().confirma(texto(layout)) ? "ENTRA" : "VOLTA", 0);
    }

    protected EventoDispositivoEntrada capturaDado(LayoutDisplay layout, TipoCampo tipoCampo, int tam,
            int numErros, String[] tag, int posicao, boolean validaTecla, boolean obrigatorio, String valor,
            boolean modoMascarado, long[] valoresPermitidos, boolean semEco) throws ExcecaoNaoLocal {
        ultimoDisplay = layout;
        String mascara = tipoCampo == null ? null : tipoCampo.getMascaraEdicao();
        // dispositivos aceitos: teclado 1 (a tela), scanner 2, pin 4, leitor de cartao 8, leitor de documento 16
        boolean teclado = false;
        List<Class<?>> aceitos = new ArrayList<Class<?>>();
        // valoresPermitidos must not be null. The keyboard is passed as a flag, while every other
        // accepted device becomes the event class the screen waits for; unknown types are skipped.
        for (long tipo : valoresPermitidos) {
            if (tipo == TiposPerifericos.TECLADO) {
                teclado = true;
            } else if (tipo == TiposPerifericos.SCANNER) {
                aceitos.add(EventoScanner.class);
            } else if (tipo == TiposPerifericos.PIN) {
                aceitos.add(EventoPin.class);
            } else if (tipo == TiposPerifericos.LEITOR_CARTAO) {
                aceitos.add(EventoLeitorCartao.class);
            } else if (tipo == TiposPerifericos.LEITOR_DOCUMENTO) {
                aceitos.add(EventoLeitorDocumento.class);
            }
        }
        // The second argument is true when there is no edit mask or when the mask contains no @.
        Object lido = tela().captura(texto(layout), mascara == null || mascara.indexOf('@') < 0, valor, teclado,
                aceitos.toArray(new Class<?>[aceitos.size()]));
        if (lido instanceof EventoDispositivoEntrada) {
            return (EventoDispositivoEntrada) lido;
        }
        // A device event is returned as it is. A null answer yields tag[1], so tag needs at least
        // two entries; typed text yields tag[0] and its length, so 1234 gives size 4.
        return lido == null ? new EventoTeclado("", tag[1], 0)
                : new EventoTeclado((String) lido, tag[0], ((String) lido).length());
    }

    public EventoDispositivoEntrada capturaPOSTef(LayoutDisplay layoutPOSTef) throws ExcecaoNaoLocal {
        // Handled exactly like a confirmation.
        return confirmaDado(layoutPOSTef);
    }

    public int imprimeMenu(LayoutMenu menu) throws ExcecaoNaoLocal {
        String[] itens = new String[menu.getItens().size()];
        for (int i = 0; i < itens.length; i++) {
            itens[i] = menu.getItens().get(i).getTexto();
        }
        int escolhido = tela().menu(menu.getTitulo(), itens);
        // The screen's index is zero-based and negative when nothing is chosen; callers get a
        // one-based option, so 0 becomes 1 and any negative value becomes -1.
        return escolhido < 0 ? -1 : escolhido + 1;
    }

    public EventoTeclado imprimeMenu(LayoutMenu menu, String[] tags, TipoCampo tipoCampo) throws ExcecaoNaoLocal {
        int opcao = imprimeMenu(menu);
        if (opcao < 0) {
            return new EventoTeclado("", "VOLTA", 0);
        }
        // Converts back to the zero-based index; the chosen item's finishing key is returned as
        // the data, with size 0 when it is null.
        String tecla = menu.getItens().get(opcao - 1).getTeclaFinalizadora();
        return new EventoTeclado(tecla, "ENTRA", tecla == null ? 0 : tecla.length());
    }

    /** 1 cancela a operacao, 2 continua. */
    public int exibeMenuCancelamento() throws ExcecaoNaoLocal {
        // A yes answer to the cancellation question cancels; any other answer continues.
        return tela().pergunta(InternacionalizacaoUtil.getInstance().getMessage(IMessages.PERGUNTA_OPERACAO_CANCELADA)) ? 1 : 2;
    }

    /** Repassa a tela as entradas dos dispositivos, para a captura que as aceita. */
    private final PerifericoEntradaDadosListener repassa = new PerifericoEntradaDadosListener() {
        // Message events are not forwarded, and input that arrives when no screen is current is
        // dropped.
        public void eventoOcorrido(EventoDispositivoEntrada evento) {
            if (!(evento instanceof EventoMensagem) && tela() != null) {
                tela().entrega(evento);
            }
        }
    };

    /**
     * Peripherals that already have repassa registered, so repeated getter calls never add it
     * twice.
     */
    private final Set<Object> ouvidos = new HashSet<Object>();

    public ILeitorCartaoHandler getLeitorCartao() throws ExcecaoPerifericos {
        ILeitorCartaoHandler leitor = config.getPerifericoLeitorCartao();
        // Same one-time registration as ouve, applied to the card reader handler.
        if (leitor != null && ouvidos.add(leitor)) {
            leitor.addListener(repassa, false);
        }
        return leitor;
    }

    public PinEMV getPin() throws ExcecaoPerifericos {
        return ouve(config.getPerifericoPin());
    }

    public Scanner getScanner() throws ExcecaoPerifericos {
        return ouve(config.getPerifericoScanner());
    }

    public LeitorDocumento getLeitorDocumento() throws ExcecaoPerifericos {
        return ouve(config.getPerifericoLeitorDocumento());
    }

    /**
     * A null peripheral is returned as null, with nothing registered.
     */
    private <T extends PerifericoEntradaDados> T ouve(T periferico) {
        if (periferico != null && ouvidos.add(periferico)) {
            periferico.addListener(repassa, false);
        }
        return periferico;
    }

    /** O display e o teclado sao a tela de transacao. */
    protected Display getDisplay() throws ExcecaoPerifericos {
        return null;
    }

    protected Teclado getTeclado() throws ExcecaoPerifericos {
        return null;
    }

    public boolean perifericoCarregado(String dispositivo) {
        return config.perifericoCarregado(dispositivo);
    }

    public void liberarRecursos() throws ExcecaoPerifericos {
        liberarRecursos(false);
    }

    public void liberarRecursos(boolean confirmaChip) throws ExcecaoPerifericos {
        // Both release overloads end in liberarRecursosPinCartao.
        liberarRecursosPinCartao();
    }

    /** Libera pinpad e leitor; a proxima transacao carrega os drivers da configuracao de entao. */
    public void liberarRecursosPinCartao() throws ExcecaoPerifericos {
        // A driver that is not loaded is skipped; for a loaded one, the device frees its own
        // resources before the configuration unloads its driver.
        if (config.perifericoCarregado(ConfiguracaoPerifericos.DRIVER_PINPAD)) {
            getPin().liberaRecursos();
            config.liberaPeriferico(ConfiguracaoPerifericos.DRIVER_PINPAD);
        }
        if (config.perifericoCarregado(ConfiguracaoPerifericos.DRIVER_LEITOR_CARTAO)) {
            getLeitorCartao().liberaRecursos();
            config.liberaPeriferico(ConfiguracaoPerifericos.DRIVER_LEITOR_CARTAO);
        }
    }

    public void eventoPOSTef(EventoDispositivoEntrada evento) {
    }

    public void configTerminalInterno(boolean val) {
    }
}

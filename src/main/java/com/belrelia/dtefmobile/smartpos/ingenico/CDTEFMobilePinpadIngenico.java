package com.belrelia.dtefmobile.smartpos.ingenico;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.belrelia.print.ingenico.IngenicoDevice;
import com.alnolix.lar.bc.Pinpad;
import com.alnolix.lar.bc.PinpadCallbacks;
import com.alnolix.lar.bc.PinpadOutput;
import com.alnolix.lar.bc.PinpadOutputHandler;
import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CFuncoesComuns;
import com.belrelia.dtefmobile.CRetorno;
import com.belrelia.dtefmobile.smartpos.PinpadProtocol;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CDTEFMobilePinpadIngenico implements PinpadProtocol, PinpadCallbacks {

    private static final Logger LOGGER = Log.getLogger(CDTEFMobilePinpadIngenico.class);

    // region Constants

    private static final int TIMEOUT = 10;

    // endregion

    // region Fields

    private CDTEFMobile oDTEFMobile;
    private Pinpad ppIngenico;
    /**
     * Doubles as the "stop waiting" flag for asynchronous commands: each command clears it before
     * starting, and the result callback or cancel() sets it. A cancel() that arrives before a
     * command starts is wiped by that reset.
     */
    private boolean mCancelled;
    /**
     * Result code from the latest asynchronous callback. It is reset to 0 before each command, so
     * a command whose wait ends without a callback returns 0.
     */
    private int iResPP = 0;
    /**
     * Stays false only until the first PIN entry callback, so only that first call skips the beep.
     * Nothing here sets it back, so later PIN entries on the same instance beep from their first
     * call.
     */
    private boolean startBeep = false;
    private ClassLoader cLoaderClassPPIngenico;

    // endregion

    // region Construct

    /**
     * Construtor do Pinpad Ingenico
     * @param DTEFMobile objeto da classe CDTEFMobile.
     */
    public CDTEFMobilePinpadIngenico(CDTEFMobile DTEFMobile) {
        this.oDTEFMobile = DTEFMobile;
    }

    // endregion

    // region Implementation Pinpad Ingenico

    /**
     * Função para exibir mensagem no pinpad.
     * @param id id da mensagem a ser exibida.
     * @param message mensagem a ser exibida.
     * @return resultado da exibição da mensagem.
     */
    @Override
    public int onShowMessage(int id, String message) {

        LOGGER.debug("messageId=[" + id + "], parameter=[" + message + "]");
        // Messages that keep this flag hold the callback for one second before returning, which
        // delays the library's next step. Messages that clear it return at once.
        boolean bComEspera = true;

        // Message ids this callback maps to text. Any other id maps to an empty string and nothing
        // is displayed.
        final int TODO_OK 				    = 0;
        final int CARTAO_INSERIDO_PASSE 	= 2;
        final int CARTAO_PASSE		        = 3;
        final int APP_SELECIONADA 			= 5;
        final int APP_INVALIDA 			    = 6;
        final int SENHA_INCORRETA_RESTAM 	= 7;
        final int SENHA_INCORRETA 			= 8;
        final int SENHA_BLOQUEADA 			= 9;
        final int CARTAO_BLOQUEADO 		    = 11;
        final int RETIRE_CARTAO 			= 12;
        final int ATUALIZANDO_TABELAS 		= 13;
        final int ATUALIZANDO_TABELAS_1 	= 14;
        final int DIGITE_SENHA 			    = 15;

        String sMensagem = "";
        switch (id)
        {
            // For id 0 the library's own text is shown as is. A null or empty text displays
            // nothing.
            case TODO_OK:                   if (message != null) sMensagem = message; bComEspera = false; break;
            case CARTAO_INSERIDO_PASSE:     sMensagem = "INSIRA OU PASSE O CARTAO"; bComEspera = false;
                                            break;
            case CARTAO_PASSE:              sMensagem = "APROXIME, INSIRA OU PASSE O CARTAO"; bComEspera = false;
                                            break;
            case APP_SELECIONADA:           sMensagem = "SELECIONADO: " + message; break;
            case APP_INVALIDA:              sMensagem = "APLICACAO INVALIDA"; break;
            case SENHA_INCORRETA_RESTAM:    sMensagem = "SENHA INVALIDA. RESTAM " + message + " TENTATIVAS"; break;
            case SENHA_INCORRETA:           sMensagem = "SENHA INVALIDA. ULTIMA TENTATIVA"; break;
            case SENHA_BLOQUEADA:           sMensagem = "SENHA BLOQUEADA"; break;
            case CARTAO_BLOQUEADO:          sMensagem = "CARTAO BLOQUEADO"; break;
            case RETIRE_CARTAO:             sMensagem = "RETIRE O CARTAO"; bComEspera = false;
                                            break;
            case ATUALIZANDO_TABELAS:       sMensagem = "ATUALIZANDO TABELAS"; bComEspera = false;
                                            break;
            case ATUALIZANDO_TABELAS_1:     sMensagem = "ATUALIZANDO TABELAS"; bComEspera = false;
                                            break;
            case DIGITE_SENHA:              sMensagem = "DIGITE A SENHA"; bComEspera = false;
                                            break;
            default:                        sMensagem = ""; break;
        }

        if (!"".equals(sMensagem))
        {
            oDTEFMobile.mensagem(sMensagem);
            if (bComEspera)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    LOGGER.error(e.getMessage());
                }
            }
        }

        // Always reports 0 to the library, whether or not anything was displayed.
        return 0;
    }

    /**
     * Função onShowPinEntry, callback que roda quando é exibido o PinEntry.
     * @param message mensagem a ser exibida.
     * @param amount amount.
     * @param pinLengthMask pinLengthMask.
     * @return retorno da Função onShowPinEntry.
     */
    @Override
    public int onShowPinEntry(String message, long amount, int pinLengthMask) {

        LOGGER.debug("message=[" + message + "], amount=[" + amount + "], numDigits=[" + pinLengthMask + "]");

        // pinLengthMask is used as the number of asterisks appended. With no message from the
        // library, the amount in cents is formatted instead. For example, 12345 with 2 gives
        // "VALOR: 123,45 SENHA: **".
        if (message != null) {
            for (int i = 0; i < pinLengthMask; i++) {
                message = message.concat("*");
            }
            oDTEFMobile.mensagem(message);
        } else {
            String valor = String.valueOf(amount);
            valor = formatStringValor(valor);
            String sMensagem = "VALOR: " + valor + " SENHA: ";
            for (int i = 0; i < pinLengthMask; i++) {
                sMensagem = sMensagem.concat("*");
            }
            oDTEFMobile.mensagem(sMensagem);
        }
        if (startBeep) {
            try {
                IngenicoDevice.instance().getBeeper().startBeep(100);
            } catch (RemoteException ee) {
                LOGGER.error(ee.getMessage(), ee);
            }
        }
        startBeep = true;

        return 0;
    }

    /**
     * Função onAbort para o Pinpad.
     */
    @Override
    public void onAbort() {

        LOGGER.debug("onAbort");
        // Only flags the operation as cancelled in CDTEFMobile. The loops in getPin, goOnChip,
        // getCard and checkEvent check that flag.
        oDTEFMobile.setaOperacaoCancelada(true);
    }

    /**
     * Função onShowMenu para o Pinpad.
     * @param menuId menuId.
     * @param title title.
     * @param items items.
     * @param menuResult menuResult.
     */
    @Override
    public void onShowMenu(int menuId, String title, String[] items, MenuResult menuResult) {

        LOGGER.debug(" onShowMenutitle=[" + title + "], items=" + Arrays.toString(items));

        String sOpcoes = "";
        int iNumOpcoes = 0;

        // Options are numbered from 1 and joined with '#'. For example, {"DEBITO","CREDITO"} gives
        // (1,"DEBITO")#(2,"CREDITO"). Only a null last item is skipped, and an empty array yields
        // an empty option string.
        for (int iNumMnu = 1; iNumMnu <= items.length; iNumMnu = iNumMnu + 1)
        {
            if (iNumMnu == items.length) {
                if (items[iNumMnu - 1] != null) {
                    iNumOpcoes = iNumOpcoes + 1;
                    sOpcoes = sOpcoes.concat(String.format(Locale.getDefault(), "(%d,\"%s\")", iNumMnu, items[iNumMnu - 1]));
                }
            } else {
                iNumOpcoes = iNumOpcoes + 1;
                sOpcoes = sOpcoes.concat(String.format(Locale.getDefault(), "(%d,\"%s\")#", iNumMnu, items[iNumMnu - 1]));
            }
        }

        // A single option is chosen without asking the operator, as index 0.
        if (items.length == 1 || iNumOpcoes == 1) {
            menuResult.setResult(0, 0);
        } else {
            CRetorno crRetorno = oDTEFMobile.selecionaOpcao("SELECIONE: ", sOpcoes, 0);
            // The selection is 1-based and the library index is 0-based, hence the -1. A result of
            // -1 aborts the pinpad, and any other result leaves menuResult unset.
            if (crRetorno.getResultado() == 0) menuResult.setResult(0, crRetorno.getIntRetorno() - 1);
            else if (crRetorno.getResultado() == -1) ppIngenico.abort();
        }
    }

    /**
     * Função initialize: realiza a conexão com o Pinpad Ingenico e configura alguns parâmetros.
     * @return retorno da conexão com o Pinpad.
     */
    @Override
    public boolean initialize() {

        LOGGER.debug("initialize=[" + ppIngenico + "]");

        // The pinpad is built only once. Later calls return true without reconnecting or resending
        // the settings below.
        if (ppIngenico == null) {

            try {
                // The lookup only supplies the "class-loader" parameter. If the class is missing,
                // the error is logged and the parameter keeps the earlier field value, which is
                // null on a first call.
                Class<?> cls = Class.forName("com.alnolix.lar.bc.apos.PinpadProviderAPOS");

                if (cls == null) System.out.println("cls == null");
                LOGGER.debug("cls=[ " + cls + "]");

                if (cls != null) {

                    cLoaderClassPPIngenico = cls.getClassLoader();
                    LOGGER.debug("cLoader=[ " + cLoaderClassPPIngenico + "]");

                    if (cLoaderClassPPIngenico == null) {
                        System.out.println("The default system class was used.");
                    } else {
                        Class<?> cLoaderClass = cLoaderClassPPIngenico.getClass();
                        LOGGER.debug("loaderClass=[ " + cLoaderClass + "]");
                        LOGGER.debug("urlPP=[ " + cLoaderClass.getResource("/META-INF/services/com.alnolix.lar.bc.Pinpad") + "]");
                        LOGGER.debug( "Class associated with ClassLoader = " + cLoaderClass.getName());
                    }
                }
            } catch (ClassNotFoundException e) {
                LOGGER.error(e.getMessage(), e);
            }

            LOGGER.debug("ppIngenico == null");

            // Intent extras keep the last value per key, so the second skin_name replaces the
            // empty one and "SKIN_LIGHT" is what is broadcast.
            Intent pinpadEntrySkin = new Intent("com.landicorp.pinpad.pinentry.server.SET_SKIN");
            pinpadEntrySkin.putExtra("disorder", false);
            pinpadEntrySkin.putExtra("skin_name", "");
            pinpadEntrySkin.putExtra("show_input", true);
            pinpadEntrySkin.putExtra("skin_name", "SKIN_LIGHT");

            Context context = oDTEFMobile.getContext();
            context.sendBroadcast(pinpadEntrySkin);
            oDTEFMobile.setContext(context);

            Map<String, Object> params = new HashMap<>();
            params.put("context", oDTEFMobile.getContext());
            params.put("bypass-allowed", true);
            params.put("device-type", 0);
            params.put("clss-beep", true);
            params.put("class-loader", cLoaderClassPPIngenico);

            // The value must be numeric if present, because parseInt throws NumberFormatException
            // on any other text. A debit transaction sends true for clss-ms-disabled. Any other
            // value, or no value, sends the one-element array instead.
            String transacaoEmAndamento = oDTEFMobile.getParameter("TransacaoEmAndamento");
            LOGGER.debug("getParameter: TransacaoEmAndamento=[" + transacaoEmAndamento + "]");

            if (transacaoEmAndamento != null) {
                if (Integer.parseInt(transacaoEmAndamento) == oDTEFMobile.TRANSACAO_CARTAO_DEBITO) {
                    params.put("clss-ms-disabled", true);
                    LOGGER.debug("TransacaoEmAndamento = debito, setando CLSS_MS_DISABLED true");
                } else {
                    params.put("clss-ms-disabled", new String[]{"A000000004"});
                    LOGGER.debug("TransacaoEmAndamento != debito, setando CLSS_MS_DISABLED false");
                }
            } else {
                params.put("clss-ms-disabled", new String[]{"A000000004"});
                LOGGER.debug("TransacaoEmAndamento != debito, setando CLSS_MS_DISABLED false");
            }

            params.put("cdcvm-ends-emv", false);
            // Up to five build attempts (i = 0 to 4), with a 250 ms pause before every attempt
            // except the first, so about 1 s of pauses in all. On the sixth pass the method gives
            // up and returns false with ppIngenico still null.
            int i = 0;
            do {
                LOGGER.debug("conexao apos, tentativa: " + i);
                if (i > 4) {
                    LOGGER.error("nao foi possivel conectar no apos");
                    return false;
                }
                try {
                    if (i != 0) Thread.sleep(250);
                } catch (InterruptedException e) {
                    LOGGER.error("erro no sleep do conecte apos");
                }
                // This instance is registered as the callback target, so the library's messages,
                // PIN entry, menus and aborts arrive at the methods above.
                ppIngenico = Pinpad.build(params, CDTEFMobilePinpadIngenico.this);
                i = i + 1;
            } while(ppIngenico == null);
        }

        return true;
    }

    /**
     * Função para cancelar.
     */
    @Override
    public void cancel() {

        // Ends whichever asynchronous wait is in progress. It has no effect on the pinpad itself.
        mCancelled = true;
    }

    /**
     * Função para finalizar.
     */
    @Override
    public void finalizeComm() {

    }

    /**
     * Função para reinicializar (sem ação).
     */
    @Override
    public void reinitialize() {

    }

    /**
     * Função open.
     * @return retorno da Função open.
     */
    @Override
    public int open() {

        // Requires a successful initialize(), since ppIngenico is used without a null check.
        return ppIngenico.open();
    }

    /**
     * Função open com parâmetro.
     * @param parameter parâmetro a ser utilizado para a Função.
     * @return retorno da Função open.
     */
    @Override
    public int open(String parameter) {

        // Does not touch the pinpad and always returns 0.
        return 0;
    }

    /**
     * Função close.
     * @param parameter parâmetro a ser utilizado na Função.
     * @return retorno da Função.
     */
    @Override
    public int close(String parameter) {

        // Returns -1 when the pinpad was never built.
        if (ppIngenico != null) return ppIngenico.close();
        else return -1;
    }

    /**
     * Função para finalizar ou cancelar.
     * @return retorno da Função para finalizar ou cancelar.
     */
    @Override
    public int abort() {

        ppIngenico.abort();
        return 0;
    }

    /**
     * Função para finalizar ou cancelar.
     * @param parameter parâmetro para a Função.
     * @return retorno da Função.
     */
    @Override
    public int abortEx(boolean parameter) {

        // The flag is ignored, so this behaves exactly like abort().
        ppIngenico.abort();
        return 0;
    }

    /**
     * Função para exibir na tela.
     * @param parameter parâmetro contendo a mensagem para ser exibida.
     * @return retorno da Função para exibir no display.
     */
    @Override
    public int display(String parameter) {

        int iRetorno = 0;
        // Text longer than 16 characters goes through CFuncoesComuns.quebrar16 first. Text of
        // exactly 16 characters is sent unchanged.
        if (parameter.length() > 16) iRetorno = ppIngenico.display(CFuncoesComuns.quebrar16(parameter));
        else iRetorno = ppIngenico.display(parameter);
        LOGGER.debug("display: " + iRetorno + ", input=[" + parameter + "]");
        return iRetorno;
    }

    /**
     * Função para exibir na tela (displayEx).
     * @param parameter parâmetro contendo a mensagem para ser exibida.
     * @return retorno da Função para exibir no display.
     */
    @Override
    public int displayEx(String parameter) {

        int iRetorno = 0;
        // Chamada da lib Ingenico para exibição de informação
        iRetorno = ppIngenico.displayEx(parameter);
        LOGGER.debug("displayEx: " + iRetorno + ", input=[" + parameter + "]");
        return iRetorno;
    }

    /**
     * Função para captura da senha (PIN).
     * @param in parâmetro de entrada.
     * @param btOutPin array para armazenar a saída.
     * @param btPinPadKey não utilizado.
     * @return retorno da Função.
     */
    @Override
    public int getPin(String in, final byte[] btOutPin, byte[] btPinPadKey) {

        // Shared pattern for asynchronous commands: reset the shared state, start the command,
        // return any non-zero start code at once, and otherwise poll until the callback ends the
        // wait.
        iResPP = 0;
        mCancelled = false;

        int iRetorno = ppIngenico.getPIN(in, new PinpadOutputHandler() {
            @Override
            public void onPinpadResult(PinpadOutput output) {
                LOGGER.debug("getPin=" + output.getResultCode() + ", output=[" + output.getOutput().length() + "]");
                iResPP = output.getResultCode();
                // btOutPin must be at least as long as the output, or arraycopy throws inside the
                // callback and the wait is never released.
                System.arraycopy(output.getOutput().getBytes(), 0, btOutPin, 0, output.getOutput().length());
                // para de aguardar pelo resultado
                mCancelled = true;
            }
        });
        LOGGER.debug("startGetPin: " + iRetorno + ", input=[" + in + "]");
        if (iRetorno != 0) return iRetorno;
        // Only the callback or cancel() ends this loop. A pending cancellation in CDTEFMobile asks
        // for confirmation: answer 1 keeps it set and aborts the pinpad, whose callback then ends
        // the wait with its result (13), and any other answer clears it and the loop keeps waiting.
        boolean abortado = false;
        while (!mCancelled) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage());
            }
            // Confirmation is asked on the poll that finds the cancellation flag set.
            if (!abortado && oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) {
                if (oDTEFMobile.solicitaConfirmacao("OPERACAO CANCELADA?") == 1) {
                    oDTEFMobile.setaOperacaoCancelada(true);
                    ppIngenico.abort();
                    abortado = true;
                }
                else oDTEFMobile.setaOperacaoCancelada(false);
            }
        }
        return iResPP;
    }

    /**
     * Função para encriptar bufer de dados.
     * @param in parâmetro de entrada.
     * @param btOutput array de saída.
     * @return retorno da Função para encriptar bufer de dados.
     */
    @Override
    public int encryptBuffer(String in, byte[] btOutput) {

        // Synchronous command: the caller's buffer is filled only when the result code is 0.
        PinpadOutput pOut = ppIngenico.encryptBuffer(in);
        int iRetorno = pOut.getResultCode();
        if (iRetorno == 0) System.arraycopy(pOut.getOutput().getBytes(), 0, btOutput, 0, pOut.getOutput().length());
        LOGGER.debug("encryptBuffer: " + iRetorno);
        return iRetorno;
    }

    /**
     * Função para get DUKPT.
     * @param in parâmetro de entrada.
     * @param btOutput array de saída.
     * @return retorno da Função DUKPT.
     */
    @Override
    public int getDUKPT(String in, byte[] btOutput) {

        PinpadOutput pOut = ppIngenico.getDUKPT(in);
        int iRetorno = pOut.getResultCode();
        if (iRetorno == 0) System.arraycopy(pOut.getOutput().getBytes(), 0, btOutput, 0, pOut.getOutput().length());
        LOGGER.debug("getDUKPT: " + iRetorno);
        return iRetorno;
    }

    /**
     * Função para remover cartão.
     * @param in parâmetro de entrada.
     * @return retorno da Função para remover cartão.
     */
    @Override
    public int removeCard(String in) {

        iResPP = 0;
        mCancelled = false;

        int iRetorno = ppIngenico.removeCard(in, new PinpadOutputHandler() {
            @Override
            public void onPinpadResult(PinpadOutput output) {
                LOGGER.debug("removeCard=" + output.getResultCode() + ", output=[" + output.getOutput() + "]");
                // Any result code from the callback is stored and ends the wait.
                iResPP = output.getResultCode();
                // para de aguardar pelo resultado
                mCancelled = true;
            }
        });
        LOGGER.debug("startRemoveCard: " + iRetorno + ", input=[" + in + "]");
        if (iRetorno != 0) return iRetorno;
        while (!mCancelled) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage());
            }
        }
        // Reaching here means the start code was 0, so the method returns the code reported by
        // the callback.
        return iResPP;
    }

    /**
     * Função para pegar informação.
     * @param in parâmetro de entrada.
     * @param outInfo array de saída.
     * @return retorno informação.
     */
    @Override
    public int getInfo(String in, byte[] outInfo) {

        PinpadOutput pOut = ppIngenico.getInfo(in);
        int iRetorno = pOut.getResultCode();
        // Always copies exactly 100 bytes, so on success the output must hold at least 100
        // characters and outInfo must be at least 100 bytes long.
        if (iRetorno == 0) System.arraycopy(pOut.getOutput().getBytes(), 0, outInfo, 0, 100);
        LOGGER.debug("getInfo=" + pOut.getResultCode() + ", input=[" + in + "], output=[" + pOut.getOutput() + "]");
        return iRetorno;
    }

    /**
     * Função para pegar informação abecs.
     * @param in parâmetro de entrada.
     * @param outInfo array de saída.
     * @return retorno da informação abecs.
     */
    @Override
    public int getInfoAbecs(String in, byte[] outInfo) {
        // Answers 34 without calling the pinpad.
        return 34;
    }

    /**
     * Função get FullKeyMap Abecs.
     * @param out array de saída.
     * @return retorno da Função.
     */
    @Override
    public int getFullKeyMapAbecs(byte[] out) {
        // Answers 34 without calling the pinpad.
        return 34;
    }

    /**
     * Função para pegar cartão.
     * @param in parâmetro de entrada.
     * @param btOutPin array de saída.
     * @return retorno do cartão.
     */
    @Override
    public int getCard(String in, final byte[] btOutPin) {

        iResPP = 0;
        mCancelled = false;

        int iRetorno = ppIngenico.getCard(in, new PinpadOutputHandler() {
            @Override
            public void onPinpadResult(PinpadOutput output) {
                LOGGER.debug("getCard=" + output.getResultCode() + ", output=[" + output.getOutput().length() + "]");
                iResPP = output.getResultCode();
                if (output.getResultCode() == 0) System.arraycopy(output.getOutput().getBytes(), 0, btOutPin, 0, output.getOutput().length());
                // para de aguardar pelo resultado
                mCancelled = true;
            }
        });
        LOGGER.debug("startGetCard: " + iRetorno + ", input=[" + in + "]");
        if (iRetorno != 0) return iRetorno;
        // Unlike getPin, a pending cancellation leaves the loop at once without confirmation. It
        // then returns iResPP, which is still 0 if no callback has arrived yet.
        while (!mCancelled) {
            if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_NAO_CANCELADA) {
                try {
                    Thread.sleep(TIMEOUT);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage());
                }
            } else break;
        }
        return iResPP;
    }

    /**
     * Função para processamento do chip (GoOnChip).
     * @param in primeiro parâmetro de entrada.
     * @param tags segundo parâmetro de entrada.
     * @param optionalTags terceiro parâmetro de entrada.
     * @param btOutput array de saída.
     * @return retorno da Função.
     */
    @Override
    public int goOnChip(String in, String tags, String optionalTags, final byte[] btOutput) {

        iResPP = 0;
        mCancelled = false;

        int iRetorno = ppIngenico.goOnChip(in, tags, optionalTags, new PinpadOutputHandler() {
            @Override
            public void onPinpadResult(PinpadOutput output) {
                LOGGER.debug("goOnChip=" + output.getResultCode() + ", output=[" + output.getOutput().length() + "]");
                iResPP = output.getResultCode();
                if (output.getResultCode() == 0) System.arraycopy(output.getOutput().getBytes(), 0, btOutput, 0, output.getOutput().length());
                // para de aguardar pelo resultado
                mCancelled = true;
            }
        });
        LOGGER.debug("startGoOnChip: " + iRetorno + ", input=[" + in + "]");
        if (iRetorno != 0) return iRetorno;
        // Same waiting rules as getPin: cancellation needs confirmation and does not end the wait
        // by itself.
        boolean abortado = false;
        while (!mCancelled) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage());
            }
            if (!abortado && oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) {
                if (oDTEFMobile.solicitaConfirmacao("OPERACAO CANCELADA?") == 1) {
                    oDTEFMobile.setaOperacaoCancelada(true);
                    ppIngenico.abort();
                    abortado = true;
                }
                else oDTEFMobile.setaOperacaoCancelada(false);
            }
        }
        return iResPP;
    }

    /**
     * Função finalizar chip.
     * @param in primeiro parâmetro de entrada.
     * @param tags segundo parâmetro de entrada.
     * @param btOutput array de saída.
     * @return retorno da Função finalizar chip.
     */
    @Override
    public int finishChip(String in, String tags, byte[] btOutput) {

        PinpadOutput pOut = ppIngenico.finishChip(in, tags);
        int iRetorno = pOut.getResultCode();
        // Copies the output whatever the result code is, unlike the other synchronous commands,
        // which copy only on 0.
        System.arraycopy(pOut.getOutput().getBytes(), 0, btOutput, 0, pOut.getOutput().length());
        LOGGER.debug("finishChip=" + pOut.getResultCode() + ", input=[" + in + "], output=[" + pOut.getOutput() + "]");
        return iRetorno;
    }

    /**
     * Função para definição de parâmetro para PAN (Número da Conta Primário).
     * @param in parâmetro de entrada.
     * @param btOutput array de saída.
     * @return retorno da Função.
     */
    @Override
    public int defineWKPAN(String in, byte[] btOutput) {

        PinpadOutput pOut = ppIngenico.defineWKPAN(in);
        int iRetorno = pOut.getResultCode();
        if (iRetorno == 0) System.arraycopy(pOut.getOutput().getBytes(), 0, btOutput, 0, pOut.getOutput().length());
        LOGGER.debug("defineWKPAN=" + pOut.getResultCode() + ", input=[" + in + "], output=[" + pOut.getOutput() + "]");
        return iRetorno;
    }

    /**
     * Função para inicialização de carregamento de tabelas.
     * @param in parâmetro de entrada.
     * @return retorno da Função.
     */
    @Override
    public int tableLoadInit(String in) {

        int iRetorno = ppIngenico.tableLoadInit(in);
        LOGGER.debug("tableLoadInit: " + iRetorno);
        return iRetorno;
    }

    /**
     * Função para carregar um registro das tabelas.
     * @param in parâmetro de entrada.
     * @return retorno da Função.
     */
    @Override
    public int tableLoadRec(String in) {

        int iRetorno = ppIngenico.tableLoadRec(in);
        LOGGER.debug("tableLoadRec: " + iRetorno);
        return iRetorno;
    }

    /**
     * Função para finalizar o carregamento de tabelas.
     * @return retorno da Função.
     */
    @Override
    public int tableLoadEnd() {

        int iRetorno = ppIngenico.tableLoadEnd();
        LOGGER.debug("tableLoadEnd: " + iRetorno);
        return iRetorno;
    }

    /**
     * Função para obter o timestamp.
     * @param in parâmetro de entrada.
     * @param btOutput array de saída.
     * @return retorno da função.
     */
    @Override
    public int getTimeStamp(String in, byte[] btOutput) {

        PinpadOutput pOut = ppIngenico.getTimeStamp(in);
        int iRetorno = pOut.getResultCode();
        if (iRetorno == 0) System.arraycopy(pOut.getOutput().getBytes(), 0, btOutput, 0, pOut.getOutput().length());
        LOGGER.debug("getTimeStamp=" + pOut.getResultCode() + ", input=[" + in + "], output=[" + pOut.getOutput() + "]");
        return iRetorno;
    }

    /**
     * Função de execução de comando genérico.
     * @param in parâmetro de entrada.
     * @param btOutput array para armazenar a saída.
     * @return retorno da Função.
     */
    @Override
    public int genericCmd(String in, final byte[] btOutput) {

        iResPP = 0;
        mCancelled = false;

        int iRetorno = ppIngenico.genericCmd(in, new PinpadOutputHandler() {
            @Override
            public void onPinpadResult(PinpadOutput output) {
                LOGGER.debug("genericCmd=" + output.getResultCode() + ", output=[" + output.getOutput() + "]");
                iResPP = output.getResultCode();
                System.arraycopy(output.getOutput().getBytes(), 0, btOutput, 0, output.getOutput().length());
                // para de aguardar pelo resultado
                mCancelled = true;
            }
        });
        LOGGER.debug("startGenericCmd: " + iRetorno + ", input=[" + in + "]");
        if (iRetorno != 0) return iRetorno;
        // There is no cancellation check here, so only the callback or cancel() ends the wait.
        while (!mCancelled) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage());
            }
        }
        return iResPP;
    }

    /**
     * Função para comunicação direta com o chip.
     * @param in parâmetro de entrada.
     * @param btOutput array para armazenar a saída.
     * @return retorno da Função.
     */
    @Override
    public int chipDirect(String in, final byte[] btOutput) {

        iResPP = 0;
        mCancelled = false;

        int iRetorno = ppIngenico.chipDirect(in, new PinpadOutputHandler() {
            @Override
            public void onPinpadResult(PinpadOutput output) {
                LOGGER.debug("resultCode=" + output.getResultCode() + ", chipDirect=[" + output.getOutput() + "]");
                iResPP = output.getResultCode();
                System.arraycopy(output.getOutput().getBytes(), 0, btOutput, 0, output.getOutput().length());
                mCancelled = true; // para de aguardar pelo resultado
            }
        });
        LOGGER.debug("startChipDirect: " + iRetorno + ", input=[" + in + "]");
        if (iRetorno != 0) return iRetorno;
        // There is no cancellation check here, so only the callback or cancel() ends the wait.
        while (!mCancelled) {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage());
            }
        }
        return iResPP;
    }

    /**
     * Função para troca de parâmetros.
     * @param in parâmetro de entrada.
     * @return retorno da Função.
     */
    @Override
    public int changeParameter(String in) {

        return ppIngenico.changeParameter(in);
    }

    /**
     * Função para verificação de evento.
     * @param in parâmetro de entrada.
     * @param btOuput array de saída.
     * @return retorno da Função.
     */
    @Override
    public int checkEvent(String in, final byte[] btOuput) {

        iResPP = 0;
        mCancelled = false;
        int iRetorno = ppIngenico.checkEvent(in, new PinpadOutputHandler() {
            @Override
            public void onPinpadResult(PinpadOutput output) {
                LOGGER.debug("checkEvent=" + output.getResultCode() + ", output=[" + output.getOutput() + "]");
                iResPP = output.getResultCode();
                System.arraycopy(output.getOutput().getBytes(), 0, btOuput, 0, output.getOutput().length());
                // para de aguardar pelo resultado
                mCancelled = true;
            }
        });
        LOGGER.debug("checkEvent: " + iRetorno + ", input=[" + in + "]");
        if (iRetorno != 0) return iRetorno;
        // Same as getCard: a pending cancellation leaves the loop at once and returns 0 if no
        // callback has arrived.
        while (!mCancelled) {
            if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_NAO_CANCELADA) {
                try {
                    Thread.sleep(TIMEOUT);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage());
                }
            } else break;
        }
        return iResPP;
    }

    // endregion

    // region Auxiliary Methods

    private  String formatStringValor(String valor) {

        // The amount is in cents. For example, "12345" gives 123.45 and then "123,45", and "5"
        // gives "0,05". Integer digits beyond ten are dropped from the left by the formatter.
        Double valorDouble = Double.valueOf(valor) / 100;
        // Cria o formatador
        DecimalFormat df = new DecimalFormat("#0.00");
        // seta o tamanho mínimo da parte inteira
        df.setMinimumIntegerDigits(1);
        // seta o tamanho máximo da parte inteira
        df.setMaximumIntegerDigits(10);
        // seta o tamanho máximo da parte decimal
        df.setMaximumFractionDigits(2);
        // seta o tamanho mínimo da parte decimal
        df.setMinimumFractionDigits(2);
        // formata o valor
        String valorFormatado = df.format(valorDouble);
        // substitui o ponto por vírgula
        valorFormatado = valorFormatado.replace(".", ",");
        //retorna o valor formatado
        return valorFormatado;
    }

    // endregion
}

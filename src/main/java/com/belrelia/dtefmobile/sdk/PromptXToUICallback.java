/*
 * Adapts the CDTEFMobilePromptX prompt interface to a UICallback. Display and status calls are
 * forwarded at once. Each request for confirmation, input or a menu choice instead builds a Result
 * or MenuResult, passes it to the UI, and blocks the calling thread on a zero-permit Semaphore
 * until the UI calls success, canceled or returnLastStep. Those callbacks fill a CRetorno (or an
 * AtomicInteger) shared with the waiting thread and then release the permit. The UI may answer
 * synchronously inside its own callback, because a release before acquire leaves a permit; an
 * answer posted to the blocked thread itself never arrives.
 */
package com.belrelia.dtefmobile.sdk;

import com.belrelia.dtefmobile.CDTEFMobilePromptX;
import com.belrelia.dtefmobile.CRetorno;
import com.belrelia.dposandroid.Mask;
import com.belrelia.dtefmobile.util.StringUtils;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class PromptXToUICallback implements CDTEFMobilePromptX {
    private static final Logger LOGGER = Log.getLogger(PromptXToUICallback.class);

    /**
     * Receiver of every forwarded call; all display, input, menu and status traffic goes through
     * this one object.
     */
    private final UICallback callbacks;
    /**
     * When true, text for the terminal display, error, plain message, alert, confirmation and
     * consumer display passes through StringUtils.unAccent first; titles and messages of the input
     * and menu prompts are forwarded unchanged.
     */
    private final boolean unAccent;

    /**
     * Defaults to leaving accents in place.
     */
    PromptXToUICallback(UICallback callback) {
        this(callback, false);
    }

    PromptXToUICallback(UICallback callback, boolean unAccent) {
        this.callbacks = callback;
        this.unAccent = unAccent;
    }

    /**
     * Not part of the overridden interface; it asks the UI whether it shows errors in a message
     * view.
     */
    public boolean isViewMensagemErro() {
        return callbacks.isMessageErrorView();
    }

    @Override
    public void beep() {
        LOGGER.debug("onBeep");
        this.callbacks.onBeep();
    }

    @Override
    public void limpaDisplayTerminal() {
        LOGGER.debug("onClean()");
        this.callbacks.onClean();
    }

    @Override
    public void displayTerminal(String s) {
        LOGGER.debug(String.format("onShowTerminalDisplay('%s')", s));
        if (unAccent) {
            s = StringUtils.unAccent(s);
        }
        // Terminal display text reaches the UI through onShowMessage, the same call mensagem uses,
        // so the UI cannot tell the two apart.
        this.callbacks.onShowMessage(s);
    }

    @Override
    public void displayErro(String s) {
        LOGGER.debug(String.format("onShowError('%s')", s));
        if (unAccent) {
            s = StringUtils.unAccent(s);
        }
        this.callbacks.onShowError(s);
    }

    @Override
    public void mensagem(String s) {
        LOGGER.debug(String.format("onShowMessage('%s')", s));
        if (unAccent) {
            s = StringUtils.unAccent(s);
        }
        this.callbacks.onShowMessage(s);
    }

    @Override
    public int solicitaConfirmacao(String s) {
        // Zero permits make acquire below block until one of the three callbacks releases; the
        // AtomicInteger carries the answer from the UI thread to the waiting one.
        final Semaphore semaphore = new Semaphore(0);
        final AtomicInteger integer = new AtomicInteger();

        Result result = new Result() {
            @Override
            public void success(String input) {
                // 0 means confirmed.
                integer.set(0);
                LOGGER.debug("requestConfirmation [success]");
                semaphore.release();
            }

            @Override
            public void canceled() {
                // Cancel and going back both yield 1, so the caller sees either one simply as not
                // confirmed.
                integer.set(1);
                LOGGER.debug("requestConfirmation [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                integer.set(1);
                semaphore.release();
            }
        };

        LOGGER.debug(String.format("requestConfirmation('%s')", s));
        if (unAccent) {
            s = StringUtils.unAccent(s);
        }
        this.callbacks.requestConfirmation(s, result);

        try {
            // Interruption is logged, the interrupt flag is restored, and the request is treated
            // as not confirmed.
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
            Thread.currentThread().interrupt();
            return 1;
        }

        // The callback sets the value before it releases the permit, and a release happens-before
        // the matching acquire, so this read sees the UI's answer.
        return integer.get();
    }

    @Override
    public void mensagemAlerta(String s) {
        LOGGER.debug(String.format("onShowAlert('%s')", s));
        if (unAccent) {
            s = StringUtils.unAccent(s);
        }
        this.callbacks.onShowAlert(s);
    }

    @Override
    public CRetorno entraCartao(String title, String message) {
        // Without explicit limits a card number must be 11 to 19 characters long.
        return entraCartao(title, message, 11, 19);
    }

    @Override
    public CRetorno entraCartao(String title, String message, int minLength, int maxLength) {
        // Shared with the callback. intRetorno and resultado always receive the same code: 0 with
        // the typed text on success, -1 on cancel, -2 on going back.
        final CRetorno retorno = new CRetorno();
        final Semaphore semaphore = new Semaphore(0);

        Result result = new Result() {
            @Override
            public void success(String input) {
                retorno.setIntRetorno(0);
                retorno.setResultado(0);
                retorno.setStringRetorno(input);
                LOGGER.debug("onInput [success]");
                semaphore.release();
            }

            @Override
            public void canceled() {
                retorno.setIntRetorno(-1);
                retorno.setResultado(-1);
                LOGGER.debug("onInput [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                retorno.setIntRetorno(-2);
                retorno.setResultado(-2);
                semaphore.release();
            }
        };

        // The min and max lengths travel to the UI inside the model; this class does not check the
        // returned text against them.
        InputModel model = new InputModel<>(InputModel.Type.CARD_NUMBER, title, message, minLength, maxLength);
        LOGGER.debug(String.format("onInput('%s')", model));
        this.callbacks.onInput(model, result);

        // On interruption the error is only logged and the interrupt flag stays cleared; the
        // CRetorno is returned even though no callback has filled it.
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return retorno;
    }

    @Override
    public CRetorno entraDataValidade(String title, String message) {
        final CRetorno retorno = new CRetorno();
        final Semaphore semaphore = new Semaphore(0);

        Result result = new Result() {
            @Override
            public void success(String input) {
                retorno.setIntRetorno(0);
                retorno.setResultado(0);
                // The expiry date is passed through Mask.unmask before it is stored and returned.
                input = Mask.unmask(input);
                retorno.setStringRetorno(input);
                LOGGER.debug("onInput [success]");
                semaphore.release();
            }

            @Override
            public void canceled() {
                retorno.setIntRetorno(-1);
                retorno.setResultado(-1);
                LOGGER.debug("onInput [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                retorno.setIntRetorno(-2);
                retorno.setResultado(-2);
                semaphore.release();
            }
        };

        // No length limits are set for this type, unlike the card number prompt.
        InputModel model = new InputModel<>(InputModel.Type.CARD_DATE, title, message);
        LOGGER.debug(String.format("onInput('%s')", model));
        this.callbacks.onInput(model, result);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return retorno;
    }

    @Override
    public CRetorno entraData(String title, String message) {
        final CRetorno retorno = new CRetorno();
        final Semaphore semaphore = new Semaphore(0);

        Result result = new Result() {
            @Override
            public void success(String input) {
                retorno.setIntRetorno(0);
                retorno.setResultado(0);
                // Normalizes the date to slash form. Null or empty becomes the blank template "  /
                // /  ". Text that already contains a slash passes unchanged. Exactly six
                // characters, such as "311224", become "31/12/24". Anything else, for example the
                // eight characters "31122024", is returned as typed.
                if (input == null || input.length() == 0) {
                    input = "  /  /  ";
                    retorno.setStringRetorno(input);
                } else if (input.contains("/")) {
                    retorno.setStringRetorno(input);
                } else if (input.length() == 6) {
                    input = input.substring(0, 2)
                            + "/" + input.substring(2, 4)
                            + "/" + input.substring(4, 6);
                    retorno.setStringRetorno(input);
                } else {
                    retorno.setStringRetorno(input);
                }
                LOGGER.debug(String.format("onInput ['%s']", input));
                semaphore.release();
            }

            @Override
            public void canceled() {
                retorno.setIntRetorno(-1);
                retorno.setResultado(-1);
                LOGGER.debug("onInput [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                retorno.setIntRetorno(-2);
                retorno.setResultado(-2);
                semaphore.release();
            }
        };

        InputModel model = new InputModel<>(InputModel.Type.DATE, title, message);
        LOGGER.debug(String.format("onInput('%s')", model));
        this.callbacks.onInput(model, result);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return retorno;
    }

    @Override
    public CRetorno entraCodigoSeguranca(String title, String message, int maxlen) {
        final CRetorno retorno = new CRetorno();
        final Semaphore semaphore = new Semaphore(0);

        Result result = new Result() {
            @Override
            public void success(String input) {
                retorno.setIntRetorno(0);
                retorno.setResultado(0);
                retorno.setStringRetorno(input);
                LOGGER.debug("onInput [success]");
                semaphore.release();
            }

            @Override
            public void canceled() {
                retorno.setIntRetorno(-1);
                retorno.setResultado(-1);
                LOGGER.debug("onInput [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                retorno.setIntRetorno(-2);
                retorno.setResultado(-2);
                semaphore.release();
            }
        };

        // The security code may be anywhere from 0 characters up to maxlen.
        InputModel model = new InputModel<>(InputModel.Type.CARD_SECURITY_CODE, title, message, 0, maxlen);
        LOGGER.debug(String.format("onInput('%s')", model));
        this.callbacks.onInput(model, result);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return retorno;
    }

    @Override
    public CRetorno selecionaOpcao(final String title, String menuLines, final int timeoutInSeconds) {
        // menuLines must contain '(' or substring(-1) throws. Items are separated by '#'. Each
        // item loses its first and last character, is split on ',', and gives an integer id and a
        // description that loses one more character at each end. For example
        // "(1,'Credito')#(2,'Debito')" yields id 1 "Credito" and id 2 "Debito". A non-numeric id
        // throws NumberFormatException before the UI is called.
        String rawData = menuLines.substring(menuLines.indexOf('('));
        final List<MenuItem> items = new ArrayList<>();
        int line = 0;

        for (String item : rawData.split("#")) {
            String[] data = item.substring(1, item.length() - 1).split(",");
            int id = Integer.parseInt(data[0]);
            String description = data[1];
            description = description.substring(1, description.length() - 1);
            // The last argument is the item's unparsed text. Re-splitting rawData and indexing
            // with the line counter gives the same string as item.
            items.add(new MenuItem(id, description, null, rawData.split("#")[line]));
            line++;
        }

        final CRetorno retorno = new CRetorno();
        final Semaphore semaphore = new Semaphore(0);

        final MenuResult result = new MenuResult() {
            @Override
            public void success(MenuItem menuItem) {
                LOGGER.debug("onShowMenu [success] - " + menuItem);
                // The result is the 1-based position of the chosen item in the parsed list, so the
                // first item gives 1. An item the list does not contain by equals gives indexOf -1
                // and therefore 0.
                int ret = items.indexOf(menuItem) + 1;
                retorno.setIntRetorno(ret);
                retorno.setResultado(0);
                semaphore.release();
            }

            @Override
            public void canceled() {
                retorno.setIntRetorno(-1);
                retorno.setResultado(-1);
                LOGGER.debug("onShowMenu [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                retorno.setIntRetorno(-2);
                retorno.setResultado(-2);
                semaphore.release();
            }
        };

        // The timeout is only handed to the UI. The acquire below has no time limit, so the thread
        // waits until the UI calls back, whatever the timeout.
        LOGGER.debug(String.format("onShowMenu('%s', '%s', '%s')", title, items, timeoutInSeconds));
        this.callbacks.onShowMenu(title, items, timeoutInSeconds, result);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return retorno;
    }

    @Override
    public CRetorno selecionaOpcaoEx(String title, String menuLines, int timeoutInSeconds, String identifier) {
        String rawData = menuLines.substring(menuLines.indexOf('('));
        final List<MenuItem> items = new ArrayList<>();
        int line = 0;

        for (String item : rawData.split("#")) {
            String[] data = item.substring(1, item.length() - 1).split(",");
            int id = Integer.parseInt(data[0]);

            String description = data[1];
            description = description.substring(1, description.length() - 1);

            // Each item needs a third comma-separated field, or data[2] throws. Unlike the
            // description, this field keeps its surrounding characters.
            String externalCode = data[2];

            items.add(new MenuItem(id, description, externalCode, rawData.split("#")[line]));
            line++;
        }

        final CRetorno retorno = new CRetorno();
        final Semaphore semaphore = new Semaphore(0);

        final MenuResult result = new MenuResult() {
            @Override
            public void success(MenuItem menuItem) {
                LOGGER.debug("onShowMenu [success] - " + menuItem);
                retorno.setIntRetorno(items.indexOf(menuItem) + 1);
                retorno.setResultado(0);
                // Besides the 1-based position, the caller also receives the chosen item's
                // external code as the string result.
                retorno.setStringRetorno(menuItem.getExternalCode());
                semaphore.release();
            }

            @Override
            public void canceled() {
                retorno.setIntRetorno(-1);
                retorno.setResultado(-1);
                LOGGER.debug("onShowMenu [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                retorno.setIntRetorno(-2);
                retorno.setResultado(-2);
                semaphore.release();
            }
        };

        LOGGER.debug(String.format("onShowMenu('%s', '%s', '%s')", title, items, timeoutInSeconds));
        this.callbacks.onShowMenu(title, items, timeoutInSeconds, result);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return retorno;
    }

    @Override
    public CRetorno entraValor(final String title, String message, String min, String max) {
        final CRetorno retorno = new CRetorno();
        final Semaphore semaphore = new Semaphore(0);

        Result result = new Result() {
            @Override
            public void success(String input) {
                retorno.setIntRetorno(0);
                retorno.setResultado(0);
                retorno.setStringRetorno(input);
                LOGGER.debug(String.format("onInput ['%s']", input));
                semaphore.release();
            }

            @Override
            public void canceled() {
                retorno.setIntRetorno(-1);
                retorno.setResultado(-1);
                LOGGER.debug("onInput [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                retorno.setIntRetorno(-2);
                retorno.setResultado(-2);
                semaphore.release();
            }
        };

        InputModel model = new InputModel<>(InputModel.Type.AMOUNT, title, message);
        if (min != null && !min.trim().isEmpty()) {
            // Limits arrive as whole cents and are scaled by two decimal places, so "1050" becomes
            // 10.50. Null or blank limits are left unset, and a non-numeric one throws
            // NumberFormatException before the UI is shown.
            model.setMinValue(new BigDecimal(min).movePointLeft(2));
        }

        if (max != null && !max.trim().isEmpty()) {
            model.setMaxValue(new BigDecimal(max).movePointLeft(2));
        }

        LOGGER.debug(String.format("onInput('%s')", model));
        this.callbacks.onInput(model, result);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return retorno;
    }

    @Override
    public CRetorno entraValorEx(String title, String message, String min, String max, String decimals) {
        final CRetorno retorno = new CRetorno();
        final Semaphore semaphore = new Semaphore(0);

        Result result = new Result() {
            @Override
            public void success(String input) {
                retorno.setIntRetorno(0);
                retorno.setResultado(0);
                retorno.setStringRetorno(input);
                LOGGER.debug(String.format("onInput ['%s']", input));
                semaphore.release();
            }

            @Override
            public void canceled() {
                retorno.setIntRetorno(-1);
                retorno.setResultado(-1);
                LOGGER.debug("onInput [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                retorno.setIntRetorno(-2);
                retorno.setResultado(-2);
                semaphore.release();
            }
        };

        InputModel model = new InputModel<>(InputModel.Type.AMOUNT_DECIMALS, title, message);
        if (min != null && !min.trim().isEmpty()) {
            model.setMinValue(new BigDecimal(min).movePointLeft(2));
        }

        if (max != null && !max.trim().isEmpty()) {
            model.setMaxValue(new BigDecimal(max).movePointLeft(2));
        }

        if (decimals != null && !decimals.trim().isEmpty()) {
            // The number of decimals is parsed as an Integer; null or blank leaves the model's
            // default.
            model.setAmountDecimals(Integer.valueOf(decimals));
        }

        LOGGER.debug(String.format("onInput('%s')", model));
        this.callbacks.onInput(model, result);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return retorno;
    }

    @Override
    public CRetorno entraNumero(String title, String message, String min, String max, int minlen, int maxlen, int exact) {
        final CRetorno retorno = new CRetorno();
        final Semaphore semaphore = new Semaphore(0);

        Result result = new Result() {
            @Override
            public void success(String input) {
                retorno.setIntRetorno(0);
                retorno.setResultado(0);
                retorno.setStringRetorno(input);
                LOGGER.debug(String.format("onInput ['%s']", input));
                semaphore.release();
            }

            @Override
            public void canceled() {
                retorno.setIntRetorno(-1);
                retorno.setResultado(-1);
                LOGGER.debug("onInput [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                retorno.setIntRetorno(-2);
                retorno.setResultado(-2);
                semaphore.release();
            }
        };

        InputModel model = new InputModel<>(InputModel.Type.NUMBER, title, message, minlen, maxlen);
        model.setExact(exact);

        if (min != null && !min.isEmpty()) {
            // Unlike the amount prompts, numeric limits are parsed as plain Integers with no
            // scaling, and only null or empty, not whitespace, counts as absent.
            model.setMinValue(Integer.valueOf(min));
        }

        if (max != null && !max.isEmpty()) {
            model.setMaxValue(Integer.valueOf(max));
        }

        LOGGER.debug(String.format("onInput('%s')", model));
        this.callbacks.onInput(model, result);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return retorno;
    }

    @Override
    public CRetorno entraString(String title, int clearLabel, String message, int l_min, int l_max, final int secret) {
        final CRetorno retorno = new CRetorno();
        final Semaphore semaphore = new Semaphore(0);

        Result result = new Result() {
            @Override
            public void success(String input) {
                retorno.setIntRetorno(0);
                retorno.setResultado(0);
                retorno.setStringRetorno(input);
                // With secret set to 1 the typed text is kept out of the debug log; any other
                // value logs it.
                if (secret == 1) {
                    LOGGER.debug("onInput [success]");
                } else {
                    LOGGER.debug(String.format("onInput ['%s']", input));
                }
                semaphore.release();
            }

            @Override
            public void canceled() {
                retorno.setIntRetorno(-1);
                retorno.setResultado(-1);
                LOGGER.debug("onInput [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                retorno.setIntRetorno(-2);
                retorno.setResultado(-2);
                semaphore.release();
            }
        };

        InputModel model = new InputModel<>(InputModel.Type.TEXT, title, message, l_min, l_max);
        // Both int flags become true only for the value 1.
        model.setClearLabel(clearLabel == 1);
        model.setSecret(secret == 1);

        LOGGER.debug(String.format("onInput('%s')", model));
        this.callbacks.onInput(model, result);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return retorno;
    }

    @Override
    public CRetorno entraMascara(boolean secret, int labelColumn, int labelLine, int inputLine, boolean printable, String mask, String name, String contentInput, boolean stopOnlyEnter) {
        final CRetorno retorno = new CRetorno();
        final Semaphore semaphore = new Semaphore(0);

        Result result = new Result() {
            @Override
            public void success(String input) {
                retorno.setIntRetorno(0);
                retorno.setResultado(0);
                // The caller receives the input with mask characters removed; this is also what
                // gets logged unless secret is set.
                input = Mask.unmask(input);
                retorno.setStringRetorno(input);
                if (secret) {
                    LOGGER.debug("onMaskInput [success]");
                } else {
                    LOGGER.debug(String.format("onMaskInput ['%s']", input));
                }
                semaphore.release();
            }

            @Override
            public void canceled() {
                retorno.setIntRetorno(-1);
                retorno.setResultado(-1);
                LOGGER.debug("onMaskInput [canceled]");
                semaphore.release();
            }

            @Override
            public void returnLastStep() {
                retorno.setIntRetorno(-2);
                retorno.setResultado(-2);
                semaphore.release();
            }
        };

        LOGGER.debug(String.format("onMaskInput('%s', '%s', '%s', '%s', '%s')", printable, mask, name, contentInput, stopOnlyEnter));
        this.callbacks.onMaskInput(printable, mask, name, contentInput, stopOnlyEnter, result);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return retorno;
    }

    @Override
    public int operacaoCancelada() {
        // Both cancel-status calls are answered entirely by the UI callback, including the
        // returned int.
        return callbacks.getCanceledStatus();
    }

    @Override
    public int setaOperacaoCancelada(boolean status) {
        LOGGER.debug(String.format("setCanceled('%s')", status));
        return callbacks.setCanceled(status);
    }

    @Override
    public void displayQRCode(String template, String code, String tags) {
        LOGGER.debug(String.format("onShowQRCode('%s', '%s', '%s')", template, code, tags));

        // Each tag is a 3-digit length followed by that many characters of value
        List<Tag> args = new ArrayList<>();
        // The tags string is a series of entries, each a 3-digit length followed by that many
        // characters of value; "003abc002xy" gives "abc" and "xy". Null or fewer than three
        // characters gives an empty list. A length running past the end throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        if (tags != null && tags.length() >= 3) {
            for (int i = 0; i < tags.length(); ) {
                int tag = Integer.parseInt(tags.substring(i, i + 3));
                String value = tags.substring(i + 3, i + 3 + tag);
                args.add(new Tag(value));
                // Moves past the 3-digit length and its value to the start of the next entry.
                i = i + 3 + tag;
            }
        }

        callbacks.onShowQRCode(template, code, args);
    }

    @Override
    public String entraDados(int param) {
        // Formatted with the default locale, so the number's digits follow that locale.
        LOGGER.debug(String.format(Locale.getDefault(), "onDataEntry(%d)", param));
        return callbacks.onDataEntry(param);
    }

    @Override
    public boolean initRenvaFenService() {
        LOGGER.debug("initRenvaFenService()");
        return callbacks.initRenvaFenService();
    }

    @Override
    public void setaInfoTransacaoCorrente(int type, String value) {
        LOGGER.debug("setaInfoTransacaoCorrente()");
        // The type and value are forwarded unchanged; the log line omits them.
        callbacks.setCurrentTransactionInfo(type, value);
    }

    @Override
    public void displayConsumidor(String s) {
        LOGGER.debug(String.format("onShowConsumer('%s')", s));
        if (unAccent) {
            s = StringUtils.unAccent(s);
        }
        callbacks.onShowConsumer(s);
    }
}

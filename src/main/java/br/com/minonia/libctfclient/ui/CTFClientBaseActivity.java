/*
 * Screen that runs one payment transaction off the UI thread and returns its outcome as a result
 * intent. init starts a worker that builds the library input from the request extras, runs the
 * transaction, and posts setResult and finish back to the UI thread. captura, confirma, pergunta
 * and menu post their display to the UI thread and then block the calling thread on one shared
 * queue. They wait until onOk, onCancel, a menu callback or entrega adds an answer. Operator
 * answers and device events share that queue, and each wait takes only what it accepts.
 */
package br.com.minonia.libctfclient.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import br.com.minonia.libctfclient.bridge.CtfClientBridge;
import br.com.minonia.libctfclient.core.CtfClientView;
import br.com.minonia.libctfclient.internal.InicializadorCTFClient;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.servicos.AndroidUtil;
import com.fensaro.ctfclient.servicos.EntradaCTFClient;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.servicos.SaidaCTFClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Transaction screen: runs the transaction the intent asks for on its own thread and hands the
 * result back to the caller. While it runs, the library's peripheral controller shows messages,
 * captures and menus through this screen's listener and waits for the operator's answer.
 */
public abstract class CTFClientBaseActivity extends AppCompatActivity implements CtfClientView {

    /**
     * Prefix of every request and result extra name, for example EXTRA + "VALOR". The caller must
     * use the same full names.
     */
    private static final String EXTRA = "br.com.minonia.mobile.ctfclient.intent.extra.";
    /**
     * Marker queued for a cancel. It is compared by identity, so no other object can be mistaken
     * for it.
     */
    private static final Object CANCELADO = new Object();
    /**
     * The last screen that ran init. It is volatile so that other threads see the assignment made
     * on the UI thread.
     */
    private static volatile CTFClientBaseActivity atual;

    /**
     * Queue shared by the UI callbacks, which add to it, and the waiting thread, which takes from
     * it. It holds a String for OK, an Integer for a menu pick, CANCELADO for a cancel, and any
     * other object as device input.
     */
    private final BlockingQueue<Object> respostas = new LinkedBlockingQueue<Object>();
    private CTFClientViewListener listener;
    private EditText campo;

    /** The screen of the transaction in progress. */
    public static CTFClientBaseActivity atual() {
        return atual;
    }

    protected <T extends EditText> void init(T campo, CTFClientViewListener listener) {
        this.campo = campo;
        this.listener = listener;
        // The fields, atual and the bridge context are all set before the worker starts, so
        // whatever the worker reaches already finds them in place.
        atual = this;
        CtfClientBridge.setContext(this);
        new InicializadorCTFClient().inicializa();
        final Intent pedido = getIntent();
        // The transaction blocks while it waits for answers, so it runs off the UI thread.
        // setResult and finish are posted back to the UI thread once it ends.
        new Thread("CTFClient") {
            @Override
            public void run() {
                final Intent resultado = executa(pedido);
                runOnUiThread(new Runnable() {
                    public void run() {
                        setResult(RESULT_OK, resultado);
                        finish();
                    }
                });
            }
        }.start();
    }

    /**
     * Never throws: any Throwable becomes COD_RETORNO -1, with the message as COD_ERRO. NUM_TRANS
     * is echoed in every case so the caller can match the reply to its request.
     */
    private Intent executa(Intent pedido) {
        Intent resultado = new Intent();
        try {
            EntradaCTFClient entrada = new EntradaCTFClient();
            // A missing operation code or transaction number becomes 0.
            entrada.setOperacao(pedido.getIntExtra(EXTRA + "COD_TRANSACAO", 0));
            entrada.setNumeroTransacao(pedido.getIntExtra(EXTRA + "NUM_TRANS", 0));
            if (pedido.hasExtra(EXTRA + "VALOR")) {
                // VALOR arrives as a string of cents, and movePointLeft(2) turns "1050" into
                // 10.50. A non-numeric string throws NumberFormatException, which ends in the
                // catch below.
                entrada.setValorTransacao(new BigDecimal(pedido.getStringExtra(EXTRA + "VALOR")).movePointLeft(2));
            }
            entrada.setDocumento(pedido.getStringExtra(EXTRA + "DOCUMENTO"));
            if (pedido.hasExtra(EXTRA + "NSU_CTF")) {
                entrada.setNsuCTF(pedido.getIntExtra(EXTRA + "NSU_CTF", 0));
            }
            if (pedido.hasExtra(EXTRA + "PARCELAS")) {
                entrada.setNumeroParcelas(pedido.getIntExtra(EXTRA + "PARCELAS", 0));
            }
            if (pedido.hasExtra(EXTRA + "CARTAO")) {
                entrada.setNumeroCartao(pedido.getStringExtra(EXTRA + "CARTAO"));
            }
            if (pedido.hasExtra(EXTRA + "DATA_REFERENCIA")) {
                // The pattern is a two-digit day, month and year. An unparseable value throws
                // ParseException, which is also caught below.
                entrada.setDataReferencia(new java.text.SimpleDateFormat("ddMMyy").parse(pedido.getStringExtra(EXTRA + "DATA_REFERENCIA")));
            }
            entrada.setDataAbertura(new Date());
            // the settings as they are now (the settings screen may have changed them)
            ControladorConfCTFClient controlador = ControladorConfCTFClient.getInstance();
            controlador.getHandler().reader();
            ConfCTFClient conf = controlador.getConfig();
            // The terminal identity comes from the reloaded configuration, not from the request.
            SaidaCTFClient saida = AndroidUtil.getCTFClient().efetuarTransacao(
                    new IdentTerminal(conf.getEstabelecimento(), conf.getLoja(), conf.getTerminal()), entrada);
            resultado.putExtra(EXTRA + "COD_RETORNO", saida.getCodigoRetorno());
            resultado.putExtra(EXTRA + "COD_ERRO", saida.getCodigoErro());
            resultado.putExtra(EXTRA + "DISPLAY", saida.getMensagemCTF());
            resultado.putExtra(EXTRA + "COD_APROVACAO", saida.getCodigoAprovacao());
            resultado.putExtra(EXTRA + "NSU_CTF", saida.getNsuCTF());
            resultado.putExtra(EXTRA + "COD_RESP_AUTORIZADORA", saida.getCodigoRespAutorizadora());
            resultado.putExtra(EXTRA + "AUTORIZADORA", saida.getCodigoAutorizadora());
            resultado.putExtra(EXTRA + "PARCELAS", saida.getNumeroParcelas());
            resultado.putExtra(EXTRA + "CARTAO", saida.getNumeroCartao());
            resultado.putExtra(EXTRA + "REDE", saida.getNomeRedeAdquirente());
            resultado.putExtra(EXTRA + "BANDEIRA", saida.getNomeBandeiraProduto());
            resultado.putExtra(EXTRA + "TERMINAL", saida.getTerminal());
            // The optional outputs are added only when present, so the caller has to check
            // hasExtra for NSU_AUTORIZADORA and VALOR.
            if (saida.getNsuAutorizadora() != null) {
                resultado.putExtra(EXTRA + "NSU_AUTORIZADORA", saida.getNsuAutorizadora().longValue());
            }
            if (saida.getValorTransacao() != null) {
                // Converts back to cents: 10.50 becomes "1050". toBigInteger drops any digits past
                // the second decimal place.
                resultado.putExtra(EXTRA + "VALOR", saida.getValorTransacao().movePointRight(2).toBigInteger().toString());
            }
        } catch (Throwable e) {
            resultado.putExtra(EXTRA + "COD_RETORNO", -1);
            // String.valueOf turns a null message into the text "null", so COD_ERRO is always
            // present.
            resultado.putExtra(EXTRA + "COD_ERRO", String.valueOf(e.getMessage()));
        }
        resultado.putExtra(EXTRA + "NUM_TRANS", pedido.getIntExtra(EXTRA + "NUM_TRANS", 0));
        return resultado;
    }

    /** Image shown with the data capture; a subclass may show it. */
    public void onBindImageDataCapture(Drawable drawable) {
    }

    public void onOk() {
        // Queues the field's current text. captura returns it as the typed value, and confirma and
        // pergunta take it as yes.
        respostas.add(campo.getText().toString());
    }

    public void onCancel() {
        // Every wait takes CANCELADO as the operator giving up.
        respostas.add(CANCELADO);
    }

    private void naTela(Runnable r) {
        runOnUiThread(r);
    }

    /** Input from a device (card read, PIN, ...), for the capture that accepts it. */
    public void entrega(Object evento) {
        // Device events are queued like answers. A wait that does not accept the event's type sets
        // it aside for a later capture.
        respostas.add(evento);
    }

    private static boolean daTela(Object o) {
        // String, Integer and CANCELADO count as operator answers; any other object counts as
        // device input.
        return o instanceof String || o instanceof Integer || o == CANCELADO;
    }

    /** Drops the operator's answers left over; device input stays for its capture. */
    private void limpaRespostas() {
        // Runs before each new prompt so that a leftover OK or cancel from an earlier prompt
        // cannot answer it. Device events that arrived early stay in the queue.
        for (Iterator<Object> i = respostas.iterator(); i.hasNext();) {
            if (daTela(i.next())) {
                i.remove();
            }
        }
    }

    /** The operator's answer, or the first device input of one of the types accepted. */
    private Object resposta(Class<?>... aceitos) {
        // Device events this wait does not accept, held back and requeued in finally.
        List<Object> outros = new ArrayList<Object>();
        try {
            while (true) {
                // Blocks until a callback or entrega adds something.
                Object o = respostas.take();
                // An operator answer always ends the wait, whatever types are accepted. With no
                // types given, only operator answers end it.
                if (daTela(o)) {
                    return o;
                }
                for (Class<?> tipo : aceitos) {
                    if (tipo.isInstance(o)) {
                        return o;
                    }
                }
                outros.add(o);
            }
        } catch (InterruptedException e) {
            // An interrupted wait is treated as a cancel.
            return CANCELADO;
        } finally {
            // The skipped events go back at the tail, after anything added in the meantime, so
            // their order relative to newer entries can change.
            respostas.addAll(outros);
        }
    }

    /**
     * One callback shared by every prompt. It routes the listener's confirm and cancel to onOk and
     * onCancel.
     */
    private final CTFClientViewListener.ConfirmationCallback confirmacao = new CTFClientViewListener.ConfirmationCallback() {
        public void confirm() {
            onOk();
        }

        public void cancel() {
            onCancel();
        }
    };

    /** Shows a message and the transaction state. */
    public void exibe(final String texto, final CTFClientViewListener.TransactionStatus estado) {
        naTela(new Runnable() {
            public void run() {
                listener.onShowDisplay(texto);
                listener.onShowTransactionState(estado);
            }
        });
    }

    public void limpa() {
        naTela(new Runnable() {
            public void run() {
                listener.onClean();
            }
        });
    }

    /**
     * Asks for a value typed on the screen (when teclado) or an input of the devices accepted: the
     * text typed, the device's event, or null when the operator cancels.
     */
    public Object captura(final String texto, final boolean numerico, final String valor, final boolean teclado,
            Class<?>... aceitos) {
        // Leftover answers are dropped before the prompt is shown, so the wait below sees only
        // replies to this prompt.
        limpaRespostas();
        naTela(new Runnable() {
            public void run() {
                listener.onShowDisplay(texto);
                // The field is preset with valor, so pressing OK without typing returns valor
                // unchanged.
                campo.setText(valor);
                listener.onShowDataCapture(teclado);
                listener.onShowKeyboard(teclado, numerico ? CTFClientViewListener.KeyboardMode.numeric
                        : CTFClientViewListener.KeyboardMode.alphanumeric);
                listener.onShowConfirmationButtons(true, teclado, false, confirmacao);
            }
        });
        // Blocks until OK, a cancel or a device event of an accepted type arrives.
        Object r = resposta(aceitos);
        // The keyboard, the capture and the buttons are hidden whatever the answer was, including
        // a device event.
        naTela(new Runnable() {
            public void run() {
                listener.onShowKeyboard(false, null);
                listener.onShowDataCapture(false);
                listener.onShowConfirmationButtons(false, false, false, confirmacao);
            }
        });
        // A cancel becomes null. Otherwise the result is the String from OK or the accepted device
        // object.
        return r == CANCELADO ? null : r;
    }

    /** Shows a message to be confirmed; false when the operator cancels. */
    public boolean confirma(final String texto) {
        limpaRespostas();
        naTela(new Runnable() {
            public void run() {
                listener.onShowDisplay(texto);
                listener.onShowConfirmationButtons(true, true, false, confirmacao);
            }
        });
        // No device types are accepted, so only OK or a cancel ends the wait. The text an OK
        // carries is ignored.
        Object r = resposta();
        naTela(new Runnable() {
            public void run() {
                listener.onShowConfirmationButtons(false, false, false, confirmacao);
            }
        });
        return r != CANCELADO;
    }

    /** Asks a yes/no question; true for yes. */
    public boolean pergunta(final String texto) {
        limpaRespostas();
        naTela(new Runnable() {
            public void run() {
                listener.onShowQuestionAbort(texto, confirmacao);
            }
        });
        // Any answer other than a cancel counts as yes. No hide step follows here, unlike
        // confirma.
        return resposta() != CANCELADO;
    }

    /** Shows a menu; the index chosen, or -1 when the operator cancels. */
    public int menu(final String[] titulo, final String[] itens) {
        limpaRespostas();
        naTela(new Runnable() {
            public void run() {
                listener.onShowMenu(titulo, itens, new CTFClientViewListener.MenuCallback() {
                    public void select(int index) {
                        // The pick is queued as an Integer, which resposta treats as an operator
                        // answer.
                        respostas.add(Integer.valueOf(index));
                    }

                    public void cancel() {
                        respostas.add(CANCELADO);
                    }
                });
            }
        });
        Object r = resposta();
        // A cancel maps to -1. Otherwise the result is the index the listener passed to select.
        return r == CANCELADO ? -1 : ((Integer) r).intValue();
    }
}

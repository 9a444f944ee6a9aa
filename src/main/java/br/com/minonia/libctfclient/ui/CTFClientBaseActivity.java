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
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Transaction screen: runs the transaction the intent asks for on its own thread and hands the
 * result back to the caller. While it runs, the library's peripheral controller shows messages,
 * captures and menus through this screen's listener and waits for the operator's answer.
 */
public abstract class CTFClientBaseActivity extends AppCompatActivity implements CtfClientView {

    private static final String EXTRA = "br.com.minonia.mobile.ctfclient.intent.extra.";
    private static final Object CANCELADO = new Object();
    private static volatile CTFClientBaseActivity atual;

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
        atual = this;
        CtfClientBridge.setContext(this);
        new InicializadorCTFClient().inicializa();
        final Intent pedido = getIntent();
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

    private Intent executa(Intent pedido) {
        Intent r = new Intent();
        try {
            EntradaCTFClient entrada = new EntradaCTFClient();
            entrada.setOperacao(pedido.getIntExtra(EXTRA + "COD_TRANSACAO", 0));
            entrada.setNumeroTransacao(pedido.getIntExtra(EXTRA + "NUM_TRANS", 0));
            if (pedido.hasExtra(EXTRA + "VALOR")) {
                entrada.setValorTransacao(new BigDecimal(pedido.getStringExtra(EXTRA + "VALOR")).movePointLeft(2));
            }
            entrada.setDocumento(pedido.getStringExtra(EXTRA + "DOCUMENTO"));
            entrada.setDataAbertura(new Date());
            ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();
            SaidaCTFClient saida = AndroidUtil.getCTFClient().efetuarTransacao(
                    new IdentTerminal(conf.getEstabelecimento(), conf.getLoja(), conf.getTerminal()), entrada);
            r.putExtra(EXTRA + "COD_RETORNO", saida.getCodigoRetorno());
            r.putExtra(EXTRA + "COD_ERRO", saida.getCodigoErro());
            r.putExtra(EXTRA + "DISPLAY", saida.getMensagemCTF());
            r.putExtra(EXTRA + "COD_APROVACAO", saida.getCodigoAprovacao());
            r.putExtra(EXTRA + "NSU_CTF", saida.getNsuCTF());
            r.putExtra(EXTRA + "COD_RESP_AUTORIZADORA", saida.getCodigoRespAutorizadora());
            r.putExtra(EXTRA + "AUTORIZADORA", saida.getCodigoAutorizadora());
            r.putExtra(EXTRA + "PARCELAS", saida.getNumeroParcelas());
            r.putExtra(EXTRA + "CARTAO", saida.getNumeroCartao());
            r.putExtra(EXTRA + "REDE", saida.getNomeRedeAdquirente());
            r.putExtra(EXTRA + "BANDEIRA", saida.getNomeBandeiraProduto());
            r.putExtra(EXTRA + "TERMINAL", saida.getTerminal());
            if (saida.getNsuAutorizadora() != null) {
                r.putExtra(EXTRA + "NSU_AUTORIZADORA", saida.getNsuAutorizadora().longValue());
            }
            if (saida.getValorTransacao() != null) {
                r.putExtra(EXTRA + "VALOR", saida.getValorTransacao().movePointRight(2).toBigInteger().toString());
            }
        } catch (Throwable e) {
            r.putExtra(EXTRA + "COD_RETORNO", -1);
            r.putExtra(EXTRA + "COD_ERRO", String.valueOf(e.getMessage()));
        }
        r.putExtra(EXTRA + "NUM_TRANS", pedido.getIntExtra(EXTRA + "NUM_TRANS", 0));
        return r;
    }

    /** Image shown with the data capture; a subclass may show it. */
    public void onBindImageDataCapture(Drawable drawable) {
    }

    public void onOk() {
        respostas.add(campo.getText().toString());
    }

    public void onCancel() {
        respostas.add(CANCELADO);
    }

    private void naTela(Runnable r) {
        runOnUiThread(r);
    }

    private Object resposta() {
        try {
            return respostas.take();
        } catch (InterruptedException e) {
            return CANCELADO;
        }
    }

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

    /** Asks for a value; null when the operator cancels. */
    public String captura(final String texto, final boolean numerico, final String valor) {
        respostas.clear();
        naTela(new Runnable() {
            public void run() {
                listener.onShowDisplay(texto);
                campo.setText(valor);
                listener.onShowDataCapture(true);
                listener.onShowKeyboard(true, numerico ? CTFClientViewListener.KeyboardMode.numeric
                        : CTFClientViewListener.KeyboardMode.alphanumeric);
                listener.onShowConfirmationButtons(true, true, false, confirmacao);
            }
        });
        Object r = resposta();
        naTela(new Runnable() {
            public void run() {
                listener.onShowKeyboard(false, null);
                listener.onShowDataCapture(false);
            }
        });
        return r == CANCELADO ? null : (String) r;
    }

    /** Shows a message to be confirmed; false when the operator cancels. */
    public boolean confirma(final String texto) {
        respostas.clear();
        naTela(new Runnable() {
            public void run() {
                listener.onShowDisplay(texto);
                listener.onShowConfirmationButtons(true, true, false, confirmacao);
            }
        });
        return resposta() != CANCELADO;
    }

    /** Shows a menu; the index chosen, or -1 when the operator cancels. */
    public int menu(final String[] titulo, final String[] itens) {
        respostas.clear();
        naTela(new Runnable() {
            public void run() {
                listener.onShowMenu(titulo, itens, new CTFClientViewListener.MenuCallback() {
                    public void select(int index) {
                        respostas.add(Integer.valueOf(index));
                    }

                    public void cancel() {
                        respostas.add(CANCELADO);
                    }
                });
            }
        });
        Object r = resposta();
        return r == CANCELADO ? -1 : ((Integer) r).intValue();
    }
}

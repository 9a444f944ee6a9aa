/*
 * Turns the transaction screen's CTFClientViewListener events into abstract hooks for a subclass
 * that draws its own UI. A subclass calls init with its data-capture EditText, which passes that
 * view and the private listener to the base class init. Each listener method forwards to the
 * matching hook, wrapping the base callback in Result or MenuResult so the subclass answers
 * through these types instead. Keyboard modes all become numberSigned, and transaction statuses
 * are mapped by name to TransactionState, with unmatched ones becoming none.
 */
package br.com.minonia.libctfclient.integration.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.EditText;

import br.com.minonia.libctfclient.ui.CTFClientBaseActivity;
import br.com.minonia.libctfclient.ui.CTFClientViewListener;

/**
 * Activity helper para tela de transação customizada.<br/>
 *<br/>
 * Usar esta classe para customizar a tela de transação.<br/>
 *<br/>
 *<pre>
 * public class FullActivity extends CustomViewCTFClientActivity {
 *     &#64;Override
 *     public void onCreate(Bundle savedInstanceState) {
 *         super.onCreate(savedInstanceState);
 *         ...
 *     }
 * }
 * </pre>
 */
public abstract class CustomViewCTFClientActivity extends CTFClientBaseActivity {

    /**
     * Final so subclasses cannot skip passing the listener; the field is set at construction, so
     * it is non-null by the time a subclass calls this from onCreate.
     */
    public final <DataCaptureComponent extends EditText> void init(DataCaptureComponent componentDataCapture) {
        init(componentDataCapture, listener);
    }

    /**
     * Each abstract hook is called from the matching method of the listener below; a subclass must
     * implement all of them.
     */
    public abstract void onShowDataCapture(boolean show);
    public abstract void onShowDisplay(String s);
    public abstract void onShowKeyboard(boolean show, InputType cmdModo);
    public abstract void onShowConfirmationButtons(boolean showCancel, boolean showOk, boolean typeTwoButtons, Result result);
    public abstract void onShowQuestionAbort(String s, Result result);
    public abstract void onShowMenu(String[] arrayTag, String[] arrayLabel, MenuResult menuResult);
    public abstract void onClean();
    /**
     * Optional hook with an empty default, so subclasses that show no keyboard controls need not
     * override it.
     */
    public void onShowKeyboardControl(boolean show, Result result) {

    }

    /**
     * Optional hook with an empty default; the status arrives already converted to
     * TransactionState.
     */
    public void onShowTransactionState(TransactionState transactionState) {

    }

    /**
     * Passed to the confirmation, abort-question and keyboard-control hooks; ok() forwards to
     * confirm() and cancel() to cancel() on the base callback.
     */
    public interface Result {
        public void ok();
        public void cancel();
    }

    /**
     * Passed to the menu hook; setResult hands the index to select() unchanged, and cancel()
     * forwards to cancel().
     */
    public interface MenuResult {
        public void setResult(int index);
        public void cancel();
    }

    /**
     * Has a single constant, so every keyboard request reaches the subclass as numberSigned.
     */
    public enum InputType {
        numberSigned("numberSigned");
        private String value;

        private InputType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    /**
     * none is used for any status that the switch in onShowTransactionState does not list.
     */
    public enum TransactionState {
        none,
        requesting_authorization,
        initializing_pinpad,
        wait_for_password,
        insert_card,
        transaction_init,
        pinpad_error,
        remove_card,
        success_authorization,
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Instance field, so each wrapper created here calls hooks on this activity and reports to the
     * callback of the current request.
     */
    private final CTFClientViewListener listener = new CTFClientViewListener() {

        @Override
        public void onShowDataCapture(boolean show) {
            Log.d("CustomViewCTFClient", String.format("onShowDataCapture(%s)", show));
            CustomViewCTFClientActivity.this.onShowDataCapture(show);
        }

        @Override
        public void onShowDisplay(String s) {
            Log.d("CustomViewCTFClient", "onShowDisplay()");
            CustomViewCTFClientActivity.this.onShowDisplay(s);
        }

        @Override
        public void onShowKeyboard(boolean show, CTFClientViewListener.KeyboardMode inputType) {
            Log.d("CustomViewCTFClient", String.format("onShowKeyboard(%s)", show));
            // The KeyboardMode argument is not read; numberSigned is always passed on.
            CustomViewCTFClientActivity.this.onShowKeyboard(show, InputType.numberSigned);
        }

        @Override
        public void onShowConfirmationButtons(boolean showCancel,  boolean showOk, boolean typeTwoButtons, final CTFClientViewListener.ConfirmationCallback result) {
            Log.d("CustomViewCTFClient", String.format("onShowConfirmationButtons(%s, %s, %s)", showCancel, showOk, typeTwoButtons));

            // A new Result wraps each callback, so answering it only affects the confirmation
            // request it came with.
            CustomViewCTFClientActivity.this.onShowConfirmationButtons(showCancel, showOk, typeTwoButtons, new Result() {

                @Override
                public void ok() {
                    result.confirm();
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            });
        }

        @Override
        public void onShowQuestionAbort(String s, final CTFClientViewListener.ConfirmationCallback result) {
            Log.d("CustomViewCTFClient", String.format("onShowQuestionAbort(%s)", s));

            CustomViewCTFClientActivity.this.onShowQuestionAbort(s, new Result() {
                @Override
                public void ok() {
                    result.confirm();
                }
                @Override
                public void cancel() {
                    result.cancel();
                }
            });
        }

        @Override
        public void onShowMenu(String[] arrayTag, String[] arrayLabel, final CTFClientViewListener.MenuCallback result) {
            Log.d("CustomViewCTFClient", "onShowMenu()");

            // The index given to setResult is passed to select() unchanged, with no check against
            // the length of either array.
            CustomViewCTFClientActivity.this.onShowMenu(arrayTag, arrayLabel, new MenuResult() {
                @Override
                public void setResult(int index) {
                    result.select(index);
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            });
        }

        @Override
        public void onClean() {
            Log.d("CustomViewCTFClient", "onClean()");

            CustomViewCTFClientActivity.this.onClean();
        }

        // Unlike the other handlers this one logs nothing before forwarding.
        @Override
        public void onShowKeyboardControl(boolean show, final CTFClientViewListener.ConfirmationCallback result) {
            CustomViewCTFClientActivity.this.onShowKeyboardControl(show, new Result() {
                @Override
                public void ok() {
                    result.confirm();
                }
                @Override
                public void cancel() {
                    result.cancel();
                }
            });
        }

        @Override
        public void onShowTransactionState(CTFClientViewListener.TransactionStatus transactionState) {
            TransactionState t;
            // Each listed status maps to the TransactionState of the same name; the default turns
            // any other constant into none.
            switch (transactionState) {
                case requesting_authorization:
                    t = TransactionState.requesting_authorization;
                    break;
                case initializing_pinpad:
                    t = TransactionState.initializing_pinpad;
                    break;
                case wait_for_password:
                    t = TransactionState.wait_for_password;
                    break;
                case insert_card:
                    t = TransactionState.insert_card;
                    break;
                case transaction_init:
                    t = TransactionState.transaction_init;
                    break;
                case pinpad_error:
                    t = TransactionState.pinpad_error;
                    break;
                case remove_card:
                    t = TransactionState.remove_card;
                    break;
                case success_authorization:
                    t = TransactionState.success_authorization;
                    break;
                default:
                    t = TransactionState.none;
            }
            CustomViewCTFClientActivity.this.onShowTransactionState(t);
        }

    };
}

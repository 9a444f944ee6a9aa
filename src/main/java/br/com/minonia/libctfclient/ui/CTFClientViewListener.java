/*
 * Contract between the transaction library and the app's transaction screen. The library drives
 * the screen through the on* methods. The screen reports user actions back through the
 * ConfirmationCallback or MenuCallback handed over in the same call.
 */
package br.com.minonia.libctfclient.ui;

/**
 * What the transaction screen shows while the library runs a transaction: message, capture field,
 * keyboard, confirmation buttons, questions and menus. The answers come back through the
 * callbacks.
 */
public interface CTFClientViewListener {

    enum KeyboardMode {
        numeric,
        alphanumeric
    }

    enum TransactionStatus {
        none,
        requesting_authorization,
        initializing_pinpad,
        wait_for_password,
        insert_card,
        transaction_init,
        pinpad_error,
        remove_card,
        success_authorization
    }

    interface ConfirmationCallback {
        void confirm();
        void cancel();
    }

    interface MenuCallback {
        void select(int index);
        void cancel();
    }

    void onShowDataCapture(boolean show);

    void onShowDisplay(String s);

    /**
     * inputType only chooses between a numeric and an alphanumeric layout; it matters when show is
     * true.
     */
    void onShowKeyboard(boolean show, KeyboardMode inputType);

    void onShowConfirmationButtons(boolean showCancel, boolean showOk, boolean typeTwoButtons, ConfirmationCallback result);

    void onShowQuestionAbort(String s, ConfirmationCallback result);

    void onShowMenu(String[] arrayTag, String[] arrayLabel, MenuCallback result);

    void onClean();

    void onShowKeyboardControl(boolean show, ConfirmationCallback result);

    /**
     * Reports the coarse stage of the running transaction so the screen can reflect it; none is
     * the first constant.
     */
    void onShowTransactionState(TransactionStatus transactionState);
}

/*
 * Connects a KeyboardView, loaded from an XML layout, to one EditText. Each key's code is appended
 * to that field as a character, the delete key drops its last character, and the done key hands
 * confirmation to the CtfClientView. The target field is set by setTargetId or show and can be
 * switched between captures. show and hide only change the view's visibility.
 */
package br.com.minonia.libctfclient.core;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

/**
 * Teclado numerico da tela de transacao: as teclas digitam no campo de captura, "<" apaga o
 * ultimo digito e OK confirma na tela.
 */
public class KeyboardController implements KeyboardView.OnKeyboardActionListener {

    private final Activity activity;
    private final CtfClientView view;
    private final KeyboardView keyboardView;
    /**
     * Field that receives the keystrokes. Each call to show or setTargetId replaces it, so keys
     * always go to the field set last.
     */
    private EditText target;

    public KeyboardController(Activity activity, CtfClientView view, int keyboardViewId, int keyboardXml) {
        this.activity = activity;
        this.view = view;
        this.keyboardView = (KeyboardView) activity.findViewById(keyboardViewId);
        keyboardView.setKeyboard(new Keyboard(activity, keyboardXml));
        // Once this listener is registered, key events arrive as soon as the view is visible.
        keyboardView.setOnKeyboardActionListener(this);
    }

    public void setTargetId(int id) {
        target = (EditText) activity.findViewById(id);
    }

    public void show(EditText field) {
        target = field;
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        keyboardView.setVisibility(View.GONE);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            view.onOk();
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Removes exactly one character from the end. On an empty field nothing happens.
            int n = target.getText().length();
            if (n > 0) {
                target.getText().delete(n - 1, n);
            }
        } else {
            // The primary code is cast straight to a char, so the layout's codes must be the
            // characters' own code points: for example, 48 types '0'.
            target.getText().append((char) primaryCode);
        }
    }

    @Override public void onPress(int primaryCode) { }
    @Override public void onRelease(int primaryCode) { }
    @Override public void onText(CharSequence text) { }
    @Override public void swipeLeft() { }
    @Override public void swipeRight() { }
    @Override public void swipeDown() { }
    @Override public void swipeUp() { }
}

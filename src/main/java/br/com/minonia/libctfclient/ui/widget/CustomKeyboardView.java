/*
 * Keyboard view that keeps the stock KeyboardView drawing and keyboard handling, and always
 * reports isInEditMode as false. Both constructors set up the same state: -1 for the key indexes
 * and the pointer id, 12-slot code arrays, an empty dirty rectangle, a one-character text buffer
 * and key repeat switched on.
 */
package br.com.minonia.libctfclient.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

public class CustomKeyboardView extends KeyboardView {

    /**
     * Filled once by the static block below, when the class loads.
     */
    private static final int[] deleteKeyCodes;
    /**
     * Sets the size of pressedKeyCodes when a view is constructed; because it is not final,
     * changing it affects only views built afterwards.
     */
    private static int keyBufferSize = 12;
    /**
     * Read once from ViewConfiguration at class load, in milliseconds, so it holds the system
     * long-press timeout in force at that time.
     */
    private static final int longPressTimeout;
    private int activePointerId;
    private StringBuilder keyTextBuffer;
    /**
     * -1 means no key, as both constructors set.
     */
    private int currentKeyIndex, downKeyIndex, repeatKeyIndex;
    private Rect dirtyRect;
    private Rect keyBounds;
    private boolean repeatEnabled;
    static {
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        deleteKeyCodes = new int[]{-5};
    }
    private int[] keyCodes, pressedKeyCodes;
    private int pointerCount;


    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.currentKeyIndex = -1;
        this.downKeyIndex = -1;
        this.repeatKeyIndex = -1;
        this.keyCodes = new int[12];
        this.dirtyRect = new Rect(0, 0, 0, 0);
        this.pointerCount = 1;
        pressedKeyCodes = new int[keyBufferSize];

        this.keyTextBuffer = new StringBuilder(1);
        this.keyBounds = new Rect();
        this.activePointerId = -1;
        this.repeatEnabled = true;
    }

    /**
     * Repeats the two-argument constructor's setup, so any new field must be set in both.
     */
    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.currentKeyIndex = -1;
        this.downKeyIndex = -1;
        this.repeatKeyIndex = -1;
        this.keyCodes = new int[12];
        this.dirtyRect = new Rect(0, 0, 0, 0);
        this.pointerCount = 1;
        pressedKeyCodes = new int[keyBufferSize];

        this.keyTextBuffer = new StringBuilder(1);
        this.keyBounds = new Rect();
        this.activePointerId = -1;
        this.repeatEnabled = true;
    }

    /**
     * Returning false makes checks of isInEditMode take the runtime path, even in a layout editor
     * preview.
     */
    @Override
    public boolean isInEditMode() {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
    }
}

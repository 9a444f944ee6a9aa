/*
 * Activity that renders the CTF client's prompts. It implements the CtfClientView callbacks by
 * updating a message display, an optional image, a capture field with an on-screen keyboard, a
 * confirmation bar with OK and Cancel, and modal dialogs for menus and yes/no questions. onCreate
 * must run first, because the callbacks use the views it binds; some views may be absent from a
 * layout and are null-checked. User choices flow back through the Result and MenuResult objects
 * passed into each callback, or through onOk and onCancel for the confirmation buttons.
 */
package br.com.minonia.libctfclient.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.minonia.libctfclient.core.CtfClientView;
import br.com.minonia.libctfclient.core.KeyboardController;
import br.com.minonia.libctfclient.integration.ui.CustomViewCTFClientActivity;
import br.com.minonia.mobile.libctfclient.R;

public final class CTFClientActivity extends CustomViewCTFClientActivity
        implements CtfClientView {

    private TextView displayTextView;
    private EditText captureEditText;
    /**
     * This is the container of the OK and Cancel buttons. When a layout lacks it,
     * onShowConfirmationButtons and onShowKeyboard return without doing anything.
     */
    private View confirmationView;
    private Button okButton;
    private KeyboardController keyboard;
    private ImageView imageView;

    @Override
    public void onBindImageDataCapture(Drawable drawable) {
        super.onBindImageDataCapture(drawable);
        if (imageView != null) {
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(View.VISIBLE);
                // An image replaces keyboard input, so the keyboard is hidden while the image is
                // showing.
                onShowKeyboard(false, null);
            } else {
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClean() {
        // Unlike onBindImageDataCapture with a null drawable, this only hides the image and leaves
        // its drawable set.
        displayTextView.setText("");
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater no layout is set, and the findViewById lookups below depend on that
        // layout.
        if (inflater != null) {
            final int layoutId;
            // smallestScreenWidthDp is the narrower screen side in dp. A device whose narrower
            // side is 800 dp gets the landscape layout, locked to sensor landscape, while a 360 dp
            // phone gets the portrait layout.
            if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                layoutId = R.layout.activity_libctfclient_land;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                layoutId = R.layout.activity_libctfclient_portrait;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            setContentView(inflater.inflate(layoutId, null));
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        displayTextView = (TextView) findViewById(R.id.display_textview);
        // This placeholder shows until the client sends its first text through onShowDisplay.
        displayTextView.setText(getString(R.string.libctfclient_aguarde));

        captureEditText = (EditText) findViewById(R.id.captura_edittext);
        // The capture field starts hidden and is revealed only by onShowDataCapture(true).
        captureEditText.setVisibility(View.GONE);
        imageView = (ImageView) findViewById(R.id.imageView);

        // The controller is bound to the keyboard view and its XML key definition. Keys are typed
        // into the capture field through the target id.
        keyboard = new KeyboardController(this, this, R.id.keyboard, R.xml.keyboard);
        keyboard.setTargetId(R.id.captura_edittext);

        confirmationView = findViewById(R.id.keyboard_confirmacao);

        okButton = (Button) findViewById(R.id.ok_button);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation is reported first, then the bar is hidden until the next
                    // onShowConfirmationButtons makes it visible again.
                    CTFClientActivity.this.onOk();
                    if (confirmationView != null) {
                        confirmationView.setVisibility(View.GONE);
                    }
                }
            });
        }

        final Button cancelarButton = (Button) findViewById(R.id.cancelar_button);
        if (cancelarButton != null) {
            String cancelarString = getResources().getString(R.string.libctfclient_cancelar);
            // The label is upper-cased using the device's default locale.
            cancelarButton.setText(cancelarString.toUpperCase());
            cancelarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This mirrors the OK handler: report the cancel, then hide the bar.
                    CTFClientActivity.this.onCancel();
                    if (confirmationView != null) {
                        confirmationView.setVisibility(View.GONE);
                    }
                }
            });
        }

        // This runs last, after the capture field has been looked up and hidden.
        init(captureEditText);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onShowConfirmationButtons(
            boolean cancelVisible,
            boolean okVisible,
            boolean corVisible,
            Result recebeResult) {
        if (confirmationView == null) {
            return;
        }

        // Cancel's visibility drives the whole bar. With cancelVisible false, both buttons are
        // hidden whatever okVisible says, and OK can only show alongside Cancel.
        if (cancelVisible) {
            confirmationView.setVisibility(View.VISIBLE);
            okButton.setVisibility(okVisible ? View.VISIBLE : View.GONE);
        } else {
            confirmationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowDataCapture(boolean visible) {
        captureEditText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowDisplay(final String msgStr) {
        displayTextView.setText(msgStr);
    }

    @Override
    public void onShowKeyboard(boolean visible, InputType inputType) {
        // Keyboard changes depend on the confirmation bar being in the layout. Without that bar,
        // the keyboard is neither shown nor hidden.
        if (confirmationView == null) {
            return;
        }

        if (visible) {
            keyboard.show(captureEditText);
        } else {
            keyboard.hide();
        }
    }

    @Override
    public void onShowMenu(
            String[] titleLines,
            String[] items,
            final MenuResult result) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (titleLines != null) {
            // Lines are joined with a newline between them and none at the end, so {"A", "B"}
            // becomes "A\nB". A null array leaves the dialog without a title.
            final StringBuilder title = new StringBuilder();
            for (int i = 0; i < titleLines.length; i++) {
                final String line = titleLines[i];
                title.append(line);
                if (i != titleLines.length - 1) { // se não for a última linha...
                    title.append("\n");
                }
            }
            final String titleStr = title.toString();
            builder.setTitle(titleStr);
        }
        // The dialog cannot be cancelled, so it closes only through an item, which reports its
        // index, or through Cancel, which calls result.cancel.
        builder.setCancelable(false);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based position of the tapped entry in items, so the second
                // item reports 1.
                result.setResult(which);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(
                getString(R.string.libctfclient_cancelar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                        dialog.dismiss();
                    }
                });

        final AlertDialog menu = builder.create();
        menu.show();
    }

    @Override
    public void onShowQuestionAbort(
            String titleStr,
            final Result requestResult) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // As with the menu, only Yes (requestResult.ok) or No (requestResult.cancel) can close
        // this dialog.
        builder.setCancelable(false);

        builder.setTitle(titleStr);

        builder.setPositiveButton(
                getString(R.string.libctfclient_sim),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestResult.ok();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(
                getString(R.string.libctfclient_nao),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestResult.cancel();
                        dialog.dismiss();
                    }
                });

        final AlertDialog questionDialog = builder.create();
        questionDialog.show();
    }

}

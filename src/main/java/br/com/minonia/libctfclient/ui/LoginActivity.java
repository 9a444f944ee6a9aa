/*
 * Default registration screen: all behaviour comes from CustomLoginActivity and only the logo is
 * replaced.
 */
package br.com.minonia.libctfclient.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import br.com.minonia.libctfclient.integration.ui.CustomLoginActivity;
import br.com.minonia.mobile.libctfclient.R;

/**
 * Tela de registro padrao da biblioteca (a de {@link CustomLoginActivity} com o logo da biblioteca).
 */
public class LoginActivity extends CustomLoginActivity {

    @Override
    protected Drawable getLogo(Context context) {
        // Context.getDrawable requires API level 21 or later.
        return context.getDrawable(R.drawable.libctfclient_logo);
    }
}

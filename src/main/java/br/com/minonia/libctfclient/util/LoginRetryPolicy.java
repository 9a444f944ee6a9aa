/*
 * Volley retry policy used for the registration request.
 */
package br.com.minonia.libctfclient.util;

import com.android.volley.DefaultRetryPolicy;

/** O registro nao e repetido: uma tentativa, com 30 segundos de espera. */
public class LoginRetryPolicy extends DefaultRetryPolicy {

    public LoginRetryPolicy() {
        // 30000 ms timeout, 0 retries, backoff multiplier 1.
        super(30000, 0, 1f);
    }
}

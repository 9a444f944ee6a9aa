// Stand-in for the Positivo terminal pinpad API: hands out the terminal's pinpad.
package br.com.positivo.lib.provider;

import android.content.Context;

import br.com.positivo.api.IPinpadCallback;
import br.com.positivo.api.pinpad.Pinpad;

public class PositivoDeviceProvider {
    public Pinpad getPinpad(Context context, IPinpadCallback callback) {
        return new Pinpad(context, callback);
    }
}

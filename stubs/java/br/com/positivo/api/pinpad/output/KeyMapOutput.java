// Stand-in for the Positivo terminal pinpad API: a key slot of the pinpad and the kind of key it holds.
package br.com.positivo.api.pinpad.output;

public class KeyMapOutput {
    private final boolean dukpt;

    public KeyMapOutput(boolean dukpt) {
        this.dukpt = dukpt;
    }

    public boolean isDUKPT_3DES_PIN() { return dukpt; }
    public boolean isMK_3DES_PIN() { return !dukpt; }
}

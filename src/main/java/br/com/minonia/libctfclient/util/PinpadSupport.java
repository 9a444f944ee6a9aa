package br.com.minonia.libctfclient.util;

/**
 * Pinpad do aparelho. Um pinpad embutido fica travado (nao se escolhe outro na configuracao).
 */
public final class PinpadSupport {

    public static final PinpadSupport instance = new PinpadSupport();

    /** Este aparelho nao tem pinpad embutido: o pinpad bluetooth pode ser escolhido. */
    private final boolean pinpadLocked = false;

    public boolean isPinpadLocked() {
        return pinpadLocked;
    }
}

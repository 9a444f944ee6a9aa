/*
 * Answers whether the device has a built-in pinpad. Every terminal-type check returns false and
 * pinpadLocked is false, so the Bluetooth pinpad can always be chosen.
 */
package br.com.minonia.libctfclient.util;

/**
 * Pinpad do aparelho. Um pinpad embutido fica travado (nao se escolhe outro na configuracao).
 */
public final class PinpadSupport {

    /**
     * Shared instance; the class keeps no state that can change.
     */
    public static final PinpadSupport instance = new PinpadSupport();

    /** Tipo de terminal com pinpad embutido; nenhum neste aparelho. */
    public static final TerminalType terminalType = new TerminalType();

    /** Este aparelho nao tem pinpad embutido: o pinpad bluetooth pode ser escolhido. */
    private final boolean pinpadLocked = false;

    public boolean isPinpadLocked() {
        return pinpadLocked;
    }

    /** Terminais com pinpad embutido, cada um com a sua biblioteca (TerminalType*Handler). */
    public static final class TerminalType {
        /**
         * All five checks are hard-coded to false, so no built-in-terminal branch is ever taken.
         */
        public boolean isTerminalTypeC() { return false; }
        public boolean isTerminalTypeD() { return false; }
        public boolean isTerminalTypeE() { return false; }
        public boolean isTerminalTypeF() { return false; }
        public boolean isTerminalTypeG() { return false; }
    }
}

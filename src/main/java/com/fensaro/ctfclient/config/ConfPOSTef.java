/*
 * Mutable holder for a POS setting: an enabled flag, an integer porta and a terminalPosMovel
 * string.
 */
package com.fensaro.ctfclient.config;

public class ConfPOSTef {

    private boolean habilitado;
    /**
     * Defaults to 0 and is stored without any range check.
     */
    private int porta;
    private String terminalPosMovel;

    public boolean isHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean habilitado) {
        this.habilitado = habilitado;
    }

    public int getPorta() {
        return porta;
    }

    public void setPorta(int porta) {
        this.porta = porta;
    }

    public String getTerminalPosMovel() {
        return terminalPosMovel;
    }

    public void setTerminalPosMovel(String terminal) {
        this.terminalPosMovel = terminal;
    }
}

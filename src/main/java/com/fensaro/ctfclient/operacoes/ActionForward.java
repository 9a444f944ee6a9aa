/*
 * Routing entry whose key cannot change: it is built with either the name of the next action or a
 * final state number, and only the state can change later, through setState.
 */
package com.fensaro.ctfclient.operacoes;

/**
 * Destino de uma {@link Action}: para o valor retornado pela micro operacao (key), a proxima
 * action (actionKey) ou o estado final do processo (state).
 */
public class ActionForward {

    private String key;
    private String actionKey;
    /**
     * Stays 0 when the action-key constructor is used, just as actionKey stays null when the state
     * constructor is used.
     */
    private int state;

    public ActionForward(final String key, final String actionKey) {
        this.key = key;
        this.actionKey = actionKey;
    }

    public ActionForward(final String key, final int state) {
        this.key = key;
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public String getActionKey() {
        return actionKey;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

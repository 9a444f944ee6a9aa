/*
 * Links an operation key to the class that processes it, and holds that action's ActionForward
 * entries indexed by each forward's own key.
 */
package com.fensaro.ctfclient.operacoes;

import java.util.HashMap;
import java.util.Map;

/**
 * Representa uma ação de uma operação realizada pelo controlador da camada de
 * operações.
 *
 */
public class Action {

    private String key;
    private Class<?> processClass;
    /**
     * Null until setActionForwards or the first addActionForward call, which is why both lookups
     * check for null.
     */
    private Map<String, ActionForward> actionForwards;

    public Action() {}

    public Action(final String key, final Class<?> processClass) {
        this.key = key;
        this.processClass = processClass;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Class<?> getProcessClass() {
        return processClass;
    }

    public void setProcessClass(Class<?> processClass) {
        this.processClass = processClass;
    }

    public Map<String, ActionForward> getActionForwards() {
        return actionForwards;
    }

    public void setActionForwards(Map<String, ActionForward> actionForwards) {
        this.actionForwards = actionForwards;
    }

    /**
     * Creates the map on first use and replaces any forward that has the same key. It returns this
     * so calls can be chained while an action is built.
     */
    public Action addActionForward(final ActionForward actionForward) {
        if (actionForwards == null) this.actionForwards = new HashMap<String, ActionForward>();

        this.actionForwards.put(actionForward.getKey(), actionForward);
        return this;
    }

    /**
     * Returns null both when no forward was ever added and when the key is absent.
     */
    public ActionForward getActionForward(final String key) {
        if (actionForwards != null) {
            return actionForwards.get(key);
        } 
        return null;
    }
}

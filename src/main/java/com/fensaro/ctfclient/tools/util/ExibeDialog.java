/*
 * Wraps one DialogResumo, created together with this object, behind setters for the title and
 * text, hooks for extra button listeners, and show. Because the dialog is modal, show blocks, and
 * calling getOption after it returns tells which button closed the dialog.
 */
package com.fensaro.ctfclient.tools.util;

import java.awt.event.ActionListener;

public class ExibeDialog {

    DialogResumo dialog = new DialogResumo();

    public void setTitle(String titulo) {
        dialog.setTitle(titulo);
    }

    public void setTextResumo(String texto) {
        dialog.getTxtResumo().setText(texto);
    }
    
    public String getTextResumo() {
    	return dialog.getTxtResumo().getText();
    }

    public void setTextObs(String texto) {
        dialog.getTxtObs().setText(texto);
    }
    
    public String getTextObs() {
    	return dialog.getTxtObs().getText();
    }

    /**
     * Listeners added here run alongside the built-in one that records the option and disposes the
     * dialog.
     */
    public void addActionImprimir(ActionListener listener) {
        dialog.getBtnImprimir().addActionListener(listener);
    }

    public void addActionConfirmar(ActionListener listener) {
        dialog.getBtnConfirmar().addActionListener(listener);
    }

    public void addActionDesfazer(ActionListener listener) {
        dialog.getBtnDesfazer().addActionListener(listener);
    }
    
    public int getOption(){
    	return dialog.getOption();
    }

    public void show() {
        dialog.setVisible(true);
    }
}

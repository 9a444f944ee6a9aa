/*
 * Shows sOpcoes as a list titled with the message. Tapping an item stores its 1-based position and
 * calls cdposdrvtela.setaOKPressionado(true), and Cancela calls setaOperacaoCancelada(true).
 * cdposdrvtela, the message and the options must be set before the dialog is created.
 */
package com.belrelia.dposandroid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class OpcoesDialog extends DialogFragment {

    private String sOpcoes[], sMensagem;
    public CDPOSDRVTELA cdposdrvtela;
    /**
     * Stays -1 until an item is tapped; tapping the third item stores 3.
     */
    Integer iOpcaoSelecionada = -1;
    public boolean bCancelada = false;
    public String identificador;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //  Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getMensagem());
        builder.setItems(sOpcoes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                iOpcaoSelecionada = which + 1;

                cdposdrvtela.setaOKPressionado(true);
            }
        }); builder.setNegativeButton("Cancela", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                bCancelada = false;
                cdposdrvtela.setaOperacaoCancelada(true);
            }
        });

        return builder.create();
    }

    /**
     * Returns true for an empty sequence. Character.isDigit also accepts Unicode digits other than
     * 0 to 9.
     */
    public static boolean isDigitsOnly(CharSequence str) {
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public void setMensagem(String sValor) {
        this.sMensagem = sValor;
        }

    public String getMensagem() {
        return this.sMensagem;
    }

    public void setOpcoes(String sValor[]) {
       this.sOpcoes = sValor;
    }

    public String[] getOpcoes() {
        return this.sOpcoes;
    }

}

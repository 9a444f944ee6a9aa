/*
 * Implements the pinpad library's display callbacks by forwarding text and menus to the
 * CDTEFMobile object set through setDTEFMobile. Text picks how to show a message from bits in
 * lFlags and may pause the calling thread so the message stays visible. A menu arrives as two
 * calls: MenuStart stores the title and sets the return-index flag, then MenuShow builds an
 * indexed option string, asks oDTEFMobile for a choice and returns a zero-based index or -1.
 * setDTEFMobile must be called before any callback; Clear and Text skip their work without it, but
 * MenuShow uses it unchecked.
 */
package com.belrelia.dtefmobile;

import android.util.Log;

import br.com.alvonia.ppcomp.IPPCompDSPCallbacks;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/***
 * Classe que implementa às funções para tratar o pinpad Alvonia
 *
 */
public class CallbackPinpadAlvonia implements IPPCompDSPCallbacks {

    public static final String TAG = "CallbackPinpadAlvonia";
    private CDTEFMobile oDTEFMobile;
    /**
     * Result of the latest MenuShow: a zero-based item index, or -1 when nothing was chosen.
     */
    int mSelectedItem;
    /**
     * Title stored by MenuStart for the next MenuShow, which replaces a null title with an empty
     * string.
     */
    String mMenuTitle;
    CRetorno oRetorno;

    public void setDTEFMobile(CDTEFMobile oDTEFMobile){
        this.oDTEFMobile = oDTEFMobile;
    }

    @Override
    public void Clear() {
        Log.d(TAG, "Clear() callback invoked.");
        if (this.oDTEFMobile != null) {
            this.oDTEFMobile.limpaDisplayTerminal();
        }
    }

    @Override
    public void Text(long lFlags, String sText1, String sText2) {
        String sMensagem;

        Log.d(TAG, "\tlFlags=" + lFlags);
        Log.d(TAG, "\tsText1=" + sText1);
        Log.d(TAG, "\tsText2=" + sText2);
        if (this.oDTEFMobile == null) {
            Log.e(TAG, "oDTEFMobile == null!!!");
            return;
        }
        // DSP_F_TXT2X16
        if ((lFlags & 0x100L) == 0x100L) {
            // Caps the text at 32 characters, the two 16-character lines of the 2x16 format.
            sMensagem = sText1.substring(0, Math.min(sText1.length(), 32));
            Log.d(TAG, "DSP_F_TXT2X16 sMensagem=[" + sMensagem + "]");
            this.oDTEFMobile.mensagem(sMensagem);
        }
        // DSP_F_FREETXT (value 0, always matches)
        if ((lFlags & 0L) == 0L) {
            // This cap is 64 characters, so free text can span more than the two display lines
            // used above.
            sMensagem = sText1.substring(0, Math.min(sText1.length(), 64));
            Log.d(TAG, "DSP_F_FREETXT sMensagem=[" + sMensagem + "]");

            // Text containing either of these prompts is cut back to 32 characters before display;
            // any other text keeps up to 64.
            if(sMensagem.contains("RETIRE O CARTAO                 ") || sMensagem.contains("RETIRE E PASSE")){
                sMensagem = sMensagem.substring(0, Math.min(sMensagem.length(), 32));
                this.oDTEFMobile.mensagem(sMensagem);
            } else {
                this.oDTEFMobile.mensagem(sMensagem);
            }

            // Messages containing ATUALIZANDO, TABELAS or SENHA in any case are shown without a
            // pause, unless the text contains both SENHA and INCORRETA; that second check is
            // case-sensitive.
            if( (sMensagem.toUpperCase().contains("ATUALIZANDO") ||
                    sMensagem.toUpperCase().contains("TABELAS") ||
                    sMensagem.toUpperCase().contains("SENHA")) &&
                    !(sMensagem.contains("SENHA") && sMensagem.contains("INCORRETA")) ) {
                // nada !!!
            } else {
                // Mantém a mensagem visível por um instante
                try {
                    // Blocks the library's calling thread for 1.5 seconds; an interrupt just ends
                    // the wait early.
                    Thread.sleep(1500);
                } catch (InterruptedException iE) {
                }
            }
        }

        // DSP_F_DATAENTRY
        if ((lFlags & 0x200L) == 0x200L) {

            // Exibição dos dados digitados
            sMensagem = sText1 + sText2;
            Log.d(TAG, "DSP_F_DATAENTRY sMensagem2=[" + sMensagem + "]");
            // The display gets the two parts on separate lines, while setPINText receives them as
            // two separate arguments.
            this.oDTEFMobile.mensagem(sText1 + "\n" + sText2);

            this.oDTEFMobile.setPINText(sText1, sText2);
        }
    }

    /**
     * @param sTitle        Menu Title, can be null.
     * @param plFlags       Out: behaviour flags; set so the callback returns the item index.
     * @return 100
     */
    @Override
    public int MenuStart(String sTitle, AtomicLong plFlags) {
        Log.d(TAG, "sTitle=" + sTitle);
        mMenuTitle = sTitle;
        // MENU_F_RETURN_IDX
        plFlags.set(4194304L);
        return 100;
    }

    @Override
    public int MenuShow(long lFlags, List<String> lMsgLst,
                        int iOptSel) {
        Log.d(TAG, "lFlags=" + lFlags + " iOptSel=" + iOptSel);
        CRetorno oRetorno = new CRetorno();
        int iMenuSize = lMsgLst.size();
        int iIndex = 0;
        // Reset first, so a choice from an earlier menu is never returned.
        mSelectedItem = -1;
        if (mMenuTitle == null)
            mMenuTitle = "";
        Log.d(TAG, "MenuShow title = [" + mMenuTitle + "] items = "
                + lMsgLst.toString());
        String sMenu = "";
        // Builds entries of the form (index,"text") joined by '#', with zero-based indices: items
        // A and B give (0,"A")#(1,"B"). An empty list leaves sMenu empty.
        while (iIndex < iMenuSize) {
            iIndex++;
            if (iIndex == iMenuSize)
                sMenu += String.format("(%d,\"%s\")", iIndex - 1,
                        lMsgLst.get(iIndex - 1));
            else
                sMenu += String.format("(%d,\"%s\")#", iIndex - 1,
                        lMsgLst.get(iIndex - 1));
        }

        // With a single item no choice is asked for: the item is displayed and index 0 is
        // returned.
        if (iMenuSize == 1) {
            this.oDTEFMobile.mensagem(lMsgLst.get(0));

            mSelectedItem = 0;
        } else {
            oRetorno = this.oDTEFMobile.selecionaOpcao(this.mMenuTitle, sMenu, iOptSel);

            if (oRetorno.getResultado() == 0) {
                // The answer from selecionaOpcao is treated as one-based, so an answer of 1
                // returns index 0 to the library.
                mSelectedItem = oRetorno.getIntRetorno() - 1;


            } else if (oRetorno.getResultado() == -1) {
                // Any other result code also returns -1, through the reset at the start.
                mSelectedItem = -1;
            }
        }
        Log.d(TAG, "mSelectedItem=" + mSelectedItem);
        return mSelectedItem;
    }
}

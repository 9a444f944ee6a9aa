/*
 * Connects the pinpad library's display callbacks to the CDTEFMobile front end. Text routes each
 * message by its flags: one exact value opens the PIN keyboard, data-entry updates mirror the
 * masked PIN and beep as it changes, and other text is shown, with a 1.5 s pause for most
 * messages. MenuStart stores the title that MenuShow later passes, together with the items, to
 * selecionaOpcao, turning its 1-based answer into a 0-based index. txtPinDisplay and isClear carry
 * the PIN text between calls, and Clear resets both.
 */
package com.belrelia.dtefmobile.smartpos.alvonia;

import android.util.Log;

import br.com.alvonia.ppcomp.IPPCompDSPCallbacks;
import br.com.alvonia.ppcomp.PPComp;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CKeyMapButtons;
import com.belrelia.dtefmobile.CRetorno;
import com.belrelia.dtefmobile.smartpos.SmartUtil;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class CallbackPinpadAlvonia implements IPPCompDSPCallbacks {

    private static final String TAG = "CallbackPinpadAlvonia";

    private CDTEFMobile oDTEFMobile;
    /**
     * Pinpad library instance that receives the keyboard mapping in showKeyBoardPin.
     */
    private PPComp ppComp;

    /**
     * Last PIN text shown; the next text's length is compared with it to tell a key added from a
     * key removed.
     */
    private String txtPinDisplay = "";
    /**
     * Title from the last MenuStart, read by MenuShow, which gets no title argument.
     */
    private String mMenuTitle;
    /**
     * Set after the first shrink of the PIN text so that only one beep sounds for it; reset when
     * the text empties, on Clear, and when the keyboard opens.
     */
    private boolean isClear = false;

    public CallbackPinpadAlvonia(CDTEFMobile oDTEFMobile, PPComp ptrPPComp){
        this.oDTEFMobile = oDTEFMobile;
        this.ppComp = ptrPPComp;
    }

    @Override
    public void Clear() {
        Log.d(TAG, "Clear() callback invoked.");

        txtPinDisplay = "";
        isClear = false;

        // Without a front end, Clear still resets the PIN state.
        if (this.oDTEFMobile != null) {
            oDTEFMobile.limpaDisplayTerminal();
        }
    }

    @Override
    public void Text(long lFlags, String sText1, String sText2) {
        Log.d(TAG, "	lFlags=" + lFlags);
        Log.d(TAG, "	sText1=" + sText1);
        Log.d(TAG, "	sText2=" + sText2);

        boolean bAtendeu = false;
        String sMensagem;

        // With no front end set, every flag is ignored.
        if (oDTEFMobile == null) {
            Log.e(TAG, "oDTEFMobile == null!!!");
            return;
        }

        // Only this exact flag value opens the on-screen keyboard. The PIN state is reset first so
        // the next data-entry text counts as growth. The GPOS760 model skips the keyboard.
        if (lFlags == 0x000E0000) {
            Log.d(TAG, "SHOW KBD");
            txtPinDisplay = "" ;
            isClear = false;
            if (!SmartUtil.isPOSAlvoniaModelGPOS760()) {
                showKeyBoardPin();
            }
        }

        if ((lFlags & 0x00000100) == 0x00000100) {
            // When bit 0x100 is set, at most 32 characters of the first text are shown.
            sMensagem = sText1.substring(0, Math.min(sText1.length(), 32));

            Log.d(TAG, "DSP_F_TXT2X16 sMensagem=[" + sMensagem + "]");

            oDTEFMobile.mensagem(sMensagem);
        }

        if ((lFlags == 0x00000200)) { // DSP_F_DATAENTRY

            Log.d(TAG, "DSP_F_DATAENTRY sMensagem2=[" + sText1 + sText2 + "]");

            // Example: after "**", the text "***" beeps as a digit added, and "*" beeps once and
            // sets isClear. A later empty text makes no beep and resets isClear.
            if (0 == sText2.length()) {
                isClear = false;
            }
            else if (sText2.length() > txtPinDisplay.length()) {
                SmartUtil.beep();
            }
            else if (txtPinDisplay.length() > sText2.length() && !isClear) {
                SmartUtil.beep();
                isClear = true;
            }

            // Shows the prompt and the PIN text on two lines, and also passes the PIN text on its
            // own.
            oDTEFMobile.mensagem(sText1 + "\n" + sText2);

            oDTEFMobile.setPINText(sText2);

            txtPinDisplay = sText2;

            bAtendeu = true;
        }

        // Masking with zero always gives zero, so this branch runs for every call not handled as
        // data entry.
        if (!bAtendeu && ((lFlags & 0x00000000) == 0x00000000)) { // DSP_F_FREETXT

            sMensagem = sText1.substring(0, Math.min(sText1.length(), 64));

            Log.d(TAG, "DSP_F_FREETXT sMensagem=[" + sMensagem + "]");

            // Messages asking to remove the card are cut to 32 characters.
            if (sMensagem.contains("RETIRE O CARTAO                 ") || sMensagem.contains("RETIRE E PASSE")) {
                sMensagem = sMensagem.substring(0, Math.min(sMensagem.length(), 32));
            }

            if (!"".equals(sMensagem)) {
                oDTEFMobile.mensagem(sMensagem);

                // Blocks the callback thread for 1.5 s so the message can be read. Update, table,
                // PIN and processing messages are not held, unless the message reports an
                // incorrect PIN.
                if (!sMensagem.toUpperCase().contains("ATUALIZANDO")
                        && !sMensagem.toUpperCase().contains("TABELAS")
                        && !sMensagem.toUpperCase().contains("SENHA")
                        && !sMensagem.toUpperCase().contains("PROCESSANDO")) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                    }
                } else if (sMensagem.contains("SENHA") && sMensagem.contains("INCORRETA")) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }



    @Override
    public int MenuStart(String sTitle, AtomicLong plFlags) {
        Log.d(TAG, "sTitle=" + sTitle);

        mMenuTitle = sTitle;

        plFlags.set(0x00400000);

        return 100;
    }

    @Override
    public int MenuShow(long lFlags, List<String> slItem, int iOptSel) {
        Log.d(TAG, "lFlags=" + lFlags + " iOptSel=" + iOptSel);
        String sOpcoes = "", sMensagem;

        int iNumOpcoes;

        int mSelectedItem;

        if (mMenuTitle == null) {
            mMenuTitle = "";
        }

        Log.d(TAG, "MenuShow title = [" + mMenuTitle + "] items = " + slItem.toString());

        iNumOpcoes = slItem.size();

        // Builds (n,"item") pairs numbered from 1 and joined by #, so items A and B give
        // (1,"A")#(2,"B").
        for (int count = 1; count <= iNumOpcoes; ++count) {
            if (count == iNumOpcoes) {
                sOpcoes += String.format(Locale.getDefault(), "(%d,\"%s\")", count, slItem.get(count - 1));
            }
            else {
                sOpcoes += String.format(Locale.getDefault(), "(%d,\"%s\")#", count, slItem.get(count - 1));
            }
        }

        // A single item is shown as a message and returned as chosen, without asking the user.
        if (iNumOpcoes == 1) {
            // Apenas uma mensagem.
            sMensagem = slItem.get(0);
            oDTEFMobile.mensagem(sMensagem);
            mSelectedItem = 0; // Deve selecionar automaticamente a primeira opcao.
        }
        else {
            // An empty list also reaches selecionaOpcao, with an empty option string.
            CRetorno retString = oDTEFMobile.selecionaOpcao(mMenuTitle, sOpcoes, iOptSel);
            if (retString.getResultado() == 0) {
                // selecionaOpcao numbers options from 1, so an answer of 2 becomes index 1. Any
                // nonzero result returns -1.
                mSelectedItem = retString.getIntRetorno() - 1;
            } else {
                mSelectedItem = -1;
            }
        }

        Log.d(TAG, "mSelectedItem=" + mSelectedItem);
        return mSelectedItem;
    }

    /**
     * Gets the PIN keypad's button mapping from the front end and hands every button and the
     * activity to PP_SetKbd. Any exception is only logged.
     */
    private void showKeyBoardPin(){
        try {
            CKeyMapButtons keyMapButtons = oDTEFMobile.solicitaPinCartao();
            ppComp.PP_SetKbd(keyMapButtons.btn1, keyMapButtons.btn2,
                    keyMapButtons.btn3, keyMapButtons.btn4,
                    keyMapButtons.btn5, keyMapButtons.btn6,
                    keyMapButtons.btn7, keyMapButtons.btn8,
                    keyMapButtons.btn9, keyMapButtons.btn0,
                    keyMapButtons.btnCancel, keyMapButtons.btnConfirm,
                    keyMapButtons.btnClear, keyMapButtons.activity);

        } catch (Exception e) {
            Log.d(TAG, "Register Callback errror: "+e.toString());
        }
    }

}

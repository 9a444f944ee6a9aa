/*
 * Adapts the SDK's UICallback interface onto a CDTEFMobilePromptX object, and each callback
 * forwards to one promptX call. Interactive requests get back a CRetorno or an int and turn it
 * into a reply by one shared rule: 0 calls success, -1 calls canceled, and any other value calls
 * returnLastStep. Before the call, amount bounds are shifted two decimal places and menu items or
 * QR tag names are joined with '#'. The single background thread is used only to move message
 * display off the Android main thread.
 */
package com.belrelia.dtefmobile.cordova;

import android.os.Looper;
import android.util.Log;

import com.belrelia.dtefmobile.CDTEFMobilePromptX;
import com.belrelia.dtefmobile.CRetorno;
import com.belrelia.dtefmobile.sdk.InputModel;
import com.belrelia.dtefmobile.sdk.MenuItem;
import com.belrelia.dtefmobile.sdk.MenuResult;
import com.belrelia.dtefmobile.sdk.Result;
import com.belrelia.dtefmobile.sdk.Tag;
import com.belrelia.dtefmobile.sdk.UICallback;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CordovaUICallback implements UICallback {

    private final CDTEFMobilePromptX promptX;
    /**
     * This is a single worker thread, so messages submitted from the main thread are shown one at
     * a time, in the order they were submitted. This class never shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public CordovaUICallback(CDTEFMobilePromptX promptX) {
        this.promptX = promptX;
    }

    @Override
    public void onBeep() {
        promptX.beep();
    }

    @Override
    public void onClean() {
        promptX.limpaDisplayTerminal();
    }

    @Override
    public void onShowError(String s) {
        promptX.displayErro(s);
    }

    @Override
    public void onShowMessage(String s) {
        // The main looper's thread is compared with the current thread to detect a call on the UI
        // thread. In that case promptX.mensagem runs on the executor instead, and this method
        // returns before the message is shown.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()){
            Log.w("DTEFCordovaUICallback", "Detectado execução do callback 'mensagem' na UIThread");
            executor.submit(() -> promptX.mensagem(s));
        }else {
            promptX.mensagem(s);
        }
    }

    @Override
    public void requestConfirmation(String s, Result result) {
        // A confirmation carries no value, so a reply of 0 reports success with an empty string.
        int resp = promptX.solicitaConfirmacao(s);

        if(resp == 0){
            result.success("");
        }else if(resp == -1){
            result.canceled();
        }else{
            result.returnLastStep();
        }
    }

    @Override
    public void onShowAlert(String s) {
        promptX.mensagemAlerta(s);
    }

    @Override
    public void onInput(InputModel inputModel, Result result) {
        // ret stays null when the input type matches no case below, and the end of the method
        // reports that as canceled.
        CRetorno ret = null;

        switch (inputModel.getType()){
            case AMOUNT:
                String minV = "";
                String maxV = "";

                if(inputModel.getMinValue() != null){
                    // The bound must be a BigDecimal, or the cast throws ClassCastException.
                    // movePointRight(2) gives whole hundredths, so 12.5 is sent as "1250". A
                    // missing bound is sent as "".
                    minV = ((BigDecimal)inputModel.getMinValue()).movePointRight(2).toString();
                }

                if(inputModel.getMaxValue() != null){
                    maxV = ((BigDecimal)inputModel.getMaxValue()).movePointRight(2).toString();
                }

                ret = promptX.entraValor(inputModel.getLabel(), inputModel.getDefaultValue(), minV, maxV);
                break;
            case DATE:
                ret = promptX.entraData(inputModel.getLabel(), inputModel.getDefaultValue());
                break;
            case TEXT:
                // The clearLabel and secret booleans are passed as 1/0 flags.
                ret = promptX.entraString(inputModel.getLabel(), inputModel.isClearLabel() ? 1 : 0, inputModel.getDefaultValue(), inputModel.getMinLength(), inputModel.getMaxLength(),
                        inputModel.isSecret()? 1 : 0);
                break;
            case NUMBER:
                // minV and maxV are scoped to the whole switch, so they are reset here. NUMBER
                // bounds are not shifted, so 50 is sent as "50".
                minV = "";
                maxV = "";

                if(inputModel.getMinValue() != null){
                    minV = String.valueOf(inputModel.getMinValue());
                }

                if(inputModel.getMaxValue() != null){
                    maxV = String.valueOf(inputModel.getMaxValue());
                }

                ret = promptX.entraNumero(inputModel.getLabel(), inputModel.getDefaultValue(), minV, maxV, inputModel.getMinLength(), inputModel.getMaxLength(), inputModel.getExact());
                break;
            case CARD_DATE:
                ret = promptX.entraDataValidade(inputModel.getLabel(), inputModel.getDefaultValue());
                break;
            case CARD_NUMBER:
                ret = promptX.entraCartao(inputModel.getLabel(), inputModel.getDefaultValue());
                break;
            case CARD_SECURITY_CODE:
                ret = promptX.entraCodigoSeguranca(inputModel.getLabel(), inputModel.getDefaultValue(), inputModel.getMaxLength());
                break;
            case AMOUNT_DECIMALS:
                minV = "";
                maxV = "";

                if(inputModel.getMinValue() != null){
                    minV = ((BigDecimal)inputModel.getMinValue()).movePointRight(2).toString();
                }

                if(inputModel.getMaxValue() != null){
                    maxV = ((BigDecimal)inputModel.getMaxValue()).movePointRight(2).toString();
                }

                // An amountDecimals of 0 is treated as unset and falls back to "2", while 3 is
                // sent as "3". The min and max above are still shifted by two places whatever the
                // decimals count is.
                String decimals = "2";
                if(inputModel.getAmountDecimals() != 0){
                    decimals = Integer.toString(inputModel.getAmountDecimals());
                }

                ret = promptX.entraValorEx(inputModel.getLabel(), inputModel.getDefaultValue(), minV, maxV, decimals);
                break;

        }

        // A null ret, from an unmatched input type, is reported the same way as a -1 reply.
        if(ret != null){
            if(ret.getResultado() == 0){
                result.success(ret.getStringRetorno());
            }else if(ret.getResultado() == -1){
                result.canceled();
            }else{
                result.returnLastStep();
            }
        }else{
            result.canceled();
        }
    }

    @Override
    public void onShowMenu(String s, List<MenuItem> list, int nIndice, MenuResult menuResult) {
        String options = "";


        // The added flag puts '#' between items but not before the first one, so raw values A, B,
        // C give "A#B#C". An empty list gives "".
        boolean added = false;
        for (MenuItem item : list){
            if (added)
                options = options.concat("#");

            options = options.concat(item.getRaw());
            added = true;
        }

        CRetorno resp = promptX.selecionaOpcao(s, options, nIndice);

        if(resp.getResultado() == 0){
            // The selection index comes back 1-based, so a reply of 2 picks list.get(1).
            menuResult.success(list.get(resp.getIntRetorno()-1));
        }else if(resp.getResultado() == -1){
            menuResult.canceled();
        }else{
            menuResult.returnLastStep();
        }
    }

    @Override
    public void onMaskInput(boolean oculto, String mask, String buffer, String label, boolean comparar, Result result) {
        // Only oculto, mask, buffer, label and comparar come from the caller. The four arguments
        // after oculto are fixed at 0, 0, 0 and false.
        CRetorno resp = promptX.entraMascara(oculto, 0, 0, 0, false, mask, buffer, label, comparar);

        if(resp.getResultado() == 0){
            result.success(resp.getStringRetorno());
        }else if(resp.getResultado() == -1){
            result.canceled();
        }else{
            result.returnLastStep();
        }
    }

    @Override
    public int getCanceledStatus() {
        // promptX holds the cancel state, and both of these methods only forward to it and return
        // its int.
        return promptX.operacaoCancelada();
    }

    @Override
    public int setCanceled(boolean b) {
        return promptX.setaOperacaoCancelada(b);
    }

    @Override
    public void onShowQRCode(String message, String urlTransaction, List<Tag> list) {
        StringBuilder types = new StringBuilder();

        // A null or empty tag list sends an empty string. Otherwise names are joined with '#' and
        // no leading separator, so tags X and Y give "X#Y".
        if(list != null){
            if (list.size() > 0){
                for (int i = 0; i < list.size(); i++) {
                    Tag tagData = list.get(i);

                    if(i != 0)
                        types.append("#");

                    types.append(tagData.getName());
                }
            }
        }

        promptX.displayQRCode(message, urlTransaction, types.toString());
    }

    @Override
    public String onDataEntry(int i) {
        // The string promptX returns for the given int is passed straight back to the caller.
        return promptX.entraDados(i);
    }

}

package com.belrelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.sdk.InputModel;
import com.belrelia.dtefmobile.sdk.MenuItem;
import com.belrelia.dtefmobile.sdk.MenuResult;
import com.belrelia.dtefmobile.sdk.MobileSDK;
import com.belrelia.dtefmobile.sdk.Result;
import com.belrelia.dtefmobile.sdk.Transaction;
import com.belrelia.dtefmobile.sdk.TransactionBuilder;
import com.belrelia.dtefmobile.sdk.TransactionResult;
import com.belrelia.dtefmobile.sdk.UICallback;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * A native app using the SDK, run inside Robolectric: {@code MobileSdkExample CARD AMOUNT}. It
 * inits MobileSDK, runs a credit sale of AMOUNT (typing CARD and confirming when asked), confirms
 * it by its NSU, runs a debit sale and undoes it, finalizes, and prints getInfo. Each step must succeed.
 * {@code MobileSdkExample cielo AMOUNT}: a Cielo Mobile sale of AMOUNT and its cancellation, each answered
 * by the payment app at this app's URL (sdkexample://), taken by the activity as a new intent and read
 * back by resumeTransaction.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileSdkExample implements UICallback {

    /**
     * JUnit builds the test class itself, so the command-line arguments travel through a system
     * property, joined by spaces, and are split again in run.
     */
    public static void main(String[] args) {
        System.setProperty("example.args", String.join(" ", args));
        org.junit.runner.Result result = JUnitCore.runClasses(MobileSdkExample.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private String card = "";

    @Test
    public void run() throws Exception {
        // With no arguments, card and amount default to this pair; the first token serves both as
        // the card typed at input prompts and as the mode switch.
        String[] args = System.getProperty("example.args", "4111111111111111 10.00").split(" ");
        card = args[0];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MobileSDK sdk = MobileSDK.init(activity, this);
        if (args[0].equals("cielo")) {
            PaymentApps.install();
            // Registers the scheme on this activity's component so that the payment app's answer
            // resolves back to it.
            PaymentApps.callbackScheme(activity.getComponentName(), "sdkexample");
            String nsu = cielo(activity, sdk, TransactionBuilder.credit().withAmount(Double.parseDouble(args[1])))
                    .getParameter(ParameterType.NSU);
            // The NSU from the sale must parse as an int to build the cancellation.
            cielo(activity, sdk, TransactionBuilder.cancel().withNsu(Integer.parseInt(nsu)));
            return;
        }

        TransactionResult credit = sale(sdk, TransactionBuilder.credit().withAmount(Double.parseDouble(args[1])));
        String nsu = credit.getParameter(ParameterType.NSU);
        assertEquals(0, sdk.confirmTransaction(TransactionBuilder.confirm().withParameter(ParameterType.NSU, nsu).build()));
        System.out.println("confirmTransaction 0");
        // The debit amount is twice the credit; for example, 10.00 gives 20.0.
        TransactionResult debit = sale(sdk, TransactionBuilder.debit().withAmount(Double.parseDouble(args[1]) * 2));
        assertEquals(0, sdk.undoTransaction(TransactionBuilder.undo().withParameter(ParameterType.NSU, debit.getParameter(ParameterType.NSU)).build()));
        System.out.println("undoTransaction 0");
        assertEquals(0, sdk.finalizeTransaction());
        System.out.println("finalizeTransaction 0");
        System.out.println("getInfo " + MobileSDK.getInfo(activity).getSdkVersion());
    }

    private TransactionResult sale(MobileSDK sdk, TransactionBuilder builder) throws Exception {
        CompletableFuture<TransactionResult> done = new CompletableFuture<>();
        // The callback completes the future, and get() blocks with no timeout until it does.
        sdk.executeTransaction(builder.build(), (ok, result) -> done.complete(result));
        TransactionResult result = done.get();
        // The SDK's error message is the assertion message, so a failed sale shows its reason.
        assertEquals(result.getParameter(ParameterType.MENSAGEM_ERRO), 0, result.getResultCode());
        System.out.println("executeTransaction " + result.getResultCode() + " NSU=" + result.getParameter(ParameterType.NSU)
                + " " + result.getParameter(ParameterType.NOME_BANDEIRA) + " AUT=" + result.getParameter(ParameterType.CODIGO_AUTORIZACAO));
        return result;
    }

    /** Starts the transaction on the payment app, runs the app, takes its answer as the activity's new intent and resumes. */
    private TransactionResult cielo(Activity activity, MobileSDK sdk, TransactionBuilder builder) throws Exception {
        // The application name must match the scheme registered in run so that the answer returns
        // to this activity; the server type 2 is passed as given.
        Transaction transaction = builder.withApplicationName("sdkexample").withParameter(ParameterType.TIPO_SERVIDOR_TEF, 2).build();
        CompletableFuture<TransactionResult> started = new CompletableFuture<>();
        sdk.executeTransaction(transaction, (ok, result) -> started.complete(result));
        assertEquals(0, started.get(30, TimeUnit.SECONDS).getResultCode());
        // Two rounds, each idling the main looper and taking the next started activity, resolved
        // through the filters PaymentApps registered. An intent that resolves to this activity is
        // set as its intent, standing in for a new intent; any other intent is built and set up as
        // the payment app's screen.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            String name = activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            if (name.equals(activity.getClass().getName())) {
                activity.setIntent(intent);
                System.out.println("ACTIVITY new intent " + intent.getData());
            } else {
                System.out.println("ACTIVITY started " + name);
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
            }
        }
        CompletableFuture<TransactionResult> done = new CompletableFuture<>();
        // Resumes with an empty transaction once the answer sits on the activity's intent.
        sdk.resumeTransaction(TransactionBuilder.create().build(), (ok, result) -> done.complete(result));
        TransactionResult result = done.get(30, TimeUnit.SECONDS);
        assertEquals(0, result.getResultCode());
        System.out.println("resumeTransaction " + result.getResultCode() + " RetornoAplicacao=" + result.getParameter("RetornoAplicacao")
                + " NSU=" + result.getParameter(ParameterType.NSU) + " " + result.getParameter(ParameterType.NOME_BANDEIRA)
                + " AUT=" + result.getParameter(ParameterType.CODIGO_AUTORIZACAO) + " " + result.getParameter(ParameterType.COMPROVANTE_CLIENTE));
        return result;
    }

    @Override
    public void onShowMenu(String labelTop, List<MenuItem> options, int timeout, MenuResult callback) {
        System.out.println("menu " + labelTop);
        callback.success(options.get(0));
    }

    @Override
    public void onBeep() {
    }

    @Override
    public void onInput(InputModel model, Result callback) {
        System.out.println("input " + model.getLabel());
        callback.success(card);
    }

    @Override
    public void onMaskInput(boolean showInput, String labelInput, String maskInput, String contentInput, boolean stopOnlyEnter, Result callback) {
        callback.success(contentInput);
    }

    @Override
    public void onShowMessage(String message) {
        System.out.println("message " + message);
    }

    @Override
    public void requestConfirmation(String question, Result callback) {
        System.out.println("confirm " + question);
        callback.success("");
    }

    @Override
    public void onShowError(String message) {
        System.out.println("error " + message);
    }

    @Override
    public void onShowAlert(String message) {
        System.out.println("alert " + message);
    }

    @Override
    public void onClean() {
    }

    @Override
    public int getCanceledStatus() {
        return 0;
    }

    @Override
    public int setCanceled(boolean out) {
        return 0;
    }
}

package com.belrelia.dtefmobile.smartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import br.com.alvonia.gedi.GEDI;
import br.com.alvonia.ppcomp.PPComp;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;

import com.belrelia.dtefmobile.ActivityKeyboardAlvonia;
import com.belrelia.dtefmobile.ActivityKeyboardPositivo;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CDTEFMobilePinpadUsb;
import com.belrelia.dtefmobile.CDTEFMobilePromptX;
import com.belrelia.dtefmobile.smartpos.alvonia.CDTEFMobilePinpadAlvonia;
import com.belrelia.dtefmobile.smartpos.alvonia.CallbackPinpadAlvonia;
import com.belrelia.dtefmobile.smartpos.ingenico.CDTEFMobilePinpadIngenico;
import com.belrelia.dtefmobile.smartpos.lio.CieloLioPinpad;
import com.belrelia.dtefmobile.smartpos.positivo.CDTEFMobilePinpadPositivo;
import com.belrelia.dtefmobile.smartpos.sunmi.CDTEFMobilePinpadSunmi;
import com.belrelia.dtefmobile.pinpad.PinpadAbecsUsbService;
import com.belrelia.dtefmobile.pinpad.PinpadBluetoothService;
import com.belrelia.host.BluetoothPinpad;
import com.belrelia.host.Devices;
import com.belrelia.host.UsbPinpad;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** Each terminal's pinpad runs a card read and a PIN entry against its device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PinpadsTest {
    /** GetCard input: acquirer, application type, amount, date and time, tables timestamp, no AID list, no contactless. */
    private static final String GCR = "0099000000001250261215004500000000000000" + "0";
    /** GetPIN input: Master Key 3DES index 01, working key, PAN, one entry of 4 to 12 digits, message. */
    private static final String GPN = "101" + "00000000000000000000000000000000" + "16" + "4761739001010010   " + "1" + "0412"
            + String.format("%-32s", "SENHA:");
    /** ISO 9564 format 0 blocks of PINs 1234 and 9876 with that PAN. */
    private static final String PIN_BLOCK = "041223C6FFEFEFFE";
    private static final String PIN_9876 = "049861C6FFEFEFFE";

    private final List<String> shown = new CopyOnWriteArrayList<>();

    /** Runs the job on a worker thread, as the engine does, while the main looper delivers the service binds. */
    private void runs(String model, Function<CDTEFMobile, PinpadProtocol> pinpad) throws Exception {
        ShadowBuild.setModel(model);
        CDTEFMobile dtef = dtef();
        FutureTask<Void> job = new FutureTask<>(() -> {
            readsCardAndPin(pinpad.apply(dtef));
            return null;
        });
        new Thread(job).start();
        until(job::isDone);
        job.get();
    }

    private CDTEFMobile dtef() throws Exception {
        Devices.install();
        CDTEFMobile dtef = new CDTEFMobile();
        dtef.setContext(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(dtef, "promptX", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CDTEFMobilePromptX.class}, (proxy, method, args) -> {
                    if (method.getName().equals("mensagem")) shown.add((String) args[0]);
                    return method.getReturnType() == int.class ? 0 : null;
                }));
        return dtef;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void readsCardAndPin(PinpadProtocol pp) {
        assertTrue(pp.initialize());
        assertEquals(0, pp.open());
        byte[] card = new byte[1024];
        assertEquals(0, pp.getCard(GCR, card));
        assertTrue(new String(card).trim(), new String(card).contains("4761739001010010=22122011143804400"));
        byte[] pin = new byte[64];
        assertEquals(0, pp.getPin(GPN, pin, new byte[64]));
        assertEquals(PIN_BLOCK, new String(pin, 0, 16));
        assertEquals(0, pp.close("OBRIGADO"));
    }

    @Test
    public void ingenicoApos() throws Exception {
        runs("APOS A8OVS", CDTEFMobilePinpadIngenico::new);
    }

    @Test
    public void alvoniaGpos() throws Exception {
        runs("GPOS700", CDTEFMobilePinpadAlvonia::new);
    }

    /** Each Alvonia pinpad job whose library call fails with a runtime error, as with no library after a failed initialize, ends with an error. */
    @Test
    public void alvoniaJobsEndWhenTheLibraryFails() throws Exception {
        ShadowBuild.setModel("GPOS700");
        CDTEFMobile dtef = dtef();
        CDTEFMobilePinpadAlvonia pp = new CDTEFMobilePinpadAlvonia(dtef);
        byte[] out = new byte[64];
        List<Callable<Integer>> jobs = Arrays.asList(() -> pp.encryptBuffer("", out), () -> pp.getDUKPT("", out),
                () -> pp.removeCard(""), () -> pp.getCard(GCR, out), () -> pp.tableLoadInit(""), () -> pp.tableLoadRec(""),
                () -> pp.tableLoadEnd(), () -> pp.getTimeStamp("", out), () -> pp.genericCmd("", out),
                () -> pp.chipDirect("", out), () -> pp.changeParameter(""), () -> pp.checkEvent("", out), () -> {
                    // getPin and goOnChip select the language before their worker starts: a library whose start fails.
                    ReflectionHelpers.setField(pp, "mPPComp", new PPComp(dtef.getContext()) {
                        @Override
                        public synchronized void PP_StartGetPIN(String sInput) {
                            throw new IllegalStateException();
                        }

                        @Override
                        public synchronized void PP_StartGoOnChip(String sInput, String sTags, String sTagsOpt) {
                            throw new IllegalStateException();
                        }
                    });
                    return pp.getPin(GPN, out, new byte[64]);
                }, () -> pp.goOnChip("", "", "", out));
        for (Callable<Integer> call : jobs) {
            FutureTask<Integer> job = new FutureTask<>(call);
            new Thread(job).start();
            assertEquals(-1, (int) job.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void sunmi() throws Exception {
        runs("P2-B", CDTEFMobilePinpadSunmi::new);
    }

    /** A two-line text shorter than the 32 characters of the display is shown as it is. */
    @Test
    public void shortTwoLineTextsAreShown() throws Exception {
        CDTEFMobile dtef = dtef();
        new CDTEFMobilePinpadSunmi(dtef).mensagemNotificacao("PROCESSANDO", TipoNotificacao.DSP_2X16);
        new CallbackPinpadAlvonia(dtef, null).Text(0, "RETIRE E PASSE", "");
        assertTrue(shown.toString(), shown.contains("PROCESSANDO") && shown.contains("RETIRE E PASSE"));
    }

    /** Three ten-letter words of a 32-character text all reach the screen. */
    @Test
    public void longWordsAreAllShown() throws Exception {
        new CDTEFMobilePinpadPositivo(dtef()).display("APROVADA10 TRANSACAO1 OBRIGADO12");
        assertTrue(shown.toString(), shown.get(0).contains("OBRIGADO12"));
    }

    /** Types the PIN on the keyboard activity that the pinpad starts. */
    private interface Keys {
        void type(Intent keyboard) throws Exception;
    }

    /** A PIN entry on the pinpad, its keys typed on the keyboard it starts on the checkout: the PIN block. */
    private String typesPin(Function<CDTEFMobile, PinpadProtocol> pinpad, Keys keys) throws Exception {
        CDTEFMobile dtef = dtef();
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        dtef.setActivity(checkout);
        FutureTask<String> job = new FutureTask<>(() -> {
            PinpadProtocol pp = pinpad.apply(dtef);
            assertTrue(pp.initialize());
            assertEquals(0, pp.open());
            byte[] pin = new byte[64];
            assertEquals(0, pp.getPin(GPN, pin, new byte[64]));
            return new String(pin, 0, 16);
        });
        new Thread(job).start();
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(checkout).getNextStartedActivity()) != null || job.isDone());
        keys.type(started[0]);
        until(job::isDone);
        return job.get();
    }

    @Test
    public void alvoniaKeyboardTakesTheKeysTyped() throws Exception {
        ShadowBuild.setModel("GPOS700");
        assertEquals(PIN_9876, typesPin(CDTEFMobilePinpadAlvonia::new, started -> {
            ActivityKeyboardAlvonia keyboard = Robolectric.buildActivity(ActivityKeyboardAlvonia.class, started).setup().get();
            until(() -> GEDI.getInstance(keyboard).getKBD().Get() != null);
            for (String key : new String[]{"btn9", "btn8", "btn7", "btn6", "btnConfirm"}) {
                keyboard.findViewById(keyboard.getResources().getIdentifier(key, "id", keyboard.getPackageName())).performClick();
            }
        }));
        assertTrue(shown.toString(), shown.contains("SENHA:\n****"));
    }

    @Test
    public void positivo() throws Exception {
        ShadowBuild.setBrand("POSITIVO");
        ShadowBuild.setProduct("L400");
        runs("L400", CDTEFMobilePinpadPositivo::new);
    }

    @Test
    public void positivoKeyboardTakesTheKeysTouched() throws Exception {
        ShadowBuild.setBrand("POSITIVO");
        ShadowBuild.setProduct("L400");
        ShadowBuild.setModel("L400");
        ShadowBuild.setDevice("L400");
        assertEquals(PIN_9876, typesPin(CDTEFMobilePinpadPositivo::new, started -> {
            ActivityKeyboardPositivo keyboard = Robolectric.buildActivity(ActivityKeyboardPositivo.class, started).setup().get();
            Function<String, View> view = id -> keyboard.findViewById(keyboard.getResources().getIdentifier(id, "id", keyboard.getPackageName()));
            for (String key : new String[]{"btn1", "btnClear", "btn9", "btn8", "btn7", "btn6"}) {
                until(view.apply(key)::hasOnClickListeners);
                view.apply(key).performClick();
            }
            until(() -> ((TextView) view.apply("textView_pin")).getText().toString().endsWith(" ****"));
            view.apply("btnConfirm").performClick();
        }));
    }

    @Test
    public void lio() throws Exception {
        runs("LIO V2", CieloLioPinpad::new);
    }

    @Test
    public void usbAbecsOnAUsbModel() throws Exception {
        UsbPinpad.install("1234:0001");
        runs("G-BOT", CDTEFMobilePinpadUsb::new);
    }

    /** OPN framed: SYN, the command, ETB and its CRC-16. */
    private static final byte[] OPN = {PinpadProtocol.SYN, 'O', 'P', 'N', PinpadProtocol.ETB, (byte) 0xA8, (byte) 0xA9};

    @Test
    public void bluetoothPinpadAnswersOpen() throws Exception {
        CDTEFMobile dtef = dtef();
        BluetoothPinpad.install("00:AB:EC:50:00:01");
        PinpadBluetoothService bt = PinpadBluetoothService.init(dtef);
        assertEquals(0, bt.connect("00:AB:EC:50:00:01"));
        assertEquals(0, bt.write(OPN, OPN.length));
        byte[] answer = new byte[64];
        int n = bt.read(answer, 0);
        assertEquals("\u0006\u0016OPN000\u0017", new String(answer, 0, n - 2));
    }

    /** A PAX pinpad's ids take the PAX USB helper's path. */
    @Test
    public void paxUsbServiceAnswersOpen() throws Exception {
        CDTEFMobile dtef = dtef();
        UsbPinpad.install("2FB8:2217");
        assertTrue(dtef.shouldUsePinpadUsbProtocolAbecs());
        PinpadAbecsUsbService usb = PinpadAbecsUsbService.init(dtef);
        assertEquals(0, usb.connect());
        assertEquals(0, usb.write(OPN, OPN.length));
        byte[] answer = new byte[64];
        int n = usb.read(answer, answer.length);
        assertEquals("\u0006\u0016OPN000\u0017", new String(answer, 0, n - 2));
    }
}

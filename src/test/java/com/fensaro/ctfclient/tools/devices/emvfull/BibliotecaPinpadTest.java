package com.fensaro.ctfclient.tools.devices.emvfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeTrue;

import br.com.minonia.libctfclient.core.DefaultCtfClientSupport;

import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.ILeitorCartaoHandler;
import com.fensaro.ctfclient.tools.devices.PerifericoEntradaDadosListener;
import com.fensaro.ctfclient.tools.devices.emv.DadoSolicitaPin;
import com.fensaro.ctfclient.tools.devices.emv.EventoLeitorCartaoEMV;
import com.fensaro.ctfclient.tools.devices.emv.EventoPinEMV;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PinpadStandIn;

/** The pinpad driver reads the card swiped and the PIN typed on the pinpad (the device stand-in). */
@RunWith(RobolectricTestRunner.class)
public class BibliotecaPinpadTest {

    @Test
    public void leCartaoESenha() throws Exception {
        PinpadStandIn pinpad = new PinpadStandIn(0);
        pinpad.passaCartao("B4111111111111111^CLIENTE TESTE^2512101", "4111111111111111=2512101");
        pinpad.digita("1234");
        ProtocoloBibliotecaCompartilhada.setHandler(DefaultCtfClientSupport.class.getName());
        String porta = "127.0.0.1:" + pinpad.getPorta();
        final BlockingQueue<EventoDispositivoEntrada> eventos = new ArrayBlockingQueue<EventoDispositivoEntrada>(16);
        PerifericoEntradaDadosListener ouvinte = new PerifericoEntradaDadosListener() {
            public void eventoOcorrido(EventoDispositivoEntrada evento) {
                eventos.add(evento);
            }
        };
        // as ControladorConfCTFClient.configuraPinpad sets them up: reader and pinpad on one port
        ILeitorCartaoHandler leitor = null;
        try {
            leitor = (ILeitorCartaoHandler) Class.forName("com.fensaro.ctfclient.tools.devices.LeitorCartaoHandler")
                    .getConstructor(String.class, String.class, String.class).newInstance(porta, "PASSE O CARTAO", "Minonia");
        } catch (ClassNotFoundException e) {
            assumeTrue("LeitorCartaoHandler fora do build", false);
        }
        leitor.addListener(ouvinte, false);
        leitor.habilita();
        EventoLeitorCartaoEMV cartao = (EventoLeitorCartaoEMV) proximo(eventos, EventoLeitorCartaoEMV.class);
        assertFalse(cartao.getCartaoComErro());
        assertEquals("4111111111111111", cartao.getPAN().trim());

        BibliotecaPinpad pin = new BibliotecaPinpad(porta, "Minonia");
        pin.addListener(ouvinte, false);
        pin.setTipoCriptografia(1);
        pin.setIndiceMasterKey(3);
        pin.setWorkingKey("A1B2C3D4E5F60718293A4B5C6D7E8F90");
        pin.setNumeroCartao(cartao.getPAN().trim());
        pin.addDadoSolicitaPin(new DadoSolicitaPin(4, 12, "SENHA"));
        pin.habilita(0);
        EventoPinEMV lido = (EventoPinEMV) proximo(eventos, EventoPinEMV.class);
        assertFalse(lido.getDigitacaoCancelada());
        // PIN block ISO 0 of 1234 and the PAN, under the working key sent
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.DECRYPT_MODE, chave(PinpadStandIn.MASTER_KEY));
        byte[] wk = c.doFinal(hex("A1B2C3D4E5F60718293A4B5C6D7E8F90"));
        c.init(Cipher.DECRYPT_MODE, chave(toHex(wk)));
        byte[] bloco = c.doFinal(hex(lido.getCodigo()));
        byte[] p = hex("0000111111111111");
        for (int i = 0; i < 8; i++) bloco[i] ^= p[i];
        assertEquals("041234FFFFFFFFFF", toHex(bloco));
        pin.liberaRecursos();
        leitor.liberaRecursos();
    }

    private static EventoDispositivoEntrada proximo(BlockingQueue<EventoDispositivoEntrada> eventos, Class<?> tipo)
            throws InterruptedException {
        EventoDispositivoEntrada evento;
        do {
            evento = eventos.poll(10, TimeUnit.SECONDS);
        } while (evento != null && !tipo.isInstance(evento));
        return evento;
    }

    private static SecretKeySpec chave(String h) {
        byte[] k = hex(h), k24 = new byte[24];
        for (int i = 0; i < 24; i++) k24[i] = k[i % k.length];
        return new SecretKeySpec(k24, "DESede");
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }
}

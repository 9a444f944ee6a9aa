/*
 * Checks the pinpad driver against a PinpadStandIn in two stages that share one listener and event
 * queue: a LeitorCartaoHandler reads the swiped card, then a BibliotecaPinpad on the same port
 * asks for the PIN. The test then undoes the encryption itself with triple DES to show the block
 * holds 1234 bound to the PAN.
 */
package com.fensaro.ctfclient.tools.devices.emvfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import br.com.minonia.libctfclient.core.DefaultCtfClientSupport;

import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.ILeitorCartaoHandler;
import com.fensaro.ctfclient.tools.devices.LeitorCartaoHandler;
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
        // add on a full ArrayBlockingQueue throws IllegalStateException, so more than 16 unread
        // events would fail inside the listener.
        final BlockingQueue<EventoDispositivoEntrada> eventos = new ArrayBlockingQueue<EventoDispositivoEntrada>(16);
        PerifericoEntradaDadosListener ouvinte = new PerifericoEntradaDadosListener() {
            public void eventoOcorrido(EventoDispositivoEntrada evento) {
                eventos.add(evento);
            }
        };
        // as ControladorConfCTFClient.configuraPinpad sets them up: reader and pinpad on one port
        ILeitorCartaoHandler leitor = new LeitorCartaoHandler(porta, "PASSE O CARTAO", "Minonia");
        leitor.addListener(ouvinte, false);
        leitor.habilita();
        // proximo returns only an event of the asked type, or null after a 10-second silence, in
        // which case the next line throws.
        EventoLeitorCartaoEMV cartao = (EventoLeitorCartaoEMV) proximo(eventos, EventoLeitorCartaoEMV.class);
        assertFalse(cartao.getCartaoComErro());
        assertEquals("4111111111111111", cartao.getPAN().trim());

        BibliotecaPinpad pin = new BibliotecaPinpad(porta, "Minonia");
        pin.addListener(ouvinte, false);
        // The working key set here is the one decrypted below under PinpadStandIn.MASTER_KEY
        // before the PIN block can be read.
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
        // The working key was sent encrypted under the master key, so it is decrypted first and
        // then used as the key for the block from getCodigo.
        c.init(Cipher.DECRYPT_MODE, chave(PinpadStandIn.MASTER_KEY));
        byte[] wk = c.doFinal(PinpadStandIn.hex("A1B2C3D4E5F60718293A4B5C6D7E8F90"));
        c.init(Cipher.DECRYPT_MODE, chave(PinpadStandIn.toHex(wk)));
        byte[] bloco = c.doFinal(PinpadStandIn.hex(lido.getCodigo()));
        // ISO format 0 XORs the PIN field 041234FFFFFFFFFF with 0000 plus the 12 rightmost PAN
        // digits without the check digit; for 4111111111111111 that is 111111111111, and XOR again
        // gives the clear field.
        byte[] p = PinpadStandIn.hex("0000111111111111");
        for (int i = 0; i < 8; i++) bloco[i] ^= p[i];
        assertEquals("041234FFFFFFFFFF", PinpadStandIn.toHex(bloco));
        pin.liberaRecursos();
        leitor.liberaRecursos();
    }

    /**
     * Drops events of other types until one of tipo arrives; the 10-second limit restarts with
     * each event, so the total wait can be longer.
     */
    private static EventoDispositivoEntrada proximo(BlockingQueue<EventoDispositivoEntrada> eventos, Class<?> tipo)
            throws InterruptedException {
        EventoDispositivoEntrada evento;
        do {
            evento = eventos.poll(10, TimeUnit.SECONDS);
        } while (evento != null && !tipo.isInstance(evento));
        return evento;
    }

    /**
     * Stretches a hex key to 24 bytes by repeating it: a 16-byte key K1 K2 becomes K1 K2 K1, the
     * two-key triple DES layout.
     */
    private static SecretKeySpec chave(String h) {
        byte[] k = PinpadStandIn.hex(h), k24 = new byte[24];
        for (int i = 0; i < 24; i++) k24[i] = k[i % k.length];
        return new SecretKeySpec(k24, "DESede");
    }
}

/*
 * Covers two behaviours of ParametrosEdicaoTeclado. First, a setParametros call made while an edit
 * is in progress must return once setEmEdicao(false) ends the edit. Second, apliqueMascara in text
 * mode must show unfilled Z positions as blanks, with password masking on or off.
 */
package com.fensaro.ctfclient.tools.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The keyboard's edit settings. */
public class ParametrosEdicaoTecladoTest {

    /**
     * setParametros runs on a daemon thread, so a call that never returns cannot keep the JVM
     * alive; the 10-second timeout bounds the test as a whole.
     */
    @Test(timeout = 10000)
    public void setParametrosGoesOnWhenTheEditEnds() throws Exception {
        final ParametrosEdicaoTeclado params = new ParametrosEdicaoTeclado(false, false, true, "", 1, 1, ",", ".",
                false, "", 0, 0, null, new String[] { "ENTRA" }, true);
        params.setEmEdicao(true);
        Thread definicao = new Thread() {
            @Override
            public void run() {
                try {
                    params.setParametros("ZZ9", "VALOR", new String[] { "ENTRA" });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        definicao.setDaemon(true);
        definicao.start();
        // The 300 ms sleep gives the other thread time to enter setParametros while the edit is
        // still on. Ending the edit sooner would let the call go straight through, and the wake-up
        // would go untested.
        Thread.sleep(300);
        // the edit ends as EntradaDeDados ends it, with no notify of its own
        params.setEmEdicao(false);
        // The join waits at most 3 seconds, and isAlive then shows whether setParametros has
        // returned.
        definicao.join(3000);
        assertFalse("setParametros still waits after the edit ended", definicao.isAlive());
    }

    @Test
    public void unfilledZAfterATypedDigitIsBlank() throws Exception {
        // text mode edits from the left: one digit typed into "ZZZ"
        ParametrosEdicaoTeclado params = new ParametrosEdicaoTeclado(false, false, false, "ZZZ", 1, 1, ",", ".",
                false, "", 0, 0, null, new String[] { "ENTRA" }, true);
        // DIGITO_DEFAULT marks a position where nothing was typed; here only the first of the
        // three positions holds a digit.
        char vazio = ParametrosEdicaoTeclado.DIGITO_DEFAULT;
        assertEquals("1  ", params.apliqueMascara(new char[] { '1', vazio, vazio }));
        // With '*' as the password character, the typed digit is shown as '*' and the unfilled
        // positions stay blank.
        params.ativeSenha('*');
        assertEquals("*  ", params.apliqueMascara(new char[] { '1', vazio, vazio }));
    }
}

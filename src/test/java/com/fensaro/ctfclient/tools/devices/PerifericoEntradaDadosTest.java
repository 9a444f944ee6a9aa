/*
 * Checks that a PerifericoEntradaDados which is created and never released does not keep the JVM
 * running after main returns. Programa runs in a child java process that uses this JVM's java.home
 * and class path. The test waits up to 20 seconds for the child to exit and expects exit code 0.
 */
package com.fensaro.ctfclient.tools.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PerifericoEntradaDadosTest {

    /** A program that creates a device and returns from main without releasing it. */
    public static class Programa {
        public static void main(String[] args) {
            // This anonymous subclass fills in only habilita and getTipoPeriferico, and the object
            // is dropped at once, so only what the constructor starts can outlive main.
            new PerifericoEntradaDados() {
                public void habilita() {
                }

                public long getTipoPeriferico() {
                    return 0;
                }
            };
        }
    }

    @Test
    public void programaTerminaComDispositivoNaoLiberado() throws Exception {
        Process java = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), Programa.class.getName()).inheritIO().start();
        boolean terminou = java.waitFor(20, TimeUnit.SECONDS);
        // destroyForcibly runs in every case, so a child that hangs is killed rather than left
        // running after the test fails.
        java.destroyForcibly();
        assertTrue("the JVM did not exit after main returned", terminou);
        assertEquals(0, java.exitValue());
    }
}

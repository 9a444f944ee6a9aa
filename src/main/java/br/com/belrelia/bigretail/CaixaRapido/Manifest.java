/*
 * Holds the Android audio-recording permission name as a string constant.
 */
package br.com.belrelia.bigretail.CaixaRapido;

public final class Manifest {
    public static final class permission {
        public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    }
}

package br.com.minonia.libctfclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.EditTextPreference;
import android.provider.Settings;

import br.com.minonia.libctfclient.bridge.CtfClientBridge;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings screen saves a changed terminal code and the library reads it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfiguracaoActivityTest {

    @Test
    @SuppressWarnings("deprecation")
    public void terminalAlteradoLidoPelaBiblioteca() throws Exception {
        // a device has an Android id (shown under "sobre")
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ConfiguracaoActivity activity = Robolectric.setupActivity(ConfiguracaoActivity.class);
        EditTextPreference terminal = (EditTextPreference) activity.findPreference("key_terminal");
        // what the preference dialog does on OK: the listener decides, then the value is stored
        assertFalse(terminal.getOnPreferenceChangeListener().onPreferenceChange(terminal, "12345"));
        assertTrue(terminal.getOnPreferenceChangeListener().onPreferenceChange(terminal, "123450001003"));
        terminal.setText("123450001003");

        CtfClientBridge.setContext(RuntimeEnvironment.getApplication());
        ControladorConfCTFClient.setHandler(CtfClientBridge.class.getName());
        ControladorConfCTFClient controlador = ControladorConfCTFClient.getInstance();
        controlador.getHandler().reader();
        ConfCTFClient conf = controlador.getConfig();
        assertEquals("12345", conf.getEstabelecimento());
        assertEquals("0001", conf.getLoja());
        assertEquals("003", conf.getTerminal());
    }
}

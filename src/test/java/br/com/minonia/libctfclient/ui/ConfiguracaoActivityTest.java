/*
 * Two checks on ConfiguracaoActivity. The first calls the terminal preference's change listener
 * directly and stores the accepted 12-digit code. It then makes ControladorConfCTFClient load its
 * config through CtfClientBridge and expects the code split into 5, 4 and 3 digits. The second
 * opens the about fragment on an xlarge screen, where the activity is multi-pane. It checks that
 * confirming the exit dialog finishes the activity and removes the stored token.
 */
package br.com.minonia.libctfclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.provider.Settings;

import br.com.minonia.libctfclient.bridge.CtfClientBridge;
import br.com.minonia.libctfclient.preferences.AuthPreferences;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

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
        // Twelve digits pass where the 5-digit value above is refused; setText then stores the
        // value as the dialog would.
        assertTrue(terminal.getOnPreferenceChangeListener().onPreferenceChange(terminal, "123450001003"));
        terminal.setText("123450001003");

        // The bridge gets the application context before ControladorConfCTFClient is told the
        // handler class by name. reader runs before getConfig, so the config reflects the stored
        // preference.
        CtfClientBridge.setContext(RuntimeEnvironment.getApplication());
        ControladorConfCTFClient.setHandler(CtfClientBridge.class.getName());
        ControladorConfCTFClient controlador = ControladorConfCTFClient.getInstance();
        controlador.getHandler().reader();
        ConfCTFClient conf = controlador.getConfig();
        // "123450001003" splits as 12345, 0001 and 003.
        assertEquals("12345", conf.getEstabelecimento());
        assertEquals("0001", conf.getLoja());
        assertEquals("003", conf.getTerminal());
    }

    @Test
    @Config(qualifiers = "xlarge")
    @SuppressWarnings("deprecation")
    public void sairNoTabletPedeConfirmacaoEFecha() throws Exception {
        // A token is stored first so that its removal on exit can be observed.
        AuthPreferences.saveToken(RuntimeEnvironment.getApplication(), "T8");
        Intent sobre = new Intent(RuntimeEnvironment.getApplication(), ConfiguracaoActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ConfiguracaoActivity.SobrePreferenceFragment.class.getName());
        ConfiguracaoActivity activity = Robolectric.buildActivity(ConfiguracaoActivity.class, sobre).setup().get();
        // The xlarge qualifier is what makes onIsMultiPane true; the rest of the test depends on
        // that layout.
        assertTrue(activity.onIsMultiPane());
        // The fragment named in EXTRA_SHOW_FRAGMENT is the first one in the fragment manager.
        Preference sair = ((PreferenceFragment) activity.getFragmentManager().getFragments().get(0)).findPreference("key_sair");

        // The listener reports the click as handled and opens the confirmation dialog. Idling the
        // main looper after the positive button lets the finish and the token removal run.
        assertTrue(sair.getOnPreferenceClickListener().onPreferenceClick(sair));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(AuthPreferences.getSecurityToken(activity));
    }
}

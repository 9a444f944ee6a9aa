/*
 * Maps between the device's default SharedPreferences and the CTFClient configuration. reader
 * builds a ConfCTFClient from the preference keys and installs it with setConfCTFClient; save
 * writes back only the terminal code and the pinpad port, then installs the given configuration.
 * Every method uses the static application context, so setContext must run before any of them.
 */
package br.com.minonia.libctfclient.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.minonia.libctfclient.preferences.AuthPreferences;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ConfCTFClientHandler;
import com.fensaro.ctfclient.config.ConfTraceApiwebctf;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.tools.communication.Host;
import com.fensaro.ctfclient.tools.communication.ServicoCTF;
import com.fensaro.ctfclient.tools.devices.ConfiguracaoPerifericos;
import com.fensaro.ctfclient.tools.devices.config.ConfPeriferico;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Configuracao do CTFClient guardada nas preferencias do aparelho (as mesmas que a tela de
 * configuracao edita): o codigo de terminal de 12 digitos (estabelecimento, loja e terminal), o
 * servidor CTF e o pinpad.
 */
public class CtfClientBridge extends ConfCTFClientHandler {

	/**
	 * The application context is stored, not the one passed in, so this static field does not keep
	 * an activity alive.
	 */
	private static Context context;

	public static void setContext(Context c) {
		context = c.getApplicationContext();
	}

	@Override
	public void reader() throws ExcecaoApiAc {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		ConfCTFClient conf = new ConfCTFClient();
		conf.setTipoIntegracao(ControladorConfCTFClient.INTEGRACAO_ANDROID);
		conf.setConfTraceApiwebctf(new ConfTraceApiwebctf());
		String terminal = prefs.getString("key_terminal", "");
		// Any other length leaves the three codes unset; for example, 123456789012 splits into
		// 12345, 6789 and 012.
		if (terminal.length() == 12) {
			conf.setEstabelecimento(terminal.substring(0, 5));
			conf.setLoja(terminal.substring(5, 9));
			conf.setTerminal(terminal.substring(9));
		}
		// hosts and ports are lists separated by ';' (MinoniaConfiguration.configureHostCTF)
		String[] hosts = prefs.getString("key_host", "").split(";");
		String[] portas = prefs.getString("key_host_porta", "").split(";");
		// An empty key_host splits into a single empty string, so no host list is set.
		if (hosts[0].length() > 0) {
			try {
				Set<ServicoCTF> ips = new LinkedHashSet<ServicoCTF>();
				for (int i = 0; i < hosts.length; i++) {
					// With fewer ports than hosts, the last port is reused: hosts a;b;c with ports
					// 80;81 give c port 81. The LinkedHashSet keeps the hosts in preference order.
					ips.add(new ServicoCTF(new Host(hosts[i]), portas[Math.min(i, portas.length - 1)],
							prefs.getString("key_host_protocolo", "tcp").toUpperCase()));
				}
				conf.setIps(ips);
			} catch (Exception e) {
				// Any failure while building the list surfaces as ExcecaoApiAc carrying only the
				// original message.
				throw new ExcecaoApiAc(e.getMessage());
			}
		}
		String timeout = prefs.getString("key_timeout", "");
		if (timeout.length() > 0) {
			conf.setTimeOutDefault(Integer.parseInt(timeout));
		}
		// the pinpad chosen (MinoniaConfiguration.setPinpadBluetooth) is used unless it is disabled
		String porta = prefs.getString("key_pinpad", "");
		// The pinpad counts as enabled unless key_pinpad_habilitado is false, and one port string
		// serves both the card reader and the pinpad.
		if (prefs.getBoolean("key_pinpad_habilitado", true) && porta.length() > 0) {
			String prompt = prefs.getString("key_pinpad_prompt", "Minonia");
			ConfPeriferico leitorCartao = new ConfPeriferico(ConfiguracaoPerifericos.PARAMS_LEITOR_CARTAO);
			leitorCartao.setNomeClasse(ConfiguracaoPerifericos.DRIVER_LEITOR_CARTAO);
			// The port stays first in both parameter arrays, because save reads it back from index
			// 0 of the pinpad's parameters.
			leitorCartao.setParametros(new String[] { porta, "PASSE O CARTAO", prompt });
			conf.setLeitorCartao(leitorCartao);
			ConfPeriferico pin = new ConfPeriferico(ConfiguracaoPerifericos.PARAMS_PINPAD);
			pin.setNomeClasse(ConfiguracaoPerifericos.DRIVER_PINPAD);
			pin.setParametros(new String[] { porta, prompt, "DIGITE A SENHA", "PROCESSANDO..." });
			conf.setPin(pin);
		}
		setConfCTFClient(conf);
	}

	@Override
	public void save(ConfCTFClient conf) throws ExcecaoApiAc {
		save(conf, false);
	}

	@Override
	public void save(ConfCTFClient conf, boolean ignoreLastConfig) throws ExcecaoApiAc {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Written only when all three parts are present, concatenated in the order reader splits
		// them.
		if (conf.getEstabelecimento() != null && conf.getLoja() != null && conf.getTerminal() != null) {
			prefs.putString("key_terminal", conf.getEstabelecimento() + conf.getLoja() + conf.getTerminal());
		}
		// Storing the port also sets key_pinpad_habilitado to true; the host, port and timeout
		// preferences are left as they are.
		if (conf.getPin() != null) {
			prefs.putBoolean("key_pinpad_habilitado", true);
			prefs.putString("key_pinpad", conf.getPin().getParametros()[0]);
		}
		// commit writes synchronously, so a reader call right after save sees the new values.
		prefs.commit();
		setConfCTFClient(conf);
	}

	@Override
	public String getDiretorioTrabalho() {
		return context.getFilesDir().getPath();
	}

	@Override
	public void resetDadosAutenticacao() throws ExcecaoApiAc {
		AuthPreferences.logout(context);
	}
}

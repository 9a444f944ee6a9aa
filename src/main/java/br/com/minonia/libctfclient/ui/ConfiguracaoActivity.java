/*
 * Builds the settings screen for a terminal client library on top of the platform
 * PreferenceActivity. On small screens it stacks every preference XML under simulated category
 * headers on one page. On extra-large screens it loads headers, and each nested fragment fills one
 * category. Every bound preference goes through initSummary. That method attaches one shared
 * static change listener and shows the current value as the summary. The listener copies accepted
 * values for selected keys into AuthPreferences, and it rejects terminal codes that are not
 * exactly 12 characters. A static pinpadPreference links the pinpad click, the pinpad settings
 * activity it starts with request code 1, and the summary refresh in onActivityResult.
 */
package br.com.minonia.libctfclient.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.minonia.libctfclient.preferences.AuthPreferences;
import br.com.minonia.libctfclient.util.DeviceInfo;
import br.com.minonia.libctfclient.util.PinpadSupport;
import br.com.minonia.mobile.libctfclient.BuildFlags;
import br.com.minonia.mobile.libctfclient.R;

import com.fensaro.ctfclient.config.ControladorConfCTFClient;

import java.util.List;

public class ConfiguracaoActivity extends PreferenceActivity {

	/**
	 * A preference value change listener that updates the preference's summary to reflect its
	 * new value.
	 */
	private static Preference.OnPreferenceChangeListener summaryChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			// value may arrive as a Boolean from initSummary or as the user's new entry, so it is
			// turned into text before any key is checked.
			String stringValue = value.toString();

            CharSequence summary = stringValue;
			if (preference instanceof ListPreference) {
				ListPreference listPreference = (ListPreference) preference;
				int index = listPreference.findIndexOfValue(stringValue);
                // A list shows the label of the chosen entry rather than its stored value; a value
                // that is not among the entries gives index -1 and clears the summary to null.
                summary = index >= 0 ? listPreference.getEntries()[index] : null;
			}
			else if (preference instanceof CheckBoxPreference) {

                // Boolean.valueOf(String) is true only for "true" in any case, so the Boolean
                // passed by initSummary round-trips through toString correctly.
                boolean active = Boolean.valueOf(stringValue);

                if (preference.getKey().equalsIgnoreCase("key_pinpad_habilitado")) {

                    AuthPreferences.setPinpadEnabled(preference.getContext(), active);

                } else if (preference.getKey().equalsIgnoreCase("key_permite_digitacao")) {

                    AuthPreferences.setManualEntryAllowed(preference.getContext(), active);

                } else if (preference.getKey().equalsIgnoreCase("key_split_pagamento")) {

                    AuthPreferences.setSplitPayment(preference.getContext(), active);

                }
                // Checkbox changes are accepted without touching the summary, so checkbox
                // summaries keep whatever the XML or the checkbox itself shows.
                return true;
            }
            else {
                if (preference.getKey().equalsIgnoreCase("key_terminal")) {

                    // Only a length of exactly 12 is accepted; for example an 11-character entry
                    // shows the warning dialog and is refused.
                    if (stringValue.length() != 12) {

                        Context context = preference.getContext();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.pref_mensagem_atencao);
                        builder.setMessage("C\u00f3digo de terminal inv\u00e1lido.");
                        builder.setPositiveButton(context.getString(R.string.libctfclient_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {}
                                });

                        AlertDialog dialog = builder.create();
                        dialog.show();

                        // Refusing leaves the old stored value in place, and initSummary puts the
                        // summary back to the terminal held in AuthPreferences.
                        initSummary(preference);
                        return false;

                    } else {
                        // An accepted terminal is mirrored into AuthPreferences and then falls
                        // through to become the summary.
                        AuthPreferences.setTerminal(preference.getContext(), stringValue);
                    }

                } else if (preference.getKey().equalsIgnoreCase("key_host")) {

                    AuthPreferences.setHost(preference.getContext(), stringValue);

                } else if (preference.getKey().equalsIgnoreCase("key_host_porta")) {

                    AuthPreferences.setHostPort(preference.getContext(), stringValue);

                }
            }
			preference.setSummary(summary);

			return true;
		}
	};

    /**
     * Holds the pinpad preference that was bound last, either from bindPreference or from
     * PinpadPreferenceFragment, so onActivityResult can refresh its summary after the pinpad
     * settings activity returns.
     */
    static Preference pinpadPreference = null;

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {

		// A view the platform already built is used as is; only widgets it returns null for fall
		// through to the support versions below.
		View result = super.onCreateView(name, context, attrs);

		if (result != null) {
            return result;
        }

		// Em versões anteriores à 5.0 utiliza os componentes de suporte
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

			switch (name) {
				case "EditText":
					return new AppCompatEditText(this, attrs);
				case "Spinner":
					return new AppCompatSpinner(this, attrs);
				case "CheckBox":
					return new AppCompatCheckBox(this, attrs);
				case "RadioButton":
					return new AppCompatRadioButton(this, attrs);
				case "CheckedTextView":
					return new AppCompatCheckedTextView(this, attrs);
				case "Button":
					return new AppCompatButton(this, attrs);
                case "RatingBar":
                    return new AppCompatRatingBar(this, attrs);
			}

		}

		// Returning null lets the normal inflater create any widget not listed above, and every
		// widget on 5.0 and later.
		return null;
	}

	/**
	 * Binds a preference's summary to its value. More specifically, when the
	 * preference's value is changed, its summary (line of text below the
	 * preference title) is updated to reflect the value. The summary is also
	 * immediately updated upon calling this method. The exact display format is
	 * dependent on the type of preference.
	 *
	 * @see #summaryChangeListener
	 */
	private static void bindPreference(PreferenceActivity prefActivity, String key) {
		// Keys whose XML was not loaded give null and are skipped without error.
		Preference preference = prefActivity.findPreference(key);

		if (preference != null) {

			initSummary(preference);

            // Apart from the summary, two keys also get click behaviour: the pinpad entry opens
            // its settings activity and the exit entry asks to log out.
            if (key.equals("key_pinpad")) {

                startPinpadConfig(prefActivity, preference);

            } else if (key.equals("key_sair")) {

                setExitClickListener(prefActivity, preference);

            }
		}
	}

	/**
	 * Helper method to determine if the device has an extra-large screen. For
	 * example, 10" tablets are extra-large.
	 */
	private static boolean isLargeScreen(Context context)
	{
		// The size bits of screenLayout are masked out and compared with XLARGE, so a LARGE screen
		// (3) is false and an XLARGE one (4) is true.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Stores p in the shared static before wiring it, so onActivityResult can find the same
	 * preference. Its click starts ConfiguracaoPinpadActivity with request code 1, which
	 * onActivityResult matches.
	 */
	private static void startPinpadConfig(final Activity activity, Preference p) {

        pinpadPreference = p;

		final Intent intent = new Intent(activity.getApplicationContext(), ConfiguracaoPinpadActivity.class);
		pinpadPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {

                activity.startActivityForResult(intent, 1);
				return true;
			}
		});
	}

    /**
     * Attaches summaryChangeListener and shows the current value as the summary, choosing a source
     * by key: the default SharedPreferences for checkboxes and generic entries, AuthPreferences
     * for terminal, host, port and token, and fixed or device values for the about entries. For
     * checkboxes it also runs the listener, which copies the stored flag into AuthPreferences.
     * Calling it again on the same preference just re-attaches the listener and recomputes the
     * summary.
     */
    private static void initSummary(Preference p) {

        if (p == null) return;

        p.setOnPreferenceChangeListener(summaryChangeListener);

        String prefKey = p.getKey();

        //--- checkbox (bool)
        if (p instanceof CheckBoxPreference) {
            SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(p.getContext());
            // A checkbox never saved counts as false, and running it through the listener also
            // writes that value into AuthPreferences for the three mirrored keys.
            boolean value = sPrefs.getBoolean(prefKey, false);
            summaryChangeListener.onPreferenceChange(p, value);
            return;
        }

        //--- campos de entrada...
        if (prefKey.equals("key_host") || prefKey.equals("key_terminal") || prefKey.equals("key_host_porta")) {

            // Terminal, host and port can be edited only when BuildFlags.enabled is set.
            p.setEnabled(BuildFlags.enabled);

            if (prefKey.equals("key_terminal")) {

                String terminal = AuthPreferences.getTerminal(p.getContext());
                if (terminal == null) return;

                // The view stays normal-looking even when disabled, so the stored terminal remains
                // readable; a null terminal leaves the XML summary untouched.
                p.setShouldDisableView(false);
                p.setSummary(AuthPreferences.getTerminal(p.getContext()));
                return;

            } else if (BuildFlags.enabled && prefKey.equals("key_host")) {

                String host = AuthPreferences.getHost(p.getContext());
                if (host == null) return;

                p.setShouldDisableView(false);
                p.setSummary(AuthPreferences.getHost(p.getContext()));
                return;

            } else if (BuildFlags.enabled && prefKey.equals("key_host_porta")) {

                String porta = AuthPreferences.getHostPort(p.getContext());
                if (porta == null) return;

                p.setShouldDisableView(false);
                p.setSummary(AuthPreferences.getHostPort(p.getContext()));

                return;

            }
            // With the flag off, host and port end here and keep their XML summaries.
            return;
        }

        //--- tratamentos especiais...
        if (prefKey.equals("key_seguranca_token")) {

            String token = AuthPreferences.getSecurityToken(p.getContext());

            // Only a non-empty token swaps the summary for the "token ok" text; otherwise the XML
            // summary stays.
            if (token != null && token.length() > 0) {
                String value = p.getContext().getResources().getString(R.string.libctfclient_token_seguranca_ok);
                summaryChangeListener.onPreferenceChange(p, value);
            }
            return;

        } else if (prefKey.equals("key_versao")) { // no sobre

            String versao = "2.7.4-6";
            summaryChangeListener.onPreferenceChange(p, versao);
            return;

        } else if (prefKey.equals("key_android_id")) {

            String id = DeviceInfo.getAndroidId(p.getContext());
            summaryChangeListener.onPreferenceChange(p, id);
            return;

        } else if (prefKey.equals("key_versao_ctfclient")) { // no sobre

            String versao = ControladorConfCTFClient.VERSAO_CLIENT;
            summaryChangeListener.onPreferenceChange(p, versao);
            return;

        } else if (prefKey.equals("key_pinpad") && PinpadSupport.instance.isPinpadLocked()) {

            // A locked pinpad is disabled but still falls through to get its summary below.
            p.setEnabled(false);
        }

        // Trigger the listener immediately with the preference's current value
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(p.getContext());

        // Unsaved keys read as an empty string.
        String value = sPrefs.getString(prefKey, "");

        // A blank stored value falls back to the current summary, so for example an unset list
        // keeps its XML hint text instead of being run through the listener as a blank value.
        if (value.trim().equals("") && p.getSummary() != null) {
            value = p.getSummary().toString();
        }

        summaryChangeListener.onPreferenceChange(p, value);
    }

    private static boolean isSinglePane(Context context) {

		// Every device below API 11 is single-pane, as is any device that is not extra-large.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
				|| !isLargeScreen(context));
	}

	private static void setExitClickListener(final Activity activity,
			Preference p) {

		p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				// The dialog uses the preference's context, and it is not cancelable, so the user
				// has to choose yes or no.
				final Context context = preference.getContext();

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setTitle(R.string.pref_mensagem_atencao);
				builder.setMessage(context.getResources().getString(R.string.pref_mensagem_sair));
                builder.setPositiveButton(context.getString(R.string.libctfclient_sim), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Yes clears the login through AuthPreferences and then closes this
						// activity.
						AuthPreferences.logout(context);
						activity.finish();
					}

				});
                builder.setNegativeButton(context.getString(R.string.libctfclient_nao), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();

				return true;
			}
		});

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so the screen is built once the activity is set up.
		setupSimplePreferencesScreen();
	}

	/**
	 * Metodo utilizado para simulação de preferencias no modo compatível
	 */
	@SuppressWarnings("deprecation")
	private void setupSimplePreferencesScreen() {
		// In multi-pane mode the headers and fragments provide the content, so nothing is added
		// here.
		if (!isSinglePane(this)) {
			return;
		}

		addPreferencesFromResource(R.xml.pref_terminal);

        // simular headers
		PreferenceCategory prefCat = new PreferenceCategory(this);
		prefCat.setTitle(R.string.pref_header_host);
		getPreferenceScreen().addPreference(prefCat);
		addPreferencesFromResource(R.xml.pref_host);

		prefCat = new PreferenceCategory(this);
		prefCat.setTitle(R.string.pref_header_pinpad);
		getPreferenceScreen().addPreference(prefCat);
		addPreferencesFromResource(R.xml.pref_pinpad);

		prefCat = new PreferenceCategory(this);
		prefCat.setTitle(R.string.pref_header_seguranca);
		getPreferenceScreen().addPreference(prefCat);
		addPreferencesFromResource(R.xml.pref_seguranca);

		prefCat = new PreferenceCategory(this);
		prefCat.setTitle(R.string.pref_header_recarga_telefone);
		getPreferenceScreen().addPreference(prefCat);
		addPreferencesFromResource(R.xml.pref_recarga);

		prefCat = new PreferenceCategory(this);
		prefCat.setTitle(R.string.pref_header_outros);
		getPreferenceScreen().addPreference(prefCat);
		addPreferencesFromResource(R.xml.pref_outros);

		prefCat = new PreferenceCategory(this);
		prefCat.setTitle(R.string.pref_header_sobre);
		getPreferenceScreen().addPreference(prefCat);
		addPreferencesFromResource(R.xml.pref_sobre);

        // preferências
		bindPreference(this, "key_terminal");
		bindPreference(this, "key_host");
        bindPreference(this, "key_host_protocolo");
        bindPreference(this, "key_host_porta");
        bindPreference(this, "key_timeout");
        bindPreference(this, "key_pinpad_habilitado");
		bindPreference(this, "key_pinpad");
        bindPreference(this, "key_pinpad_prompt");
        bindPreference(this, "key_permite_digitacao");
        bindPreference(this, "key_split_pagamento");
		bindPreference(this, "key_seguranca_cancelamento");
		bindPreference(this, "key_seguranca_recarga");
        bindPreference(this, "key_recarga_pinpad");
        bindPreference(this, "key_recarga_confirma");
        bindPreference(this, "key_recarga_gerenciar_pagto");
        bindPreference(this, "key_recarga_pagto_dinheiro");
        bindPreference(this, "key_recarga_pagto_debito");
        bindPreference(this, "key_recarga_pagto_credito");
        bindPreference(this, "key_versao");
        bindPreference(this, "key_android_id");
        bindPreference(this, "key_versao_ctfclient");
        bindPreference(this, "key_sair");

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onIsMultiPane() {
		// On API 11 and later this is just !isSinglePane, which keeps headers and the flat screen
		// mutually exclusive.
		return isLargeScreen(this) && !isSinglePane(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@TargetApi(11)
	public void onBuildHeaders(List<Header> target) {

		// Headers load only in multi-pane mode, which matches the early return in
		// setupSimplePreferencesScreen.
		if (!isSinglePane(this)) {
			loadHeadersFromResource(R.xml.pref_headers, target);
		}
	}

	/**
	 * Only fragments declared in this activity may be loaded, which stops
	 * fragment injection by other applications.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {

		// Names are matched by prefix, so for example ConfiguracaoActivity$HostPreferenceFragment
		// is accepted and any class outside this one is refused.
		return fragmentName != null && fragmentName.startsWith(ConfiguracaoActivity.class.getName() + "$");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the pinpad settings activity started with request code 1
        // refreshes the summary.
        if (resultCode == RESULT_OK && requestCode == 1) {

            if (pinpadPreference != null) {

                // When no pinpad value is stored, the summary is first reset to the default text.
                // initSummary then falls back to that text rather than to a stale one.
                boolean skipSummary = "".equals(PreferenceManager.getDefaultSharedPreferences(pinpadPreference.getContext())
                        .getString(pinpadPreference.getKey(), ""));

                if (skipSummary) {
                    pinpadPreference.setSummary(R.string.pref_summary_pinpad);
                }

                initSummary(pinpadPreference);
            }
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

    @Override public void setContentView(int layoutResID) {
        // The requested layout is first set normally, then replaced below by the same layout
        // wrapped in a toolbar frame.
        super.setContentView(layoutResID);

        // Cria o layout do ToolBar
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.settings_activity, new LinearLayout(this), false);

        // The toolbar stands in for the action bar, and its back arrow closes the activity.
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayUseLogoEnabled(false);
        }
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {finish();}
            });
        }

        // Insere a View passando no parametro "layoutResID" na View "R.id.content_wrapper" existente no "contentView" criado acima
        ViewGroup contentWrapper = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
        // The requested layout is inflated straight into content_wrapper, so the toolbar frame
        // holds it.
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(layoutResID, contentWrapper, true);

        // Exibe a View criada acima
        getWindow().setContentView(contentView);

    }

    /**
	 * This fragment shows the preferences of the category given in its arguments.
	 */
	public static class PrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);

            // The category argument picks the XML: only the device and host categories load
            // anything, and no summaries are bound here.
            String cat = getArguments().getString("category");

            if (cat == null) return;

            if (cat.equals("category_dispositivo")) {
                addPreferencesFromResource(R.xml.pref_terminal);
            } else if (cat.equals("category_host")) {
                addPreferencesFromResource(R.xml.pref_host);
            } else {
                // Any other category leaves the fragment with an empty screen.
                return;
            }

		}
	}

	/**
	 * This fragment shows TERMINAL preferences only.
	 */
	@TargetApi(11)
	public static class TerminalPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Only the terminal entry is bound, so it shows the terminal from AuthPreferences and
			// enforces the 12-character rule.
			addPreferencesFromResource(R.xml.pref_terminal);

			initSummary(findPreference("key_terminal"));
		}
	}

	/**
	 * This fragment shows HOST preferences only.
	 */
	@TargetApi(11)
	public static class HostPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Host and port summaries come from AuthPreferences when the flag is on; the protocol
			// takes the generic SharedPreferences path.
			addPreferencesFromResource(R.xml.pref_host);

			initSummary(findPreference("key_host"));
			initSummary(findPreference("key_host_porta"));
			initSummary(findPreference("key_host_protocolo"));
		}
	}

	/**
	 * This fragment shows PINPAD preferences only.
	 */
	@TargetApi(11)
	public static class PinpadPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_pinpad);

			// The enabled flag is bound first, so AuthPreferences holds the stored checkbox value
			// before the pinpad entry is set up.
			initSummary(findPreference("key_pinpad_habilitado"));

			// Assigning the shared static here and starting the config from getActivity() sends
			// the pinpad result to the hosting ConfiguracaoActivity's onActivityResult.
			pinpadPreference = findPreference("key_pinpad");
			startPinpadConfig(getActivity(), pinpadPreference);
			initSummary(pinpadPreference);

			initSummary(findPreference("key_pinpad_prompt"));
		}
	}

	/**
	 * This fragment shows Segurança preferences only.
	 */
	@TargetApi(11)
	public static class SegurancaPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_seguranca);

			// Both entries take the generic path, so they show their stored value, or their list
			// label if they are lists.
			initSummary(findPreference("key_seguranca_cancelamento"));
			initSummary(findPreference("key_seguranca_recarga"));

		}
	}

	/**
	 * This fragment shows Recarga preferences only.
	 */
	@TargetApi(11)
	public static class RecargaPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Each recharge entry is bound one by one; a key missing from the XML gives null,
			// which initSummary ignores.
			addPreferencesFromResource(R.xml.pref_recarga);

			initSummary(findPreference("key_recarga_pinpad"));
			initSummary(findPreference("key_recarga_confirma"));
			initSummary(findPreference("key_recarga_gerenciar_pagto"));
			initSummary(findPreference("key_recarga_pagto_dinheiro"));
			initSummary(findPreference("key_recarga_pagto_debito"));
			initSummary(findPreference("key_recarga_pagto_credito"));

		}
	}

	/**
	 * This fragment shows Outros preferences only.
	 */
	@TargetApi(11)
	public static class OutrosPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_outros);

			// Binding the manual-entry and split-payment checkboxes here also mirrors their stored
			// values into AuthPreferences.
			initSummary(findPreference("key_compra_saque"));
			initSummary(findPreference("key_permite_digitacao"));
			initSummary(findPreference("key_split_pagamento"));
			initSummary(findPreference("key_timeout"));
		}
	}

	/**
	 * This fragment shows Sobre preferences only.
	 */
	@TargetApi(11)
	public static class SobrePreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The version entries show fixed strings through the listener, and the exit entry gets
			// its confirmation dialog on the hosting activity.
			addPreferencesFromResource(R.xml.pref_sobre);

			initSummary(findPreference("key_versao"));
			initSummary(findPreference("key_versao_ctfclient"));
			initSummary(findPreference("key_sair"));
			setExitClickListener(getActivity(), findPreference("key_sair"));
		}
	}

}

/*
 * Implements a login screen whose subclass supplies only the logo, choosing at startup between a
 * single-store login and a multi-EC login from the boolean "MULTI_EC" intent extra. onCreate binds
 * the form fields, hands them with one shared LoginCallback to the chosen login task, and wires
 * the register button to show progress and call login(). The callback ends the activity with
 * RESULT_OK on success; otherwise it shows the server message and re-enables the form through
 * showProgress(false). Missing permissions are requested once in onCreate under request code 9000,
 * which onRequestPermissionsResult checks before handling the answer.
 */
package br.com.minonia.libctfclient.integration.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.minonia.libctfclient.integration.DefaultLoginAsyncTask;
import br.com.minonia.libctfclient.integration.LoginAsyncTask;
import br.com.minonia.libctfclient.integration.LoginCallback;
import br.com.minonia.libctfclient.integration.LoginMultiECAsyncTask;
import br.com.minonia.mobile.libctfclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity helper para tela de login customizada.
 */
public abstract class CustomLoginActivity extends AppCompatActivity {

    //LAYOUT
    private EditText userField;
    private EditText passwordField;
    private View progressBar;
    private EditText cnpjField;
    private EditText storeCodeField;
    private EditText multiEcGroupField;
    private EditText activationCodeField;
    private Button registerButton;
    private View loginForm;

    /**
     * Set only from the intent in onCreate; it decides both which extra fields are shown and which
     * login task is built, so it must be read before either step.
     */
    private boolean multiEc = false;

    /**
     * Called once per onCreate, with the application context, to fill the logo ImageView.
     */
    protected abstract Drawable getLogo(Context context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        Intent intent = getIntent();
        // Without the extra the flag keeps its default false, so the plain CNPJ/store-code login
        // is used.
        if (intent != null && intent.hasExtra("MULTI_EC")) {
            this.multiEc = intent.getBooleanExtra("MULTI_EC", false);
        }

        setContentView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_libctfclient_login, null));
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.login_layout);
        loginForm = findViewById(R.id.login_form);

        ImageView logoImageView = (ImageView) findViewById(R.id.login_logo);
        logoImageView.setImageDrawable(getLogo(getApplicationContext()));

        // On screens whose smallest width is 600dp or more, the activity is locked to landscape,
        // the layout is laid out side by side and the form gets a fixed width of 400 pixels
        // (layout params are in pixels, not dp).
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            loginForm.getLayoutParams().width = 400;
        } else {
            mainLayout.setOrientation(LinearLayout.VERTICAL);
        }

        userField = (EditText) findViewById(R.id.usuario);
        cnpjField = (EditText) findViewById(R.id.cnpj);
        passwordField = (EditText) findViewById(R.id.password);
        storeCodeField = (EditText) findViewById(R.id.codigo_loja);

        multiEcGroupField = (EditText) findViewById(R.id.grupo_multi_ec);
        activationCodeField = (EditText) findViewById(R.id.codigo_ativacao);

        // Both login tasks report through this one callback, so the result handling is the same
        // for either mode.
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void statusLogin(LoginCallback.Status status, LoginCallback.LoginResult result) {
                if (status == LoginCallback.Status.OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    if (result != null) {
                        // A 409 return code with error code "8" reveals the store-code field and
                        // puts the server message on it as a field error; the toast below is still
                        // shown. If a failure arrives with a null result, nothing is shown and
                        // only the progress is hidden.
                        if (result.getReturnCode() == 409 && "8".equals(result.getErrorCode())) {
                            if (storeCodeField != null) {
                                storeCodeField.setVisibility(EditText.VISIBLE);
                                storeCodeField.setError(result.getMessage());
                            }
                        }

                        Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // Runs on success as well, after finish(), so the form is re-enabled in every
                // case.
                showProgress(false);
            }
        };

        // Declared final so the click listener below can capture it; the task is chosen once per
        // onCreate and reused on every button press.
        final DefaultLoginAsyncTask loginAsyncTask;
        if (multiEc) {
            // Multi-EC login replaces the CNPJ field with the group and activation-code fields,
            // matching the fields passed to LoginMultiECAsyncTask.
            cnpjField.setVisibility(EditText.GONE);
            multiEcGroupField.setVisibility(EditText.VISIBLE);
            activationCodeField.setVisibility(EditText.VISIBLE);

            loginAsyncTask = new LoginMultiECAsyncTask(getApplicationContext(), userField, passwordField, multiEcGroupField, activationCodeField, loginCallback);
        } else {
            loginAsyncTask = new LoginAsyncTask(getApplicationContext(), userField, passwordField, cnpjField, storeCodeField, loginCallback);
        }

        registerButton = (Button) findViewById(R.id.registrar);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress is shown before login() starts, so the fields are disabled while the
                // request runs; the callback re-enables them.
                showProgress(true);
                loginAsyncTask.login();
            }
        });

        progressBar = findViewById(R.id.progressBar);

        {
            // Collects only the permissions not yet granted, so an already granted set leads to no
            // request at all.
            List<String> list = new ArrayList<>();

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.INTERNET);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.BLUETOOTH);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (list.size() > 0) {
                // Copies the list into an array for the request; for example, with BLUETOOTH and
                // READ_PHONE_STATE missing the array has length 2.
                String[] requestPermissions = new String[list.size()];
                int i = 0;
                for (String p : list) {
                    requestPermissions[i++] = p;
                }

                // Request code 9000 must match the check in onRequestPermissionsResult, or the
                // answer is passed to the superclass instead.
                ActivityCompat.requestPermissions(this, requestPermissions, 9000);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != 9000) {
            Log.d("LOGIN", "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result or a denied first permission returns silently; so for answers [granted,
        // denied] the toast appears, but for [denied, granted] nothing is shown.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        boolean permitido = true;

        // The index walks permissions in step with grantResults, so each log line names the
        // permission whose result is read.
        int i = 0;
        for (Integer result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                Log.d("LOGIN", permissions[i] + " permitido.");
            } else {
                Log.d("LOGIN", permissions[i] + " nao permitido.");
                permitido = false;
            }
            i ++;
        }
        if (!permitido)
            Toast.makeText(getApplicationContext(), "Todas as permissões devem ser habilitadas.", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        // When the ViewPropertyAnimator APIs are available, use them to fade
        // the login form and the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Fields are disabled at once so no second login can start during the fade, and set
            // again when the fade ends.
            registerButton.setEnabled(!show);
            cnpjField.setEnabled(!show);
            userField.setEnabled(!show);
            passwordField.setEnabled(!show);
            storeCodeField.setEnabled(!show);

            multiEcGroupField.setEnabled(!show);
            activationCodeField.setEnabled(!show);

            // The form fades to transparent while progress is shown and back to opaque when it is
            // hidden.
            loginForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    registerButton.setEnabled(!show);
                    cnpjField.setEnabled(!show);
                    storeCodeField.setEnabled(!show);
                    userField.setEnabled(!show);
                    passwordField.setEnabled(!show);

                    multiEcGroupField.setEnabled(!show);
                    activationCodeField.setEnabled(!show);
                }
            });

            // The bar is made visible before its fade-in so the fade can be seen; the end listener
            // sets GONE only after the fade-out completes.
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            progressBar.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            // Here visibility and enabled state change at once, with no animation.
            registerButton.setEnabled(!show);
            cnpjField.setEnabled(!show);
            storeCodeField.setEnabled(!show);
            userField.setEnabled(!show);
            passwordField.setEnabled(!show);

            multiEcGroupField.setEnabled(!show);
            activationCodeField.setEnabled(!show);
        }
    }
}

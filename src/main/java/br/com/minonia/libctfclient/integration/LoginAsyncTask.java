/*
 * Validates login credentials and registers the device with the authentication server, reporting
 * every outcome through a LoginCallback. Values come either from EditTexts, whose errors are shown
 * on the fields, or from plain strings, whose errors go into the callback's message; usesEditTexts
 * picks the mode and is set by the constructor. login() runs attemptLogin, which checks the
 * inputs, builds a JSON body and POSTs it with Volley. A successful HTTP reply goes to
 * TrataRespAsyncTask, which parses it off the main thread, saves token, terminal code, servers,
 * environment and certificate through AuthPreferences, and then calls back on the main thread.
 */
package br.com.minonia.libctfclient.integration;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import br.com.minonia.libctfclient.preferences.AuthPreferences;
import br.com.minonia.libctfclient.util.CtfJsonRequest;
import br.com.minonia.libctfclient.util.DeviceInfo;
import br.com.minonia.libctfclient.util.LoginRetryPolicy;
import br.com.minonia.mobile.libctfclient.BuildFlags;
import br.com.minonia.mobile.libctfclient.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe que cria uma tarefa assíncrona e possibilita o login (integração com o SDK CTFClient Android)
 */
public final class LoginAsyncTask extends DefaultLoginAsyncTask {

    /**
     * Fixed by the constructor: true reads values from the EditTexts at login time and sets
     * validation errors on them; false uses the string fields and reports errors as a LoginResult
     * with code 400 and a message.
     */
    private boolean usesEditTexts = false;

    private Context context;

    private EditText userField;
    private EditText passwordField;
    private EditText cnpjField;
    private EditText storeCodeField;

    /**
     * Filled by the string constructors, or overwritten from the EditTexts on each attemptLogin;
     * handleResult saves login and cnpj only after a successful reply.
     */
    private String login;
    private String password;
    private String cnpj;
    private String storeCode;

    private LoginCallback callback;


    public LoginAsyncTask(Context context, EditText userField, EditText passwordField, EditText cnpjField, EditText storeCodeField, LoginCallback callback) {
        this.context = context;
        this.userField = userField;
        this.passwordField = passwordField;
        this.cnpjField = cnpjField;
        this.storeCodeField = storeCodeField;
        this.callback = callback;
        usesEditTexts = true;
    }

    /**
     * Leaves storeCodeField null, so no store code is read and the store code check never fails in
     * this mode.
     */
    public LoginAsyncTask(Context context, EditText userField, EditText passwordField, EditText cnpjField, LoginCallback callback) {
        this.context = context;
        this.userField = userField;
        this.passwordField = passwordField;
        this.cnpjField = cnpjField;
        this.callback = callback;
        usesEditTexts = true;
    }

    /**
     * Leaves storeCode null, which passes validation and leaves codigoLoja out of the request
     * body.
     */
    public LoginAsyncTask(Context context, String login, String password, String cnpj, LoginCallback callback) {
        this.context = context;
        this.callback = callback;
        usesEditTexts = false;

        this.login = login;
        this.password = password;
        this.cnpj = cnpj;

    }

    public LoginAsyncTask(Context context, String login, String password, String cnpj, String storeCode, LoginCallback callback) {
        this.context = context;
        this.callback = callback;
        usesEditTexts = false;

        this.login = login;
        this.password = password;
        this.cnpj = cnpj;
        this.storeCode = storeCode;

    }

    /**
     * All checks run before deciding, so every bad field gets marked; each failure overwrites
     * focusView and message, so the last failing check wins. Example in string mode: an empty
     * login and an empty cnpj report only the cnpj message.
     */
    private void attemptLogin() {

        if (usesEditTexts) {
            userField.setError(null);
            passwordField.setError(null);
            cnpjField.setError(null);
            // Reading the fields here rather than in the constructor picks up what is typed at the
            // moment login() is called.
            login = userField.getText().toString();
            password = passwordField.getText().toString();
            cnpj = cnpjField.getText().toString();

            if (storeCodeField != null) {
                storeCodeField.setError(null);
                storeCode = storeCodeField.getText().toString();
            }
        }

        String message = "";

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(login)) {
            if (usesEditTexts) {
                userField.setError(context.getString(R.string.erro_campo_obrigatorio));
                focusView = userField;
            } else {
                message = context.getString(R.string.erro_usuario_obrigatorio);
            }
            cancel = true;
        }

        // isValidPassword needs more than 4 characters, so a 4-character password fails and a
        // 5-character one passes; TextUtils.isEmpty also catches null before length is read.
        if (TextUtils.isEmpty(password) || !isValidPassword(password)) {
            if (usesEditTexts) {
                passwordField.setError(context.getString(R.string.erro_senha_invalida));
                focusView = passwordField;
            } else {
                message = context.getString(R.string.erro_senha_invalida);
            }

            cancel = true;
        }

        if (TextUtils.isEmpty(cnpj)) {
            if (usesEditTexts) {
                cnpjField.setError(context.getString(R.string.erro_campo_obrigatorio));
                focusView = cnpjField;
            } else {
                message = context.getString(R.string.erro_cnpj_obrigatorio);
            }
            cancel = true;
        }

        // A missing store code is an error only when a visible store code field exists; in string
        // mode it is optional. A given code must have exactly 4 characters: 123 and 12345 fail,
        // 0123 passes.
        if (TextUtils.isEmpty(storeCode)) {
            if (usesEditTexts && storeCodeField != null && storeCodeField.getVisibility() == View.VISIBLE) {
                storeCodeField.setError(context.getString(R.string.erro_campo_obrigatorio));
                focusView = storeCodeField;
                cancel = true;
            }
        } else {
            if (storeCode.length() != 4) {
                if (usesEditTexts) {
                    storeCodeField.setError(context.getString(R.string.erro_codigo_loja_formato_invalido));
                    focusView = storeCodeField;
                } else {
                    message = context.getString(R.string.erro_codigo_loja_formato_invalido);
                }
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't attempt login.
            if (usesEditTexts) {
                if (focusView != null) {
                    focusView.requestFocus();
                }
                // Field mode reports ERROR with a null result because the messages are already on
                // the fields, so callbacks must accept a null result.
                callback.statusLogin(LoginCallback.Status.ERROR, null);
            } else {
                callback.statusLogin(LoginCallback.Status.ERROR, new LoginCallback.LoginResult(400, message));
            }
        } else {

            // A new Volley queue is created for every attempt.
            final RequestQueue queue = Volley.newRequestQueue(context);

            // Scheme and authority come from BuildFlags and the path is fixed, so only the build
            // flags change the target server.
            Uri.Builder uri = new Uri.Builder();
            uri.scheme(BuildFlags.authScheme);

            uri.encodedAuthority(BuildFlags.authServer);
            uri.encodedPath("/resources/v2/registro");

            // Keys other than codigoLoja come from string resources, so changing such a resource
            // changes what the server receives; the type and HTTPS flag values are sent as
            // strings.
            JSONObject todo = new JSONObject();
            try {

                if (!TextUtils.isEmpty(storeCode)) {
                    todo.put("codigoLoja", storeCode);
                }
                todo.put(context.getString(R.string.cnpj_autenticador), cnpj);
                todo.put(context.getString(R.string.login_autenticador), login);
                todo.put(context.getString(R.string.password_autenticador), password);
                todo.put(context.getString(R.string.tipo_autenticador), "1");
                // HTTPS suporte
                if (BuildFlags.usesHttps) {
                    todo.put(context.getString(R.string.suportehttps_autenticador), "true");

                }

                // identificacao
                if (getIdentifier() != null && getIdentifier().trim().length() > 0) {
                    todo.put(context.getString(R.string.tipo_identificacao_autenticador), "4");
                    todo.put(context.getString(R.string.identificacao_autenticador), getIdentifier());

                } else {
                    String serial = DeviceInfo.getDeviceSerial(context);

                    if (serial != null) {
                        todo.put(context.getString(R.string.tipo_identificacao_autenticador), "1");
                        todo.put(context.getString(R.string.identificacao_autenticador), serial);

                    } else {
                        todo.put(context.getString(R.string.tipo_identificacao_autenticador), "2");
                        todo.put(context.getString(R.string.identificacao_autenticador), DeviceInfo.generateFallbackId());
                    }
                }
                todo.put(context.getString(R.string.fabricante_autenticador), Build.MANUFACTURER);
                todo.put(context.getString(R.string.modelo_autenticador), Build.MODEL);
            } catch (Exception io) {

                callback.statusLogin(LoginCallback.Status.ERROR, new LoginCallback.LoginResult(context.getString(R.string.erro_requisicao_login)));

            }

            String url = uri.build().toString();

            // A successful reply is handed to TrataRespAsyncTask for parsing; an exception while
            // starting it is reported as ERROR with its message and logged.
            CtfJsonRequest request = new CtfJsonRequest(Request.Method.POST, url, todo, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        new TrataRespAsyncTask().execute(new JSONObject[]{response});
                    } catch (Exception e) {
                        LoginAsyncTask.this.callback.statusLogin(LoginCallback.Status.ERROR, new LoginCallback.LoginResult(e.getMessage()));
                        Log.e("LoginAsyncTask", e.getMessage(), e);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {

                        Log.e("LoginAsyncTask", error.getMessage(), error);

                        // A non-empty error body is read as JSON with code and message. Example:
                        // HTTP 401 with code 7 and message Denied gives LoginResult(401, 7,
                        // Denied. Erro: 7). A body without those keys or not in JSON gives the
                        // generic processing error.
                        if (error.networkResponse != null && error.networkResponse.data.length > 0) {
                            JSONObject node = null;
                            try {
                                // new String decodes the body with the platform default charset.
                                node = new JSONObject(new String(error.networkResponse.data));
                                LoginAsyncTask.this.callback.statusLogin(LoginCallback.Status.ERROR, new LoginCallback.LoginResult(error.networkResponse.statusCode, node.getString("code"), node.getString("message") + ". Erro: " + node.getString("code")));

                            } catch (JSONException je) {
                                Log.e("LoginAsyncTask", je.getMessage(), je);

                                LoginAsyncTask.this.callback.statusLogin(LoginCallback.Status.ERROR, new LoginCallback.LoginResult(context.getString(R.string.erro_processamento_login)));
                            }
                        } else {
                            // With no usable body, the message carries the HTTP status if a
                            // response arrived, otherwise the Volley error message.
                            if (error.networkResponse != null) {
                                LoginAsyncTask.this.callback.statusLogin(LoginCallback.Status.ERROR, new LoginCallback.LoginResult(error.networkResponse.statusCode, context.getString(R.string.erro_requisicao_login) + ". Status Http: " + error.networkResponse.statusCode));
                            } else {
                                LoginAsyncTask.this.callback.statusLogin(LoginCallback.Status.ERROR, new LoginCallback.LoginResult(context.getString(R.string.erro_requisicao_login) + ". " + error.getMessage()));
                            }
                        }

                    } else {
                        Log.e("LoginAsyncTask", "Erro nao identificado no processamento do login");
                        LoginAsyncTask.this.callback.statusLogin(LoginCallback.Status.ERROR, new LoginCallback.LoginResult(context.getString(R.string.erro_requisicao_login)));
                    }
                }
            });

            // Caching is off so every attempt reaches the server; LoginRetryPolicy sets Volley's
            // timeout and retry behaviour for this request.
            request.setShouldCache(false);

            request.setRetryPolicy(new LoginRetryPolicy());

            queue.add(request);

        }

    }

    // do inner class tratar resposta
    class TrataRespAsyncTask extends AsyncTask<JSONObject, Void, LoginCallback.LoginResult> {

        /**
         * Runs on a background thread; AsyncTask then hands the result to onPostExecute on the
         * main thread, where views and the callback are touched.
         */
        @Override
        protected LoginCallback.LoginResult doInBackground(JSONObject... params) {
            return parseResponse(params);
        }

        /**
         * Any exception, such as a missing key or a malformed server entry, and also an empty
         * parameter list, ends in the generic processing result, whose return code stays 500.
         */
        protected LoginCallback.LoginResult parseResponse(JSONObject... params) {
            try {
                JSONObject jObject = params[0];
                // retorno and mensagem are required; getInt and getString throw when they are
                // missing, which leads to the generic error.
                int retorno = jObject.getInt(context.getString(R.string.retorno_autenticador));
                String mensagem = jObject.getString(context.getString(R.string.mensagem_autenticador));

                // The token is stored before retorno is checked, so a reply with a non-zero
                // retorno still saves a non-blank token.
                if (jObject.has(context.getString(R.string.token_autenticador))) {
                    String token = jObject.getString(context.getString(R.string.token_autenticador));
                    if (token != null && token.trim().length() > 0) {
                        AuthPreferences.saveToken(context, token);
                    }
                }

                if (retorno == 0) {

                    //terminal x codigo de instalacao
                    AuthPreferences.saveTerminalCode(context, jObject.getString(context.getString(R.string.codigoterminal_autenticador)));

                    String md5UrlCertificate = null;
                    String urlCertificate = null;

                    // The parameter array is required; each entry's id is matched
                    // case-insensitively against resource strings.
                    JSONArray urls = jObject.getJSONArray(context.getString(R.string.parametros_autenticador));
                    if (urls != null && urls.length() > 0) {
                        for (int i = 0; i < urls.length(); i++) {
                            JSONObject node = urls.getJSONObject(i);

                            if (node.getString("id").equalsIgnoreCase(context.getString(R.string.hostctf_autenticador))) {

                                // The value is a semicolon list of host:port:tag entries, split
                                // into three parallel semicolon lists. Example: h1:80:A;h2:81:B
                                // saves hosts h1;h2, ports 80;81 and tags A;B. An entry with fewer
                                // than three parts throws and ends in the generic error.
                                String[] hostPort = node.getString("valor").split(";");
                                if (hostPort.length > 0) {
                                    String hosts = "";

                                    String ports = "";

                                    String tags = "";

                                    boolean first = true;

                                    // With HTTPS enabled and a first entry containing http, the
                                    // whole value is kept as hosts, and ports and tags are saved
                                    // as empty strings.
                                    if (BuildFlags.usesHttps && hostPort[0].toLowerCase().contains("http")) {
                                        hosts = node.getString("valor");
                                    } else {
                                        for (String s : hostPort) {
                                            String[] part = s.split(":");
                                            if (!first) {
                                                hosts += ";";
                                                ports += ";";
                                                tags += ";";
                                            }
                                            hosts += part[0];
                                            ports += part[1];
                                            tags += part[2];
                                            first = false;
                                        }
                                    }
                                    AuthPreferences.saveHosts(context, hosts);
                                    AuthPreferences.savePorts(context, ports);
                                    AuthPreferences.saveTags(context, tags);
                                }
                            } else if (node.getString("id").equalsIgnoreCase(context.getString(R.string.ambiente_autenticador))) {
                                AuthPreferences.saveEnvironment(context, node.getString("valor"));
                            } else if (node.getString("id").equalsIgnoreCase(context.getString(R.string.certificado_md5_autenticador))) {
                                AuthPreferences.saveCertificateMd5(context, node.getString("valor"));
                            } else if (node.getString("id").equalsIgnoreCase(context.getString(R.string.certificado_autenticador))) {
                                // The value is the certificate text itself; its MD5, from the
                                // default-charset bytes, is hex-encoded in lower case for the
                                // comparison after the loop.
                                try {
                                    urlCertificate = node.getString("valor");

                                    byte[] bytes = urlCertificate.getBytes();

                                    MessageDigest digest = MessageDigest.getInstance("MD5");
                                    digest.reset();
                                    digest.update(bytes);
                                    byte[] messageDigest = digest.digest();

                                    md5UrlCertificate = new String(Hex.encodeHex(messageDigest));

                                } catch (Exception e) {
                                    return new LoginCallback.LoginResult("Erro na validação do certificado.");

                                }
                            }

                        }

                        // Checked after the loop, so the certificate and MD5 entries may come in
                        // any order. The text is written to ca-bundle.crt in private app storage,
                        // and its path saved, only when the MD5 matches the stored value ignoring
                        // case; a mismatch skips the write but still returns success.
                        if (urlCertificate != null && md5UrlCertificate != null
                                && md5UrlCertificate.equalsIgnoreCase(AuthPreferences.getCertificateMd5(context))) {

                            try {
                                FileOutputStream fos = context.openFileOutput("ca-bundle.crt", Context.MODE_PRIVATE);
                                fos.write(urlCertificate.getBytes());
                                fos.flush();
                                fos.close();

                                AuthPreferences.saveCertificatePath(context, context.getFilesDir() + File.separator + "ca-bundle.crt");
                            } catch (Exception e) {
                                return new LoginCallback.LoginResult("Erro ao gravar certificado.");
                            }

                        }

                        // Return code 0 is what LoginResult.isSuccessful treats as success for
                        // this path.
                        return new LoginCallback.LoginResult(0, "OK");
                    }
                } else {

                    // A non-zero retorno becomes return code 400 with retorno as the error code
                    // text, so handleResult can match a value such as 3.
                    return new LoginCallback.LoginResult(400, "" + retorno, mensagem);

                }
            } catch (Exception je) {
                Log.e("LoginAsyncTask", je.getMessage(), je);
            }

            return new LoginCallback.LoginResult("Erro no processamento da resposta.");
        }

        @Override
        protected void onPostExecute(LoginCallback.LoginResult result) {
            handleResult(result);
        }

        /**
         * Only a successful result saves login and cnpj; the password is not stored here. The OK
         * callback gets a fresh result with code 0 and a null message.
         */
        protected void handleResult(LoginCallback.LoginResult result) {

            if (result.isSuccessful()) {

                AuthPreferences.saveLogin(context, login);
                AuthPreferences.saveCnpj(context, cnpj);
                callback.statusLogin(LoginCallback.Status.OK, new LoginCallback.LoginResult(0, null));

            } else {
                // In field mode, server error code 3 puts the message on the cnpj field and
                // focuses it; in both modes the callback still receives the full error result.
                if (result.getErrorCode() != null && result.getErrorCode().equals("3")) {
                    // erro no cnpj, realizar o enfoque.
                    if (usesEditTexts) {
                        cnpjField.setError(result.getMessage());
                        cnpjField.requestFocus();
                    }
                }
                callback.statusLogin(LoginCallback.Status.ERROR, result);
            }
        }
    }

    private boolean isValidPassword(String password) {
        return password.length() > 4;
    }

    /**
     * Runs validation and sends the request on the caller's thread; in field mode this reads and
     * marks views, so call it from the main thread.
     */
    @Override
    public void login() {
        attemptLogin();
    }
}

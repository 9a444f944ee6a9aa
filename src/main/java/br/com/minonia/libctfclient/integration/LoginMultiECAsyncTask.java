/*
 * Checks a login, password, group and activation code, then posts them with device details as JSON
 * to the registration path on the server that BuildFlags names, using a Volley request. login()
 * runs submitLogin(). If validation fails it reports ERROR through the callback. Otherwise it
 * queues the POST, and a successful reply goes to TrataRespAsyncTask. That task parses the reply
 * and stores the token, servers, environment and certificate in AuthPreferences, then
 * deliverResult reports to the callback. The credential fields are shared by both stages, and
 * fromFields decides whether the EditTexts are read and marked.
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

import br.com.minonia.libctfclient.integration.LoginCallback.LoginResult;
import br.com.minonia.libctfclient.util.LoginRetryPolicy;
import br.com.minonia.libctfclient.util.DeviceInfo;
import br.com.minonia.libctfclient.preferences.AuthPreferences;
import com.android.volley.toolbox.JsonObjectRequest;
import br.com.minonia.mobile.libctfclient.R;
import br.com.minonia.mobile.libctfclient.BuildFlags;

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

public final class LoginMultiECAsyncTask extends DefaultLoginAsyncTask {

    /**
     * Used for string resources, preferences, the request queue and the private file the
     * certificate is written to.
     */
    private Context context;
    private EditText editLogin;
    private EditText editPassword;
    private EditText editGrupo;
    private EditText editCodigoAtivacao;
    private LoginCallback callback;
    /**
     * Only the first constructor sets this to true; in that mode all four EditTexts must be
     * non-null, because submitLogin and deliverResult dereference them.
     */
    private boolean fromFields;
    /**
     * These four values are filled by the second constructor, or copied from the fields when
     * submitLogin runs; deliverResult reads login and group later, after the network round trip.
     */
    private String login;
    private String password;
    private String group;
    private String activationCode;

    /**
     * Field mode: values are read from the EditTexts only when login() runs, and validation errors
     * are shown on the fields themselves.
     */
    public LoginMultiECAsyncTask(Context context, EditText editLogin, EditText editSenha, EditText editGrupo, EditText editCodigoAtivacao, LoginCallback callback) {
        this.context = context;
        this.editLogin = editLogin;
        this.editPassword = editSenha;
        this.editGrupo = editGrupo;
        this.editCodigoAtivacao = editCodigoAtivacao;
        this.callback = callback;
        this.fromFields = true;
    }

    /**
     * Value mode: the EditText fields stay null, and validation errors come back to the callback
     * as a message instead.
     */
    public LoginMultiECAsyncTask(Context context, String login, String password, String group, String activationCode, LoginCallback callback) {
        this.context = context;
        this.callback = callback;
        this.fromFields = false;
        this.login = login;
        this.password = password;
        this.group = group;
        this.activationCode = activationCode;
    }

    private void submitLogin() {
        // Reset errors.
        if (fromFields) {
            editLogin.setError(null);
            editPassword.setError(null);
            editGrupo.setError(null);
            editCodigoAtivacao.setError(null);

            // Store values at the time of the login attempt.
            this.login = editLogin.getText().toString();
            this.password = editPassword.getText().toString();
            this.group = editGrupo.getText().toString();
            this.activationCode = editCodigoAtivacao.getText().toString();
        }

        // cancel collects every failed check, but msg and focusView are overwritten by each
        // failure. With an empty login and an empty group, msg ends as the group message and focus
        // lands on the group field.
        boolean cancel = false;
        String msg = "";
        View focusView = null;

        // Check for a valid user name.
        if (TextUtils.isEmpty(this.login)) {
            if (fromFields) {
                editLogin.setError(context.getString(R.string.erro_campo_obrigatorio));
                focusView = editLogin;
            } else {
                msg = context.getString(R.string.erro_usuario_obrigatorio);
            }
            cancel = true;
        }

        // Check for a valid password.
        if (TextUtils.isEmpty(this.password) || !isValidPassword(this.password)) {
            if (fromFields) {
                editPassword.setError(context.getString(R.string.erro_senha_invalida));
                focusView = editPassword;
            } else {
                msg = context.getString(R.string.erro_senha_invalida);
            }
            cancel = true;
        }

        // Check for a valid group
        if (TextUtils.isEmpty(this.group)) {
            if (fromFields) {
                editGrupo.setError(context.getString(R.string.erro_campo_obrigatorio));
                focusView = editGrupo;
            } else {
                msg = context.getString(R.string.erro_grupo_multiec_obrigatorio);
            }
            cancel = true;
        }

        // Check for a valid activation code
        if (TextUtils.isEmpty(this.activationCode)) {
            if (fromFields) {
                editCodigoAtivacao.setError(context.getString(R.string.erro_campo_obrigatorio));
                focusView = editCodigoAtivacao;
            } else {
                msg = context.getString(R.string.erro_codigo_ativacao_obrigatorio);
            }
            cancel = true;
        }

        if (cancel) {
            if (fromFields) {
                if (focusView != null) {
                    // There was an error; don't attempt login and focus the last
                    // checked form field with an error.
                    focusView.requestFocus();
                }
                // In field mode the result is null, because the errors are already shown on the
                // fields.
                callback.statusLogin(LoginCallback.Status.ERROR, null);
            } else {
                // In value mode only the message from the last failed check is reported, with
                // status 400.
                callback.statusLogin(LoginCallback.Status.ERROR, new LoginResult(400, msg));
            }
        } else {
            // A new Volley queue is created for each attempt that passes validation.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(BuildFlags.authScheme);
            builder.encodedAuthority(BuildFlags.authServer);
            // The URL is the BuildFlags scheme and authority joined with this fixed path; the
            // authority is set encoded, so it is used as given.
            builder.encodedPath("/resources/registro/multiec");

            JSONObject content = new JSONObject();
            try {
                content.put("codigoMultiEC", group);
                content.put("codigoAtivacao", this.activationCode);
                content.put(context.getString(R.string.login_autenticador), login);
                content.put(context.getString(R.string.password_autenticador), password);
                content.put(context.getString(R.string.tipo_autenticador), "1");
                if (BuildFlags.httpsSupported) {
                    content.put(context.getString(R.string.suportehttps_autenticador), "true");
                }
                // Identification is chosen in order: a non-blank getIdentifier() value, then
                // DeviceInfo.getDeviceId, then DeviceInfo.getAlternativeId. Each choice sends its
                // own type value next to the identifier.
                if (getIdentifier() != null && getIdentifier().trim().length() > 0) {
                    content.put(context.getString(R.string.tipo_identificacao_autenticador), "4");
                    content.put(context.getString(R.string.identificacao_autenticador), getIdentifier());
                } else {
                    String deviceId = DeviceInfo.getDeviceId(context);
                    if (deviceId != null) {
                        content.put(context.getString(R.string.tipo_identificacao_autenticador), "1");
                        content.put(context.getString(R.string.identificacao_autenticador), deviceId);
                    } else {
                        content.put(context.getString(R.string.tipo_identificacao_autenticador), "2");
                        content.put(context.getString(R.string.identificacao_autenticador), DeviceInfo.getAlternativeId());
                    }
                }
                // The device manufacturer and model are sent with every request.
                content.put(context.getString(R.string.fabricante_autenticador), Build.MANUFACTURER);
                content.put(context.getString(R.string.modelo_autenticador), Build.MODEL);
            } catch (Exception e) {
                callback.statusLogin(LoginCallback.Status.ERROR, new LoginResult(context.getString(R.string.erro_requisicao_login)));
            }

            String path = builder.build().toString();

            // Volley delivers onResponse on the main thread, where AsyncTask.execute may be
            // called, so parsing and the file write happen in the background task.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, path, content,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                TrataRespAsyncTask trataRespAsyncTask = new TrataRespAsyncTask();
                                trataRespAsyncTask.execute(response);
                            } catch (Exception e) {
                                callback.statusLogin(LoginCallback.Status.ERROR, new LoginResult(e.getMessage()));
                                Log.e("LoginMultiECAsyncTask", e.getMessage(), e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are split into three cases: a response with a body, a response
                    // without one, and no response at all. A body is parsed as JSON with "code"
                    // and "message"; {"code":"7","message":"X"} becomes "X. Erro: 7" with the HTTP
                    // status. A body that isn't JSON or lacks either key gives the generic
                    // processing error.
                    if (error != null) {
                        Log.e("LoginMultiECAsyncTask", error.getMessage(), error);
                        if (error.networkResponse != null && error.networkResponse.data.length > 0) {
                            try {
                                JSONObject errorObj = new JSONObject(new String(error.networkResponse.data));
                                callback.statusLogin(LoginCallback.Status.ERROR, new LoginResult(error.networkResponse.statusCode, errorObj.getString("code"), errorObj.getString("message") + ". Erro: " + errorObj.getString("code")));
                            } catch (JSONException e) {
                                Log.e("LoginMultiECAsyncTask", e.getMessage(), e);
                                callback.statusLogin(LoginCallback.Status.ERROR, new LoginResult(context.getString(R.string.erro_processamento_login)));
                            }

                        } else if (error.networkResponse != null) {
                            // An empty body reports the request error text followed by the HTTP
                            // status code.
                            callback.statusLogin(LoginCallback.Status.ERROR, new LoginResult(error.networkResponse.statusCode, context.getString(R.string.erro_requisicao_login) + ". Status Http: " + error.networkResponse.statusCode));
                        } else {
                            // With no network response, Volley's own error message is appended to
                            // the request error text.
                            callback.statusLogin(LoginCallback.Status.ERROR, new LoginResult(context.getString(R.string.erro_requisicao_login) + ". " + error.getMessage()));
                        }
                    } else {
                        Log.e("LoginMultiECAsyncTask", "Erro nao identificado no processamento do login");
                        callback.statusLogin(LoginCallback.Status.ERROR, new LoginResult(context.getString(R.string.erro_requisicao_login)));
                    }
                }
            });

            // Volley's response cache is turned off for this request, and its timeouts and retries
            // come from LoginRetryPolicy.
            req.setShouldCache(false);
            req.setRetryPolicy(new LoginRetryPolicy());

            requestQueue.add(req);
        }
    }

    /**
     * Passwords need more than four characters: "abcd" fails and "abcde" passes.
     */
    private boolean isValidPassword(String password) {
        return password.length() > 4;
    }

    /**
     * Reads the outer task's context, fields and callback; runs on one JSON reply per execute.
     */
    class TrataRespAsyncTask extends AsyncTask<JSONObject, Void, LoginResult> {

        @Override
        protected LoginResult doInBackground(JSONObject... jsonObjects) {
            try {
                JSONObject jo = jsonObjects[0];
                {
                    // getInt and getString throw when the return code or message key is missing,
                    // which sends control to the outer catch and the generic processing error.
                    int res = jo.getInt(context.getString(R.string.retorno_autenticador));
                    String retMsg = jo.getString(context.getString(R.string.mensagem_autenticador));

                    // The token is saved before the return code is checked, so a reply with a
                    // non-zero code still stores any non-blank token it carries.
                    if (jo.has(context.getString(R.string.token_autenticador))) {
                        String strToken = jo.getString(context.getString(R.string.token_autenticador));
                        if (strToken != null && strToken.trim().length() > 0) {
                            AuthPreferences.saveToken(context, strToken);
                        }
                    }

                    // A non-zero code is reported as a string error code with status 400. For
                    // example, res 3 becomes code "3", which deliverResult ties to the group
                    // field.
                    if (res != 0) {
                        return new LoginResult(400, res + "", retMsg);
                    }

                    // getJSONArray throws if the parameter list is missing. An empty list skips
                    // the whole block and ends in the generic processing error rather than
                    // success.
                    JSONArray parametros = jo.getJSONArray(context.getString(R.string.parametros_autenticador));
                    if (parametros != null && parametros.length() > 0) {
                        String servidor = "";
                        String porta = "";
                        String cliTimeout = "";

                        String certificado = null;
                        String certMD5 = null;

                        // Each parameter is matched by its "id" against resource strings, ignoring
                        // case; ids that match nothing are ignored.
                        for (int i = 0; i < parametros.length(); i++) {
                            JSONObject itemParam = parametros.getJSONObject(i);

                            if (itemParam.getString("id").equalsIgnoreCase(context.getString(R.string.hostctf_autenticador))) {
                                String[] vals = itemParam.getString("valor").split(";");
                                if (vals.length > 0) {
                                    servidor = "";
                                    porta = "";
                                    cliTimeout = "";
                                    boolean bFirstIt = false;

                                    // With HTTPS support enabled, an entry containing "http" saves
                                    // the whole raw value as the server list and saves empty port
                                    // and timeout lists.
                                    if (BuildFlags.httpsSupported && vals[0].toLowerCase().contains("http")){ //Para permitir servidor https://
                                        servidor = itemParam.getString("valor");
                                    } else{
                                        //Na lista de servidor pode ter mais de um servidor:porta:timeout separados por ";"
                                        for (String strVal : vals) {
                                            String[] oneVal = strVal.split(":");
                                            if (bFirstIt) {
                                                servidor += ";";
                                                porta += ";";
                                                cliTimeout += ";";
                                            }
                                            servidor += oneVal[0];
                                            porta += oneVal[1];
                                            cliTimeout += oneVal[2];
                                            bFirstIt = true;
                                        }
                                    }

                                    AuthPreferences.saveServers(context, servidor);
                                    AuthPreferences.savePorts(context, porta);
                                    AuthPreferences.saveTimeouts(context, cliTimeout);
                                }
                            } else if (itemParam.getString("id").equalsIgnoreCase(context.getString(R.string.ambiente_autenticador))) {
                                AuthPreferences.saveEnvironment(context, itemParam.getString("valor"));
                            } else if (itemParam.getString("id").equalsIgnoreCase(context.getString(R.string.certificado_md5_autenticador))) {
                                // The expected MD5 is stored right away. The check after the loop
                                // reads it back from preferences, so its position in the array
                                // relative to the certificate does not matter.
                                AuthPreferences.saveCertificateMd5(context, itemParam.getString("valor"));
                            } else if (itemParam.getString("id").equalsIgnoreCase(context.getString(R.string.certificado_autenticador))) {

                                try {
                                    // The certificate text is hashed as default-charset bytes with
                                    // MD5 and encoded as lowercase hex by Hex.encodeHex. The
                                    // comparison after the loop ignores case.
                                    certificado = itemParam.getString("valor");
                                    byte[] certBytes = certificado.getBytes();
                                    MessageDigest md5 = MessageDigest.getInstance("MD5");

                                    md5.reset();
                                    md5.update(certBytes);
                                    byte[] encryptMD5 = md5.digest();
                                    certMD5 = new String(Hex.encodeHex(encryptMD5));
                                } catch (Exception e) {
                                    // A digest failure ends parsing at once; any values already
                                    // saved from earlier parameters stay saved.
                                    return new LoginResult("Erro na validação do certificado.");
                                }
                            }
                        }

                        //grava o certificado só se o md5 informado confere
                        if (certificado != null && certMD5 != null && certMD5.equalsIgnoreCase(AuthPreferences.getCertificateMd5(context))) {
                            // The certificate is written only when its MD5 matches the stored
                            // value. Otherwise no file is written and the saved certificate path
                            // is left as it was. MODE_PRIVATE replaces an existing file of the
                            // same name.
                            try {
                                FileOutputStream fos = context.openFileOutput(
                                        "ca-bundle.crt", Context.MODE_PRIVATE);
                                fos.write(certificado.getBytes());
                                fos.flush();
                                fos.close();
                                // The absolute path is saved only after the write, flush and close
                                // have all succeeded.
                                AuthPreferences.saveCertificatePath(context, context.getFilesDir() + File.separator + "ca-bundle.crt");

                            } catch (Exception e) {
                                return new LoginResult("Erro ao gravar certificado.");
                            }
                        }

                        // Success is reached only with a zero return code, a non-empty parameter
                        // list and no exception along the way.
                        return new LoginResult(0, "OK");
                    }
                }
            } catch (Exception e) {
                // Any parse failure is logged here, and the generic processing error below is
                // returned.
                Log.e("LoginMultiECAsyncTask", e.getMessage(), e);
            }

            return new LoginResult("Erro no processamento da resposta.");
        }

        @Override
        protected void onPostExecute(LoginResult loginResult) {
            // onPostExecute runs on the main thread, so deliverResult may touch the EditTexts.
            deliverResult(loginResult);
        }

        protected void deliverResult(LoginResult result) {
            // On success the outer login and group values are saved, and the callback gets a fresh
            // LoginResult(null) rather than the parsed result.
            if (result.isSuccessful()) {
                AuthPreferences.saveLogin(context, login);
                AuthPreferences.saveMultiEcGroup(context, group);

                callback.statusLogin(LoginCallback.Status.OK, new LoginResult(null));
            } else {
                if (result.getErrorCode() != null && result.getErrorCode().equals("3")) {
                    if (fromFields) {
                        editGrupo.setError(result.getMessage());
                        editGrupo.requestFocus();
                    }
                }

                callback.statusLogin(LoginCallback.Status.ERROR, result);
            }
        }
    }

    /**
     * This is the entry point: validation runs synchronously on the caller's thread, and
     * everything after the request is queued reports back through the callback.
     */
    @Override
    public void login() {
        submitLogin();
    }
}

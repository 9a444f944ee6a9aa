/*
 * Sends a request body over HTTPS as a POST on a background thread and, when asked, reads the JSON
 * reply and reports its protocol error message. doInBackground takes four strings: URL, read
 * timeout, a response-mode flag and the body. It calls connectHttp to open and configure the
 * connection kept in ctURLHttps, then sendData, which writes the body and reads the reply through
 * convertStreamToString. onPostExecute passes the result to the callback only when it is
 * non-empty, so a reply with statusProtocolo 0 never reaches the callback.
 */
package com.belrelia.dtefmobile.connection;

import android.os.AsyncTask;

import com.belrelia.dtefmobile.CDTEFMobileHttps;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

public class HttpClientAsyncTask extends AsyncTask<String, Void, String> {

    private static final Logger LOGGER = Log.getLogger(HttpClientAsyncTask.class);

    interface Callback {
        void onResponse(String response);
    }

    private Callback callback;

    /**
     * Opened by connectHttp and used afterwards by sendData, so the two must run in that order on
     * the same instance.
     */
    private HttpsURLConnection ctURLHttps; //ssl

    private JSONObject jsonRetornoHttp = null;
    private boolean bAguardandoRetornoHttp = false;
    /**
     * 0 when the reply was parsed or not requested, -1 when it was empty or not valid JSON; a
     * non-zero statusProtocolo still leaves it at 0.
     */
    private int iRetornoHttp = 0;

    public HttpClientAsyncTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Log.d("HttpClientAsyncTask", "Iniciando comunicacao http...");
    }

    @Override
    protected String doInBackground(String... strings) {

        String sUrlApi = strings[0];
        // The caller must pass at least four strings. Only the exact text "COM_RESPOSTA" makes the
        // task read and parse a reply; any other value sends the body and returns an empty result.
        boolean bComRetorno = strings[2].equals("COM_RESPOSTA");
        int iTimeoutSocketRead;
        String sRetorno;
        try {
            // A timeout that does not parse as an integer falls back to 15000.
            iTimeoutSocketRead = Integer.valueOf(strings[1]);
        } catch (Exception e) {
            LOGGER.error("Timeout invalido", e);
            iTimeoutSocketRead = 15000;
        }

        LOGGER.debug("URL: " + sUrlApi);

        connectHttp(sUrlApi, strings[1], strings[3].getBytes().length);
        // The body is encoded with the platform default charset in both calls, so the length given
        // for fixed-length streaming matches the bytes written. Any exception inside sendData
        // comes back here as an empty string.
        String sResposta = sendData(sUrlApi, iTimeoutSocketRead, strings[3].getBytes(), strings[3].getBytes().length, bComRetorno);

        sRetorno = "";

        if (bComRetorno) {

            // For example, {"statusProtocolo":3,"mensagemProtocolo":"X"} returns "X", while status
            // 0 returns "". A missing key or bad JSON returns "JSON INVALIDO".
            if (!"".equals(sResposta)) {
                try {
                    jsonRetornoHttp = new JSONObject(sResposta.toString());
                    if (jsonRetornoHttp.getInt("statusProtocolo") != 0) {
                        sRetorno = jsonRetornoHttp.getString("mensagemProtocolo");
                        LOGGER.error(sRetorno);
                    }
                    iRetornoHttp = 0;
                } catch (Exception e) {
                    LOGGER.error("JSON INVALIDO", e);
                    sRetorno = "JSON INVALIDO";
                    iRetornoHttp = -1;
                }
            } else {
                sRetorno = "PROBLEMA DE COMUNICACAO";
                LOGGER.error(sRetorno);
                iRetornoHttp = -1;
            }

        } else {

            iRetornoHttp = 0;

        }
        bAguardandoRetornoHttp = false;


        return sRetorno;

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        LOGGER.debug("Result=[" + s + "]");

        // An empty result means success or no reply requested, so the callback hears only about
        // errors.
        if (s.length() > 0) {
            callback.onResponse(s);
        }
    }

    private int connectHttp(String sUrl, String sTimeout, int iContentLength) {
        int iTimeoutSocketRead;
        try {
            iTimeoutSocketRead = Integer.valueOf(sTimeout);
        } catch (Exception e) {
            Log.e("doInBackground", "Timeout invalido", e);
            iTimeoutSocketRead = 15000;
        }
        try {
            URL ctUrlHttp = new URL(sUrl);
            ctURLHttps = (HttpsURLConnection) ctUrlHttp.openConnection();

            // Here the timeout string is read as seconds, so "30" gives a 30000 ms read timeout;
            // the connect timeout is fixed at 15 seconds.
            ctURLHttps.setReadTimeout(iTimeoutSocketRead * 1000);
            ctURLHttps.setConnectTimeout(15000 /* milliseconds */);
            ctURLHttps.setRequestMethod("POST");

            ctURLHttps.setDoOutput(true);
            ctURLHttps.setUseCaches(false);

            ctURLHttps.setHostnameVerifier(new TrustAllHostnames());
            ctURLHttps.setRequestProperty("Connection", "keep-alive");

            // A known length streams with a fixed Content-Length. Zero falls back to chunked mode,
            // where 0 asks for the default chunk size.
            if (iContentLength > 0) {
                ctURLHttps.setFixedLengthStreamingMode(iContentLength);
            } else {
                ctURLHttps.setChunkedStreamingMode(0);
            }

            String sAlgoritimo = "TLSv1.2";

            SSLContext context = SSLContext.getInstance(sAlgoritimo);

            // TLS 1.2 context whose only trust manager is CDTEFMobileHttps, with no client key
            // managers. It must be set on the connection before connect().
            TrustManager[] trustManagerArray = {new CDTEFMobileHttps(null)};

            context.init(null, trustManagerArray, new SecureRandom());
            ctURLHttps.setSSLSocketFactory(context.getSocketFactory());

            Log.d("connectHttp", "conneting...");

            ctURLHttps.connect();

            Log.d("connectHttp", "Connected!!!");

        } catch (Exception ex) {

            Log.e("connectHttp", "Error in openURLConnecting", ex);
            return (-1);

        }
        return (0);

    }

    /**
     * Writes exactly iContentLength bytes and, only on HTTP 200 with bSendData true, reads the
     * body. Every other status, and any exception, returns "".
     */
    private String sendData(String sUrl, int iTimeoutSocketRead, byte[] tDados, int iContentLength, boolean bSendData) {
        String sRetorno = "";
        try {

            DataOutputStream cStream = new DataOutputStream(ctURLHttps.getOutputStream());
            cStream.write(tDados, 0, iContentLength);
            cStream.flush();
            cStream.close();

            if (ctURLHttps.getResponseCode() == HttpsURLConnection.HTTP_OK) {

                if (bSendData) {

                    InputStream byteWrapper;

                    byteWrapper = ctURLHttps.getInputStream();

                    // Convert the InputStream back into an string
                    sRetorno = convertStreamToString(byteWrapper);

                    byteWrapper.close();
                }

            }

        } catch (Exception e) {

            Log.e("ByPostMethod", "Error in PostData = [" + e.toString() + "]");
        }

        return (sRetorno);


    }

    private String convertStreamToString(InputStream sInput) {

        InputStreamReader cReader = new InputStreamReader(sInput);
        BufferedReader ctBuf = new BufferedReader(cReader);
        String sRetorno;
        StringBuilder ctSb = new StringBuilder();

        try {
            // readLine drops line terminators, so a reply of "a\nb" becomes "ab". Bytes are
            // decoded with the platform default charset, and the stream is closed in finally.
            while ((sRetorno = ctBuf.readLine()) != null) {
                ctSb.append(sRetorno);
            }
        } catch (Exception e) {
            LOGGER.error("Error in ConvertStreamToString", e);
        } finally {
            try {
                sInput.close();
            } catch (Exception e) {
                LOGGER.error("Error in ConvertStreamToString", e);
            }
        }
        return (ctSb.toString());
    }
}

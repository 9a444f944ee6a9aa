/*
 * Sends one command to a POS terminal over TCP and returns the outcome as this activity's result.
 * comandoPOS reads the address, port, command id and a hex-encoded value from "key=value;"
 * parameters. A worker thread then calls enviaComandoPOS, which runs EnviaComando to send
 * "id=value" and wait up to 30 seconds for a two-character reply that ProcessoLeitura reads into
 * buffer. A reply of "OK" finishes with RESULT_OK and anything else with RESULT_CANCELED, after a
 * FINALIZA message is sent and the socket is closed. buffer, bChegaramDados, socket and
 * bSocketAberto are shared across these threads.
 */
package com.belrelia.dposandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.belrelia.dtefmobile.CDTEFMobile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class CPOS  extends Activity{

    String sDadosComando;
    String sIP;
    int iPorta;
    Socket socket;
    /**
     * Volatile because the reader thread sets it while EnviaComando's loop polls it.
     */
    volatile boolean bChegaramDados;
    /**
     * Static, so it outlives a single activity instance; while it is true, EnviaComando reuses
     * socket instead of connecting.
     */
    static boolean bSocketAberto;

    /**
     * The two reply characters; enviaComandoPOS computes its result before the FINALIZA exchange
     * reads into the same array.
     */
    char[] buffer = new char[2];
    String inputData = null;

    /**
     * Spins until the stream is ready, then reads the reply and signals the waiting loop through
     * bChegaramDados.
     */
    private Runnable ProcessoLeitura =  new Runnable() {
        public void run() {
            try
            {
                BufferedReader inbuff = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                while (!inbuff.ready());

                inbuff.read(buffer, 0, 2);
                Log.v("CPOS", "Lidos 2 bytes = " + buffer  + " length = " + buffer.length);
                bChegaramDados = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         Bundle extras = getIntent().getExtras();

        Log.v("CPOS", "Create");
        String sAction = extras.getString("action");
        String sParameters = extras.getString("parameters");

        // Any other action leaves the activity open without setting a result.
        if (sAction.equals("comandoPOS"))
            comandoPOS(sParameters);
    }

    /**
     * Passes each "key=value" pair to cDTEF.setParameter; unlike ValorParametro, every pair must
     * contain '='.
     */
    public void DefineParametrosDTEFMobile(CDTEFMobile cDTEF, String parametros) {
        String[] parametersList = parametros.split(";");
        String key, value;
        for (int i = 0; i < parametersList.length; i++) {
            String param = parametersList[i];
            String[] tokens = param.split("=");
            key = tokens[0];
            value = tokens[1];
            Log.v("defineParametrosDTEFMobile", "key=" + key + " - value=" + value);
            cDTEF.setParameter(key, value);
        }
    }

    /**
     * Returns the value of the first pair whose key matches: "IPPOS=h;PortaPOS=5000" with
     * "PortaPOS" gives "5000". A missing key or an empty value gives "", and a value is cut at its
     * first '='.
     */
    public String ValorParametro(String parametros, String parameterChave) {
        Log.v("ValorParametro", "parameters=" + parametros + " - parameter = " + parameterChave);

        String[] parametersList = parametros.split(";");
        String key, value;
        for (int i = 0; i < parametersList.length; i++) {
            String param = parametersList[i];
            String[] tokens = param.split("=");
            key = tokens[0];
            value = tokens.length > 1 ? tokens[1] : "";

            if (key.equals(parameterChave))
                return value;
        }
        return "";
    }

    /**
     * Blocks until both exchanges end, so it must not run on the UI thread. It returns 0 for "OK",
     * -1 for any other reply and -2 when nothing arrived. ip and port are only logged, because
     * EnviaComando connects with sIP and iPorta.
     */
    int enviaComandoPOS(final String ip, final int port, String sChave, String sValor) {

        Log.v("CPOS", "enviaComandoPOS: " + ip + ":" + port);

        sDadosComando = sChave + "=" + sValor;

        try {
            Boolean result = new EnviaComando().execute("").get();
        } catch (Exception ex) {

        }
        Log.v("CPOS", "dados recebidos = " + buffer  + " length = " + buffer.length);
        Log.v("CPOS", "dados recebidos [0] = " + buffer[0]);
        Log.v("CPOS", "dados recebidos [1] = " + buffer[1]);

        int iResult;
        if (!bChegaramDados || buffer.length < 2)
            iResult = -2;
        else
        if (buffer[0] == 'O' && buffer[1] == 'K')
            iResult = 0;
        else
            iResult = -1;
        Log.v("CPOS", "enviaComandoPOS finaliza: " + ip + ":" + port);
        // Unless the command was FINALIZA itself, "FINALIZA=" is sent over the still-open socket
        // and its reply is ignored.
        if (!sChave.equals("FINALIZA")) {
            sDadosComando = "FINALIZA=";
            try {
                Boolean result = new EnviaComando().execute("").get();
            } catch (Exception ex) { }

        }
        try {
            socket.close();
        } catch (Exception ex) {

        }
        // Cleared so the next EnviaComando opens a new connection.
        bSocketAberto = false;
        return iResult;
    }

    public class EnviaComando extends AsyncTask<String, Void, Boolean> {

         @Override
        protected Boolean doInBackground(String... params) {
            boolean result= true;
            try {

                // Cleared before sending so the wait loop only ends on this command's reply.
                bChegaramDados = false;

                if (!bSocketAberto) {
                    InetAddress serverAddr = InetAddress.getByName(sIP);

                    socket = new Socket(serverAddr, iPorta);
                    bSocketAberto = true;
                }

                if (socket != null) {
                    PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));

                    // A four-digit character count precedes the payload: "ABC=12" is sent as
                    // "0006ABC=12".
                    String StrEnvio = String.format("%04d", sDadosComando.length()) + sDadosComando;
                    Log.v("CPOS", "StrEnvio = " + StrEnvio);

                    out.print(StrEnvio);
                    out.flush();

                    long tempo = System.currentTimeMillis();

                    long tempoLoop = System.currentTimeMillis();

                    new Thread(ProcessoLeitura, "loop").start();

                    // espera até 30 segundos pela resposta
                    while (Math.abs(tempoLoop - tempo) < 30000 && !bChegaramDados)
                        tempoLoop = System.currentTimeMillis();
                    // The task returns true whether or not a reply came; callers decide from
                    // bChegaramDados.
                    result = true;
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception exc) {
                exc.toString();
            }
            return result;
        }

    }

    /**
     * Turns each pair of hex digits into one character: "4142" becomes "AB". An odd length makes
     * the last substring throw.
     */
    public String ConverteHexaToAscii(String hexValue) {
        StringBuilder output = new StringBuilder();
        for( int i=0; i<hexValue.length(); i+=2 ) {
            String str = hexValue.substring(i, i+2);
            output.append( (char)Integer.parseInt( str, 16 ) );
        }
        return output.toString();
    }

    public void comandoPOS(String parameters) {
        final String sIdComando, sValorComando;

        Log.v("CPOS", "posValor parametros=" + parameters);

        sIP = ValorParametro(parameters, "IPPOS");

        // A missing PortaPOS yields "", which Integer.parseInt rejects.
        iPorta = Integer.parseInt(ValorParametro(parameters, "PortaPOS"));
        sIdComando = ValorParametro(parameters, "IdComando");
        sValorComando = ConverteHexaToAscii(ValorParametro(parameters, "ValorComando"));

        new Thread() {
            public void run() {
                final int iResultado = enviaComandoPOS(sIP, iPorta, sIdComando, sValorComando);
                Log.v("CPOS", "resultado enviaComandoPOS = " + iResultado);
                // setResult and finish run on the UI thread, after the network work on the worker
                // thread.
                runOnUiThread(new Runnable() {

                    public void run() {

                        // Returns the launching intent; only the OK path adds "Parameters" as
                        // "{}".
                        Intent returnIntent = getIntent();
                        if (iResultado == 0) {
                            Log.v("CPOS", "Vai chamar  setResult 1");
                            returnIntent.putExtra("Parameters", "{}");

                            setResult(RESULT_OK ,returnIntent);
                            Log.v("CPOS", "chamou setResult 2");

                            finish();
                            Log.v("CPOS", "Chamou finish 3");
                        }
                        else {
                            Log.v("CPOS", "Vai chamar  setResult 4");

                            setResult(RESULT_CANCELED,returnIntent);
                            Log.v("CPOS", "Vai chamar  finish 5");

                            finish();
                            Log.v("CPOS", "Chamou finish 6");

                        }
                    }

                });
            }
        }.start();
    }

}

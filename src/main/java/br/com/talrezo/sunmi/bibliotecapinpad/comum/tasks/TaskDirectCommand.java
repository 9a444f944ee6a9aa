/*
 * Runs one serialized pinpad command off the UI thread. doInBackground fills a 2000-byte buffer
 * through PP_ExecSerialization, and onPostExecute passes that buffer and the return code to the
 * callback on the UI thread.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.tasks;

import android.os.AsyncTask;

import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.util.Logs;

public class TaskDirectCommand extends AsyncTask<Void, Void, Integer> {

    private byte[] output = null;
    private final PPCompAndroid ppCompAndroid;
    private DirectCommandCallback commandCallback;
    private static final String TAG = "TaskDirectCMD";

    public TaskDirectCommand(PPCompAndroid aComp, DirectCommandCallback commandCallback) {
        this.commandCallback = commandCallback;
        this.ppCompAndroid = aComp;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        output = new byte[2000];
        Integer iRet;

        Logs.appendLog(TAG, "doInBackground...");
        iRet = ppCompAndroid.PP_ExecSerialization(output);
        Logs.appendLog(TAG, "doInBackground - PP_ExecSerialization = [" + iRet + "]");

        // A negative return marks failure, so the callback gets null instead of a partly filled
        // buffer.
        if(iRet < 0) output = null;

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            /* exception suppressed */
        }

        Logs.appendLog(TAG, "doInBackground - FIM:" + iRet);
        return iRet;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Logs.appendLog(TAG, "onPostExecute... (result=" + result + ") [" + (output == null || output.length == 0 ? "VAZIO!" : "") + "]");
        // The third argument is 0 on success and repeats the negative code on failure. For
        // example, result 5 gives (output, 5, 0), and result -3 gives (null, -3, -3).
        commandCallback.ComandoDiretoEncerrado(output, result, result >= 0 ? 0 : result);
    }

    public interface DirectCommandCallback {
        void ComandoDiretoEncerrado(byte[] result, int command, int content);
    }
}

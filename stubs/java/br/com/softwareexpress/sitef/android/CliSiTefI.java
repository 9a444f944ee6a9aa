// Stand-in for the SiTef client library (br.com.softwareexpress.sitef.android.CliSiTefI), the
// vendor's interactive TEF session. No SiTef server is reached: a function started here ends at
// the first continue call with no further command, and finalization succeeds.
package br.com.softwareexpress.sitef.android;

import android.app.Activity;
import android.content.Context;

public class CliSiTefI {

    /** The interactive session asks for another continue call while it returns this. */
    private static final int CONTINUA = 10000;

    private String buffer = "";
    private int navegacao;
    private boolean emAndamento;

    public CliSiTefI(Context context) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setActivity(Activity activity) {
    }

    public int configuraIntSiTefInterativoEx(String ipPorta, String empresa, String terminal, String parametros) {
        return 0;
    }

    public int iniciaFuncaoSiTefInterativo(int funcao, String valor, String cupom, String data, String hora, String operador, String parametros) {
        emAndamento = true;
        return CONTINUA;
    }

    public int correspondenteBancarioSiTefInterativo(String cupom, String data, String hora, String operador, String parametros) {
        emAndamento = true;
        return CONTINUA;
    }

    public void setContinuaNavegacao(int navegacao) {
        this.navegacao = navegacao;
    }

    /** Ends the session: 0 when it ran to its end, -2 when the operator cancelled (navigation -1). */
    public int continuaFuncaoSiTefInterativo() {
        int res = navegacao == -1 ? -2 : 0;
        emAndamento = false;
        buffer = "";
        return res;
    }

    public int getProximoComando() {
        return emAndamento ? 0 : -1;
    }

    public int getTipoCampo() {
        return -1;
    }

    public short getTamanhoMinimo() {
        return 0;
    }

    public short getTamanhoMaximo() {
        return 0;
    }

    public String getBuffer() {
        return buffer;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    public int finalizaTransacaoSiTefInterativoEx(int confirma, String cupom, String data, String hora, String parametros) {
        return 0;
    }

    public int escreveMensagemPermanentePinPad(String mensagem) {
        return 0;
    }
}

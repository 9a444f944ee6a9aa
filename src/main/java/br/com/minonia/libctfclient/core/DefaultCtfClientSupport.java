/*
 * Every library function goes through comando, which writes one frame, waits for the reply, stores
 * its return code in retorno and returns the output data. simples hands back only that code; the
 * typed methods wrap code and data in the matching Saida object, and notificacao adds the data as
 * notification text only when the code is PP_NOTIFY. openSerial creates the link in enlace,
 * entrada and saida, which every later command reuses until closeSerial closes it, so openSerial
 * must succeed first.
 */
package br.com.minonia.libctfclient.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.fensaro.ctfclient.tools.devices.emv.ConstantesEMV;
import com.fensaro.ctfclient.tools.devices.emv.DadosGetInfoRedeEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaCheckEventEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaChipDirectEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaDefineWKPANEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaEncryptBufferEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaFinishChipEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGenericCmdEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetCardEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetDUKPTEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoRedecardEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoVisanetEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetPinEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetTimeStampEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGoOnChipEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaRemoveCardEMV;
import com.fensaro.ctfclient.tools.devices.emvfull.BibliotecaCompartilhadaHandler;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

/**
 * Biblioteca de pinpad do aparelho sem pinpad embutido: cada funcao da biblioteca vira um comando
 * ao pinpad externo, pelo enlace serial: o pinpad bluetooth pareado (porta = endereco MAC) ou uma
 * ponte serial na rede (porta "host:porta"). Quadro enviado: tamanho em 4
 * digitos, nome da funcao, e cada parametro com o seu tamanho em 3 digitos. Quadro recebido:
 * tamanho em 4 digitos, retorno em 3 digitos e os dados de saida, no layout que as classes
 * Saida*EMV leem. Sem enlace, as funcoes retornam PP_COMMERR (31).
 */
public class DefaultCtfClientSupport extends BibliotecaCompartilhadaHandler {

    private static final int PP_COMMERR = 31;
    /**
     * Shared empty result used when there is no link, when I/O fails, and for replies that are not
     * notifications.
     */
    private static final char[] VAZIO = new char[0];

    /**
     * Bluetooth Serial Port Profile service UUID, used to open the RFCOMM socket.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Non-null while a link is open; held as a Closeable so closeSerial can close either socket
     * type.
     */
    private Closeable enlace;
    private InputStream entrada;
    private OutputStream saida;
    /**
     * Return code of the most recent command, read by the callers right after comando returns.
     */
    private int retorno;

    /** Envia a funcao e seus parametros; guarda o retorno e devolve os dados de saida. */
    protected synchronized char[] comando(String funcao, Object... parametros) {
        // Reset first, so any return before a reply is parsed leaves PP_COMMERR.
        retorno = PP_COMMERR;
        if (enlace == null) {
            return VAZIO;
        }
        try {
            StringBuilder quadro = new StringBuilder(funcao);
            for (Object parametro : parametros) {
                String valor = parametro instanceof char[] ? new String((char[]) parametro) : String.valueOf(parametro);
                // char arrays are sent as their text and other values through String.valueOf, so
                // the int 5 becomes 5. Each value must be under 1000 characters to fit its
                // three-digit length.
                quadro.append(String.format("%03d", valor.length())).append(valor);
            }
            // For getInfo with parameter 00, the body getInfo00200 is 12 characters, so
            // 0012getInfo00200 is sent. ISO-8859-1 writes one byte per character, so byte and
            // character counts agree.
            saida.write((String.format("%04d", quadro.length()) + quadro).getBytes("ISO-8859-1"));
            saida.flush();
            // DataInputStream adds no buffering of its own, so a new wrapper on each call loses no
            // bytes of later replies.
            DataInputStream entradaDados = new DataInputStream(entrada);
            byte[] tamanho = new byte[4];
            // readFully blocks until all the bytes arrive; a closed link ends it with an
            // EOFException, which is caught below.
            entradaDados.readFully(tamanho);
            byte[] resposta = new byte[Integer.parseInt(new String(tamanho, "ISO-8859-1"))];
            entradaDados.readFully(resposta);
            String textoResposta = new String(resposta, "ISO-8859-1");
            // For the reply 0005000AB, five bytes follow the length: 000 is the return code and AB
            // is the data.
            retorno = Integer.parseInt(textoResposta.substring(0, 3));
            return textoResposta.substring(3).toCharArray();
        } catch (IOException e) {
            // retorno is still PP_COMMERR here.
            return VAZIO;
        }
    }

    public synchronized int openSerial(char[] systemID, int port, char[] systemConf) {
        // An existing link is reused; only the openSerial command is sent again.
        if (enlace == null) {
            // Surrounding spaces in systemConf are ignored.
            String porta = new String(systemConf).trim();
            try {
                if (BluetoothAdapter.checkBluetoothAddress(porta)) {
                    BluetoothSocket socketBluetooth = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(porta)
                            .createRfcommSocketToServiceRecord(SERIAL_PORT);
                    socketBluetooth.connect();
                    enlace = socketBluetooth;
                    entrada = socketBluetooth.getInputStream();
                    saida = socketBluetooth.getOutputStream();
                } else {
                    // Splits at the last colon, so host:4000 connects to host on port 4000, with a
                    // 5000 ms connect timeout.
                    int separador = porta.lastIndexOf(':');
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(porta.substring(0, separador), Integer.parseInt(porta.substring(separador + 1))), 5000);
                    enlace = socket;
                    entrada = socket.getInputStream();
                    saida = socket.getOutputStream();
                }
            } catch (Exception e) {
                // Any failure, including a port string without a colon or with a non-numeric port,
                // leaves no link and returns PP_COMMERR without sending a command.
                enlace = null;
                return PP_COMMERR;
            }
        }
        // The port number is only forwarded to the pinpad; the call returns the pinpad's code.
        comando("openSerial", port);
        return retorno;
    }

    public int testSerial(char[] systemID, int port, char[] systemConf) {
        // Opens the link exactly as openSerial does and leaves it open.
        return openSerial(systemID, port, systemConf);
    }

    public synchronized int closeSerial(char[] systemID) {
        // The close command is sent while the link is still up; with no link, comando returns at
        // once. The result is always 0, whatever the pinpad replied.
        comando("closeSerial");
        try {
            if (enlace != null) enlace.close();
        } catch (IOException e) {
            // enlace ja encerrado
        }
        enlace = null;
        return 0;
    }

    /**
     * Reads retorno from the preceding comando, so it must be called right after that call.
     */
    private char[] notificacao(char[] dados) {
        return retorno == ConstantesEMV.PP_NOTIFY ? dados : VAZIO;
    }

    /**
     * For functions whose only output is the return code; any data in the reply is discarded.
     */
    private int simples(String funcao, Object... parametros) {
        comando(funcao, parametros);
        return retorno;
    }

    public int abort(char[] systemID) { return simples("abort"); }
    public int close(char[] systemID, char[] schema) { return simples("close", schema); }
    public int open(char[] systemID) { return simples("open"); }
    public int display(char[] systemID, char[] schema) { return simples("display", schema); }
    /**
     * This method has no return value, so the pinpad's code is dropped.
     */
    public void setPPTimeout(char[] systemID, int handle, int mode, int time) { simples("setPPTimeout", handle, mode, time); }
    public int changeParameter(char[] systemID, char[] schema) { return simples("changeParameter", schema); }
    public int startGoOnChip(char[] systemID, char[] schema, char[] systemConf, char[] chipConf) { return simples("startGoOnChip", schema, systemConf, chipConf); }
    public int startGetCard(char[] systemID, char[] schema, char[] systemConf) { return simples("startGetCard", schema, systemConf); }
    public int resumeGetCard(char[] systemID) { return simples("resumeGetCard"); }
    public int startRemoveCard(char[] systemID, char[] schema) { return simples("startRemoveCard", schema); }
    public int startCheckEvent(char[] systemID, char[] schema) { return simples("startCheckEvent", schema); }
    public int startGenericCmd(char[] systemID, char[] schema) { return simples("startGenericCmd", schema); }
    public int startGetPIN(char[] systemID, char[] schema) { return simples("startGetPIN", schema); }
    public int startGetKey(char[] systemID) { return simples("startGetKey"); }
    public int getKey(char[] systemID) { return simples("getKey"); }
    public int tableLoadInit(char[] systemID, char[] schema) { return simples("tableLoadInit", schema); }
    public int tableLoadRec(char[] systemID, char[] schema) { return simples("tableLoadRec", schema); }
    public int tableLoadEnd(char[] systemID) { return simples("tableLoadEnd"); }

    public SaidaGoOnChipEMV goOnChip(char[] systemID) {
        char[] dados = comando("goOnChip");
        // On PP_NOTIFY the same data is passed both as output and as notification text.
        return new SaidaGoOnChipEMV(retorno, dados, notificacao(dados));
    }

    public SaidaFinishChipEMV finishChip(char[] systemID, char[] schema, char[] systemConf) {
        char[] dados = comando("finishChip", schema, systemConf);
        return new SaidaFinishChipEMV(retorno, dados);
    }

    public SaidaGenericCmdEMV genericCmd(char[] systemID) {
        char[] dados = comando("genericCmd");
        return new SaidaGenericCmdEMV(retorno, dados);
    }

    public SaidaDefineWKPANEMV defineWKPAN(char[] systemID, char[] schema) {
        char[] dados = comando("defineWKPAN", schema);
        // This output type is filled through setters, with the reply as a string, rather than
        // through a constructor.
        SaidaDefineWKPANEMV saidaDefineWKPAN = new SaidaDefineWKPANEMV();
        saidaDefineWKPAN.setRetorno(retorno);
        saidaDefineWKPAN.setRespostaDLL(new String(dados));
        return saidaDefineWKPAN;
    }

    public SaidaGetDUKPTEMV getDUKPT(char[] systemID, char[] schema) {
        char[] dados = comando("getDUKPT", schema);
        return new SaidaGetDUKPTEMV(retorno, dados);
    }

    public SaidaGetCardEMV getCard(char[] systemID, char[] schema) {
        char[] dados = comando("getCard", schema);
        // Passes an empty array in the third constructor slot; the data also becomes the
        // notification on PP_NOTIFY.
        return new SaidaGetCardEMV(retorno, dados, VAZIO, notificacao(dados));
    }

    public SaidaGetPinEMV getPin(char[] systemID) {
        char[] dados = comando("getPin");
        return new SaidaGetPinEMV(retorno, dados, notificacao(dados));
    }

    public SaidaRemoveCardEMV removeCard(char[] systemID) {
        char[] dados = comando("removeCard");
        return new SaidaRemoveCardEMV(retorno, dados);
    }

    public SaidaCheckEventEMV checkEvent(char[] systemID) {
        char[] dados = comando("checkEvent");
        return new SaidaCheckEventEMV(retorno, dados);
    }

    public SaidaGetInfoEMV getInfo(char[] systemID, char[] schema) {
        char[] dados = comando("getInfo", schema);
        return new SaidaGetInfoEMV(retorno, dados);
    }

    public SaidaChipDirectEMV chipDirect(char[] systemID, char[] schema) {
        char[] dados = comando("chipDirect", schema);
        SaidaChipDirectEMV saidaChipDirect = new SaidaChipDirectEMV();
        saidaChipDirect.setRetorno(retorno);
        saidaChipDirect.setRespostaDLL(new String(dados));
        return saidaChipDirect;
    }

    public SaidaEncryptBufferEMV encryptBuffer(char[] systemID, char[] schema) {
        char[] dados = comando("encryptBuffer", schema);
        return new SaidaEncryptBufferEMV(retorno, dados);
    }

    public SaidaEncryptBufferEMV encryptBuffer2(char[] systemID, int srcLen, int offset, char[] key, char[] buff) {
        // srcLen and offset travel as decimal text, and the char arrays as their characters.
        char[] dados = comando("encryptBuffer2", srcLen, offset, key, buff);
        return new SaidaEncryptBufferEMV(retorno, dados);
    }

    public SaidaGetTimeStampEMV getTimeStamp(char[] systemID, char[] systemConf) {
        char[] dados = comando("getTimeStamp", systemConf);
        return new SaidaGetTimeStampEMV(retorno, dados);
    }

    public SaidaGetInfoRedecardEMV getInfoRedecard(char[] systemID) {
        char[] dados = comando("getInfoRedecard");
        return new SaidaGetInfoRedecardEMV(retorno, dados);
    }

    public SaidaGetInfoVisanetEMV getInfoVisanet(char[] systemID) {
        char[] dados = comando("getInfoVisanet");
        return new SaidaGetInfoVisanetEMV(retorno, dados);
    }

    public DadosGetInfoRedeEMV getInfoRedeEMV(int mode, char[] systemID) {
        // mode is sent as decimal text.
        char[] dados = comando("getInfoRedeEMV", mode);
        return new DadosGetInfoRedeEMV(retorno, dados);
    }
}

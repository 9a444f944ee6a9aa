/*
 * Manages one Bluetooth serial link from the Android device to a pinpad: choosing which paired
 * device to use, opening an RFCOMM socket to it, and exchanging raw command and reply bytes.
 * getPinpad and selectPinpad work out a MAC address, either from the stored config or from bonded
 * devices whose names match a fixed list of fragments, and ask the user through CDTEFMobile when
 * several devices match. connect opens the socket and wraps it in data streams, write clears stale
 * input and then sends a command, and read polls for the reply against a fixed deadline; failures
 * come back as negative codes. The CDTEFMobile callback and the current instance are static and
 * shared. init sets both, so it must run before connect or before a selection that has several
 * candidates, and disconnect clears the instance again.
 */
package com.belrelia.dtefmobile.pinpad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CRetorno;
import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

/**
 *
 * Esta classe trata os metodos escpecificos do pinpad bluetooth.
 *
 */

public
class PinpadBluetoothService {
    private static final Logger LOGGER = Log.getLogger(PinpadBluetoothService.class);

    /**
     * Shared by the static selectPinpad and by every instance method, which use it for prompts,
     * terminal messages and the cancel flag; the constructor assigns it, so the instance created
     * last decides which callback is used.
     */
    private static CDTEFMobile cdtefMobile = null;
    /**
     * Holds the instance created by init, which get returns; disconnect sets it back to null.
     */
    private static PinpadBluetoothService pinpadBluetoothService = null;

    /**
     * Service UUID that connectMode1 resolves through the device's service records.
     */
    private final UUID UUID_RFCOMM_GENERIC = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Read once per instance; connect uses it to choose which connect mode runs first.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    /**
     * Current link to the pinpad. It is null whenever no connection is open, because each connect
     * mode nulls it after a failed attempt and disconnect nulls it after closing.
     */
    private BluetoothSocket mBluetoothSocket = null;
    /**
     * write and read refuse to use the link while this is set; connect clears it after every
     * successful connection.
     */
    private boolean bPinpadBTPerdeuConexao = false;
    /**
     * Staging area for one chunk in read; chunk sizes are capped at 4095 so a chunk always fits.
     */
    private byte[] bufferRead = new byte[4096];
    private DataOutputStream outStreamBT = null;
    private DataInputStream inStreamBT = null;
    /**
     * Scratch space for the bytes that write throws away before sending; its contents are never
     * used.
     */
    private byte[] buff_aux = new byte[255];


    /**
     * Assigns the static field through this, so a new instance replaces the callback used by all
     * static code.
     */
    private PinpadBluetoothService(CDTEFMobile cdtefMobile) {
        this.cdtefMobile = cdtefMobile;
    }

    /**
     * Cria uma nova instancia de PinpadBluetoothService.
     */
    public static PinpadBluetoothService init(CDTEFMobile cdtefMobile) {
        LOGGER.info("inicializa instancia do pinpad bluetooth");
        // Every call builds a fresh instance and replaces the shared one. Any socket held by the
        // replaced instance is left as it is.
        return pinpadBluetoothService = new PinpadBluetoothService(cdtefMobile);
    }

    /**
     * Retorna a instância de PinpadBluetoothService.
     */
    public static PinpadBluetoothService get() {
        // Returns null before the first init and after any disconnect.
        return pinpadBluetoothService;
    }

    /**
     * Este método retorna o MAC do pinpad em uso.
     */
    public static String getPinpad(CConfig config) {
        // PinPadAtivoConfig acts as the switch. When it is off, the stored state is reset and an
        // empty string is returned. When it is on, a non-empty PinPadMAC is returned as is, with
        // no device lookup.
        boolean bPinPadAtivoConfig = config.getBoolean("PinPadAtivoConfig", false);
        String sPinpadEmUso = "";
        if (bPinPadAtivoConfig) {
            sPinpadEmUso = config.getString("PinPadMAC", "");
            LOGGER.debug("[executeTransactionX] sPinpadEmUso=[" + sPinpadEmUso + "]");
            // No MAC has been stored yet, so one is chosen from the bonded devices.
            if (sPinpadEmUso.length() == 0) {
                sPinpadEmUso = selectPinpad();
                LOGGER.debug("[executeTransactionX] sPinpadMAC=[" + sPinpadEmUso + "]");
                //troca de pinpad cancelada no selectPinpad
                if (sPinpadEmUso != null && sPinpadEmUso.equals("Cancelada"))
                {
                    // The cancel sentinel is passed back and the config is not touched, so
                    // PinPadMAC stays empty and the next call runs the selection again.
                    return sPinpadEmUso;
                }

                // A chosen MAC is saved together with PinPadAtivo 1, so later calls skip
                // selection. An empty result saves 0 and an empty MAC.
                if (sPinpadEmUso != null && sPinpadEmUso.length() > 0) {
                    config.putString("PinPadAtivo", "1");
                    config.putString("PinPadMAC", sPinpadEmUso);
                } else {
                    config.putString("PinPadAtivo", "0");
                    config.putString("PinPadMAC", "");
                }
            }
        }
        else
        {
            config.putString("PinPadAtivo", "0");
            config.putString("PinPadMAC", "");
        }

        // selectPinpad can pass through the string returned by the selection dialog, so null is
        // turned into an empty string here.
        return sPinpadEmUso != null ? sPinpadEmUso : "";
    }

    /**
     * Retorna o MAC do pinpad selecionado.
     */
    public static String selectPinpad() {
        // Returns the MAC of the only matching bonded device, or the MAC the user picks when
        // several match, or "Cancelada" when the user cancels that dialog. It returns an empty
        // string when Bluetooth is missing or off, or when nothing matches.
        String sOpcoes = "";
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        int iOpcao = 0;
        String sMAC = "";
        if (bluetoothAdapter == null) {
            LOGGER.warn("[selectPinpad] Dispositivo nao suporta Bluetooh");
            return sMAC;
        }

        // Verifica se o Bluetooth esta habilitado no dispositivo
        if (!bluetoothAdapter.isEnabled()) {
            LOGGER.warn("[selectPinpad] Bluetooth desabilitado");
            return sMAC;
        }

        Set<BluetoothDevice> pairedDevices;
        // Only devices that are already paired are considered; no discovery scan is run.
        pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            LOGGER.debug("[selectPinpad] paireds=" + pairedDevices.size());
            for (BluetoothDevice device : pairedDevices) {
                listDevices(device);
                ParcelUuid[] deviceUUIDs = device.getUuids();
                // A device that reports no service UUIDs is skipped before its name is checked, so
                // it can never be offered, even if the name matches.
                if (deviceUUIDs == null) {
                    continue;
                }

                for (ParcelUuid uuid : deviceUUIDs) {
                    LOGGER.debug("[selectPinpad] deviceName="
                            + device.getName() + "=[" + uuid.getUuid().toString() + "]");
                }
                // Every fragment except one is compared against the upper-cased name. The third
                // one is matched case-sensitively, exactly as written.
                if (device.getName().toUpperCase().contains("PAX")
                        || device.getName().toUpperCase().contains("ALVONIA")
                        || device.getName().contains("iCMP")
                        || device.getName().toUpperCase().contains("MP 5")
                        || device.getName().toUpperCase().contains("MP15")
                        || device.getName().toUpperCase().contains("MOBIPIN")
                        || device.getName().toUpperCase().contains("CIELO")
                        || device.getName().toUpperCase().contains("INGENICO")
                        || device.getName().toUpperCase().contains("REDE")
                        || device.getName().toUpperCase().contains("MPOS")
                        || device.getName().toUpperCase().contains("ME30S")) {
                    // Adiciona as informacoes referentes a um device bluetooth selecionavel
                    iOpcao++;
                    LOGGER.info("[selectPinpad] OK " + device.getName() + "[" + device.getAddress() + "]");
                    LOGGER.info("[selectPinpad] getBondState=" + device.getBondState());
                    // The first match becomes the default answer. For example, matches A with MAC1
                    // and B with MAC2 produce the options (1,"A",MAC1)#(2,"B",MAC2), with MAC1 as
                    // the default.
                    if (iOpcao == 1) {
                        // primeiro device selecionavel
                        sOpcoes = "(" + iOpcao + ",\"" + device.getName() + "\"," + device.getAddress() + ")";
                        sMAC = device.getAddress();
                    } else {
                        // Adiciona um device extra a lista de devices selecionaveis
                        sOpcoes += "#(" + iOpcao + ",\"" + device.getName() + "\"," + device.getAddress() + ")";
                    }
                    LOGGER.debug("[selectPinpad] sOpcoes[" + sOpcoes + "]");
                }
            } // for
            // The user is only asked when there are at least two candidates. The option string and
            // the first MAC are passed as the list and the preselected value.
            if (iOpcao > 1) {
                // selecionar pinpad
                CRetorno ret = cdtefMobile.selecionaOpcaoEx("SELECIONE PINPAD:", sOpcoes, 0, sMAC);
                LOGGER.info("[selectPinpad] ret=" + ret.getResultado() + "|IntRetorno="
                    + ret.getIntRetorno() + "|StrRetorno=" + ret.getStringRetorno());
                // A result of 0 returns the string the dialog gives back, and -1 returns the
                // cancel sentinel. Any other result falls through to the warning below and returns
                // the first match's MAC.
                if (ret.getResultado() == 0) {
                    iOpcao = ret.getIntRetorno();
                    sMAC = ret.getStringRetorno();
                    return sMAC;
                } else if (ret.getResultado() == -1) {
                    LOGGER.info("[selectPinpad] Operacao cancelada!!!");
                    return "Cancelada";
                }
            } else {
                // Reached with zero or one match. With zero matches sMAC is still empty, so an
                // empty string comes back even though this log line runs.
                LOGGER.debug("[selectPinpad] Pinpad selecionado automaticamente");
                return sMAC;
            }
        }

        // Reached when there are no bonded devices, or when the dialog returns a result other than
        // 0 or -1.
        LOGGER.warn("[selectPinpad] Pinpad nao localizado!");
        return sMAC;
    }

    /**
     * Returns 0 when the socket and both streams are ready. It returns -1 if cancelling discovery
     * fails, -3 if a connect mode throws, -4 if the link is still down when the retry loop stops,
     * -5 if the streams cannot be opened, and -6 if the user declines to retry.
     */
    public int connect(String sPinpadEmUso) {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Android throws IllegalArgumentException for a malformed address, and this method does
        // not catch it, so the caller receives the exception.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(sPinpadEmUso);
        String deviceName = device.getName();

        cdtefMobile.displayTerminal("CONECTANDO PINPAD");
        int res = 0;
        // Each connect mode makes a single attempt per pass of the loop below; further attempts
        // come only from the user's retry answer.
        int qtdmaxBT = 1;
        // Closes an open link first so that only one socket is held. disconnect also clears the
        // shared instance, so get returns null afterwards until init runs again.
        if ((mBluetoothSocket != null) && (mBluetoothSocket.isConnected())) {
            disconnect();
        }


        try {
            // A discovery scan that is still running slows down connection attempts, so any scan
            // is stopped first.
            bluetoothAdapter.cancelDiscovery();
        } catch (Exception e) {
            try {
                LOGGER.error("[connectBluetooth] Socket not created: " + e.getMessage());
                return -1;
            } catch (Exception e2) {
                LOGGER.error("[connectBluetooth] unable to close()" +
                        " socket during connection failure: " + e2.getMessage());
                return -2;
            }
        }

        LOGGER.debug("sdk = [" + sdk + "]");
        do {
            // From API level 18 the UUID-based socket is tried first, with the fixed-channel
            // socket as the fallback; older levels use the reverse order.
            if (sdk >= 18) {
                // Get a BluetoothSocket for a connection with the given BluetoothDevice
                LOGGER.debug("[connectBluetooth] SDK >= 18 !!!");
                try {
                    if (!connectMode1(device, qtdmaxBT)) {
                        connectMode2(device, qtdmaxBT);
                    }
                } catch (Exception e) {
                    LOGGER.error("[connectBluetooth] connection failed: " + e.getMessage());
                    return -3;
                }
            } else {
                try {
                    if (!connectMode2(device, qtdmaxBT)) {
                        connectMode1(device, qtdmaxBT);
                    }
                } catch (Exception e) {
                    LOGGER.error("[connectBluetooth] connection failed: " + e.getMessage());
                    return -3;
                }
            }

            if ((mBluetoothSocket == null) || (!mBluetoothSocket.isConnected())) {
                try {
                    // An answer of 1 stops retrying and ends in -4, and 0 returns -6. Any other
                    // value runs the loop again, and an exception from the prompt also stops
                    // retrying.
                    res = cdtefMobile.solicitaConfirmacao("Pinpad desligado ou fora de alcance. Tentar novamente?");
                    if (res == 1) {
                        break;
                    }
                    if (res == 0) {
                        return -6;
                    }
                } catch (Exception e) {
                    break;
                }
            }
        } while ((mBluetoothSocket == null) || (!mBluetoothSocket.isConnected()));

        // Only reached without a connection after the prompt has ended the loop.
        if ((mBluetoothSocket == null) || (!mBluetoothSocket.isConnected())) {
            LOGGER.error("[connectBluetooth] Falhou conexao com o Bluetooth!!!");
            return -4;
        }

        // Must be cleared on each new connection, otherwise write and read would keep rejecting
        // the fresh link.
        bPinpadBTPerdeuConexao = false;
        LOGGER.debug("[connectBluetooth] OK [" + deviceName + "]");
        try {
            // The streams are bound to this socket; write and read use them directly and assume
            // they exist whenever the socket is connected.
            outStreamBT = new DataOutputStream(mBluetoothSocket.getOutputStream());
            inStreamBT = new DataInputStream(mBluetoothSocket.getInputStream());
        } catch (Exception e) {
            LOGGER.error("[connectBluetooth] Error init stream BT: " + e.getMessage());
            return -5;
        }

        LOGGER.info("[connectBluetooth] inStreamBT=[" + inStreamBT + "]");
        LOGGER.info("[connectBluetooth] outStreamBT=[" + outStreamBT + "]");

        return 0;
    }

    /**
     * Closes the input stream, then the output stream, then the socket. A failure in one close is
     * logged, and the reference is still set to null, so the remaining steps always run.
     */
    public void disconnect() {
        LOGGER.info("[disconnect] inStreamBT=[" + inStreamBT + "]");
        LOGGER.info("[disconnect] outStreamBT=[" + outStreamBT + "]");
        try {
            if (mBluetoothSocket != null) {
                // Nothing is closed or cleared when the socket exists but already reports
                // disconnected; the stream references then stay as they were.
                if (mBluetoothSocket.isConnected()) {
                    if (inStreamBT != null) {
                        try {
                            inStreamBT.close();
                        } catch (Exception e) {
                            Log.d("disconnect", "inStreamBT=[" + e.getMessage() + "]");
                        }
                        inStreamBT = null;
                    }
                    if (outStreamBT != null) {
                        try {
                            outStreamBT.close();
                        } catch (Exception e) {
                            Log.d("disconnect", "outStreamBT=[" + e.getMessage() + "]");
                        }
                        outStreamBT = null;
                    }
                    try {
                        mBluetoothSocket.close();
                    } catch (Exception e) {
                        Log.d("disconnect", "mBluetoothSocket=[" + e.getMessage() + "]");
                    }
                    mBluetoothSocket = null;
                }
            }
        } catch (Exception e) {
            Log.e("disconnectBluetooth", e.getMessage());
        }
        LOGGER.info("[disconnectBluetooth] OK");
        // Runs on every call, including each failure path of write and read, so get returns null
        // after any of them.
        pinpadBluetoothService = null;
    }

    /**
     * Este metodo é responsavel por fazer a escrita dos dados na porta BLUETOOTH para PIN PAD
     *
     * @param buff_cmd dados a serem enviados ao pinpad
     * @param tam_cmd  tamanho dos dados a serem enviados ao PIN PAD
     * @return 0 - ok / -1 - NOK / -2 - Falha de Conexao
     */
    public int write(byte[] buff_cmd, int tam_cmd) {
        // Each failure path calls disconnect before returning, so after a negative result the
        // caller must connect again.
        LOGGER.debug("[writeBluetooth] tam_cmd=" + tam_cmd);
        if (mBluetoothSocket != null && mBluetoothSocket.isConnected()) {
            LOGGER.debug("[write] inStreamBT=[" + inStreamBT + "]");
            LOGGER.debug("[write] outStreamBT=[" + outStreamBT + "]");
            //Limpa o buffer!
            try {
                // Throws away any bytes still waiting from earlier traffic, so that read only sees
                // the reply to this command.
                while (true) {
                    int available = inStreamBT.available();
                    if (available <= 0) {
                        break;
                    }
                    // readFully cannot block here because the requested count never exceeds what
                    // is available. For example, 600 pending bytes are discarded in chunks of 255,
                    // 255 and 90.
                    inStreamBT.readFully(buff_aux, 0, Math.min(available, buff_aux.length));
                }
            }
            catch (Exception e) {
                // A failure while draining is only logged; the command is still sent.
                LOGGER.error("[writeBluetooth] Erro ao limpar o buffer, " + e.getMessage());
            }

            try {
                // The connection is checked again after draining, because the link can drop in
                // between.
                if ((mBluetoothSocket.isConnected()) && (bPinpadBTPerdeuConexao == false)) {
                    // tam_cmd must not exceed buff_cmd.length; if it does, the write throws and
                    // the method ends in the -1 branch.
                    outStreamBT.write(buff_cmd, 0, tam_cmd);
                    outStreamBT.flush();
                    LOGGER.debug("[writeBluetooth] OK");

                } else {
                    LOGGER.debug("[writeBluetooth] Falha na conexao com dispositivo");
                    disconnect();
                    return -2;
                }
            } catch (Exception e) {
                LOGGER.error("[writeBluetooth] Erro ao enviar dados para o pinpad, " + e.getMessage());
                disconnect();
                return -1;
            }
            LOGGER.debug("[writeBluetooth] ret=" + 0);
            return 0;
        } else {
            LOGGER.debug("[write] mBluetoothSocket == null");
            disconnect();
            return -1;
        }
    }


    /**
     * Este método é responsavel por fazer a leitura dos dados na porta Bluetooth para Pin Pad
     *
     * @param buff_resp buff de onde serao copiados os dados lidos
     * @param tmout     nao utilizado; o timeout e fixo em 3 segundos
     * @return quantidade de bytes lidos / 0 - timeout / -1 - NOK / -2 - Falha de Conexao
     */
    public int read(byte[] buff_resp, int tmout) {
        // Returns the number of bytes copied into buff_resp, or 0 if nothing arrives before the
        // deadline. It returns -1 for a missing socket, a read error or a user cancel, and -2 for
        // a lost link.
        int iRead = 0;
        int itotalRead=0;
        long timeoutMilliSec = 3000;
        int in = 0;

        if (mBluetoothSocket == null) {
            LOGGER.debug("[read] mBluetoothSocket == null");
            disconnect();
            return -1;
        }
        if ((!mBluetoothSocket.isConnected()) || (bPinpadBTPerdeuConexao)) {
            LOGGER.debug("[read] Falhou conexao com o Bluetooth!!!");
            disconnect();
            return -2;
        }
        try {
            // Zeroes the staging buffer so no bytes from the previous reply remain in it.
            Arrays.fill(bufferRead, (byte) 0);
            LOGGER.debug("[read] buff_resp.length=[" + buff_resp.length + "]");
            try {
                // Gives the pinpad a head start before the first check of available bytes.
                Thread.sleep(350);
            } catch (InterruptedException ie) {
                LOGGER.error(ie.getMessage(), ie);
            }
            LOGGER.debug("[read] passo 1");
            LOGGER.debug("[read] inStreamBT=[" + inStreamBT + "]");
            LOGGER.debug("[read] outStreamBT=[" + outStreamBT + "]");
            in = inStreamBT.available();
            long timeout = SystemClock.elapsedRealtime();
            // The deadline is an absolute time, three seconds after the initial pause.
            timeoutMilliSec = timeout + 3000;
            System.out.println(String.format("timeoutMilliSec=[%d]", timeoutMilliSec));

            // The loop keeps going while bytes are waiting or while nothing has been read yet.
            // Once any data has arrived, the first check that finds no bytes waiting ends the
            // reply.
            while (  (in > 0) || ((in==0) && (itotalRead == 0)) )
            {
                // The deadline only applies while nothing has been received; once the first byte
                // arrives, only the loop condition ends the read.
                if ((SystemClock.elapsedRealtime() > timeoutMilliSec) && (itotalRead == 0) && (in ==0))
                {
                    LOGGER.debug("[read] TIMEOUT!!!");
                    System.out.println(String.format("[read] TIMEOUT!!! timeoutMilliSec=[%d]", +SystemClock.elapsedRealtime()));
                    return 0;
                }
                LOGGER.debug("[read] passo 2");

                // When buff_resp is full the loop stops and the bytes collected so far are
                // returned, even if more are still waiting.
                int espacoRestante = buff_resp.length - itotalRead;
                if (espacoRestante <= 0) {
                    LOGGER.debug("[read] buff_resp cheio");
                    break;
                }

                try {
                    // Each pass waits 150 ms, so while nothing has arrived the stream is polled
                    // about twenty times before the three-second deadline.
                    Thread.sleep(150);
                } catch (InterruptedException ie) {
                    LOGGER.error("[read] exeption (2) - " +  ie.getMessage());
                }
                LOGGER.debug("[read] in.available()=[" + in + "]");
                try {
                    // The read length is the smallest of the bytes reported available, 4095 and
                    // the space left. With nothing available the length is 0, so nothing is read
                    // and the pass only polls. Example: 5000 bytes available into a 4096-byte
                    // buff_resp reads 4095 on the first pass and then 1.
                    iRead = inStreamBT.read(bufferRead, 0, Math.min(Math.min(in, 4095), espacoRestante));
                } catch (Exception e) {
                    LOGGER.error("[read] inStreamBT.read - " + e.getMessage());
                    return -1;
                }

                LOGGER.debug("[read] iRead=["+iRead+"]");
                if (iRead > 0) {
                    System.arraycopy(bufferRead, 0, buff_resp, itotalRead, iRead);
                    itotalRead += iRead;
                }

                // Checked after every pass. The cancel flag is reset here so that it does not also
                // abort the next read.
                if (cdtefMobile.operacaoCancelada() == cdtefMobile.OPERACAO_CANCELADA) {
                    cdtefMobile.setaOperacaoCancelada(false);
                    LOGGER.debug("[read] operacaoCancelada=OK");
                    return -1;
                }

                // A link lost during the loop returns -2 without calling disconnect, unlike the
                // checks made before the loop.
                if ((mBluetoothSocket == null) || (!mBluetoothSocket.isConnected()) || (bPinpadBTPerdeuConexao)) {
                    LOGGER.debug("[read] Falhou conexao com o Bluetooth!!!");
                    return -2;
                }
                LOGGER.debug("[read] itotalRead(1)=[" + itotalRead + "]");
                in = inStreamBT.available();
            }

            LOGGER.debug("[read] itotalRead(2)=[" + itotalRead + "]");
            // Returns a positive count when the loop ended because no more bytes were waiting or
            // because buff_resp was full.
            return itotalRead;
        } catch (Exception e) {
            // Any other failure, such as available() throwing, closes the link and returns -1.
            LOGGER.error("[read] Erro ao enviar dados para o pinpad, " + e.getMessage());
            disconnect();
            return -1;
        }
    }

    /**
     * Opens a socket for the UUID in UUID_RFCOMM_GENERIC, which Android resolves through the
     * device's service records. It tries up to maxCount times with a 250 ms pause after each
     * failure and returns true on the first successful connect.
     */
    private boolean connectMode1(BluetoothDevice device, int maxCount) {
        boolean toReturn = false;

        for (int i = 0; i < maxCount; i++) try {
            mBluetoothSocket = device.createRfcommSocketToServiceRecord(UUID_RFCOMM_GENERIC);
            mBluetoothSocket.connect();
            toReturn = true;
            break;
        } catch (Exception e) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException ie) {
                LOGGER.error(ie.getMessage(), ie);
            }
            LOGGER.error("[connectMode1] connection failed: " + e.getMessage());
        }

        // A socket left over from a failed attempt is set to null, so callers only need to check
        // for null together with isConnected.
        if ((mBluetoothSocket != null) && (!mBluetoothSocket.isConnected())) {
            mBluetoothSocket = null;
        }

        return toReturn;
    }

    /**
     * Same retry and cleanup rules as connectMode1, but the socket goes straight to a fixed
     * channel number instead of being found through a UUID.
     */
    private boolean connectMode2(BluetoothDevice device, int maxCount) {
        boolean retorno = false;

        // Testar conectar usando canais RFComm, e evitar tentar usar sdp para mapear o canal
        for (int i = 0; i < maxCount; i++) try {
            // createRfcommSocket is called through reflection with channel 1. If the method is
            // missing or throws, this is handled like a failed connection attempt.
            mBluetoothSocket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(device, 1);
            mBluetoothSocket.connect();
            retorno = true;
            break;
        } catch (Exception e) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException ie) {
                LOGGER.error(ie.getMessage(), ie);
            }
            LOGGER.error("[connectMode2] connection failed: " + e.getMessage());
        }

        if ((mBluetoothSocket != null) && (!mBluetoothSocket.isConnected())) {
            mBluetoothSocket = null;
        }

        return retorno;
    }

    /**
     * Connects through the first service UUID the device advertises. It makes up to five attempts,
     * 250 ms apart, and uses the same cleanup as the other modes.
     */
    private boolean connectMode3(BluetoothDevice device) {
        boolean toReturn = false;
        ParcelUuid[] deviceUUIDs = device.getUuids();
        for (ParcelUuid uuid : deviceUUIDs) {
            LOGGER.debug("[connectMode3] deviceName="
                    + device.getName() + "=[" + uuid.getUuid().toString() + "]");
        }

        // Uses only the first advertised UUID; the loop above only logs the full list.
        UUID uuid = device.getUuids()[0].getUuid();
        LOGGER.info("[connectMode3] uuid=[" + uuid.toString() + "]");
        for (int i = 0; i < 5; i++) try {
            mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
            if ((mBluetoothSocket == null) || (!mBluetoothSocket.isConnected())) {
                LOGGER.info("[connectMode3] mBluetoothSocket == null");
                mBluetoothSocket = device.createInsecureRfcommSocketToServiceRecord(uuid);
            }

            mBluetoothSocket.connect();
            toReturn = true;
            break;
        } catch (Exception e) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException ie) {
                LOGGER.error(ie.getMessage(), ie);
            }
            LOGGER.error("[connectMode3] connection failed: " + e.getMessage());
        }

        if ((mBluetoothSocket != null) && (!mBluetoothSocket.isConnected())) {
            mBluetoothSocket = null;
        }
        return toReturn;
    }

    /**
     * Writes the device's class to the debug log while selectPinpad scans the bonded devices. It
     * has no effect on which device is chosen.
     */
    private static void listDevices(BluetoothDevice device) {
        // Get the device class of the Bluetooth device
        BluetoothClass bluetoothClass = device.getBluetoothClass();

        // If the device class is not null
        if (bluetoothClass != null) {
            // Log the device category
            switch (bluetoothClass.getDeviceClass()) {
                case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
                    LOGGER.debug("[" + device.getName()
                            + "] AUDIO_VIDEO_HANDSFREE");
                    break;
                case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
                    LOGGER.debug("[" + device.getName()
                            + "] AUDIO_VIDEO_HEADPHONES");
                    break;
                case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
                    LOGGER.debug("[" + device.getName()
                            + "] AUDIO_VIDEO_UNCATEGORIZED");
                    break;
                case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
                    LOGGER.debug("[" + device.getName()
                            + "] AUDIO_VIDEO_PORTABLE_AUDIO");
                    break;
                case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
                    LOGGER.debug("[" + device.getName()
                            + "] AUDIO_VIDEO_WEARABLE_HEADSET");
                    break;
                case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
                    LOGGER.debug("[" + device.getName()
                            + "] COMPUTER_UNCATEGORIZED");
                    break;
                case BluetoothClass.Device.COMPUTER_SERVER:
                    LOGGER.debug("[" + device.getName()
                            + "] COMPUTER_SERVER");
                    break;
                case BluetoothClass.Device.COMPUTER_WEARABLE:
                    LOGGER.debug("[" + device.getName()
                            + "] COMPUTER_WEARABLE");
                    break;
                case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
                    LOGGER.debug("[" + device.getName()
                            + "] COMPUTER_PALM_SIZE_PC_PDA");
                    break;
                case BluetoothClass.Device.COMPUTER_DESKTOP:
                    LOGGER.debug("[" + device.getName()
                            + "] COMPUTER_DESKTOP");
                    break;
                case BluetoothClass.Device.COMPUTER_LAPTOP:
                    LOGGER.debug("[" + device.getName()
                            + "] COMPUTER_LAPTOP");
                    break;
                case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA:
                    LOGGER.debug("[" + device.getName()
                            + "] COMPUTER_HANDHELD_PC_PDA");
                    break;

                case BluetoothClass.Device.PHONE_CELLULAR:
                    LOGGER.debug("[" + device.getName()
                            + "] PHONE_CELLULAR");
                    break;
                case BluetoothClass.Device.PHONE_SMART:
                    LOGGER.debug("[" + device.getName()
                            + "] PHONE_SMART");
                    break;
                case BluetoothClass.Device.PHONE_UNCATEGORIZED:
                    LOGGER.debug("[" + device.getName()
                            + "] PHONE_UNCATEGORIZED");
                    break;
                case BluetoothClass.Device.PHONE_CORDLESS:
                    LOGGER.debug("[" + device.getName()
                            + "] PHONE_CORDLESS");
                    break;
                case BluetoothClass.Device.PHONE_ISDN:
                    LOGGER.debug("[" + device.getName()
                            + "] PHONE_ISDN");
                    break;
                case BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY:
                    LOGGER.debug("[" + device.getName()
                            + "] PHONE_MODEM_OR_GATEWAY");
                    break;

                case BluetoothClass.Device.Major.WEARABLE:
                    LOGGER.debug("[" + device.getName()
                            + "] WEARABLE_UNCATEGORIZED");
                    break;
                default:
                    break;
            }
            // These two lines run for every device that has a class, whether or not the switch
            // matched.
            LOGGER.debug("[" + device.getName()
                    + "] Others=" + bluetoothClass.getDeviceClass());
            LOGGER.debug("[" + device.getName()
                    + "] Major=" + resolveMajorDeviceClass(bluetoothClass.getMajorDeviceClass()));
        }

    }

    /**
     * Turns a major device class code into a readable label that is used only in the log.
     */
    private static String resolveMajorDeviceClass(int majorDeviceClass) {
        switch (majorDeviceClass) {
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                return "Audio/ Video";

            case BluetoothClass.Device.Major.COMPUTER:
                return "Computer";

            case BluetoothClass.Device.Major.HEALTH:
                return "Health";

            case BluetoothClass.Device.Major.IMAGING:
                return "Imaging";

            case BluetoothClass.Device.Major.MISC:
                return "Misc";

            case BluetoothClass.Device.Major.NETWORKING:
                return "Networking";

            case BluetoothClass.Device.Major.PERIPHERAL:
                return "Peripheral";

            case BluetoothClass.Device.Major.PHONE:
                return "Phone";

            case BluetoothClass.Device.Major.TOY:
                return "Toy";

            case BluetoothClass.Device.Major.WEARABLE:
                return "Wearable";

            case BluetoothClass.Device.Major.UNCATEGORIZED:
                return "Uncategorized";

            default:
                // Codes without a label are logged with their numeric value.
                return "Unknown (" + majorDeviceClass + ")";
        }
    }
}

/*
 * Implements a framed request/response protocol for a pinpad, leaving the byte transport to
 * subclasses through receiveMessage and sendMessage. Each public operation builds an ASCII
 * command: a three-letter name followed by fields that each carry a 3-digit length prefix.
 * createCommand wraps the command as SYN, command, ETB and a CRC16, and executeCommand sends it
 * and waits for an ACK byte, retrying on other replies. receiveCommand then reads the pinpad's
 * framed reply, checks its CRC, NAKs bad frames and returns ACK followed by the payload, which the
 * operation parses as a 3-digit status, a 3-digit length and data. Long operations poll in a loop,
 * showing notification text and checking the cancel flag shared through CDTEFMobile between reads.
 */
package com.belrelia.dtefmobile.smartpos;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CFuncoesComuns;
import com.belrelia.dtefmobile.util.StringUtils;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Subclasses supply the raw transport; the code here treats a positive receiveMessage result as a
 * byte count and compares sendMessage results against the SERIAL_* codes below.
 */
public abstract class BCProtocol implements PinpadProtocol {

    private static final Logger LOGGER = Log.getLogger(BCProtocol.class);
    private final CDTEFMobile oDTEFMobile;

    /**
     * Holds a second frame that arrived in the same USB read as the previous one; a non-zero first
     * byte means a frame is pending and receiveCommandUSB consumes it before reading the transport
     * again.
     */
    private byte[] response_aux = new byte[1028];
    /**
     * These codes are compared both with transport return values and with the first byte of
     * received data; because Java bytes are signed, a received 0xFF, 0xFE or 0xFD byte equals
     * SERIAL_NOT_OPEN, SERIAL_ERROR or SERIAL_NO_DATA respectively.
     */
    protected int SERIAL_OK = 0;
    protected int SERIAL_NOT_OPEN = -1;
    protected int SERIAL_ERROR = -2;
    protected int SERIAL_NO_DATA = -3;
    /**
     * Passed to Thread.sleep, so this is a 500 ms pause after each notification message is shown.
     */
    protected int TIMEOUT_NOTIFY = 500;
    /**
     * Read limit for the single-byte ACK and EOT replies.
     */
    protected int TIMEOUT_DEFAULT = 2000;
    /**
     * Per-read limit inside the polling loops, so the cancel flag is checked each time a read
     * comes back empty.
     */
    protected int TIMEOUT_BLOCKING = 2000;
    /**
     * Default read limit used by the no-argument receiveCommand.
     */
    protected int TIMEOUT_NO_BLOCKING = 10000;

    /**
     * Must fill the start of buffer and return the number of bytes read, or a value of 0 or less
     * when nothing arrived; the USB path additionally maps a SERIAL_ERROR return to PP_COMMERR.
     */
    abstract protected int receiveMessage(byte[] buffer, int timeout);

    /**
     * Must return SERIAL_OK on success; SERIAL_NOT_OPEN and SERIAL_ERROR end executeCommand's
     * retries, any other value lets it retry.
     */
    abstract protected int sendMessage(byte[] buffer);

    /**
     * Logs bytes 1 up to lenght (exclusive), skipping the leading control byte, decoded with the
     * platform default charset.
     */
    private void logDebugPP(String tag, byte[] data, int lenght) {
        final String sData = new String(Arrays.copyOfRange(data, 1, lenght));
        LOGGER.info(String.format("%s [%s]", tag, sData));
    }

    /**
     * Writes the same line to the logger and to standard output.
     */
    private void logDebugPP(String tag, String data){
        LOGGER.info(String.format("%s [%s]", tag, data));
        System.out.println(String.format("%s [%s]", tag, data));
    }

    /**
     * Recomputes the CRC over responseData and compares its high byte with responseCRC[0] and its
     * low byte with responseCRC[1], the order createCommand writes them in.
     */
    protected boolean isValidCRC16(byte[] responseCRC, byte[] responseData) {
        final int crc16 = makeCRC16(responseData);
        return ((byte) (crc16 >> 8) == responseCRC[0] && (byte) (crc16 & 0xff) == responseCRC[1]);
    }

    /**
     * Copies as many bytes as fit; a reply longer than dest is cut off and a shorter one leaves
     * the rest of dest unchanged.
     */
    private static void copyResponse(byte[] data, byte[] dest) {
        System.arraycopy(data, 0, dest, 0, Math.min(data.length, dest.length));
    }

    /**
     * Builds a parameter as the first two characters of hexToAscii(paramName), the first two of
     * hexToAscii applied to paramLen as a 4-digit zero-padded hex string (10 gives "000a"), and
     * the first paramLen characters of paramValue, which must be at least that long or substring
     * throws.
     */
    private StringBuilder FormatParameterSPE(String paramName, String paramValue, int paramLen) {
        final String sParName = StringUtils.hexToAscii(paramName);
        final String sParLen = StringUtils.leftPad(Integer.toHexString(paramLen), 4, '0');
        return new StringBuilder()
                .append(sParName.substring(0, 2))
                .append(StringUtils.hexToAscii(sParLen).substring(0, 2))
                .append(paramValue.substring(0, paramLen));
    }

    /**
     * Same layout as the StringBuilder overload, but encodes the text with the platform charset
     * and copies its first paramLen + 4 bytes into par, returning that count; par must have room
     * for it.
     */
    private int FormatParameterSPE(String paramName, String paramValue, int paramLen, byte[] par) {
        final String sParName = StringUtils.hexToAscii(paramName);
        final String sParLen = StringUtils.hexToAscii(StringUtils.leftPad(Integer.toHexString(paramLen), 4, '0'));
        final byte[] paramBytes = (sParName.substring(0, 2) + sParLen.substring(0, 2) + paramValue.substring(0, paramLen)).getBytes();
        final int iTotal = paramLen + 4;
        System.arraycopy(paramBytes, 0, par, 0, iTotal);

        return iTotal;
    }

    public BCProtocol(CDTEFMobile oDTEFMobile) {
        this.oDTEFMobile = oDTEFMobile;
    }

    public CDTEFMobile getDTEFMobile() {
        return oDTEFMobile;
    }

    /**
     * Blocking variant that always uses TIMEOUT_BLOCKING.
     */
    private int receiveMessage(byte[] buffer) {
        return receiveMessage(buffer, TIMEOUT_BLOCKING);
    }

    /**
     * Sends a bare ACK byte, with no SYN, ETB or CRC around it.
     */
    protected void sendACK() {
        // ACK
        final byte[] cmd = new byte[]{ACK};
        sendMessage(cmd);
    }

    /**
     * USB pinpads get a retrying read; other models get a single read.
     */
    protected int receiveACK() {
        if (SmartUtil.isModelWithUsbPinpad()) {
            return receiveACKUSB();
        }
        return receiveACKLegacy();
    }

    /**
     * Makes up to three reads of one byte and returns the first byte received, or SERIAL_NO_DATA
     * once three reads have come back empty.
     */
    protected int receiveACKUSB() {
        int nResp = SERIAL_NO_DATA;
        byte[] byt = new byte[1];
        int i = 0;

        do {
            final int ret = receiveMessage(byt, TIMEOUT_DEFAULT);
            if (ret > 0) {
                // The byte is sign-extended, so ACK, NAK or any other value is returned as is; a
                // received 0xFD reads as SERIAL_NO_DATA and keeps the loop going.
                nResp = byt[0];
            } else {
                i++;
            }
            // Pauses between empty reads so the three attempts span more than three read timeouts.
            if (nResp == SERIAL_NO_DATA) {
                logDebugPP("[BCProtocol-receiveACK]", "receiveACK: SERIAL_NO_DATA");
                oDTEFMobile.Sleep(250);
            }
        } while ((nResp == SERIAL_NO_DATA) && (i < 3));
        // i only reaches 3 when every read failed, so this logs the exhausted case.
        if ((nResp == SERIAL_NO_DATA) && (i > 2)) {
            logDebugPP("[BCProtocol-receiveACK]", "receiveACK: SERIAL_NO_DATA(2)");
        }

        LOGGER.info("receiveACK: ret = " + nResp + ", count = " + i);
        return nResp;
    }

    /**
     * One read with TIMEOUT_DEFAULT; no retry.
     */
    protected int receiveACKLegacy() {
        int nResp = SERIAL_NO_DATA;
        byte[] byt = new byte[1];
        final int ret = receiveMessage(byt, TIMEOUT_DEFAULT);
        if (ret > 0) {
            nResp = byt[0];
        }
        return nResp;
    }

    /**
     * Used by the receive paths to ask the pinpad to resend a frame that failed the SYN or CRC
     * checks.
     */
    protected void sendNAK() {
        // NAK
        final byte[] cmd = new byte[]{NAK};
        sendMessage(cmd);
    }

    /**
     * Sends the framed command and returns ACK once the pinpad acknowledges it. NAK or another
     * unexpected byte causes a resend, up to tentativasToken sends in total (at least one, because
     * of the do-while). A closed port, a send error, or an ACK read that times out or errors ends
     * at once with PP_COMMERR. If retries run out, the last byte read is returned, for example NAK
     * after four refused sends with tentativasToken 4, and callers treat anything but ACK as
     * failure.
     */
    protected int executeCommand(String cmd, int tentativasToken) {
        int tentativas = 0;
        int iRetorno;

        // The frame is built once and the same bytes are resent on each attempt.
        final byte[] cmdFinal = createCommand(cmd);
        do {
            iRetorno = sendMessage(cmdFinal);
            LOGGER.info("executeCommand: sendMessage = " + iRetorno);
            if (iRetorno == SERIAL_NOT_OPEN) {
                iRetorno = PP_COMMERR;
                break;
            } else if (iRetorno == SERIAL_OK) {
                iRetorno = receiveACK();
                if (iRetorno == ACK) {
                    break;
                }
                // A timeout or read error is not retried here, unlike a NAK.
                if ((iRetorno == SERIAL_NO_DATA) || (iRetorno == SERIAL_ERROR)) {
                    iRetorno = PP_COMMERR;
                    break;
                }
            } else if (iRetorno == SERIAL_ERROR) {
                iRetorno = PP_COMMERR;
                break;
            }
            // Reached after a NAK or other unexpected ACK byte, or a send result that is none of
            // the three SERIAL codes.
            tentativas++;
        } while (tentativas < tentativasToken);
        LOGGER.info("executeCommand: result = " + iRetorno);
        return iRetorno;
    }

    /**
     * Uses the long TIMEOUT_NO_BLOCKING limit, for single-reply commands.
     */
    protected byte[] receiveCommand() {
        return receiveCommand(TIMEOUT_NO_BLOCKING);
    }

    /**
     * Picks the USB or legacy framing reader; both return ACK followed by the payload on success,
     * or a one-byte error code.
     */
    protected byte[] receiveCommand(int timeout) {
        if (SmartUtil.isModelWithUsbPinpad()) {
            return receiveCommandUSB(timeout);
        }
        return receiveCommandLegacy(timeout);
    }

    /**
     * Reads one frame per transport read into a 1028-byte buffer, with up to three attempts. On a
     * valid frame it returns ACK followed by the bytes after SYN up to and including ETB. On
     * failure it returns PP_NOTOPEN, PP_COMMERR, PP_CANCEL for EOT, (byte) SERIAL_NO_DATA, or one
     * of the values 13, 20 or 41 alone.
     */
    private byte[] receiveCommandLegacy(int timeout) {
        int iLen = 0;
        int count = 0;
        byte[] response = new byte[1028];
        ByteArrayOutputStream bufferCommand = new ByteArrayOutputStream();

        do {
            // A fresh buffer each pass so bytes from an earlier, longer read cannot leak into this
            // one.
            response = new byte[1028];
            iLen = receiveMessage(response, timeout);
            if (iLen > 0) {
                byte b = response[0];
                // Trimmed to the bytes actually read, so length-based checks below see only this
                // frame.
                response = Arrays.copyOf(response, iLen);
                if (b == SERIAL_NOT_OPEN) {
                    return new byte[]{PP_NOTOPEN};
                }
                if (b == SERIAL_ERROR) {
                    return new byte[]{PP_COMMERR};
                }
                if (b == SERIAL_NO_DATA) {
                    return new byte[]{(byte) SERIAL_NO_DATA};
                }
                if (b == EOT) {
                    return new byte[]{PP_CANCEL};
                }
                // a mensagem deve iniciar com SYN
                if (b != SYN) {
                    // The third bad start byte sends no NAK and does not continue, so the frame is
                    // parsed anyway and will normally fail the ETB or CRC check below.
                    count++;
                    bufferCommand = new ByteArrayOutputStream();
                    if (count < 3) {
                        sendNAK();
                        continue;
                    }
                }
                // Index 0 held SYN, so payload scanning starts at 1 and runs until ETB or the end
                // of the data.
                int i = 1;
                // le os dados ate o ETB
                while (b != ETB && i < response.length) {
                    b = response[i];
                    // Any of these three values inside the payload ends the call and is returned
                    // alone, in place of a frame.
                    if (b == 13 || b == 20 || b == 41) {
                        return new byte[]{b};
                    }
                    // Only positive bytes are kept, so 0x00 and bytes 0x80 and above are dropped;
                    // ETB itself is kept because the loop tests it after writing, which makes the
                    // CRC input command plus ETB, matching createCommand.
                    if (b > 0) {
                        bufferCommand.write(b);
                    }
                    i++;
                }
                // In this reader the CRC is taken from the last two bytes of the read, not from
                // the two bytes right after ETB.
                if (b == ETB && response.length >= i + 2 && isValidCRC16(new byte[]{response[response.length - 2],
                        response[response.length - 1]}, bufferCommand.toByteArray())) {
                    // Example: a frame SYN "OPN000" ETB crcH crcL with a matching CRC returns
                    // {ACK, 'O','P','N','0','0','0', ETB}, which recuperaResp reduces to "000".
                    ByteArrayOutputStream bufferResp = new ByteArrayOutputStream();
                    bufferResp.write(ACK);
                    // ByteArrayOutputStream writes to memory; the catch only satisfies the
                    // IOException declared by OutputStream.write(byte[]).
                    try {
                        bufferResp.write(bufferCommand.toByteArray());
                        return bufferResp.toByteArray();
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                    count++;
                } else {
                    // Missing ETB, too few bytes or a CRC mismatch counts as a failed attempt; the
                    // collected payload is discarded and a NAK requests a resend unless this was
                    // the third attempt.
                    count++;
                    bufferCommand = new ByteArrayOutputStream();
                    if (count < 3) {
                        sendNAK();
                    }
                }
            } else {
                // A read with no bytes ends at once, without retrying, so callers see a timeout.
                return new byte[]{(byte) SERIAL_NO_DATA};
            }
        } while (count < 3);
        // Reached after three failed attempts.
        return new byte[]{(byte) SERIAL_NO_DATA};
    }

    /**
     * Same framing as the legacy reader, with a 2048-byte buffer, the CRC taken from the two bytes
     * right after ETB, and support for a second frame arriving in the same read, which is stored
     * in response_aux for the next call.
     */
    private byte[] receiveCommandUSB(int timeout) {
        int iLen = 0;
        int count = 0;
        byte[] response = new byte[2048];
        ByteArrayOutputStream bufferCommand = new ByteArrayOutputStream();

        do {
            response = new byte[2048];
            // usa primeiro a mensagem pendente da leitura anterior, se houver
            if (response_aux[0] != 0) {
                // The pending frame is copied in whole; response_aux was cut to exactly the
                // leftover bytes, so iLen is its real length.
                iLen = response_aux.length;
                System.arraycopy(response_aux, 0, response, 0, iLen);
                // Cleared so the following call reads from the transport again.
                Arrays.fill(response_aux, (byte) 0);
            } else {
                iLen = receiveMessage(response, timeout);
            }
            if (iLen > 0) {
                byte b = response[0];
                LOGGER.info("receiveCommand: ret = " + b + ", len = " + iLen);
                response = Arrays.copyOf(response, iLen);
                if (b == SERIAL_NOT_OPEN) {
                    return new byte[]{PP_NOTOPEN};
                }
                if (b == SERIAL_ERROR) {
                    return new byte[]{PP_COMMERR};
                }
                if (b == SERIAL_NO_DATA) {
                    return new byte[]{(byte) SERIAL_NO_DATA};
                }
                if (b == EOT) {
                    return new byte[]{PP_CANCEL};
                }
                if (b != SYN) {
                    count++;
                    bufferCommand = new ByteArrayOutputStream();
                    if (count < 3) {
                        sendNAK();
                        continue;
                    }
                }
                int i = 1;
                while (b != ETB && i < response.length) {
                    b = response[i];
                    if (b == 13 || b == 20 || b == 41) {
                        return new byte[]{b};
                    }
                    if (b > 0) {
                        bufferCommand.write(b);
                    }
                    i++;
                }
                logDebugPP("[BCProtocol-receiveCommand]", "i = " + i);
                logDebugPP("[BCProtocol-receiveCommand]", "len(response) =" + response.length);

                // Requires the two CRC bytes to follow ETB directly; response.length >= i + 2
                // guards response[i + 1] only when the scan stopped early.
                if (b == ETB && response.length >= i + 2 && isValidCRC16(new byte[]{response[i], response[i + 1]}, bufferCommand.toByteArray())) {
                    // i now points at the first byte after the CRC, where a second frame may
                    // start.
                    i += 2;

                    // guarda a proxima mensagem recebida no mesmo bloco
                    if (iLen > i) {
                        // Only a leftover starting with SYN is kept; example: a 20-byte read with
                        // the first frame ending at index 11 keeps bytes 12 to 19 in response_aux.
                        if (response[i] == SYN) {
                            response_aux = Arrays.copyOfRange(response, i, response.length);
                            logDebugPP("[BCProtocol-receiveCommand]", "response_aux.length = " + response_aux.length);
                        } else {
                            logDebugPP("[BCProtocol-receiveCommand]", "CRCOK(3)");
                            // Leftover bytes that are not a frame are discarded by zeroing the
                            // pending buffer.
                            Arrays.fill(response_aux, (byte) 0);
                        }
                    } else {
                        logDebugPP("[BCProtocol-receiveCommand]", "CRCOK(4)");
                        Arrays.fill(response_aux, (byte) 0);
                    }
                    logDebugPP("[BCProtocol-receiveCommand]", "CRCOK(0)");
                    ByteArrayOutputStream bufferResp = new ByteArrayOutputStream();
                    bufferResp.write(ACK);
                    try {
                        bufferResp.write(bufferCommand.toByteArray());
                        return bufferResp.toByteArray();
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                    count++;
                } else {
                    count++;
                    bufferCommand = new ByteArrayOutputStream();
                    if (count < 3) {
                        sendNAK();
                    }
                }
            } else {
                // Unlike the legacy reader, a transport error is reported as PP_COMMERR instead of
                // a timeout.
                if (iLen == SERIAL_ERROR) {
                    return new byte[]{PP_COMMERR};
                }
                return new byte[]{(byte) SERIAL_NO_DATA};
            }
        } while (count < 3);
        return new byte[]{(byte) SERIAL_NO_DATA};
    }

    /**
     * Frames a command as SYN, the command text, ETB, then the CRC16 high and low bytes, with the
     * CRC covering the text plus ETB but not SYN; "OPN" becomes 7 bytes.
     */
    private byte[] createCommand(String cmd) {
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        try {
            // SYN + comando + ETB + CRC16
            cmd = cmd + "\u0017";
            // Encoded with the platform default charset.
            final byte[] cmdByte = cmd.getBytes();
            final int crc = makeCRC16(cmdByte);
            command.write(SYN);
            command.write(cmdByte);
            command.write((byte) (crc >> 8));
            command.write((byte) (crc & 0xff));
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return command.toByteArray();
    }

    /**
     * Drops the leading ACK and three-letter command name (4 bytes) and the trailing ETB; a reply
     * shorter than 5 bytes makes copyOfRange throw.
     */
    private byte[] recuperaResp(byte[] value) {
        return Arrays.copyOfRange(value, 4, value.length - 1);
    }

    /**
     * Maps a raw reply byte or transport code to a PP_* result: SERIAL_NO_DATA becomes
     * PP_COMMTOUT, ACK becomes 0, PP_INVPARM, PP_CANCEL, PP_NOTOPEN and PP_COMMERR pass through,
     * and NAK and every other value become PP_RSPERR.
     */
    protected int trataRetorno(int value) {
        LOGGER.info("trataRetorno: param = " + value);
        if (value == SERIAL_NO_DATA) {
            value = PP_COMMTOUT;
        } else if (value == ACK) {
            value = 0;
        } else if (value == NAK) {
            value = PP_RSPERR;
        } else if (!(value == PP_INVPARM || value == PP_CANCEL || value == PP_NOTOPEN || value == PP_COMMERR)) {
            value = PP_RSPERR;
        }
        LOGGER.info("trataRetorno: result = " + value);
        return value;
    }

    /**
     * Bitwise CRC-16 with polynomial 0x1021 and initial value 0, most significant bit first with
     * no final XOR. An empty array gives 0, and the single byte 0x01 gives 0x1021: seven shifts of
     * 0 leave crc at 0, then the eighth step sees the byte's bit at 0x8000 and XORs in the
     * polynomial.
     */
    protected int makeCRC16(final byte[] pBuf) {
        int crc16 = 0x0;
        int polinomio = 0x1021;
        int iBuf, iCaracter, iShift;
        int bLinha = pBuf.length;

        iCaracter = 0;
        while (bLinha > 0) {
            // Each byte is moved into the top 8 bits of a 16-bit word so its bits line up with
            // crc's top bit as they are shifted out.
            iBuf = (pBuf[iCaracter] & 0xFF) << 8;
            iBuf &= 0xFFFF;
            iShift = 0;
            while (iShift < 8) {
                // The polynomial is applied when the top bits of crc and the data word differ.
                if (((crc16 ^ iBuf) & 0x8000) != 0) {
                    crc16 = crc16 << 1;
                    // Masking keeps crc within 16 bits after each shift, since Java ints are 32
                    // bits.
                    crc16 &= 0xFFFF;
                    crc16 ^= polinomio;
                } else {
                    crc16 = crc16 << 1;
                    crc16 &= 0xFFFF;
                }
                iBuf = iBuf << 1;
                iBuf &= 0xFFFF;
                iShift++;
            }
            bLinha--;
            iCaracter++;
        }
        return crc16;
    }

    /* Inicio Definicao do Protocolo */
    @Override
    public void cancel() {
        // Only sets the shared flag; a running polling loop notices it the next time a read
        // returns SERIAL_NO_DATA, then sends CAN through abort.
        oDTEFMobile.setaOperacaoCancelada(true);
    }

    @Override
    public int open(String path) {
        // The path argument is not used; the port is whatever the subclass transport reaches.
        return open();
    }

    @Override
    public int open() {
        int iRetorno = 0;

        // A single send attempt; any reply other than ACK maps to PP_NOTOPEN.
        int sendRet = executeCommand("OPN", 1);
        if (sendRet == ACK) {
            final byte[] resp = receiveCommand();
            final byte codeResp = resp[0];
            // Success is judged only by the reply frame being valid; the status digits inside it
            // are not parsed. A failed reply is mapped and the pinpad is sent CAN.
            if (codeResp != ACK) {
                iRetorno = trataRetorno(codeResp);
                abort();
            }
        } else {
            iRetorno = PP_NOTOPEN;
        }

        return iRetorno;
    }

    @Override
    public int close(String name) {
        // Prefixes the fixed length "032" and pads the text to 32 characters, so close("OK") sends
        // "CLO032OK" followed by 30 spaces.
        name = "032" + StringUtils.rightPad(name, 32, ' ');
        int iRetorno = executeCommand("CLO" + name, 4);
        if (iRetorno == ACK) {
            final byte[] resp = receiveCommand();
            byte respCode = resp[0];
            if (respCode == ACK) {
                final byte[] respData = recuperaResp(resp);
                // The reply's first three characters are the pinpad's status code, for example
                // "000" gives 0.
                iRetorno = Integer.parseInt(new String(respData).substring(0, 3));
            } else {
                iRetorno = trataRetorno(respCode);
            }
        } else {
            // Any failure to get the command acknowledged, including NAK after four tries, is
            // reported as PP_COMMERR.
            iRetorno = PP_COMMERR;
        }
        return iRetorno;
    }

    @Override
    public int abort() {
        return abortEx(true);
    }

    @Override
    public int abortEx(boolean waitResp) {
        int iRetorno = SERIAL_OK;
        int i = 0;
        do {
            // CAN
            iRetorno = sendMessage(new byte[]{CAN});
            if (iRetorno == SERIAL_OK) {
                // Without waitResp the call returns after the first successful CAN, since
                // SERIAL_OK is 0 as initialised.
                if (!waitResp) {
                    if (iRetorno == 0) {
                        break;
                    }
                    continue;
                }
                final byte[] byt = new byte[1];
                final int ret = receiveMessage(byt, TIMEOUT_DEFAULT);
                // If the read returns nothing, iRetorno keeps SERIAL_OK (0), so the loop condition
                // ends the loop and 0 is returned after one CAN.
                if (ret > 0)
                    iRetorno = byt[0];
                if (iRetorno == EOT) {
                    iRetorno = 0;
                    break;
                }
                // Counts only replies that were not EOT; three such replies return the last byte
                // read.
                i++;
            } else {
                break;
            }
        } while ((iRetorno != 0) && (i < 3));
        return iRetorno;
    }

    @Override
    public int display(String message) {
        // USB pinpads show the text on their own display; other models show it through
        // CDTEFMobile.mensagem and always return 0.
        if (SmartUtil.isModelWithUsbPinpad()) {
            return displayPinpad(message);
        }
        // Texts of 17 to 32 characters go through CFuncoesComuns.quebrar16 first; shorter or
        // longer ones are shown unchanged.
        if (message.length() > 16 && message.length() <= 32) {
            this.oDTEFMobile.mensagem(CFuncoesComuns.quebrar16(message));
        } else {
            this.oDTEFMobile.mensagem(message);
        }
        LOGGER.debug("display: 0, input=[" + message + "]");

        return 0;
    }

    @Override
    public int displayEx(String message) {
        // Same split as display, without the length-based handling on the non-USB path.
        if (SmartUtil.isModelWithUsbPinpad()) {
            return displayPinpadEx(message);
        }
        this.oDTEFMobile.mensagem(message);
        LOGGER.debug("displayEx: 0, input=[" + message + "]");
        return 0;
    }

    @Override
    public int getPin(String param, byte[] pResp, byte[] nResp) {
        boolean operacaoCancelada = true;
        byte[] response = null;
        byte cmdResp;
        int sendRet = 0;
        int respFunc = SERIAL_NO_DATA;

        // Builds a 3-digit length prefix, so a 12-character param gives "012" + param.
        String cmdData = "" + param.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + param;

        sendRet = executeCommand("GPN" + cmdData, 4);
        if (sendRet == ACK) {
            // Repeats reads while the result is PP_PROCESSING, PP_NOTIFY or the value 41, so only
            // a final status, a mapped error or a cancel leaves the loop.
            do {
                // The short TIMEOUT_BLOCKING read lets the loop check for cancellation regularly
                // during long pinpad operations.
                response = receiveCommand(TIMEOUT_BLOCKING);
                cmdResp = response[0];
                if (cmdResp == ACK) {
                    // Bytes 1 to 3 of the reply are its command name; "NTM" marks a notification
                    // that is not the final answer.
                    String sRespNtm = new String(Arrays.copyOfRange(response, 1, 4));
                    byte[] respData = recuperaResp(response);
                    String sResp = new String(respData);
                    if (sRespNtm.equalsIgnoreCase("NTM")) {
                        // The two substring(3) calls skip two 3-character fields and show the
                        // rest; for "000005HELLO" the text shown is "HELLO".
                        sResp = sResp.substring(3);
                        oDTEFMobile.mensagem(sResp.substring(3));
                        try {
                            // Gives the user time to see the message before the next read.
                            Thread.sleep(TIMEOUT_NOTIFY);
                        } catch (InterruptedException e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                        respFunc = PP_NOTIFY;
                    } else {
                        // The first three characters are the status; a non-numeric prefix makes
                        // parseInt throw.
                        respFunc = Integer.parseInt(sResp.substring(0, 3));
                        if ((respFunc == 0) && (sResp.length() > 3)) {
                            // Skips the 3-digit status and 3-digit length, so "000004ABCD" copies
                            // "ABCD".
                            sResp = sResp.substring(6);
                            byte[] bytes = sResp.getBytes();
                            copyResponse(bytes, pResp);
                        }
                    }
                } else if (cmdResp == SERIAL_NO_DATA) {
                    // An empty read doubles as the point where cancellation is checked; the flag
                    // is set again with true before CAN is sent.
                    if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) {
                        oDTEFMobile.setaOperacaoCancelada(operacaoCancelada);
                        respFunc = PP_CANCEL;
                        abort();
                        break;
                    }
                    // Not cancelled, so the loop keeps waiting for the pinpad.
                    respFunc = PP_PROCESSING;
                } else {
                    respFunc = trataRetorno(cmdResp);
                }
            } while ((respFunc == PP_PROCESSING) || (respFunc == 41) || (respFunc == PP_NOTIFY));
        } else {
            // The command was not acknowledged; NAK becomes PP_RSPERR and PP_COMMERR passes
            // through.
            respFunc = trataRetorno(sendRet);
        }
        return respFunc;
    }

    @Override
    public int encryptBuffer(String param, byte[] result) {
        String sResp = "";
        String sCodeResp = "";

        String cmdData = "" + param.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + param;

        int respFunc = executeCommand("ENB" + cmdData, 4);
        if (respFunc == ACK) {
            final byte[] response = receiveCommand();
            final byte cmdResp = response[0];
            if (cmdResp == ACK) {
                final byte[] respData = recuperaResp(response);
                final String genResp = new String(respData);
                // Reply layout is a 3-digit status, a 3-digit data length, then the data;
                // "000003XYZ" gives status 0 and copies "XYZ".
                sCodeResp = genResp.substring(0, 3);
                respFunc = Integer.parseInt(sCodeResp);
                if (respFunc == 0) {
                    if (genResp.length() > 3) {
                        sCodeResp = genResp.substring(3, 6);
                        // A declared length of 0 leaves result untouched while still returning 0.
                        if (Integer.parseInt(sCodeResp) > 0) {
                            sResp = genResp.substring(6);
                            byte[] bytes = sResp.getBytes();
                            copyResponse(bytes, result);
                        }
                    }
                }
            } else {
                respFunc = trataRetorno(cmdResp);
            }
        }

        // When the command is not acknowledged, the value from executeCommand is returned as is,
        // such as PP_COMMERR or NAK, without trataRetorno.
        return respFunc;
    }

    @Override
    public int getDUKPT(String masterKeyID, byte[] pResp) {
        String sResp = "";
        String sCodeResp = "";

        String cmdData = "" + masterKeyID.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + masterKeyID;

        int respFunc = executeCommand("GDU" + cmdData, 4);
        if (respFunc == ACK) {
            final byte[] response = receiveCommand();
            final byte cmdResp = response[0];
            if (cmdResp == ACK) {
                final byte[] respData = recuperaResp(response);
                final String genResp = new String(respData);
                sCodeResp = genResp.substring(0, 3);
                respFunc = Integer.parseInt(sCodeResp);
                if (respFunc == 0) {
                    if (genResp.length() > 3) {
                        sCodeResp = genResp.substring(3, 6);
                        if (Integer.parseInt(sCodeResp) > 0) {
                            sResp = genResp.substring(6);
                            byte[] bytes = sResp.getBytes();
                            copyResponse(bytes, pResp);
                        }
                    }
                }
            } else {
                respFunc = trataRetorno(cmdResp);
            }
        }

        // As in encryptBuffer, an unacknowledged command returns executeCommand's value unmapped.
        return respFunc;
    }

    @Override
    public int removeCard(String text) {
        boolean operacaoCancelada = true;
        byte[] response = null;
        byte cmdResp;
        int sendRet = 0;
        int respFunc = SERIAL_NO_DATA;
        String cmdData = "" + text.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + text;
        sendRet = executeCommand("RMC" + cmdData, 4);
        if (sendRet == ACK) {
            do {
                response = receiveCommand(TIMEOUT_BLOCKING);
                cmdResp = response[0];
                if (cmdResp == ACK) {
                    String sRespNtm = new String(Arrays.copyOfRange(response, 1, 4));
                    byte[] respData = recuperaResp(response);
                    String sResp = new String(respData);
                    if (sRespNtm.equalsIgnoreCase("NTM")) {
                        sResp = sResp.substring(3);
                        oDTEFMobile.mensagem(sResp.substring(3));
                        try {
                            Thread.sleep(TIMEOUT_NOTIFY);
                        } catch (InterruptedException e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                        respFunc = PP_NOTIFY;
                    } else {
                        // Only the 3-digit status is used from the final reply.
                        respFunc = Integer.parseInt(sResp.substring(0, 3));
                    }
                } else if (cmdResp == SERIAL_NO_DATA) {
                    if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) {
                        oDTEFMobile.setaOperacaoCancelada(operacaoCancelada);
                        respFunc = PP_CANCEL;
                        abort();
                        break;
                    }
                    respFunc = PP_PROCESSING;
                } else {
                    respFunc = trataRetorno(cmdResp);
                }
            } while ((respFunc == PP_PROCESSING) || (respFunc == 41) || (respFunc == PP_NOTIFY));
        } else {
            respFunc = trataRetorno(sendRet);
        }
        return respFunc;
    }

    @Override
    public int getInfo(String param, byte[] result) {
        String sResp = "";
        String sCodeResp = "";
        byte[] bytes;
        String cmdData;

        // A param shorter than two characters is replaced by "00".
        if (param.length() < 2) {
            cmdData = "GIN00200";
        } else {
            cmdData = "GIN002" + param.substring(0, 2);
        }
        int respFunc = executeCommand(cmdData, 4);
        if (respFunc == ACK) {
            final byte[] response = receiveCommand();
            final byte cmdResp = response[0];
            if (cmdResp == ACK) {
                final byte[] respData = recuperaResp(response);
                final String genResp = new String(respData);
                sCodeResp = genResp.substring(0, 3);
                respFunc = Integer.parseInt(sCodeResp);
                if (respFunc == 0) {
                    if (genResp.length() > 3) {
                        sCodeResp = genResp.substring(3, 6);
                        if (Integer.parseInt(sCodeResp) > 0) {
                            sResp = genResp.substring(6);
                            LOGGER.debug("getInfo: " + sResp);
                            bytes = sResp.getBytes();
                            copyResponse(bytes, result);
                        }
                    }
                }
            } else {
                respFunc = trataRetorno(cmdResp);
            }
        } else {
            // Any failure to get the command acknowledged is reported as a timeout here.
            respFunc = PP_COMMTOUT;
        }
        return respFunc;
    }

    @Override
    public int getCard(String tagMask, byte[] pResp) {
        boolean operacaoCancelada = true;
        byte[] response = null;
        byte cmdResp;
        int sendRet = 0;
        int respFunc = SERIAL_NO_DATA;

        String cmdData = "" + tagMask.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + tagMask;

        sendRet = executeCommand("GCR" + cmdData, 4);

        if (sendRet == ACK) {
            do {
                // USB pinpads wait up to TIMEOUT_NO_BLOCKING per read, so cancellation is checked
                // less often there than on other models.
                if (SmartUtil.isModelWithUsbPinpad()) {
                    response = receiveCommand();
                } else {
                    response = receiveCommand(TIMEOUT_BLOCKING);
                }
                cmdResp = response[0];
                logDebugPP("[BCProtocol]","getCard: " + cmdResp);
                if (cmdResp == ACK) {
                    String sRespNtm = new String(Arrays.copyOfRange(response, 1, 4));
                    byte[] respData = recuperaResp(response);
                    String sResp = new String(respData);
                    if (sRespNtm.equalsIgnoreCase("NTM")) {
                        sResp = sResp.substring(3);
                        oDTEFMobile.mensagem(sResp.substring(3));
                        try {
                            Thread.sleep(TIMEOUT_NOTIFY);
                        } catch (InterruptedException e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                        respFunc = PP_NOTIFY;
                    } else {
                        respFunc = Integer.parseInt(sResp.substring(0, 3));
                        if ((respFunc == 0) && (sResp.length() > 3)) {
                            sResp = sResp.substring(6);
                            byte[] bytes = sResp.getBytes();
                            copyResponse(bytes, pResp);
                        }
                    }
                } else if (cmdResp == SERIAL_NO_DATA) {
                    if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) {
                        oDTEFMobile.setaOperacaoCancelada(operacaoCancelada);
                        respFunc = PP_CANCEL;
                        abort();
                        break;
                    }
                    respFunc = PP_PROCESSING;
                } else {
                    respFunc = trataRetorno(cmdResp);
                }
            } while ((respFunc == PP_PROCESSING) || (respFunc == PP_NOTIFY));
        } else {
            respFunc = trataRetorno(sendRet);
        }

        // On USB pinpads a communication error also sends CAN so the pinpad leaves the
        // card-reading state before returning.
        if (respFunc == PP_COMMERR && SmartUtil.isModelWithUsbPinpad()) {
            LOGGER.info("getCard: PP_COMMERR aborting...");
            abort();
        }
        LOGGER.info("getCard: result = " + respFunc);

        return respFunc;
    }

    @Override
    public int goOnChip(String param, String tags, String tagsOpci, byte[] pResp) {
        boolean operacaoCancelada = true;
        byte[] response = null;
        byte cmdResp;
        String cmdData;
        int sendRet = 0;
        int respFunc = SERIAL_NO_DATA;

        LOGGER.debug(String.format("sInput=%s, sTags=%s, sTagsOpt=%s", param, tags, tagsOpci));

        cmdData = "" + param.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + param;
        cmdData = cmdData + StringUtils.leftPad("" + tags.length(), 3, '0');
        cmdData = cmdData + tags;
        cmdData = cmdData + StringUtils.leftPad("" + tagsOpci.length(), 3, '0');
        cmdData = cmdData + tagsOpci;

        sendRet = executeCommand("GOC" + cmdData, 4);
        if (sendRet == ACK) {
            do {
                // Each read is limited to TIMEOUT_BLOCKING so cancellation is checked between
                // reads.
                response = receiveCommand(TIMEOUT_BLOCKING);

                cmdResp = response[0];
                if (cmdResp == ACK) {
                    String sRespNtm = new String(Arrays.copyOfRange(response, 1, 4));
                    byte[] resp = recuperaResp(response);
                    String sResp = new String(resp);
                    if (sRespNtm.equalsIgnoreCase("NTM")) {
                        sResp = sResp.substring(3);
                        oDTEFMobile.mensagem(sResp.substring(3));
                        try {
                            Thread.sleep(TIMEOUT_NOTIFY);
                        } catch (InterruptedException e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                        respFunc = PP_NOTIFY;
                    } else {
                        respFunc = Integer.parseInt(sResp.substring(0, 3));
                        if ((respFunc == 0) && (sResp.length() > 3)) {
                            sResp = sResp.substring(6);
                            byte[] bytes = sResp.getBytes();
                            copyResponse(bytes, pResp);
                        }
                    }
                } else if (cmdResp == SERIAL_NO_DATA) {

                    if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) {
                        oDTEFMobile.setaOperacaoCancelada(operacaoCancelada);
                        respFunc = PP_CANCEL;
                        abort();
                        break;
                    }
                    respFunc = PP_PROCESSING;
                } else {
                    respFunc = trataRetorno(cmdResp);
                }
            } while ((respFunc == PP_PROCESSING) || (respFunc == 41) || (respFunc == PP_NOTIFY));
        } else {
            respFunc = trataRetorno(sendRet);
        }
        return respFunc;
    }

    @Override
    public int finishChip(String param, String tags, byte[] pResp) {
        String sResp = "";
        String sCodeResp = "";

        String cmdData = "" + param.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + param;
        cmdData = cmdData + StringUtils.leftPad("" + tags.length(), 3, '0');
        cmdData = cmdData + tags;
        int respFunc = executeCommand("FNC" + cmdData, 4);
        if (respFunc == ACK) {
            final byte[] response = receiveCommand();
            final byte cmdResp = response[0];
            if (cmdResp == ACK) {
                final byte[] respData = recuperaResp(response);
                final String genResp = new String(respData);
                sCodeResp = genResp.substring(0, 3);
                respFunc = Integer.parseInt(sCodeResp);
                if (respFunc == 0) {
                    if (genResp.length() > 3) {
                        sCodeResp = genResp.substring(3, 6);
                        if (Integer.parseInt(sCodeResp) > 0) {
                            sResp = genResp.substring(6);
                            byte[] bytes = sResp.getBytes();
                            copyResponse(bytes, pResp);
                        }
                    }
                }
            } else {
                respFunc = trataRetorno(cmdResp);
            }
        } else {
            // An unacknowledged command is reported as PP_COMMTOUT.
            respFunc = PP_COMMTOUT;
        }

        return respFunc;
    }

    @Override
    public int tableLoadInit(String payload) {
        String sResp = "";

        String cmdData = "" + payload.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + payload;

        int respFunc = executeCommand("TLI" + cmdData, 4);

        if (respFunc == ACK) {
            final byte[] response = receiveCommand();
            final byte cmdResp = response[0];
            if (cmdResp == ACK) {
                final byte[] resp = recuperaResp(response);
                sResp = new String(resp);
                respFunc = Integer.parseInt(sResp.substring(0, 3));
            } else {
                respFunc = trataRetorno(cmdResp);
            }
        } else {
            // An unacknowledged command is reported as PP_COMMERR.
            respFunc = PP_COMMERR;
        }

        return respFunc;
    }

    @Override
    public int tableLoadRec(String payload) {
        String sResp = "";

        String cmdData = "" + payload.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + payload;

        int respFunc = executeCommand("TLR" + cmdData, 4);
        if (respFunc == ACK) {
            final byte[] response = receiveCommand();
            final byte cmdResp = response[0];
            if (cmdResp == ACK) {
                final byte[] resp = recuperaResp(response);
                sResp = new String(resp);
                respFunc = Integer.parseInt(sResp.substring(0, 3));
            } else {
                respFunc = trataRetorno(cmdResp);
            }
        } else {
            respFunc = PP_COMMERR;
        }
        return respFunc;
    }

    @Override
    public int tableLoadEnd() {
        String sResp = "";

        int respFunc = executeCommand("TLE", 4);
        if (respFunc == ACK) {
            final byte[] response = receiveCommand();
            final byte cmdResp = response[0];
            if (cmdResp == ACK) {

                final byte[] respData = recuperaResp(response);
                sResp = new String(respData);
                respFunc = Integer.parseInt(sResp.substring(0, 3));
            } else {
                respFunc = trataRetorno(cmdResp);
            }
        } else {
            respFunc = PP_COMMERR;
        }

        return respFunc;
    }

    @Override
    public int getTimeStamp(String name, byte[] pResp) {
        String sResp = "";
        String sCodeResp = "";

        String cmdData = "" + name.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + name;

        int respFunc = executeCommand("GTS" + cmdData, 4);
        if (respFunc == ACK) {
            final byte[] response = receiveCommand();
            final byte cmdResp = response[0];
            if (cmdResp == ACK) {
                byte[] respData = recuperaResp(response);
                final String genResp = new String(respData);
                sCodeResp = genResp.substring(0, 3);
                respFunc = Integer.parseInt(sCodeResp);
                if (respFunc == 0) {
                    if (genResp.length() > 3) {
                        sCodeResp = genResp.substring(3, 6);
                        if (Integer.parseInt(sCodeResp) > 0) {
                            try {
                                sResp = genResp.substring(6);
                                LOGGER.debug("getTimeStamp: " + sResp);
                                // Fewer than 10 data bytes, or a pResp shorter than 10, makes
                                // arraycopy throw; the exception is logged and the status 0 is
                                // still returned.
                                System.arraycopy(sResp.getBytes(), 0, pResp, 0, 10);
                            } catch (Exception e) {
                                LOGGER.error(e.getMessage(), e);
                            }
                        }
                    }
                }
            } else {
                respFunc = trataRetorno(cmdResp);
            }
        } else {
            respFunc = PP_COMMERR;
        }

        return respFunc;
    }

    @Override
    public int genericCmd(String CmdHex, byte[] pResp) {
        boolean operacaoCancelada = true;
        byte[] response = null;
        byte cmdResp;
        int sendRet = 0;
        int respFunc = SERIAL_NO_DATA;
        String cmdData = "" + CmdHex.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + CmdHex;

        sendRet = executeCommand("GEN" + cmdData, 4);
        if (sendRet == ACK) {
            do {

                response = receiveCommand(TIMEOUT_BLOCKING);
                cmdResp = response[0];
                if (cmdResp == ACK) {
                    String sRespNtm = new String(Arrays.copyOfRange(response, 1, 4));
                    byte[] respData = recuperaResp(response);
                    String sResp = new String(respData);
                    if (sRespNtm.equalsIgnoreCase("NTM")) {
                        sResp = sResp.substring(3);
                        this.oDTEFMobile.mensagem(sResp.substring(3));
                        try {
                            Thread.sleep(TIMEOUT_NOTIFY);
                        } catch (InterruptedException e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                        respFunc = PP_NOTIFY;
                    } else {
                        respFunc = Integer.parseInt(sResp.substring(0, 3));
                        if ((respFunc == 0) && (sResp.length() > 3)) {
                            sResp = sResp.substring(6);
                            byte[] bytes = sResp.getBytes();
                            copyResponse(bytes, pResp);
                        }
                    }
                } else if (cmdResp == SERIAL_NO_DATA) {
                    if (this.oDTEFMobile.operacaoCancelada() == this.oDTEFMobile.OPERACAO_CANCELADA) {
                        this.oDTEFMobile.setaOperacaoCancelada(operacaoCancelada);
                        respFunc = PP_CANCEL;
                        abort();
                        break;
                    }
                    respFunc = PP_PROCESSING;
                } else {
                    respFunc = trataRetorno(cmdResp);
                }
            } while ((respFunc == PP_PROCESSING) || (respFunc == 41) || (respFunc == PP_NOTIFY));
        } else {
            respFunc = trataRetorno(sendRet);
        }

        return respFunc;
    }

    @Override
    public int chipDirect(String param, byte[] pResp) {
        boolean operacaoCancelada = true;
        byte[] response = null;
        byte cmdResp = 0x00;
        int sendRet = 0x00;
        int respFunc = SERIAL_NO_DATA;

        String cmdData = "" + param.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + param;

        sendRet = executeCommand("CHP" + cmdData, 4);
        if (sendRet == ACK) {
            do {
                response = receiveCommand(TIMEOUT_BLOCKING);
                cmdResp = response[0];

                if (cmdResp == ACK) {
                    String sRespNtm = new String(Arrays.copyOfRange(response, 1, 4));
                    byte[] respData = recuperaResp(response);
                    String sResp = new String(respData);
                    if (sRespNtm.equalsIgnoreCase("NTM")) {
                        sResp = sResp.substring(3);
                        this.oDTEFMobile.mensagem(sResp.substring(3));
                        try {
                            Thread.sleep(TIMEOUT_NOTIFY);
                        } catch (InterruptedException e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                        respFunc = PP_NOTIFY;
                    } else {
                        respFunc = Integer.parseInt(sResp.substring(0, 3));
                        if ((respFunc == 0) && (sResp.length() > 3)) {
                            sResp = sResp.substring(6);
                            byte[] bytes = sResp.getBytes();
                            copyResponse(bytes, pResp);
                        }
                    }
                } else if (cmdResp == SERIAL_NO_DATA) {
                    if (this.oDTEFMobile.operacaoCancelada() == this.oDTEFMobile.OPERACAO_CANCELADA) {
                        this.oDTEFMobile.setaOperacaoCancelada(operacaoCancelada);
                        respFunc = PP_CANCEL;
                        abort();
                        break;
                    }
                    respFunc = PP_PROCESSING;
                } else {
                    respFunc = trataRetorno(cmdResp);
                }
            } while ((respFunc == PP_PROCESSING) || (respFunc == 41) || (respFunc == PP_NOTIFY));
        } else {
            respFunc = trataRetorno(sendRet);
        }

        return respFunc;
    }

    @Override
    public int changeParameter(String param) {
        String sCodeResp = "";

        String cmdData = "" + param.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + param;

        int respFunc = executeCommand("CNG" + cmdData, 4);
        if (respFunc == ACK) {
            final byte[] response = receiveCommand();
            final byte cmdResp = response[0];
            if (cmdResp == ACK) {
                final byte[] respData = recuperaResp(response);
                final String genResp = new String(respData);
                sCodeResp = genResp.substring(0, 3);
                respFunc = Integer.parseInt(sCodeResp);
            } else {
                respFunc = trataRetorno(cmdResp);
            }
        } else {
            respFunc = PP_COMMTOUT;
        }

        return respFunc;
    }

    @Override
    public int checkEvent(String input, byte[] pResp) {
        boolean operacaoCancelada = true;
        byte[] response = null;
        byte cmdResp;
        int sendRet = 0;
        int respFunc = SERIAL_NO_DATA;

        String cmdData = "" + input.length();
        cmdData = StringUtils.leftPad(cmdData, 3, '0');
        cmdData = cmdData + input;

        sendRet = executeCommand("CKE" + cmdData, 4);
        if (sendRet == ACK) {
            do {
                // USB pinpads use the long default timeout per read; other models use
                // TIMEOUT_BLOCKING.
                if (SmartUtil.isModelWithUsbPinpad()) {
                    response = receiveCommand();
                } else {
                    response = receiveCommand(TIMEOUT_BLOCKING);
                }
                cmdResp = response[0];
                logDebugPP("[BCProtocol]","getCard: " + cmdResp);
                if (cmdResp == ACK) {
                    String sRespNtm = new String(Arrays.copyOfRange(response, 1, 4));
                    byte[] respData = recuperaResp(response);
                    String sResp = new String(respData);
                    if (sRespNtm.equalsIgnoreCase("NTM")) {
                        sResp = sResp.substring(3);
                        oDTEFMobile.mensagem(sResp.substring(3));
                        try {
                            Thread.sleep(TIMEOUT_NOTIFY);
                        } catch (InterruptedException e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                        respFunc = PP_NOTIFY;
                    } else {
                        respFunc = Integer.parseInt(sResp.substring(0, 3));
                        if ((respFunc == 0) && (sResp.length() > 3)) {
                            sResp = sResp.substring(6);
                            byte[] bytes = sResp.getBytes();
                            copyResponse(bytes, pResp);
                        }
                    }
                } else if (cmdResp == SERIAL_NO_DATA) {
                    if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA) {
                        oDTEFMobile.setaOperacaoCancelada(operacaoCancelada);
                        respFunc = PP_CANCEL;
                        abort();
                        break;
                    }
                    respFunc = PP_PROCESSING;
                } else {
                    respFunc = trataRetorno(cmdResp);
                }
            } while ((respFunc == PP_PROCESSING) || (respFunc == PP_NOTIFY));
        } else {
            respFunc = trataRetorno(sendRet);
        }
        return respFunc;
    }

    @Override
    public int defineWKPAN(String masterKeyID, byte[] pResp) {
        return 0;
    }

    @Override
    public int getFullKeyMapAbecs(byte[] pResp) {
        byte[] bytes;
        String sResp = "";
        String sCodeResp = "";
        int respFunc = 0;

        String vF001 = StringUtils.hexToAscii("0001").toString();
        // toHexString(2) is "2", so after padding to two characters sLen is "02".
        String sLen = StringUtils.leftPad(Integer.toHexString(2).toString(), 2, '0');
        "91".concat("16");
        String cmdData = "GIX006" + vF001 + sLen + StringUtils.hexToAscii("91").toString();

        respFunc = executeCommand(cmdData, 4);
        if (respFunc == ACK) {
            final byte[] response = receiveCommand();
            final byte cmdResp = response[0];
            if (cmdResp == ACK) {
                final byte[] respData = recuperaResp(response);
                final String genResp = new String(respData);
                sCodeResp = genResp.substring(0, 3);
                respFunc = Integer.parseInt(sCodeResp);
                if (respFunc == 0) {
                    if (genResp.length() > 3) {
                        sCodeResp = genResp.substring(3, 6);
                        if (Integer.parseInt(sCodeResp) > 0) {
                            sResp = genResp.substring(6);
                            LOGGER.debug("getFullKeyMapAbecs: " + sResp);
                            bytes = sResp.getBytes();
                            copyResponse(bytes, pResp);
                        }
                    }
                }
            } else {
                respFunc = trataRetorno(cmdResp);
            }
        } else {
            respFunc = PP_COMMTOUT;
        }

        return respFunc;

    }

    @Override
    public int getInfoAbecs(String param, byte[] pResp) {
        String sResp = "";
        String sCodeResp = "";
        int respFunc = 0;

        String cmdData = "GIX00200";
        respFunc = executeCommand(cmdData, 4);
        if (respFunc == ACK) {
            final byte[] response = receiveCommand();
            final byte cmdResp = response[0];
            if (cmdResp == ACK) {
                final byte[] respData = recuperaResp(response);
                final String genResp = new String(respData);
                sCodeResp = genResp.substring(0, 3);
                respFunc = Integer.parseInt(sCodeResp);
                if (respFunc == 0) {
                    if (genResp.length() > 3) {
                        sCodeResp = genResp.substring(3, 6);
                        if (Integer.parseInt(sCodeResp) > 0) {
                            sResp = genResp.substring(6);
                            LOGGER.debug("getInfo: " + sResp);
                            byte[] bytes = sResp.getBytes();
                            copyResponse(bytes, pResp);
                        }
                    }
                }
            } else {
                respFunc = trataRetorno(cmdResp);
            }
        } else {
            respFunc = PP_COMMTOUT;
        }

        return respFunc;
    }

    /**
     * Shows the text on the pinpad's own display: "DSP" plus the fixed length "032" and the text
     * padded to 32 characters, then returns the reply's status.
     */
    private int displayPinpad(String input) {
        int iRetorno;
        LOGGER.info("display: input=[" + input + "]");

        String sInput = "032" + StringUtils.rightPad(input, 32, ' ');
        // Only two send attempts are made for display commands, against four for most others.
        int sendRet = executeCommand("DSP" + sInput, 2);
        if (sendRet == ACK) {
            final byte[] resp = receiveCommand();
            final byte codeResp = resp[0];
            if (codeResp == ACK) {
                final byte[] respData = recuperaResp(resp);
                iRetorno = Integer.parseInt(new String(respData).substring(0, 3));
            } else {
                iRetorno = trataRetorno(codeResp);
            }
        } else {
            iRetorno = PP_COMMERR;
        }
        LOGGER.debug("display: " + iRetorno + ", input=[" + input + "]");
        return iRetorno;
    }

    /**
     * Sends "DEX" with the message wrapped in two length prefixes, so "HELLO" becomes "005HELLO"
     * and then "DEX008005HELLO"; returns the reply's status.
     */
    private int displayPinpadEx(String message) {
        int iRetorno;
        LOGGER.info("displayEx: input=[" + message + "]");

        String param = StringUtils.leftPad("" + message.length(), 3, '0') + message;
        param = StringUtils.leftPad("" + param.length(), 3, '0') + param;
        int sendRet = executeCommand("DEX" + param, 2);
        if (sendRet == ACK) {
            final byte[] resp = receiveCommand();
            final byte codeResp = resp[0];
            if (codeResp == ACK) {
                final byte[] respData = recuperaResp(resp);
                iRetorno = Integer.parseInt(new String(respData).substring(0, 3));
            } else {
                iRetorno = trataRetorno(codeResp);
            }
        } else {
            // An unacknowledged command is reported as PP_COMMERR.
            iRetorno = PP_COMMERR;
        }
        LOGGER.debug("display: " + iRetorno + ", input=[" + message + "]");

        return iRetorno;
    }
}

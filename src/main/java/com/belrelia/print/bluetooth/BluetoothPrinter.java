/*
 * Prints LINX jobs on a paired Bluetooth printer over an RFCOMM socket and then checks the
 * printer's status. A print call turns the job bytes into commands in a shared buffer, using
 * LinxMimeParser and then EscPosMimeParser. It writes them, waits, sends a status query and maps
 * the four bytes returned to a RetCode. Success is reported through the callback, and every
 * failure is thrown as LinxPrintException for LinxPrint to report. The socket is opened for each
 * job and is closed and dropped in the finally block, which also resets the buffer index.
 */
package com.belrelia.print.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.belrelia.print.LinxPrintException;
import com.belrelia.print.PrintRequest;
import com.belrelia.print.Printer;
import com.belrelia.print.RetCode;
import com.belrelia.print.mime.escpos.EscPosMimeParser;
import com.belrelia.print.mime.linx.LinxMimeParser;
import com.belrelia.print.mime.linx.PrintInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.CallbackContext;

/**
 * Tabela de Status
 * -------------------------------------------------
 * | Bit0  | Bit1  | Bit2  | Bit3  | Bit4  |
 * |     0 |     0 |     0 |     0 |     0 |
 * -------------------------------------------------
 * |   "0" | Password Protect    | Cover Open |
 * | Undervoltage | Thermal printhead       |
 * -------------------------------------------------
 * | Bit5  | Bit6  | Bit7  |
 * |     0 |     0 |     0 |
 * -------------------------------------------------
 * |Paper End   "0"   "0" |
 */
public class BluetoothPrinter implements Printer {
    /**
     * Sent as one write after the job; the printer is expected to answer with exactly four status
     * bytes.
     */
    private static final byte[] CMD_GET_STATUSES = new byte[]{
            0x10, 0x04, 0x01,
            0x10, 0x04, 0x02,
            0x10, 0x04, 0x03,
            0x10, 0x04, 0x04,};

    private final BluetoothDevice btDevice;

    private BluetoothSocket btSocket;
    /**
     * Random per instance, so a new listing yields a new UUID for the same device.
     */
    private final UUID uuid = UUID.randomUUID();
    /**
     * Shared job buffer; pBufferIdx counts the bytes filled so far and is reset to 0 after each
     * job.
     */
    private byte[] pBuffer = new byte[128 * 1024];
    private int pBufferIdx = 0;

    public BluetoothPrinter(BluetoothDevice btDevice) {
        this.btDevice = btDevice;
    }

    /**
     * Because the method is synchronized, concurrent jobs on this instance cannot use the buffer
     * and socket at the same time.
     */
    @Override
    public final synchronized void print(PrintRequest printRequest, CallbackContext callbackContext) {
        try {

            if (printRequest.getMimeType() != MimeType.LINX) {
                throw new LinxPrintException(RetCode.MIME_TYPE_NOT_SUPPORTED);
            }

            if (btSocket == null) {
                // Creates an RFCOMM socket for the fixed service UUID; because the finally block
                // sets btSocket to null, each job gets a new socket.
                btSocket = btDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            }

            if (!btSocket.isConnected()) {
                btSocket.connect();
            }

            OutputStream os = btSocket.getOutputStream();
            InputStream is = btSocket.getInputStream();

            List<PrintInfo> cmds = LinxMimeParser.parsePrintInfo(printRequest.getData());

            // The parser writes from the current index and returns the new end, which sets how
            // many bytes are written below.
            pBufferIdx = EscPosMimeParser.parse(pBuffer, pBufferIdx, cmds);


            os.write(pBuffer, 0, pBufferIdx);
            os.flush();

            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException ignored) {
            }

            os.write(CMD_GET_STATUSES);
            os.flush();

            // Polls up to 20 times at 100 ms, about two seconds, for exactly four bytes. If more
            // than four arrive, the loop runs out and the check below fails as well.
            for (int i = 0; i < 20; i++) {
                if (is.available() == 4) {
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            }

            if (is.available() != 4) {
                throw new LinxPrintException(RetCode.ERROR);
            }
            byte[] statuses = new byte[4];

            if (is.read(statuses) != 4) {
                throw new LinxPrintException(RetCode.ERROR);
            }

            byte status0 = statuses[0];
            byte status1 = statuses[1];
            byte status2 = statuses[2];
            byte status3 = statuses[3];

            // Worked cases: {0x08, 0x04, 0, 0} gives LID_IS_OPEN and {0x08, 0x20, 0, 0} gives
            // WITHOUT_PAPER. {0x08, 0, 0, 0} or {0x01, 0, 0, 0} gives ERROR. The lid is checked
            // before the paper.
            if (status0 != 0) {
                if ((status0 & 0x08) == 0x08) {
                    if ((status1 & 0x04) == 0x04) {
                        throw new LinxPrintException(RetCode.LID_IS_OPEN);
                    } else if ((status1 & 0x20) == 0x20) {
                        throw new LinxPrintException(RetCode.WITHOUT_PAPER);
                    }
                }

                throw new LinxPrintException(RetCode.ERROR);
            }

            // Reached only when the first byte is zero. A nonzero third byte is ERROR; otherwise a
            // nonzero fourth byte is WITHOUT_PAPER, as with {0, 0, 0, 0x0C}.
            if (status2 != 0) {
                throw new LinxPrintException(RetCode.ERROR);
            } else if (status3 != 0) {
                throw new LinxPrintException(RetCode.WITHOUT_PAPER);
            }

            callbackContext.success(RetCode.SUCCESS);
        } catch (IOException e) {
            // Connect, stream and read failures become PRINTER_BIND_ERROR, keeping the IOException
            // as the cause for LinxPrint to log.
            throw new LinxPrintException(RetCode.PRINTER_BIND_ERROR, e);
        } finally {
            // Runs on success and on every failure, so the next job starts with an empty buffer
            // and a fresh socket; a failure to close is only logged.
            clear();

            if (btSocket != null && btSocket.isConnected()) {
                try {
                    btSocket.close();
                } catch (IOException e) {
                    Log.e("LinxPrint", "Falha ao fechar socket da impressora BT", e);
                }
            }

            btSocket = null;
        }
    }


    private int append(byte[] buffer) {
        return append(buffer, 0);
    }

    private int append(byte[] buffer, int start) {
        if (buffer == null || buffer.length == 0 || start >= buffer.length) {
            return 0;
        }

        int size = buffer.length;

        if (start != 0) {
            size = (size - start) + 1;
        }

        size = pBufferIdx + size;
        size += 1;

        int max = buffer.length - start;

        if (size > pBuffer.length) {
            max = size - pBuffer.length;
        }

        for (int i = 0; i < max; i++) {
            pBuffer[pBufferIdx] = buffer[i + start];
            pBufferIdx++;
        }

        return max;
    }

    private byte payloadLengthLow(byte[] buffer) {
        return (byte) ((buffer.length % 256) + 3);
    }

    private byte payloadLengthHigh(byte[] buffer) {
        return (byte) (buffer.length / 256);
    }

    private void clear() {
        pBufferIdx = 0;
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    @Override
    public String getName() {
        return btDevice.getName();
    }

    @Override
    public int getComType() {
        return ComType.BLUETOOTH;
    }

    @Override
    public int getPaperType() {
        return PaperType.THERMAL_42_COL;
    }

    @Override
    public int getSupportedMimeTypes() {
        return MimeType.LINX;
    }
}

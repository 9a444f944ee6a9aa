package br.com.solralio.carbonapi;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.solralio.commerce.payment.TerminalChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;


/**
 * Wraps the descriptor obtained from a TerminalChannel and creates its input and output streams
 * lazily, on the first receive or send.
 */
public class CarbonStream {

    private ParcelFileDescriptor mParcelFileDescriptor = null;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private final String TAG = CarbonStream.class.getSimpleName();
    private LogChannel mLogChannel = null;
    // Set once a received line is withheld; later received chunks stay unlogged until next send.
    private boolean mRxMasked = false;

    /**
     * Filters security info out of log messages
     *
     * @param Message to be checked
     * @return null when the message carries sensitive data, otherwise the message itself.
     */
    private String maskLog(String Message) {
        String Message_Returned;

        // The command code starts at offset 7: "TX:" or "RX:" takes 3 characters and the first
        // byte, escaped as "[XX]", takes 4 more. Lines with these codes are not logged at all.
        if (Message.startsWith("CKE000", 7)) {
            Message_Returned = null;
        } else if (Message.startsWith("GCR000", 7)) {
            Message_Returned = null;
        } else if (Message.startsWith("GOC000", 7)) {
            Message_Returned = null;
        } else if (Message.startsWith("GPN", 7)) {
            if (Message.startsWith("GPN000", 7)) {
                Message_Returned = null;
            } else {
                Message_Returned = null;
            }
        } else if (Message.startsWith("ENB", 7)) {
            if (Message.startsWith("ENB000", 7)) {
                Message_Returned = null;
            } else {
                Message_Returned = null;
            }
        } else Message_Returned = Message;

        return Message_Returned;
    }

    /**
     * Copies input buffer data into formatted buffer and send it to Logger.
     * Messages carrying sensitive data are not logged.
     *
     * @param source     array of bytes
     * @param maxIdx     expected buffer size
     * @param postString prefix (usually TX or RX)
     */

    private void logMsg(byte[] source, int maxIdx, String postString) {
        StringBuilder sb = new StringBuilder();
        sb.append(postString).append(":");
        // maxIdx must not exceed source.length. Letters, digits and space characters are kept.
        // Every other byte, punctuation included, becomes a 4-character hex escape, so 0x1C gives
        // "[1C]".
        for (int i = 0; i < maxIdx; i++) {
            byte c = source[i];
            if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c)) {
                sb.append((char) c);
            } else {
                sb.append(String.format("[%02X]", source[i]));
            }
        }
        String masked = maskLog(sb.toString());
        if (!"RX".equals(postString)) {
            mRxMasked = false;
        } else if (masked == null) {
            mRxMasked = true;
        } else if (mRxMasked) {
            masked = null;
        }
        if (masked != null) {
            mLogChannel.logToChannel(LogProvider.LogLevel.MESSAGE, masked);
        }
    }

    /**
     * CarbonStream constructor  Receives channel object then obtains 2 way communication stream
     *
     * @param channel TerminalChannel
     */
    CarbonStream(TerminalChannel channel, LogChannel logChannel) throws RemoteException {

        // A failed getStream leaves the descriptor null. The constructor still succeeds, and
        // sendData and receiveData then throw IOException.
        try {
            mParcelFileDescriptor = channel.getStream();
        } catch (RemoteException e) {
            e.printStackTrace();
            mParcelFileDescriptor = null;
        }
        mLogChannel = logChannel;
    }

    /**
     * Closes used streams
     *
     * @throws IOException
     */
    void closeStream() throws IOException {
        // Streams are closed before the descriptor they were built on. Every reference is nulled,
        // so a second call does nothing. Later sends or receives throw IOException because the
        // descriptor is gone.
        if (mInputStream != null) {
            mInputStream.close();
            mInputStream = null;
        }
        if (mOutputStream != null) {
            mOutputStream.flush();
            mOutputStream.close();
            mOutputStream = null;
        }
        if (mParcelFileDescriptor != null) {
            mParcelFileDescriptor.close();
            mParcelFileDescriptor = null;
        }
    }


    /**
     * Sends data over stream
     *
     * @param lenToWrite amount of bytes to be sent
     * @throws IOException
     */
    public void sendData(byte[] dataToSend, int lenToWrite) throws IOException {

        mLogChannel.logToChannel(LogProvider.LogLevel.INFO, "Entrando em sendData ");
        if (mParcelFileDescriptor == null) {
            mLogChannel.logToChannel(LogProvider.LogLevel.INFO, "mParcelFileDescriptor == null");
            throw new IOException("Failed to get Stream");
        }

        if (mOutputStream == null) {
            mLogChannel.logToChannel(LogProvider.LogLevel.INFO, "mOutputStream == null, getting new instance");
            mOutputStream = TerminalChannel.getOutputStreamFromParceledDescriptor(mParcelFileDescriptor);
        }


        // The line is logged before writing, so it appears even when the write fails. lenToWrite
        // must not exceed dataToSend.length.
        logMsg(dataToSend, lenToWrite, "TX");

        mOutputStream.write(dataToSend, 0, lenToWrite);
    }

    /**
     * Receives data from stream. Blocks until timeout or some data to be received
     *
     * @param recvBuffer receives pointer to destination buffer
     * @param timeoutMs  timeout in milliseconds
     * @return amount of bytes received at buffer.
     * @throws IOException
     */
    public int receiveData(byte[] recvBuffer, int timeoutMs) throws IOException {

        mLogChannel.logToChannel(LogProvider.LogLevel.INFO, "Entrando em receiveData ");

        if (mParcelFileDescriptor == null)
            throw new IOException("Failed to get Stream");

        if (mInputStream == null)
            mInputStream = TerminalChannel.getInputStreamFromParceledDescriptor(mParcelFileDescriptor);

        int added = 0;
        // A timeoutMs of zero or less skips the loop and throws SocketTimeoutException at once.
        long rxEnds = System.currentTimeMillis() + timeoutMs;

        while (System.currentTimeMillis() < rxEnds) {
            // check data available
            // remaining buffer length is the smaller of <available bytes> or <buffer_len>
            int remains = Math.min(mInputStream.available(), recvBuffer.length);
            // With nothing available, remains is 0 and read returns 0 without blocking. The loop
            // therefore polls continuously until data arrives or the deadline passes.
            added = mInputStream.read(recvBuffer, 0, remains);
            if (added > 0) {
                logMsg(recvBuffer, added, "RX");
                // Returns the first chunk read. A message split across reads needs further calls.
                return added;
            } else if (added < 0) {
                // End of stream (-1) does not end the loop. It keeps polling and ends in the
                // timeout exception.
                mLogChannel.logToChannel(LogProvider.LogLevel.INFO, "InputStream.read retuned " + String.format("%d", added));
            }

        }
        mLogChannel.logToChannel(LogProvider.LogLevel.INFO, "Rx timeout");
        throw new SocketTimeoutException("Read data timeout");
    }

}

// Stand-in for the POS commerce engine's transaction service (package
// com.solralio.commerce.payment.service, bound with the action
// com.solralio.commerce.payment.ITransactionService): hands out a terminal channel that is a plain
// TCP link to the address and port its connect options name, and an empty transaction manager.
package com.solralio.commerce.payment.service;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.solralio.commerce.payment.ITerminalChannel;
import com.solralio.commerce.payment.ITransactionManager;
import com.solralio.commerce.payment.ITransactionService;
import com.solralio.commerce.payment.TerminalChannel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

public class TransactionService extends ITransactionService.Stub {

    @Override
    public ITransactionManager getTransactionManager(String merchant, String terminalId, Map privateCredentials, int timeoutMs) {
        return new ITransactionManager.Stub() {
        };
    }

    @Override
    public ITerminalChannel getTerminalChannel(String configJson, String sessionId, Map privateCredentials, int timeoutMs) {
        return new SocketChannel();
    }

    @Override
    public void tearDown(String clientId) {
    }

    /** The comm link: connect opens the socket; the bytes go through read and write (no stream is offered). */
    static class SocketChannel extends ITerminalChannel.Stub {
        private Socket socket;
        private Map options;

        @Override
        public boolean isCapable(String capabilityType) {
            return "OPEN_CHANNEL_CAPABILITY".equals(capabilityType);
        }

        @Override
        public Map getOptions() {
            return options;
        }

        @Override
        public boolean isConnected() {
            return socket != null && socket.isConnected() && !socket.isClosed();
        }

        @Override
        public void connect(Map options) throws RemoteException {
            this.options = options;
            Object timeout = options.get(TerminalChannel.SO_CONNECT_TIMEOUT);
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress((String) options.get("DEVICE_IP_ADDRESS_KEY"),
                        (Integer) options.get("DEVICE_PORT_KEY")), timeout instanceof Integer ? (Integer) timeout : 0);
            } catch (IOException e) {
                throw new RemoteException("connect failed: " + e.getMessage());
            }
        }

        @Override
        public ParcelFileDescriptor getStream() {
            return null;
        }

        @Override
        public int read(byte[] buf, int offset, int len) throws RemoteException {
            try {
                return socket.getInputStream().read(buf, offset, len);
            } catch (IOException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        @Override
        public void write(byte[] buf, int offset, int len) throws RemoteException {
            try {
                socket.getOutputStream().write(buf, offset, len);
            } catch (IOException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        @Override
        public void close() throws RemoteException {
            try {
                if (socket != null) socket.close();
            } catch (IOException e) {
                throw new RemoteException(e.getMessage());
            }
        }
    }
}

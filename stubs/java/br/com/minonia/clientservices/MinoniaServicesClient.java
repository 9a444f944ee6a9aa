// Stand-in for the services client SDK (br.com.minonia.clientservices, not served by Maven
// Central): a session with the message broker at Configuration.getHost() ("host:port"). Each
// object the broker sends (a Checkout or a PaymentResult) goes to the listeners of its kind,
// with a SessionMessage to answer it.
package br.com.minonia.clientservices;

import br.com.minonia.clientservices.model.Checkout;
import br.com.minonia.clientservices.model.PaymentResult;
import br.com.minonia.clientservices.services.Configuration;
import br.com.minonia.clientservices.services.PaymentRequestListener;
import br.com.minonia.clientservices.services.PaymentResultListener;
import br.com.minonia.clientservices.services.SessionMessage;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MinoniaServicesClient {
    private final Configuration configuration;
    private final List<PaymentRequestListener> requests = new CopyOnWriteArrayList<PaymentRequestListener>();
    private final List<PaymentResultListener> results = new CopyOnWriteArrayList<PaymentResultListener>();
    private Socket socket;

    public MinoniaServicesClient(Configuration configuration) {
        this.configuration = configuration;
    }

    public boolean connect() {
        try {
            String host = configuration.getHost();
            int i = host.lastIndexOf(':');
            socket = new Socket(host.substring(0, i), Integer.parseInt(host.substring(i + 1)));
            final ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(configuration.getUser() + ":" + configuration.getPassword());
            out.flush();
            final ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            Thread t = new Thread("MinoniaServicesClient") {
                public void run() {
                    try {
                        while (true) {
                            Object m = in.readObject();
                            SessionMessage session = new SessionMessage(out);
                            if (m instanceof Checkout) {
                                for (PaymentRequestListener l : requests) l.onGetPayment(session, (Checkout) m);
                            } else if (m instanceof PaymentResult) {
                                for (PaymentResultListener l : results) l.onPaymentResult(session, (PaymentResult) m);
                            }
                        }
                    } catch (Exception e) {
                        // session ended
                    }
                }
            };
            t.setDaemon(true);
            t.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean disconnect() {
        try {
            socket.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void addPaymentRequestListener(PaymentRequestListener l) {
        requests.add(l);
    }

    public void addPaymentResultListener(PaymentResultListener l) {
        results.add(l);
    }
}

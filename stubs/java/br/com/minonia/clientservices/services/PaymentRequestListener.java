// Stand-in for the services client SDK (br.com.minonia.clientservices, not served by Maven
// Central): told of a payment asked for by a mobile POS.
package br.com.minonia.clientservices.services;

import br.com.minonia.clientservices.model.Checkout;

public interface PaymentRequestListener {
    void onGetPayment(SessionMessage mensagem, Checkout payload);
}

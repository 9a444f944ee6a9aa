// Stand-in for the services client SDK (br.com.minonia.clientservices, not served by Maven
// Central): told of the result of a payment made on a mobile POS.
package br.com.minonia.clientservices.services;

import br.com.minonia.clientservices.model.PaymentResult;

public interface PaymentResultListener {
    void onPaymentResult(SessionMessage mensagem, PaymentResult payload);
}

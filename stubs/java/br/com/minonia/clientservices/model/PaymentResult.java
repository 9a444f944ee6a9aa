// Stand-in for the services client SDK (br.com.minonia.clientservices, not served by Maven
// Central): the result of a payment made on a mobile POS, identified by the request's id.
package br.com.minonia.clientservices.model;

import java.io.Serializable;

public class PaymentResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;

    public PaymentResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

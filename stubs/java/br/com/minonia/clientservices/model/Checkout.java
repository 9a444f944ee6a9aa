// Stand-in for the services client SDK (br.com.minonia.clientservices, not served by Maven
// Central): a payment request exchanged with a mobile POS.
package br.com.minonia.clientservices.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class Checkout implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final BigDecimal amount;

    public Checkout(String id, BigDecimal amount) {
        this.id = id;
        this.amount = amount;
    }
}

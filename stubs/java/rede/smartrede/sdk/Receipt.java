// Stand-in for the Rede smart POS payment app SDK (rede.smartrede.sdk): the receipt data the
// payment app returns with an authorized payment.
package rede.smartrede.sdk;

import java.io.Serializable;

public class Receipt implements Serializable {

    private String cnpj = "", nsu = "", auto = "", issueName = "";
    private int installments;
    private double installmentValue;

    public Receipt(String cnpj, String nsu, String auto, String issueName, int installments, double installmentValue) {
        this.cnpj = cnpj;
        this.nsu = nsu;
        this.auto = auto;
        this.issueName = issueName;
        this.installments = installments;
        this.installmentValue = installmentValue;
    }

    public String getCNPJ() { return cnpj; }
    public String getNSU() { return nsu; }
    public String getAUTO() { return auto; }
    public String getIssueName() { return issueName; }
    public int getInstallments() { return installments; }
    public double getInstallmentValue() { return installmentValue; }
}

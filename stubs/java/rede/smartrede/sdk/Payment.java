// Stand-in for the Rede smart POS payment app SDK (rede.smartrede.sdk): the payment the app sends
// to the payment app in an intent extra and gets back, with status and receipt, as the result.
package rede.smartrede.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class Payment implements Parcelable {

    private String referenceId, currency;
    private long amount;
    private int installments;
    private FlexTipoPagamento paymentType;
    private PaymentStatus status;
    private Receipt receipt;

    public Payment() {
    }

    public void setReferenceId(String referenceId) { this.referenceId = referenceId; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setAmount(long amount) { this.amount = amount; }
    public long getAmount() { return amount; }
    public void setInstallments(int installments) { this.installments = installments; }
    public int getInstallments() { return installments; }
    public void setPaymentType(FlexTipoPagamento paymentType) { this.paymentType = paymentType; }
    public FlexTipoPagamento getPaymentType() { return paymentType; }
    public void setStatus(PaymentStatus status) { this.status = status; }
    public PaymentStatus getStatus() { return status; }
    public void setReceipt(Receipt receipt) { this.receipt = receipt; }
    public Receipt getReceipt() { return receipt; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(referenceId);
        out.writeString(currency);
        out.writeLong(amount);
        out.writeInt(installments);
        out.writeSerializable(paymentType);
        out.writeSerializable(status);
        out.writeSerializable(receipt);
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            Payment p = new Payment();
            p.referenceId = in.readString();
            p.currency = in.readString();
            p.amount = in.readLong();
            p.installments = in.readInt();
            p.paymentType = (FlexTipoPagamento) in.readSerializable();
            p.status = (PaymentStatus) in.readSerializable();
            p.receipt = (Receipt) in.readSerializable();
            return p;
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}

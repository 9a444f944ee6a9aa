/*
 * Builds the EMV data for a card transaction as a map from tag name to raw bytes, plus a bit mask
 * of card technologies to detect, and parcels both. Setters turn amounts, dates and the sequence
 * counter into digit strings that go through StringUtils.hexStringToByteArray. Each setter stores
 * the result under its tag, or removes the tag when the input is null or out of range. The
 * constructor seeds tag 9C through setRefund(false). The Parcel constructor reads the mask, the
 * count and the string/byte-array pairs in the order writeToParcel writes them.
 */
package com.solralio.cardreader.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class TransactionInfo extends BaseParcelable {
  private static final int PARCEL_VERSION = 1;

  private static final byte TRANSACTION_TYPE_GOODS_AND_SERVICES = (byte) 0x00;
  private static final byte TRANSACTION_TYPE_REFUND = (byte) 0x20;

  private byte mDetectCardTechnologies;
  private final Map<String, byte[]> mEmvTags;

  public TransactionInfo() {
    super(PARCEL_VERSION);
    mDetectCardTechnologies = 7;
    mEmvTags = new HashMap<>();

    // Seeds tag 9C with the goods-and-services byte, so the tag is present and isRefund is false
    // until a setter changes it.
    setRefund(false);
  }

  /**
   * Sets which card technologies to detect.
   *
   * @param detectCardTechnologies bit mask of the card technologies to detect
   */
  public void setDetectCardTechnologies(byte detectCardTechnologies) {
    mDetectCardTechnologies = detectCardTechnologies;
  }

  /**
   * @return bit mask of the card technologies to detect
   */
  public byte getDetectCardTechnologies() {
    return mDetectCardTechnologies;
  }

  /**
   * Sets the transaction as a refund or normal transaction
   *
   * @param isRefund If true, transaction will be marked as a refund transaction.  This is defaulted to false.
   */
  public void setRefund(boolean isRefund) {
    setTransactionType(new byte[] { isRefund ? TRANSACTION_TYPE_REFUND : TRANSACTION_TYPE_GOODS_AND_SERVICES });
  }

  /**
   * @return true if transaction is marked as a refund transaction.
   */
  public boolean isRefund() {
    byte[] trans = mEmvTags.get("9C");
    // Only a one-byte 9C with bit 0x20 set counts as a refund: after setTransactionType with a
    // longer array or with null, this returns false.
    return (trans != null && trans.length == 1) && (trans[0] & 0x20) == 0x20;
  }

  public void setTransactionType(byte[] type) {
    if (type != null) {
      mEmvTags.put("9C", type);
    } else {
      mEmvTags.remove("9C");
    }
  }

  public void setAmount(BigDecimal amount) {
    byte[] val = convertBigDecimalToByteArray(amount);
    if (val != null) {
      mEmvTags.put("9F02", val);
    } else {
      mEmvTags.remove("9F02");
    }
  }

  public void setCashbackAmount(BigDecimal amount) {
    byte[] val = convertBigDecimalToByteArray(amount);
    if (val != null) {
      mEmvTags.put("9F03", val);
    } else {
      mEmvTags.remove("9F03");
    }
  }

  public void setTransactionDateAndTime(Date date) {
    if (date != null) {
      // The yyMMdd and HHmmss strings are all digits, e.g. 13:05:09 gives 130509, and they are
      // passed to the hex parser unchanged.
      byte[] dateBytes = StringUtils.hexStringToByteArray(DateFormat.format("yyMMdd", date).toString());
      byte[] timeBytes = StringUtils.hexStringToByteArray(DateFormat.format("HHmmss", date).toString());
      mEmvTags.put("9A", dateBytes);
      mEmvTags.put("9F21", timeBytes);
    } else {
      mEmvTags.remove("9A");
      mEmvTags.remove("9F21");
    }
  }

  public void setTransactionSequenceCounter(int transactionSequenceCounter) {
    // The range guarantees that %08d yields exactly eight digits, e.g. 42 gives 00000042; any
    // value outside it removes tag 9F41.
    if (transactionSequenceCounter >= 0 && transactionSequenceCounter <= 99999999) {
      // format string as 8 decimal digits. this number must be BCD encoded.
      mEmvTags.put("9F41",
          StringUtils.hexStringToByteArray(String.format(Locale.US, "%08d", transactionSequenceCounter)));
    } else {
      // clear value.
      mEmvTags.remove("9F41");
    }
  }

  /**
   * Uses the unscaled value, so the scale is dropped: 12.34 (scale 2) gives 1234 and the string
   * 000000001234, while 12.340 gives 000000012340. The pattern pads to twelve digits, and
   * setMaximumIntegerDigits(12) keeps only the low-order twelve digits of a longer number. Returns
   * null for a null amount, which both callers treat as removing the tag.
   */
  private byte[] convertBigDecimalToByteArray(BigDecimal amount) {
    byte[] toRet = null;
    if (amount != null) {
      DecimalFormat format = new DecimalFormat("000000000000");
      format.setMaximumIntegerDigits(12);
      String out = format.format(amount.unscaledValue());
      toRet = StringUtils.hexStringToByteArray(out);
    }
    return toRet;
  }

  public Map<String, byte[]> getEmvTags() {
    return Collections.unmodifiableMap(mEmvTags);
  }

  protected TransactionInfo(Parcel input) {
    super(input);
    mDetectCardTechnologies = input.readByte();
    int size = input.readInt();
    mEmvTags = new HashMap<>(size);

    for (int i = 0; i < size; i++) {
      String key = input.readString();
      byte[] value = input.createByteArray();
      mEmvTags.put(key, value);
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeByte(mDetectCardTechnologies);
    dest.writeInt(mEmvTags.size());
    for (Map.Entry<String, byte[]> entry : mEmvTags.entrySet()) {
      dest.writeString(entry.getKey());
      dest.writeByteArray(entry.getValue());
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<TransactionInfo> CREATOR = new Parcelable.Creator<TransactionInfo>() {
    @Override public TransactionInfo createFromParcel(Parcel source) {
      return new TransactionInfo(source);
    }

    @Override public TransactionInfo[] newArray(int size) {
      return new TransactionInfo[size];
    }
  };
}

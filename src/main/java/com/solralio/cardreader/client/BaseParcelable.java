/*
 * Puts a version int at the front of each parcel: the version constructor stores it, writeToParcel
 * writes it first, and the Parcel constructor reads it back. Subclasses must call super first on
 * both sides so their fields line up.
 */
package com.solralio.cardreader.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the card reader's parcelables: the parcel starts with the writer's version.
 */
public abstract class BaseParcelable implements Parcelable {
  private final int mVersion;

  protected BaseParcelable(int version) {
    mVersion = version;
  }

  protected BaseParcelable(Parcel input) {
    mVersion = input.readInt();
  }

  public int getVersion() {
    return mVersion;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mVersion);
  }
}

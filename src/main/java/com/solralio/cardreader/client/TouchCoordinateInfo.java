/*
 * Holds on-screen touch rectangles for a keypad, one per key, and carries them across processes as
 * a Parcelable. Each setter stores or clears one entry in a single map keyed by the key's
 * character byte. getKeys exposes that map read-only. writeToParcel and the Parcel constructor
 * write and read the same sequence: the base class data, an entry count, then one key byte and one
 * Rect per entry.
 */
package com.solralio.cardreader.client;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TouchCoordinateInfo extends BaseParcelable {
  private static final int PARCEL_VERSION = 1;

  // Touch areas keyed by the character code of the key ('0'-'9', CR, ESC, BS).
  private final Map<Byte, Rect> mKeys;

  public TouchCoordinateInfo() {
    super(PARCEL_VERSION);
    mKeys = new HashMap<>();
  }

  /**
   * Passing null removes the key's rectangle rather than storing null, so these setters never put
   * a null value in the map; the setters below follow the same pattern, each with its own byte.
   */
  public void setKey1(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 49, coord);
    } else {
      mKeys.remove((byte) 49);
    }
  }

  public void setKey2(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 50, coord);
    } else {
      mKeys.remove((byte) 50);
    }
  }

  public void setKey3(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 51, coord);
    } else {
      mKeys.remove((byte) 51);
    }
  }

  public void setKey4(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 52, coord);
    } else {
      mKeys.remove((byte) 52);
    }
  }

  public void setKey5(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 53, coord);
    } else {
      mKeys.remove((byte) 53);
    }
  }

  public void setKey6(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 54, coord);
    } else {
      mKeys.remove((byte) 54);
    }
  }

  public void setKey7(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 55, coord);
    } else {
      mKeys.remove((byte) 55);
    }
  }

  public void setKey8(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 56, coord);
    } else {
      mKeys.remove((byte) 56);
    }
  }

  public void setKey9(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 57, coord);
    } else {
      mKeys.remove((byte) 57);
    }
  }

  public void setKey0(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 48, coord);
    } else {
      mKeys.remove((byte) 48);
    }
  }

  public void setKeyConfirm(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 13, coord);
    } else {
      mKeys.remove((byte) 13);
    }
  }

  public void setKeyCancel(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 27, coord);
    } else {
      mKeys.remove((byte) 27);
    }
  }

  public void setKeyClear(Rect coord) {
    if (coord != null) {
      mKeys.put((byte) 8, coord);
    } else {
      mKeys.remove((byte) 8);
    }
  }

  /**
   * Returns a read-only view over the live map, so later setter calls show through it.
   */
  public Map<Byte, Rect> getKeys() {
    return Collections.unmodifiableMap(mKeys);
  }

  /**
   * Must read in exactly the order writeToParcel writes: the base class first, then the count,
   * then each byte and Rect pair.
   */
  protected TouchCoordinateInfo(Parcel input) {
    super(input);
    int size = input.readInt();
    mKeys = new HashMap<>(size);

    // Rect's own class loader is passed so readParcelable can resolve the Rect creator.
    ClassLoader cl = Rect.class.getClassLoader();
    for (int i = 0; i < size; i++) {
      byte key = input.readByte();
      Rect value = input.readParcelable(cl);
      mKeys.put(key, value);
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(mKeys.size());
    // HashMap iteration order is not fixed, which does not matter here because the reader rebuilds
    // the map entry by entry by key.
    for (Map.Entry<Byte, Rect> entry : mKeys.entrySet()) {
      dest.writeByte(entry.getKey());
      dest.writeParcelable(entry.getValue(), flags);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<TouchCoordinateInfo> CREATOR = new Parcelable.Creator<TouchCoordinateInfo>() {
    @Override public TouchCoordinateInfo createFromParcel(Parcel source) {
      return new TouchCoordinateInfo(source);
    }

    @Override public TouchCoordinateInfo[] newArray(int size) {
      return new TouchCoordinateInfo[size];
    }
  };
}

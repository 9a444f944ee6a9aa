package com.belrelia.dtefmobile.pinpad.usbserial.util;

public final class MonotonicClock {
  
  private static final long NS_PER_MS = 1000000;
  
  private MonotonicClock() {
    // utility class, cannot instantiate.
  }
  
  /**
   * Obtains a timestamp that is guaranteed to be monotonically increasing, even when wall time
   * changes for any reason.
   *
   * @return monotonically increasing timestamp in ms.
   */
  public static long millis() {
    // Integer division drops the sub-millisecond part; the origin is arbitrary, so only
    // differences between calls mean anything.
    return System.nanoTime() / NS_PER_MS;
  }
}

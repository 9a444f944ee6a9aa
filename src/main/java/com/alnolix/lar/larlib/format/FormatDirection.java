/*
 * Tells a field or function whether to write its data into the buffer (pack) or read it back out
 * (unpack).
 */
package com.alnolix.lar.larlib.format;

public enum FormatDirection {
    FORMAT_PACK,
    FORMAT_UNPACK
}

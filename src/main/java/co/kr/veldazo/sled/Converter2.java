/*
 * Static helpers shared by the package: they convert between ints, hex text and byte arrays, read
 * 16- and 32-bit integers backwards from an end index in a byte buffer, pack hex password strings
 * into 32-bit ints through packPasswordChars, split a comma-separated region record into a map,
 * and map RSSI readings and instruction codes to percentages and command ids. The parse helpers
 * log and return -1 or the caller's default on bad input instead of throwing, so callers must
 * check for those values.
 */
package co.kr.veldazo.sled;

import java.util.HashMap;

class Converter2 {

	private static final String TAG = "ac";

	/**
	 * Accepts 0 to 255 and returns the same bit pattern as a byte by way of its hex text;
	 * out-of-range input logs an error and returns 0, the same result as an input of 0.
	 */
	protected static final byte intToByte(int v) {
		// validation
		if (v < 0) {
			Logger2.log(Logger2.ERROR, true, TAG, "Out of range error (v range : 0 ~ 255");
			return 0;
		}
		if (v > 255) {
			Logger2.log(Logger2.ERROR, true, TAG, "Out of range error (v range : 0 ~ 255");
			return 0;
		}
		// end validation
		String strHex = Integer.toHexString(v);
		if (strHex == null) {
			return 0;
		}

		// Values 0 to 15 give a single hex digit; larger ones give two, combined as the high
		// nibble shifted by 4 plus the low nibble, e.g. 200 gives "c8", 12 << 4 = 192 plus 8 =
		// 200, cast to byte -56.
		if (strHex.length() == 1) {
			return (byte) Character.digit(strHex.charAt(0), 16);
		} else {
			try {
				int first = Character.digit(strHex.charAt(0), 16) << 4;
				int second = Character.digit(strHex.charAt(1), 16);
				return (byte) (first + second);
			} catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Turns hex text into bytes, two characters per byte from the left; null returns null and an
     * empty string gives an empty array.
     */
    protected static final byte[] hexToBytes(String s) {
        if (s == null) {
            return null;
        }
        byte[] bArray = null;
        try {
            int len = s.length()/2;
            // An odd length gets a leading zero so the last digit stands alone in the low nibble:
            // "abc" becomes "0abc", giving {0x0a, 0xbc}.
            if (s.length() % 2 > 0) {
                s = "0" + s;
                len = len + 1;
            }
            bArray = new byte[len];
            for (int i = 0; i < len; i++) {
                // A pair that is not valid hex parses to -1 through parseIntRadix, which the cast
                // stores as 0xFF rather than failing.
                bArray[i] = (byte)parseIntRadix(s.substring(2*i, 2*i+2), 16);
            }
        } catch (StringIndexOutOfBoundsException e) {
        }
        return bArray;
    }

    /**
     * Base-10 parse that returns -1 for null or non-numeric text, so a parsed "-1" gives the same
     * result as a failure.
     */
    protected static final int parseInt(String s) {
        int res = -1;
        if (s != null) {
            try {
                res = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger2.log(Logger2.ERROR, true, TAG, "strToInt(String str)::" + e.toString());
            }
        }
        return res;
    }

    /**
     * Same as parseInt with a chosen radix: parseIntRadix("ff", 16) gives 255, and null or bad
     * digits give -1.
     */
    protected static final int parseIntRadix(String s, int radix) {
        // hex(symbol) -> integer(radix 16(hex), ex 10(decimal))
        int res = -1;
        if (s != null) {
            try {
                res = Integer.parseInt(s, radix);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger2.log(Logger2.ERROR, true, TAG, "strToInt(String str, int radix)::" + e.toString());
            }
        }
        return res;
    }

    /**
     * Writes each byte as two lowercase hex digits, padding values below 0x10 with a leading zero,
     * e.g. {0x0A, (byte) 0xFF} gives "0aff"; null or empty input gives an empty string.
     */
    protected static final String bytesToHex(byte[] data) {
		StringBuilder hexString = new StringBuilder();
		hexString.setLength(0);
		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				if ((data[i] & 0xFF) < 0x10) {
					hexString.append('0');
				}
				hexString.append(Integer.toString(data[i] & 0xFF, 16));
			}
		}
		return hexString.toString();
	}

	/** packs hex digit chars into the array, four digits (16 bits) per element */
	protected static final int packPasswordChars(int[] packet, char[] chars) {
		// Each group of four digits fills one 16-bit word, most significant digit first, and the
		// return value is the index after the last full group: "12345678" gives packet[0] =
		// 0x1234, packet[1] = 0x5678 and returns 2. Since digits are ORed in, the array must start
		// zeroed and hold one word per group of up to four digits.
		int rIndex = 0;
		for (int i = 0, imax = chars.length; i < imax; i++) {
			char c = chars[i];
			// The low nibble of '0' to '9' (0x30 to 0x39) is the digit itself; for 'A' to 'F' and
			// 'a' to 'f' (0x41 and 0x61 upward) it is 1 to 6, so adding 9 yields 10 to 15.
			int num = (c & 0xF);
			if (c > '9') {
				// 'A'-'F' / 'a'-'f' -> 10-15
				num += 9;
			}
			// After each of the first three digits of a group the word is shifted left by 4 to
			// make room for the next; the fourth stays in place and the index moves on, so a
			// trailing partial group such as "123" ends as 0x1230, already shifted.
			int word = packet[rIndex] |= num;
			if (i % 4 == 3) {
				rIndex++;
			} else {
				packet[rIndex] = word << 4;
			}
		}
		return rIndex;
	}

    /**
     * Base-10 parse that returns defaultValue unchanged when the text is null or not a number.
     */
    protected static final int parseIntOrDefault(String szValue, int defaultValue) {
        if (szValue != null) {
            try {
                defaultValue = Integer.parseInt(szValue, 10);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger2.log(Logger2.ERROR, true, TAG, "toInt32(String szValue, int defaultValue)::" + e.toString());
            }
        }
        return defaultValue;

    }

    /** four bytes ending at idx (idx is the lowest byte) to integer */
    protected static int bytesToInt32LE(byte[] data, int idx) {
        // Reads data[idx - 3] to data[idx], with data[idx] as the lowest byte and data[idx - 3]
        // the highest: {0x12, 0x34, 0x56, 0x78} with idx 3 gives 0x12345678. idx must be at least
        // 3; null data or idx past the end returns -1.
        if (data != null && data.length > idx) {
            try {
                return (((data[idx] & 0xFF))
                        + ((data[idx - 1] & 0xFF) << 8)
                        + ((data[idx - 2] & 0xFF) << 16)
                        + ((data[idx - 3] & 0xFF) << 24));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger2.log(Logger2.ERROR, true, TAG, "byte4ToInteger::"+e.toString());
            }
        }
        return -1;
    }

    protected static int bytesToInt32BE(byte[] data, int idx) {
        // Same four bytes as bytesToInt32LE with the weights reversed, data[idx] being the
        // highest: {0x12, 0x34, 0x56, 0x78} with idx 3 gives 0x78563412.
        if (data != null && data.length > idx) {
            try {
                return (((data[idx] & 0xFF) << 24)
                        + ((data[idx - 1] & 0xFF) << 16)
                        + ((data[idx - 2] & 0xFF) << 8)
                        + ((data[idx - 3] & 0xFF)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger2.log(Logger2.ERROR, true, TAG, "integer4::"+e.toString());
            }
        }
        return -1;
    }

    protected static int bytesToInt16LE(byte[] data, int idx) {
        // Two bytes, data[idx] high and data[idx - 1] low, so the result is 0 to 65535 or -1:
        // {0x12, 0x34} with idx 1 gives 0x3412; idx must be at least 1.
        if (data != null && data.length > idx) {
            try {
                return ((data[idx] & 0xFF)<<8)
                        + (data[idx-1] & 0xFF);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger2.log(Logger2.ERROR, true, TAG, "integer2::"+e.toString());
            }
        }
        return -1;
    }

    protected static void sleepMillis(long time) {
        // Zero or negative times return at once; an interrupt is logged and cuts the sleep short,
        // and because Thread.sleep clears the interrupt status when it throws, callers do not see
        // it.
        if (time > 0) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                Logger2.log(Logger2.ERROR, true, TAG, e.toString());
            }
        }
    }

    protected static final int makeAccessPassword(String hex) {
        Logger2.log(Logger2.DEBUG, false, TAG, "makeAccessPwd");
        int pwd = 0;
        // Null gives 0, and more than eight characters also give 0, since two 16-bit words hold at
        // most eight hex digits.
        if (hex != null) {
            if (hex.length() > 8) {
                return 0;
            }
            char[] charArray = hex.toCharArray();
            int[] data = new int[10];
            packPasswordChars(data, charArray);
            if(hex != "0") {
                // The first packed word becomes the high half: "12345678" gives 0x12345678, while
                // a shorter string stays left-aligned, e.g. "1234" gives 0x12340000.
                pwd = data[1] | (data[0] << 16);
            }
        }
        return pwd;
    }

    protected static final int makeKillPassword(String hex) {
        // Follows the same steps as makeAccessPassword and so gives the same result for the same
        // text.
        Logger2.log(Logger2.DEBUG, false, TAG, "makeKillPwd");
        int pwd = 0;
        if (hex != null) {
            if (hex.length() > 8) {
                return 0;
            }
            char[] charArray = hex.toCharArray();
            int[] data = new int[10];
            packPasswordChars(data, charArray);
            if (hex != "0") {
                pwd = data[1] | (data[0] << 16);
            }
        }
        return pwd;
    }

    protected static HashMap<String, String> parseRegionInfo(String regionInfo) {
        if (regionInfo == null) {
            Logger2.log(Logger2.DEBUG, false, TAG, "regionInfo is null");
            return null;
        }
        // Fields are taken by position, so the text needs at least ten comma-separated values or
        // indexing past the array throws ArrayIndexOutOfBoundsException; extra fields are ignored
        // and values stay unparsed strings.
        String regionArr[] = regionInfo.split(",");
        HashMap<String, String> regionMap = null;
        regionMap = new HashMap<String, String>();
        regionMap.put("region", regionArr[0]);
        regionMap.put("regionCode", regionArr[1]);
        regionMap.put("powerLimit", regionArr[2]);
        regionMap.put("R2000channelStartFreq", regionArr[3]);
        regionMap.put("E710channelStartFreq", regionArr[4]);
        regionMap.put("channelSpace", regionArr[5]);
        regionMap.put("channelCnt", regionArr[6]);
        regionMap.put("channelPLL", regionArr[7]);
        regionMap.put("hopping", regionArr[8]);
        regionMap.put("channelIndex", regionArr[9]);

        if (regionArr.length == 0) {
            Logger2.log(Logger2.DEBUG, false, TAG, "getJsonChannels is null");
            return null;
        }
        return regionMap;
    }

    /** maps an RSSI value (dBm) to a signal strength percentage (0 ~ 100) */
    protected static final int rssiToPercent(double fRSSI) {
		// Two linear pieces split at -65 dBm: -50 gives (-15) * 1.7 + 101 = 75.5, truncated to 75;
		// exactly -65 takes the lower piece, 15 * 3 + 3 = 48; -80 gives 3, and anything below -80
		// gives 2.
		int rssiPercent = 0;

		if (fRSSI > -65.0) { // -65dBm
			rssiPercent = (int) ((fRSSI + 35.0) * 1.7 + 101.0);
		} else if (fRSSI >= -80.0) { // -80dBm
			rssiPercent = (int) ((fRSSI + 80.0) * 3.0 + 3.0);
		} else {
			rssiPercent = 2;
		}
		// Results of 97 or more snap to 100, e.g. -37 gives 97.6, truncated to 97, then 100.
		if (rssiPercent >= 97) {
			rssiPercent = 100;
		} else if (rssiPercent < 0) {
			rssiPercent = 0;
		}
		return rssiPercent;
	}

    /** int -> 4 bytes, big endian */
    protected static final byte[] intToBytes32(int digiValue) {
        // Highest byte first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}, which bytesToInt32LE with
        // idx 3 turns back into 0x12345678.
        byte[] bitsInt = new byte[4];

        bitsInt[0] = (byte) (digiValue >> 24);
        bitsInt[1] = (byte) (digiValue >> 16);
        bitsInt[2] = (byte) (digiValue >> 8);
        bitsInt[3] = (byte) digiValue;

        return bitsInt;
    }

    /** int -> 2 bytes (lower 16 bits), big endian */
    protected static final byte[] intToBytes16(int digiValue) {
        // Bits above 16 are dropped by the byte casts: 0x12345 gives {0x23, 0x45}.
        byte[] bits16 = new byte[2];
        bits16[0] = (byte) (digiValue >> 8);
        bits16[1] = (byte) digiValue;
        return bits16;
    }

    /** maps an instruction code to its command id; -1 when the code is unknown */
    protected static int mapCommandCode(int instCode) {
        // Several codes share one id, e.g. 26, 29 and 40 all give 23, and 8, 72, 87, 103 and 136
        // all give 1; codes not listed, such as 0 or 42, fall to the default and return -1.
        int cmdId = -1;
        switch (instCode) {
            case 1:
                cmdId = 8;
                break;
            case 2:
                cmdId = 12;
                break;
            case 3:
                cmdId = 10;
                break;
            case 4:
                cmdId = 26;
                break;
            case 5:
                cmdId = 136;
                break;
            case 6:
                cmdId = 11;
                break;
            case 7:
                cmdId = 9;
                break;
            case 8:
                cmdId = 1;
                break;
            case 9:
                cmdId = 2;
                break;
            case 10:
                cmdId = 4;
                break;
            case 11:
                cmdId = 5;
                break;
            case 12:
                cmdId = 13;
                break;
            case 13:
                cmdId = 114;
                break;
            case 14:
                cmdId = 14;
                break;
            case 15:
                cmdId = 137;
                break;
            case 16:
                cmdId = 3;
                break;
            case 17:
                cmdId = 16;
                break;
            case 18:
                cmdId = 123;
                break;
            case 19:
                cmdId = 51;
                break;
            case 20:
                cmdId = 138;
                break;
            case 21:
                cmdId = 25;
                break;
            case 22:
                cmdId = 6;
                break;
            case 23:
                cmdId = 95;
                break;
            case 24:
                cmdId = 12;
                break;
            case 25:
                cmdId = 17;
                break;
            case 26:
            case 29:
            case 40:
                cmdId = 23;
                break;
            case 27:
                cmdId = 20;
                break;
            case 28:
            case 41:
                cmdId = 24;
                break;
            case 30:
                cmdId = 34;
                break;
            case 31:
                cmdId = 35;
                break;
            case 32:
                cmdId = 119;
                break;
            case 33:
                cmdId = 76;
                break;
            case 34:
                cmdId = 31;
                break;
            case 35:
                cmdId = 28;
                break;
            case 36:
                cmdId = 32;
                break;
            case 37:
                cmdId = 21;
                break;
            case 38:
                cmdId = 116;
                break;
            case 39:
                cmdId = 29;
                break;
            case 44:
                cmdId = 113;
                break;
            case 45:
            case 46:
                cmdId = 22;
                break;
            case 47:
                cmdId = 149;
                break;
            case 48:
                cmdId = 139;
                break;
            case 49:
                cmdId = 74;
                break;
            case 50:
                cmdId = 101;
                break;
            case 51:
                cmdId = 151;
                break;
            case 52:
                cmdId = 27;
                break;
            case 53:
                cmdId = 104;
                break;
            case 54:
                cmdId = 43;
                break;
            case 55:
                cmdId = 140;
                break;
            case 56:
                cmdId = 141;
                break;
            case 57:
                cmdId = 19;
                break;
            case 72:
                cmdId = 1;
                break;
            case 73:
                cmdId = 2;
                break;
            case 74:
                cmdId = 4;
                break;
            case 75:
                cmdId = 5;
                break;
            case 80:
                cmdId = 3;
                break;
            case 81:
            case 89:
                cmdId = 137;
                break;
            case 82:
                cmdId = 5;
                break;
            case 83:
                cmdId = 4;
                break;
            case 84:
                cmdId = 101;
                break;
            case 85:
                cmdId = 74;
                break;
            case 86:
                cmdId = 139;
                break;
            case 87:
                cmdId = 1;
                break;
            case 88:
                cmdId = 2;
                break;
            case 90:
                cmdId = 85;
                break;
            case 97:
                cmdId = 137;
                break;
            case 98:
                cmdId = 5;
                break;
            case 99:
                cmdId = 4;
                break;
            case 100:
                cmdId = 101;
                break;
            case 101:
                cmdId = 74;
                break;
            case 102:
                cmdId = 139;
                break;
            case 103:
                cmdId = 1;
                break;
            case 104:
                cmdId = 2;
                break;
            case 105:
                cmdId = 142;
                break;
            case 113:
                cmdId = 19;
                break;
            case 114:
                cmdId = 30;
                break;
            case 115:
                cmdId = 33;
                break;
            case 136:
                cmdId = 1;
                break;
            case 137:
                cmdId = 2;
                break;
            case 138:
                cmdId = 4;
                break;
            case 139:
                cmdId = 5;
                break;
            case 144:
                cmdId = 104;
                break;
            case 153:
                cmdId = 179;
                break;
            case 154:
                cmdId = 23;
                break;
            case 160:
                cmdId = 115;
                break;
            case 180:
                cmdId = 139;
                break;
            case 183:
                cmdId = 134;
                break;
            case 193:
                cmdId = 182;
                break;
            case 194:
                cmdId = 183;
                break;
            case 224:
                cmdId = 184;
                break;
            case 225:
                cmdId = 185;
                break;

            default:
                break;
        }

        return cmdId;
    }

    protected static void logHex(byte[] data, int size) {
    }
}

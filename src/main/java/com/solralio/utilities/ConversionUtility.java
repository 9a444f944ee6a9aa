package com.solralio.utilities;

import android.os.Parcel;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solralio.commerce.entities.ICpToJson;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Useful utilities statics for converting to and from serializables.
 * Includes large BigDecimal support using a DEFAULT_DECIMAL_MATH_CONTEXT which defines a precision
 * of 4 digits and rounds ties down (HALF_DOWN).
 */

public class ConversionUtility {
    private static final String TAG = "ConversionUtility";

    /**
     * A value to be used for normalizing amount values, such as payment amounts.
     * This value is 4 decimal places.
     */
    private static final int DECIMAL_SCALE = 4;

    /**
     * Rounding mode used for all amount scaling.
     */
    private static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_DOWN;

    /**
     * Precision here means 4 significant digits, not 4 decimal places. Amount scaling uses
     * setScale with DECIMAL_SCALE instead.
     */
    public static final MathContext DEFAULT_DECIMAL_MATH_CONTEXT =
            new MathContext(DECIMAL_SCALE, ROUNDING_MODE);

    public static final BigDecimal DEFAULT_BIG_DECIMAL =
            new BigDecimal("0.0000", DEFAULT_DECIMAL_MATH_CONTEXT);

    /**
     * Captured once at class load and shared process-wide. setLocale changes formatting for every
     * caller.
     */
    private static Locale sLocale = Locale.getDefault();

    /**
     * @return the current locale set for formatting.
     */
    public static Locale getLocale() {
        return sLocale;
    }

    /**
     * @param locale the locale to set.
     */
    public static void setLocale(Locale locale) {
        ConversionUtility.sLocale = locale;
    }

    /**
     * Create a BigDecimal with a scale of DECIMAL_SCALE from the given string value.
     *
     * @param value the amount as a string, e.g. 0.0
     * @return BigDecimal amount with scale DECIMAL_SCALE, or null if value is null
     */
    public static BigDecimal parseAmount(String value) {
        BigDecimal rv = null;
        if (value != null) {
            // A malformed string throws NumberFormatException from here.
            rv = new BigDecimal(value);
            rv = prepareBigDecimal(rv);
        }
        return rv;
    }

    /**
     * {@link ConversionUtility#parseAmount(String)}
     *
     * @param value double value
     * @return BigDecimal value based on the given double.
     */
    public static BigDecimal parseAmount(final double value) {
        // new BigDecimal(double) keeps the exact binary value, e.g. 0.1 becomes
        // 0.1000000000000000055…, and then rounds to 0.1000.
        return prepareBigDecimal(new BigDecimal(value));
    }

    /**
     * {@link ConversionUtility#parseAmount(String)}
     *
     * @param value integer value
     * @return BigDecimal value based on the given integer.
     */
    public static BigDecimal parseAmount(final int value) {
        return prepareBigDecimal(new BigDecimal(value));
    }

    /**
     * @param value what you want to prepare
     * @return The BigDecimal object set to the desired
     * decimal place and rounding mode.
     */
    public static BigDecimal prepareBigDecimal(BigDecimal value) {
        BigDecimal rv;
        // The addition is exact and raises the scale to at least 4. setScale then rounds longer
        // values with HALF_DOWN: 2 becomes 2.0000, 1.23456 becomes 1.2346, and the tie 1.00005
        // becomes 1.0000.
        rv = DEFAULT_BIG_DECIMAL.add(value);
        rv = rv.setScale(DECIMAL_SCALE, ROUNDING_MODE);
        return rv;
    }

    /**
     * Utility method to write the String representation of a BigDecimal into a Parcel.
     *
     * @param source the BigDecimal to write.
     * @param dest   the destination Parcel.
     */
    public static void writeBigDecimalToParcel(BigDecimal source, Parcel dest) {
        if (source != null) {
            // using engineering format allows for scientific expansion of the notation 1E+2
            dest.writeString(source.toEngineeringString());
        } else {
            dest.writeString(null);
        }
    }

    /**
     * @param source the source of the bytes
     * @return a BigDecimal object from a String read from Parcel
     */
    @Nullable
    public static BigDecimal readBigDecimalFromParcel(Parcel source) {
        BigDecimal bigDecimal = null;
        String string = source.readString();
        // Null, empty and unparseable strings all read back as null, without any log.
        if (string != null && string.length() > 0) {
            try {
                bigDecimal = new BigDecimal(string);
            } catch (NumberFormatException ex) {
                // bigDecimal is already null
            }
        }
        return bigDecimal;
    }

    /**
     * Utility method to write the String representation of an Integer into a Parcel.
     *
     * @param source the Integer to write to the parcel via toString
     * @param dest   the destination Parcel as the sink
     */
    public static void writeIntegerToParcel(Integer source, Parcel dest) {
        if (source != null) {
            dest.writeString(String.valueOf(source));
        } else {
            dest.writeString(null);
        }
    }

    /**
     * @param bigDecimal the BigDecimal value to convert to an Integer
     * @return Integer rounded from bigDecimal
     */
    public static Integer convertToInteger(BigDecimal bigDecimal) {
        Integer rv = null;
        if (bigDecimal != null) {
            // HALF_DOWN to whole units: 2.5 becomes 2, 2.51 becomes 3, and -2.5 becomes -2.
            // intValue keeps only the low 32 bits of values outside int range.
            rv = bigDecimal.setScale(0, ROUNDING_MODE).intValue();
        }
        return rv;
    }

    /**
     * @param bigDecimal the BigDecimal object to convert to a string
     * @return a String representation of the BigDecimal
     */
    public static String convertToString(BigDecimal bigDecimal) {
        String rv = null;
        if (bigDecimal != null) {
            // The number of digits comes from the currency of the locale's country, e.g. 2 for a
            // US locale, so 1.005 becomes "1.00". Currency.getInstance throws
            // IllegalArgumentException for a locale without a supported country.
            int scale = Currency.getInstance(ConversionUtility.getLocale()).getDefaultFractionDigits();
            if (scale < 0) {
                // getDefaultFractionDigits returns -1 for currencies that have no minor unit.
                scale = 0; // set 0 rather than default value
            }
            rv = bigDecimal.setScale(scale, ROUNDING_MODE).toPlainString();
        }
        return rv;
    }

    /**
     * @param source the source Parcel
     * @return an Integer parsed from the String read from the given source
     */
    @Nullable
    public static Integer readIntegerFromParcel(Parcel source) {
        Integer integer = null;
        String string = source.readString();
        if (string != null && string.length() > 0) {
            try {
                integer = Integer.valueOf(string);
            } catch (NumberFormatException ex) {
                Log.e(TAG, "Unable to read integer from parcel.");
            }
        }
        return integer;
    }

    /**
     * Writes a boolean to parcel as an int
     *
     * @param isTrue the boolean value
     * @param out    the Parcel as the sink
     */
    public static void writeBoolToParcel(boolean isTrue, Parcel out) {
        out.writeInt(isTrue ? 1 : 0);
    }

    /**
     * Reads a boolean value as an int
     *
     * @param source Parcelable source
     * @return true if a parcelable int has a value of 1
     */
    public static boolean readBoolFromParcel(Parcel source) {
        // Only 1 reads as true. Any other value, including other non-zero ones, reads as false.
        return source.readInt() == 1;
    }

    public static <T extends Enum<T>> void writeEnumToParcel(Parcel out, T enumeration) {
        if (enumeration != null) {
            String enumNameAsString = null;
            try {
                enumNameAsString = enumeration.name();
            } catch (IllegalArgumentException ex) {
                // enumNameAsString is already null
            }
            try {
                out.writeString(enumNameAsString);
            } catch (IllegalArgumentException ex) {
                out.writeString(null);
            }
        } else {
            out.writeString(null);
        }
    }

    @Nullable
    public static <T extends Enum<T>> T readEnumFromParcel(Parcel src, Class<T> enumClass) {
        String enumNameAsString = src.readString();
        T result = null;
        if (enumNameAsString != null) {
            // Enum.valueOf throws IllegalArgumentException for a name that the local enum does not
            // contain.
            result = Enum.valueOf(enumClass, enumNameAsString);
        }
        return result;
    }

    public static <T extends Enum<T>> void writeEnumArrayToParcel(Parcel out, T[] enumArray) {
        if (enumArray != null) {
            String[] strings = new String[enumArray.length];
            for (int i = 0; i < enumArray.length; i++) {
                // Elements must be non-null.
                strings[i] = enumArray[i].name();
            }
            out.writeStringArray(strings);
        } else {
            out.writeStringArray(null);
        }
    }

    @Nullable
    public static <T extends Enum<T>> T[] readEnumArrayFromParcel(Parcel src, Class<T> enumClass) {
        // Pairs with writeStringArray, so a null array written by the sender reads back as null.
        String[] stringNameArray = src.createStringArray();
        T[] enumArray = null;
        if (stringNameArray != null) {
            //noinspection unchecked
            enumArray = (T[]) Array.newInstance(enumClass, stringNameArray.length);
            for (int i = 0; i < stringNameArray.length; i++) {
                enumArray[i] = Enum.valueOf(enumClass, stringNameArray[i]);
            }
        }
        return enumArray;
    }

    /**
     * Convert to a JSONArray with elements as array items
     *
     * @param list the List of CPBased object
     * @param <T> extending ICpToJson
     * @return JSONArray the converted json, or null if the list is null or empty.
     */
    @SuppressWarnings("UnusedReturnValue")
    @Nullable
    public static <T extends ICpToJson> JSONArray buildListToCpJson(List<T> list) {
        JSONArray data = null;
        // An empty list gives null, not an empty JSONArray.
        if (list != null && !list.isEmpty()) {
            data = new JSONArray();
            for (T entity : list) {
                data.put(entity.buildToCpJson());
            }
        }
        return data;
    }
}

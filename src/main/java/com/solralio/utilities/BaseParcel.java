package com.solralio.utilities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Abstract super class for all entities that wish to use parcel operations. Contains methods for
 * maintaining class version information in written and read parcels. Also contains a dynamic
 * ParcelCreator to support this functionality.
 */

public abstract class BaseParcel implements Parcelable {
    private static final String TAG = "BaseParcel";

    /**
     * Every subclass is read back through this one creator, which reads the header string and
     * picks the class to build. Because it is static, its recommended-version field is shared by
     * all reads.
     */
    public static final Parcelable.Creator<BaseParcel> CREATOR = new ParcelCreator<>();

    /**
     * With the default of 13 the header is written as "{className}:13".
     */
    private int mParcelVersion = 13;

    /**
     * Deserialization Constructor
     * NOTE: The BaseParcel object will never be nor should ever be instantiated from
     * within BaseParcel.
     *
     * @param in            The Parcel from which everything is read.
     * @param parcelVersion The version of this instance.
     */
    public BaseParcel(Parcel in, int parcelVersion) {
        mParcelVersion = parcelVersion;
    }

    /**
     * Serialization constructor.
     */
    public BaseParcel() {
    }

    /**
     * the purpose of setting the version would be to inform that the current parcel
     * is actually a different version than the class version.  Presumably this would only be
     * for backward compatibility and never to intentionally create parcelables of a version
     * different from the class version.
     *
     * @param parcelVersion The version of this instance.
     */
    public void setParcelVersion(int parcelVersion) {
        mParcelVersion = parcelVersion;
    }

    /**
     * Get the version of the parcel that is to be written.
     *
     * @return version (integer)
     */
    public final int getParcelVersion() {
        return mParcelVersion;
    }

    /**
     * Override {@link BaseParcel#getClassName()} to set the className used
     * by {@link BaseParcel.ParcelCreator} and {@link BaseParcel#writeToParcel}.
     * Any existing subclasses not overriding this method will be backward compatible.
     * See {@link BaseParcel#getClassNameFromSourceString(String)} for the parsing code.
     *
     * @return String className in format similar to this.getClass().getName();
     */
    public String getClassName() {
        return this.getClass().getName();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Bit masks: {@link #CONTENTS_FILE_DESCRIPTOR}, {@link #PARCELABLE_WRITE_RETURN_VALUE}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Write class className and parcelVersion to Parcel. Note: implementations must call this to
     * ensure the correct funnel into dynamic creation. If getParcelVersion returns a
     * value less than zero(0), the className will not be written.
     *
     * @param out the Parcel to which the object is written
     * @param i   {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        // The header rule: a negative version writes no header at all. Zero writes the bare class
        // name, which reads back as version 0. A positive version appends ":version". A parcel
        // written with a negative version cannot be read back through CREATOR, because the next
        // string would be taken as the header.
        if (this.getParcelVersion() >= 0) {
            String sourceString = this.getClassName();
            if (this.getParcelVersion() > 0) {
                sourceString = sourceString + ":" + this.getParcelVersion();
            }
            out.writeString(sourceString);
        }
    }

    /**
     * ParcelCreator will sniff the version (integer) from the given String. It will then
     * dynamically load the className and create a new BaseParcel object of that version.
     */
    public static class ParcelCreator<E extends BaseParcel> implements Parcelable.Creator {
        private int mRecommendedParcelVersion = 13;

        public int getRecommendedParcelVersion() {
            return mRecommendedParcelVersion;
        }

        @Override
        public E[] newArray(int size) {
            return (E[]) new BaseParcel[size];
        }

        @Override
        public E createFromParcel(Parcel parcel) {
            return dynamicallyLoadParcelCreator(parcel);
        }

        @Nullable
        private E dynamicallyLoadParcelCreator(Parcel parcel) {
            // Saved so the parcel can be rewound to before the header whenever construction fails.
            int parcelsPositionBeforeAnyRead = parcel.dataPosition();
            // Reads the full sourceString, assuming the class.getName() does not
            // have any colon character (:)
            String sourceString = parcel.readString();
            String createdClassName;
            // Null unless the header names a com.solralio class, so other strings never reach
            // Class.forName.
            createdClassName = BaseParcel.getClassNameFromSourceString(sourceString);
            if (createdClassName != null) {
                int createdClassVersion;
                createdClassVersion = BaseParcel.getParcelVersionFromSourceString(sourceString);
                // Holds the version of the last header read by this creator, whether or not
                // construction then succeeds.
                mRecommendedParcelVersion = createdClassVersion;
                try {
                    Class<BaseParcel> baseParcel = BaseParcel.class;
                    Class<?> createdClass = Class.forName(createdClassName);
                    // Only BaseParcel subclasses are constructed. Any other class falls through to
                    // the log below and returns null.
                    if (baseParcel.isAssignableFrom(createdClass)) {
                        try {
                            //Try to call dynamically-specified subclass constructor
                            Constructor<?> constructor =
                                    createdClass
                                            .getDeclaredConstructor(Parcel.class, Integer.TYPE);
                            // The named class must itself declare a (Parcel, int) constructor.
                            // Inherited constructors are not found, and int is the primitive type.
                            @SuppressWarnings("unchecked")
                            E castObject =
                                    (E) constructor.newInstance(parcel, createdClassVersion);
                            return castObject;
                        } catch (NoSuchMethodException | InstantiationException
                                | InvocationTargetException | IllegalAccessException
                                | IllegalArgumentException | ExceptionInInitializerError e) {
                            //Try to fail gracefully
                            Log.w(TAG, "Unable to use constructor for createdObject "
                                    + createdClassName
                                    + " with version " + createdClassVersion + ".", e);
                            //Work around the fact that the parcel may have been messed up by the
                            //constructor by setting its read position back.
                            parcel.setDataPosition(parcelsPositionBeforeAnyRead);
                            //Lets try dynamic creator object from static field
                            Class<Parcelable.Creator> parcelCreator = Parcelable.Creator.class;
                            // The parcel has been rewound to before the header, so this CREATOR
                            // reads from the header string onward. getDeclaredField does not see
                            // the CREATOR inherited from BaseParcel, so a class without its own
                            // field ends in NoSuchFieldException below.
                            Field creator = createdClass.getDeclaredField("CREATOR");
                            //the following may NPE
                            if (parcelCreator.isAssignableFrom(creator.getType())) {
                                // CREATOR is read as a static field. Runtime exceptions from its
                                // createFromParcel are not caught here.
                                @SuppressWarnings("unchecked")
                                E intermediateCreatedObject =
                                        (E) ((Parcelable.Creator) creator.get(null))
                                                .createFromParcel(parcel);
                                Log.d(TAG, "createdObject by Parcelable "
                                        + (intermediateCreatedObject.getClass()).getName());
                                return intermediateCreatedObject;
                            }
                        }
                    }
                    //This may be an outright error if class does not extend BaseParcel
                    Log.d(TAG, "Unable to load class " + createdClassName + " with version "
                            + createdClassVersion + " dynamically.");
                } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                    Log.w(TAG, "Error getting values from class " + createdClassName
                            + " with version " + createdClassVersion + ".", e);
                }
            } else {
                // -1 marks a header that named no com.solralio class.
                mRecommendedParcelVersion = -1;
            }
            //Work around the fact that the parcel may have been messed up by the dynamic stuff
            parcel.setDataPosition(parcelsPositionBeforeAnyRead);
            // Every failure path leaves the parcel positioned at the header, so a caller reading
            // on sees that string again.
            return null;
        }
    }

    /**
     * Safely set the version to the given BaseParcel.
     *
     * @param parcelVersion the version
     * @param baseParcel    the BaseParcel
     */
    protected static void safelySetParcelVersion(int parcelVersion, @Nullable BaseParcel baseParcel) {
        if (baseParcel != null) {
            baseParcel.setParcelVersion(parcelVersion);
        }
    }

    /**
     * Safely set the version to a List of BaseParcel.
     *
     * @param parcelVersion the version
     * @param baseParcelList the BaseParcel List
     */
    protected static void safelySetParcelVersion(int parcelVersion,
                                                 @Nullable List<? extends BaseParcel> baseParcelList) {
        if (baseParcelList != null && !baseParcelList.isEmpty()) {
            for (BaseParcel baseParcel : baseParcelList) {
                // Elements of the list must be non-null.
                baseParcel.setParcelVersion(parcelVersion);
            }
        }
    }

    /**
     * Safely set the version to an array of BaseParcel.
     *
     * @param parcelVersion   the version
     * @param baseParcelArray the BaseParcel array
     * @param <T>             the instance type of a BaseParcel subclass
     */
    protected static <T extends BaseParcel> void safelySetParcelVersion(int parcelVersion,
                                                                        @Nullable T[] baseParcelArray) {
        if (baseParcelArray != null && baseParcelArray.length > 0) {
            for (T baseParcel : baseParcelArray) {
                // Elements of the array must be non-null.
                baseParcel.setParcelVersion(parcelVersion);
            }
        }
    }

    /**
     * return the substring of the sourceString before the last colon (:) character,
     * or the whole sourceString if there is none; null if it does not name a com.solralio class.
     * <p>
     * Reminder: The pattern is: {classname}:{parcelVersion}
     * (Example: com.solralio.utilities.BaseParcel:11)
     *
     * @param sourceString the source of the class
     * @return the classname part of the sourceString
     */
    private static String getClassNameFromSourceString(String sourceString) {
        String rv = null;
        // For example, "com.solralio.utilities.BaseParcel:11" yields
        // "com.solralio.utilities.BaseParcel". A header without a colon is returned whole.
        if (sourceString != null && sourceString.startsWith("com.solralio")) {
            int index = sourceString.lastIndexOf(":");
            if (index > 0) {
                sourceString = sourceString.substring(0, index);
            }
            rv = sourceString;
        }
        return rv;
    }

    /**
     * @param sourceString the source of the class
     * @return return the substring of the sourceString after the last colon (:) character,
     * or zero (0) if there is none
     */
    private static int getParcelVersionFromSourceString(String sourceString) {
        int rv = 0;
        if (sourceString != null) {
            // Adding 1 turns "no colon" into 0, so that case keeps version 0. A trailing colon
            // ("X:") or text that is not a number ("X:abc") also yields 0. "X:11" yields 11.
            int index = sourceString.lastIndexOf(":") + 1;
            // no negative width
            if (index > 0) {
                if (index < sourceString.length()) {
                    sourceString = sourceString.substring(index);
                    try {
                        rv = Integer.parseInt(sourceString);
                    } catch (NumberFormatException nex) {
                        // rv stays 0
                    }
                }
            }
        }
        return rv;
    }
}

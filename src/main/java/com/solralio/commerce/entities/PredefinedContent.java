package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The predefined content reference.
 *
 * @deprecated
 */
@Deprecated
public class PredefinedContent implements Parcelable {

    /**
     * Deprecated two-string reference. Both fields start as "", but one read from a parcel can be
     * null when null was written.
     */
    public String ReferenceID = "";

    public String Language = "";

    /**
    * Constructor
    */
    public PredefinedContent() {
        this.ReferenceID = "";
        this.Language = "";
    }

    /**
     * Construct an {@link PredefinedContent} from a {@link Parcel}.
     *
     * @param in The {@link Parcel} from which to construct this object.
     */
    protected PredefinedContent(final Parcel in) {
        // Read order must match writeToParcel: ReferenceID first, then Language.
        ReferenceID = in.readString();
        Language = in.readString();
    }

    /**
     * Write this object to a {@link Parcel}.
     *
     * @param dest  The {@link Parcel} to write to.
     * @param flags The write flags (combination of {@link #PARCELABLE_WRITE_RETURN_VALUE} and {@link
     *              #PARCELABLE_ELIDE_DUPLICATES} constants).
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order is the reverse side of the parcel constructor. Changing it swaps the two
        // fields on the reading side.
        dest.writeString(ReferenceID);
        dest.writeString(Language);
    }

    /**
     * Return 0, since this class does not define any Parcelable objects.
     *
     * @return 0.
     */
    @Override
    public int describeContents() {
        return (0);
    }

    /**
     * Class <code>Creator</code> implementation.
     *
     * @see Creator
     */
    public static final Creator<PredefinedContent> CREATOR = new Creator<PredefinedContent>() {
        // Always builds a new object straight from the parcel. No versioning applies to this
        // class.
        @Override
        public PredefinedContent createFromParcel(final Parcel in) {
            return (new PredefinedContent(in));
        }

        @Override
        public PredefinedContent[] newArray(final int size) {
            return (new PredefinedContent[size]);
        }
    };
}

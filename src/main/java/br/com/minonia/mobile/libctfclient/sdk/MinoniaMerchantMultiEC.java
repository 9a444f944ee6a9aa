/*
 * Parcelable holder for one merchant's code, store code, description and identifier, so that
 * merchants can travel between components inside an Intent or Bundle. A Parcel carries no field
 * names, so the Parcel constructor and writeToParcel must handle the four strings in the same
 * order: code, storeCode, description, identifier. A new field has to go at the same position in
 * both. CREATOR is the static field Android looks up to rebuild instances.
 */
package br.com.minonia.mobile.libctfclient.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class MinoniaMerchantMultiEC.
 */
public class MinoniaMerchantMultiEC implements Parcelable {

    public static final Parcelable.Creator<MinoniaMerchantMultiEC> CREATOR = new Parcelable.Creator<MinoniaMerchantMultiEC>() {
        @Override
        public MinoniaMerchantMultiEC createFromParcel(Parcel source) {
            return new MinoniaMerchantMultiEC(source);
        }

        @Override
        public MinoniaMerchantMultiEC[] newArray(int size) {
            // Only allocates an empty array of the requested size; unmarshalling fills it.
            return new MinoniaMerchantMultiEC[size];
        }
    };
    private String code;
    private String storeCode;

    /**
     * The description.
     */
    private String description;
    /**
     * The identifier.
     */
    private String identifier;

    /**
     * Leaves all four fields null; writeString accepts null and readString returns it, so a partly
     * filled instance survives a round trip.
     */
    public MinoniaMerchantMultiEC() {

    }

    /**
     * Instantiates a new minonia merchant multi ec.
     *
     * @param code         the code
     * @param storeCode    the store code
     * @param description  the description
     * @param identifier   the identifier
     */
    public MinoniaMerchantMultiEC(String code, String storeCode, String description, String identifier) {
        this.code = code;
        this.storeCode = storeCode;
        this.description = description;
        this.identifier = identifier;
    }

    /**
     * All four fields are strings, so swapping two of these reads would silently swap their values
     * instead of failing.
     */
    protected MinoniaMerchantMultiEC(Parcel in) {
        this.code = in.readString();
        this.storeCode = in.readString();
        this.description = in.readString();
        this.identifier = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Gets the code.
     *
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the identifier.
     *
     * @return the identifier
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Gets the store Code.
     *
     * @return the storeCode
     */

    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Sets the code.
     *
     * @param code the new code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Sets the description.
     *
     * @param description the new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the identifier.
     *
     * @param identifier the new identifier
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Sets the storeCode.
     *
     * @param storeCode the new storeCode
     */

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.storeCode);
        dest.writeString(this.description);
        dest.writeString(this.identifier);
    }
}

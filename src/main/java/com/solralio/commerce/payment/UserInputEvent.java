/*
 * Carries a request for user input within a transaction, and the user's answer, across Android
 * parcels. A UserInputEvent holds a RequestParameters that describes what to ask, such as the
 * input type, default value, menu entries, and length and mask limits. It also holds a Values with
 * what was entered. generateResponse builds a Response, which later receives a Values checked
 * against the requested input type. Every class here writes its fields to a Parcel and reads them
 * back in the same fixed order, and setParcelVersion pushes the event's parcel version into the
 * nested objects so every part uses one layout.
 */
package com.solralio.commerce.payment;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.entities.Transaction;
import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Wraps two objects, mRequestParameters and mValues; each constructor assigns both once, and most
 * accessors delegate to them.
 */
public class UserInputEvent extends TransactionEvent {
    private static final String TAG = UserInputEvent.class.getSimpleName();
    /**
     * Legacy type string: getType reports it for parcel versions below 9, and the deprecated
     * constructor passes it to the superclass.
     */
    @Deprecated
    public static final String TYPE = "USER_INPUT_EVENT";
    /**
     * REQUEST_TYPE and RECEIVED_TYPE are the only types the non-deprecated constructor accepts
     * without a warning; Response always sends REQUEST_TYPE.
     */
    public static final String REQUEST_TYPE = "USER_INPUT_REQUESTED_EVENT";
    public static final String RECEIVED_TYPE = "USER_INPUT_RECEIVED_EVENT";
    public static final String INPUT_MASK_CAPABILITY = "INPUT_MASK_CAPABILITY";
    public static final Parcelable.Creator<UserInputEvent> CREATOR = new BaseParcel.ParcelCreator<>();

    @Override
    public String getType() {
        String result = TYPE;
        // Below version 9 the legacy TYPE is reported whatever the superclass holds, so a version
        // 8 event answers USER_INPUT_EVENT. From version 9 the stored type is returned, for
        // example USER_INPUT_REQUESTED_EVENT.
        if (getParcelVersion() >= 9) {
            result = super.getType();
        }
        return result;
    }

    private final RequestParameters mRequestParameters;
    private final Values mValues;

    /**
     * Returns this UserInputEvent's inputType.
     *
     * @return inputType
     */
    public String getInputType() {
        // The input type is read from the request parameters, because it describes what was asked
        // rather than what was answered.
        return mRequestParameters.getInputType();
    }

    /**
     * Returns this UserInputEvent's defaultValue.
     *
     * @return defaultValue
     */
    public String getDefaultValue() {
        return mRequestParameters.getDefaultValue();
    }

    public RequestParameters getRequestParameters() {
        return mRequestParameters;
    }

    public Values getValues() {
        return mValues;
    }

    /**
     * Constructs the response to an input event.
     *
     * @return response stub
     */
    @Override
    public Response generateResponse() {
        // Copies the session, invoice, transaction, event id and requested input type into a new
        // Response. The caller then supplies the answer with Response.setValues, which checks it
        // against that input type.
        return new Response(getSessionId(), getInvoiceId(), getTransaction(), getEventId(),
                getInputType());
    }

    @Deprecated
    UserInputEvent(String sessionID, int parcelVersion, String inputType, String eventId, String defaultValue,
                   String value, BigDecimal decimalValue, Bitmap bitmap) {
        super(sessionID, parcelVersion, TYPE, eventId);
        // The request and values objects are built here from the flat legacy arguments, so the
        // result looks the same as an event built from nested objects.
        mRequestParameters = new RequestParameters();
        mRequestParameters.setInputType(inputType);
        mRequestParameters.setDefaultValue(defaultValue);
        // mValues must be assigned before the three setters below, because each of them
        // dereferences it directly.
        mValues = new Values();
        setSignatureBitmap(bitmap);
        setValue(value);
        setDecimalValue(decimalValue);
    }

    UserInputEvent(String sessionID, int parcelVersion, String eventType, String eventId, RequestParameters requestParameters, Values values) {
        super(sessionID, parcelVersion, eventType, eventId);
        // An unrecognized type is only logged; the event is still built with it.
        if (!RECEIVED_TYPE.equals(eventType)
                && !REQUEST_TYPE.equals(eventType)) {
            Log.w(TAG, "Unrecognized event type " + eventType + ".");
        }
        // The passed objects are stored as given, so later changes made by the caller through its
        // references show up in this event.
        mRequestParameters = requestParameters;
        mValues = values;
    }


    public UserInputEvent(Parcel source, int parcelVersion) {
        super(source, parcelVersion);

        // The legacy layout stores five flat fields in this order: input type, default value,
        // bitmap, text value, decimal value. writeToParcel must write them in the same order for a
        // read to line up.
        if (getParcelVersion() < 9) {
            mRequestParameters = new RequestParameters();
            mRequestParameters.setInputType(source.readString());
            mRequestParameters.setDefaultValue(source.readString());

            mValues = new Values();
            // Only the image, text value and numeric value survive the legacy layout; the
            // confirmation flag, selected indices and all other request settings are left at their
            // defaults.
            mValues.setImage(source.<Bitmap>readParcelable(Bitmap.class.getClassLoader()));
            mValues.setValue(source.readString());
            mValues.setNumericValue(ConversionUtility.readBigDecimalFromParcel(source));
        } else {
            // From version 9 the two nested objects are read whole, each using its own parcel
            // constructor and field order.
            mRequestParameters = source.readParcelable(RequestParameters.class.getClassLoader());
            mValues = source.readParcelable(Values.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Mirrors the constructor's version split. The legacy path goes through the getters so
        // that it writes exactly the five flat fields read above.
        if (getParcelVersion() < 9) {
            dest.writeString(getInputType());
            dest.writeString(getDefaultValue());
            dest.writeParcelable(getSignatureBitmap(), flags);
            dest.writeString(getValue());
            ConversionUtility.writeBigDecimalToParcel(getDecimalValue(), dest);
        } else {
            dest.writeParcelable(mRequestParameters, flags);
            dest.writeParcelable(mValues, flags);
        }
    }

    @Override
    public void setParcelVersion(int parcelVersion) {
        // The version is passed down to Values and RequestParameters so that the nested objects
        // are written with the same layout as this event.
        super.setParcelVersion(parcelVersion);
        // Either nested object may be null, for instance when a null was written in its place, so
        // each is updated only when present.
        if (mValues != null) {
            mValues.setParcelVersion(parcelVersion);
        }
        if (mRequestParameters != null) {
            mRequestParameters.setParcelVersion(parcelVersion);
        }
    }

    @Deprecated
    public String getValue() {
        // Returns null instead of throwing when there is no Values object; the numeric and bitmap
        // getters below follow the same rule.
        String result = null;
        if (mValues != null) {
            result = mValues.getValue();
        }
        return result;
    }

    @Deprecated
    public BigDecimal getDecimalValue() {
        BigDecimal result = null;
        if (mValues != null) {
            result = mValues.getNumericValue();
        }
        return result;
    }

    @Deprecated
    public Bitmap getSignatureBitmap() {
        Bitmap result = null;
        if (mValues != null) {
            result = mValues.getImage();
        }
        return result;
    }

    @Deprecated
    void setSignatureBitmap(Bitmap signatureBitmap) {
        // Unlike the getters, these setters assume mValues is non-null; within this class they are
        // called only from the constructor, after mValues has been created.
        mValues.setImage(signatureBitmap);
    }

    @Deprecated
    void setValue(String value) {
        mValues.setValue(value);
    }

    @Deprecated
    void setDecimalValue(BigDecimal decimalValue) {
        mValues.setNumericValue(decimalValue);
    }

    /**
     * One selectable line of a menu request, carried inside RequestParameters and written as part
     * of its typed list.
     */
    public static class MenuEntry extends BaseParcel {
        /**
         * Defaults used by the no-argument constructor: the entry is selectable, opens no submenu,
         * is not preselected, and has text content.
         */
        private boolean mIsSelectable = true;
        private boolean mLeadsToSubmenu = false;
        private boolean mIsSelectedByDefault = false;
        private String mContentType = "CONTENT_TYPE_TEXT";
        private String mContent;

        public boolean isSelectable() {
            return mIsSelectable;
        }

        public void setSelectable(boolean selectable) {
            mIsSelectable = selectable;
        }

        public boolean leadsToSubmenu() {
            return mLeadsToSubmenu;
        }

        public void setLeadsToSubmenu(boolean leadsToSubmenu) {
            mLeadsToSubmenu = leadsToSubmenu;
        }

        public boolean isSelectedByDefault() {
            return mIsSelectedByDefault;
        }

        public void setSelectedByDefault(boolean selectedByDefault) {
            mIsSelectedByDefault = selectedByDefault;
        }

        public String getContentType() {
            return mContentType;
        }

        public void setContentType(String contentType) {
            mContentType = contentType;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            mContent = content;
        }

        public static final Parcelable.Creator<MenuEntry> CREATOR = new ParcelCreator<>();

        public MenuEntry() {
        }

        public MenuEntry(Parcel source, int parcelVersion) {
            super(source, parcelVersion);

            // Field order on the parcel is three booleans, then content type, then content;
            // writeToParcel must keep the same order.
            mIsSelectable = ConversionUtility.readBoolFromParcel(source);
            mLeadsToSubmenu = ConversionUtility.readBoolFromParcel(source);
            mIsSelectedByDefault = ConversionUtility.readBoolFromParcel(source);
            mContentType = source.readString();
            mContent = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            ConversionUtility.writeBoolToParcel(mIsSelectable, dest);
            ConversionUtility.writeBoolToParcel(mLeadsToSubmenu, dest);
            ConversionUtility.writeBoolToParcel(mIsSelectedByDefault, dest);
            dest.writeString(mContentType);
            dest.writeString(mContent);
        }

    }

    /**
     * The user's answer. Which field counts as the answer depends on the requested input type, as
     * isValidForType shows.
     */
    public static class Values extends BaseParcel {
        private static final String TAG = UserInputEvent.class.getSimpleName() + "$" + Values.class.getSimpleName();
        public static final Parcelable.Creator<Values> CREATOR = new BaseParcel.ParcelCreator<>();

        private String mValue;
        private BigDecimal mNumericValue;
        /**
         * A Boolean rather than a boolean, so that an unset confirmation (null) can be told apart
         * from false in memory.
         */
        private Boolean mIsConfirmed;
        private ArrayList<Integer> mSelectedIndices;
        private Bitmap mImage;

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value;
        }

        public BigDecimal getNumericValue() {
            return mNumericValue;
        }

        public void setNumericValue(BigDecimal numericValue) {
            mNumericValue = numericValue;
        }

        public boolean isConfirmed() {
            return mIsConfirmed;
        }

        public void setConfirmed(boolean confirmed) {
            mIsConfirmed = confirmed;
        }

        public ArrayList<Integer> getSelectedIndices() {
            return mSelectedIndices;
        }

        /**
         * Appends instead of replacing, and ignores a null or empty argument. For example, setting
         * [1, 2] and then [3] leaves [1, 2, 3], while a later empty set keeps [1, 2, 3]. The list
         * is created on the first non-empty call.
         */
        public void setSelectedIndices(Collection<Integer> selectedIndices) {
            if (selectedIndices != null && !selectedIndices.isEmpty()) {
                if (null == mSelectedIndices) {
                    mSelectedIndices = new ArrayList<>();
                }
                mSelectedIndices.addAll(selectedIndices);
            }
        }

        public Bitmap getImage() {
            return mImage;
        }

        public void setImage(Bitmap image) {
            mImage = image;
        }

        public boolean isValidForType(String inputType) {
            //check if there's correct value for the event type :
            boolean result = false;

            // inputType must not be null, because a switch on a null String throws
            // NullPointerException. Each type group checks only its own field. For example,
            // INPUT_TYPE_NUMBER with a text value but no numeric value gives false.
            switch (inputType) {
                case "INPUT_TYPE_PASSWORD":
                case "INPUT_TYPE_EMAIL":
                case "INPUT_TYPE_TEXT":
                    result = (mValue != null);
                    break;
                case "INPUT_TYPE_NUMBER":
                case "INPUT_TYPE_DECIMAL":
                    result = (mNumericValue != null);
                    break;
                case "INPUT_TYPE_CONFIRMATION":
                case "INPUT_TYPE_MANAGER_APPROVAL":
                case "INPUT_TYPE_ANY_KEY":
                    result = (mIsConfirmed != null);
                    break;
                case "INPUT_TYPE_MENU_OPTIONS":
                    result = (mSelectedIndices != null && !mSelectedIndices.isEmpty());
                    break;
                case "INPUT_TYPE_SIGNATURE":
                    result = (mImage != null);
                    break;
                // Any input type not listed falls through to false.
                default:
                    break;
            }

            // A failed check only writes a warning; the method has no other side effects.
            if (!result) {
                Log.w(TAG, "Invalid values for input type " + inputType + ".");
            }

            return result;
        }

        public Values() {

        }

        public Values(Parcel source, int parcelVersion) {
            super(source, parcelVersion);

            mValue = source.readString();
            mNumericValue = ConversionUtility.readBigDecimalFromParcel(source);
            // The flag travels as a string. A null string, written when the flag was unset, parses
            // to false, so a Values read from a parcel never holds a null confirmation flag.
            mIsConfirmed = Boolean.parseBoolean(source.readString());
            // A null array, written when no indices were selected, leaves mSelectedIndices null.
            // An array such as {0, 2} becomes the list [0, 2].
            int[] selectedIds = source.createIntArray();
            if (selectedIds != null) {
                mSelectedIndices = new ArrayList<>(selectedIds.length);
                for (int i : selectedIds) {
                    mSelectedIndices.add(i);
                }
            }
            mImage = source.readParcelable(Bitmap.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mValue);
            ConversionUtility.writeBigDecimalToParcel(mNumericValue, dest);
            // Written as "true", "false" or null, to match the string-based read in the parcel
            // constructor.
            dest.writeString((mIsConfirmed != null) ? mIsConfirmed.toString() : null);
            // A null list and an empty list are both written as a null array, so an empty
            // selection reads back as null.
            if (mSelectedIndices != null && !mSelectedIndices.isEmpty()) {
                int[] ids = new int[mSelectedIndices.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = mSelectedIndices.get(i);
                }
                dest.writeIntArray(ids);
            } else {
                dest.writeIntArray(null);
            }
            // The image is written last, which matches the position it is read from in the
            // constructor.
            dest.writeParcelable(mImage, flags);
        }
    }

    /**
     * Describes the requested input. The first eighteen fields are always written; the image is
     * added only from parcel version 11.
     */
    public static class RequestParameters extends BaseParcel {
        private static final String TAG = UserInputEvent.class.getSimpleName() + "$" + RequestParameters.class.getSimpleName();
        public RequestParameters() {
        }
        public String getInputType() {
            return mInputType;
        }

        public void setInputType(String inputType) {
            mInputType = inputType;
        }

        public String getDefaultValue() {
            return mDefaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            mDefaultValue = defaultValue;
        }

        public ArrayList<MenuEntry> getMenuEntries() {
            return mMenuEntries;
        }

        public void addMenuEntry(MenuEntry menuEntry) {
            if (null == mMenuEntries) {
                mMenuEntries = new ArrayList<>();
            }
            mMenuEntries.add(menuEntry);
        }

        public void setMenuEntries(ArrayList<MenuEntry> menuEntries) {
            mMenuEntries = menuEntries;
        }

        public String getContentType() {
            return mContentType;
        }

        public void setContentType(String contentType) {
            mContentType = contentType;
        }

        public boolean isResponseRequired() {
            return mIsResponseRequired;
        }

        public void setResponseRequired(boolean responseRequired) {
            mIsResponseRequired = responseRequired;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            mContent = content;
        }

        public int getMaximumInputTime() {
            return mMaximumInputTime;
        }

        public void setMaximumInputTime(int maximumInputTime) {
            mMaximumInputTime = maximumInputTime;
        }

        public boolean shouldResponseImmediately() {
            return mShouldRespondImmediately;
        }

        public void setShouldRespondImmediately(boolean shouldRespondImmediately) {
            mShouldRespondImmediately = shouldRespondImmediately;
        }

        public Integer getMinimumLength() {
            return mMinimumLength;
        }

        public void setMinimumLength(Integer minimumLength) {
            mMinimumLength = minimumLength;
        }

        public Integer getMaximumLength() {
            return mMaximumLength;
        }

        public void setMaximumLength(Integer maximumLength) {
            mMaximumLength = maximumLength;
        }

        public Integer getMaximumDecimalLength() {
            return mMaximumDecimalLength;
        }

        public void setMaximumDecimalLength(Integer maximumDecimalLength) {
            mMaximumDecimalLength = maximumDecimalLength;
        }

        public boolean shouldWaitForUserValidation() {
            return mShouldWaitForUserValidation;
        }

        public void setShouldWaitForUserValidation(boolean shouldWaitForUserValidation) {
            mShouldWaitForUserValidation = shouldWaitForUserValidation;
        }

        public String getStringMask() {
            return mStringMask;
        }

        public void setStringMask(String stringMask) {
            mStringMask = stringMask;
        }

        public boolean isFromRightToLeft() {
            return mIsFromRightToLeft;
        }

        public void setFromRightToLeft(boolean fromRightToLeft) {
            mIsFromRightToLeft = fromRightToLeft;
        }

        public boolean shouldMaskCharacters() {
            return mShouldMaskCharacters;
        }

        public void setShouldMaskCharacters(boolean shouldMaskCharacters) {
            mShouldMaskCharacters = shouldMaskCharacters;
        }

        public Bitmap getImage() {
            return mImage;
        }

        public void setImage(Bitmap image) {
            this.mImage = image;
        }

        private String mInputType;
        private String mDefaultValue;
        private ArrayList<MenuEntry> mMenuEntries;
        private String mContentType;
        private String mContent;

        /**
         * Defaults for the no-argument constructor: no time limit value, and every flag off.
         */
        private int mMaximumInputTime = 0;
        private boolean mIsResponseRequired = false;
        private boolean mShouldRespondImmediately = false;
        private boolean mShouldWaitForUserValidation = false;
        private boolean mIsFromRightToLeft = false;
        private boolean mShouldMaskCharacters = false;
        private boolean mShouldPerformGlobalCorrect = false;
        private boolean mDisableCancel = false;
        private boolean mDisableCorrect = false;
        private boolean mDisableValid = false;

        private String mStringMask;
        private Integer mMinimumLength;
        private Integer mMaximumLength;
        private Integer mMaximumDecimalLength;
        private Bitmap mImage;

        public RequestParameters(Parcel source, int parcelVersion) {
            super(source, parcelVersion);
            mInputType = source.readString();
            mDefaultValue = source.readString();
            // A fresh list is created before readTypedList fills it, so mMenuEntries is never null
            // after reading.
            mMenuEntries = new ArrayList<>();
            source.readTypedList(mMenuEntries, MenuEntry.CREATOR);
            mContentType = source.readString();
            mContent = source.readString();
            mIsResponseRequired = ConversionUtility.readBoolFromParcel(source);
            mMaximumInputTime = source.readInt();
            mShouldRespondImmediately = ConversionUtility.readBoolFromParcel(source);
            mMinimumLength = ConversionUtility.readIntegerFromParcel(source);
            mMaximumLength = ConversionUtility.readIntegerFromParcel(source);
            mMaximumDecimalLength = ConversionUtility.readIntegerFromParcel(source);
            mShouldWaitForUserValidation = ConversionUtility.readBoolFromParcel(source);
            mStringMask = source.readString();
            mIsFromRightToLeft = ConversionUtility.readBoolFromParcel(source);
            mShouldMaskCharacters = ConversionUtility.readBoolFromParcel(source);
            mShouldPerformGlobalCorrect = ConversionUtility.readBoolFromParcel(source);
            mDisableCancel = ConversionUtility.readBoolFromParcel(source);
            mDisableCorrect = ConversionUtility.readBoolFromParcel(source);
            mDisableValid = ConversionUtility.readBoolFromParcel(source);
            // The reader checks the version passed in, while writeToParcel checks this object's
            // stored version. Both must be the same value for the image field to line up: version
            // 11 and above carry it, 10 and below end after mDisableValid.
            if (parcelVersion >= 11) {
                mImage = source.readParcelable(Bitmap.class.getClassLoader());
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mInputType);
            dest.writeString(mDefaultValue);
            // Every field from here on is written in the same order the parcel constructor reads
            // it, so adding or moving one field means changing both methods together.
            dest.writeTypedList(mMenuEntries);
            dest.writeString(mContentType);
            dest.writeString(mContent);
            ConversionUtility.writeBoolToParcel(mIsResponseRequired, dest);
            dest.writeInt(mMaximumInputTime);
            ConversionUtility.writeBoolToParcel(mShouldRespondImmediately, dest);
            ConversionUtility.writeIntegerToParcel(mMinimumLength, dest);
            ConversionUtility.writeIntegerToParcel(mMaximumLength, dest);
            ConversionUtility.writeIntegerToParcel(mMaximumDecimalLength, dest);
            ConversionUtility.writeBoolToParcel(mShouldWaitForUserValidation, dest);
            dest.writeString(mStringMask);
            ConversionUtility.writeBoolToParcel(mIsFromRightToLeft, dest);
            ConversionUtility.writeBoolToParcel(mShouldMaskCharacters, dest);
            ConversionUtility.writeBoolToParcel(mShouldPerformGlobalCorrect, dest);
            ConversionUtility.writeBoolToParcel(mDisableCancel, dest);
            ConversionUtility.writeBoolToParcel(mDisableCorrect, dest);
            ConversionUtility.writeBoolToParcel(mDisableValid, dest);
            if (getParcelVersion() >= 11) {
                dest.writeParcelable(mImage, flags);
            }
        }

        @Override
        public void setParcelVersion(int parcelVersion) {
            super.setParcelVersion(parcelVersion);
            // Menu entries are nested parcelables, so they take this object's version as well,
            // just as the event passes its version to this object.
            if (mMenuEntries != null) {
                for (MenuEntry entry : mMenuEntries) {
                    entry.setParcelVersion(parcelVersion);
                }
            }
        }
    }

    /**
     * Sent back for a user input request. It carries the requested input type together with the
     * Values that answer it.
     */
    public static class Response extends TransactionEvent.Response {
        public static final Parcelable.Creator <Response> CREATOR = new BaseParcel.ParcelCreator<>();

        /**
         * Copied from the event's input type when the Response is built, and used by setValues to
         * check the answer.
         */
        private final String mResponseInputType;

        public String getResponseInputType() {
            return mResponseInputType;
        }

        private Values mResponseValues;

        public void setValues(Values responseValues) {
            // The validity check only logs a warning; the values are stored whatever it returns. A
            // null responseValues throws here, because the check is called on it.
            responseValues.isValidForType(getResponseInputType());
            mResponseValues = responseValues;
        }

        public Values getResponseValues() {
            return mResponseValues;
        }

        @Override
        public void setStatus(int status) {
            super.setStatus(status);
        }

        Response(String sessionId, String invoiceId, Transaction transaction, String eventId,
                 String inputType) {
            // The type sent up is always REQUEST_TYPE, whatever the type of the event that
            // produced this response.
            super(sessionId, REQUEST_TYPE, invoiceId, transaction, eventId);
            mResponseInputType = inputType;
        }

        public Response(Parcel source, int parcelVersion) {
            super(source, parcelVersion);
            // Reads the input type first and then the nested Values, matching writeToParcel.
            mResponseInputType = source.readString();
            mResponseValues = source.readParcelable(Values.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // A response with no values is still written; the null Values goes into the parcel and
            // only a warning is logged.
            if (mResponseValues == null) {
                Log.w(TAG, "Sending back UserInputEvent response, but without any values.");
            }
            dest.writeString(mResponseInputType);
            dest.writeParcelable(mResponseValues, flags);
        }
    }
}

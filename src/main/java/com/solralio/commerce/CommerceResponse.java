package com.solralio.commerce;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.BaseParcel;

/** CommerceResponse is returned by a listener for an event it handles.
 * It will contain the following:
 * <ul>
 * <li> A string containing the event ID of the event to which the response is being sent
 * <li> A Status field indicating whether or not the event was successfully handled
 * <li> A Message String for string output, if needed, generally for error messages
 * <li> The session ID of the event.
 * </ul>
 */
public class CommerceResponse extends BaseParcel implements Parcelable {

	/**
	 * Every field here is written by writeToParcel, so a message set on one side of the binder
	 * reaches the other.
	 */
	private String mSessionId;			//	SessionId provided in the event
	private String mType; 				// Type of response
	private int    mStatus;             //the execution status (0 = success, otherwise a failure code)
	private String mMessage;            //a message string, only needed, generally, if it is an error string
	private String mEventResponseId;    //the event ID of the event to which this response is being sent


	/** Return the Session ID associated with the instance

		@return String The session ID to which the response relates

	 */
	public String getSessionId() {
		return mSessionId;
	}
	
	/** Return the Type Event Message Type

		@return String  The event message type to which the response relates

	 */
	public String getType() {
		return mType;
	}

	 /**
	  * Gets the id of the event to which this response relates, so that requests can be matched up to responses.
	  *
	  * @return String The id used to identify the response to an event.
	  */
	public String getEventId(){
		return mEventResponseId;
	}

	/** Return the execution  Status

		@return int     0 means that the
			execution  is successful, the failure code otherwise

	 */
	public int getStatus() {
		return mStatus;
	}

	/** Sets the Event Status

		0 means that the execution is  successful, the failure code otherwise

		@param  status the integer Status to be set

	 */
	public void  setStatus(int status){
		 mStatus =  status;
	}

	/** Sets the Status to zero (0)
	 *
	 * This implies the response was successfully received
	 */
	public void  setSuccessful(){
		setStatus(0);
	}
	
	/** Sets the Status to minus one (-1)
	 * 
	 */
	public void  setFailed(){
		// Any non-zero status means failure, and -1 is the generic failure code.
		setStatus(-1);
	}

	/** Returns the execution  Message
	 */
	public String getMessage() {
		return mMessage;
	}

	/** Sets the  Message containing a String describing the event
		@param message the message
	 */
	public void setMessage(String message){
		 mMessage = message;
	}
	
	/** Instantiates a new instance of the CommerceResponse object

		@param sessionId  String containing the session id.
		@param type  String containing the type to which the response relates.
		@param eventId  String containing the event ID of the event to which the response  is related.

	 */
	protected CommerceResponse(String sessionId, String type, String eventId) {
		mSessionId = sessionId;
		mType = type;
		mEventResponseId = eventId;
		// A new response starts as successful (status 0) until setStatus or setFailed changes it.
		mStatus = 0;
	}
	
	/** Builds a CommerceResponse from a Parcel, used by the CREATOR

		@param	parcel	an instance of Parcel
		@param	version	the parcel version

	 */
	public CommerceResponse(Parcel parcel, int version) {
		super(parcel, version);
		// The read order (type, session, then status, event ID and message) must match
		// writeToParcel exactly, or every field after the first mismatch is read wrongly.
		if(null != parcel) {
			mType = parcel.readString();
			mSessionId = parcel.readString();
			// Status, event ID and message exist only from parcel version 9 on. An older parcel
			// leaves status at 0 and the event ID and message null.
			if (this.getParcelVersion() >= 9) {
				mStatus = parcel.readInt();
				mEventResponseId = parcel.readString();
				mMessage = parcel.readString();
			}
		}
	}

	/** Required by Parcelable

		@see android.os.Parcelable#describeContents()

	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/** Writes this CommerceResponse into a Parcel

		@see android.os.Parcelable#writeToParcel(android.os.Parcel, int)

	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(mType);
		parcel.writeString(mSessionId);
		// This gate must stay the same as the one in the parcel constructor, so that writer and
		// reader agree on how many fields follow.
		if (this.getParcelVersion() >= 9) {
			parcel.writeInt(mStatus);
			parcel.writeString(mEventResponseId);
			parcel.writeString(mMessage);
		}
	}

	/** CREATOR for the CommerceResponse.

		This object creates CommerceResponse objects and arrays of them
		from Parcel(s).

	 */
	public static final Parcelable.Creator<CommerceResponse> CREATOR = new ParcelCreator<CommerceResponse>() {
		@Override
		public CommerceResponse[] newArray(int size) {
			return new CommerceResponse[size];
		}

		@Override
		public CommerceResponse createFromParcel(Parcel in) {
			// logic to use the default from base parcel
			BaseParcel result = super.createFromParcel(in);
			// The base creator's result is used only if it is already a CommerceResponse.
			// Otherwise the parcel is read here at the recommended version.
			if((null != result) && (CommerceResponse.class.isInstance(result))) {
				return (CommerceResponse)result;
			}

			return new CommerceResponse(in, getRecommendedParcelVersion());
		}
	};
}

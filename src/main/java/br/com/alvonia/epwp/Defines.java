/*
 * Groups the numeric constants used with the EMV kernel: kernel identifiers, EMV tag numbers and
 * result codes. Main implements this interface so it can name them without qualifying them. All
 * fields of an interface are implicitly public, static and final.
 */
package br.com.alvonia.epwp;

public interface Defines {	
	/**
	 * Kernel identifiers, numbered in order from 0 to 7.
	 */
	interface EMV_KernelID {
		public static final int OtherKAID = 0;
		public static final int JCBVisaKAID = 1;
		public static final int MasterCardKAID = 2;
		public static final int VisaKAID = 3;
		public static final int AmericanExpressKAID = 4;
		public static final int JCBKAID = 5;
		public static final int DiscoverKAID = 6;
		public static final int UnionPayKAID = 7;
	};
	
	/**
	 * Tags are held as plain ints, so the two-byte tag 0x9F6B is a single value. Main.getTLV
	 * routes Track1Data and Track2Data through the magnetic-stripe track calls first, and retries
	 * a failed DFName lookup as ADFName.
	 */
	interface EMVTag {
		public static final int ADFName = 0x4F;
		public static final int DFName = 0x84;
		public static final int Track1Data = 0x56;
		public static final int Track2Data = 0x9F6B;
	};
	
	/**
	 * Codes that Main returns to its callers, with raw kernel results mapped onto them, such as
	 * OK, GeneralError, EmptyCandidateList and TagNotFoundError; the values run in order from 0 to
	 * 0x25.
	 */
	interface EMV_Result {
		public static final int OK = 0;
		public static final int Running = 1;
		public static final int GeneralError = 0x02;
		public static final int InvalidParameterError = 0x03;
		public static final int NotInitializedError = 0x04;
		public static final int AlreadyInitializedError = 0x05;
		public static final int TimeoutError = 0x06;
		public static final int CommunicationError = 0x07;
		public static final int InvalidCRCError = 0x08;
		public static final int ParityError = 0x09;
		public static final int BitCountError = 0x0A;
		public static final int CollisionError = 0x0B;
		public static final int BufferOverflowError = 0x0C;
		public static final int BufferUnderflowError = 0x0D;
		public static final int BufferNotEnoughError = 0x0E;
		public static final int AccessDeniedError = 0x0F;
		public static final int FramingError = 0x10;
		public static final int TransmissionError = 0x11;
		public static final int ProtocolError = 0x12;
		public static final int AuthenticationError = 0x13;
		public static final int InvalidFormatError = 0x14;
		public static final int NoCardError = 0x15;
		public static final int TransactionTypeNotSupportedError = 0x16;
		public static final int DataLoadError = 0x17;
		public static final int TagNotFoundError = 0x18;
		public static final int RedundantPrimitiveDataError = 0x19;
		public static final int SFIFormatError = 0x1A;
		public static final int SwitchInterface = 0x1B;
		public static final int MandatoryTagNotFoundError = 0x1C;
		public static final int MandatoryTagLengthError = 0x1D;
		public static final int InvalidProcessInterface = 0x1E;
		public static final int InvalidServiceInterface = 0x1F;
		public static final int EmptyEPList = 0x20;
		public static final int EmptyKernelList = 0x21;
		public static final int EmptyCombinationList = 0x22;
		public static final int EmptyCandidateList = 0x23;
		public static final int TransactionCanceled = 0x24;
		public static final int TransactionFinished = 0x25;
	};
}

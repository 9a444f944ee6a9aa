package com.solralio.commerce.entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.solralio.utilities.BaseParcel;

/**
 * Represents a receipt object.
 *
 * The receipt can be an image or an HTML document.
 * The interface allows to insert HTML text blocks on one of the pre-defined sections.
 *
 * In addition, the receipt provides metadata and the ability to be printed directly through Android.
 *
 * @see #insertTextAtSection
 */
public class Receipt extends BaseParcel implements Parcelable {
	/**
	 * The head text goes into the first %s and the rendered body into the second. Head text is
	 * inserted as is, with no escaping or wrapping.
	 */
	private static final String HTML_DOCUMENT_FORMAT = "<!DOCTYPE html><html><head>%s</head><body>%s</body></html>";
	private static final String HTML_DEFAULT_HEAD =
			"<title>Receipt</title><style>body { background-color: white; }div { display: block; }</style>";

	/**
	 * There are 13 %s slots. getAsHtml passes its arguments in exactly this order, so adding,
	 * removing or reordering a slot means changing that argument list to match. The start and end
	 * comments mark each block so it can be found in the output.
	 */
	private static final String HTML_BODY_FORMAT =
			"<!-- Business information start -->%s<!-- Business information end -->" +
					"<!-- Before greeting start -->%s<!-- Before greeting end -->" +
					"<!-- Greeting start -->%s<!-- Greeting end -->" +
					"<!-- After greeting start -->%s<!-- After greeting end -->" +
					"<!-- Cashier name start -->%s<!-- Cashier name end -->" +
					"<!-- Before transaction start -->%s<!-- Before transaction end -->" +
					"<!-- Transaction information start -->%s<!-- Transaction information end -->" +
					"<!-- After transaction start -->%s<!-- After transaction end -->" +
					"<!-- Online URL start -->%s<!-- Online URL end -->" +
					"<!-- Before custom footer start -->%s<!-- Before custom footer end -->" +
					"<!-- Custom footer start -->%s<!-- Custom footer end -->" +
					"<!-- After custom footer start -->%s<!-- After custom footer end -->" +
					"<!-- Footer start -->%s<!-- Footer end -->";

	/**
	 * These values index mSectionText directly. They must stay contiguous from SECTION_MINIMUM to
	 * SECTION_MAXIMUM, because validateReceiptSection checks only that range.
	 */
	public static final int SECTION_HTML_HEAD = 0;
	public static final int SECTION_BEFORE_GREETING = 1;
	public static final int SECTION_AFTER_GREETING = 2;
	public static final int SECTION_BEFORE_TRANSACTION = 3;
	public static final int SECTION_AFTER_TRANSACTION = 4;
	public static final int SECTION_BEFORE_CUSTOM_FOOTER = 5;
	public static final int SECTION_AFTER_CUSTOM_FOOTER = 6;

	private static final int SECTION_MINIMUM = SECTION_HTML_HEAD;
	/**
	 * A section added after SECTION_AFTER_CUSTOM_FOOTER needs this bound and the array sizes in
	 * the constructors raised with it.
	 */
	private static final int SECTION_MAXIMUM = SECTION_AFTER_CUSTOM_FOOTER;

	public static final int TYPE_CUSTOMER = 0;
	public static final int TYPE_MERCHANT = 1;
	static final int TYPE_MAXIMUM = TYPE_MERCHANT;

	public static final int DELIVERY_METHOD_NONE = 0;
	public static final int DELIVERY_METHOD_PRINT = 1;
	public static final int DELIVERY_METHOD_EMAIL = 2;
	public static final int DELIVERY_METHOD_SMS = 3;

	/**
	 * Create an empty receipt.
	 */
	Receipt(){
		// mReceiptType is not set here, so it keeps the int default 0, which equals TYPE_CUSTOMER.
		mIsLogoIncluded = false;
		mHasCustomHeader = false;
		mIsCashierNameIncluded = false;
		mHasCustomFooter = false;
		mIsOnlineUrlIncluded = false;
		mIsQrCodeIncluded = false;
		// The array holds one slot per section, 0..6, so it has 7 elements. Unset slots stay null,
		// which getTextAtSection reports as no text.
		mSectionText = new String[SECTION_AFTER_CUSTOM_FOOTER + 1];
	}

	/**
	 * Create new Receipt instance from parcel.
	 * This is called by {@link ParcelCreator#createFromParcel}.
	 *
	 * @see BaseParcel#BaseParcel(Parcel, int)
	 */
	public Receipt(Parcel in, int parcelVersion)
	{
		super(in, parcelVersion);
		mIsLogoIncluded = false;
		mHasCustomHeader = false;
		mIsCashierNameIncluded = false;
		mHasCustomFooter = false;
		mIsOnlineUrlIncluded = false;
		mIsQrCodeIncluded = false;

		// Reads must follow the exact order used in writeToParcel: the section array, the six
		// flags, the type, ten strings, then the bitmap. Any change on one side must be mirrored
		// on the other.
		mSectionText = in.createStringArray();

		mIsLogoIncluded = in.readInt() != 0;
		mHasCustomHeader = in.readInt() != 0;
		mIsCashierNameIncluded = in.readInt() != 0;
		mHasCustomFooter = in.readInt() != 0;
		mIsOnlineUrlIncluded = in.readInt() != 0;
		mIsQrCodeIncluded = in.readInt() != 0;
		mReceiptType = in.readInt();

		mBusinessInfo = in.readString();
		mCustomGreeting = in.readString();
		mCustomFooter = in.readString();
		mCashierName = in.readString();
		mTransactionInformation = in.readString();
		mPaymentInformation = in.readString();
		mOnlineUrl = in.readString();
		mQrCodeImage = in.readString();
		mFooter = in.readString();
		mOriginalHtml = in.readString();
		// Uses Bitmap's class loader so the framework class can be resolved when the parcel is
		// unpacked.
		mOriginalImage = in.readParcelable(Bitmap.class.getClassLoader());
	}

	/**
	 * The "footer" argument sets mCustomFooter and "footerText" sets mFooter. mOnlineUrl and
	 * mQrCodeImage are not set here and stay null.
	 */
	Receipt(boolean logoIncluded, boolean customHeader, boolean includeCashierName, boolean customFooter,
			boolean onlineUrl, boolean qrCode, String businessInfo, String greeting, String footer, String cashierName,
			String transaction, String paymentInfo, String footerText, String originalHtml, Bitmap image) {

		mReceiptType = TYPE_CUSTOMER;
		mSectionText = new String[SECTION_AFTER_CUSTOM_FOOTER + 1];
		mIsLogoIncluded = logoIncluded;
		mHasCustomHeader = customHeader;
		mIsCashierNameIncluded = includeCashierName;
		mHasCustomFooter = customFooter;
		mIsOnlineUrlIncluded = onlineUrl;
		mIsQrCodeIncluded = qrCode;
		mBusinessInfo = businessInfo;
		mCustomGreeting = greeting;
		mCustomFooter = footer;
		mCashierName = cashierName;
		mTransactionInformation = transaction;
		mPaymentInformation = paymentInfo;
		mFooter = footerText;
		mOriginalHtml = originalHtml;
		mOriginalImage = image;
	}

	/**
	 * Write the current object to a Parcel.
	 *
	 * @see BaseParcel#writeToParcel(Parcel, int)
	 */

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Write order is the read order of the Parcel constructor. The section array must come
		// directly after the superclass data.
		dest.writeStringArray(mSectionText);

		dest.writeInt(mIsLogoIncluded ? 1 : 0);
		dest.writeInt(mHasCustomHeader ? 1 : 0);
		dest.writeInt(mIsCashierNameIncluded ? 1 : 0);
		dest.writeInt(mHasCustomFooter ? 1 : 0);
		dest.writeInt(mIsOnlineUrlIncluded ? 1 : 0);
		dest.writeInt(mIsQrCodeIncluded ? 1 : 0);
		dest.writeInt(mReceiptType);

		dest.writeString(mBusinessInfo);
		dest.writeString(mCustomGreeting);
		dest.writeString(mCustomFooter);
		dest.writeString(mCashierName);
		dest.writeString(mTransactionInformation);
		dest.writeString(mPaymentInformation);
		dest.writeString(mOnlineUrl);
		dest.writeString(mQrCodeImage);
		dest.writeString(mFooter);
		dest.writeString(mOriginalHtml);
		dest.writeParcelable(mOriginalImage, 0);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Get receipt type.
	 *
	 * @return either TYPE_CUSTOMER or TYPE_MERCHANT
	 */
	public int getReceiptType() {
		return mReceiptType;
	}

	/**
	 * Set type for this Receipt.
	 *
	 * @param type Either TYPE_CUSTOMER or TYPE_MERCHANT
	 */
	protected void setReceiptType(int type) {
		// Only the two TYPE_* values are accepted. Anything else leaves the current type unchanged
		// and throws.
		if ((type != TYPE_CUSTOMER) &&
				(type != TYPE_MERCHANT))
			throw new IllegalArgumentException("Invalid receipt type.");

		mReceiptType = type;
	}

	/**
	 * Check if logo is included
	 *
	 * @return True if logo is included in the receipt
	 */
	public boolean isLogoIncluded() {
		return mIsLogoIncluded;
	}

	/**
	 * Check if custom header
	 *
	 * @return True if custom header is used
	 */
	public boolean hasCustomHeader() {
		return mHasCustomHeader;
	}

	/**
	 * Check if cashier name is included
	 *
	 * @return True if cashier name is included in the receipt
	 */
	public boolean isCashierNameIncluded() {
		return mIsCashierNameIncluded;
	}

	/**
	 * Check if custom footer
	 *
	 * @return True if custom footer is used
	 */
	public boolean hasCustomFooter() {
		return mHasCustomFooter;
	}

	/**
	 * Check if online URL is included
	 *
	 * @return True if online URL is included in the receipt
	 */
	public boolean isOnlineUrlIncluded() {
		return mIsOnlineUrlIncluded;
	}

	/**
	 * Check if QR-Code is included
	 *
	 * @return True if QR-Code is included in the receipt
	 */
	public boolean isQrCodeIncluded() {
		return mIsQrCodeIncluded;
	}

	/**
	 * Returns the original document text
	 *
	 * @return Text content of the document as HTML
	 */
	public String getOriginalHtml() {
		return mOriginalHtml;
	}

	/**
	 * Set the original HTML
	 */
	protected void setOriginalHtml(String html) {
		mOriginalHtml = html;
	}

	/**
	 * Returns the original image
	 *
	 * @return Screen capture of the rendered document
	 */
	@Nullable
	public Bitmap getOriginalImage() {
		return mOriginalImage;
	}

	/**
	 * Set the original image
	 */
	protected void setOriginalImage(Bitmap image) {
		mOriginalImage = image;
	}

	/**
	 * Insert text to the Receipt at a given section.
	 *
	 * @param text Text to insert into the receipt.
	 * @param section Target section in the receipt to insert text into. Must be one of the SECTION_* constants.
	 * @return Always true; an invalid section throws an IllegalArgumentException.
	 */
	public boolean insertTextAtSection(String text, int section) {
		validateReceiptSection(section);
		// Repeated inserts into one section are joined with no separator. For example, "a" then
		// "b" gives "ab". A null text appended to existing text adds the literal "null" by Java
		// string concatenation.
		if (mSectionText[section] != null) {
			mSectionText[section] += text;
		}
		else {
			mSectionText[section] = text;
		}
		return true;
	}

	/**
	 * Render a printed version of the Receipt.
	 *
	 * @param context Application context object.
	 *
	 * @return Object representing the print operation.
	 */
	public PrintJob print(Context context) {
		final String name = "Receipt";
		WebView webView = new WebView(context);
		// The HTML is rebuilt by getAsHtml on every call, so later section inserts show up in the
		// next print.
		webView.loadData(getAsHtml(), "text/html", null /* encoding */);
		PrintDocumentAdapter receiptAdapter = webView.createPrintDocumentAdapter(name);
		PrintManager printManager = (PrintManager)context.getSystemService(Context.PRINT_SERVICE);
		// No print attributes are passed. The same name labels both the adapter and the job.
		return printManager.print(name, receiptAdapter, null);
	}

	/**
	 * Save the Receipt as a valid HTML document.
	 *
	 * The document structure contains <div /> elements for the fields in this Receipt and
	 * HTML comments for empty elements in the receipt.
	 *
	 * @return HTML document
	 */
	public String getAsHtml() {
		String customFooter = getCustomFooter();
		// A set custom footer goes into the custom footer section
		if (customFooter != null) {
			customFooter = getHtmlStringOrEmptyComment("customFooter", null, customFooter);
		}
		else {
			// customFooter is null in this branch, so this always yields "<!-- Empty -->".
			customFooter = getHtmlStringOrEmptyComment("customFooter", null, customFooter);
		}
		// Text inserted at SECTION_HTML_HEAD replaces the default head completely; it is not
		// merged with it.
		String headerText = getTextAtSection(SECTION_HTML_HEAD);
		if (headerText == null) {
			headerText = HTML_DEFAULT_HEAD;
		}
		String businessInfo = getBusinessInfo();
		String customGreeting = getCustomGreeting();
		String cashierName = getCashierName();
		String transactionInformation = getTransactionInformation();
		// Transaction and payment text are each kept as is, or replaced by the empty comment if
		// null. They are then joined, so the transactionInformation div is always emitted, even
		// when both are null.
		String paymentInformation = getPaymentInformation();
		String onlineUrl = getOnlineUrl();
		String footer = getFooter();

		// Recreate body by adding original receipt contents
		String bodyText = String.format(HTML_BODY_FORMAT,
				getHtmlStringOrEmptyComment("businessInfo", null, businessInfo),
				getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_BEFORE_GREETING)),
				getHtmlStringOrEmptyComment("customGreeting", null, customGreeting),
				getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_AFTER_GREETING)),
				getHtmlStringOrEmptyComment("cashierName", null, cashierName),
				getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_BEFORE_TRANSACTION)),
				getHtmlStringOrEmptyComment("transactionInformation", null, getHtmlStringOrEmptyComment(transactionInformation) + getHtmlStringOrEmptyComment(paymentInformation)),
				getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_AFTER_TRANSACTION)),
				getHtmlStringOrEmptyComment("onlineUrl", null, onlineUrl),
				getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_BEFORE_CUSTOM_FOOTER)),
				customFooter,
				getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_AFTER_CUSTOM_FOOTER)),
				getHtmlStringOrEmptyComment("footer", null, footer));

		return String.format(HTML_DOCUMENT_FORMAT, headerText, bodyText);
	}

	/**
	 * Rendering the Receipt to an image is not supported.
	 *
	 * @return Always null
	 */
	public Bitmap getAsImage() {
		return null;
	}

	/**
	 * Gets the custom footer text.
	 *
	 * @return This field is optional. The default value is empty.
	 */
	@Nullable
	public String getCustomFooter() {
		return mCustomFooter;
	}

	/**
	 * Returns additional business information text.
	 *
	 * The text contains relevant business infromation, typically including the address and contact information
	 * for the business (e.g. phone number, website).
	 *
	 * @return Value of the business information
	 */
	@Nullable
	public String getBusinessInfo() {
		return mBusinessInfo;
	}

	/**
	 * Set business information
	 */
	protected void setBusinessInfo(String info) {
		mBusinessInfo = info;
	}

	/**
	 * Get the text inserted at the section specified by sectionId.
	 * Call this function to retrieve text that was added to the receipt by the user.
	 *
	 * @param sectionId Section. One of the defined SECTION_* constants.
	 * @return Text inseted at the given section. If no text was inserted, this funciton will return null.
	 */
	@Nullable
	public String getTextAtSection(int sectionId) {
		validateReceiptSection(sectionId);
		return mSectionText[sectionId];
	}

	/**
	 * Gets the custom greeting text.
	 *
	 * @return This field is optional. The default value is empty.
	 */
	@Nullable
	public String getCustomGreeting() {
		return mCustomGreeting;

	}

	/**
	 * Set custom greeting
	 */
	protected void setCustomGreeting(String greeting) {
		mCustomGreeting = greeting;
	}

	/**
	 * Get the cashier name.
	 *
	 * @return Name as text of the cashier.
	 */
	@Nullable
	public String getCashierName() {
		return mCashierName;
	}

	/**
	 * Set cashier name
	 */
	protected void setCashierName(String cashierName) {
		mCashierName = cashierName;
	}

	/**
	 * Get the content unchanged, or an empty HTML comment if the content is null.
	 */
	@NonNull
	private static String getHtmlStringOrEmptyComment(@Nullable String content) {
		// With no id and no class the content is never wrapped in a div. Only null is changed, and
		// it becomes the empty comment.
		return getHtmlStringOrEmptyComment(null, null, content);
	}

	/**
	 * Get the details of the current transaction.
	 *
	 * @return Transaction information as a text block
	 */
	public String getTransactionInformation() {
		return mTransactionInformation;
	}

	/**
	 * Set transaction information
	 */
	protected void setTransactionInformation(@NonNull String transactionInformation) {
		mTransactionInformation = transactionInformation;
	}

	/**
	 * Gets the info related to payment. This is intended to list the payment methods and amount
	 * paid with each payment method. It may be null if the information was not specified.
	 *
	 * @return Information related to the payment methods
	 */
	@Nullable
	public String getPaymentInformation() {
		return mPaymentInformation;
	}

	/**
	 * Set payment information
	 */
	protected void setPaymentInformation(String paymentInformation) {
		mPaymentInformation = paymentInformation;
	}

	/**
	 * Gets the text with the URL the user can visit to see the digital receipt online,
	 * followed by the QR code image if one is available.
	 * The returned text would be null if there is neither a URL nor a QR code to display.
	 *
	 * @return Text with the URL and the QR code in HTML format
	 */
	@Nullable
	public String getOnlineUrl() {
		// The alt text falls back to "Online URL" when there is no URL. Without a QR image the
		// helper returns "".
		String onlineUrlQrCodeHtml = getHtmlStringForBase64Image(
				"onlineUrlQrCode",
				TextUtils.isEmpty(mOnlineUrl) ? "Online URL" : mOnlineUrl,
				mQrCodeImage);

		// Returns the URL as stored. With no QR code and a null URL the result is null; with an
		// empty URL it is "".
		if (TextUtils.isEmpty(onlineUrlQrCodeHtml)) {
			return mOnlineUrl;
		}
		else if (TextUtils.isEmpty(mOnlineUrl)) {
			return onlineUrlQrCodeHtml;
		}
		else {
			// Example: URL "u" with a QR image gives "u<img class=\"onlineUrlQrCode\" alt=\"u\"
			// src=\"data:image/jpeg;base64,...\" />".
			return mOnlineUrl + onlineUrlQrCodeHtml;
		}
	}

	/**
	 * Gets the footer text.
	 *
	 * @return Footer included in the receipt.
	 */
	@Nullable
	public String getFooter() {
		return mFooter;
	}

	/**
	 * Set footer text
	 */
	protected void setFooter(String footer) {
		mFooter = footer;
	}

	@Nullable
	static String getHtmlStringForBase64Image(@Nullable String className, @NonNull String alt, @Nullable String base64) {
		// The class attribute carries its own trailing space so it can sit directly before alt.
		String classAttribute = "";
		if (!TextUtils.isEmpty(className)) {
			classAttribute = "class=\"" + className + "\" ";
		}

		// Returns "" rather than null when there is no image data, so callers can concatenate the
		// result. The data URI is always labelled image/jpeg.
		if (!TextUtils.isEmpty(base64)) {
			return "<img " + classAttribute + "alt=\"" + alt + "\" src=\"data:image/jpeg;base64," + base64 + "\" />";
		}
		else {
			return "";
		}
	}

	/**
	 * Validate that the given section number is a defined section in this Receipt.
	 *
	 * @param sectionId Section ID to validate. Must be one of the SECTION_* constants.
	 * @return Always true; an invalid section throws an IllegalArgumentException.
	 */
	private static boolean validateReceiptSection(int sectionId) {
		if ((sectionId < SECTION_MINIMUM) || (sectionId > SECTION_MAXIMUM)) {
			throw new IllegalArgumentException("Invalid receipt section.");
		}
		return true;
	}

	/**
	 * Sets custom footer to be shown in receipt
	 */
	protected void setCustomFooter(String text) {
		mCustomFooter = text;
	}

	protected void setIsLogoIncluded(boolean isIncluded) {
		mIsLogoIncluded = isIncluded;
	}

	protected void setHasCustomHeader(boolean hasCustomHeader) {
		mHasCustomHeader = hasCustomHeader;
	}

	protected void setIsCashierNameIncluded(boolean isIncluded) {
		mIsCashierNameIncluded = isIncluded;
	}

	protected void setHasCustomFooter(boolean hasCustomFooter) {
		mHasCustomFooter = hasCustomFooter;
	}

	protected void setIsOnlineUrlIncluded(boolean isIncluded) {
		mIsOnlineUrlIncluded = isIncluded;
	}

	protected void setIsQrCodeIncluded(boolean isIncluded) {
		mIsQrCodeIncluded = isIncluded;
	}

	@NonNull
	static String getHtmlStringOrEmptyComment(@Nullable String id, @Nullable String className, @Nullable String string) {
		if (string != null) {
			// The content is wrapped only when an id or a class is given. Otherwise non-null
			// content is returned unchanged.
			if (!(TextUtils.isEmpty(id) && TextUtils.isEmpty(className))) {
				String startTag = "<div";
				if (!TextUtils.isEmpty(id)) {
					startTag = startTag + " id=\"" + id + "\"";
				}

				if (!TextUtils.isEmpty(className)) {
					startTag = startTag + " class=\"" + className + "\"";
				}

				// Content that already starts with the same opening tag prefix is not wrapped
				// again, so feeding the output back in does not nest divs. Example: id "footer"
				// with "Thanks" gives "<div id=\"footer\">Thanks</div>". An empty string still
				// gets an empty div.
				if (!string.startsWith(startTag)) {
					return startTag + ">" + string + "</div>";
				}
				else {
					return string;
				}
			}
			else {
				return string;
			}
		}
		// A null value becomes a placeholder comment, so every format slot gets a string.
		return "<!-- Empty -->";
	}

	private boolean mIsLogoIncluded = false;
	private boolean mHasCustomHeader = false;
	private boolean mIsCashierNameIncluded = false;
	private boolean mHasCustomFooter = false;
	private boolean mIsOnlineUrlIncluded = false;
	private boolean mIsQrCodeIncluded = false;
	private int mReceiptType;
	private String[] mSectionText;
	private String mBusinessInfo;
	private String mCustomGreeting;
	private String mCustomFooter;
	private String mCashierName;
	private String mTransactionInformation;
	private String mPaymentInformation;
	private String mOnlineUrl;
	private String mQrCodeImage;
	private String mFooter;
	private String mOriginalHtml;
	private Bitmap mOriginalImage;

	public static final Parcelable.Creator<Receipt> CREATOR = new ParcelCreator<Receipt>()
	{
		@Override
		public Receipt[] newArray(int size)
		{
			return new Receipt[size];
		}

		@Override
		public Receipt createFromParcel(Parcel in)
		{
			BaseParcel castedParcel = super.createFromParcel(in);
			// If the base creator does not produce a Receipt, the remaining parcel is read as a
			// plain Receipt using the recommended version.
			if ((castedParcel == null) || !Receipt.class.isInstance(castedParcel)) {
				return new Receipt(in, getRecommendedParcelVersion());
			}
			return (Receipt) castedParcel;
		}
	};
}

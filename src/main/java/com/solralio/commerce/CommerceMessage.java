package com.solralio.commerce;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.api.CommerceApi;
import com.solralio.commerce.triggers.CommerceTrigger;
import com.solralio.commerce.triggers.CommerceTriggerResponse;
import com.solralio.utilities.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class representing a message that CP Core system might broadcast.
 */
public abstract class CommerceMessage {

    private static final String TAG = CommerceMessage.class.getSimpleName();
    public static final String CP_JSON_KEY_CURRENCY = "Currency";
    public static final String CP_JSON_KEY_TRANS_AMOUNT = "Trans_Amount";
    public static final String INTENT_ACTION_PREFIX = "com.solralio.commerce.intent.action.";
    public static final String INTENT_CATEGORY = "com.solralio.commerce.intent.category.CP_MESSAGE";
    public static final String INTENT_EXTRA_PAYLOAD = "com.solralio.commerce.intent.extra.PAYLOAD";
    public static final String INTENT_EXTRA_HANDLE = "com.solralio.commerce.intent.extra.HANDLE";

    /**
     * Appended to "CP_APP_" and "CP_SYSTEM_" to form the name prefixes that isResponseMessage,
     * isRequestMessage and isMessageFromCPAndroid test.
     */
    private final static String RESPONSE_PREFIX = "RECEIVES";
    private final static String REQUEST_PREFIX = "REQUESTS";

    public static final String MESSAGE_TYPE_PAYMENTAPI = "PAYMENTAPI";
    public static final String MESSAGE_TYPE_PAYMENTTRIGGER = "PAYMENTTRIGGER";
    public static final String MESSAGE_TYPE_NONPAYMENTTRIGGER = "NONPAYMENTTRIGGER";
    public static final String MESSAGE_TYPE_INTERAPP = "INTERAPP";
    public static final String MESSAGE_TYPE_UNKNOWN = "UNKNOWN";

    /**
     * Returns an Intent with the specified action name and the broadcast category for CP messages.
     *
     * @param actionName name of action
     * @return the new Intent
     */
    public static Intent createIntentWithName(String actionName) {
        Intent intent = new Intent(INTENT_ACTION_PREFIX + actionName);
        // An intent matches a receiver only if all of its categories are in the filter, so
        // receivers must declare this category as well as the action.
        intent.addCategory(INTENT_CATEGORY);
        return intent;
    }

    /**
     * Returns an intent that carries the payload and handle of the message.
     *
     * @param message the message to create the intent for
     * @return the intent for the message
     */
    public static Intent createIntentForMessage(CommerceMessage message) {
        Intent intent = createIntentWithName(message.getName());
        // The payload may be null, and the handle is null until setHandle is called.
        intent.putExtra(INTENT_EXTRA_PAYLOAD, message.getAsJsonString());
        intent.putExtra(INTENT_EXTRA_HANDLE, message.mHandle);
        return intent;
    }

    /**
     * <p>Returns the number of receivers that can receive a message represented by the provided message.
     *
     * @param context Context the receiver is operating in.
     * @param message Trigger Message
     * @return the number of broadcast receivers, or 0 if none were found
     */
    public static int getNumberOfReceivers(Context context, CommerceMessage message){
        // Matches on action and category only; extras play no part. A null result from the package
        // manager counts as zero receivers.
        Intent intent = CommerceMessage.createIntentWithName(message.getName());
        final PackageManager packageManager = context.getPackageManager();
        int nReceivers = 0;
        List<ResolveInfo> resolveInfos = packageManager.queryBroadcastReceivers(intent, 0);
        if(resolveInfos != null){
            nReceivers = resolveInfos.size();
        }
        return nReceivers;
    }

    public final String getHandle() {
        return mHandle;
    }

    /**
     * Check to see if the provide type matched the type of the object
     *
     * @param type type to check against.
     * @return <code>true</code> if object is type to be checked
     */
    public final boolean isTypeOfMessage(@NonNull String type) {

        // Exact, case-sensitive comparison with getMessageType(). type must not be null.
        return type.equals(getMessageType());
    }

    /**
     * Check to see if given message is a commerce response message.
     *
     * @param message the name of the message
     * @return true if given message is a commerce response message
     */
    public static boolean isResponseMessage(String message) {
        return message != null && (message.startsWith("CP_APP_" + RESPONSE_PREFIX) || message.startsWith("CP_SYSTEM_"
                + RESPONSE_PREFIX));
    }

    /**
     * Check to see if given message is a commerce request message.
     *
     * @param message the name of the message
     * @return true if given message is a commerce request message
     */
    public static boolean isRequestMessage(String message) {
        return message != null && (message.startsWith("CP_APP_" + REQUEST_PREFIX) || message.startsWith("CP_SYSTEM_"
                + REQUEST_PREFIX));
    }

    /**
     * Check to see if given message is sent from a CP app to CP Android.
     *
     * @param message the name of the message
     * @return true if given message is an app request or a system response message
     */
    public static boolean isMessageFromCPAndroid(String message) {
        // These are app requests and system responses, the names for which send() adds the app id
        // and version.
        return message != null && (message.startsWith("CP_APP_" + REQUEST_PREFIX) || message
                .startsWith("CP_SYSTEM_" + RESPONSE_PREFIX));
    }

    /**
     * Inserts a value into this object for the given key.
     *
     * @param key   the key to insert
     * @param value the object to insert
     * @return true if the value was successfully placed into this object
     */
    public boolean put(final String key, final Object value) {
        // The JSON object is created on the first put. The result is false on a JSONException, and
        // also when value is null, since JSONObject removes the key in that case.
        boolean retVal = false;
        try {
            if (this.mJsonObject == null) {
                this.mJsonObject = new JSONObject();
            }

            this.mJsonObject.put(key, value);
            retVal = this.mJsonObject.has(key);

        } catch (JSONException e) {
            Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage());
        }
        return retVal;
    }

    /**
     * Retrieves the object using the given key, or null if there is no data associated with that key.
     *
     * @param key the key of the object to retrieve
     * @return the object for the given key as an Object
     */
    public Object get(final String key) {
        Object retVal = null;
        // A JSON object must already exist, from put or setJsonObject; this method does not create
        // one.
        if (mJsonObject.has(key)) {
            try {
                retVal = mJsonObject.get(key);
            } catch (JSONException e) {
                Log.w(TAG, "SDK Unable to retrieve " + key + ". " + e.getMessage());
            }
        }
        return retVal;
    }

    public List<String> getKeys() {
        // Returns a new list in JSONObject iteration order, so changing the list does not change
        // the message. Needs an existing JSON object, as in get.
        Iterator<String> iter = mJsonObject.keys();
        List<String> keys = new ArrayList<>();
        while (iter.hasNext()) {
            keys.add(iter.next());
        }
        return keys;
    }

    /**
     * Broadcasts this message to the subscribers of this message type.
     *
     * @param context the context for sending this broadcast
     * @return Status - a status reporting that the message was sent.
     */
    public Status send(@NonNull Context context) {
        // The app info is filled before the intent is built, because the payload string is taken
        // at that point.
        if (isMessageFromCPAndroid(this.getName())) {
            fillWithCPAppInfo(context, this);
        }
        context.sendBroadcast(createIntentForMessage(this));

        // Status 0 means only that sendBroadcast returned. It says nothing about delivery or the
        // number of receivers.
        Status status = new Status();
        status.setStatus(0);
        status.setMessage(getName() + " sent.");
        return status;
    }

    /**
     * Retrieve the CP App configuration from the manifest meta-data to include with a message to CP Android.
     *
     * @param context context for the package manager
     * @param msg     CommerceMessage to populate
     */
    private void fillWithCPAppInfo(@NonNull Context context, @NonNull CommerceMessage msg) {

        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data or missing keys leave the current id and version unchanged. A
            // missing package is logged, not thrown.
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                String appId = bundle.getString("com.solralio.commerce.manifest.APPID", null);
                if (appId != null) {
                    msg.setCpAppId(appId);
                }
                String cpVersion = bundle.getString("com.solralio.commerce.manifest.trigger.VERSION", null);
                if (cpVersion != null) {
                    msg.setCpAppVersion(cpVersion);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Can not parse CP App manifest, app not found. ", e);
        }
    }

    /**
     * Reads any data present in the JSON payload of the Intent.
     *
     * @param payload JSONObject payload of the Intent
     */
    protected void populateMessageFromJson(@NonNull JSONObject payload) {
    }

    /**
     * <p>Gets the message identifier.
     *
     * @return the message identifier as a String
     */
    public abstract String getName();

    /**
     * Get the message type.
     *
     * @return the message type as a String
     */
    @NonNull
    public abstract String getMessageType();

    /**
     * a method to get message payload as Json string
     *
     * @return payload as a Json string
     */
    protected abstract String getAsJsonString();

    /**
     * Holds a value that represents a unique identifier for this message, intended to be used to match request
     * messages with responses.
     */
    private String mHandle;

    /**
     * Holds a value that represents JSONObject data
     */
    private JSONObject mJsonObject;

    /**
     * Holds a value that represents the CP application ID
     */
    private String mCpAppId;

    /**
     * Holds a value that represents CP application version
     */
    private String mCpAppVersion;

    /**
     * Retrieves the JSON object from the message
     *
     * @return the JSON object
     */
    protected JSONObject getJsonObject() {
        return mJsonObject;
    }

    /**
     * Sets the JSON object for the message
     *
     * @param mJsonObject JSON object to set
     */
    protected void setJsonObject(@NonNull JSONObject mJsonObject) {
        this.mJsonObject = mJsonObject;
    }

    /**
     * Gets the CP application ID
     *
     * @return application ID as a String
     */
    protected String getCpAppId() {
        return mCpAppId;
    }

    /**
     * Sets the CP application ID for the message
     *
     * @param mCpAppId CP application ID to set
     */
    protected void setCpAppId(String mCpAppId) {
        this.mCpAppId = mCpAppId;
    }

    /**
     * Gets the CP application version
     *
     * @return the version of the CP application as a String
     */
    protected String getCpAppVersion() {
        return mCpAppVersion;
    }

    /**
     * Sets the CP application version for the message
     *
     * @param mCpAppVersion version to set
     */
    protected void setCpAppVersion(String mCpAppVersion) {
        this.mCpAppVersion = mCpAppVersion;
    }

    /**
     * Sets a value that represents the unique identifier for this message, intended to be used to match request
     * messages with responses.
     *
     * @param handle the handle
     */
    protected void setHandle(@NonNull String handle) {
        mHandle = handle;
    }

    /**
     * Intended to be used for deserializing Intents into CommerceMessages.
     */
    public static class CommerceMessageBuilder {
        private static final String RECEIVES_PREFIX = "RECEIVES";
        private static final String REQUESTS_PREFIX = "REQUESTS";
        private static final String NOTIFIES_PREFIX = "NOTIFIES";
        private static final String RECEIVES_POSTFIX = "Response";
        private static final String REQUESTS_POSTFIX = "Request";
        private static final String NOTIFIES_POSTFIX = "Notification";
        /**
         * Matches an underscore, one letter and at least one more letter. A first word with no
         * leading underscore, single-letter words and digits never match.
         */
        private static final Pattern NAME_TRANSFORMER_PATTERN = Pattern.compile("_([A-Za-z])([A-Za-z]+)");

        private enum TYPE_CONVERSION {
            NOTIFIES(NOTIFIES_PREFIX, NOTIFIES_POSTFIX),
            REQUESTS(REQUESTS_PREFIX, REQUESTS_POSTFIX),
            RECEIVES(RECEIVES_PREFIX, RECEIVES_POSTFIX);

            final String mPrefix;
            final String mPostfix;

            TYPE_CONVERSION(String prefix, String postfix) {
                mPrefix = prefix;
                mPostfix = postfix;
            }

            /**
             * Appends the postfix only on a prefix match. The caller stops at the first match.
             */
            boolean addPostfixIfMatching(String original, StringBuilder name) {
                boolean success = false;
                if (original.startsWith(mPrefix)) {
                    success = true;
                    name.append(mPostfix);
                }
                return success;
            }
        }

        /**
         * Attempts to construct an object of the specified class.
         *
         * @param clazz the class to construct
         * @return a new CommerceMessage instance if successful, or null if unsuccessful
         */
        public static CommerceMessage buildMessageByClass(@NonNull Class clazz) {
            // Returns null both for classes that are not CommerceMessage subtypes and for failed
            // construction, which is logged. The class needs a declared no-argument constructor
            // that is accessible here.
            CommerceMessage message = null;
            if (CommerceMessage.class.isAssignableFrom(clazz)) {
                try {
                    Constructor ctor = clazz.getDeclaredConstructor();
                    message = (CommerceMessage) ctor.newInstance();
                } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException ex) {
                    Log.e(TAG, "Error constructing class " + clazz.getSimpleName() + ".", ex);
                }
            }
            return message;
        }

        /**
         * Returns a CommerceMessage that is loaded with data from the intent.
         *
         * @param intent the intent which contains data related to the message - cannot be null
         * @return a new CommerceMessage instance if successful, or null if unsuccessful
         */
        public static CommerceMessage buildMessageFromIntent(@NonNull Intent intent) {
            CommerceMessage msg = null;
            final String name = intent.getAction();
            // Only the length is checked. The first INTENT_ACTION_PREFIX.length() characters are
            // dropped whatever they are.
            if (name != null && name.length() > INTENT_ACTION_PREFIX.length()) {
                final String shortName = name.substring(INTENT_ACTION_PREFIX.length());
                final String className = getMessageClassName(shortName);
                if (className != null) {
                    msg = loadMessageByName(className);
                    if (msg != null) {
                        populateMessageFromIntent(msg, intent);
                    } else {
                        // Handle configuration responses generically.
                        if (name.startsWith("com.solralio.commerce.intent.action.CP_SYSTEM_GETS_RESP_")) {
                            msg = new CommerceTriggerResponse(name.substring("com.solralio.commerce.intent.action.CP_SYSTEM_GETS_RESP_".length()));
                            populateMessageFromIntent(msg, intent);
                        }
                    }
                }
            }
            return msg;
        }

        /**
         * Populates the passed in CommerceMessage with provided Intent.
         *
         * @param message the message that will be loaded with intent data
         * @param intent  the intent received from the broadcast
         * @return the loaded Message
         */
        public static CommerceMessage populateMessageFromIntent(@NonNull CommerceMessage message, @NonNull Intent intent) {

            try {
                // An unparsable payload is logged, and the message is then populated from an empty
                // JSON object, so populateMessageFromJson is called in both cases.
                String payload = intent.getStringExtra(INTENT_EXTRA_PAYLOAD);
                JSONObject v4Message = payload != null ? new JSONObject(payload) : new JSONObject();
                message.populateMessageFromJson(v4Message);
            } catch (JSONException e) {
                Log.w(TAG, "Unable to parse payload for message " + message.getName() + ". " + e.getMessage());
                message.populateMessageFromJson(new JSONObject());
            }

            return message;
        }

        /**
         * Derives a fully qualified class name from a broadcast message name.
         *
         * @param msgName the message name to query
         * @return the fully qualified name of its java equivalent
         */
        @Nullable
        private static String getMessageClassName(@NonNull String msgName) {
            String partialPath = msgName;
            String packageName = CommerceTrigger.class.getPackage().getName();

            // Returned before any other prefix handling.
            if (msgName.startsWith("CP_INTERAPP_MESSAGE")) {
                return CommerceAppMessage.class.getName();
            }

            if (msgName.startsWith("CP_APP_")) {
                packageName = CommerceApi.class.getPackage().getName();
                partialPath = msgName.substring("CP_APP_".length());
            } else if (msgName.startsWith("CP_SYSTEM_")) {
                partialPath = msgName.substring("CP_SYSTEM_".length());
            } else if(msgName.startsWith("CP_SYSTEM_GETS_RESP_")){
                partialPath = msgName.substring("CP_SYSTEM_GETS_RESP_".length());
            } else {
                // Any other prefix gives no class name, and buildMessageFromIntent then returns
                // null.
                packageName = null;
                partialPath = null;
            }
            if(partialPath == null){
                return null;
            }
            StringBuilder name = new StringBuilder();
            // For example, "CP_SYSTEM_NOTIFIES_CARD_PRESENTED" leaves "NOTIFIES_CARD_PRESENTED".
            // The pattern turns this into "CardPresented", NOTIFIES then adds "Notification", and
            // the name gets CommerceTrigger's package.
            final Matcher nameMatcher = NAME_TRANSFORMER_PATTERN.matcher(partialPath);
            while (nameMatcher.find()) {
                if (nameMatcher.groupCount() >= 2) {
                    name.append(nameMatcher.group(1));
                    name.append(nameMatcher.group(2).toLowerCase());
                }
            }
            // The first matching conversion wins, in the order NOTIFIES, REQUESTS, RECEIVES.
            // Without a match the name keeps no postfix and is still returned after the warning.
            boolean applied = false;
            for (TYPE_CONVERSION mc : TYPE_CONVERSION.values()) {
                if (mc.addPostfixIfMatching(partialPath, name)) {
                    applied = true;
                    break;
                }
            }

            if (!applied) {
                Log.w(TAG, "Unrecognized prefix for " + partialPath + ".");
            }
            return packageName + "." + name.toString();
        }

        private static CommerceMessage loadMessageByName(@NonNull final String name) {
            CommerceMessage msg = null;
            try {
                // A missing class is logged and gives null rather than an exception.
                Class clazz = Class.forName(name);
                msg = buildMessageByClass(clazz);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Error finding class " + name + ".", e);
            }
            return msg;
        }
    }
}

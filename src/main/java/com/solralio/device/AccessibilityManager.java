package com.solralio.device;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.Log;

/**
 * This class provides functionality to notify accessibility interface state to device.
 */
@SuppressWarnings("WeakerAccess")
public final class AccessibilityManager {
    private static final String TAG = AccessibilityManager.class.getName();


    /**
     * Broadcast Actions that this application can receive
     */

    /**
     * Broadcast Action: Request change of current accessibility mode to the mode
     * specified in extra data
     *
     * @see AccessibilityManager#MODE_ACCESSIBILITY
     * @see AccessibilityManager#EXTRA_MODE
     * @see AccessibilityManager#MODE_STANDARD
     * @see AccessibilityManager#MODE_TRAINING
     * @see AccessibilityManager#MODE_ASSISTANCE
     */
    public static final String ACTION_REQUEST_ACCESSIBILITY_CHANGE =
            "com.solralio.device.intent.action.REQUEST_ACCESSIBILITY_CHANGE";

    /**
     * Broadcast action: request a button state change
     *
     * @see AccessibilityManager#EXTRA_ACCESSIBILITY_BUTTON_NAME
     * @see AccessibilityManager#EXTRA_ACCESSIBILITY_BUTTON_STATE
     */
    public static final String ACTION_REQUEST_BUTTON_STATE_CHANGE =
            "com.solralio.device.intent.action.REQUEST_BUTTON_STATE_CHANGE";


    /**
     * Broadcast Actions that this application can send
     */

    /**
     * Device information broadcast action: notify of accessibility change
     *
     * @see AccessibilityManager#EXTRA_INTERFACE_TYPE
     * @see AccessibilityManager#EXTRA_MODE
     * @see AccessibilityManager#EXTRA_MODE_EXTENSION
     */
    public static final String ACTION_ACCESSIBILITY_CHANGED =
            "com.solralio.device.intent.action.ACCESSIBILITY_CHANGED";


    /**
     * Every intent sent by this class carries this category, the receiver filter includes it, and
     * all three check methods require it.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String CATEGORY_ACCESSIBILITY = "com.solralio.device.intent.category.ACCESSIBILITY";


    /**
     * Permission required to receive button state change intent
     */
    public static final String PERMISSION_BUTTON_STATE_CHANGE_RECEIVER = "com.solralio.device.permission.BUTTON_STATE_CHANGE_RECEIVER";

    /**
     * Permission required to receive accessibility request intent
     */
    public static final String PERMISSION_REQUEST_ACCESSIBILITY_CHANGE_RECEIVER = "com.solralio.device.permission.ACCESSIBILITY_REQUEST_RECEIVER";

    /**
     * Permission required to receive accessibility change broadcasts
     */
    public static final String PERMISSION_ACCESSIBILITY_CHANGE_RECEIVER = "com.solralio.device.permission.ACCESSIBILITY_CHANGE_RECEIVER";

    /**
     * Permission required to receive button state intent
     */
    public static final String PERMISSION_REQUEST_BUTTON_STATE_CHANGE_RECEIVER = "com.solralio.device.permission.BUTTON_STATE_RECEIVER";

    /**
     * Extra data type is String. Used to specify name of the button that will be pressed, acceptButton for example
     */
    public static final String EXTRA_ACCESSIBILITY_BUTTON_NAME = "com.solralio.device.intent.extras.ACCESSIBILITY_BUTTON_NAMe";

    /**
     * Extra data type is String. Used to specify if accessibility manager should use current
     * amount displayed or different voice for reading.
     *
     * @see AccessibilityManager#AMOUNT_VOCALIZATION_DISABLED
     * @see AccessibilityManager#AMOUNT_VOCALIZATION_ENABLED
     */
    public static final String EXTRA_AMOUNT_VOCALIZATION = "com.solralio.device.intent.extras.AMOUNT";

    /**
     * Extra data type is string. Used to specify which color scheme will be used during accessibility mode
     *
     * @see AccessibilityManager#COLOR_SCHEME_USER_SELECT
     * @see AccessibilityManager#COLOR_SCHEME_BLACK_WHITE
     * @see AccessibilityManager#COLOR_SCHEME_WHITE_BLACK
     * @see AccessibilityManager#COLOR_SCHEME_YELLOW_BLACK
     */
    public static final String EXTRA_COLOR_SCHEME = "com.solralio.device.intent.extras.COLOR_SCHEME";

    /**
     * Extra data type is string. Used to specify type of accessibility interface
     */
    public static final String EXTRA_INTERFACE_TYPE = "com.solralio.device.intent.extras.INTERFACE_TYPE";

    /**
     * Extra data type is int. Used to specify the state of given button
     *
     * @see AccessibilityManager#ACCESSIBILITY_BUTTON_RELEASED
     * @see AccessibilityManager#ACCESSIBILITY_BUTTON_PRESSED
     */
    public static final String EXTRA_ACCESSIBILITY_BUTTON_STATE = "com.solralio.device.intent.extras.ACCESSIBILITY_BUTTON_STATE";

    /**
     * Extra data type is string. Used to specify request accessibility mode.
     *
     * @see AccessibilityManager#MODE_ACCESSIBILITY
     */
    public static final String EXTRA_MODE = "com.solralio.device.intent.extras.ACCESSIBILITY_MODE";

    /**
     * Extra data type is string. Used to specify name of mode extension
     *
     * @see AccessibilityManager#MODE_EXTENSION_EXPLORATION
     * @see AccessibilityManager#MODE_EXTENSION_DOUBLE_TAP
     * @see AccessibilityManager#MODE_EXTENSION_TRAIN_EDGES
     * @see AccessibilityManager#MODE_EXTENSION_NAVIGATE
     * @see AccessibilityManager#MODE_EXTENSION_SHORT
     * @see AccessibilityManager#MODE_EXTENSION_SUBMIT_DIGIT
     * @see AccessibilityManager#MODE_EXTENSION_ENTER_PIN
     */
    public static final String EXTRA_MODE_EXTENSION = "com.solralio.device.intent.extras.MODE_EXTENSION";


    /**
     * Accessibility mode is requested. Used in ACTION_REQUEST_ACCESSIBILITY_CHANGE
     */
    public static final String MODE_ACCESSIBILITY = "com.solralio.device.accessibility.mode.ACCESSIBILITY";

    /**
     * Standard mode - used used to set mode to standard during current accessibility session
     */
    public static final String MODE_STANDARD  = "com.solralio.device.accessibility.mode.STANDARD";

    /**
     * Training mode - used to set mode to training during current accessibility session at user request
     */
    public static final String MODE_TRAINING  = "com.solralio.device.accessibility.mode.TRAINING";

    /**
     * Assistance mode - used to set mode to assistance on if user reports issue when entering PIN.
     */
    public static final String MODE_ASSISTANCE = "com.solralio.device.accessibility.mode.ASSISTANCE";


    /**
     * Solralio exploration mode - This gesture mode allows the physical fingerprint reader and screen to be explored.
     */
    public static final String MODE_EXTENSION_EXPLORATION = "com.solralio.device.accessibility.mode_extension.EXPLORATION";

    /**
     * Solralio double tap mode - This gesture mode allows emulation of single touch, tap and hold, and multi-finger gestures.
     */
    public static final String MODE_EXTENSION_DOUBLE_TAP  = "com.solralio.device.accessibility.mode_extension.DOUBLE_TAP";

    /**
     * Solralio train edges mode - This gesture mode allows to train screen edges before using accessibility mode.
     */
    public static final String MODE_EXTENSION_TRAIN_EDGES = "com.solralio.device.accessibility.mode_extension.TRAIN_EDGES";

    /**
     * Solralio navigate mode - This gesture mode allows to navigate standard UI by using key press,
     * long key press, multi key press, release, long release and multi key release control extensions.
     */
    public static final String MODE_EXTENSION_NAVIGATE = "com.solralio.device.accessibility.mode_extension.NAVIGATE";

    /**
     * Solralio short  mode - This gesture mode is used to enter pin by using short gestures inside enter pin mode
     */
    public static final String MODE_EXTENSION_SHORT = "com.solralio.device.accessibility.mode_extension.SHORT";

    /**
     * Solralio submit digit  mode - This short gesture mode submits digit under cursor and finish enter pin mode
     */
    public static final String MODE_EXTENSION_SUBMIT_DIGIT = "com.solralio.device.accessibility.mode_extension.SUBMIT_DIGIT";

    /**
     * Solralio enter pin mode - Finishing control extension
     */
    public static final String MODE_EXTENSION_ENTER_PIN = "com.solralio.device.accessibility.mode_extension.ENTER_PIN";

    /**
     * Accessibility button pressed. Used in ACTION_REQUEST_BUTTON_STATE_CHANGE
     *
     * Button on accessibility interfaces is pressed
     */
    public static final int ACCESSIBILITY_BUTTON_PRESSED = 1;

    /**
     * Accessibility button released. Used in ACTION_REQUEST_BUTTON_STATE_CHANGE
     *
     * Button on accessibility interface is released.
     *
     * @see AccessibilityManager#ACCESSIBILITY_BUTTON_PRESSED
     */
    public static final int ACCESSIBILITY_BUTTON_RELEASED = 0;

    public static final String ACCESSIBILITY_BUTTON_COMMAND = "acceptButton";


    public static final String AMOUNT_VOCALIZATION_ENABLED = "com.solralio.device.accessibility.audio.AMOUNT_VOCALIZATION_ENABLED";
    public static final String AMOUNT_VOCALIZATION_DISABLED = "com.solralio.device.accessibility.audio.AMOUNT_VOCALIZATION_DISABLED";

    public static final String COLOR_SCHEME_USER_SELECT = "com.solralio.device.accessibility.color.USER_SELECT";
    public static final String COLOR_SCHEME_BLACK_WHITE = "com.solralio.device.accessibility.color.BLACK_WHITE";
    public static final String COLOR_SCHEME_WHITE_BLACK = "com.solralio.device.accessibility.color.WHITE_BLACK";
    public static final String COLOR_SCHEME_YELLOW_BLACK = "com.solralio.device.accessibility.color.YELLOW_BLACK";

    public static final String COLOR_SCHEME_BLUE_WHITE = "com.solralio.device.accessibility.color.BLUE_WHITE";


    /**
     * Method provides means to send request to change accessibility button to given state.
     *
     * @param context calling context
     * @param buttonName name of button to be pressed, released etc. ('acceptButton' )
     * @param state indicates if button is released or pressed. It must be one of
     * {@link AccessibilityManager#ACCESSIBILITY_BUTTON_PRESSED ACCESSIBILITY_BUTTON_PRESSED} or
     * {@link AccessibilityManager#ACCESSIBILITY_BUTTON_RELEASED ACCESSIBILITY_BUTTON_RELEASED}.
     */
    public static void sendButtonState(@NonNull Context context, @NonNull String buttonName, @NonNull int state) {

        // Log is initialized on every entry point because these static methods may be the first
        // call made. The cast throws if the application context is not an Application.
        Log.initialize((Application) context.getApplicationContext());
        Log.i(TAG, "sendButtonState " + buttonName + " " + state + " from " + context.getPackageName() + ".");
        Intent requestButtonStateIntent = new Intent(ACTION_REQUEST_BUTTON_STATE_CHANGE);
        requestButtonStateIntent.addCategory(CATEGORY_ACCESSIBILITY);
        requestButtonStateIntent.putExtra(EXTRA_ACCESSIBILITY_BUTTON_NAME, buttonName);
        // The state is stored as an int extra, so receivers must read it with getIntExtra.
        requestButtonStateIntent.putExtra(EXTRA_ACCESSIBILITY_BUTTON_STATE, state);
        // Only receivers holding PERMISSION_REQUEST_BUTTON_STATE_CHANGE_RECEIVER get this
        // broadcast.
        context.sendBroadcast(requestButtonStateIntent, PERMISSION_REQUEST_BUTTON_STATE_CHANGE_RECEIVER);
    }

    /**
     * Fires intent to request accessibility mode
     *
     * @param context calling class context
     * @param mode mode to set ACCESSIBILITY, STANDARD, TRAINING, ASSISTANCE (ACCESSIBILITY should not be used)
     * @param options optional list of params, can be used to set color scheme etc.
     */
    public static void requestMode(@NonNull Context context, @Nullable String mode, @Nullable String... options) {
        Log.initialize((Application) context.getApplicationContext());
        Log.i(TAG, "requestMode " + mode +  " from " + context.getPackageName() + ".");

        Intent requestedModeIntent = new Intent(ACTION_REQUEST_ACCESSIBILITY_CHANGE);
        requestedModeIntent.addCategory(CATEGORY_ACCESSIBILITY);
        // A null mode is still stored under EXTRA_MODE, so hasExtra on the receiving side returns
        // true.
        requestedModeIntent.putExtra(EXTRA_MODE, mode);

        // Each option is checked against the requested mode. Options that match set their extra.
        // If two options map to the same extra, the later one wins, because putExtra replaces the
        // earlier value.
        if (options != null && options.length > 0) {
            for (String option : options) {
                boolean valid = false;
                // A String switch on null throws NullPointerException. So mode must be non-null
                // whenever options are passed, and no option entry may be null.
                switch (mode) {
                    case MODE_ASSISTANCE:
                        switch (option) {
                            // Among the color scheme strings, only the USER_SELECT value is
                            // accepted. Any other scheme falls through and is logged as invalid.
                            case COLOR_SCHEME_USER_SELECT:
                                requestedModeIntent.putExtra(EXTRA_COLOR_SCHEME, option);
                                valid = true;
                                break;
                            case AMOUNT_VOCALIZATION_ENABLED:
                            case AMOUNT_VOCALIZATION_DISABLED:
                                requestedModeIntent.putExtra(EXTRA_AMOUNT_VOCALIZATION, option);
                                valid = true;
                                break;
                        }
                        break;
                    // In training mode only mode extensions are accepted. Color and vocalization
                    // options are rejected here.
                    case MODE_TRAINING:
                        switch (option) {
                            case MODE_EXTENSION_EXPLORATION:
                            case MODE_EXTENSION_DOUBLE_TAP:
                            case MODE_EXTENSION_TRAIN_EDGES:
                            case MODE_EXTENSION_NAVIGATE:
                            case MODE_EXTENSION_SUBMIT_DIGIT:
                            case MODE_EXTENSION_ENTER_PIN:
                            case MODE_EXTENSION_SHORT:
                                requestedModeIntent.putExtra(EXTRA_MODE_EXTENSION, option);
                                valid = true;
                                break;

                        }
                        break;
                    // Covers STANDARD, ACCESSIBILITY and any other mode string. Only the amount
                    // vocalization options are accepted.
                    default:
                        switch (option) {
                            case AMOUNT_VOCALIZATION_ENABLED:
                            case AMOUNT_VOCALIZATION_DISABLED:
                                requestedModeIntent.putExtra(EXTRA_AMOUNT_VOCALIZATION, option);
                                valid = true;
                                break;

                        }
                        break;
                }

                // A rejected option is logged and dropped. The broadcast is still sent with the
                // options that were accepted.
                if (!valid) {
                    Log.w(TAG, "Unable to set option " + option + " for mode " + mode + ".");
                }
            }
        }
        // Only receivers holding PERMISSION_REQUEST_ACCESSIBILITY_CHANGE_RECEIVER get this
        // request.
        context.sendBroadcast(requestedModeIntent, PERMISSION_REQUEST_ACCESSIBILITY_CHANGE_RECEIVER);
    }


    /**
     * Broadcast receiver to get information about accessibility change
     *
     * @param context receiver context
     * @param receiver reference to broadcast receiver that will handle receiving intent
     * @param handler reference to handler on which receiver should execute
     * @return result of {@link Context#registerReceiver} for the accessibility changed filter
     */
    public static Intent registerReceiver(@NonNull Context context, @NonNull BroadcastReceiver receiver, @Nullable Handler handler) {
        Log.initialize((Application) context.getApplicationContext());
        Log.i(TAG, "registerReceiver from " + context.getPackageName() + ".");
        IntentFilter intentFilter = new IntentFilter(ACTION_ACCESSIBILITY_CHANGED);
        // Android matches a broadcast only if every category it carries is in the filter. An
        // ACCESSIBILITY_CHANGED intent with no category still matches, so receivers should check
        // with accessibilityChangedIntentHasRequiredFields.
        intentFilter.addCategory(CATEGORY_ACCESSIBILITY);
        // Only broadcasters holding PERMISSION_REQUEST_ACCESSIBILITY_CHANGE_RECEIVER can reach the
        // receiver. A null handler runs it on the main thread. The return value is the current
        // sticky intent, or null if there is none.
        return context.registerReceiver(receiver, intentFilter, PERMISSION_REQUEST_ACCESSIBILITY_CHANGE_RECEIVER, handler);
    }

    /**
     * Check if provided intent has required request extra data
     */
    public static boolean requestIntentHasRequiredFields(Intent intent) {
        // The intent must be non-null. Only the presence of EXTRA_MODE is checked, not its value,
        // so a null mode stored by requestMode passes.
        boolean ret = false;

        if (ACTION_REQUEST_ACCESSIBILITY_CHANGE.equals(intent.getAction())) {
            if (intent.hasCategory(CATEGORY_ACCESSIBILITY)) {
                if (intent.hasExtra(EXTRA_MODE)) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    public static boolean requestIntentHasRequiredButtonFields(Intent intent) {
        // Passes only if the action and category match and both the button name and state extras
        // are present. Their values are not checked.
        boolean ret = false;

        if (ACTION_REQUEST_BUTTON_STATE_CHANGE.equals(intent.getAction())) {
            if (intent.hasCategory(CATEGORY_ACCESSIBILITY)) {
                if (intent.hasExtra(EXTRA_ACCESSIBILITY_BUTTON_NAME)) {
                    if (intent.hasExtra(EXTRA_ACCESSIBILITY_BUTTON_STATE)) {
                        ret = true;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Check if provided intent has required fields for accessibility changed broadcast data
     */
    public static boolean accessibilityChangedIntentHasRequiredFields(Intent intent) {
        // Passes only if the action and category match and EXTRA_MODE is present. Interface type
        // and mode extension are optional.
        boolean ret = false;

        if (ACTION_ACCESSIBILITY_CHANGED.equals(intent.getAction())) {
            if (intent.hasCategory(CATEGORY_ACCESSIBILITY)) {
                if (intent.hasExtra(EXTRA_MODE)) {
                    ret = true;
                }
            }
        }

        return ret;
    }


}

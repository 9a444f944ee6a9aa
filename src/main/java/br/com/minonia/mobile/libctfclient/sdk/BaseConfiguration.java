/*
 * Reads and writes the library's stored settings for an integrating app, with every getter and
 * setter passing the context from construction to AuthPreferences. Permission settings are stored
 * as ints and mapped back to MinoniaPermissionType by one switch, so the stored numbers and the
 * enum's value() must agree. It also builds explicit intents for the two configuration screens and
 * returns version strings. The constructor is protected, so instances come from subclasses such as
 * MinoniaConfiguration.
 */
package br.com.minonia.mobile.libctfclient.sdk;

import android.content.Context;
import android.content.Intent;

import br.com.minonia.libctfclient.preferences.AuthPreferences;
import br.com.minonia.libctfclient.security.HashUtil;
import br.com.minonia.libctfclient.ui.ConfiguracaoActivity;
import br.com.minonia.libctfclient.ui.ConfiguracaoPinpadActivity;

import com.fensaro.ctfclient.config.ControladorConfCTFClient;

/**
 * <p>Class Title: BaseConfiguration </p>
 * <p>Description: This class basic provide configuration methods.</p>
 */
public class BaseConfiguration {


    /**
     * The m context.
     */
    private Context mContext;

    /**
     * Instantiates a new base configuration.
     *
     * @param context the context
     */
    protected BaseConfiguration(Context context) {
        // The same context serves every preference call and is the package context for the
        // explicit intents, for the whole life of this instance.
        mContext = context;
    }

    /**
     * Gets the cTF client version.
     *
     * @return the cTF client version
     */
    public static String getCTFClientVersion() {
        // Joins the three ControladorConfCTFClient constants as version, dash, draft, space, date;
        // e.g. values A, B and C give "A-B C".
        return ControladorConfCTFClient.VERSAO_CLIENT + "-" + ControladorConfCTFClient.VERSAO_CLIENT_DRAFT + " " + ControladorConfCTFClient.DATA_VERSAO;
    }

    /**
     * Gets the permission type.
     *
     * @param permissionType the permission type
     * @return the permission type
     */
    private MinoniaPermissionType getPermissionType(int permissionType){

        // Only 1 and 3 map to their own types; every other stored value, including 0, negative and
        // unknown codes, reads as not_permited.
        switch (permissionType) {
            case 1:
                return MinoniaPermissionType.administrative_access;
            case 3:
                return MinoniaPermissionType.permited;
            default:
                return MinoniaPermissionType.not_permited;
        }
    }

    /**
     * Gets the sDK version.
     *
     * @return the sDK version
     */
    public static String getSDKVersion() {
        // Returned as a fixed literal that does not depend on the constants used by
        // getCTFClientVersion.
        return "2.7.4-6";
    }

    /**
     * Convenience method to create intent that starts configuration activity (ConfiguracaoActivity).<BR/>
     *
     * @return the intent
     */
    public Intent createDefaultIntent() {
        // setClass makes the intent explicit, aimed at ConfiguracaoActivity in mContext's package;
        // starting it is up to the caller.
        Intent defaultIntent = new Intent();
        defaultIntent.setClass(mContext, ConfiguracaoActivity.class);
        return defaultIntent;
    }

    /**
     * Convenience method to create intent that starts configuration activity of pinpad bluetooth.<BR/>
     *
     * @return the intent
     */
    public Intent createPinpadBluetoothIntent() {
        // Same pattern as createDefaultIntent, aimed at ConfiguracaoPinpadActivity.
        Intent defaultIntent = new Intent();
        defaultIntent.setClass(mContext, ConfiguracaoPinpadActivity.class);
        return defaultIntent;
    }

    /**
     * Get permission type for Cancellation<BR/>
     * Cancellation type of permission. Can be: <BR/>
     * MinoniaPermissionType.administrative_access<BR/>
     * MinoniaPermissionType.not_permited<BR/>
     * MinoniaPermissionType.permited<BR/>
     *
     * @return Cancellation permission type
     */
    public MinoniaPermissionType getCancellationPermissionType() {
        // When nothing is saved, the default is administrative_access.value(); it reads back as
        // administrative_access only if that value is the 1 that getPermissionType maps.
        return getPermissionType(AuthPreferences.readCancellationPermission(mContext, MinoniaPermissionType.administrative_access.value()));
    }

    /**
     * Get permission type for purchase mobile recharge<BR/>
     * Type of permission. Can be: <BR/>
     * MinoniaPermissionType.administrative_access<BR/>
     * MinoniaPermissionType.not_permited<BR/>
     * MinoniaPermissionType.permited<BR/>
     *
     * @return type of permission for purchase mobile recharge
     */
    public MinoniaPermissionType getMobileRechargePurchasePermissionType() {
        // Unlike cancellation, the default here is not_permited.value(), which the switch returns
        // as not_permited whenever it is neither 1 nor 3.
        return getPermissionType(AuthPreferences.readMobileRechargePurchasePermission(mContext, MinoniaPermissionType.not_permited.value()));
    }

    /**
     * Gets the pinpad bluetooth configuration.
     *
     * @return the pinpad bluetooth
     */
    public String getPinpadBluetooth() {
        return AuthPreferences.readPinpadBluetooth(mContext);
    }

    /**
     * Get message prompt pinpad.
     * @return message prompt pinpad
     */
    public String getPromptPinpad() {
        return AuthPreferences.readPromptPinpad(mContext);
    }

    /**
     * Is card typed enabled<BR/>
     * @return true if card typed is enabled
     */
    public boolean isCardTypedEnabled() {
        return AuthPreferences.isCardTypedEnabled(mContext);
    }

    /**
     * Answer: request confirmation of phone number for receiving recharge<BR/>
     * @return true if purchase needs phone number confirmation for receiving recharge
     */
    public boolean isConfirmPhoneNumber() {
        return AuthPreferences.isConfirmPhoneNumber(mContext);
    }

    /**
     * Answer: purchase mobile recharge with credit permission<BR/>
     * @return true if purchase mobile recharge is permitted with credit
     */
    public boolean isMobileRechargePurchaseWithCredit() {
        return AuthPreferences.isMobileRechargePurchaseWithCredit(mContext);
    }

    /**
     * Answer: purchase mobile recharge with debit permission<BR/>
     * @return true if purchase mobile recharge is permitted with debit
     */
    public boolean isMobileRechargePurchaseWithDebit() {
        return AuthPreferences.isMobileRechargePurchaseWithDebit(mContext);
    }

    /**
     * Answer: purchase mobile recharge with money permission<BR/>
     * @return true if purchase mobile recharge is permitted with money
     */
    public boolean isMobileRechargePurchaseWithMoney() {
        return AuthPreferences.isMobileRechargePurchaseWithMoney(mContext);
    }

    /**
     * Answer: phone number for receiving recharge is asked on Pinpad<BR/>
     * @return true if ctfclient asks phone number
     */
    public boolean isRechargePhoneNumberAskedOnPinpad() {
        return AuthPreferences.isRechargePhoneNumberAskedOnPinpad(mContext);
    }

    /**
     * Set administration password<BR/>
     * @param password the password, stored as its SHA-1 hash.
     */
    public void setAdministrationPassword(String password) {
        // Only the digest is saved, so the plain password cannot be read back; any comparison has
        // to hash the entry with the same SHA-1 algorithm.
        String hashPassword = HashUtil.hash(password, "SHA-1");
        AuthPreferences.saveAdministrationPassword(mContext, hashPassword);
    }

    /**
     * Set permission for cancellation<BR/>
     * Cancellation type of permission. Can be: <BR/>
     * MinoniaPermissionType.administrative_access<BR/>
     * MinoniaPermissionType.not_permited<BR/>
     * MinoniaPermissionType.permited<BR/>
     * @param type the new cancellation permission type
     */
    public void setCancellationPermissionType(MinoniaPermissionType type) {
        // Saves the enum's int; reading it back goes through getPermissionType, so a type whose
        // value is neither 1 nor 3 comes back as not_permited.
        AuthPreferences.saveCancellationPermission(mContext, type.value());
    }

    /**
     * Set card typed enable<BR/>
     * @param enabled the enabled
     */
    public void setCardTypedEnabled(boolean enabled) {
        AuthPreferences.saveCardTypedEnabled(mContext, enabled);
    }

    /**
     * Set confirm phone number when purchase is to receive recharge<BR/>
     * @param confirmPhoneNumber the confirm phone number
     */
    public void setConfirmPhoneNumber(boolean confirmPhoneNumber) {
        AuthPreferences.saveConfirmPhoneNumber(mContext, confirmPhoneNumber);
    }

    /**
     * Set purchase mobile recharge permission type<BR/>
     * Type of permission. Can be: <BR/>
     * MinoniaPermissionType.administrative_access<BR/>
     * MinoniaPermissionType.not_permited<BR/>
     * MinoniaPermissionType.permited<BR/>
     * @param type the new purchase mobile recharge permission type
     */
    public void setMobileRechargePurchasePermissionType(MinoniaPermissionType type) {
        // Read back through the same getPermissionType mapping as the cancellation permission.
        AuthPreferences.saveMobileRechargePurchasePermission(mContext, type.value());
    }

    /**
     * Set mobile recharge purchase permission<BR/>
     * Purchase is enabled when at least one payment is permitted.<BR/>
     * @param credit the credit
     * @param debit the debit
     * @param cash the cash
     */
    public void setMobileRechargePurchaseWithPayment(boolean credit, boolean debit, boolean cash) {

        // Each payment flag is saved on its own first, so each isMobileRechargePurchaseWith*
        // getter returns exactly what was passed.
        AuthPreferences.saveMobileRechargePurchaseWithCredit(mContext, credit);
        AuthPreferences.saveMobileRechargePurchaseWithDebit(mContext, debit);
        AuthPreferences.saveMobileRechargePurchaseWithMoney(mContext, cash);
        // The overall enabled flag is only ever derived here: any one true payment enables
        // purchase, e.g. (false, true, false) saves true and all false saves false.
        if (credit || debit || cash) {
            AuthPreferences.saveMobileRechargePurchaseEnabled(mContext, true);
        }
        else {
            AuthPreferences.saveMobileRechargePurchaseEnabled(mContext, false);
        }
    }

    /**
     * Sets the pinpad bluetooth configuration.
     *
     * @param pinpadConfiguration the new pinpad configuration
     */
    public void setPinpadBluetooth(String pinpadConfiguration) {
        // Saved as given; getPinpadBluetooth returns the same string.
        AuthPreferences.savePinpadBluetooth(mContext, pinpadConfiguration);
    }

    /**
     * Set message prompt pinpad<BR/>
     * Example: Aproxime o Pinpad para deixa-lo próximo do leitor NFC<BR/>
     * @param promptPinpad the prompt pinpad
     */
    public void setPromptPinpad(String promptPinpad) {
        // Saved as given; getPromptPinpad returns it unchanged.
        AuthPreferences.savePromptPinpad(mContext, promptPinpad);
    }

    /**
     * Set field phone for purchase recharge on pinpad<BR/>
     * @param isAsked the phone is asked on pinpad
     */
    public void setRechargePhoneNumberAskedOnPinpad(boolean isAsked) {
        AuthPreferences.saveRechargePhoneNumberAskedOnPinpad(mContext, isAsked);
    }

    /**
     * Set custom token.<BR/>
     *
     * @param token the token
     */
    public void setToken(String token) {
        // Saved as given, with no hashing, unlike the administration password.
        AuthPreferences.saveToken(mContext, token);
    }

}

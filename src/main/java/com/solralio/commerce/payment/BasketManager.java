package com.solralio.commerce.payment;

import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solralio.commerce.Status;
import com.solralio.commerce.entities.AmountTotals;
import com.solralio.commerce.entities.Basket;
import com.solralio.commerce.entities.Donation;
import com.solralio.commerce.entities.Merchandise;
import com.solralio.commerce.entities.Modifier;
import com.solralio.commerce.entities.Offer;
import com.solralio.commerce.entities.OutputContent;

/**
 * This class implements the IBasketManager.
 */

public class BasketManager implements IBasketManager {
    private static final String TAG = "BasketManager";
    /**
     * Every call is forwarded to this remote manager. A RemoteException is never passed on:
     * methods that return a Status turn it into a general error event, and getBasket and
     * getCurrentAmountTotals return null.
     */
    private final IBasketManager mProxy;
    private final String mSessionId;

    /**
     * Reads the session ID from the service once and caches it. If that call fails, construction
     * still succeeds with an empty string, and every Status built here later carries that value.
     */
    BasketManager(IBasketManager iBasketManager) {
        mProxy = iBasketManager;
        String sessionId;
        try {
            sessionId = iBasketManager.getSessionId();
        } catch (RemoteException e) {
            Log.w(TAG, "Unable to determine the session ID.", e);
            sessionId = "";
        }
        mSessionId = sessionId;
    }

    /**
     * Takes the session ID as given, with no remote call and no check, so getSessionId returns
     * whatever is passed here, null included.
     */
    BasketManager(IBasketManager iBasketManager, String sessionId) {
        mProxy = iBasketManager;
        mSessionId = sessionId;
    }

    /**
     * Does nothing on the service side and always reports success. The event carries a null
     * session ID rather than the cached one, and this method is not part of IBasketManager.
     */
    @Deprecated
    public Status startBasket() {
        return TransactionEvent.getGeneralSuccessEvent(null, "Start basket method is deprecated.");
    }

    /**
     * Returns the cached value and never calls the service. This is why the catch blocks below can
     * use it to build error events without making another remote call.
     */
    @Override
    public String getSessionId() {
        Log.i(TAG, "SDK VFITS getSessionId.");
        return mSessionId;
    }

    /**
     * Creates and library level <code>basket</code> and registers it with the library.
     *
     * @param basket            The <code>Basket</code> object to be registered with the library.
     * @param amountTotals      The basket amount totals.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status registerBasket(@NonNull Basket basket, @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS registerBasket.");
        // On success the service's own Status is returned unchanged. On RemoteException a general
        // error event is returned with the exception message appended. The other array-based
        // methods below follow the same pattern.
        try {
            return mProxy.registerBasket(basket, amountTotals);
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call registerBasket on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call registerBasket on service." + ex.getMessage());
        }
    }

    /**
     * Finalizes the currently registered basket.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status finalizeBasket() {
        Log.i(TAG, "SDK VFITS finalizeBasket.");
        try {
            return mProxy.finalizeBasket();
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call finalizeBasket on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call finalizeBasket on service." + ex.getMessage());
        }
    }

    /**
     * Purges the basket.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status purgeBasket() {
        Log.i(TAG, "SDK VFITS purgeBasket.");
        try {
            return mProxy.purgeBasket();
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call purgeBasket on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call purgeBasket on service." + ex.getMessage());
        }
    }

    /**
     * Returns the currently registered basket.
     *
     * @return  The <code>Basket</code> object corresponding to the currently registered basket.
     *          This will be <code>null</code> if no basket is registered.
     */
    @Nullable
    @Override
    public Basket getBasket() {
        Log.i(TAG, "SDK VFITS getBasket.");
        try {
            return mProxy.getBasket();
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call getBasket on service. " + ex.getMessage());
            // Null here means either that no basket is registered or that the remote call failed.
            // The return value does not tell the two apart.
            return null;
        }
    }

    /**
     * Returns the current amount totals of the basket.
     *
     * @return  The <code>AmountTotals</code> object corresponding to the current basket amounts.
     *          This will be <code>null</code> on error.
     */
    @Nullable
    @Override
    public AmountTotals getCurrentAmountTotals() {
        Log.i(TAG, "SDK VFITS getCurrentAmountTotals.");
        try {
            return mProxy.getCurrentAmountTotals();
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call getCurrentAmountTotals on service. " + ex.getMessage());
            // A failure is reported as null, not as a Status, so callers must null-check before
            // reading the totals.
            return null;
        }
    }

    /**
     * Adds the merchandise to the currently registered basket.
     *
     * @param merchandises  The <code>Merchandise[]</code> array to be added to the registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status addMerchandise(@NonNull Merchandise[] merchandises,
                                 @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS addMerchandise.");
        try {
            return mProxy.addMerchandise(merchandises, amountTotals);
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call addMerchandises on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call addMerchandises on service." + ex.getMessage());
        }
    }

    /**
     * Adds the merchandise to the currently registered basket.
     *
     * @param merchandise   The <code>Merchandise</code> object to be added to the registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     */
    public Status addMerchandise(@NonNull final Merchandise merchandise,
                                 @NonNull final AmountTotals amountTotals) {
        // Wraps the item in a one-element array so it goes through the same remote call as the
        // array form. This overload is not part of IBasketManager.
        return addMerchandise(new Merchandise[] {merchandise}, amountTotals);
    }

    /**
     * This method is replaced by the addMerchandiseContent() method.
     *
     * @param   outputContent The outputContent to the secondary display describing the first item purchased.
     *
     * @return  The Status object with information about the request.
     */
    @Deprecated
    public Status addMerchandise(OutputContent outputContent) {
        // Only forwards to addMerchandiseContent, which is also deprecated. The OutputContent
        // reaches the service unchanged.
        return addMerchandiseContent(outputContent);
    }

    /**
     * @deprecated
     *
     * Displays the outputContent to the secondary display describing the first item purchased.
     *
     * @param   outputContent The outputContent to the secondary display describing the first item purchased.
     *
     * @return   The Status object with information about the request.
     */
    @Override
    @Deprecated
    public Status addMerchandiseContent(OutputContent outputContent) {
        Log.i(TAG, "SDK VFITS addMerchandiseContent.");

        try {
            return mProxy.addMerchandiseContent(outputContent);
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call addMerchandiseContent on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                    "Could not call addMerchandiseContent on service." + ex.getMessage());
        }
    }

    /**
     * Subtracts the merchandise from the currently registered basket.
     *
     * @param merchandises  The <code>Merchandise[]</code> array to be subtracted from the registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status removeMerchandise(@NonNull Merchandise[] merchandises,
                                    @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS removeMerchandise.");
        try {
            return mProxy.removeMerchandise(merchandises, amountTotals);
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call removeMerchandises on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call removeMerchandises on service." + ex.getMessage());
        }
    }

    /**
     * Removes the merchandise from the currently registered basket.
     *
     * @param merchandise   The <code>Merchandise</code> object to be removed from the registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     */
    public Status removeMerchandise(@NonNull final Merchandise merchandise,
                                    @NonNull final AmountTotals amountTotals) {
        return removeMerchandise(new Merchandise[] {merchandise}, amountTotals);
    }

    /**
     * Modifies the merchandise in the currently registered basket.
     *
     * @param merchandises  The <code>Merchandise[]</code> array to be modified in the registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status modifyMerchandise(@NonNull Merchandise[] merchandises,
                                    @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS modifyMerchandise.");
        try {
            return mProxy.modifyMerchandise(merchandises, amountTotals);
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call modifyMerchandises on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call modifyMerchandises on service." + ex.getMessage());
        }
    }

    /**
     * Modifies the merchandise in the currently registered basket.
     *
     * @param merchandise   The <code>Merchandise</code> object to be modified in the registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     */
    public Status modifyMerchandise(@NonNull final Merchandise merchandise,
                                    @NonNull final AmountTotals amountTotals) {
        return modifyMerchandise(new Merchandise[] {merchandise}, amountTotals);
    }

    /**
     * Modifies a <code>merchandise</code> object by adding the specified <code>modifier</code> to it.
     * Registers the result with the library to keep everything synced.
     *
     * @param modifier      The <code>modifier</code> object to be added to the <code>merchandise</code> object.
     * @param merchandise   The <code>merchandise</code> object to be modified by adding the <code>modifier</code> to it.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status addModifierToMerchandise(@NonNull Modifier modifier, @NonNull Merchandise merchandise,
                                    @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS addModifierToMerchandise.");
        // The modifier is attached to the caller's merchandise object first, and then the changed
        // item is sent through modifyMerchandise. The && short-circuits, so if attachModifier
        // returns false nothing is sent. Success needs status 0 from modifyMerchandise. Any other
        // status, for example 1 or -1, produces the generic error below, and the service's own
        // message is dropped.
        final boolean isAuxiliaryOperationSuccess =
                merchandise.attachModifier(modifier) &&
                        modifyMerchandise(new Merchandise[]{merchandise}, amountTotals).getStatus() == 0;

        if (isAuxiliaryOperationSuccess) {
            return TransactionEvent.getGeneralSuccessEvent(getSessionId(), "Modifier added.");
        } else {
            // The local attach is not undone on this path. After a failed remote modify, the
            // merchandise object can hold a modifier that the service does not have.
            return TransactionEvent.getGeneralErrorEvent(getSessionId(), "Unable to add to merchandise.");
        }
    }

    /**
     * Removes the modifier from the merchandise. Registers the result with the library to keep everything
     * synced.
     *
     * @param modifier      The modifier to remove from the merchandise object.
     * @param merchandise   The merchandise object to remove the modifier from.
     * @param amountTotals  The basket amount totals.
     *
     * @return The Status object with information about the request initiation.
     */
    @Override
    public Status removeModifierFromMerchandise(@NonNull Modifier modifier, @NonNull Merchandise merchandise,
                                                @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS removeModifierFromMerchandise.");
        // Mirrors addModifierToMerchandise: the modifier is removed locally first, and the service
        // is only called if removeModifier returned true.
        final boolean isAuxiliaryOperationSuccess =
                merchandise.removeModifier(modifier) &&
                        modifyMerchandise(new Merchandise[]{merchandise}, amountTotals).getStatus() == 0;

        if (isAuxiliaryOperationSuccess) {
            return TransactionEvent.getGeneralSuccessEvent(getSessionId(), "Modifier removed.");
        } else {
            // The local removal stays in place even when this error is returned.
            return TransactionEvent.getGeneralErrorEvent(getSessionId(), "Unable to remove from merchandise.");
        }
    }

    /**
     * Adds an offer to the current basket.
     *
     * @param offer         The offer to add to the currently registered basket.
     * @param amountTotals  The basket amount totals.
     * @return The Status object with information about the request initiation.
     */
    public Status addOffer(@NonNull Offer offer, @NonNull AmountTotals amountTotals) {
        // Single-item form wrapped in a one-element array, as with merchandise. The same applies
        // to the other single offer and donation overloads below.
        return addOffers(new Offer[]{offer}, amountTotals);
    }

    /**
     * Adds offers to the current basket.
     *
     * @param offer         The <code>Offer[]</code> to add to the currently registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status addOffers(@NonNull Offer[] offer, @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS addOffers.");
        try {
            return mProxy.addOffers(offer, amountTotals);
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call addOffers on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call addOffers on service." + ex.getMessage());
        }
    }

    /**
     * Removes an offer from the currently registered basket.
     *
     * @param offer        The offer to remove from the currently registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    public Status removeOffer(@NonNull Offer offer, @NonNull AmountTotals amountTotals) {
        return removeOffers(new Offer[]{offer}, amountTotals);
    }

    /**
     * Removes offers from the currently registered basket.
     *
     * @param offer         The <code>Offer[]</code> to remove from the currently registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status removeOffers(@NonNull Offer[] offer, @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS removeOffers.");
        try {
            return mProxy.removeOffers(offer, amountTotals);
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call removeOffers on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call removeOffers on service." + ex.getMessage());
        }
    }

    /**
     * Modifies an existing offer from the currently registered basket by replacing the old version
     * with the modified offer.
     *
     * @param offer         The modified offer to replace an existing one on the currently
     *                      registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    public Status modifyOffer(@NonNull Offer offer, @NonNull AmountTotals amountTotals) {
        return modifyOffers(new Offer[]{offer}, amountTotals);
    }

    /**
     * Modifies existing offers from the currently registered basket by replacing the old versions
     * with modified offers.
     *
     * @param offer         The <code>Offer[]</code> modified offers to replace an existing one on the currently
     *                      registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status modifyOffers(@NonNull Offer[] offer, @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS modifyOffers.");
        try {
            return mProxy.modifyOffers(offer, amountTotals);
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call modifyOffers on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call modifyOffers on service." + ex.getMessage());
        }
    }

    /**
     * Adds a donation to the currently registered basket.
     *
     * @param donation      The <code>Donation</code> to add to the currently registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    public Status addDonation(@NonNull Donation donation, @NonNull AmountTotals amountTotals) {
        return addDonations(new Donation[]{donation}, amountTotals);
    }

    /**
     * Adds donations to the currently registered basket.
     *
     * @param donations     The <code>Donation[]</code> to add to the currently registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status addDonations(@NonNull Donation[] donations, @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS addDonations.");
        try {
            return mProxy.addDonations(donations, amountTotals);
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call addDonations on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call addDonations on service." + ex.getMessage());
        }
    }

    /**
     * Removes a donation from the currently registered basket.
     *
     * @param donation      The <code>Donation</code> to remove from the currently registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    public Status removeDonation(@NonNull Donation donation, @NonNull AmountTotals amountTotals) {
        return removeDonations(new Donation[]{donation}, amountTotals);
    }

    /**
     * Removes donations from the currently registered basket.
     *
     * @param donations     The <code>Donation[]</code> to remove from the currently registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status removeDonations(@NonNull Donation[] donations, @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS removeDonations.");
        try {
            return mProxy.removeDonations(donations, amountTotals);
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call removeDonations on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call removeDonations on service." + ex.getMessage());
        }
    }

    /**
     * Modifies an existing donation from the currently registered basket by replacing the old version
     * with the modified donation.
     *
     * @param donation      The modified donation to replace an existing one on the currently
     *                      registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    public Status modifyDonation(@NonNull Donation donation, @NonNull AmountTotals amountTotals) {
        return modifyDonations(new Donation[]{donation}, amountTotals);
    }

    /**
     * Modifies existing donations from the currently registered basket by replacing the old versions
     * with modified donations.
     *
     * @param donation         The <code>Donation[]</code> modified donations to replace an existing one on the currently
     *                      registered basket.
     * @param amountTotals  The basket amount totals.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     */
    @Override
    public Status modifyDonations(@NonNull Donation[] donation, @NonNull AmountTotals amountTotals) {
        Log.i(TAG, "SDK VFITS modifyDonations.");
        try {
            return mProxy.modifyDonations(donation, amountTotals);
        } catch (RemoteException ex) {
            Log.e(TAG, "Could not call modifyDonations on service. " + ex.getMessage());
            return TransactionEvent.getGeneralErrorEvent(getSessionId(),
                "Could not call modifyDonations on service." + ex.getMessage());
        }
    }

//region Deprecated APIs
    /**
     * Creates and library level <code>basket</code> and registers it with the library.
     *
     * @param basket            The <code>Basket</code> object that is to be registered with the library.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     *
     * @deprecated
     *
     * Instead, API with AmountTotals should be used.
     */
    @Deprecated
    public Status registerBasket(@NonNull Basket basket) {
        // The deprecated overloads fill in the totals from AmountTotals.getUnsetAmountTotals() and
        // then take the same path as the AmountTotals versions.
        return registerBasket(basket, AmountTotals.getUnsetAmountTotals());
    }

    /**
     * Adds the merchandise to the currently registered basket.
     *
     * @param merchandise       The <code>Merchandise</code> object to be added to the registered basket.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     *
     * @deprecated
     *
     * Instead, API with AmountTotals should be used.
     */
    @Deprecated
    public Status addMerchandise(Merchandise merchandise) {
        // Goes through the single-item overload, so the item is still sent as a one-element array.
        return addMerchandise(merchandise, AmountTotals.getUnsetAmountTotals());
    }

    /**
     * Subtracts the merchandise from the currently registered basket.
     *
     * @param merchandise   The <code>Merchandise</code> object to be removed from the currently registered basket.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     *
     * @deprecated
     *
     * Instead, API with AmountTotals should be used.
     */
    @Deprecated
    public Status removeMerchandise(Merchandise merchandise) {
        return removeMerchandise(merchandise, AmountTotals.getUnsetAmountTotals());
    }

    /**
     * Modifies the merchandise in the currently registered basket.
     *
     * @param merchandise   The <code>Merchandise</code> object to be modified in the registered basket.
     *
     * @return A <code>Status</code> object with information about the request initiation.
     *
     * @deprecated
     *
     * Instead, API with AmountTotals should be used.
     */
    @Deprecated
    public Status modifyMerchandise(Merchandise merchandise) {
        return modifyMerchandise(merchandise, AmountTotals.getUnsetAmountTotals());
    }

    /**
     * Modifies a <code>merchandise</code> object by adding the specified <code>modifier</code> to it.
     * Registers the result with the library to keep everything synced.
     *
     * @param modifier      The <code>modifier</code> object to be added to the <code>merchandise</code> object.
     * @param merchandise   The <code>merchandise</code> object to be modified by adding the <code>modifier</code> to it.
     *
     * @return The <code>Status</code> object with information about the request initiation.
     *
     * @deprecated
     *
     * Instead, API with AmountTotals should be used.
     */
    @Deprecated
    public Status addModifierToMerchandise(Modifier modifier, Merchandise merchandise) {
        // Still performs the local attach before the remote modify, exactly as the three-argument
        // version does.
        return addModifierToMerchandise(modifier, merchandise, AmountTotals.getUnsetAmountTotals());
    }

    /**
     * Removes the modifier from the merchandise. Registers the result with the library to keep everything
     * synced.
     *
     * @param modifier      The modifier to remove from the merchandise object.
     * @param merchandise   The merchandise object to remove the modifier from.
     *
     * @return The Status object with information about the request initiation.
     *
     * @deprecated
     *
     * Instead, API with AmountTotals should be used.
     */
    @Deprecated
    public Status removeModifierFromMerchandise(Modifier modifier, Merchandise merchandise) {
        return removeModifierFromMerchandise(modifier, merchandise, AmountTotals.getUnsetAmountTotals());
    }

    /**
     * Modifies a merchandise object by adding the specified modifier to it.
     * @deprecated
     *
     * This library does not manage the merchandise.
     *
     * @param modifier      The modifier to be added to the merchandise object.
     *
     * @return The Status object with information about the request initiation.
     */
    @Deprecated
    public Status addModifierToMerchandise(Modifier modifier) {
        // Always an error, with no remote call. Callers get a Status rather than an exception.
        return TransactionEvent.getGeneralErrorEvent(getSessionId(), "Deprecated method.");
    }

    /**
     * Modifies a merchandise object by removing the specified modifier from it.
     * @deprecated
     *
     * This library does not manage the merchandise.
     *
     * @param modifier      The modifier to remove from the merchandise object.
     *
     * @return The Status object with information about the request initiation.
     */
    @Deprecated
    public Status removeModifierFromMerchandise(Modifier modifier) {
        return TransactionEvent.getGeneralErrorEvent(getSessionId(), "Deprecated method.");
    }
//endregion

    @Override
    public IBinder asBinder() {
        // Returns the wrapped proxy's binder, so this wrapper and the manager it wraps report the
        // same binder identity.
        return mProxy.asBinder();
    }
}

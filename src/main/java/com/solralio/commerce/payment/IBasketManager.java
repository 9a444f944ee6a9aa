/*
 * Declares the calls a client makes across Binder to a basket held by the transaction service.
 * Each call may throw RemoteException when the call across processes fails. Changes to
 * merchandise, modifiers, offers and donations each carry an AmountTotals alongside, and an unset
 * AmountTotals leaves the service its own amounts. Most calls answer with a Status, while
 * getBasket and getCurrentAmountTotals return the service's state.
 */
package com.solralio.commerce.payment;

import android.os.IInterface;
import android.os.RemoteException;

import com.solralio.commerce.Status;
import com.solralio.commerce.entities.AmountTotals;
import com.solralio.commerce.entities.Basket;
import com.solralio.commerce.entities.Donation;
import com.solralio.commerce.entities.Merchandise;
import com.solralio.commerce.entities.Modifier;
import com.solralio.commerce.entities.Offer;
import com.solralio.commerce.entities.OutputContent;

/**
 * Binder contract of the transaction service's basket manager.
 */
public interface IBasketManager extends IInterface {
    String getSessionId() throws RemoteException;

    Status registerBasket(Basket basket, AmountTotals amountTotals) throws RemoteException;

    Status finalizeBasket() throws RemoteException;

    Status purgeBasket() throws RemoteException;

    Basket getBasket() throws RemoteException;

    AmountTotals getCurrentAmountTotals() throws RemoteException;

    Status addMerchandise(Merchandise[] merchandises, AmountTotals amountTotals) throws RemoteException;

    /**
     * Takes display content only, with no AmountTotals.
     */
    Status addMerchandiseContent(OutputContent outputContent) throws RemoteException;

    Status removeMerchandise(Merchandise[] merchandises, AmountTotals amountTotals) throws RemoteException;

    Status modifyMerchandise(Merchandise[] merchandises, AmountTotals amountTotals) throws RemoteException;

    /**
     * A single modifier is added to or removed from one given merchandise, rather than passed as
     * an array.
     */
    Status addModifierToMerchandise(Modifier modifier, Merchandise merchandise,
                                    AmountTotals amountTotals) throws RemoteException;

    Status removeModifierFromMerchandise(Modifier modifier, Merchandise merchandise,
                                         AmountTotals amountTotals) throws RemoteException;

    Status addOffers(Offer[] offers, AmountTotals amountTotals) throws RemoteException;

    Status removeOffers(Offer[] offers, AmountTotals amountTotals) throws RemoteException;

    Status modifyOffers(Offer[] offers, AmountTotals amountTotals) throws RemoteException;

    Status addDonations(Donation[] donations, AmountTotals amountTotals) throws RemoteException;

    Status removeDonations(Donation[] donations, AmountTotals amountTotals) throws RemoteException;

    Status modifyDonations(Donation[] donations, AmountTotals amountTotals) throws RemoteException;
}

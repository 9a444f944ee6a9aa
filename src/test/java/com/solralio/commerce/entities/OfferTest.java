/*
 * Checks that Offer carries its reference basket line-item id through a Parcel and CREATOR; the
 * offer id is set as well, but only the line-item id is compared.
 */
package com.solralio.commerce.entities;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferTest {

    @Test
    public void carriesTheReferenceBasketLineItemIdThroughAParcel() {
        Offer offer = new Offer();
        offer.setOfferId("offer-1");
        offer.setReferenceBasketLineItemId("line-1");
        Parcel parcel = Parcel.obtain();
        offer.writeToParcel(parcel, 0);
        // Rewinding lets CREATOR read the fields from the start, in the order writeToParcel wrote
        // them.
        parcel.setDataPosition(0);
        Offer read = Offer.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("line-1", read.getReferenceBasketLineItemId());
    }
}

/*
 * Runs under Robolectric so that Intent works without a device, and checks that CommerceMessage's
 * builder turns an Intent back into the right message class. One test builds the intent from
 * CommerceAppMessage.NAME. The other round-trips an AltPaymentResponse with only some fields set
 * and expects the payment method and redeemed units to come back.
 */
package com.solralio.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solralio.commerce.triggers.AltPaymentResponse;
import com.solralio.utilities.ConversionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommerceMessageTest {

    @Test
    public void buildsTheInterAppMessage() {
        Intent intent = CommerceMessage.createIntentWithName(CommerceAppMessage.NAME);
        assertTrue(CommerceMessage.CommerceMessageBuilder.buildMessageFromIntent(intent) instanceof CommerceAppMessage);
    }

    @Test
    public void readsTheAltPaymentFieldsAfterAnUnsetOne() {
        AltPaymentResponse response = new AltPaymentResponse();
        response.setAltApprovedAmount(ConversionUtility.parseAmount("12.50"));
        response.setPaymentMethod("GIFT");
        response.setRedeemedUnits("3");
        // createIntentForMessage and buildMessageFromIntent are used as a pair; the cast works
        // only if the builder chooses AltPaymentResponse from the intent.
        AltPaymentResponse read = (AltPaymentResponse) CommerceMessage.CommerceMessageBuilder
                .buildMessageFromIntent(CommerceMessage.createIntentForMessage(response));
        assertEquals("GIFT", read.getPaymentMethod());
        assertEquals("3", read.getRedeemedUnits());
    }
}

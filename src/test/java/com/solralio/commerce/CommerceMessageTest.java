package com.solralio.commerce;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
}

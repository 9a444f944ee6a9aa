/*
 * Checks that repeated beeps reuse one tone player. A Robolectric shadow replaces the
 * ToneGenerator constructor so that each construction bumps a static counter, and three beeps in a
 * row must leave that counter at one or less.
 */
package com.belrelia.dtefmobile.smartpos;

import static org.junit.Assert.assertTrue;

import android.media.ToneGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmartUtilTest.CountingToneGenerator.class)
public class SmartUtilTest {

    /** Counts the tone players made, each of which holds a native audio track. */
    @Implements(ToneGenerator.class)
    public static class CountingToneGenerator {
        /**
         * Static, so it counts across every ToneGenerator the code under test builds, not per
         * instance.
         */
        static int created;

        @Implementation
        protected void __constructor__(int streamType, int volume) {
            created++;
        }
    }

    @Test
    public void repeatedBeepsShareOneTonePlayer() {
        for (int i = 0; i < 3; i++) SmartUtil.beep();
        assertTrue("created " + CountingToneGenerator.created, CountingToneGenerator.created <= 1);
    }
}

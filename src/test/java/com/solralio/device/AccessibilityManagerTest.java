/*
 * Checks that AccessibilityManager.requestMode, when asked for assistance mode with the
 * black-and-white scheme, broadcasts an intent whose color-scheme extra is not the user-select
 * value. Robolectric's shadow of the application records the broadcasts that were sent.
 */
package com.solralio.device;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityManagerTest {

    @Test
    public void doesNotAskForTheUserSelectSchemeWhenBlackWhiteIsRequested() {
        Application app = RuntimeEnvironment.getApplication();
        AccessibilityManager.requestMode(app, AccessibilityManager.MODE_ASSISTANCE,
                AccessibilityManager.COLOR_SCHEME_BLACK_WHITE);
        // Only the last broadcast is checked, so it must be the one sent by requestMode; an empty
        // list would throw at get(-1).
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertNotEquals(AccessibilityManager.COLOR_SCHEME_USER_SELECT,
                sent.get(sent.size() - 1).getStringExtra(AccessibilityManager.EXTRA_COLOR_SCHEME));
    }
}

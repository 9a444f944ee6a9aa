package com.belrelia.dtefmobile.sdk;

import com.belrelia.host.MobileSdkExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native-app example: sale, confirm, sale, undo, finalize, getInfo through MobileSDK. */
@RunWith(RobolectricTestRunner.class)
public class MobileSDKTest {

    @Test
    public void runsTheNativeAppExample() throws Exception {
        new MobileSdkExample().run();
    }
}

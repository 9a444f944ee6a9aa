/*
 * Checks that the PIN screen, given a PasswordBean in the without-PAN input mode, ends its step
 * with SUCCESS after the activity is set up and resumed.
 */
package br.com.dranomex.bc.pin;

import static org.junit.Assert.assertEquals;

import com.newland.pos.sdk.bean.PasswordBean;
import com.newland.pos.sdk.common.TransConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The PIN screen of the terminal's virtual PIN pad. */
@RunWith(RobolectricTestRunner.class)
public class PinFragmentTest {

    @Test
    public void takesAnOfflinePinWhenTheScreenResumes() throws Exception {
        PasswordBean bean = new PasswordBean();
        bean.setPinInputMode(PasswordBean.PinInputMode.PINTYPE_WITHOUT_PAN);
        // The static call comes before the activity is built, so the screen finds the bean when it
        // starts.
        PinFragment.setPasswordInfo(bean, true);
        Robolectric.buildActivity(PinFragment.class).setup();
        // The step result is set asynchronously, so the test polls up to 50 times at 100 ms, about
        // five seconds, and stops as soon as any result appears.
        for (int i = 0; i < 50 && bean.getStepResult() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(TransConst.StepResult.SUCCESS, bean.getStepResult());
    }
}

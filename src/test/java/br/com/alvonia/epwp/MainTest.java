/*
 * Checks that Main answers GeneralError for each of three configuration stores when the EMV core
 * throws RemoteException. EmvBinder.mBinderPool and Main.emv are static, so setUp installs a pool
 * before each test and tearDown clears both, which keeps one test's core from leaking into the
 * next.
 */
package br.com.alvonia.epwp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk4.wangpos.libemvbinder.EmvBinder;
import sdk4.wangpos.libemvbinder.EmvCore;
import wangpos.sdk4.emv.IBinderPool;

/** Storing the terminal's EMV configuration in the EMV core. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A pool whose queryBinder answers null for every code, so an EmvCore can be built under
        // Robolectric with no real EMV service bound.
        EmvBinder.mBinderPool = new IBinderPool.Stub() {
            @Override
            public IBinder queryBinder(int binderCode) {
                return null;
            }
        };
    }

    @After
    public void tearDown() {
        Main.emv = null;
        EmvBinder.mBinderPool = null;
    }

    @Test
    public void answersAnErrorWhenTheCoreFailsToStoreAConfiguration() {
        // Each of the three overridden stores throws, which forces Main onto its failure path for
        // every call below.
        Main.emv = new EmvCore(context) {
            @Override
            public int addExceptPAN(byte[] except_in, int len, int nIndex) throws RemoteException {
                throw new RemoteException();
            }

            @Override
            public int addPID(byte[] pidData, int len) throws RemoteException {
                throw new RemoteException();
            }

            @Override
            public int setTermConfig(byte[] config) throws RemoteException {
                throw new RemoteException();
            }
        };
        // The content is never read, because every store throws before using it.
        byte[] data = {0x01, 0x02};
        assertEquals(Defines.EMV_Result.GeneralError, Main.setExceptPAN(data));
        assertEquals(Defines.EMV_Result.GeneralError, Main.setPID(data));
        assertEquals(Defines.EMV_Result.GeneralError, Main.setTermConfig(data));
    }
}

package br.com.alvonia.epwp.util;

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

/** Loading the CA public keys received in a TLV block into the EMV core. */
@RunWith(RobolectricTestRunner.class)
public class CAPKDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private int deletes;
    private boolean failNextDelete;

    /** An EMV core that counts the deletions of all keys, and fails one when asked. */
    private EmvCore emvCore() {
        return new EmvCore(context) {
            @Override
            public int delAllCAPK() throws RemoteException {
                deletes++;
                if (failNextDelete) {
                    failNextDelete = false;
                    throw new RemoteException();
                }
                return 0;
            }
        };
    }

    @Before
    public void setUp() {
        CAPKData.lastTlvValue = null;
        EmvBinder.mBinderPool = new IBinderPool.Stub() {
            @Override
            public IBinder queryBinder(int binderCode) {
                return null;
            }
        };
    }

    @After
    public void tearDown() {
        EmvBinder.mBinderPool = null;
    }

    @Test
    public void keepsTheKeysWhenAnEntryFailsToParse() {
        // One key entry whose only item is a two-byte tag cut after its first byte.
        byte[] data = {(byte) 0xE1, 0x03, (byte) 0xE2, 0x01, (byte) 0x9F};
        CAPKData.SetCAPKs(data, context, emvCore());
        assertEquals(0, deletes);
    }

    @Test
    public void loadsTheSameDataAgainAfterAFailedLoad() {
        // One key entry with no items.
        byte[] data = {(byte) 0xE1, 0x02, (byte) 0xE2, 0x00};
        failNextDelete = true;
        CAPKData.SetCAPKs(data, context, emvCore());
        CAPKData.SetCAPKs(data, context, emvCore());
        assertEquals(2, deletes);
    }
}

/*
 * Returns the host serial from the customizing service's binder, or from the sled system service
 * when that call fails with a missing method or a null pointer, such as from an absent service.
 * Failures with no fallback return fixed strings instead of throwing. These are unknown_ncd1 when
 * the first path's classes are missing and unknown_re on a RemoteException. The sled fallback
 * returns unknown_nsm0 or unknown_ncd0 when it lacks the method or class.
 */
package co.kr.veldazo.sled;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.bluebird.sled.SledManager;
import com.bluebird.system.ICustomSetting;

/**
 * Reads the host device serial, falling back to the SLED service
 * when the customizing service does not provide it.
 */
class HostSerialReader {
    private static final String TAG = "f";
    Context context;

    public HostSerialReader(Context context) {
        this.context = context;
    }

    String getHostSerial() {
        String result;
        try {
            IBinder service = ServiceManager.getService("customizing");
            ICustomSetting mServiceBinder = ICustomSetting.Stub.asInterface(service);
            result = mServiceBinder.getDeviceSerial();
            Logger2.log(Logger2.DEBUG, true, TAG, "getHostSerial_0 = " + result);
        } catch (NoSuchMethodError | NullPointerException e) {
            e.printStackTrace();
            try {
                SledManager sledManager = (SledManager) context.getSystemService("sled");
                result = sledManager.BBGetHostSerialNum();
                Logger2.log(Logger2.DEBUG, true, TAG, "getHostSerial_1 = " + result);
            } catch (NoSuchMethodError e2) {
                e2.printStackTrace();
                return "unknown_nsm0";
            } catch (NoClassDefFoundError e2) {
                e2.printStackTrace();
                return "unknown_ncd0";
            }
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return "unknown_ncd1";
        } catch (RemoteException e) {
            e.printStackTrace();
            return "unknown_re";
        }
        // Reached from both paths, so this line logs whichever serial was obtained.
        Logger2.log(Logger2.DEBUG, true, TAG, "getHostSerial_2 = " + result);
        return result;
    }
}

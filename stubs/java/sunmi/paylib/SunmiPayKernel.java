// Stand-in for the Sunmi payment SDK's kernel: connects to the terminal's payment service and hands
// out its handles (device info, service preferences; the other services are not on this device).
// The connection is reported on the main thread, as the service binding does.
package sunmi.paylib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sunmi.pay.hardware.aidlv2.print.PrinterOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.devicemanager.IDeviceManager;
import com.sunmi.tmsmaster.aidl.deviceinfo.IDeviceInfo;
import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;
import com.sunmi.tmsmaster.aidl.pm.IServicePreference;
import com.sunmi.tmsmaster.aidl.softwaremanager.ISoftwareManager;
import com.sunmi.tmsmaster.aidl.systemmanager.ISystemManager;
import com.sunmi.tmsmaster.aidl.systemuimanager.ISystemUIManager;

public class SunmiPayKernel {
    public interface ConnectCallback {
        void onConnectPaySDK();

        void onDisconnectPaySDK();
    }

    private static final SunmiPayKernel INSTANCE = new SunmiPayKernel();
    public ISoftwareManager mISoftwareManager;
    public IDeviceInfo mIDeviceInfo;
    public INetworkManager mINetworkManager;
    public BasicOptV2 mBasicOptV2;
    public PrinterOptV2 mPrinterOptV2;
    public ISystemManager mISystemManager;
    public IDeviceManager mIDeviceManager;
    public ISystemUIManager mISystemUIManager;
    public IServicePreference mIServicePreference;
    private ConnectCallback callback;

    public static SunmiPayKernel getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored and nothing is bound: two handles are made locally and connection is
     * always posted, whereas the SDK binds its service through the context.
     */
    public void initPaySDK(Context context, ConnectCallback callback) {
        this.callback = callback;
        mIDeviceInfo = new IDeviceInfo.Stub();
        mIServicePreference = new IServicePreference.Stub();
        new Handler(Looper.getMainLooper()).post(callback::onConnectPaySDK);
    }

    public void destroyPaySDK() {
        mIDeviceInfo = null;
        mIServicePreference = null;
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onDisconnectPaySDK);
    }
}

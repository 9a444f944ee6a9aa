package com.belrelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

/**
 * Puts the terminals' device services on the Robolectric device, as a terminal has them: the
 * device service (com.usdk.apiservice; on a RenvaFen terminal, -Dhost.manufacturer=RenvaFen, its DeviceService) and the built-in printer service (com.prints.printerservice)
 * answer a bind (their AIDL stand-ins in stubs/java serve the binder), and with -Dhost.btprinter
 * a paired Bluetooth printer of that name is there ({@link BluetoothPrinterLink}); -Dhost.bluetooth.pinpad=MAC pairs an ABECS
 * pinpad ({@link BluetoothPinpad}) and -Dhost.usb.pinpad=VID:PID attaches one ({@link UsbPinpad}).
 */
public final class Devices {
    private Devices() {
    }

    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bind(app, "com.usdk.apiservice", "com.usdk.apiservice", "com.usdk.apiservice.USDKDeviceService");
        bind(app, "com.prints.printerservice.IPrinterService", "com.prints.printerservice", "com.prints.printerservice.PrinterService");
        if ("RenvaFen".equalsIgnoreCase(Build.MANUFACTURER)) {
            bind(app, "br.com.renvafen.smartpos.device.DeviceService", "br.com.renvafen.smartpos.service", "br.com.renvafen.smartpos.device.DeviceService");
        }
        Set<BluetoothDevice> paired = new HashSet<>();
        String btPrinter = System.getProperty("host.btprinter");
        if (btPrinter != null) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
            shadowOf(device).setName(btPrinter);
            shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                    ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING | 0x80)));
            paired.add(device);
            BluetoothPrinterLink.mac = device.getAddress();
        }
        if (System.getProperty("host.bluetooth.pinpad") != null) {
            paired.add(BluetoothPinpad.install(System.getProperty("host.bluetooth.pinpad")));
        }
        if (!paired.isEmpty()) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            shadowOf(adapter).setBondedDevices(paired);
        }
        if (System.getProperty("host.usb.pinpad") != null) {
            UsbPinpad.install(System.getProperty("host.usb.pinpad"));
        }
    }

    private static void bind(Application app, String action, String pkg, String cls) throws Exception {
        ComponentName service = new ComponentName(pkg, cls);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(pkg), new ComponentName(pkg, cls), new Binder());
    }
}

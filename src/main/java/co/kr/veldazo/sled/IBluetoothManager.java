package co.kr.veldazo.sled;

import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * Description:
 * This class supplies the interface methods to control Bluetooth
 */
public interface IBluetoothManager {

    /**
     * Check if the Bluetooth is enabled
     *
     * @return true if Bluetooth is enabled, false otherwise
     */
    boolean BT_IsEnabled();

    /**
     * Enable the Bluetooth
     *
     * @return false if it is not possible to turn on Bluetooth or an error occurs.
     */
    boolean BT_Enable();

    /**
     * Disable the Bluetooth
     *
     * @return false if it is not possible to turn off Bluetooth or an error occurs.
     */
    boolean BT_Disable();

    /**
     * Start Bluetooth device scan
     *
     * @return true if the scan is started, false otherwise
     */
    boolean BT_StartScan();

    /**
     * Stop Bluetooth scan
     *
     * @return true if the scan is stopped, false otherwise
     */
    boolean BT_StopScan();

    /**
     * Get connection status between Bluetooth scanner and other devices
     *
     * @return int value of Bluetooth connection status
     */
    int BT_GetConnectState();

    /**
     * Request Bluetooth pairing with the specified device MAC address with name for identify on SingleBT
     *
     * @param address MAC address of the Bluetooth device to connect to
     * @param deviceName SingleBT device name used for identification
     * @return int result code of the connection request
     */
    int BT_Connect(String address, String deviceName);

    /* SingleBT connect with only address */
    int BT_Connect(String address);

    /**
     * Get the MAC address of the connected Bluetooth device
     *
     * @return the MAC address of the Bluetooth device in connected state
     */
    String BT_GetConnectedDeviceAddr();

    /**
     * Get the name of connected Bluetooth device
     *
     * @return the name of Bluetooth device in connected state
     */
    String BT_GetConnectedDeviceName();

    /**
     * Request Bluetooth disconnection from the connected device
     *
     * @return int result code of the disconnection request
     */
    int BT_Disconnect();

    /**
     * Get paired devices list in Bluetooth scanner
     *
     * @return the set of Bluetooth devices paired with the Bluetooth scanner.
     */
    Set<BluetoothDevice> BT_GetPairedDevices();

    /**
     * Request to unpair the paired device of Bluetooth scanner under the specified MAC address(SingleBT)
     *
     * @param addr MAC address of the Bluetooth device to unpair
     * @return false if it is not possible to unpair from Bluetooth or an error occurs
     */
    boolean BT_UnpairDevice(String addr);

    /**
     * Request to unpair all the paired devices of Bluetooth scanner
     *
     * @return false if it is not possible to unpair from Bluetooth or an error occurs
     */
    boolean BT_UnpairAllDevices();
}

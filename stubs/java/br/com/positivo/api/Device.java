// Stand-in for the Positivo terminal pinpad API: the description of the terminal's pinpad and its state.
package br.com.positivo.api;

public class Device {
    public enum DeviceStatus { CONNECTED, DISCONNECTED }

    public static class DeviceInterfaces {
        public boolean hasCtlsInterface() {
            return true;
        }
    }

    /**
     * These values are fixed whatever terminal runs this, where a real pinpad reports its own.
     */
    public String getManufacturer() { return "POSITIVO"; }
    public String getHardwareModel() { return "L400"; }
    public String getSerialNo() { return "000000000001"; }
    public String getFirmwareVersion() { return "1.00"; }
    public String getSpecificationVersion() { return "2.12"; }
    public String getApplicationVersion() { return "1.00"; }
    public String getAcquirerName() { return "STANDIN"; }
    public String getAcquirerVersion() { return "1.00"; }
    public String getAcquirerProprietaryInfo() { return ""; }
    public DeviceInterfaces getDeviceInterfaces() { return new DeviceInterfaces(); }

    @Override
    public String toString() {
        return getManufacturer() + " " + getHardwareModel() + " " + getSerialNo();
    }
}

// Stand-in for the Positivo terminal pinpad API: the result of connecting to the pinpad.
package br.com.positivo.api.pinpad.output;

import br.com.positivo.api.Device;
import br.com.positivo.api.ReturnCodes;

public class ConnectDeviceOutput {
    private final ReturnCodes returnCode;
    private final Device device;

    public ConnectDeviceOutput() {
        this(null, null);
    }

    public ConnectDeviceOutput(ReturnCodes returnCode, Device device) {
        this.returnCode = returnCode;
        this.device = device;
    }

    public ReturnCodes getReturnCode() { return returnCode; }
    public Device getDevice() { return device; }
}

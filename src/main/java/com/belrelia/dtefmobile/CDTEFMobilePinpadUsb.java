/*
 * Implements BCProtocol's transport to a USB pinpad through PinpadUsbService. initialize connects,
 * sendMessage writes a frame (connecting first if there is no service), receiveMessage reads with
 * a timeout, and finalizeComm or reinitialize drop the service. The service reference is the only
 * connection state; it is null before the first initialize and after either release. A static
 * field holds the object made by the latest getInstance.
 */
package com.belrelia.dtefmobile;

import com.belrelia.dtefmobile.pinpad.PinpadUsbService;
import com.belrelia.dtefmobile.smartpos.BCProtocol;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.util.Arrays;

public class CDTEFMobilePinpadUsb extends BCProtocol {

    private static final Logger LOGGER = Log.getLogger(CDTEFMobilePinpadUsb.class);
    private static CDTEFMobilePinpadUsb cdtefMobilePinpadUsb;
    private PinpadUsbService ppUSB = null;

    public CDTEFMobilePinpadUsb(CDTEFMobile oDTEFMobile) {
        super(oDTEFMobile);
    }

	public static CDTEFMobilePinpadUsb get() {
		return cdtefMobilePinpadUsb;
	}

    /**
     * Builds a new object on every call and replaces the one that get returns; get returns null
     * until this has run.
     */
    public static CDTEFMobilePinpadUsb getInstance(CDTEFMobile oDTEFMobile) {
		LOGGER.info("getInstance");
        cdtefMobilePinpadUsb = new CDTEFMobilePinpadUsb(oDTEFMobile);
        return cdtefMobilePinpadUsb;
    }

    /**
     * Inicializar o protocolo
     * 
     * @return true se ok ou false se nao
     */
    @Override
    public boolean initialize() {
        // An empty device name is passed to connect. A connect status of 0 means success, and any
        // other value makes this return false.
        String szDevice = "";
        logDebugPP("[BCProtocol-initialize]", "- ini");

        int nStatus = 1;

        ppUSB = PinpadUsbService.getInstanceTransaction(getDTEFMobile());

        nStatus = ppUSB.connect(szDevice);

        if (nStatus != 0) {
            logDebugPP("[BCProtocol-initialize]", "NOK!!!");
            return false;
        }
        else {
            logDebugPP("[BCProtocol-initialize]", "OK!!!");
            return true;
        }
    }

    @Override
    public void finalizeComm() {
        logDebugPP("[BCProtocol-finalizeComm]", "OK!!!");
        if (ppUSB != null) {
            ppUSB.releaseInstance();
        }
        ppUSB = null;
        return;
    }

    /**
     * funcao para colocar o protocolo no estado inicial, possivel ser chamada com a serial
     * nao 'reinicializada'
     */
    @Override
    public void reinitialize() {
        logDebugPP("[BCProtocol-release]", "- ini");

        if (ppUSB != null) {
            ppUSB.releaseInstance();
        }
        ppUSB = null;
        logDebugPP("[BCProtocol-release]", "ppUSB released");

        // Retries initialize with a Sleep(1000) between attempts and does not return until a
        // connection succeeds.
        while (true) {
            if (initialize()) {
                break;
            }
            getDTEFMobile().Sleep(1000);
        }

        logDebugPP("[BCProtocol-release]", "- fim");
    }

    /**
     * Logs bytes 1 up to limit-1, skipping the first byte: with limit 4, a 10-byte frame shows
     * bytes 1 to 3. When limit is not below the length, the last byte is dropped as well, and
     * frames of 0 or 1 bytes log empty brackets.
     */
    private void logDebugPP(String tag, byte[] pData, int limit) {
        String data_ = "";
        if (pData.length > 1) {
            if (limit < pData.length) {
                data_ = new String(Arrays.copyOfRange(pData, 1, limit));
            } else {
                data_ = new String(Arrays.copyOfRange(pData, 1, pData.length - 1));
            }
        }
        LOGGER.info( String.format("%s [%s]", tag, data_) );
    }

    private void logDebugPP(String tag, String data) {
        LOGGER.info( String.format("%s [%s]", tag, data) );
        System.out.println( String.format("%s [%s]", tag, data) );
    }

    @Override
    protected int sendMessage(byte[] pData) {
        String cmd = "";
        int ret = -1;
        if (ppUSB == null) {
            logDebugPP("[BCProtocol-Send]", "ppUSB == NULL");
            // If the lazy connect fails, this returns 15 without writing anything.
            if(!initialize()) {
                return 15;
            }
        }
        logDebugPP("[BCProtocol-Send]", pData, 4);
        // Bytes 1 to 3 of the frame become the command string passed to setPinpadCommand before
        // the write.
        cmd = new String(Arrays.copyOfRange(pData, 1, 4));
        System.out.println( String.format("[BCProtocol-Send] cmd = [%s]", cmd) );
        getDTEFMobile().setPinpadCommand(cmd);
        try {
            ret = ppUSB.write(pData, pData.length);
        } catch (InterruptedException e) {
            e.printStackTrace();
            LOGGER.info( String.format("[BCProtocol-Send] ret=-1") );
            ret = -1;
        }
        return ret;
    }

    @Override
    protected int receiveMessage(byte[] pRecvData, int timeout) {

        int len = 0;

        try {
            len = ppUSB.read(pRecvData, timeout);
        } catch (InterruptedException e) {
            e.printStackTrace();
            len = 0;
        }
        LOGGER.info("receiveMessage: " + len);
        if(len > 0) {
            logDebugPP("[BCProtocol-Receive]", pRecvData, Math.min(len, 7));
        }
        // A read of 0 bytes, including an interrupted one, maps to SERIAL_NO_DATA; negative
        // lengths pass through unchanged.
        if(len == 0) {
            return SERIAL_NO_DATA;
        }

        return len;
    }
}

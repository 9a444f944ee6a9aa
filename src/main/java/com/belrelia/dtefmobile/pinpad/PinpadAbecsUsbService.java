/*
 * Wraps pinpad USB I/O behind one singleton that picks a backend when it is built, using the
 * plugged pinpad's vendor and product ids: PAX devices get PinpadAbecsUsbServicePax, and all
 * others get PinpadUsbService. init must run before get, which otherwise returns null. Each I/O
 * method picks its route by whether the PAX singleton exists at call time, not by the choice
 * recorded in this instance.
 */
package com.belrelia.dtefmobile.pinpad;

import android.content.Context;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

public class PinpadAbecsUsbService
{
	private  static  final Logger LOGGER = Log.getLogger( PinpadAbecsUsbService.class );
    private CDTEFMobile cdtefMobile;
    private final String TAG = "PinpadAbecsUsbService";
    private Context oContext;

 	/**
 	 * Stays null when the PAX backend is chosen; only the non-PAX branches use it.
 	 */
 	private PinpadUsbService ppUSB = null;
    private static PinpadAbecsUsbService pinpadPPAbecsService;
    
    private void logDebugPP(String sTitle, String detail ) {
    	LOGGER.info(String.format("%s [%s]", sTitle, detail)); 
        System.out.println(String.format("%s [%s]", sTitle, detail));
    }


    private PinpadAbecsUsbService( CDTEFMobile DTEFMobile )
    {
        cdtefMobile = DTEFMobile;
        oContext = DTEFMobile.getContext();
        android.util.Log.d( TAG, "DTEFMobile=["+cdtefMobile+"]" );
        android.util.Log.d( TAG, "oDTEFMobile.getContext()=["+cdtefMobile.getContext()+"]" );
        
        CPinpadUsb objectPinpadUsbPlugged =  cdtefMobile.getObjectPinpadUsbPlugged();
        // Both ids must match the PAX constants; any other combination goes to the generic
        // service.
        if( objectPinpadUsbPlugged.getVendorId() == CPinpadUsb.PAX_VENDOR_ID && objectPinpadUsbPlugged.getProductId() == CPinpadUsb.PAX_PRODUCT_ID )
        {
        	PinpadAbecsUsbServicePax.init( cdtefMobile );
        }
        else
        	ppUSB = PinpadUsbService.getInstanceTransaction( cdtefMobile );
    }

    public static PinpadAbecsUsbService init( CDTEFMobile DTEFMobile )
    {
    	LOGGER.info("inicializa instancia do pinpad USB");
        // Each call replaces the previous instance, and the PAX singleton it may have created
        // stays in place.
        pinpadPPAbecsService = new PinpadAbecsUsbService( DTEFMobile );
        return pinpadPPAbecsService;
    }

    public static PinpadAbecsUsbService get(  )
    {
        return pinpadPPAbecsService;
    }

    /**
     * Returns 0 on success and 15 when the generic connect returns nonzero; the PAX result is
     * passed through unchanged.
     */
    public int connect()
    {
		if( PinpadAbecsUsbServicePax.get() != null )
			return PinpadAbecsUsbServicePax.get().connect();
		else
		{
			int iRet = ppUSB.connect( "" );
			
			if (iRet == 0)
			{
				logDebugPP( "[connect]", "OK!!!" );
				
				return 0;
			}
		}
    	return 15;
    }

    public void disconnect(  )
    {
		if( PinpadAbecsUsbServicePax.get() != null )
			PinpadAbecsUsbServicePax.get().disconnect();
		else
			ppUSB.releaseInstance();
    }

    /**
     * On the PAX path the backend's result is dropped and 0 is returned; an interrupted generic
     * write also yields 0.
     */
    public int write( byte[] buffer, int iNumBytes )
    {
		if( PinpadAbecsUsbServicePax.get() == null )
			try
			{
				return ppUSB.write( buffer, iNumBytes );
			}
			catch ( InterruptedException e ) { e.printStackTrace(); }
		else
			PinpadAbecsUsbServicePax.get().write( buffer, iNumBytes );
    	return 0;
    }

    public int read( byte[] buffer, int iNumBytes )
    {
		if( PinpadAbecsUsbServicePax.get() != null )
			return PinpadAbecsUsbServicePax.get().read( buffer, iNumBytes );
		else
			try
			{
				// Passes 10000 as the second argument, so iNumBytes is not used on this path; an
				// interrupt makes the method return 0.
				int iRet = ppUSB.read( buffer, 10000 );
				LOGGER.info("receiveMessage: "+iRet); 
				
				return iRet;
			}
			catch ( InterruptedException e ) { e.printStackTrace(); }
		

		
		return 0;
    }
   
}

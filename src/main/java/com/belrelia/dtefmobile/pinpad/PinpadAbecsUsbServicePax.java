/*
 * Drives a PAX pinpad over USB through the PAX GL comm library's USB host, as a singleton created
 * by init and fetched by get. connect picks a PAX peer device, asks Android for USB permission and
 * blocks until the permission broadcast arrives, then connects on a worker thread while the caller
 * polls shared flags. write sends the whole buffer on a background thread and returns at once.
 * read polls the host for chunks until a frame ends, a single control byte arrives, a cancel is
 * requested, an error occurs or a deadline passes. bError and bCanceled are shared between these
 * calls and are reset at fixed points.
 */
package com.belrelia.dtefmobile.pinpad;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;
import com.pax.gl.commhelper.impl.PaxGLComm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class PinpadAbecsUsbServicePax 
{
	private static final String ACTION_USB_PERMISSION = "com.belrelia.dtefmobile.USB_PERMISSION";
	
	  private  static  final Logger LOGGER = Log.getLogger( PinpadAbecsUsbServicePax.class );
	    private CDTEFMobile cdtefMobile;
	    private final String TAG = "PinpadAbecsUsbServicePax";
	    private Context oContext;
	    private static PinpadAbecsUsbServicePax pinpadPPAbecsServicePax;
	    /**
	     * Created once with a count of one and never replaced, so only the first permission
	     * request in an instance actually waits; later awaits return immediately.
	     */
	    private CountDownLatch latch = new CountDownLatch( 1 );
	    /**
	     * Set by the connect worker thread and polled by connect; bError is also cleared and set
	     * by read.
	     */
	    private boolean bOK = false;
	    private boolean bError = false;
	    /**
	     * Set when read aborts on a cancel request and cleared when a later read sees exactly one
	     * byte; write only logs while it is set.
	     */
	    private boolean bCanceled = false;
	    private boolean bReceiverInitialized = false;
	    
		/**
		 * Control bytes that read matches to decide when a response is complete.
		 */
		byte NAK = 0x15;
		byte SYN = 0x16;
		byte ETB = 0x17;
		byte CAN = 0x18;
		byte EOT = 0x04;
		byte ACK = 0x06;
	  
	    private PinpadAbecsUsbServicePax( CDTEFMobile DTEFMobile )
	    {
	        cdtefMobile = DTEFMobile;
	        oContext = DTEFMobile.getContext();
	        android.util.Log.d( "CTEFMobilePinpad", "DTEFMobile=["+cdtefMobile+"]" );
	        android.util.Log.d( "CTEFMobilePinpad", "oDTEFMobile.getContext()=["+cdtefMobile.getContext()+"]" );
	        // Creates the PAX USB host through the library factory and turns on its full debug
	        // logging.
	        if( mCommUsbHost == null ) 
	        {
	        	mCommUsbHost = PaxGLComm.getInstance(oContext).createUsbHost();
	        	GLCommDebug.setDebugLevel(GLCommDebug.EDebugLevel.DEBUG_LEVEL_ALL);
	        }
	    }
	    
		public static PinpadAbecsUsbServicePax init( CDTEFMobile DTEFMobile )
	    {
	    	LOGGER.info("inicializa instancia do pinpad USB");
			pinpadPPAbecsServicePax = new PinpadAbecsUsbServicePax( DTEFMobile );
	        return pinpadPPAbecsServicePax;
	    }

	    public static PinpadAbecsUsbServicePax get(  )
	    {
	        return pinpadPPAbecsServicePax;
	    }
	    
	    private void logDebugPP(String sTitle, String detail ) {
	    	LOGGER.info(String.format("%s [%s]", sTitle, detail)); 
	        System.out.println(String.format("%s [%s]", sTitle, detail));
	    }

	    /**
	     * Prints one hex line per byte for the first lenght bytes, so lenght must not exceed
	     * detail.length.
	     */
	    private void logDebugCmdPP(String sTitle, byte[] detail, int lenght ) {
	    	for (int i = 0; i<lenght; i++)
		        System.out.println(String.format("%s[%d]: %02x", sTitle,i,detail[i])); 
	    }
		
		private ICommUsbHost mCommUsbHost;
	    /** mUsbDeviceInfo stores the selected PAX USB device information **/
	    private ICommUsbHost.IUsbDeviceInfo mUsbDeviceInfo;
	    /**
	     * Keeps each PAX device that has a UsbDevice and whose id is not 1007. Each match
	     * overwrites mUsbDeviceInfo, so the last match in the list is used, while setUsbDevice and
	     * the permission request run for every match. Always returns 0; success or failure is only
	     * logged.
	     */
	    public int connect()
	    {

        	mUsbDeviceInfo = null;
            ArrayList<ICommUsbHost.IUsbDeviceInfo> usbDeviceInfoList = mCommUsbHost.getPeerDevice();
            for (ICommUsbHost.IUsbDeviceInfo usbDeviceInfo : usbDeviceInfoList) {
                if (usbDeviceInfo.isPaxDevice()) {
                    if(usbDeviceInfo.getDevice() == null)
                    	continue;
                    if(usbDeviceInfo.getDevice().getDeviceId() == 1007)
                    	continue;
                    
                    mUsbDeviceInfo = usbDeviceInfo;
                    UsbDevice device = usbDeviceInfo.getDevice();
                    LOGGER.info(TAG, "========================");
                    LOGGER.info(TAG, "deviceName:" + device.getDeviceName());
                    LOGGER.info(TAG, "deviceVid:" + device.getDeviceId());
                    LOGGER.info(TAG, "devicePid:" + device.getProductId());
                    LOGGER.info(TAG, "========================");
                    //set usb device
                    mCommUsbHost.setUsbDevice(mUsbDeviceInfo.getDevice(), null, 0);
                   
                    LOGGER.info(TAG, "ConnectTimeout:" + mCommUsbHost.getConnectTimeout());
                    LOGGER.info(TAG, "RecvTimeout:" + mCommUsbHost.getRecvTimeout());
                    LOGGER.info(TAG, "SendTimeout:" + mCommUsbHost.getSendTimeout());
                    // Blocks this thread until the permission broadcast counts the latch down.
                    getPermissionUsbDevice(device);
                    
                }
            }
            
           
            
            // Reset before the worker starts, because a previous connect may have left either flag
            // set.
            bOK = false;
            bError = false;
            
            // read derives its deadline from this receive timeout, so each read waits at most
            // about 11000 ms.
            mCommUsbHost.setSendTimeout(10000);
            mCommUsbHost.setRecvTimeout(10000);
            
        	new Thread(new Runnable() 
            {
                public void run() 
                {

					// mUsbDeviceInfo is null when no device passed the filters above.
					if (mUsbDeviceInfo != null) 
					{
					    try 
					    {
					    	LOGGER.info(TAG, "usb conn start");
					    	mCommUsbHost.connect();
					    	LOGGER.info(TAG, "usb conn success");
					    	bOK = true;
					    } 
					    catch (CommException e) {
					        e.printStackTrace();
					    	LOGGER.error(TAG, "usb conn error");
					    	bError = true;
					    }
					}
					else
						// no device found: end the wait loop below
						bError = true;

                }

            }).start();
            
            // Polls every 250 ms until the worker sets bOK or bError.
            while(bOK == false && bError == false)
            	try { Thread.sleep( 250 ); } catch ( InterruptedException e2 ) {}
            		
            if (bOK)
				LOGGER.info(TAG, "usb connect OK:"+mCommUsbHost.getConnectStatus().toString());
            else
				LOGGER.error(TAG, "usb connect Error:"+mCommUsbHost.getConnectStatus().toString());
            
    		return 0;
	    }

		public void disconnect()
		{
		    try 
		    {
		    	LOGGER.info(TAG, "usb disconnect start");
		    	mCommUsbHost.disconnect();
		    	LOGGER.info(TAG, "usb disconnect success");
		    } 
		    catch (CommException e) {
		        e.printStackTrace();
		    	LOGGER.error(TAG, "usb disconnect error");
		    	
		    }
		}

	    /**
	     * Sends the whole buffer regardless of iNumBytes, which is only logged. The send runs on a
	     * new thread, so the returned 0 says nothing about delivery, and send errors only reach
	     * the log.
	     */
	    public int write( byte[] buffer, int iNumBytes )
	    {
        	LOGGER.info("[writePPAbecsUSB] tam_cmd="+iNumBytes);
        	LOGGER.info(TAG, "usb connect status:"+ mCommUsbHost.getConnectStatus().toString());

            if (iNumBytes == 1 || bCanceled)
            	LOGGER.debug(TAG, "debug");
            
        	new Thread(new Runnable() 
            {
                public void run() 
                {
			    	try 
					{
						LOGGER.info(TAG, "usb send start");

						mCommUsbHost.send(buffer);
						LOGGER.info(TAG, "usb send success"+":"+ Arrays.toString(buffer));
					} 
					catch (CommException e) 
					{
						e.printStackTrace();
				    	LOGGER.error(TAG, "usb send error");
					}
                }

            }).start();
            
    		return 0;
	    }

	    /**
	     * Zeroes buffer, then every 50 ms appends whatever recvNonBlocking returns until a
	     * completion rule below matches or the deadline passes. With a 10000 ms receive timeout
	     * the deadline is 11000 ms from the start. Returns the byte count, or -1 on cancel or
	     * CommException; on timeout it returns the count so far, which is 0 if nothing arrived.
	     */
	    public int read( byte[] buffer, int iNumBytes )
	    {
    		bError = false;
        	Arrays.fill(buffer, (byte)0);
			LOGGER.info(TAG, "usb recv start");
          	
          	long deadline = SystemClock.elapsedRealtime() + mCommUsbHost.getRecvTimeout() + 1000L;
        	int iTotalReceived = 0;
          	
          	while ( SystemClock.elapsedRealtime() < deadline &&
          			bError == false)
          		try 
          		{
          			try { Thread.sleep( 50 ); } catch ( InterruptedException e ) 
						{ LOGGER.error("[read] exeption (2) - "+e.getMessage());}
              		byte[] receivedChunk = mCommUsbHost.recvNonBlocking();

              		if (receivedChunk.length > 0) 
                    {
                        // buffer must be large enough for the whole response, since each chunk is
                        // appended at iTotalReceived.
                        System.arraycopy(receivedChunk, 0, buffer, iTotalReceived, receivedChunk.length);
                        iTotalReceived += receivedChunk.length;
                    }

                    // A frame ends when ETB is third from last, leaving two trailing bytes after
                    // it; with 10 bytes received, buffer[7] is checked.
                    if (    iTotalReceived > 3 && buffer[iTotalReceived - 3]  == ETB
                       )
                    {
              			LOGGER.info(TAG, "usb recv completed");
                        break;                        	
                    }
                    // A message that starts with SYN is complete once its last byte is EOT.
                    if (    iTotalReceived > 2 && buffer[0]  == SYN &&
                    		buffer[iTotalReceived - 1]  == EOT
                       )
                    {
              			LOGGER.info(TAG, "usb syn completed");
              			break;  
                    }
                    // A lone EOT or NAK is a complete reply, and any single received byte also
                    // clears bCanceled.
                    if (iTotalReceived == 1)
                    {
                    	if (bCanceled)
                    		bCanceled  = false;

                        if (buffer[0] == EOT)
                        {
	              			LOGGER.info(TAG, "usb abort completed");
                            break;
                        }
                        if (buffer[0] == NAK)
                        {
	              			LOGGER.info(TAG, "usb NAK retorned");
                            break;
                        }
                    }
                	
              		// Checked after each poll, so a cancel is noticed within roughly one 50 ms
              		// cycle. The pending receive is cancelled and -1 is returned, skipping the
              		// final log.
              		if( cdtefMobile.operacaoCancelada() == cdtefMobile.OPERACAO_CANCELADA)
              		{
              			cdtefMobile.setaOperacaoCancelada( false );
    			    	LOGGER.info("[read] operacaoCancelada=OK");
              			mCommUsbHost.cancelRecv();
              			bCanceled = true;
              		
              			return -1;
              		}
				}
		     	catch ( CommException e ) 
		     			{
				    		e.printStackTrace();
				    		// Ends the loop, and the -1 below becomes the return value.
				    		bError = true;
				    		LOGGER.error(TAG, "usb recv error");
				    		iTotalReceived = -1;
				    	}

          	
        	LOGGER.info("[readPPAbecsUSB] "+
            		  "itotalRead = "+iTotalReceived);
			
    		return iTotalReceived;        
	   }
	    
	    /**
	     * Returns false only when no UsbManager is available. If permission is missing, it
	     * registers mUsbReceiver, requests permission and waits on latch, then returns true
	     * whether or not permission was granted.
	     */
	    private boolean getPermissionUsbDevice(final UsbDevice device)
	    {
	        final UsbManager usbManager = (UsbManager) oContext.getSystemService(Context.USB_SERVICE);
	        if (usbManager == null)
	            return false;
	        
	        if (!usbManager.hasPermission(device))
	        {
	            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(oContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
	            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
	            oContext.registerReceiver(mUsbReceiver, filter);
	    		bReceiverInitialized = true;
	    		
	            usbManager.requestPermission(device, mPermissionIntent);

	    		try {
	    			latch.await();
	    		} catch (InterruptedException e) {
	    			e.printStackTrace();
	    		}
	        }
	        return true;
	    }
	    
	    /**
	     * Releases the latch on any permission broadcast, granted or denied, so the waiting
	     * connect resumes either way; the outcome is only logged.
	     */
	    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver()
	    {
	        @Override
	        public void onReceive(Context context, Intent intent)
	        {
	            String action = intent.getAction();
	            
	            if (ACTION_USB_PERMISSION.equals(action))
	            {
	                synchronized (this)
	                {
	                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
	                    latch.countDown();
	                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
	                    {
	                        if (device != null)
	                        {
	                            android.util.Log.d("USB", "permission for:"+device);
	                        }
	                    }
	                    else
	                    {
	                        android.util.Log.d("USB", "permission denied for accessory: " + device);
	                    }
	                }
	            }
	        }
	    };
	}

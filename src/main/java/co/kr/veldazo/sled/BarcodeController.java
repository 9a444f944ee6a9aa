/*
 * Drives a barcode scanner service entirely through broadcasts. Request methods send intents
 * tagged with a sequence number in EXTRA_INT_DATA3. The single receiver matches replies by action
 * and that number, updates handle, currentState and opened, and forwards events to the
 * BaseProtocol listener. registerReceiver must run before openBarcode, because open completion
 * reaches the one-shot BCResumeListener only through a REQUEST_SUCCESS callback with seq 100.
 * Parameter get and set calls skip the broadcasts and go straight to the
 * BarcodeRemoteServiceManager system service, but only while opened. The status path is a chain: a
 * query tagged 300 either reopens the scanner or marks it open, and a profile-setting completion
 * tagged 300 starts a second query tagged 301.
 */
package co.kr.veldazo.sled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.bluebird.payment.barcode.BarcodeRemoteServiceManager;

class BarcodeController {

	private static final String TAG = "c";
	/**
	 * Static, so every instance shares one lock for writes to currentState; both the receiver and
	 * direct callers go through setBarcodeCurrentState.
	 */
	private static final Object stateLock = new Object();

	private Context context;
	/**
	 * Handle issued by the service in success callbacks, and in failed callbacks with result -8.
	 * It is echoed back in close, trigger and repeat open requests, and stays 0 until the first
	 * such callback.
	 */
	private int handle;

	/**
	 * This class sets it to STATUS_OPEN, STATUS_CLOSE or STATUS_TRIGGER_ON, always through the
	 * locked setter.
	 */
	private String currentState;

	/**
	 * One-shot open callback, completed with 0 on an open success or with -36 on failed result -2.
	 * It is then cleared so it fires at most once; closeBarcode and reInit also drop it.
	 */
	private BCResumeListener resumeListener;

	/**
	 * Set true as soon as an open request is sent, not when the service confirms it. Parameter
	 * calls return -35 while it is false.
	 */
	protected boolean opened;

	private BaseProtocol listener;

	/**
	 * Registered without a handler, so it runs on the main thread. It dispatches each broadcast by
	 * action. seq is read up front from EXTRA_INT_DATA3 (default 0) so every branch can match the
	 * sequence number this class put in its request.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {//모든 콜백 모음 
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int seq = intent.getIntExtra("EXTRA_INT_DATA3", 0);
			
			if ("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA".equals(action)) {
				byte[] dataString = intent.getByteArrayExtra("EXTRA_BARCODE_DECODING_DATA");
				int symbolID = intent.getIntExtra("EXTRA_INT_DATA2", -1);
				
				if (listener != null) {
					// Payload bytes are decoded with the platform default charset and the
					// symbology id is appended. For example, bytes for ABC with EXTRA_INT_DATA2 =
					// 7 give "ABC;sym:7"; a missing symbology becomes -1.
					listener.notifyEvent(2, 80, 0,
							new String(dataString) + ";sym:"+symbolID);

				}
			} else if ("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS".equals(action)) { 
				
				handle = intent.getIntExtra("EXTRA_HANDLE", 0x00);
				
				// openBarcode sends 100, and closeBarcode and the trigger-status close send 200,
				// so each success is matched to its request.
				if( seq == 100 ) {
					
					setBarcodeCurrentState("STATUS_OPEN");
					
					if (resumeListener != null) {
						resumeListener.onCompleted(0);
						resumeListener = null;
					}
				} else if (seq == 200) {
					setBarcodeCurrentState("STATUS_CLOSE");
				}
			} else if ("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED".equals(action)) {

				int result = intent.getIntExtra("EXTRA_INT_DATA2", 0x00);
				seq = intent.getIntExtra("EXTRA_INT_DATA3", 0x00);
				
				if (result == -6) {
				
					if (listener != null) {
						listener.notifyEvent(2, 80, -32,
								null);
					}
				}

				else if (result == -2) {//barcodeservice_not_supported
					
					Logger2.log(Logger2.WARN, true, TAG, "Barcode Error Not Supported");
					
					if (resumeListener != null) {
						resumeListener.onCompleted(-36);
						resumeListener = null;
					}

				} 
				else if (result == -7) {
					
					setBarcodeCurrentState("STATUS_CLOSE");
				}
				else if (result == -8) {
					
					// Result -8 is booked like a success: the handle and state are updated from
					// seq, but a waiting resumeListener stays pending.
					handle = intent.getIntExtra("EXTRA_HANDLE", 0x00);
					
					if( seq == 100 )
					{
						setBarcodeCurrentState("STATUS_OPEN");
					}
					else if( seq == 200 )
					{
						setBarcodeCurrentState("STATUS_CLOSE");
					}
				}
				else if (result == -5) {
					
					if (listener != null) {
						listener.notifyEvent(2, 85, -12,
								null);
						listener.onBarcodeAutoStop();
					}
				}
				
				
				else {
					Logger2.log(Logger2.WARN, true, TAG, "Barcode Unhandled result");
				}

			} else if ("kr.co.bluebird.android.action.BARCODE_CALLBACK_GET_STATUS".equals(action)) {
				
				int barcodeStatus = intent.getIntExtra("EXTRA_INT_DATA2", 0x00);

				Logger2.log(Logger2.DEBUG, true, TAG, "ACTION_BARCODE_CALLBACK_GET_STATUS::seq = " + seq + " ,status = " + barcodeStatus);

				// Seq 301 comes only from the profile-completion branch below. A nonzero status
				// there turns the received intent into a close request with the current handle and
				// seq 200. opened is cleared at once rather than on the close callback.
				if(seq == 301 && barcodeStatus != 0)
				{						
					setBarcodeCurrentState("STATUS_TRIGGER_ON");
					intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE");
					intent.putExtra("EXTRA_HANDLE", handle);
					intent.putExtra("EXTRA_INT_DATA3", 200);
					context.sendBroadcast(intent);
					opened = false;
				} 
				else if( seq == 300 )
				{
					// Seq 300 answers sendBarcodeGetStatus. Status 0 is reported to the listener,
					// recorded as closed and followed by a fresh open with no resume listener. Any
					// other status is reported as 1 and recorded as open.
					if( barcodeStatus == 0 )
					{
						Logger2.log(Logger2.DEBUG, true, TAG, "ACTION_BARCODE_CALLBACK_GET_STATUS #3-0");
						listener.setBarcodeStatus(0);
						setBarcodeCurrentState("STATUS_CLOSE");
						openBarcode((BCResumeListener)null);
					}
					else
					{
						Logger2.log(Logger2.DEBUG, true, TAG, "ACTION_BARCODE_CALLBACK_GET_STATUS #3-1");
						listener.setBarcodeStatus(1);
						setBarcodeCurrentState("STATUS_OPEN");
					}
				}
			
			}
			
			else if ("kr.co.bluebird.android.bbapi.action.BARCODE_DEFAULT_PROFILE_SETTING_COMPLETE".equals(action)) { 

				// Only a completion tagged 300 continues the chain, sending a status query tagged
				// 301 so the GET_STATUS branch above takes its 301 path.
				if( seq == 300 ) {
					intent.setAction("kr.co.bluebird.android.action.BARCODE_GET_STATUS");
					intent.putExtra("EXTRA_HANDLE", handle);
					intent.putExtra("EXTRA_INT_DATA3", 301);
					context.sendBroadcast(intent);
					
				}
			} else if ("kr.co.bluebird.android.barcodeservice.KEY_SCAN_PRESS".equals(action)) {
				
				if (listener != null) {
					// Hardware scan key press and release raise the same events, 81 and 82, that
					// sendTriggerPress and sendTriggerRelease raise.
					listener.notifyEvent(2, 81, 0,
							null);
				}
			} else if ("kr.co.bluebird.android.barcodeservice.KEY_SCAN_RELEASE".equals(action)) {
				if (listener != null) {
					listener.notifyEvent(2, 82, 0,
							null);
				}
			} else if ("kr.co.bluebird.android.bbapi.action.BLCONNECTOR_CALLBACK_START".equals(action)) {
				if (listener != null) {
					listener.onDeviceStarted();
				}
			} else if ("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_PARAMETER".equals( action )) {

				String response = intent.getStringExtra("EXTRA_STR_DATA1");
				
				if (listener != null) {
					listener.notifyEvent(2, 83, 0,
							response);
				}
			}

		}// end onReceive
	};

	BarcodeController(Context context, BaseProtocol listener) {

		Logger2.log(Logger2.DEBUG, false, TAG, "BarcodeController");

		this.context = context;
		this.listener = listener;
		this.opened = false;
		this.resumeListener = null;
	}

	/**
	 * Unregisters from the old context before switching so the receiver is not left on it. Nothing
	 * is re-registered here, so registerReceiver must follow; opened and handle carry over
	 * unchanged.
	 */
	protected void reInit(Context context, BaseProtocol listener) {
		Logger2.log(Logger2.DEBUG, false, TAG, "reInit");
		unregisterReceiver();
		this.context = context;
		this.listener = listener;
		this.resumeListener = null;
	}

	/**
	 * Replaces any pending resume listener without completing it. The first open carries no handle
	 * and later opens reuse the stored one. opened becomes true right after the broadcast, before
	 * any reply.
	 */
	protected void openBarcode(BCResumeListener listener) {
		Logger2.log(Logger2.DEBUG, false, TAG, "openBarcode");
		
		this.resumeListener = listener;

		Intent intent = new Intent();
		intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_OPEN");

		if (opened == true) {
			intent.putExtra("EXTRA_HANDLE", handle);
		}

		intent.putExtra("EXTRA_INT_DATA3", 100);
		context.sendBroadcast(intent);
		opened = true;
	}

	/**
	 * Sends a close only when a context exists and an open was requested. Either way the pending
	 * listener is dropped and opened is cleared, so a second close sends nothing.
	 */
	protected void closeBarcode() {
		Logger2.log(Logger2.DEBUG, false, TAG, "closeBarcode");

		if (context != null) {
			if (opened == true) {
				Intent intent = new Intent();
				intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE");
				intent.putExtra("EXTRA_HANDLE", handle);
				intent.putExtra("EXTRA_INT_DATA3", 200);
				context.sendBroadcast(intent);
			}
		}
		resumeListener = null;

		opened = false;
	}

	/**
	 * Queries with handle 0 and seq 300; the answer arrives in the GET_STATUS branch, which may
	 * reopen the scanner.
	 */
	protected void sendBarcodeGetStatus() {
		Logger2.log(Logger2.DEBUG, true, TAG, "sendBarcodeGetStatus #2");
		
		if (context != null) {
			
			Intent intent = new Intent();
			intent.setAction("kr.co.bluebird.android.action.BARCODE_GET_STATUS");
			intent.putExtra("EXTRA_HANDLE", 0);
			intent.putExtra("EXTRA_INT_DATA3", 300);
			context.sendBroadcast(intent);
		}
	}
	
	protected void setBarcodeCurrentState(String state) {
		Logger2.log(Logger2.DEBUG, false, TAG, "setBarcodeCurrentState");
		synchronized (stateLock) {
			currentState = state;
		}
	}

	/**
	 * Turns the trigger on (EXTRA_INT_DATA2 = 1, seq 400), then raises the press event locally
	 * without waiting for any reply.
	 */
	protected void triggerPress() {
		Logger2.log(Logger2.DEBUG, false, TAG, "triggerPress");
		Intent intent = new Intent();
		intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_TRIGGER");
		intent.putExtra("EXTRA_HANDLE", handle);
		intent.putExtra("EXTRA_INT_DATA2", 1);
		intent.putExtra("EXTRA_INT_DATA3", 400);
		context.sendBroadcast(intent);
		sendTriggerPress();
	}

	protected void sendTriggerPress() {

		Logger2.log(Logger2.DEBUG, false, TAG, "sendTriggerPress");
		
		listener.notifyEvent(2, 81, 0, null);

	}

	/**
	 * Turns the trigger off with seq 500. When isForced is true the local release event is not
	 * raised.
	 */
	protected void triggerRelease(boolean isForced) {
		
		Logger2.log(Logger2.DEBUG, false, TAG, "triggerRelease");
		
		Intent intent = new Intent();
		intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_TRIGGER");
		intent.putExtra("EXTRA_HANDLE", handle);
		intent.putExtra("EXTRA_INT_DATA2", 0);
		intent.putExtra("EXTRA_INT_DATA3", 500);
		context.sendBroadcast(intent);
		
		if (isForced == false) {
			sendTriggerRelease();
		}
	}

	protected void sendTriggerRelease() {
		
		Logger2.log(Logger2.DEBUG, false, TAG, "sendTriggerRelease");
		
		listener.notifyEvent(2, 82, 0, null);
	}

	/**
	 * The parameter methods share one outcome scheme. They return -35 when no open was requested,
	 * and -1 when there is no context, the service class is missing or a null pointer occurs, for
	 * instance from an absent system service. They return -36 when the service lacks the method;
	 * otherwise they return the service's own result.
	 */
	protected int getBarcodeParam(int id, String type) {
		Logger2.log(Logger2.DEBUG, false, TAG, "getBarcodeParam");

		int ret = -35;
		
		if (opened == false) {
			return -35;
		}

		if (context == null) {
			ret = -1;
		}
		else {
			try {
				BarcodeRemoteServiceManager mRemoteService = (BarcodeRemoteServiceManager)context.getSystemService("barcodeRemoteService");
				ret = mRemoteService.bcGetParameter(id, type);
			}catch(NoClassDefFoundError e){
                Logger2.log(Logger2.ERROR, true, TAG, "Can't find BarcodeService class");
                ret = -1;
            }catch(NoSuchMethodError e){        
                ret = -36;
            }
            catch(NullPointerException e){        
                ret = -1;
            }
		}
		return ret;
	}

	protected int setBarcodeParamStr(int id, String type, String value) {
		Logger2.log(Logger2.DEBUG, false, TAG, "setBarcodeParamStr");

		int ret = -35;
		
		if (opened == false) {
			return -35;
		}

		if (context == null) {
			ret = -1;
		} else {
			try {
				BarcodeRemoteServiceManager mRemoteService = (BarcodeRemoteServiceManager)context.getSystemService("barcodeRemoteService");
				ret = mRemoteService.bcSetParameterEx(id, type, value);
			}catch(NoClassDefFoundError e){
                Logger2.log(Logger2.ERROR, true, TAG, "Can't find BarcodeService class");
                ret = -1;
            }catch(NoSuchMethodError e){        
                ret = -36;
            }
            catch(NullPointerException e){        
                ret = -1;
            }
		}
		return ret;
	}


	/**
	 * The string variants return the same codes as decimal text, e.g. "-35" when not opened,
	 * through the same return value as real parameter strings.
	 */
	protected String getBarcodeParamStr(int id, String type) {
		
		Logger2.log(Logger2.DEBUG, false, TAG, "getBarcodeParamStr");

		String ret = Integer.toString(-35);

		if (opened == false) {
			return ret;
		} 
		else if (context == null) {
			ret = Integer.toString(-1);
		} 
		else {
			
			try {
				BarcodeRemoteServiceManager mRemoteService = (BarcodeRemoteServiceManager)context.getSystemService("barcodeRemoteService");
				ret = mRemoteService.bcGetParameterEx(id, type);
			}
			catch(NoClassDefFoundError e){
                Logger2.log(Logger2.ERROR, true, TAG, "Can't find BarcodeService class");
                ret = Integer.toString(-1);
            }catch(NoSuchMethodError e){        
                ret = Integer.toString(-36);
            }
            catch(NullPointerException e){        
                ret = Integer.toString(-1);
            }
		}
		return ret;
	}

	protected int setBarcodeParam(int id, String additional) {
		
		Logger2.log(Logger2.DEBUG, false, TAG, "barcodeSetParameter");

		int ret = -35;
		
		if (opened == false) {
			return -35;
		}

		if (context == null) {
			ret = -1;
		} else {
			try {
				BarcodeRemoteServiceManager mRemoteService = (BarcodeRemoteServiceManager)context.getSystemService("barcodeRemoteService");
				ret = mRemoteService.setParameter(id, additional);
			}catch(NoClassDefFoundError e){
                Logger2.log(Logger2.ERROR, true, TAG, "Can't find BarcodeService class");
                ret = -1;
            }catch(NoSuchMethodError e){        
                ret = -36;
            }
            catch(NullPointerException e){        
                ret = -1;
            }
		}
		return ret;
	}

	protected String getBarcodeParamById(int id) {
		Logger2.log(Logger2.DEBUG, false, TAG, "getBarcodeParamStr");
		
		String ret = Integer.toString(-35);

		if (opened == false) {
			return ret;
		} else if (context == null) {
			ret = Integer.toString(-1);
		} else {
			try {
				BarcodeRemoteServiceManager mRemoteService = (BarcodeRemoteServiceManager)context.getSystemService("barcodeRemoteService");
				ret = mRemoteService.getParameter(id);
			}catch(NoClassDefFoundError e){
                Logger2.log(Logger2.ERROR, true, TAG, "Can't find BarcodeService class");
                ret = Integer.toString(-1);
            }catch(NoSuchMethodError e){        
                ret = Integer.toString(-36);
            }
            catch(NullPointerException e){        
                ret = Integer.toString(-1);
            }
		}
		return ret;
	}

	/**
	 * Unregisters first so the receiver is never registered twice. It registers only when a
	 * context exists, otherwise receiverRegistered stays false.
	 */
	protected void registerReceiver() {
		Logger2.log(Logger2.DEBUG, false, TAG, "registerReceiver");
		
		if (receiverRegistered == true) {
			unregisterReceiver();
		}

		if (context != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA");
			intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS");
			intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED");
			intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_DEFAULT_PROFILE_SETTING_COMPLETE");
			intentFilter.addAction("kr.co.bluebird.android.action.BARCODE_CALLBACK_GET_STATUS");

			intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BLCONNECTOR_CALLBACK_START");

			intentFilter.addAction("kr.co.bluebird.android.barcodeservice.KEY_SCAN_PRESS");
			intentFilter.addAction("kr.co.bluebird.android.barcodeservice.KEY_SCAN_RELEASE");
			intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_PARAMETER");

			// The flags overload exists from API 26. RECEIVER_EXPORTED lets broadcasts sent by
			// other apps, such as the scanner service, reach this receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Logger2.log(Logger2.DEBUG, true, TAG, "A14::Serial::registerReceiver");
				context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
			} else  {
				context.registerReceiver(receiver, intentFilter);
			}
			receiverRegistered = true;
		}
	}

	protected void unregisterReceiver() {
		Logger2.log(Logger2.DEBUG, false, TAG, "unregisterReceiver");
		
		// Returns early when not registered, so reInit and repeated calls do nothing. An
		// IllegalArgumentException from the platform is logged, and the flag is cleared
		// regardless.
		if (receiverRegistered == false) {
			return;
		}

		if (context != null && receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				Logger2.log(Logger2.ERROR, true, TAG, "Receiver is not registered");
			}
		}
		receiverRegistered = false;
	}
	
	/**
	 * Tracks registration on the current context and is shared by registerReceiver and
	 * unregisterReceiver.
	 */
	private boolean receiverRegistered;
}

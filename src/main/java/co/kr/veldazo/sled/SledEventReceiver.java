/*
 * Forwards sled attach, detach, UART and trigger broadcasts to a caller-supplied Handler as
 * Messages that carry only a what code. registerReceiver, unregisterReceiver and rebind share the
 * registered flag, so the receiver is registered at most once on the current context. rebind
 * leaves it unregistered until registerReceiver is called again.
 */
package co.kr.veldazo.sled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

class SledEventReceiver {
	/***************************************************************
	 *     1.	상수
	 **************************************************************/	
	private static final String logTag = ("ab");	

	
	/***************************************************************
	 *     2.	멤버 변수 
	 **************************************************************/
	private Context context;     				// 리시버 등록시 사용할 컨텍스트
	private Handler handler;	 				// 리시버에서 발생한 메시지를 받아서 처리할 핸들러
	/**
	 * Set only after registration reaches the context and cleared by unregisterReceiver; it keeps
	 * repeated register and unregister calls from doubling or failing.
	 */
	private boolean registered;
	
	
	/***************************************************************
	 *     3.	생성자 
	 **************************************************************/	
	public SledEventReceiver(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		
		registered = false;
	}
	
	
	/**
	 * 리시버 해제후 생성자에서 사용된 컨텍스트와 핸들러를 변경한다. 
	 * 
	 * @param context 생성자에 사용된 컨텍스트 객체로 변경한다. 
	 * @param handler 생성자에 사용된 핸들러 객체로 변경한다. 
	 */
	public void rebind(Context context, Handler handler) {
		// The receiver must be removed from the context it was registered on before that reference
		// is replaced.
		unregisterReceiver();
		this.context = context;
		this.handler = handler;
	}	
	
	
	/***************************************************************
	 *     4.	Registeration 
	 **************************************************************/	
	
	/**
	 * 수신할 action 을 등록하고 리시버 등록하는 과정이다. 
	 * 수신할 action 을 필요하면 추가 해야 한다. 
	 */
	protected void registerReceiver() {
		Logger2.log(Logger2.DEBUG, false, logTag, "registerReceiver");
		
		// Unregistering first keeps exactly one registration when registerReceiver is called
		// repeatedly or after rebind.
		if (registered)
			unregisterReceiver();
		
		if (context != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("kr.co.bluebird.android.sled.action.SLED_DETACHED");
			filter.addAction("kr.co.bluebird.android.sled.action.SLED_ATTACHED");
			filter.addAction("kr.co.bluebird.android.sled.action.SLED_UART_EVENT");
			filter.addAction("kr.co.bluebird.android.sled.action.SLED_TRIGGER_PRESSED");
			filter.addAction("kr.co.bluebird.android.sled.action.SLED_TRIGGER_RELEASED");
			filter.addAction("com.bluebird.android.sled.action.SLED_DETACHED");
			filter.addAction("com.bluebird.android.sled.action.SLED_TRIGGER_PRESSED");
			filter.addAction("com.bluebird.android.sled.action.SLED_TRIGGER_RELEASED");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger2.log(Logger2.DEBUG, true, logTag, "A14::DETACHE::registerSledReceiver");
                // RECEIVER_EXPORTED is passed from API level O onward so broadcasts from other
                // apps are delivered to this receiver.
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else
                context.registerReceiver(receiver, filter);

			registered = true;
		}		
	}
	
	/**
	 * 등록된 리시버를 해제한다.  
	 */
	protected void unregisterReceiver() {	
		Logger2.log(Logger2.DEBUG, false, logTag, "unregisterReceiver");			
		if (!registered)
			return;
		
		// An IllegalArgumentException from a receiver the context no longer holds is logged and
		// ignored, and the flag is still cleared.
		if (context != null && receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				Logger2.log(Logger2.ERROR, true, logTag, "Receiver is not registered");
			}
		}
		registered = false;
	}	
	
	
	/**
	 * Sled event receiver
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();								
						
			// What codes are 9 detached, 10 attached, 11 UART event, and 20 and 21 trigger pressed
			// and released, all with zero args and null obj. Codes 10 and 11 also appear in
			// BluetoothSledReceiver with other meanings, so a Handler fed by both must know which
			// receiver sent a message.
			if("kr.co.bluebird.android.sled.action.SLED_DETACHED".equals(action)) {
				handler.obtainMessage(9, 0, 0, null).sendToTarget();
			} else if("kr.co.bluebird.android.sled.action.SLED_ATTACHED".equals(action)) {
				handler.obtainMessage(10, 0, 0, null).sendToTarget();
			} else if("kr.co.bluebird.android.sled.action.SLED_UART_EVENT".equals(action)) {
				handler.obtainMessage(11, 0, 0, null).sendToTarget();
			} else if("kr.co.bluebird.android.sled.action.SLED_TRIGGER_PRESSED".equals(action)) {	
				handler.obtainMessage(20, 0, 0, null).sendToTarget();
			} else if("kr.co.bluebird.android.sled.action.SLED_TRIGGER_RELEASED".equals(action)) {		
				handler.obtainMessage(21, 0, 0, null).sendToTarget();
			}
		}
	};
}

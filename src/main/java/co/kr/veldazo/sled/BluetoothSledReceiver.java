/*
 * Turns system Bluetooth broadcasts and sled trigger broadcasts into Messages for a
 * caller-supplied Handler, with each event's details packed into a Bundle sent as the message obj.
 * Callers construct it with a Context and Handler, call registerReceiver to start listening and
 * unregisterReceiver to stop. rebind swaps both references after unregistering, so
 * registerReceiver must be called again afterwards. Both registration methods share the registered
 * flag, so repeated calls never register twice or unregister what is not registered. Each action
 * maps to a fixed what code that the Handler must switch on.
 */
package co.kr.veldazo.sled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

class BluetoothSledReceiver {
	/***************************************************************
	 *     1.	상수
	 **************************************************************/	
	private static final String logTag = ("aa");
	
	
	/***************************************************************
	 *     2.	멤버 변수 
	 **************************************************************/
	private Context context;     				// 리시버 등록시 사용할 컨텍스트
	private Handler handler;	 				// 리시버에서 발생한 메시지를 받아서 처리할 핸들러
	/**
	 * True only between a registerReceiver call that reached the registration step and the next
	 * unregisterReceiver; it blocks double registration and lets unregisterReceiver return early
	 * when nothing is registered.
	 */
	private boolean registered;		
	
	
	/***************************************************************
	 *     3.	생성자 
	 **************************************************************/	
	public BluetoothSledReceiver(Context context, Handler handler) {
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
		// Unregistering must come first because the receiver was registered on the old context and
		// can only be removed there; events stop until registerReceiver is called on the new
		// context.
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
		
		// Clearing any earlier registration first means calling registerReceiver twice leaves
		// exactly one registration, on the current context.
		if (registered)
			unregisterReceiver();
		
		// With a null context nothing is registered and registered stays false, so no events
		// arrive and a later unregisterReceiver does nothing.
		if (context != null) {
			IntentFilter filter = new IntentFilter();
			
			// add Bluetooth actions
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			
			// add Sled Action
			filter.addAction("kr.co.bluebird.android.sled.action.SLED_TRIGGER_PRESSED");
			filter.addAction("kr.co.bluebird.android.sled.action.SLED_TRIGGER_RELEASED");

            // From API level O onward the overload taking flags is used with RECEIVER_EXPORTED, so
            // broadcasts sent by other apps, such as the sled trigger actions, can reach this
            // receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger2.log(Logger2.DEBUG, true, logTag, "A14::BT::registerSledBTReceiver");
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
		
		// Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
		// registered with that context; the exception is only logged and the flag is still
		// cleared, so the next registerReceiver starts clean.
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
	 * Bluetooth event receiver
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch matches one action from the filter; an action matching no branch sends
			// nothing.
			String action = intent.getAction();
			Logger2.log(Logger2.DEBUG, false, logTag, "onReceive = " + action);
			
			if(BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Logger2.log(Logger2.DEBUG, false, logTag, "ACTION_FOUND = " + device);
				
				// Already-bonded devices are skipped, so only pairable devices are reported.
				// Classic devices pass even without a name, while LE and dual-mode devices need a
				// non-null name, so an unnamed LE advertiser is dropped. Passing devices are sent
				// as message 10 with name, address and bond state.
				if(device.getBondState() != BluetoothDevice.BOND_BONDED) {
					device.getBluetoothClass();
					if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC ||
							(device.getType() == BluetoothDevice.DEVICE_TYPE_LE && device.getName() != null) ||
							(device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL && device.getName() != null)) {
						
						Bundle b = new Bundle();
						b.putString("name", device.getName());
						b.putString("addr", device.getAddress());
						b.putInt("state", device.getBondState());
						handler.obtainMessage(10, 0, 0, b).sendToTarget();
					}
				}
			} else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				Logger2.log(Logger2.DEBUG, false, logTag, "ACTION_BOND_STATE_CHANGED");
				
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Integer.MIN_VALUE is the default when an extra is absent, which lets the Handler
				// tell a missing state from a real bond state.
				int new_state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
				int pre_state = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, Integer.MIN_VALUE);
				
				Bundle b = new Bundle();
				b.putString("name", device.getName());
				b.putString("addr", device.getAddress());
				b.putInt("state", device.getBondState());
				b.putInt("new_state", new_state);
				b.putInt("pre_state", pre_state);
				
				// Message 11 carries the whole bond transition; the device's current bond state
				// then decides whether message 35 follows, and message 35 reuses the same Bundle
				// object.
				handler.obtainMessage(11, 0, 0, b).sendToTarget();
				Logger2.log(Logger2.VERBOSE, false, logTag, "[ACTION_BOND_STATE_CHANGED] device =" + device.getName());
				
				// Message 35 reports the pairing outcome in arg1: -1 when the bond fell to none
				// and the device has neither a name nor a known type, 0 when bonding completed.
				// BOND_NONE for a named or typed device, and BOND_BONDING, only log.
				if (device.getBondState() == BluetoothDevice.BOND_NONE){
					Logger2.log(Logger2.ERROR, false, logTag, "BOND_NONE => " + device.getAddress());
                    Logger2.log(Logger2.WARN, false, logTag, "device.getName()" + device.getName());
                    Logger2.log(Logger2.WARN, false, logTag, "device.getType()" + device.getType());

                    // 패어링 실패시 처리
                    if (device.getName() == null && device.getType() == BluetoothDevice.DEVICE_TYPE_UNKNOWN)
                        handler.obtainMessage(35, -1, 0, b).sendToTarget();

                }else if(device.getBondState() == BluetoothDevice.BOND_BONDING){
					Logger2.log(Logger2.VERBOSE, false, logTag, "BOND_BONDING");
				}else if(device.getBondState() == BluetoothDevice.BOND_BONDED){
					Logger2.log(Logger2.VERBOSE, false, logTag, "BOND_BONDED");
					handler.obtainMessage(35, 0, 0, b).sendToTarget();
				}
			} else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				Logger2.log(Logger2.DEBUG, false, logTag, "ACTION_ACL_CONNECTED");
				
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				Bundle b = new Bundle();
				b.putString("name", device.getName());
				b.putString("addr", device.getAddress());
				b.putInt("state", device.getBondState());
				
				// Messages 28, 29 and 30 share one layout (name, addr, state) for ACL connected,
				// disconnect requested and disconnected respectively.
				handler.obtainMessage(28, 0, 0, b).sendToTarget();
			} else if(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
				Logger2.log(Logger2.DEBUG, false, logTag, "ACTION_ACL_DISCONNECT_REQUESTED");
				
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				Bundle b = new Bundle();
				b.putString("name", device.getName());
				b.putString("addr", device.getAddress());
				b.putInt("state", device.getBondState());
				
				handler.obtainMessage(29, 0, 0, b).sendToTarget();
			} else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				Logger2.log(Logger2.DEBUG, false, logTag, "ACTION_ACL_DISCONNECTED");
				
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				Bundle b = new Bundle();
				b.putString("name", device.getName());
				b.putString("addr", device.getAddress());
				b.putInt("state", device.getBondState());
				
				handler.obtainMessage(30, 0, 0, b).sendToTarget();
			} else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				Logger2.log(Logger2.DEBUG, false, logTag, "ACTION_STATE_CHANGED");
				
				Bundle b = new Bundle();
				// An adapter state change has no device extra, so message 15 holds only new_state
				// and pre_state, each Integer.MIN_VALUE if absent.
				int new_state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
				int pre_state = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);
				b.putInt("new_state", new_state);
				b.putInt("pre_state", pre_state);
				
				handler.obtainMessage(15, 0, 0, b).sendToTarget();
			} else if(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				Logger2.log(Logger2.DEBUG, false, logTag, "ACTION_CONNECTION_STATE_CHANGED");
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				Bundle b = new Bundle();
				// Message 16 combines the device fields with the new and previous connection
				// states, defaulting to Integer.MIN_VALUE when missing.
				int new_con_state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE);
				int pre_con_state = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, Integer.MIN_VALUE);
				b.putString("name", device.getName());
				b.putString("addr", device.getAddress());
				b.putInt("state", device.getBondState());
				b.putInt("new_con_state", new_con_state);
				b.putInt("pre_con_state", pre_con_state);
				
				handler.obtainMessage(16, 0, 0, b).sendToTarget();
			} else if("kr.co.bluebird.android.sled.action.SLED_TRIGGER_PRESSED".equals(action)) {
				Logger2.log(Logger2.DEBUG, false, logTag, "BR_SLED_PRESSED");
				// Trigger, discovery and pairing-request events carry no data: only the what codes
				// 20, 21, 13, 14 and 12 are sent.
				handler.obtainMessage(20).sendToTarget();
			} else if("kr.co.bluebird.android.sled.action.SLED_TRIGGER_RELEASED".equals(action)) {
				Logger2.log(Logger2.DEBUG, false, logTag, "BR_SLED_RELEASED");
				handler.obtainMessage(21).sendToTarget();
			} else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				Logger2.log(Logger2.DEBUG, false, logTag, "ACTION_DISCOVERY_STARTED");
				handler.obtainMessage(13).sendToTarget();
			} else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				Logger2.log(Logger2.DEBUG, false, logTag, "ACTION_DISCOVERY_FINISHED");
				handler.obtainMessage(14).sendToTarget();
			} else if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
				Logger2.log(Logger2.DEBUG, false, logTag, "ACTION_PAIRING_REQUEST");
				handler.obtainMessage(12).sendToTarget();
			}
		}
	};
}

/*
 * Shows a full-screen PIN keypad. onCreate takes an activity from the CkeyMapButtonSwap singleton
 * and builds FakeR on it to look up resources by name. It loads one of two layouts depending on
 * the POS model, gathers the thirteen keypad buttons into a CKeyMapButtons that it hands back to
 * the singleton, and then sets the singleton's status to true. A broadcast receiver is registered
 * in onCreate and unregistered in onStop; it closes the screen on one action and writes the
 * "s_pin" extra into the PIN text view on the other.
 */
package com.belrelia.dtefmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.belrelia.dposandroid.FakeR;
import com.belrelia.dtefmobile.smartpos.SmartUtil;

public class ActivityKeyboardAlvonia extends Activity {

	private CKeyMapButtons mKbButtons;
	/**
	 * Static, so each onCreate replaces it for every instance, and the receiver reads it when it
	 * updates the PIN text.
	 */
	public static FakeR fakeR;

    /**
     * True only between registration in onCreate and the first onStop, so the receiver is
     * unregistered once.
     */
    boolean bBroadcastActived = false;
    
    private final String sAcFinish = "ActivityKeyboardAlvonia_Acfinish";
    private final String sAcUpdt = "ActivityKeyboardAlvonia_AcUpdt";

    public Activity activity;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver()    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            // ----- FINISH ACTIVITY -----------------------------
            if (sAcFinish.equals(action))  {
                finish();
            }
            // ----- UPDATE PIN DISPLAY --------------------------
            else if (sAcUpdt.equals(action))  {
            	String s_PIN = intent.getStringExtra("s_pin");
            	
            	TextView tv;
				tv = (TextView) findViewById(fakeR.getId("id", "textView_pin"));
				tv.setText(s_PIN);
            }
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        CkeyMapButtonSwap instance = CkeyMapButtonSwap.getInstance();
        this.activity = instance.getActivity();
        
        fakeR = new FakeR(activity);
        
        // GPOS780 devices get their own layout and every other model gets the default one; both
        // layouts must define the same ids that are looked up below.
        if(SmartUtil.isPOSAlvoniaModelGPOS780()) {
        	setContentView(fakeR.getId("layout", "activity_keyboard_alvonia_gpos780"));
        }
        else {
        	setContentView(fakeR.getId("layout", "activity_keyboard_alvonia"));
        }

		// Makes the window fill the screen in both directions, whatever size the layout asks for.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mKbButtons = new CKeyMapButtons();

		mKbButtons.btn0 = (Button) findViewById(fakeR.getId("id", "btn0"));
		mKbButtons.btn1 = (Button) findViewById(fakeR.getId("id", "btn1"));
		mKbButtons.btn2 = (Button) findViewById(fakeR.getId("id", "btn2"));
		mKbButtons.btn3 = (Button) findViewById(fakeR.getId("id", "btn3"));
		mKbButtons.btn4 = (Button) findViewById(fakeR.getId("id", "btn4"));
		mKbButtons.btn5 = (Button) findViewById(fakeR.getId("id", "btn5"));
		mKbButtons.btn6 = (Button) findViewById(fakeR.getId("id", "btn6"));
		mKbButtons.btn7 = (Button) findViewById(fakeR.getId("id", "btn7"));
		mKbButtons.btn8 = (Button) findViewById(fakeR.getId("id", "btn8"));
		mKbButtons.btn9 = (Button) findViewById(fakeR.getId("id", "btn9"));
		mKbButtons.btnCancel = (Button) findViewById(fakeR.getId("id", "btnCancel"));
		mKbButtons.btnClear = (Button) findViewById(fakeR.getId("id", "btnClear"));
		mKbButtons.btnConfirm = (Button) findViewById(fakeR.getId("id", "btnConfirm"));
		
		mKbButtons.activity = this;
		instance.setCkeyMapButton(mKbButtons);
		
        // The same receiver is registered for both actions, and the single unregisterReceiver call
        // in onStop removes both filters.
        registerReceiver(broadcastReceiver, new IntentFilter(sAcFinish));
        registerReceiver(broadcastReceiver, new IntentFilter(sAcUpdt));
        bBroadcastActived = true;
        
        instance.setStatus(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Calling unregisterReceiver on a receiver that is not registered throws
		// IllegalArgumentException, which is why the flag is checked first.
		if (bBroadcastActived) {
            unregisterReceiver(broadcastReceiver);
            bBroadcastActived = false;
        }
	}

}

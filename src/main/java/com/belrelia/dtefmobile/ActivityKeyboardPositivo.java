/*
 * Shows a full-screen PIN keypad. onCreate takes an activity from the CkeyMapButtonSwap singleton,
 * builds FakeR on it and loads the L400 layout. It then collects the thirteen keypad buttons into
 * a CKeyMapButtons for the singleton and sets the singleton's status to true. A broadcast
 * receiver, registered in onCreate and unregistered in onStop, either finishes the screen or
 * copies the "s_pin" extra into the PIN text view. Two private helpers log each button's on-screen
 * rectangle, reading ids directly from R rather than through FakeR.
 */
package com.belrelia.dtefmobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.belrelia.dposandroid.FakeR;
import com.belrelia.dtefmobile.smartpos.SmartUtil;
import com.belrelia.mobile.logger.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityKeyboardPositivo extends Activity {

	private CKeyMapButtons mKbButtons;
	public static FakeR fakeR;

    boolean bBroadcastActived = false;
    
    private final String sAcFinish = "ActivityKeyboardPositivo_Acfinish";
    private final String sAcUpdt = "ActivityKeyboardPositivo_AcUpdt";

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
				// The view is looked up by name on each update, and the extra's text replaces
				// whatever was shown.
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
		
        if(SmartUtil.isPOSPositivo()) {
        	setContentView(fakeR.getId("layout", "activity_keyboard_positivo_l400"));
        }
        else {
        	setContentView(fakeR.getId("layout", "activity_keyboard_positivo_l400"));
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

	/**
	 * Builds the button list in keypad order: 1 to 9, then 0, Cancel, Confirm and Clear.
	 * checkCoordinate logs each button by its position in this list, so index 9 is btn0 and index
	 * 12 is btnClear.
	 */
	private void sampleToTakeButtonsCoordinate() {
    	List<View> buttons = new ArrayList<>();
    	buttons.add(findViewById(R.id.btn1));
    	buttons.add(findViewById(R.id.btn2));
    	buttons.add(findViewById(R.id.btn3));
    	buttons.add(findViewById(R.id.btn4));
    	buttons.add(findViewById(R.id.btn5));
    	buttons.add(findViewById(R.id.btn6));
    	buttons.add(findViewById(R.id.btn7));
    	buttons.add(findViewById(R.id.btn8));
    	buttons.add(findViewById(R.id.btn9));
    	buttons.add(findViewById(R.id.btn0));
    	buttons.add(findViewById(R.id.btnCancel));
    	buttons.add(findViewById(R.id.btnConfirm));
    	buttons.add(findViewById(R.id.btnClear));

    	checkCoordinate(buttons);
	}

	/**
	 * For each view, getLocationOnScreen gives the top-left corner in screen pixels, and adding
	 * width and height gives the bottom-right. For example, a 100x80 view at (40, 300) logs
	 * [40,300,140,380]. Views report 0 width and height until they are laid out, so before that
	 * every rectangle collapses to a point.
	 */
	private void checkCoordinate(List<View> objViewElements) {
        for (int w = 0; w < objViewElements.size(); w++) {
            int[] coordinates = new int[2];
            objViewElements.get(w).getLocationOnScreen(coordinates);

            int ixll = coordinates[0];
            int iyll = coordinates[1];
            int ixur = ixll + objViewElements.get(w).getWidth();
            int iyur = iyll + objViewElements.get(w).getHeight();

            Log.d("getCoordinates", "ListView index " + w + ": [" + ixll + "," + iyll + "," + ixur + "," + iyur + "]");
        }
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

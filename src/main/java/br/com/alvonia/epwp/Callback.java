/*
 * Answers the EMV kernel's callback requests during a transaction: it switches on the command
 * code, fills dataOut and outLen for the commands that return data, and always returns 0.
 */
package br.com.alvonia.epwp;

import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;

import br.com.alvonia.epwp.util.Utils;

import wangpos.sdk4.emv.ICallbackListener;

public class Callback extends ICallbackListener.Stub {
	public final String tag = Callback.class.getName();
	
	@Override
	public int emvCoreCallback(int cmd, byte[] dataIn, byte[] dataOut, int[] outLen)
			throws RemoteException {
		Log.d(tag, "emvCoreCallback。command==" + cmd);
		
		switch (cmd) {
		case 0xB02: // Core.CALLBACK_PIN
			Log.i(tag, String.format("Core.CALLBACK_PIN. Data0=%d.", dataIn[0]));
			break;
			
		case 0xB03:
			// Output: a zero byte, the 4-byte transaction amount and 4 zero bytes
			byte[] byAmt = Utils.int2Bytes((int)Main.input.getAmount());
			
			dataOut[0] = 0;
			System.arraycopy(byAmt, 0, dataOut, 1, 4);
			Arrays.fill(dataOut, 5, 9, (byte) 0);
			outLen[0] = 9;
			
			Log.d(tag, String.format("[Callback] cmd=0x%X; result=%s",
					cmd, Utils.byteArrayToHexString(dataOut, outLen[0])));
			
			break;
			
		case 0xB05:
			// Fixed response data returned to the kernel
			byte[] response = Utils.hexStringToByteArray("0030300631363133303600");
			
			// dataOut must be at least as long as the whole response, which is copied from index
			// 0.
			System.arraycopy(response, 0, dataOut, 0, response.length);
			outLen[0] = response.length;
			
			break;
			
		// 0xB0E is 2830 in decimal, matching the log text.
		case 0xB0E:
			Log.d(tag, "callback code==2830");
			break;
			
		default:
			break;
		}
			
		return 0;
	}
}

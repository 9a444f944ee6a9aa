/*
 * Shows a PIN keypad, runs secure PIN entry through the Newland SDK and collects the outcome into
 * a shared PasswordBean. A caller first stores the bean and the offline flag with setPasswordInfo.
 * On each resume, initData registers fixed screen rectangles for the ten digit keys and three
 * function keys with the secure touch-pad service, and startGetPin then begins native PIN entry in
 * PAN or offline mode. A background thread polls the native status every 100 ms and mirrors key
 * presses as asterisks on the UI thread. It writes SUCCESS with the hex PIN block, BACK, TIME_OUT
 * or FAIL into the bean, notifies the bean's wait object and finishes the activity.
 */
package br.com.dranomex.bc.pin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import br.com.dranomex.bc.R;

import com.newland.ndk.NdkApiManager;
import com.newland.pos.sdk.bean.PasswordBean;
import com.newland.pos.sdk.common.TransConst;
import com.newland.pos.sdk.util.BytesUtils;
import com.newland.pos.sdk.util.LoggerUtils;
import com.newland.pos.sdk.util.PublicLibJNIService;
import com.newland.pos.sdk.util.StringUtils;

public class PinFragment extends Activity {
    /**
     * Static so setPasswordInfo can hand data in before the activity exists. It must be set before
     * onResume, because startGetPin dereferences it, and the same bean carries the result back to
     * the caller.
     */
    private static PasswordBean passwordBean;
    private static boolean isOffline = false;

    public static void setPasswordInfo(PasswordBean passwordInfo, boolean isOffline_) {
        passwordBean = passwordInfo;
        isOffline = isOffline_;
    }

    private EditText editText;
    NdkApiManager ndkApiManager;

    /**
     * Fixed pad rectangle in pixels: BUTTON_WIDTH by BUTTON_HEIGHT cells start at X0,Y0, and Xn,Yn
     * bound the bottom-right corner of the enter key.
     */
    final int X0 = 95;
    final int Xn = 624;
    final int Y0 = 780;
    final int Yn = 1265;
    final int BUTTON_WIDTH = 176;
    final int BUTTON_HEIGHT = 97;
    /**
     * Slot i holds digit i, so its rectangle lands at byte i*8 of the table given to the touch-pad
     * service.
     */
    private PinButtons num_pad[] = new PinButtons[10];
    private PinButtons func_pad[] = new PinButtons[10];
    private int cooridnate[] = new int[80];

    private class PinButtons {
        public Button viewButton;
        public int topLeft[] = new int[2];
        public int bottomRight[] = new int[2];

        public PinButtons(Button viewButton) {
            this.viewButton = viewButton;
            // These screen positions are provisional, because initData overwrites both corners
            // with fixed values through setCoordinates.
            viewButton.getLocationOnScreen(topLeft);
            viewButton.getLocationInWindow(topLeft);
            bottomRight[0] = topLeft[0] + viewButton.getWidth();
            bottomRight[1] = topLeft[1] + viewButton.getHeight();
        }


        // Packs both corners as little-endian 16-bit x/y values
        public byte[] getCoordinates() {
            // Example: x = 271 (0x010F) is stored as 0x0F and then 0x01.
            byte[] coordinates = new byte[8];
            coordinates [0] = (byte)(topLeft[0] & 0xFF);
            coordinates [1] = (byte)((topLeft [0] >> 8) & 0xFF);
            coordinates [2] = (byte)(topLeft[1] & 0xFF);
            coordinates [3] = (byte)((topLeft [1] >> 8) & 0xFF);
            coordinates [4] = (byte)(bottomRight[0] & 0xFF);
            coordinates [5] = (byte)((bottomRight [0] >> 8) & 0xFF);
            coordinates [6] = (byte)(bottomRight[1] & 0xFF);
            coordinates [7] = (byte)((bottomRight [1] >> 8) & 0xFF);
            return coordinates;
        }

        /**
         * Expects at least four ints in the order left, top, right, bottom. Right and bottom are
         * inclusive edges.
         */
        public void setCoordinates(int[] coordinates) {
            System.arraycopy(coordinates, 0, this.topLeft, 0, 2);
            System.arraycopy(coordinates, 2, this.bottomRight, 0, 2);

        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.pin_keyboard);
        ndkApiManager = NdkApiManager.getNdkApiManager();
        LoggerUtils.d("PinFragment.onCreate");
    }

    void initData() {
        // Ten digit keys at 8 bytes each.
        byte[] coordinates = new byte[80];

        editText = findViewById(R.id.password_field);
        Button button = findViewById(R.id.t9_key_0);
        num_pad[0] = new PinButtons(button);
        button = findViewById(R.id.t9_key_1);
        num_pad[1] = new PinButtons(button);
        button = findViewById(R.id.t9_key_2);
        num_pad[2] = new PinButtons(button);
        button = findViewById(R.id.t9_key_3);
        num_pad[3] = new PinButtons(button);
        button = findViewById(R.id.t9_key_4);
        num_pad[4] = new PinButtons(button);
        button = findViewById(R.id.t9_key_5);
        num_pad[5] = new PinButtons(button);
        button = findViewById(R.id.t9_key_6);
        num_pad[6] = new PinButtons(button);
        button = findViewById(R.id.t9_key_7);
        num_pad[7] = new PinButtons(button);
        button = findViewById(R.id.t9_key_8);
        num_pad[8] = new PinButtons(button);
        button = findViewById(R.id.t9_key_7);
        num_pad[9] = new PinButtons(button);
        int pin_line = 0;
        int pin_col = 0;

        // Keys 1-9 are laid out on a 3x3 grid
        for (int pin_index = 1; pin_index <= 9; pin_index++) {
            PinButtons pinButtons = num_pad[pin_index];
            pinButtons.setCoordinates(new int[]{X0 + (pin_col*BUTTON_WIDTH), Y0 + (pin_line*BUTTON_HEIGHT), X0 + ((pin_col + 1)*BUTTON_WIDTH) - 1, Y0 + ((pin_line + 1)*BUTTON_HEIGHT) - 1});
            if(pin_col == 2){
                pin_line++;
                pin_col = 0;
            }else {
                pin_col++;
            }
        }
        // Zero sits in the middle column of the fourth row at (271,1071,446,1167), between cancel
        // and backspace.
        num_pad[0].setCoordinates(new int[]{X0 + BUTTON_WIDTH, Y0 + (3*BUTTON_HEIGHT), X0 + (2*BUTTON_WIDTH) - 1, Y0 + (4*BUTTON_HEIGHT) - 1});

        button = findViewById(R.id.t9_key_cancel);
        func_pad[0] = new PinButtons(button);
        func_pad[0].setCoordinates(new int[]{X0, Y0 + (3*BUTTON_HEIGHT), X0 + BUTTON_WIDTH - 1, Y0 + (4*BUTTON_HEIGHT) - 1});

        button = findViewById(R.id.t9_key_backspace);
        func_pad[1] = new PinButtons(button);
        func_pad[1].setCoordinates(new int[]{X0 + (2*BUTTON_WIDTH), Y0 + (3*BUTTON_HEIGHT), X0 + (3*BUTTON_WIDTH) - 1, Y0 + (4*BUTTON_HEIGHT) - 1});

        button = findViewById(R.id.t9_key_enter);
        func_pad[2] = new PinButtons(button);
        // Enter spans the whole fifth row, from (95,1168) to (Xn,Yn) = (624,1265).
        func_pad[2].setCoordinates(new int[]{X0, Y0 + (4*BUTTON_HEIGHT), Xn, Yn});

        for(byte index = 0; index<10;index++){
            System.arraycopy(num_pad[index].getCoordinates(), 0, coordinates, index * 8, 8);
        }

        // Each function key entry: 4-byte key code followed by 8 bytes of coordinates
        byte[] coordinatesFunctions = new byte[36];
        // Three 12-byte entries, each with a key code written as a little-endian 32-bit value with
        // only the low byte set: cancel at offset 0, backspace at 12 and enter at 24.
        coordinatesFunctions[0] = 27;
        coordinatesFunctions[1] = 0;
        coordinatesFunctions[2] = 0;
        coordinatesFunctions[3] = 0;
        System.arraycopy(func_pad[0].getCoordinates(), 0, coordinatesFunctions, 4, 8);
        coordinatesFunctions[12] = 10;
        coordinatesFunctions[13] = 0;
        coordinatesFunctions[14] = 0;
        coordinatesFunctions[15] = 0;
        System.arraycopy(func_pad[1].getCoordinates(), 0, coordinatesFunctions, 16, 8);
        coordinatesFunctions[24] = 13;
        coordinatesFunctions[25] = 0;
        coordinatesFunctions[26] = 0;
        coordinatesFunctions[27] = 0;
        System.arraycopy(func_pad[2].getCoordinates(), 0, coordinatesFunctions, 28, 8);

        // onResume calls this before startGetPin, so the pad layout is registered when native PIN
        // entry begins.
        ndkApiManager.getSecN().NDK_SecVppTpInit(coordinates, coordinatesFunctions, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each resume re-registers the layout and starts a new PIN
        // session and poller thread.
        initData();
        startGetPin(isOffline);
    }

    @Override
    public void onStart() {
        super.onStart();
        LoggerUtils.d("PinFragment.onStart");
    }

    public void startGetPin(boolean offline) {
        int result;
        int mode;
        // Defaults to 20 zero bytes, which are sent unchanged in the no-PAN mode.
        byte[] pan = new byte[20];
        // Mode 1 is requested without a PAN and mode 0 with the PAN bytes. Any other input mode
        // returns before PIN entry starts, leaving the bean unchanged.
        switch (passwordBean.getPinInputMode()) {
            case PINTYPE_WITHOUT_PAN:
                mode = 1;
                break;
            case PINTYPE_WITH_PAN:
                mode = 0;
                pan = passwordBean.getPan().getBytes();
                break;
            default:
                return;
        }
        // Offline entry passes the bean's PINPK where online entry passes the PAN.
        if (isOffline) {
            result = PublicLibJNIService.jnigetpinoffline(mode, passwordBean.getPINPK(),
                    passwordBean.getPinMaxLen(), passwordBean.getPinMinLen());
        } else {
            result = PublicLibJNIService.jnigetpin(mode, pan,
                    passwordBean.getPinMaxLen(), passwordBean.getPinMinLen());
        }
        // The poller below still starts and can later replace this result.
        if (result != 0) {
            passwordBean.setStepResult(TransConst.StepResult.FAIL);
        }
        final Activity activity = this;
        // Polls the native PIN state off the UI thread. It stops on enter, escape, an unknown
        // status or any non-zero poll result.
        new Thread() {
            @Override
            public void run() {
                boolean running = true;
                // Filled by jnigetpinresult. On enter, its 16 bytes become a 32-character hex PIN
                // block.
                byte[] pinBlock = new byte[16];
                // One-element array used as an out-parameter for the key status.
                int[] status = new int[1];
                while (running) {
                    int result = PublicLibJNIService.jnigetpinresult(pinBlock, status);
                    if (result == 0) {
                        switch (status[0]) {
                            case PINSTATUS.SEC_VPP_KEY_PIN:
                                // Views may only be changed on the UI thread, so each display
                                // update is posted there. The field shows only asterisks, never
                                // digits.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Caps the mask at the maximum PIN length. For example,
                                        // with a maximum of 6, a seventh digit press adds no
                                        // asterisk.
                                        if (editText.getText().length() < passwordBean.getPinMaxLen()) {
                                            editText.append("*");
                                        }
                                    }
                                });
                                break;
                            case PINSTATUS.SEC_VPP_KEY_BACKSPACE:
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (editText.getText().length() > 0) {
                                            // The field holds only asterisks, so it is rebuilt
                                            // with fill at one less than its current length
                                            // instead of editing characters.
                                            editText.setText(
                                                    StringUtils.fill("", "*",
                                                            editText.getText().length() - 1, false));
                                        }
                                    }
                                });
                                break;
                            case PINSTATUS.SEC_VPP_KEY_CLEAR:
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        editText.setText("");
                                    }
                                });
                                break;
                            case PINSTATUS.SEC_VPP_KEY_ENTER:
                                passwordBean.setStepResult(TransConst.StepResult.SUCCESS);
                                passwordBean.setPin(BytesUtils.bytesToHex(pinBlock));
                                running = false;
                                break;
                            case PINSTATUS.SEC_VPP_KEY_ESC:
                                passwordBean.setStepResult(TransConst.StepResult.BACK);
                                running = false;
                                break;
                            case PINSTATUS.SEC_VPP_KEY_NULL:
                                break;
                            // Unrecognized status codes stop polling without setting a step
                            // result.
                            default:
                                running = false;
                                break;
                        }
                        try {
                            // Waits 100 ms between polls so the loop does not spin while the
                            // status stays SEC_VPP_KEY_NULL.
                            sleep(100);
                        } catch (Exception e) {
                        }
                        continue;
                    }
                    // For a non-zero poll result, -3 is recorded as a timeout and every other code
                    // as a failure.
                    if (result == -3) {
                        passwordBean.setStepResult(TransConst.StepResult.TIME_OUT);
                    } else {
                        passwordBean.setStepResult(TransConst.StepResult.FAIL);
                    }
                    break;
                }
                // notify requires holding the wait object's monitor, hence the synchronized block.
                // It wakes one thread waiting on that object for the outcome stored in the bean.
                synchronized (passwordBean.getWaitObj()) {
                    try {
                        passwordBean.getWaitObj().notify();
                    } catch (Exception e) {
                    }
                }
                // The activity closes itself once the loop ends, whatever the outcome.
                activity.finish();
            }
        }.start();
    }


    /**
     * Status codes returned in status[0] by jnigetpinresult and matched in the poller's switch.
     */
    private class PINSTATUS {
        private static final int SEC_VPP_KEY_PIN = 0x00;
        private static final int SEC_VPP_KEY_BACKSPACE = 0x01;
        private static final int SEC_VPP_KEY_CLEAR = 0x02;
        private static final int SEC_VPP_KEY_ENTER = 0x03;
        private static final int SEC_VPP_KEY_ESC = 0x04;
        private static final int SEC_VPP_KEY_NULL = 0x05;
    }


}

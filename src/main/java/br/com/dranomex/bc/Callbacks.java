package br.com.dranomex.bc;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Implemented by the host app to show messages, alerts, PIN entry and menus during the pinpad
 * flow, and to handle an abort.
 */
public interface Callbacks {
    //region ButtonPos
    class ButtonPos {

        /* Pinpad reports back in LSB Format (not network order) */
        Point topLeft;
        Point bottomRight;
        Function func;

        public Function getFunc() {
            return func;
        }

        public void setFunc(Function func) {
            this.func = func;
        }

        /**
         * Each key carries the byte the pinpad uses for it; the digits are the ASCII characters
         * '0' to '9'.
         */
        public enum Function {
            KEY_0((byte)(0x30)),
            KEY_1((byte)(0x31)),
            KEY_2((byte)(0x32)),
            KEY_3((byte)(0x33)),
            KEY_4((byte)(0x34)),
            KEY_5((byte)(0x35)),
            KEY_6((byte)(0x36)),
            KEY_7((byte)(0x37)),
            KEY_8((byte)(0x38)),
            KEY_9((byte)(0x39)),
            // Clear key
            KEY_CLR((byte)(0x0A)),
            // Cancel key
            KEY_ESC((byte)(0x1B)),
            KEY_ENTER((byte)(0x0D));    // 0x0D = carriage return

            byte ascii_value;
            Function(byte ascii) {
               this.ascii_value = ascii;
            }

            public byte value() {
                return this.ascii_value;
            }
        };

        public Point getTopLeft() {
            return topLeft;
        }

        public void setTopLeft(Point topLeft) {
            this.topLeft = topLeft;
        }

        public Point getBottomRight() {
            return bottomRight;
        }

        public void setBottomRight(Point bottomRight) {
            this.bottomRight = bottomRight;
        }

        /**
         * Starts both corners at (0, 0), so getByteArray works before the corners are set. The
         * other constructor keeps whatever points it is given, and a null one throws in
         * getByteArray.
         */
        public ButtonPos(Function func) {
            topLeft = new Point();
            bottomRight = new Point();
            this.func = func;
        }
        public ButtonPos(Point topLeft, Point bottomRight, Function func) {
            this.topLeft = topLeft;
            this.bottomRight = bottomRight;
            this.func = func;
        }

        /**
         * Packs the four coordinates as 16-bit little-endian values: top-left x and y, then
         * bottom-right x and y. An x of 300 (0x012C) gives 0x2C, 0x01; bits above the low 16 are
         * dropped.
         */
        public byte[] getByteArray() {
            return new byte[] {
              (byte) (topLeft.x & 0xFF),
              (byte) ((topLeft.x >> 8) & 0xFF),
              (byte) (topLeft.y & 0xFF),
              (byte) ((topLeft.y >> 8) & 0xFF),
              (byte) (bottomRight.x & 0xFF),
              (byte) ((bottomRight.x >> 8) & 0xFF),
              (byte) (bottomRight.y & 0xFF),
              (byte) ((bottomRight.y >> 8) & 0xFF)
            };
        }
    }
    //endregion

    int     BcMessageText_s           = 0x00;
          // display display_text(s) with duration of 0 (with extended duration)

    int     BcMessageProcessing       = 0x01;
          // display text_processing with optional duration

    int     BcMessageInsertSwipeCard  = 0x02;
          // display text_insert_swipe_card with optional duration

    int     BcMessageTapInsertSwipeCard   = 0x03;
          // display text_tap_insert_swipe_card with optional duration;
          // the generated sound creates a request for card presentation (icc or contactless)

    int     BcMessageSelect           = 0x04;
          // display select_application with optional duration;
          // stop unlock antennas

    int     BcMessageSelected_s       = 0x05;
          // display application_selected(s) with optional duration;
          // stop unlock antennas

    int     BcMessageInvalidApp       = 0x06;
          // display invalid_application with optional duration;
          // stop unlock antennas

    int     BcMessagePinLastTry       = 0x08;
          // display last_pin_try with duration of 0 (extended duration)

    int     BcMessagePinStarting      = 0x0F;
          // clear display with duration of 1 sec;
          // unlock antennas

    int     BcMessageSecondTap        = 0x10;

    /**
     * The message codes are not in numeric order. 0x07 and 0x09 come further down, and each value
     * from 0x00 to 0x10 is used once.
     */
    int     BcMessagePinVerified      = 0x0A;
          // display pin_verified with optional duration

    int     BcMessageCardBlocked      = 0x0B;
          // display card_blocked with optional duration;
          // stop unlock antennas

    int     BcMessageRemoveCard       = 0x0C;
          // display remove_card with optional duration;
          // stop unlock antennas

    int     BcMessageUpdatingTables   = 0x0D;
          // display updating_tables with optional duration

    int     BcMessageUpdatingRecord   = 0x0E;
          // display updating_record with optional duration;
          // requested by the issuer to insert/swipe its card after finish with the current one

    int     BcMessageWrongPin_s       = 0x07;
          // display wrong_pin_insert_card(s) with optional duration;
          // contactless unlocked

    int     BcMessagePinBlocked       = 0x09;
          // display pin_blocked with optional duration;
          // contactless unlocked

    int     onShowMessage(int msgCode, String msgStr);

    boolean onShowAlertDialog(int alertCode, boolean hasCancel);

    int     onShowPinEntry(String title, long amount, int kskIndex);

    ArrayList<ButtonPos> onDrawPin(long amount);

    /**
     * onShowMenu returns nothing, so the chosen code and index come back through setResult.
     */
    interface MenuResult {
        void setResult(int code, int index);
    }

    void    onShowMenu(int title, String title2, String[] items, MenuResult menuResult);

    void    onAbort();
}

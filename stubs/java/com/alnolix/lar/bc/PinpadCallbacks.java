// Stand-in for the APOS shared pinpad library (lar.bc): what the pinpad asks of the application
// while a command runs (messages, PIN entry, menus, abort).
package com.alnolix.lar.bc;

public interface PinpadCallbacks {
    int onShowMessage(int id, String message);

    int onShowPinEntry(String message, long amount, int pinLengthMask);

    void onAbort();

    void onShowMenu(int menuId, String title, String[] items, MenuResult menuResult);

    class MenuResult {
        private int result = -1;

        public void setResult(int code, int index) {
            result = code == 0 ? index : -1;
        }

        public int getResult() {
            return result;
        }
    }
}

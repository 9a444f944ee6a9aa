/*
 * Holds eight saved values and a saved flag. The caller stores each value through its setter,
 * marks the buffer with setSaved(true), and on stop checks needsRestore before reading the values
 * back through the getters.
 */
package co.kr.veldazo.sled;

/**
 * The reader settings saved before a locating inventory changes them, so that stopping the
 * inventory can write them back.
 */
class InventoryBuffer {
    /**
     * False at start, so a fresh buffer never asks for a restore.
     */
    private boolean saved;
    private int savedReg19;
    private int savedReg26;
    private int savedReg28;
    private int savedReg31;
    private int savedReg33;
    private int savedReg40;
    private int savedSetting39;
    private int savedSetting52;

    void clear() {
        // Only the flag is reset: the stored values stay and the getters still return them, so
        // needsRestore must be checked first.
        saved = false;
    }

    boolean needsRestore() {
        return saved;
    }

    void setSaved(boolean saved) {
        this.saved = saved;
    }

    void setSavedReg19(int value) { savedReg19 = value; }
    int getSavedReg19() { return savedReg19; }
    void setSavedReg26(int value) { savedReg26 = value; }
    int getSavedReg26() { return savedReg26; }
    void setSavedReg28(int value) { savedReg28 = value; }
    int getSavedReg28() { return savedReg28; }
    void setSavedReg31(int value) { savedReg31 = value; }
    int getSavedReg31() { return savedReg31; }
    void setSavedReg33(int value) { savedReg33 = value; }
    int getSavedReg33() { return savedReg33; }
    void setSavedReg40(int value) { savedReg40 = value; }
    int getSavedReg40() { return savedReg40; }
    void setSavedSetting39(int value) { savedSetting39 = value; }
    int getSavedSetting39() { return savedSetting39; }
    void setSavedSetting52(int value) { savedSetting52 = value; }
    int getSavedSetting52() { return savedSetting52; }
}
